/*
 * Runs a scan session on top of CameraManager and the shared QrDecoder using RxJava.
 * openCameraAndScan opens the camera and sizes the preview on an io thread. Then, on the main
 * thread, it asks the QrDecoderCallback for a crop rectangle and starts preview and decoding.
 * Frames are requested one at a time; QrPreviewCallback hands each to decode, which decodes on an
 * io thread and, back on the main thread, either reports the text and stops preview or requests
 * the next frame. mDecodeCallback acts as the shared switch: stopPreview clears it, and later
 * frames and results are then dropped.
 */
package com.renterio.freego.scan.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.renterio.freego.scan.camera.CameraManager;
import com.renterio.freego.scan.rxandroid.CommonSingleObserver;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.lang.ref.WeakReference;

/**
 * 功能说明：二维码的扫描管理器
 */

public class QrManager {
    private CameraManager mCameraManager;
    private QrDecoder mQrDecoder;

    /**
     * Set by openCameraAndScan and previewAndDecode and cleared by stopPreview; decode checks it
     * before every frame and again before reporting a result.
     */
    private QrDecoderCallback mDecodeCallback;
    /**
     * One callback per manager, reused for every one-shot frame request.
     */
    private QrPreviewCallback mPreviewCallback;

    // 扫描的区域
    private Rect mCropRect;

    public QrManager(Context context) {
        mCameraManager = new CameraManager(context);
        mQrDecoder = QrDecoder.getInstance();
        mPreviewCallback = new QrPreviewCallback(this);
    }

    /**
     * 功能说明：打开相机并预览
     */
    private PreviewParams getPreviewParams(SurfaceHolder holder) {
        // A missing holder fails fast with IllegalStateException, which the chain in
        // openCameraAndScan delivers to onError.
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }

        PreviewParams params = null;
        try {
            // 打开驱动并预览 这里的targetSurfaceViewDimensions就是预览窗口的大小
            Point targetSurfaceViewDimensions = mCameraManager.openDriverPreview(holder);
            // 设置指相机预览和窗口的大小
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(targetSurfaceViewDimensions.x,
                    targetSurfaceViewDimensions.y, Gravity.CENTER);
            // 将预览大小方向与相机大小作对比，是因为可能由于预览图片旋转，surfaceView的buffer大小在预览中有变动
            Point point = mCameraManager.getCameraResolution();
            // Camera width takes the resolution's y and camera height its x, so the axes are
            // swapped relative to getCameraResolution.
            params = new PreviewParams(lp, point.y, point.x);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // A null return is rejected by RxJava 2's map, so openCameraAndScan ends in onError
        // without asking for a crop rectangle.
        return params;
    }

    /**
     * 功能说明：打开相机
     */
    public boolean openCamera() {
        boolean cameraExist = true;
        // An already open camera counts as success without reopening; IOException and
        // RuntimeException from openDriver are reported and turned into false.
        if (!mCameraManager.isOpen()) {
            try {
                //打开相机
                mCameraManager.openDriver();
            } catch (IOException ioe) {
                cameraExist = false;
                NonFatalException.report(ioe);
            } catch (RuntimeException e) {
                cameraExist = false;
                NonFatalException.report(e);
            }
            return cameraExist;
        }
        return cameraExist;
    }


    /**
     * 功能说明：二维码的预览和解码
     */
    public void previewAndDecode(final QrDecoderCallback decodeCallback) {
        // Opening runs on an io thread; starting preview and the first frame request happen on the
        // main thread afterwards, whatever boolean openCamera returned.
        mDecodeCallback = decodeCallback;
        // 1.开启预览
        Single.just(true).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(@NonNull Boolean aBoolean) throws Exception {
                return openCamera();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        super.onSuccess(aBoolean);
                        // startPreview does nothing without an open camera, and the frame request
                        // is then dropped as well.
                        mCameraManager.startPreview();
                        // 不断获取下一帧图片用以解码
                        requestPreviewFrame();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 功能说明：打开相机并且预览
     */
    public void openCameraAndScan(final SurfaceHolder holder, QrDecoderCallback decodeCallback) {
        // The steps run in order on one io thread (open, attach the holder, then configure and
        // size the preview) because openDriverPreview needs the opened camera.
        mDecodeCallback = decodeCallback;
        //打开相机，在后台线程设置预览界面并计算预览参数
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return openCamera();
            }
        }).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(@NonNull Boolean aBoolean) throws Exception {
                mCameraManager.setPreviewDisplay(holder);
                return aBoolean;
            }
        }).map(new Function<Boolean, PreviewParams>() {
            @Override
            public PreviewParams apply(@NonNull Boolean aBoolean) throws Exception {
                return getPreviewParams(holder);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<PreviewParams, Rect>() {
                    @Override
                    public Rect apply(@NonNull PreviewParams previewParams) throws Exception {
                        if (mDecodeCallback != null) {
                            // Fired on the main thread before the crop rectangle is requested.
                            mDecodeCallback.onPreviewReady();
                        }
                        // A null rectangle, including when no callback is set, is rejected by
                        // RxJava 2's map, so the chain ends in onError without starting preview.
                        return mDecodeCallback != null ? mDecodeCallback.getPreviewCropRect(previewParams) : null;
                    }
                })
                .subscribe(new CommonSingleObserver<Rect>() {
                    @Override
                    public void onSuccess(Rect rect) {
                        super.onSuccess(rect);
                        if (rect != null) {
                            updateCropRect(rect);
                            // previewAndDecode calls openCamera again, which returns true at once
                            // because the camera is already open.
                            previewAndDecode(mDecodeCallback);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void stopPreview(boolean closeFlash) {
        // Clearing the callback first makes results still in flight fall through to
        // requestPreviewFrame, which CameraManager ignores once preview has stopped.
        mDecodeCallback = null;
        mCameraManager.stopPreview();
        // When the flag is true the camera is also released on an io thread, and the next
        // openCamera has to open it again.
        if (closeFlash) {
            // 在后台线程关闭相机驱动
            Single.just(true).map(new Function<Boolean, Boolean>() {
                @Override
                public Boolean apply(@NonNull Boolean aBoolean) throws Exception {
                    closeCameraDriver();
                    return true;
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    private void requestPreviewFrame() {
        mCameraManager.requestPreviewFrame(mPreviewCallback);
    }


    private void closeCameraDriver() {
        mCameraManager.closeDriver();
    }


    private void updateCropRect(Rect rect) {
        mCropRect = rect;
    }

    public static class PreviewParams {
        public ViewGroup.LayoutParams mLayoutParams;
        public int mCameraWidth, mCameraHeight;

        public PreviewParams(ViewGroup.LayoutParams layoutParams, int cameraWidth, int cameraHeight) {
            mLayoutParams = layoutParams;
            mCameraWidth = cameraWidth;
            mCameraHeight = cameraHeight;
        }
    }

    /**
     * All three methods are called on the main thread from the chains in this class.
     */
    public interface QrDecoderCallback {
        //相机相关调用已经结束，UI可以做裁剪矩形框调整
        void onPreviewReady();

        void onDecodeSucceed(String result);

        // 取scannerView
        Rect getPreviewCropRect(PreviewParams params);
    }

    /**
     * Changes only the flash mode and leaves preview running; false means there is no camera or
     * the camera raised an error.
     */
    public boolean turnOnFlashlight() {
        return mCameraManager.openFlashForCapture();
    }

    public boolean turnOffFlashlight() {
        return mCameraManager.closeFlashForCapture();
    }


    private static class QrPreviewCallback implements Camera.PreviewCallback {
        /**
         * The weak reference keeps the camera's callback from holding the manager alive; once the
         * manager is collected, frames are ignored.
         */
        private WeakReference<QrManager> mManager;

        public QrPreviewCallback(QrManager manager) {
            mManager = new WeakReference<QrManager>(manager);
        }

        /**
         * 图片解码
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mManager != null && mManager.get() != null) {
                try {
                    // Any exception here is dropped, including a NullPointerException from decode
                    // when getPreviewSize returns null, and in that case no next frame is
                    // requested.
                    mManager.get().decode(data);
                } catch (Exception e) {
                    //忽略解码过程中出现的异常
                }
            }
        }
    }




    //解码
    private void decode(byte[] data) {
        // Without a callback the frame is discarded and no further frame is requested, which ends
        // the loop after stopPreview.
        if (mDecodeCallback == null) {
            return;
        }

        //封装我们的解码参数
        int previewWidth = mCameraManager.getPreviewSize().width;
        // The preview size is read on the camera's callback thread before the decoding work moves
        // to an io thread.
        int previewHeight = mCameraManager.getPreviewSize().height;
        final QrDecoder.DecodeParams params = new QrDecoder.DecodeParams(data, previewWidth, previewHeight, mCropRect);

        // Decoding runs on an io thread, and handling returns to the main thread, where the
        // callback is checked again because stopPreview may have cleared it in the meantime.
        Single.just(params)
                .map(new Function<QrDecoder.DecodeParams, Result>() {
                    @Override
                    public Result apply(@NonNull QrDecoder.DecodeParams decodeParams) throws Exception {
                        // A null Result from QrDecoder is rejected by RxJava 2's map, so a frame
                        // with no code reaches onError rather than onSuccess.
                        return mQrDecoder.decode(params);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        super.onSuccess(result);
                        if (result == null || mDecodeCallback == null) {
                            // 解码失败 需要获取新的图片再次解码
                            requestPreviewFrame();
                        } else {
                            // 解码成功 结束预览状态
                            mDecodeCallback.onDecodeSucceed(result.getText());
                            // After a success, preview stops but the camera stays open, so a later
                            // previewAndDecode can restart without reopening it.
                            stopPreview(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors, including frames without a code and crops that do not fit,
                        // request the next frame so scanning continues.
                        requestPreviewFrame();
                    }
                });
    }
}
