/*
 * Runs a QR scan through one shared presenter. It opens the camera off the main thread, starts
 * preview and decoding through QrManager, loops a scan-line animation on the attached view, and
 * runs a countdown that reports a timeout. Decoded text arrives through DecoderCallback and is
 * re-posted to the React UI queue thread. An empty result restarts the scan; any other result
 * stops it and goes to the registered IScanCallback. The view's surface events gate the first
 * start, and setView must be called before any method that uses mView without a null check.
 */
package com.renterio.freego.scan.scanview;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.facebook.react.bridge.ReactContext;
import com.renterio.freego.scan.qrcode.QrManager;
import com.renterio.freego.scan.rxandroid.CommonFlowableObserver;
import com.renterio.freego.scan.rxandroid.CommonSingleObserver;
import com.renterio.freego.utils.LogUtil;

import io.reactivex.annotations.NonNull;

import java.util.concurrent.TimeUnit;

public class ScanQrCodePresenter extends ScanQrCodeContract.Presenter {
    private ReactContext reactContext;
    /**
     * Single process-wide instance: the ReactContext given on first creation is kept for every
     * later caller, and each new view replaces mView through setView.
     */
    private static ScanQrCodePresenter instance=null;
    private QrManager mQrManager;
    private ScanQrCodeContract.View mView;
    private DecoderCallback mDecoderCallback;
    /**
     * Set on surface creation and cleared on destruction, so a repeated surfaceCreated cannot
     * start preview twice.
     */
    private boolean isHasSurface;
    private TranslateAnimation mScanAnimation;
    private static final int SCAN_ANIMATION_DURATION =3000;
    private static final int REFRESH_FLASH_LIGHT_DELAY =500;
    private ScanObserver mScanObserver;
    /**
     * Countdown length in seconds; zero or a negative value makes startScanTimer start no timer,
     * so no timeout ever fires.
     */
    private int mScanTimeout=20;
    private IScanCallback mScanCallback ;
    private ScanQrCodePresenter(ReactContext context) {
        this.reactContext = context;
        mQrManager = new QrManager(context);
        mDecoderCallback = new DecoderCallback();
    }
    public void setView(ScanQrCodeContract.View mView) {
        this.mView = mView;
    }
    /**
     * Synchronized so concurrent first calls cannot create two presenters; later calls ignore
     * their argument.
     */
    public static synchronized ScanQrCodePresenter getInstance(ReactContext reactContext){
        if (instance==null){
            instance=new   ScanQrCodePresenter(reactContext);
        }
        return  instance;
        }
    //打开相机
    private void openCameraDriver(){
        // Runs openCamera on the io scheduler and delivers its boolean to CommonSingleObserver on
        // the main thread; this method does not use the result itself.
        io.reactivex.Single.just(true)
                .map(new io.reactivex.functions.Function<Boolean,Boolean>() {
                    @Override
                    public Boolean apply(@NonNull Boolean aBoolean) throws Exception {
                        return mQrManager.openCamera();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver());

    }
    @Override
    public void initScanLineAnimation(float ratio) {
        // The line moves only vertically, from the parent's top to (1 - ratio) of the parent's
        // height; for example, ratio 0.05 gives a travel of 0.95 of the parent height over 3 s.
        mScanAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f - ratio);
        mScanAnimation.setDuration(SCAN_ANIMATION_DURATION);
        //循环时，无限循环(重复次数)
        mScanAnimation.setRepeatCount(-1);
        mScanAnimation.setRepeatMode(Animation.RESTART);
    }
    //开始播放扫描动画
    private  void   startScanAnimation(){
        // Any running animation is stopped first, so the line restarts from its start position.
        if (mView != null) {
            mView.stopScanAnimation();
            mView.startScanAnimation(mScanAnimation);
        }
    }
    //停止扫描
    public void stopScan() {
        // Requires an attached view, since mView is used here without a null check.
        mView.stopScanAnimation();
        mQrManager.stopPreview(true);
        cancelTimeObserver();
    }
    public void startReScan() {
        if (mView!= null)
        {
            // Does nothing without a view. The timer started below is cancelled and restarted by
            // startScanAndPreview, so the countdown runs from that later call.
            openCameraDriver();
            startScanAnimation();
            startScanTimer(mScanTimeout);
            mQrManager.previewAndDecode(mDecoderCallback);
            startScanAndPreview(mView.getSurfaceHolder());
        }
    }
    /**
     * 打开闪光灯
     */
    public boolean turnOnLight() {
       return mQrManager.turnOnFlashlight();
    }
    /**
     * 关闭闪光灯
     */
    public boolean turnOffLight() {
        return    mQrManager.turnOffFlashlight();
    }
    @Override
    public    void    onSurfaceDestroyed(){
        isHasSurface = false;
    }
    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        // Only the first creation after a destroy starts animation and preview.
        if (!isHasSurface) {
            isHasSurface = true;
            startScanAnimation();
            startScanAndPreview(holder);
        }
    }
    @Override
    public void initFlashlight(boolean turnOnFlashlight) {
        // Passing false does nothing, so this method never turns the light off; true switches it
        // on after a 500 ms delay on the main thread.
        if (turnOnFlashlight) {
          io.reactivex.Observable.timer(REFRESH_FLASH_LIGHT_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        turnOnLight();
                    }
                });
        }
    }
    @Override
    public   void   stopScanAndExit(){
        // Runs on the React UI queue thread, where decode results are also posted. Because the
        // callback is cleared first, a result handled after this runnable reaches no listener.
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                mScanCallback=null;
                mQrManager.stopPreview(true);
                cancelTimeObserver();
            }
        });
    }
    /**
     * 开始或停止动画
     * @param start true开始动画，false停止动画
     */
    void   startOrStopAnimation(boolean start){
        if (start){
             startScanAnimation();
         }else{
            // The stop path requires an attached view.
            mView.stopScanAnimation();
         }
        }
    //开始预览与扫描
    private void startScanAndPreview(SurfaceHolder surfaceHolder) {
        // Restarts the countdown, then lets QrManager open the camera on the given surface and
        // decode into mDecoderCallback.
        startScanTimer(mScanTimeout);
        mQrManager.openCameraAndScan(surfaceHolder, mDecoderCallback);
    }
    private void cancelTimeObserver() {
        if (mScanObserver != null) {
            if (!mScanObserver.isDisposed()) {
                mScanObserver.dispose();
            }
        }
    }
    /**
     * Emits remainingTime - n for n = 1..remainingTime once per second starting after one second;
     * with 20 it emits 19, 18, ..., 0, and 0 triggers the timeout at 20 s.
     */
    private void startScanTimer(final  int remainingTime) {
        // Any earlier countdown is disposed first, so only one timer can report a timeout.
        cancelTimeObserver();
        if(remainingTime > 0) {
            mScanObserver = new ScanObserver();
            io.reactivex.Flowable.intervalRange(1, remainingTime, 1, 1, TimeUnit.SECONDS)
                    .map(new io.reactivex.functions.Function<Long, Long>() {
                        @Override
                        public Long apply(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                            return remainingTime - aLong;
                        }
                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(mScanObserver);
        }
    }
    private void onScanQrCodeSucceed(String result) {
        LogUtil. d("scan result ==" + result);
        mView.stopScanAnimation();
        cancelTimeObserver();
        // An empty result restarts camera, animation, timer and decoding instead of reporting
        // anything. A non-empty result stops preview and timer, then reports once to the callback
        // if one is set.
        if (TextUtils.isEmpty(result)) {
            startReScan();
        } else {
            stopScan();
            if(mScanCallback != null) {
                mScanCallback.onDecodeSucceed(result);
            }
        }
    }
    public void setScanCallback(IScanCallback mScanCallback) {
        this.mScanCallback = mScanCallback;
    }
    public interface IScanCallback {
        void onDecodeSucceed(String result);
        void onScanTimeout();
    }

    public void start() {
        openCameraDriver();
    }
    /**
     * Countdown observer; only a value at or below 0 ends the scan.
     */
    private class ScanObserver extends CommonFlowableObserver<Long> {
        @Override
        public void onNext(Long remaining) {
            super.onNext(remaining);
            if (remaining.intValue() <= 0) {
                onScanTimeout();
            }
        }
    }
    private  void onScanTimeout(){
        // Passes false to stopPreview, whereas stopScan and stopScanAndExit pass true. It then
        // stops the animation and tells the callback, if one is set.
        mQrManager.stopPreview(false);
        mView.stopScanAnimation();
        if (mScanCallback != null) {
            mScanCallback.onScanTimeout();
        }
    }
    public void   setScanTimeoutDuration(int duration){
        // Takes effect the next time a timer starts; a running countdown keeps its old length.
        mScanTimeout = duration;
    }
    private    class  DecoderCallback implements QrManager.QrDecoderCallback {
        @Override
        public void onDecodeSucceed(final String result) {
            // The result is re-posted to the React UI queue thread, so result handling and
            // stopScanAndExit run on the same thread.
            reactContext.runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    onScanQrCodeSucceed(result);
                }
            });
        }
        @Override
        public Rect getPreviewCropRect(QrManager.PreviewParams param) {
            // The crop rectangle, in camera pixels, comes from the view; this requires an attached
            // view.
            return mView.getPreviewCropRect(param);
        }
        @Override
        public void onPreviewReady() {
        }
    }
}
