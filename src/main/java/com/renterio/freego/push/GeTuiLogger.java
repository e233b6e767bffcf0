/*
 * Debug logging under the "GeTui" tag, switched for all callers by the static ENABLE flag.
 */
package com.renterio.freego.push;

import android.util.Log;

public class GeTuiLogger {
  public static final String TAG = "GeTui";
  public static boolean ENABLE = true;

  public static void log(String msg) {
    if (ENABLE) {
      Log.d(TAG, msg);
    }
  }
}
