/*
 * Update error codes, sent to JavaScript by ordinal, so NO_ERROR is 0 and their order matters.
 */
package com.renterio.freego.update;

enum ErrCode {
  NO_ERROR,
  INVALID_PARA,
  UPDATE_ONGOING,
  VERIFY_FAIL,
  MERG_FAIL,
  MERG_ZIP_FAIL,
  MOVE_ZIP,
  UPDATE_VERSION_FAILE;

  public int toJSErrCode() {
    return ordinal();
  }

}
