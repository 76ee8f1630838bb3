/*
 * Declares the native entry points used by the wrapper classes, and the static initializer loads
 * the native libraries before any of them can run. LGCREJavaLoader picks a resource folder from
 * the OS and CPU width that OS reports. On Android it loads the bundled libraries by name.
 * Elsewhere it copies three library files from the classpath into a new temporary directory, loads
 * two of them by absolute path and deletes the copies.
 */
package com.synolio.lgcre;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class LGCREJNI {

  /**
   * Each method that takes a long plus a wrapper gets the raw pointer for native use and the
   * wrapper itself. This keeps the wrapper reachable, so its finalizer cannot free the object
   * during the call.
   */
  public final static native LGCREQueryResultEntry[] run(long jarg1, LGCRETx jarg1_, long jarg2, LGCREQuery jarg2_);
  public final static native void init__SWIG_0(String jarg1);
  public final static native void init__SWIG_1(String jarg1, Map<String, String> jarg2);
  public final static native void LGCREQueryResultEntry_poi_set(long jarg1, LGCREQueryResultEntry jarg1_, String jarg2);
  public final static native String LGCREQueryResultEntry_poi_get(long jarg1, LGCREQueryResultEntry jarg1_);
  public final static native void LGCREQueryResultEntry_score_set(long jarg1, LGCREQueryResultEntry jarg1_, float jarg2);
  public final static native float LGCREQueryResultEntry_score_get(long jarg1, LGCREQueryResultEntry jarg1_);
  public final static native long new_LGCREQueryResultEntry();
  public final static native void delete_LGCREQueryResultEntry(long jarg1);
  public final static native void LGCRETx_p_handle_set(long jarg1, LGCRETx jarg1_, long jarg2);
  public final static native long LGCRETx_p_handle_get(long jarg1, LGCRETx jarg1_);
  public final static native long new_LGCRETx();
  public final static native void delete_LGCRETx(long jarg1);
  public final static native void LGCREQuery_setPoiCategory(long jarg1, LGCREQuery jarg1_, String jarg2, String jarg3);
  public final static native void LGCREQuery_clear(long jarg1, LGCREQuery jarg1_);
  public final static native long new_LGCREQuery();
  public final static native void delete_LGCREQuery(long jarg1);
  public final static native long new_LGCREException(long jarg1);
  public final static native void LGCREException_message_set(long jarg1, LGCREException jarg1_, long jarg2);
  public final static native long LGCREException_message_get(long jarg1, LGCREException jarg1_);
  public final static native void delete_LGCREException(long jarg1);
  public final static native void release();
  public final static native void reset(long jarg1, LGCRETx jarg1_);
  public final static native void addCategory(long jarg1, LGCRETx jarg1_, String jarg2);
  public final static native void removeCategory(long jarg1, LGCRETx jarg1_, String jarg2);
  public final static native void addPoi(long jarg1, LGCRETx jarg1_, String jarg2);
  public final static native void removePoi(long jarg1, LGCRETx jarg1_, String jarg2);
  public final static native void addLinkPoiCategory(long jarg1, LGCRETx jarg1_, String jarg2, String jarg3);
  public final static native void removeLinkPoiCategory(long jarg1, LGCRETx jarg1_, String jarg2, String jarg3);
  public final static native void addLinkCategoryCategory(long jarg1, LGCRETx jarg1_, String jarg2, String jarg3);
  public final static native void removeLinkCategoryCategory(long jarg1, LGCRETx jarg1_, String jarg2, String jarg3);
  public final static native void addLinkPersonCategory(long jarg1, LGCRETx jarg1_, String jarg2);
  public final static native void removeLinkPersonCategory(long jarg1, LGCRETx jarg1_, String jarg2);
  public final static native void addLinkPersonPoi(long jarg1, LGCRETx jarg1_, String jarg2);
  public final static native void removeLinkPersonPoi(long jarg1, LGCRETx jarg1_, String jarg2);
  public final static native long beginTx();
  public final static native void commitTx(long jarg1, LGCRETx jarg1_);
  public final static native void rollbackTx(long jarg1, LGCRETx jarg1_);

  public static class LGCREJavaLoader {
    public static void loadLibraries() throws Exception {
		
		String resourcesPathPrefix = null;
		
		String libSparkseePrefixName = null; 
		String libPrefixName = null;
		String libSufixName = null;
		String cppRuntimeLib = null;
		
		// Each supported OS sets the folder name and the file prefix and suffix. For example,
		// Linux gives folder linux with names like liblgcre.so, and Windows gives lgcre.dll with
		// no prefix.
		switch(OS.getName()) {
      case WINDOWS:
        resourcesPathPrefix = "windows";
        cppRuntimeLib = "";
        libSparkseePrefixName = "";
        libPrefixName = "";
        libSufixName = ".dll";
        break;
      case LINUX:
        resourcesPathPrefix = "linux";
        cppRuntimeLib = "";
        libSparkseePrefixName = "lib";
        libPrefixName = "lib";
        libSufixName = ".so";
        break;
      case MAC: 
        resourcesPathPrefix = "macos";
        cppRuntimeLib = "";
        libSparkseePrefixName = "lib";
        libPrefixName = "lib";
        libSufixName = ".dylib";
        break;
      case ANDROID:
        resourcesPathPrefix = "android";
        cppRuntimeLib = "c++_shared";                
        libSparkseePrefixName = "lib";
        libPrefixName = "lib";
        libSufixName = ".so";
        break;
      case UNIX:
      case UNKNOWN:
        throw new RuntimeException("This platform is not supported");
      default:
        break;
		}
		
		// Off Android this appends 32 or 64, so a 64-bit Linux JVM reads from linux64.nativelibs,
		// while Android keeps plain android.
		resourcesPathPrefix += getPlatformArchSuffix(OS.getName());
		
    // Android resolves lgcre and lgcrejavawrap by name from the app's native libraries, so nothing
    // is extracted there.
    if(OS.getName() == OS.Name.ANDROID) {
      System.loadLibrary("lgcre");
      System.loadLibrary("lgcrejavawrap");
    } else {
      // A temporary file is created and deleted only to get a unique name, and the directory takes
      // that name plus .LibsDir.
      File dummyFile = File.createTempFile(".lgcrejava", "");
      dummyFile.delete();
      File dir = new File(dummyFile.getAbsolutePath() + ".LibsDir");
      // mkdir fails when the name already exists, so a directory made by anyone else is not used.
      if(!dir.mkdir())
        throw new RuntimeException("ERROR Creating native library directory");

      // All three files are copied into the same directory under their platform file names, but
      // only lgcre and lgcrejavawrap are loaded explicitly below.
      File sparksee = buildTempLibrary(resourcesPathPrefix, libSparkseePrefixName + "sparksee" + libSufixName, dir.getPath() + "/" + libSparkseePrefixName + "sparksee" + libSufixName);
      File jnilib = buildTempLibrary(resourcesPathPrefix, libPrefixName + "lgcrejavawrap" + libSufixName, dir.getPath() + "/" + libPrefixName + "lgcrejavawrap" + libSufixName);
      File lib = buildTempLibrary(resourcesPathPrefix, libPrefixName + "lgcre" + libSufixName, dir.getPath() + "/" + libPrefixName + "lgcre" + libSufixName);

      // lgcre is loaded before the wrapper library, the same order used on Android.
      System.load(lib.getPath());
      System.load(jnilib.getPath());

      // After loading, the copies and their directory are removed. deleteOnExit in
      // buildTempLibrary covers files left behind if a load throws first.
      sparksee.delete();
      jnilib.delete();
      lib.delete();
      dir.delete();
    }

    }
		
		/**
		 * Returns an empty suffix on Android. Otherwise it returns 32 or 64 from
		 * OS.getArchitecture.
		 */
		private static String getPlatformArchSuffix(OS.Name name) throws Exception {
      String ret = "";
      if(name == OS.Name.ANDROID)
        ret = "";
        else
		{		
			switch(OS.getArchitecture()) {
				case ARCH_32:
					ret = "32";
					break;
				case ARCH_64:
					ret = "64";
					break;
				default:
					break;
			}
		}
		
		return ret;
		}
		
		/**
		 * Copies the classpath resource path.nativelibs/filename to tempPath and returns that
		 * file. A missing resource throws before anything is written.
		 */
		private static File buildTempLibrary(String path, String filename, String tempPath) throws Exception {
			
      InputStream fileStr = null;
      URL nativeLib = null;
      // ClassLoader.getResource takes names without a leading slash, while Class.getResource needs
      // one to search from the classpath root instead of this class's package.
      if(OS.getName() == OS.Name.ANDROID)
        nativeLib = LGCREJavaLoader.class.getClassLoader().getResource(path + ".nativelibs/" + filename);
      else
        nativeLib = LGCREJavaLoader.class.getResource("/" + path + ".nativelibs/" + filename);
			
			if(null == nativeLib)
				throw new RuntimeException("ERROR Loading native library");
			
      		fileStr = nativeLib.openStream();
			
			File fout = new File(tempPath);
			
			fout.createNewFile();
			fout.deleteOnExit();
			
      		FileOutputStream ostream = new FileOutputStream(fout);
			
			byte buffer[] = new byte[8192];
			
			int read = 0;
			while((read = fileStr.read(buffer)) > 0){
				ostream.write(buffer, 0, read);
			}
      
			ostream.close();
			fileStr.close();
			
			return fout;
		}
	}
  

  public static class OS {
		
		public enum Name{WINDOWS, LINUX, MAC, UNIX, ANDROID, UNKNOWN};
		public enum Arch{ARCH_32, ARCH_64};	
		
		/**
		 * Tests the lower-cased os.name for substrings in order: win, then linux, then mac. A
		 * linux name whose java.vendor contains android is reported as ANDROID.
		 */
		public static Name getName() {
			Name ret = Name.UNKNOWN;
			String OS = System.getProperty("os.name").toLowerCase();
			if(OS.indexOf( "win" ) >= 0)
        ret = Name.WINDOWS;
           else if(OS.indexOf( "linux" ) >= 0) {
              String env = System.getProperty("java.vendor").toLowerCase();
              if(env.indexOf( "android" ) >= 0)
                ret = Name.ANDROID;
              else
                ret = Name.LINUX;
            }
           else {
              if(OS.indexOf( "mac" ) >= 0)
                ret = Name.MAC;
              else {
                // Only names with none of win, linux or mac reach this test. A match gives UNIX,
                // which loadLibraries rejects, and anything else stays UNKNOWN.
                if(OS.indexOf( "nix" ) >= 0 || OS.indexOf( "nux" ) >= 0)
                  ret = Name.UNIX;
              }
            }	
			return ret;
		}
		
		/**
		 * Reports ARCH_64 when sun.arch.data.model contains 64, as with the value 64, and ARCH_32
		 * for any other value.
		 */
		public static Arch getArchitecture() {
			Arch ret = Arch.ARCH_32;
			String bits = System.getProperty("sun.arch.data.model").toLowerCase();
			if(bits.indexOf("64") >= 0)
				ret = Arch.ARCH_64;
			return ret;
		}
		
	}


  static {
    try {
      LGCREJavaLoader.loadLibraries();
    } catch (Throwable e) {
      System.err.println("Native code library failed to load. \n" + e);
      // A load failure prints the error and ends the whole JVM with status 1, so no code can call
      // these native methods without the libraries.
      System.exit(1);
    }
  }
}
