/*
 * Switches the device flash on and off as a torch with the legacy Camera API, and probes whether
 * the camera can be opened. One shared instance keeps the open Camera, a reused SurfaceTexture and
 * the torch flag. openFlashLight opens the camera when needed and starts a torch preview, and
 * closeCamera turns the flash off and releases the camera.
 */
package com.renterio.freego.utils;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

public class CameraUtils {

    /**
     * Made on the first getInstance call; the context from that call is kept, and later contexts
     * are ignored.
     */
    public  static  CameraUtils instance=null;
    private Camera m_Camera = null;
    private SurfaceTexture m_Texture = null;
    private boolean isTorchOn = false;//默认是关闭手电筒的
    private Context context;

    private CameraUtils(Context context){
        this.context=context;
    }
    public static CameraUtils getInstance(Context context){
     if (instance==null){
         instance=new CameraUtils(context);
     }
        return instance;
    }


    public boolean isTorchOn() {
        return isTorchOn;
    }

    /**
     * The flag comes from closeFlashLight, so it normally reads false afterwards; the camera is
     * stopped and released only if one is held.
     */
    public void closeCamera() {
        isTorchOn = closeFlashLight();
        if (m_Camera != null) {
            m_Camera.stopPreview();
            m_Camera.release();
            m_Camera = null;
        }
    }

    /**
     * Returns false if opening the camera or writing its parameters back throws; any camera opened
     * here is released before returning and m_Camera is left null.
     */
    public boolean cameraIsPermission() {
        boolean isCanUse = true;
        try {
            m_Camera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = m_Camera.getParameters();
            m_Camera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (m_Camera != null) {
            try {
                m_Camera.stopPreview();
                m_Camera.release();
                m_Camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    /**
     * Returns true only if the close call throws, but the public overload swallows its own
     * exceptions, so false is the usual result.
     */
    private boolean closeFlashLight() {
        boolean isOpened = true;
        try {
            closeFlashLight(m_Camera);
            isOpened = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }


    /**
     * Does nothing and returns false unless the system lists the camera-flash feature; any failure
     * releases the camera and also returns false, and the result is saved as the torch state.
     */
    public boolean openFlashLight() {
        boolean isTurnOnTorchSucceed = false;
        try {
            PackageManager pm = context.getPackageManager();
            FeatureInfo[] features = pm.getSystemAvailableFeatures();
            for (FeatureInfo f : features) {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                    if (m_Camera == null) {
                        m_Camera = Camera.open();
                    }
                    Camera.Parameters parameters = m_Camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    m_Camera.setParameters(parameters);
                    // Preview needs a target surface, so a texture, made once and reused, is given
                    // before startPreview turns the torch mode on.
                    if (m_Texture == null) {
                        m_Texture = new SurfaceTexture(0);
                    }
                    m_Camera.setPreviewTexture(m_Texture);
                    m_Camera.startPreview();
                    isTurnOnTorchSucceed = true;
                    break;
                }
            }
        } catch (Exception e) {
            if (m_Camera != null) {
                m_Camera.release();
                m_Camera = null;
            }
            e.printStackTrace();
        }
        isTorchOn = isTurnOnTorchSucceed;
        return isTurnOnTorchSucceed;
    }

    /**
     * A null camera is ignored, errors are swallowed, and the camera is not released here.
     */
    public void closeFlashLight(Camera camera) {
        if (camera != null) {
            try {
                Camera.Parameters parameterFlash = camera.getParameters();
                parameterFlash.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameterFlash);
                camera.stopPreview();
            } catch (Exception e) {

            }
        }
    }

}
