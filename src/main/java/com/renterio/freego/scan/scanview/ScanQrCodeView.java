/*
 * Native React view that holds the camera preview SurfaceView, the crop frame and the animated
 * scan line, and forwards surface callbacks to the shared ScanQrCodePresenter. On construction it
 * attaches itself to the presenter, sizes the scan-line travel from drawable heights and opens the
 * camera. After 800 ms it clears the SurfaceView background through a Handler message. It maps the
 * on-screen crop frame into camera preview pixels for the decoder and sends events to JavaScript
 * under the name topChange.
 */
package com.renterio.freego.scan.scanview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.renterio.freego.R;
import com.renterio.freego.scan.qrcode.QrManager;

import io.reactivex.subjects.BehaviorSubject;

public class ScanQrCodeView extends FrameLayout implements ScanQrCodeContract.View<ScanQrCodePresenter> , SurfaceHolder.Callback {
    private ScanQrCodePresenter mPresenter;
    private SurfaceView mScanPreview = null;
    private View mScanCropView;
    private ImageView mScanLineView;

    public ScanQrCodeView(@NonNull ThemedReactContext reactContext) {
        super(reactContext);
        // The presenter is a singleton, so the most recently constructed view replaces any earlier
        // one as its target.
        mPresenter = ScanQrCodePresenter.getInstance(reactContext);
        mPresenter.setView(this);
        View view = LayoutInflater.from(reactContext).inflate(R.layout.rn_qrcode, this);
        mScanPreview = (SurfaceView) view.findViewById(R.id.id_scan_qr_preview);
        mScanCropView = view.findViewById(R.id.id_scan_qr_crop_layout);
        // Surface creation and destruction are routed to the presenter, which starts preview once
        // a surface exists.
        addSurfaceCallback();
        mScanLineView = (ImageView) view.findViewById(R.id.id_scan_qr_line);
        //扫描线运动的距离与扫描框高度比例
        float ratio = (float) mScanLineView.getDrawable().getIntrinsicHeight() / (float) mScanCropView.getBackground().getIntrinsicHeight();
        // For example, a 20 px line drawable over a 400 px frame background gives ratio 0.05, so
        // the line travels 0.95 of the parent height.
        mPresenter.initScanLineAnimation(ratio);
        mPresenter.start();
        // Posts message 0 after 800 ms; handleMessage turns it into setSurfaceViewBackground.
        handler.postDelayed(new Runnable() {
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 800);
    }
    /**
     * Delivers a topChange event carrying type and carno to the JS component registered under this
     * view's id.
     */
    public void onReceiveNativeEvent(String type, String carno) {
        WritableMap event = Arguments.createMap();
        event.putString("type", type);
        event.putString("carno", carno);
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "topChange", event);
    }
    /**
     * Same event name and target as onReceiveNativeEvent, but carries only the type field.
     */
    public void onReceiveNativeEventForTorch(String staate) {
        WritableMap event = Arguments.createMap();
        event.putString("type", staate);
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "topChange", event);
    }
    @Override
    public void stopScanAnimation() {
        // Cancels the running animation, then detaches it, so the next startAnimation begins
        // fresh.
        Animation scanAnimation = mScanLineView.getAnimation();
        if (scanAnimation != null) {
            scanAnimation.cancel();
        }
        mScanLineView.clearAnimation();
    }
    @Override
    public void startScanAnimation(TranslateAnimation scanAnimation) {
        mScanLineView.clearAnimation();
        mScanLineView.startAnimation(scanAnimation);
    }
    @Override
    public SurfaceHolder getSurfaceHolder() {
        return mScanPreview.getHolder();
    }
    @Override
    public void addSurfaceCallback() {
        mScanPreview.getHolder().addCallback(this);
    }
    @Override
    public void removeSurfaceCallback() {
        mScanPreview.getHolder().removeCallback(this);
    }
    @Override
    public Rect getPreviewCropRect(QrManager.PreviewParams param) {
        // Mutates the caller's layout params so their width is at least the camera width, then
        // computes the crop from the camera size alone.
        if (param.mLayoutParams.width < param.mCameraWidth) {
            param.mLayoutParams.width = param.mCameraWidth;
        }
        return getCrop(param.mCameraWidth, param.mCameraHeight);
    }
    @Override
    public Activity getActivity() {
        // Always returns null, so no Activity is available from this view.
        return null;
    }
    public LifecycleTransformer getDestroyEvent() {
        // A new BehaviorSubject is created on every call and is not kept by this view.
        return RxLifecycle.bindUntilEvent(BehaviorSubject.create(), ActivityEvent.DESTROY);
    }
    private Rect getCrop(int previewWidth, int previewHeight) {
        int left, top, width, height;
        int[] location = new int[2];
        int[] locationSurfaceView = new int[2];
        mScanCropView.getLocationInWindow(location);  //扫描框在整个页面中的位置
        mScanPreview.getLocationInWindow(locationSurfaceView); //SurfaceView在整个页面中的位置
        int cropLeft = location[0] - locationSurfaceView[0]; //扫描框在SurfaceView中的位置
        int cropTop = location[1] - locationSurfaceView[1];
        int cropWidth = mScanCropView.getWidth();
        int cropHeight = mScanCropView.getHeight();
        int viewWidth = mScanPreview.getWidth();
        int viewHeight = mScanPreview.getHeight();
        // 以下计算出扫描框在摄像头宽度的像素位置
        left = cropLeft * previewWidth / viewWidth;
        top = cropTop * previewHeight / viewHeight;
        width = cropWidth * previewWidth / viewWidth;
        height = cropHeight * previewHeight / viewHeight;
        //向外扩展扫描区域，扩展量不超过到各边的距离及40dp
        int unit = previewWidth - left - width;
        int min = left;
        if (top < min) {
            min = top;
        }
        if (unit < min) {
            min = unit;
        }
        unit = previewHeight - top - height;
        if (unit < min) {
            min = unit;
        }
        int spaceToCrop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        if (min > spaceToCrop) {
            min = spaceToCrop;
        }
        // Growing all four sides by the same margin keeps the rectangle inside the preview
        // whenever every edge distance was non-negative.
        return new Rect(left - min, top - min, left + width + min, top + height + min);
    }
    public void surfaceCreated(SurfaceHolder holder) {
        mPresenter.onSurfaceCreated(holder);
    }
    /**
     * Size and format changes are not forwarded to the presenter.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    public void surfaceDestroyed(SurfaceHolder holder) {
       mPresenter.onSurfaceDestroyed();

    }
    /**
     * 开始或停止动画
     * @param start true开始动画，false停止动画
     */
    public void startOrStopAnimation(boolean start) {
        mPresenter.startOrStopAnimation(start);
    }
    /**
     * Bound to the looper of the thread that constructs the view; only message 0 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setSurfaceViewBackground();
                    break;
            }
        }
    };

    //使surfaceview 透明
    public void  setSurfaceViewBackground(){
        if (mScanPreview!=null){
            // Fully transparent, so the SurfaceView no longer paints an opaque background over its
            // surface.
            mScanPreview.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }
}
