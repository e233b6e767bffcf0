/*
 * Receives the outcome of a locate attempt: a position, or failure.
 */
package com.renterio.freego.location.model;

public interface LocationOfoCallback {
  /**
   * 定位成功
   */
  void callbackSuccess(CommonPosition location);

  /**
   * 定位失败
   */
  void callbackFail();
}
