/*
 * Logs through android.util.Log: d uses the fixed tag KLog, e takes the caller's tag.
 */
package com.norrolio.arad.support.log;

import android.util.Log;

public class KLog {

    private static final String TAG = "KLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
