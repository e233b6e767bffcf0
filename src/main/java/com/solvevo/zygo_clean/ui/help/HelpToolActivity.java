/*
 * Collects a vehicle fault report and sends it. The user ticks checkbox labels, types up to 150
 * characters, may pick one cropped picture and gets a code from the scanner screen. The picture
 * path and the code arrive separately through onActivityResult and are held in mPic and mImei
 * until the submit button is clicked. On submit, onClick reads the text and the checkboxes and
 * passes everything to httpReport, which calls reportError with type 2. A text watcher keeps the
 * remaining-characters hint in step with the question field, and the first result the request
 * emits closes the screen.
 */
package com.solvevo.zygo_clean.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Every view field below is null until ButterKnife.bind runs in onCreate, so nothing may touch
 * them earlier.
 */
public class HelpToolActivity extends ToolBarActivity {
    @BindView(R.id.tv_help_title)
    TextView tvHelpTitle;
    @BindView(R.id.tv_help_imei_code)
    TextView tvHelpImeiCode;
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

    /**
     * Set only by a HELP result carrying SCAN_LOCK or MANUAL_LOCK. If no code was ever returned,
     * it is still null when submitted.
     */
    private String mImei;
    /**
     * Snapshot of the question text, taken at submit time rather than kept live.
     */
    private String mContent;


    /**
     * Last measured length of the question field, written by the watcher.
     */
    private int mSize = 0;

    @BindView(R.id.cb_help_tool_1)
    CheckBox cbHelpTool1;
    @BindView(R.id.cb_help_tool_2)
    CheckBox cbHelpTool2;
    @BindView(R.id.cb_help_tool_3)
    CheckBox cbHelpTool3;
    @BindView(R.id.cb_help_tool_4)
    CheckBox cbHelpTool4;
    @BindView(R.id.cb_help_tool_5)
    CheckBox cbHelpTool5;
    @BindView(R.id.cb_help_tool_6)
    CheckBox cbHelpTool6;
    @BindView(R.id.cb_help_tool_7)
    CheckBox cbHelpTool7;
    @BindView(R.id.cb_help_tool_8)
    CheckBox cbHelpTool8;

    /**
     * Comma-joined labels of the checked boxes, rebuilt by getCheckState on every submit. It is
     * null when no box is checked.
     */
    private String mCheckbox_val;
    /**
     * Path of the first picture from the last successful pick; a later pick replaces it.
     */
    private String mPic;
    /**
     * Data URI built from mPic inside httpReport. It is assigned only when a path is present;
     * otherwise it keeps whatever it held before.
     */
    private String mPic64;

    /**
     * Reads the field's full length instead of the callback counts, so typing, pasting and
     * deleting give the same hint. For example, 12 characters shows 150 - 12 = 138 remaining. A
     * length above 150 matches neither branch and leaves the previous hint in place.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because binding looks the views up
        // inside it.
        setContentView(R.layout.activity_help_tool);

        ButterKnife.bind(this);
        disableSlideBack();

        initData();
    }

    private void initData() {
        tvHelpTitle.setText("发现车辆故障");
        // The listener is attached only after binding, since etHelpAddQuestion is null before
        // that.
        etHelpAddQuestion.addTextChangedListener(etWatcher);
    }

    /**
     * Opens the single-select picker with crop and camera enabled. Request code 26 is the value
     * onActivityResult matches to read the picked path.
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
     * Checks the eight boxes in the fixed order 1 to 8, so the joined string follows box number,
     * not the order in which boxes were ticked.
     */
    private void getCheckState() {
        List<String> list = new ArrayList<>();
        if (cbHelpTool1.isChecked()) {
            list.add(cbHelpTool1.getText().toString());
        }
        if (cbHelpTool2.isChecked()) {
            list.add(cbHelpTool2.getText().toString());
        }
        if (cbHelpTool3.isChecked()) {
            list.add(cbHelpTool3.getText().toString());
        }
        if (cbHelpTool4.isChecked()) {
            list.add(cbHelpTool4.getText().toString());
        }
        if (cbHelpTool5.isChecked()) {
            list.add(cbHelpTool5.getText().toString());
        }
        if (cbHelpTool6.isChecked()) {
            list.add(cbHelpTool6.getText().toString());
        }
        if (cbHelpTool7.isChecked()) {
            list.add(cbHelpTool7.getText().toString());
        }
        if (cbHelpTool8.isChecked()) {
            list.add(cbHelpTool8.getText().toString());
        }

        // 拼接成逗号分隔的字符串，每次提交重新生成
        mCheckbox_val = list.isEmpty() ? null : "";
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                mCheckbox_val += list.get(i);
            } else {
                mCheckbox_val += list.get(i) + ",";
            }
        }
    }

    /**
     * Shows progress, turns an optional picture path into a data URI, then calls reportError. The
     * imei, type, checkbox value and text are passed through unchanged. hideProgress runs in both
     * onCompleted and onError, so the spinner clears on either outcome.
     */
    private void httpReport(String imei, int type, String pic_path, String checkbox_val, String introduction) {
        showProgress();
        if (!TextUtils.isEmpty(pic_path)) {
            String base64 = ImageUtil.compressImage(pic_path);
            // The prefix is always the PNG header, whatever the format of the source file.
            mPic64 = "data:image/png;base64," + base64;
        }

        APIFactory.getApiInstance().reportError(imei, type, mPic64, checkbox_val, introduction)
                .compose(RxHelper.handleResult())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                        MessageUtils.showShortToast(HelpToolActivity.this, "提交成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(HelpToolActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // Finishing happens on the first emitted item. The success toast comes
                        // later, from onCompleted.
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switch handles only the picker result. The HELP check below is a separate if
        // statement, so the two branches are tested independently.
        switch (requestCode) {
            case 26:
                if (requestCode == 26 && resultCode == RESULT_OK && data != null) {
                    //返回已选择的图片数据
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    // Only the first path is used, matching the single-select picker.
                    if (pathList.size() > 0) {
                        mPic = pathList.get(0);
                        if (!TextUtils.isEmpty(mPic)) {
                            Glide.with(this).load(mPic).into(ivHelpUpload);

                        }
                    }
                }
                break;
        }
        // HELP is the request code used when opening the scanner. Results SCAN_LOCK and MANUAL_LOCK
        // both carry the value under "code". Any other result leaves mImei as it was.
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
     * Dispatches the three bound clickable views. Submit reads the text and the checkboxes at
     * click time, so the request reflects the form as it is at that moment.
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
                // The scanner receives HELP under "key", the same number as the request code checked
                // in onActivityResult.
                bundle.putInt("key", Constants.HELP);
                startActivityForResult(ScanUnlockActivity.class, bundle, Constants.HELP);
                break;

            case R.id.btn_help:
                mContent = etHelpAddQuestion.getText().toString();
                getCheckState();
                // Sends type 2; the warning screen makes the same call with type 3 and no checkbox
                // value.
                httpReport(mImei, 2, mPic, mCheckbox_val, mContent);
                break;
        }
    }

    @Override
    public String setupToolBarTitle() {
        return "客服帮助";
    }

    /**
     * Replaces the left toolbar icon with icon_back and sends taps on it to onBackPressed.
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
