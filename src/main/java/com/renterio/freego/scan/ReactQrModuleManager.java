/*
 * Exposes QR scanning to React Native as "ScanQRCodeManager". It drives the presenter returned by
 * ScanQrCodePresenter.getInstance. start asks for the camera permission and, once granted,
 * installs a scan callback and restarts scanning. That callback settles the JS Promise with the
 * decoded text or rejects it on timeout. stop and setTimeout also post their work to the UI queue
 * thread. getConstants exports the timeout code so JS can recognize a timeout rejection.
 */
package com.renterio.freego.scan;

import android.Manifest;
import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.R;
import com.renterio.freego.scan.scanview.ScanQrCodePresenter;
import com.renterio.freego.utils.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class ReactQrModuleManager extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    private static final String SCAN_TIMEOUT_KEY = "timeoutErrorCode";
    /**
     * Timeout rejections carry this number as their message text, "10000"; getConstants publishes
     * it as timeoutErrorCode for comparison in JS.
     */
    private static final int SCAN_TIMEOUT_ERROR_CODE = 10000;
    /**
     * Used as both the rejection code and the message when the camera permission is denied.
     */
    public static final String SCAN_PERMISSION_DENIED = "SCAN_PERMISSION_DENIED";

    private ScanQrCodePresenter mPresenter;

    public ReactQrModuleManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        mPresenter = ScanQrCodePresenter.getInstance(reactContext);
    }

    @Override
    public String getName() {
        return "ScanQRCodeManager";
    }

    /**
     * 开始扫描
     */
    @ReactMethod
    public void start(final Promise promise) {
        Context context = ApplicationProxy.getApplication().getBaseContext();
        new PermissionUtils.Builder()
            .activity(ApplicationProxy.currActivity)
            .noPermissionTips(context.getString(R.string.no_permission_tips_camera))
            .permission(Manifest.permission.CAMERA)
            .action(new PermissionUtils.Action() {
                @Override
                public void execute(Object data) {
                    // Scanning only starts on the granted path; the denied path rejects the
                    // promise instead and never touches the presenter.
                    startWithPermission(promise);
                }
            })
            .denied(new PermissionUtils.Action() {
                @Override
                public void execute(Object data) {
                    promise.reject(SCAN_PERMISSION_DENIED, SCAN_PERMISSION_DENIED);
                }
            })
            .code(301)
            .build()
            .requestPermission(context);
    }

    public void startWithPermission(final Promise promise) {
        //在UI线程执行
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // The callback is set before startReScan, so a decode or timeout from the new scan
                // reaches this call's promise.
                mPresenter.setScanCallback(new ScanQrCodePresenter.IScanCallback() {
                    @Override
                    public void onDecodeSucceed(String result) {
                        promise.resolve(result);
                    }

                    @Override
                    public void onScanTimeout() {
                        // Rejecting with a bare Throwable puts the timeout code in the error
                        // message, so JS compares the message against timeoutErrorCode.
                        promise.reject(new Throwable(String.valueOf(SCAN_TIMEOUT_ERROR_CODE)));
                    }
                });

                mPresenter.startReScan();
            }
        });
    }

    /**
     * 停止扫描.
     */
    @ReactMethod
    public void stop() {
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    mPresenter.stopScanAndExit();
                }
            }
        });
    }

    /**
     * 设置扫描超时
     */
    @ReactMethod
    public void setTimeout(final int duration) {
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    //此处duration单位为毫秒，修改为秒
                    mPresenter.setScanTimeoutDuration(duration / 1000);
                }
            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // React Native reads these when the module loads, so JS sees
        // ScanQRCodeManager.timeoutErrorCode as 10000.
        Map<String, Object> constants = new HashMap<>();
        constants.put(SCAN_TIMEOUT_KEY, SCAN_TIMEOUT_ERROR_CODE);
        return constants;
    }

}
