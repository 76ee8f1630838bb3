/*
 * Owns a native query object made by the no-argument constructor, which setPoiCategory and clear
 * change in place. delete() frees it only once: it clears the ownership flag before the native
 * delete and zeroes the pointer afterward.
 */
package com.synolio.lgcre;

public class LGCREQuery {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LGCREQuery(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LGCREQuery obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LGCREJNI.delete_LGCREQuery(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setPoiCategory(String poiName, String categoryName) {
    LGCREJNI.LGCREQuery_setPoiCategory(swigCPtr, this, poiName, categoryName);
  }

  public void clear() {
    LGCREJNI.LGCREQuery_clear(swigCPtr, this);
  }

  public LGCREQuery() {
    this(LGCREJNI.new_LGCREQuery(), true);
  }

}
