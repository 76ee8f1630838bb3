// Stand-in for the JNI glue (liblgcrejavawrap.so), which can't be had: one function for each
// native method of LGCREJNI, over the engine stand-in of lgcre.h. Engine errors become
// RuntimeException; a null string or native pointer becomes NullPointerException.
#include "com_synolio_lgcre_LGCREJNI.h"
#include "lgcre.h"

namespace {

struct JavaThrown {};  // a Java exception is pending

void raise(JNIEnv *env, const char *type, const std::string &message) {
  env->ThrowNew(env->FindClass(type), message.c_str());
  throw JavaThrown();
}

// Runs body and hands on its result; when it throws, the Java exception is left pending.
template <class Body> auto guard(JNIEnv *env, Body body) -> decltype(body()) {
  try {
    return body();
  } catch (const LGCREException &e) {
    env->ThrowNew(env->FindClass("java/lang/RuntimeException"), e.message.c_str());
  } catch (const JavaThrown &) {
  }
  return decltype(body())();
}

std::string text(JNIEnv *env, jstring value) {
  if (!value) raise(env, "java/lang/NullPointerException", "null name");
  const char *chars = env->GetStringUTFChars(value, nullptr);
  std::string copy(chars);
  env->ReleaseStringUTFChars(value, chars);
  return copy;
}

template <class T> T *at(JNIEnv *env, jlong pointer) {
  if (!pointer) raise(env, "java/lang/NullPointerException", "null native pointer");
  return reinterpret_cast<T *>(pointer);
}

LGCRETx *tx(jlong pointer) { return reinterpret_cast<LGCRETx *>(pointer); }

jobject call(JNIEnv *env, jobject target, const char *type, const char *method, const char *signature) {
  return env->CallObjectMethod(target, env->GetMethodID(env->FindClass(type), method, signature));
}

}  // namespace

// The calls that take a tx, and a tx with one name or two.
#define TX_CALL(f)                                                                        \
  JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_##f(JNIEnv *env, jclass, jlong t, jobject) { \
    guard(env, [&] { f(tx(t)); });                                                        \
  }
#define TX_NAME_CALL(f)                                                                   \
  JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_##f(JNIEnv *env, jclass, jlong t, jobject, \
                                                             jstring a) {                 \
    guard(env, [&] { f(tx(t), text(env, a)); });                                          \
  }
#define TX_NAMES_CALL(f)                                                                  \
  JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_##f(JNIEnv *env, jclass, jlong t, jobject, \
                                                             jstring a, jstring b) {      \
    guard(env, [&] {                                                                      \
      std::string first = text(env, a);                                                   \
      f(tx(t), first, text(env, b));                                                      \
    });                                                                                   \
  }

TX_CALL(reset)
TX_CALL(commitTx)
TX_CALL(rollbackTx)
TX_NAME_CALL(addCategory)
TX_NAME_CALL(removeCategory)
TX_NAME_CALL(addPoi)
TX_NAME_CALL(removePoi)
TX_NAME_CALL(addLinkPersonCategory)
TX_NAME_CALL(removeLinkPersonCategory)
TX_NAME_CALL(addLinkPersonPoi)
TX_NAME_CALL(removeLinkPersonPoi)
TX_NAMES_CALL(addLinkPoiCategory)
TX_NAMES_CALL(removeLinkPoiCategory)
TX_NAMES_CALL(addLinkCategoryCategory)
TX_NAMES_CALL(removeLinkCategoryCategory)

JNIEXPORT jobjectArray JNICALL Java_com_synolio_lgcre_LGCREJNI_run(JNIEnv *env, jclass, jlong t, jobject,
                                                                   jlong query, jobject) {
  return guard(env, [&] {
    std::vector<LGCREQueryResultEntry> entries = run(tx(t), reinterpret_cast<LGCREQuery *>(query));
    jclass type = env->FindClass("com/synolio/lgcre/LGCREQueryResultEntry");
    jmethodID owner = env->GetMethodID(type, "<init>", "(JZ)V");
    jobjectArray result = env->NewObjectArray(entries.size(), type, nullptr);
    for (size_t i = 0; i < entries.size(); i++) {
      jobject entry = env->NewObject(type, owner, reinterpret_cast<jlong>(new LGCREQueryResultEntry(entries[i])), JNI_TRUE);
      env->SetObjectArrayElement(result, i, entry);
      env->DeleteLocalRef(entry);
    }
    return result;
  });
}

JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_init_1_1SWIG_10(JNIEnv *env, jclass, jstring deviceId) {
  guard(env, [&] { init(text(env, deviceId)); });
}

JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_init_1_1SWIG_11(JNIEnv *env, jclass, jstring deviceId,
                                                                      jobject userTraits) {
  guard(env, [&] {
    LGCRETraits traits;
    if (userTraits) {
      jobject entrySet = call(env, userTraits, "java/util/Map", "entrySet", "()Ljava/util/Set;");
      auto entries = static_cast<jobjectArray>(call(env, entrySet, "java/util/Set", "toArray", "()[Ljava/lang/Object;"));
      for (jsize i = 0; i < env->GetArrayLength(entries); i++) {
        jobject entry = env->GetObjectArrayElement(entries, i);
        std::string key = text(env, static_cast<jstring>(call(env, entry, "java/util/Map$Entry", "getKey", "()Ljava/lang/Object;")));
        traits[key] = text(env, static_cast<jstring>(call(env, entry, "java/util/Map$Entry", "getValue", "()Ljava/lang/Object;")));
      }
    }
    init(text(env, deviceId), traits);
  });
}

JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_release(JNIEnv *, jclass) { release(); }

JNIEXPORT jlong JNICALL Java_com_synolio_lgcre_LGCREJNI_beginTx(JNIEnv *env, jclass) {
  return guard(env, [&] { return reinterpret_cast<jlong>(beginTx()); });
}

JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_LGCREQuery_1setPoiCategory(JNIEnv *env, jclass, jlong query,
                                                                                  jobject, jstring poi, jstring category) {
  guard(env, [&] {
    std::string poiName = text(env, poi);
    at<LGCREQuery>(env, query)->setPoiCategory(poiName, text(env, category));
  });
}

JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_LGCREQuery_1clear(JNIEnv *env, jclass, jlong query, jobject) {
  guard(env, [&] { at<LGCREQuery>(env, query)->clear(); });
}

JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_LGCREQueryResultEntry_1poi_1set(JNIEnv *env, jclass, jlong entry,
                                                                                       jobject, jstring poi) {
  guard(env, [&] { at<LGCREQueryResultEntry>(env, entry)->poi = text(env, poi); });
}

JNIEXPORT jstring JNICALL Java_com_synolio_lgcre_LGCREJNI_LGCREQueryResultEntry_1poi_1get(JNIEnv *env, jclass, jlong entry,
                                                                                          jobject) {
  return guard(env, [&] { return env->NewStringUTF(at<LGCREQueryResultEntry>(env, entry)->poi.c_str()); });
}

JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_LGCREQueryResultEntry_1score_1set(JNIEnv *env, jclass, jlong entry,
                                                                                         jobject, jfloat score) {
  guard(env, [&] { at<LGCREQueryResultEntry>(env, entry)->score = score; });
}

JNIEXPORT jfloat JNICALL Java_com_synolio_lgcre_LGCREJNI_LGCREQueryResultEntry_1score_1get(JNIEnv *env, jclass, jlong entry,
                                                                                           jobject) {
  return guard(env, [&] { return at<LGCREQueryResultEntry>(env, entry)->score; });
}

JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_LGCRETx_1p_1handle_1set(JNIEnv *env, jclass, jlong t, jobject,
                                                                              jlong handle) {
  guard(env, [&] { at<LGCRETx>(env, t)->p_handle = reinterpret_cast<void *>(handle); });
}

JNIEXPORT jlong JNICALL Java_com_synolio_lgcre_LGCREJNI_LGCRETx_1p_1handle_1get(JNIEnv *env, jclass, jlong t, jobject) {
  return guard(env, [&] { return reinterpret_cast<jlong>(at<LGCRETx>(env, t)->p_handle); });
}

JNIEXPORT jlong JNICALL Java_com_synolio_lgcre_LGCREJNI_new_1LGCREException(JNIEnv *env, jclass, jlong message) {
  return guard(env, [&] { return reinterpret_cast<jlong>(new LGCREException(*at<std::string>(env, message))); });
}

JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_LGCREException_1message_1set(JNIEnv *env, jclass, jlong e,
                                                                                   jobject, jlong message) {
  guard(env, [&] { at<LGCREException>(env, e)->message = *at<std::string>(env, message); });
}

JNIEXPORT jlong JNICALL Java_com_synolio_lgcre_LGCREJNI_LGCREException_1message_1get(JNIEnv *env, jclass, jlong e,
                                                                                     jobject) {
  return guard(env, [&] { return reinterpret_cast<jlong>(&at<LGCREException>(env, e)->message); });
}

#define NEW_DELETE(T)                                                                              \
  JNIEXPORT jlong JNICALL Java_com_synolio_lgcre_LGCREJNI_new_1##T(JNIEnv *, jclass) {             \
    return reinterpret_cast<jlong>(new T());                                                       \
  }                                                                                                \
  JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_delete_1##T(JNIEnv *, jclass, jlong p) { \
    delete reinterpret_cast<T *>(p);                                                               \
  }

NEW_DELETE(LGCREQueryResultEntry)
NEW_DELETE(LGCRETx)
NEW_DELETE(LGCREQuery)

JNIEXPORT void JNICALL Java_com_synolio_lgcre_LGCREJNI_delete_1LGCREException(JNIEnv *, jclass, jlong e) {
  delete reinterpret_cast<LGCREException *>(e);
}
