/*
 * Registers ScanQrCodeView as the native view "ScanQRCodeView" for React Native and maps its
 * animating prop to the view's startOrStopAnimation call.
 */
package com.renterio.freego.scan;

import android.support.annotation.Nullable;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.renterio.freego.scan.scanview.ScanQrCodeView;

public class ReactQrViewManager extends ViewGroupManager<ScanQrCodeView> {

    /**
     * Keeps only the most recently created view, since each createViewInstance overwrites it.
     */
    private ScanQrCodeView mScanQrCodeView;

    @Override
    public String getName() {
        return "ScanQRCodeView";
    }

    @Override
    protected ScanQrCodeView createViewInstance(ThemedReactContext reactContext) {
        mScanQrCodeView = new ScanQrCodeView(reactContext);
        return mScanQrCodeView;
    }

    @ReactProp(name = "animating")
    public void startOrStopAniamtion(ScanQrCodeView view, @Nullable boolean animating) {
        view.startOrStopAnimation(animating);
    }
}
