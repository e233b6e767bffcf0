/*
 * Keeps the camera refocusing while it stays in auto or macro focus mode. The constructor starts
 * the first focus; each onAutoFocus callback schedules the next start two seconds later, and a
 * failed autoFocus call retries after the same delay. The stopped and focusing flags, guarded by
 * the object's lock, keep focus requests from overlapping and end the cycle once stop is called.
 */
package com.renterio.freego.scan.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Focuses the camera again every two seconds while the preview runs, in the focus modes that need
 * it (auto and macro).
 */
final class AutoFocusManager implements Camera.AutoFocusCallback {
    private static final String TAG = "AutoFocusManager";
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final boolean useAutoFocus;
    private final Camera camera;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Once set by stop it is never cleared, so a stopped manager cannot be restarted; a new one is
     * needed.
     */
    private boolean stopped;
    /**
     * True between an autoFocus call and its callback, so a start in that window does nothing.
     */
    private boolean focusing;
    private final Runnable focusTask = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        String focusMode = camera.getParameters().getFocusMode();
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
        // Focusing begins at construction, before any caller can call start.
        start();
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        // Cleared first so the next scheduled start can issue a request; after stop, no further
        // start is queued.
        focusing = false;
        if (!stopped) {
            handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    synchronized void start() {
        // In other focus modes the camera focuses by itself, so nothing is ever requested.
        if (useAutoFocus && !stopped && !focusing) {
            try {
                camera.autoFocus(this);
                focusing = true;
            } catch (RuntimeException re) {
                Log.w(TAG, "Unexpected exception while focusing", re);
                // focusing stays false on failure, so the delayed retry goes ahead.
                handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL_MS);
            }
        }
    }

    synchronized void stop() {
        // Set before removing callbacks, so a start already running on another thread sees it on
        // its next check.
        stopped = true;
        handler.removeCallbacks(focusTask);
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException re) {
                Log.w(TAG, "Unexpected exception while cancelling focusing", re);
            }
        }
    }
}
