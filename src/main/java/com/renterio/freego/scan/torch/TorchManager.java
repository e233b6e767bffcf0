/*
 * Exposes a light switch to JavaScript. It first asks the shared ScanQrCodePresenter to switch the
 * light. Only when that returns false does it open its own camera and drive the flash through
 * FlashLightManager, keeping that camera in torchCamera until an off call releases it.
 */
package com.renterio.freego.scan.torch;

import android.hardware.Camera;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.renterio.freego.scan.scanview.ScanQrCodePresenter;

public class TorchManager extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    private Camera torchCamera;

    public TorchManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "TorchManager";
    }

    @ReactMethod
    public void switchTorch(final boolean isOn, final Promise promise) {
        Log.d("Torch", "switchTorch:" + isOn);
        // All switching runs on the UI queue thread, so torchCamera is only read and written from
        // that one thread.
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                boolean switched = false;

                if (isOn) {
                    switched = ScanQrCodePresenter.getInstance(reactContext).turnOnLight();
                } else {
                    switched = ScanQrCodePresenter.getInstance(reactContext).turnOffLight();
                }

                if(!switched) {
                    // scan view could not switch the light, drive the camera flash directly
                    try {
                        if (isOn) {
                            if (torchCamera == null) {
                                // The camera is opened once and reused across on calls until an
                                // off call releases it and clears the field.
                                torchCamera = Camera.open();
                            }

                            FlashLightManager.turnLightOn(torchCamera);
                        } else {
                            FlashLightManager.turnLightOff(torchCamera);

                            torchCamera.release();
                            torchCamera = null;
                        }
                    } catch (Exception e) {
                        promise.reject(e);
                        return;
                    }
                }

                promise.resolve(isOn);
            }
        });
    }
}
