/*
 * Static entry points that forward each call to LGCREJNI, passing both the raw pointer from
 * getCPtr and the wrapper object. Graph edits on categories, POIs and their links all take an
 * LGCRETx from beginTx, which is finished with commitTx or rollbackTx. run evaluates an LGCREQuery
 * within a transaction and returns the result entries.
 */
package com.synolio.lgcre;

import android.content.Context;
import android.provider.Settings;

import java.util.Map;

public class LGCRE {

  public static void init(Context context, Map<String, String> userTraits) {
    // Uses the secure ANDROID_ID of the device as the device id, so this overload only works on
    // Android, and then calls the two-argument native init.
    init(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
        userTraits);
  }

  public static LGCREQueryResultEntry[] run(LGCRETx tx, LGCREQuery query) {
    // The returned array comes straight from native code, and each entry exposes a POI name and a
    // float score.
    return LGCREJNI.run(LGCRETx.getCPtr(tx), tx, LGCREQuery.getCPtr(query), query);
  }

  private static void init(String deviceId) {
    LGCREJNI.init__SWIG_0(deviceId);
  }

  private static void init(String deviceId, Map<String, String> userTraits) {
    LGCREJNI.init__SWIG_1(deviceId, userTraits);
  }

  public static void release() {
    LGCREJNI.release();
  }

  public static void reset(LGCRETx tx) {
    LGCREJNI.reset(LGCRETx.getCPtr(tx), tx);
  }

  public static void addCategory(LGCRETx tx, String name) {
    LGCREJNI.addCategory(LGCRETx.getCPtr(tx), tx, name);
  }

  public static void removeCategory(LGCRETx tx, String name) {
    LGCREJNI.removeCategory(LGCRETx.getCPtr(tx), tx, name);
  }

  public static void addPoi(LGCRETx tx, String name) {
    LGCREJNI.addPoi(LGCRETx.getCPtr(tx), tx, name);
  }

  public static void removePoi(LGCRETx tx, String name) {
    LGCREJNI.removePoi(LGCRETx.getCPtr(tx), tx, name);
  }

  public static void addLinkPoiCategory(LGCRETx tx, String poi, String category) {
    LGCREJNI.addLinkPoiCategory(LGCRETx.getCPtr(tx), tx, poi, category);
  }

  public static void removeLinkPoiCategory(LGCRETx tx, String poi, String category) {
    LGCREJNI.removeLinkPoiCategory(LGCRETx.getCPtr(tx), tx, poi, category);
  }

  public static void addLinkCategoryCategory(LGCRETx tx, String category, String subcategory) {
    LGCREJNI.addLinkCategoryCategory(LGCRETx.getCPtr(tx), tx, category, subcategory);
  }

  public static void removeLinkCategoryCategory(LGCRETx tx, String category, String subcategory) {
    LGCREJNI.removeLinkCategoryCategory(LGCRETx.getCPtr(tx), tx, category, subcategory);
  }

  public static void addLinkPersonCategory(LGCRETx tx, String category) {
    LGCREJNI.addLinkPersonCategory(LGCRETx.getCPtr(tx), tx, category);
  }

  public static void removeLinkPersonCategory(LGCRETx tx, String category) {
    LGCREJNI.removeLinkPersonCategory(LGCRETx.getCPtr(tx), tx, category);
  }

  public static void addLinkPersonPoi(LGCRETx tx, String poi) {
    LGCREJNI.addLinkPersonPoi(LGCRETx.getCPtr(tx), tx, poi);
  }

  public static void removeLinkPersonPoi(LGCRETx tx, String poi) {
    LGCREJNI.removeLinkPersonPoi(LGCRETx.getCPtr(tx), tx, poi);
  }

  public static LGCRETx beginTx() {
    long cPtr = LGCREJNI.beginTx();
    // A zero pointer means no transaction and yields null. Otherwise the wrapper does not own the
    // native object, so its delete() and finalize() only clear the pointer and never free it.
    return (cPtr == 0) ? null : new LGCRETx(cPtr, false);
  }

  public static void commitTx(LGCRETx tx) {
    LGCREJNI.commitTx(LGCRETx.getCPtr(tx), tx);
  }

  public static void rollbackTx(LGCRETx tx) {
    LGCREJNI.rollbackTx(LGCRETx.getCPtr(tx), tx);
  }

}
