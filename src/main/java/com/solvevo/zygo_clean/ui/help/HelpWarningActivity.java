/*
 * Collects an illegal-parking report: up to 150 characters of text, an optional cropped picture
 * and a code from the scanner screen. The picture path and the code arrive through
 * onActivityResult and wait in mPic and mImei until submit. On submit, httpReport calls
 * reportError with type 3 and a null checkbox value. The flow matches the fault screen except that
 * there are no checkboxes, and the first emitted result closes the screen.
 */
package com.solvevo.zygo_clean.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.ImageUtil;
import com.norrolio.arad.utils.MessageUtils;
import com.norrolio.l2_imageselector.GlideLoader;
import com.bumptech.glide.Glide;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.ui.unlock.ScanUnlockActivity;
import com.solvevo.zygo_clean.util.Constants;

import java.util.List;

import rx.Subscriber;

public class HelpWarningActivity extends ToolBarActivity {
    @BindView(R.id.tv_help_title)
    TextView tvHelpTitle;
    @BindView(R.id.iv_help_upload)
    ImageView ivHelpUpload;
    @BindView(R.id.et_help_add_question)
    EditText etHelpAddQuestion;
    @BindView(R.id.btn_help)
    Button btnHelp;
    @BindView(R.id.ll_help_scan_QR)
    LinearLayout llHelpScanQR;
    @BindView(R.id.tv_help_limit)
    TextView tvHelpLimit;
    @BindView(R.id.tv_help_imei_code)
    TextView tvHelpImeiCode;

    /**
     * Stays null until a HELP result brings back a code, and is submitted as it is.
     */
    private String mImei;
    private String mContent;


    /**
     * Length of the question field as last measured by the watcher.
     */
    private int mSize = 0;
    private String mPic;
    /**
     * Set only when a picture path exists, so it keeps an earlier value if no new path is given.
     */
    private String mPic64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_warning);
        // Binding must follow setContentView, because the views are looked up in that layout.
        ButterKnife.bind(this);
        disableSlideBack();

        initData();
    }


    private void initData() {
        tvHelpTitle.setText("举报违停，加信用分");
        // The watcher is declared further down but is initialised with the object, so it already
        // exists when this runs.
        etHelpAddQuestion.addTextChangedListener(etWatcher);
    }

    /**
     * Single-select picker with crop and camera. Its request code 26 is what onActivityResult
     * checks.
     */
    private void clickPic() {
        ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                // 状态栏颜色
                .steepToolBarColor(getResources().getColor(R.color.black))
                // 标题的背景颜色
                .titleBgColor(getResources().getColor(R.color.black))
                // 提交按钮字体的颜色
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                // 标题颜色
                .titleTextColor(getResources().getColor(R.color.white))
                // 开启单选
                .singleSelect()
                // 开启图片裁剪功能
                .crop()
                // 拍照后存放的图片路径
                .filePath("/ImageSelector/Pictures")
                // 显示相机
                .showCamera()
                // 请求码
                .requestCode(26)
                .build();

        ImageSelector.open(this, imageConfig);
    }

    /**
     * Same upload path as the fault screen. Callers here always pass null for checkbox_val.
     */
    private void httpReport(String imei, int type, String pic_path, String checkbox_val, String introduction) {
        showProgress();
        if (!TextUtils.isEmpty(pic_path)) {
            String base64 = ImageUtil.compressImage(pic_path);
            // The PNG header is used whatever the format of the picked file.
            mPic64 = "data:image/png;base64," + base64;
        }

        APIFactory.getApiInstance().reportError(imei, type, mPic64, checkbox_val, introduction)
                .compose(RxHelper.handleResult())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                        MessageUtils.showShortToast(HelpWarningActivity.this, "提交成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(HelpWarningActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The first emitted item finishes the activity; the success toast comes
                        // afterwards from onCompleted.
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker result is handled here; the HELP result is checked separately below.
        switch (requestCode) {
            case 26:
                if (requestCode == 26 && resultCode == RESULT_OK && data != null) {
                    //返回已选择的图片数据
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    // Only the first path is used, since the picker allows one selection.
                    if (pathList.size() > 0) {
                        mPic = pathList.get(0);
                        if (!TextUtils.isEmpty(mPic)) {
                            Glide.with(this).load(mPic).into(ivHelpUpload);
                        }
                    }
                }
                break;
        }
        // HELP pairs with the scanner launch. SCAN_LOCK and MANUAL_LOCK both return the value under "code".
        // Other results keep the old mImei.
        if (requestCode == Constants.HELP) {
            if (resultCode == Constants.SCAN_LOCK) {
                mImei = data.getStringExtra("code");
            } else if (resultCode == Constants.MANUAL_LOCK) {
                mImei = data.getStringExtra("code");
            }
            if (TextUtils.isEmpty(mImei)) {
                tvHelpImeiCode.setText("重试一次 ");
            } else {
                tvHelpImeiCode.setText(mImei);
            }
        }
    }

    /**
     * Measures the whole field on every change. For example, 40 characters shows 110 remaining,
     * and an empty field shows the 150 maximum. Lengths above 150 leave the last hint unchanged.
     */
    private TextWatcher etWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mSize = etHelpAddQuestion.getText().length();
            if (mSize > 0 && mSize <= 150) {
                tvHelpLimit.setText("还可以输入" + (150 - mSize) + "个字");
            } else if (mSize == 0) {
                tvHelpLimit.setText("最多可输入150字");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Handles picker, scanner and submit clicks. Submit takes the text at click time.
     */
    @OnClick({R.id.iv_help_upload, R.id.ll_help_scan_QR, R.id.btn_help})
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_help_upload:
                clickPic();
                break;

            case R.id.ll_help_scan_QR:
                bundle = new Bundle();
                bundle.putInt("key", Constants.HELP);
                startActivityForResult(ScanUnlockActivity.class, bundle, Constants.HELP);
                break;

            case R.id.btn_help:
                mContent = etHelpAddQuestion.getText().toString();
                // Type 3 with no checkbox value; the fault screen sends type 2 with its joined
                // labels.
                httpReport(mImei, 3, mPic, null, mContent);
                break;
        }
    }

    @Override
    public String setupToolBarTitle() {
        return "客服帮助";
    }

    /**
     * Sets the back icon on the left toolbar button and sends taps to onBackPressed.
     */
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
