/*
 * Wraps one native query result that holds a POI name and a float score, read and written through
 * native getters and setters.
 */
package com.synolio.lgcre;

public class LGCREQueryResultEntry {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LGCREQueryResultEntry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LGCREQueryResultEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that explicit delete() and the finalizer cannot both free the object. Entries
   * built with cMemoryOwn false only have their pointer cleared.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LGCREJNI.delete_LGCREQueryResultEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setPoi(String value) {
    LGCREJNI.LGCREQueryResultEntry_poi_set(swigCPtr, this, value);
  }

  public String getPoi() {
    return LGCREJNI.LGCREQueryResultEntry_poi_get(swigCPtr, this);
  }

  public void setScore(float value) {
    LGCREJNI.LGCREQueryResultEntry_score_set(swigCPtr, this, value);
  }

  public float getScore() {
    return LGCREJNI.LGCREQueryResultEntry_score_get(swigCPtr, this);
  }

  public LGCREQueryResultEntry() {
    this(LGCREJNI.new_LGCREQueryResultEntry(), true);
  }

}
