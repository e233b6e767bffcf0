/*
 * Wraps one android.hardware.Camera for barcode scanning: openDriver opens and probes the device,
 * openDriverPreview applies the configuration and computes a view size, startPreview and
 * stopPreview switch preview together with an AutoFocusManager, and requestPreviewFrame delivers
 * single frames to a callback. The camera, the previewing flag and the focus manager are shared
 * state, and most methods are synchronized on the instance. Callers must open the driver before
 * configuring or previewing, and should stop preview before closeDriver releases the device. The
 * capture torch methods change only the flash mode, while openFlashLight and closeFlashLight also
 * start or stop preview.
 */
package com.renterio.freego.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 功能说明：这个对象封装了ZXing的基础的对相机的操作
 */

public class CameraManager {

    private final CameraConfigurationManager configManager;
    /**
     * Null until openDriver succeeds and again after closeDriver; openDriverPreview uses it
     * without a check, so openDriver must run first.
     */
    private Camera camera;
    private boolean initialized;
    /**
     * Set only after Camera.startPreview returns without error and cleared in stopPreview; it
     * gates starting, stopping and frame requests.
     */
    private boolean previewing;
    private final Context context;
    /**
     * A negative value makes openDriver use the default camera; setManualCameraId changes it, and
     * the change applies only at the next open.
     */
    private int requestedCameraId = -1;
    /**
     * Created on each successful startPreview, then stopped and cleared in stopPreview.
     */
    private AutoFocusManager autoFocusManager;

    public CameraManager(Context context) {
        this.context = context;
        configManager = new CameraConfigurationManager(context);
    }

    /**
     * @param previewHolder 预览界面的SurfaceHolder
     * @return 返回预览界面的宽高
     * @throws IOException
     */
    public synchronized Point openDriverPreview(SurfaceHolder previewHolder) throws IOException {
        initialized = true;

        // 获取屏幕的宽与高.并判断应该将传过来的surfaceHolder设置到哪里
        configManager.initFromCameraParameters(camera, previewHolder);

        Camera.Parameters parameters = camera.getParameters();
        // The current parameters are saved as a flattened string so that a failed configuration
        // can be rolled back.
        String parametersFlattened = parameters == null ? null : parameters.flatten();
        try {
            // The first attempt passes false; on a RuntimeException the saved parameters are
            // restored and configuration is retried once with true, and a second failure is
            // swallowed.
            configManager.setDesiredCameraParameters(camera, false);
        } catch (RuntimeException re) {
            // Reset:
            if (parametersFlattened != null) {
                try {
                    parameters = camera.getParameters();
                    parameters.unflatten(parametersFlattened);
                    camera.setParameters(parameters);
                    configManager.setDesiredCameraParameters(camera, true);
                } catch (RuntimeException re2) {
                    // Well, darn. Give up
                }
            }
        }
        // 根据规则返回预览对话的尺寸
        Point sourceRes = configManager.getCameraResolution();
        Point screenRes = configManager.getScreenResolution();
        int finalWidth;
        int finalHeight;
        // Compares aspect ratios by cross-multiplying instead of dividing. With a 1920x1080 camera
        // resolution and a 1080x1920 screen, 1920*1920 > 1080*1080, so the width is pinned to 1080
        // and the height becomes 1080*1080/1920 = 607 after integer division.
        if (sourceRes.x * screenRes.y > screenRes.x * sourceRes.y) {
            finalWidth = screenRes.x;
            finalHeight = screenRes.x * sourceRes.y / sourceRes.x;
        } else {
            finalHeight = screenRes.y;
            finalWidth = screenRes.y * sourceRes.x / sourceRes.y;
        }
        // The returned point holds the height in x and the width in y, so the example above
        // returns (607, 1080).
        return new Point(finalHeight, finalWidth);
    }

    /**
     * Opens the camera driver and initializes the hardware parameters.
     * 这个是第一步
     *
     * @throws IOException Indicates the camera driver failed to open.
     */
    public synchronized void openDriver() throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            // A non-negative requested id opens that camera, otherwise the default open is used; a
            // null result becomes an IOException.
            if (requestedCameraId >= 0) {
                theCamera = OpenCameraInterface.open(requestedCameraId);
            } else {
                theCamera = OpenCameraInterface.open();
            }
            if (theCamera == null) {
                throw new IOException();
            }
            camera = theCamera;
        }
        try {
            // Writing back the parameters just read checks that the device can really be
            // configured; any failure releases the camera before rethrowing as IOException, so
            // isOpen is false afterwards.
            camera.setParameters(camera.getParameters());
        } catch (Exception e) {
            closeDriver();
            throw new IOException("meizu compat~ permission not work!!");
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Released before nulling, so a later openDriver opens the device afresh.
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        Camera theCamera = camera;
        // Does nothing while already previewing, so repeated calls create no extra
        // AutoFocusManager; on failure the exception is printed and previewing stays false.
        if (theCamera != null && !previewing) {
            // 开启预览，并设置自动对焦
            try {
                theCamera.startPreview();
                previewing = true;
                autoFocusManager = new AutoFocusManager(context, camera);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启闪光灯
     */
    public void openFlashLight() {
        if (camera != null) {
            try {
                Camera.Parameters parameterFlash = camera.getParameters();
                parameterFlash.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameterFlash);

                //调用Camera.open()之后才有效
                camera.setPreviewTexture(new SurfaceTexture(0));
                //这里的startPreview调用，开启预览(预览是调用摄像头的前提)
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 关闭闪光灯
     */
    public void closeFlashLight() {
        if (camera != null) {
            try {
                Camera.Parameters parameterFlash = camera.getParameters();
                parameterFlash.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameterFlash);
                // Stops preview directly, without clearing previewing or the focus manager.
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启闪光灯（不改变预览状态）
     */
    public boolean openFlashForCapture() {
        if (camera != null) {
            try {
                Camera.Parameters parameterFlash = camera.getParameters();
                parameterFlash.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameterFlash);

                // Returns true only when the torch mode was applied; no camera or any Throwable
                // gives false.
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 关闭闪光灯（不改变预览状态）
     */
    public boolean closeFlashForCapture() {
        if (camera != null) {
            try {
                Camera.Parameters parameterFlash = camera.getParameters();
                parameterFlash.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameterFlash);
                // Same as openFlashForCapture but with FLASH_MODE_OFF, and false when there is no
                // camera or on any Throwable.
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    public synchronized void stopPreview() {
        // The focus manager is stopped before preview and is cleared even when no camera is open.
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 不做任何处理，预览帧通过 {@link #requestPreviewFrame(Camera.PreviewCallback)} 获取
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        Camera theCamera = camera;
        // Has no effect in any state.
        if (theCamera != null && previewing) {
        }
    }

    public synchronized void requestPreviewFrame(Camera.PreviewCallback previewCallback) {
        Camera theCamera = camera;
        // A one-shot callback fires for at most one frame, so the caller must ask again for each
        // further frame; the request is dropped when no camera is open or preview is not running.
        if (theCamera != null && previewing) {
            // 只获取一次预览图 setOneShotPreviewCallback
            theCamera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Allows third party apps to specify the camera ID, rather than determine the camera ID based solely on facing.
     *
     * @param cameraId camera ID of the camera to use. A negative value means "no preference"
     */
    public synchronized void setManualCameraId(int cameraId) {
        requestedCameraId = cameraId;
    }

    /**
     * 为了拿到这两个窗口的宽高
     */
    public Point getCameraResolution() {
        return configManager.getCameraResolution();
    }

    /**
     * 获取相机驱动器的视窗预览大小。
     * 这可能会在相机的预览模式不同于预览窗口大小。
     */
    public Camera.Size getPreviewSize() {
        // Returns null when no camera is open or reading the parameters fails, so callers must
        // check before reading width or height.
        if (camera != null) {
            try {
                return camera.getParameters().getPreviewSize();
            } catch (Exception e) {
            }
        }
        return null;
    }

    public synchronized void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        // Ignored when no camera is open.
        if (camera != null) {
            camera.setPreviewDisplay(holder);
        }
    }
}
