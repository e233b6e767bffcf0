/*
 * Posts each toast to a Handler on the main Looper, so showToast works from any thread. The toast
 * uses the Application context and a string resource id.
 */
package com.renterio.freego.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renterio.freego.ApplicationProxy;

/**
 * Shows toasts on the main thread, whichever thread asks.
 */
public class ToastManager {
    private static final ToastManager INSTANCE = new ToastManager();
    /**
     * Bound to the main Looper explicitly, so the Handler does not depend on the thread that first
     * loads the class.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void showToast(final int resId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ApplicationProxy.getApplication(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
