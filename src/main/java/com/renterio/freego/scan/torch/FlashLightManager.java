package com.renterio.freego.scan.torch;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * Turns a camera's flash into a steady light; the preview runs on a dummy texture while it is on.
 */
public class FlashLightManager {

    public static void turnLightOn(Camera camera) throws IOException {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.setPreviewTexture(new SurfaceTexture(0));
        camera.startPreview();
    }

    public static void turnLightOff(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        camera.stopPreview();
    }
}
