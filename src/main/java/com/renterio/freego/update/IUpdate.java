/*
 * Contract for starting an update check that reports through a CallBack, and for cancelling it.
 */
package com.renterio.freego.update;

interface IUpdate {
  public void checkUpdate(UpdateConfig updateInfo, CallBack callBack);

  public void cancelUpdate();
}
