/*
 * Picks a camera preview size that fits the screen and applies it to the camera, together with a
 * focus mode and a 90-degree display rotation. initFromCameraParameters must run first. It stores
 * the screen size and the chosen preview size in the two Point fields, and
 * setDesiredCameraParameters reads them. After that call, cameraResolution may hold the size the
 * camera actually accepted, so getCameraResolution reports the applied size.
 */
package com.renterio.freego.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * Chooses the camera's preview size for the screen (portrait, so the landscape preview is turned
 * 90 degrees) and applies it with the focus mode.
 */
final class CameraConfigurationManager {
    private static final String TAG = "CameraConfiguration";
    /**
     * findBestPreviewSize skips sizes below this many pixels (76,800). For example, 176x144 =
     * 25,344 is dropped.
     */
    private static final int MIN_PREVIEW_PIXELS = 240 * 320;
    /**
     * Largest allowed gap between a candidate's long/short ratio and the screen's. For a 1920x1080
     * screen (1.778), 1280x720 passes, while 640x480 (1.333, gap 0.444) is rejected.
     */
    private static final double MAX_ASPECT_DISTORTION = 0.15;

    private final Context context;
    private Point screenResolution;
    /**
     * Kept in the camera's own width/height order, not the screen's.
     */
    private Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * The screen is the preview surface when it has a size yet, else the display.
     */
    void initFromCameraParameters(Camera camera, SurfaceHolder holder) {
        // Before layout the surface frame can be empty, so a zero width or height falls back to
        // the display metrics.
        Rect frame = holder == null ? null : holder.getSurfaceFrame();
        if (frame != null && frame.width() > 0 && frame.height() > 0) {
            screenResolution = new Point(frame.width(), frame.height());
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenResolution = new Point(dm.widthPixels, dm.heightPixels);
        }
        // preview frames are landscape: compare them with the screen turned
        Point screenForCamera = new Point(Math.max(screenResolution.x, screenResolution.y),
                Math.min(screenResolution.x, screenResolution.y));
        cameraResolution = findBestPreviewSize(camera.getParameters(), screenForCamera);
        Log.i(TAG, "screen " + screenResolution + ", camera " + cameraResolution);
    }

    /**
     * safeMode leaves focus untouched. Otherwise continuous-picture focus is preferred, auto focus
     * is the fallback, and nothing is set when neither is offered.
     */
    void setDesiredCameraParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            Log.w(TAG, "No camera parameters");
            return;
        }
        if (!safeMode) {
            String focusMode = findValue(parameters.getSupportedFocusModes(),
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, Camera.Parameters.FOCUS_MODE_AUTO);
            if (focusMode != null) {
                parameters.setFocusMode(focusMode);
            }
        }
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
        // The parameters are read back because the camera may keep another size. The field then
        // holds the size really in use.
        Camera.Size afterSize = camera.getParameters().getPreviewSize();
        if (afterSize != null && (afterSize.width != cameraResolution.x || afterSize.height != cameraResolution.y)) {
            Log.w(TAG, "Camera said it supported preview size " + cameraResolution + ", but after setting it, it is " + afterSize.width + "x" + afterSize.height);
            cameraResolution = new Point(afterSize.width, afterSize.height);
        }
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    /**
     * Returns the first desired value the supported list contains, in the caller's order of
     * preference. Returns null when the list is null or contains none of them.
     */
    private static String findValue(List<String> supported, String... desired) {
        if (supported != null) {
            for (String value : desired) {
                if (supported.contains(value)) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * The exact screen size if offered; else the largest size of at least MIN_PREVIEW_PIXELS whose
     * aspect ratio is within MAX_ASPECT_DISTORTION of the screen's; else the current preview size.
     */
    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        Camera.Size current = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // Fallback result: the current preview size, or the screen size itself when the camera
        // reports none.
        Point best = current == null ? new Point(screen) : new Point(current.width, current.height);
        if (sizes == null) {
            return best;
        }
        double screenAspect = (double) screen.x / screen.y;
        long bestPixels = 0;
        for (Camera.Size size : sizes) {
            // The multiplication is done in long so that width times height cannot overflow int.
            long pixels = (long) size.width * size.height;
            if (pixels < MIN_PREVIEW_PIXELS) {
                continue;
            }
            // The comparison ignores orientation, so 1080x1920 is treated like 1920x1080 against
            // the long-side-first screen.
            int w = Math.max(size.width, size.height);
            int h = Math.min(size.width, size.height);
            // An exact match returns at once, whatever larger sizes follow.
            if (w == screen.x && h == screen.y) {
                return new Point(size.width, size.height);
            }
            if (Math.abs((double) w / h - screenAspect) > MAX_ASPECT_DISTORTION) {
                continue;
            }
            // The strict test keeps the earliest size when pixel counts tie.
            if (pixels > bestPixels) {
                bestPixels = pixels;
                best = new Point(size.width, size.height);
            }
        }
        return best;
    }
}
