/*
 * Wraps a caller's callback for one locate attempt and forwards success or failure to it, doing
 * nothing when the callback is null.
 */
package com.renterio.freego.location.model;

public class LocateRequest  {

  public LocateRequest(
      LocationOfoCallback mLocateCallback) {
    this.mLocateCallback = mLocateCallback;
  }

  /**
   * 定位回调
   */
  private LocationOfoCallback mLocateCallback;

  /**
   * 定位成功回调
   */
  public void onLocateSucceed(CommonPosition currentLocation) {
    if (mLocateCallback != null) {
      mLocateCallback.callbackSuccess(currentLocation);
    }
  }

  public void onLocateFailed() {
    if (mLocateCallback != null) {
      mLocateCallback.callbackFail();
    }
  }

  public boolean isValidLocation(CommonPosition location) {
    // Unlike isValid, this checks only the sign: both coordinates must exceed zero, so 1.0, 1.0
    // passes here yet fails isValid.
    return location != null && location.getGcjLongitude() > 0 && location.getGcjLatitude() > 0;
  }
}
