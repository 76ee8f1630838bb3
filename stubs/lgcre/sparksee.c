/* Stand-in for libsparksee.so, the graph database that the engine is built on, which can't be
 * had. The loader only extracts this library beside the others and never loads or calls it, so
 * it is empty. */
