/*
 * Thin wrappers over android.util.Log. d() logs under the fixed tag "freego".
 */
package com.renterio.freego.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "freego";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
