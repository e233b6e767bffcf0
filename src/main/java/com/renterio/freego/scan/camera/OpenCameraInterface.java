/*
 * Opens a camera through the android.hardware.Camera API. It returns null instead of throwing when
 * there are no cameras, when the id is out of range, or when opening fails. open() passes -1,
 * which makes open(int) take the first back-facing camera, or camera 0 if none faces back.
 */
package com.renterio.freego.scan.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Opens a camera by id, or the first back-facing one; null when there is none or it can't be
 * opened.
 */
public final class OpenCameraInterface {
    private static final String TAG = "OpenCameraInterface";

    private OpenCameraInterface() {
    }

    public static Camera open(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            Log.w(TAG, "No cameras!");
            return null;
        }
        // Any negative id means the method chooses: it scans ids in order.
        if (cameraId < 0) {
            cameraId = 0;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            while (cameraId < numCameras) {
                Camera.getCameraInfo(cameraId, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
                cameraId++;
            }
            if (cameraId == numCameras) {
                // no back-facing camera: use the first one
                cameraId = 0;
            }
        }
        // Only a caller-supplied id can fail here, because the search above always ends below
        // numCameras.
        if (cameraId >= numCameras) {
            Log.w(TAG, "Requested camera does not exist: " + cameraId);
            return null;
        }
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.w(TAG, "Camera " + cameraId + " can't be opened", e);
            return null;
        }
    }

    public static Camera open() {
        return open(-1);
    }
}
