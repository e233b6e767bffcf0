/*
 * Receives each update status change together with its ExtraMessage progress or error details.
 */
package com.renterio.freego.update;

interface CallBack {
  public void statusChanged(UpdateStatus status, ExtraMessage extraMessage);
}
