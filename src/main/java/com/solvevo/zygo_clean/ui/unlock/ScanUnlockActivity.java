/*
 * Unlocks a bike from a scanned QR code or a typed bike number, or, when key is HELP, just hands
 * the number back to the calling screen. The camera scan starts once the SurfaceView's surface
 * exists and restarts on resume. It stops on pause and after each decode. A decoded text that is
 * not recognised as this app's QR code restarts scanning. A valid code is either returned with
 * SCAN_LOCK or sent to scanUnlock. A failed scan unlock also restarts scanning, while a failed
 * manual unlock leaves the user on the screen.
 */
package com.solvevo.zygo_clean.ui.unlock;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.renterio.freego.scan.qrcode.QrManager;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.UserUse;
import com.solvevo.zygo_clean.util.Constants;
import com.solvevo.zygo_clean.util.ScanUtil;

import rx.Subscriber;

/**
 * 扫码或输入车辆编号：key 0 开锁用车，key 3 把编号返回给上报页面
 */
public class ScanUnlockActivity extends ToolBarActivity implements SurfaceHolder.Callback, QrManager.QrDecoderCallback {
    /** 开锁接口的 type：扫码 / 手动输入编号 */
    static final String TYPE_SCAN = "1";
    /**
     * Manual entry sends TYPE_MANUAL, and onError uses the type to decide whether to restart the
     * camera scan.
     */
    static final String TYPE_MANUAL = "2";
    EditText etCode;
    /**
     * Defaults to 0 when the intent has no "key" extra. Any value other than HELP goes to
     * unlocking.
     */
    private int mKey;
    private QrManager mQrManager;
    /**
     * Non-null only while the surface exists. onResume uses it to tell whether the camera can be
     * opened yet.
     */
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKey = getIntent().getIntExtra("key", 0);
        setContentView(R.layout.activity_scan_unlock);
        etCode = (EditText) findViewById(R.id.et_scan_unlock_code);
        mQrManager = new QrManager(this);
        ((SurfaceView) findViewById(R.id.sv_scan_unlock)).getHolder().addCallback(this);
        findViewById(R.id.btn_scan_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    MessageUtils.showShortToast(ScanUnlockActivity.this, "请输入车辆编号");
                } else if (mKey == Constants.HELP) {
                    setResult(Constants.MANUAL_LOCK, new Intent().putExtra("code", code));
                    finish();
                } else {
                    httpUnlock(TYPE_MANUAL, code);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the surface usually does not exist yet, so the first scan starts in
        // surfaceCreated instead.
        if (mHolder != null) {
            mQrManager.openCameraAndScan(mHolder, this);
        }
    }

    @Override
    protected void onPause() {
        // Stops the preview before the activity pauses, so the camera is released while the screen
        // is in the background.
        mQrManager.stopPreview(true);
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stored so that onResume can reopen the camera on this surface after a pause.
        mHolder = holder;
        mQrManager.openCameraAndScan(holder, this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder stops onResume from trying to open the camera on a surface that is
        // gone.
        mHolder = null;
    }

    @Override
    public void onPreviewReady() {
    }

    @Override
    public Rect getPreviewCropRect(QrManager.PreviewParams params) {
        // Decodes the whole camera frame, from (0,0) to the camera's full width and height, rather
        // than a smaller scan window.
        return new Rect(0, 0, params.mCameraWidth, params.mCameraHeight);
    }

    /** 二维码内容为 app 的网址，车辆编号取参数 no，没有则取最后一段路径 */
    @Override
    public void onDecodeSucceed(String result) {
        // Text that ScanUtil does not accept is ignored and scanning resumes, so an unrelated QR
        // code does not end the scan.
        if (!ScanUtil.isAppQrcCode(this, result)) {
            rescan();
            return;
        }
        Uri uri = Uri.parse(result);
        // A "no" query parameter takes precedence. Without it, the URI's last path segment is
        // used, which may be null if the URI has no path.
        String code = uri.getQueryParameter("no") != null ? uri.getQueryParameter("no") : uri.getLastPathSegment();
        if (mKey == Constants.HELP) {
            // SCAN_LOCK tells the caller the number came from a scan rather than manual entry.
            setResult(Constants.SCAN_LOCK, new Intent().putExtra("code", code));
            finish();
        } else {
            httpUnlock(TYPE_SCAN, code);
        }
    }

    /** 解码成功后扫描器会停止预览，待其停止后再继续扫描 */
    private void rescan() {
        etCode.post(new Runnable() {
            @Override
            public void run() {
                mQrManager.previewAndDecode(ScanUnlockActivity.this);
            }
        });
    }

    /**
     * type is final because onError needs it to decide whether to resume scanning.
     */
    private void httpUnlock(final String type, String code) {
        showProgress();
        APIFactory.getApiInstance().scanUnlock(type, code)
                .compose(RxHelper.<UserUse>handleResult())
                .subscribe(new Subscriber<UserUse>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(ScanUnlockActivity.this, e.getMessage());
                        // Only a scan-triggered failure restarts the camera. After a failed manual
                        // entry the typed number stays in the field so it can be corrected.
                        if (type.equals(TYPE_SCAN)) {
                            rescan();
                        }
                    }

                    @Override
                    public void onNext(UserUse userUse) {
                        // The unlock result is passed to UnlockingActivity.unlocked before this
                        // screen closes.
                        UnlockingActivity.unlocked(userUse);
                        finish();
                    }
                });
    }

    @Override
    public String setupToolBarTitle() {
        // The title follows the mode set from the intent: entering a bike number in HELP mode,
        // unlocking otherwise.
        return mKey == Constants.HELP ? "车辆编号" : "开锁用车";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        ((ImageView) leftButton).setImageResource(R.drawable.icon_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return true;
    }
}
