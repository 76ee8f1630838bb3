/*
 * Holds a native exception object by raw pointer and frees it in delete() only when this wrapper
 * owns it. The message is read and written as an opaque string pointer.
 */
package com.synolio.lgcre;

public class LGCREException {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LGCREException(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LGCREException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        LGCREJNI.delete_LGCREException(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public LGCREException(SWIGTYPE_p_std__string message) {
    this(LGCREJNI.new_LGCREException(SWIGTYPE_p_std__string.getCPtr(message)), true);
  }

  public void setMessage(SWIGTYPE_p_std__string value) {
    LGCREJNI.LGCREException_message_set(swigCPtr, this, SWIGTYPE_p_std__string.getCPtr(value));
  }

  public SWIGTYPE_p_std__string getMessage() {
    // SWIGTYPE_p_std__string ignores the second argument, so the returned wrapper never frees the
    // native string.
    return new SWIGTYPE_p_std__string(LGCREJNI.LGCREException_message_get(swigCPtr, this), true);
  }

}
