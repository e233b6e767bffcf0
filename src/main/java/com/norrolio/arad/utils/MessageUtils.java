/*
 * Shows short or long toasts through one helper; a null context, such as a detached fragment's
 * activity, is skipped without showing anything.
 */
package com.norrolio.arad.utils;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {

    public static void showShortToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String message, int duration) {
        if (context != null) {
            Toast.makeText(context, message, duration).show();
        }
    }
}
