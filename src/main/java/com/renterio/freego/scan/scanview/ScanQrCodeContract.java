/*
 * Splits a QR scan screen between a presenter that controls camera, flashlight, scan timer and
 * scan-line animation, and a view that supplies the preview surface, the crop rectangle in camera
 * pixels and the animation target. Presenter methods are package-private abstract, so
 * implementations must live in this package.
 */
package com.renterio.freego.scan.scanview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.animation.TranslateAnimation;

import com.renterio.freego.scan.qrcode.QrManager;

public interface ScanQrCodeContract {
    abstract class Presenter {
        abstract void initFlashlight(boolean firstInit);
        abstract void stopScanAndExit();
        abstract void stopScan();
        abstract void startReScan();
        abstract void onSurfaceDestroyed();
        abstract void onSurfaceCreated(SurfaceHolder holder);
        abstract void startOrStopAnimation(boolean start);
        abstract void initScanLineAnimation(float ratio);
    }
    interface View<T> {
        void stopScanAnimation();
        void startScanAnimation(TranslateAnimation translateAnimation);
        SurfaceHolder getSurfaceHolder();
        Rect getPreviewCropRect(QrManager.PreviewParams layoutParams);
        void removeSurfaceCallback();
        void addSurfaceCallback();
        Activity getActivity();
    }
}
