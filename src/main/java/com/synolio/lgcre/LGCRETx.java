/*
 * Wraps a native transaction. getP_handle returns null for a zero handle and otherwise a pointer
 * wrapper that does not own it.
 */
package com.synolio.lgcre;

public class LGCRETx {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Ownership comes from cMemoryOwn. The no-argument constructor owns and frees its object, while
   * LGCRE.beginTx passes false, so delete() never frees that one.
   */
  public LGCRETx(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LGCRETx obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LGCREJNI.delete_LGCRETx(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setP_handle(SWIGTYPE_p_void value) {
    LGCREJNI.LGCRETx_p_handle_set(swigCPtr, this, SWIGTYPE_p_void.getCPtr(value));
  }

  public SWIGTYPE_p_void getP_handle() {
    long cPtr = LGCREJNI.LGCRETx_p_handle_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

  public LGCRETx() {
    this(LGCREJNI.new_LGCRETx(), true);
  }

}
