/*
 * Lets the user pick one or more reasons from eight checkboxes and request a deposit refund. Every
 * checkbox click re-checks all the boxes and turns the submit button on or off. A submit click
 * opens a confirm dialog, and its positive choice sends the request. On completion a second dialog
 * says the request was sent and closes the screen when acknowledged; an error shows its message as
 * a toast. The amount shown comes from the intent extra "deposit".
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ApplyRefundActivity extends ToolBarActivity {
    @BindView(R.id.tv_apply_refund_amount)
    TextView tvApplyRefundAmount;
    @BindView(R.id.tv_apply_refund_type)
    TextView tvApplyRefundType;
    @BindView(R.id.cb_applywhy_1)
    CheckBox cbApplyWhy1;
    @BindView(R.id.cb_applywhy_2)
    CheckBox cbApplyWhy2;
    @BindView(R.id.cb_applywhy_3)
    CheckBox cbApplyWhy3;
    @BindView(R.id.cb_applywhy_4)
    CheckBox cbApplyWhy4;
    @BindView(R.id.cb_applywhy_5)
    CheckBox cbApplyWhy5;
    @BindView(R.id.cb_applywhy_6)
    CheckBox cbApplyWhy6;
    @BindView(R.id.cb_applywhy_7)
    CheckBox cbApplyWhy7;
    @BindView(R.id.cb_applywhy_8)
    CheckBox cbApplyWhy8;
    @BindView(R.id.btn_apply_refund)
    Button btnApplyRefund;
    /**
     * Holds the eight reason checkboxes for getCheckState. initAllCheck replaces this initial
     * empty list, so the list stays empty until onCreate runs that method.
     */
    List<CheckBox> checkbox_all = new ArrayList<CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        ButterKnife.bind(this);
        // If the extra is absent, getStringExtra returns null and the amount text ends up empty.
        tvApplyRefundAmount.setText(getIntent().getStringExtra("deposit"));
        // Must follow ButterKnife.bind, or the list would be filled with null checkboxes.
        initAllCheck();
    }

    @OnClick({R.id.cb_applywhy_1, R.id.cb_applywhy_2, R.id.cb_applywhy_3, R.id.cb_applywhy_4, R.id.cb_applywhy_5, R.id.cb_applywhy_6, R.id.cb_applywhy_7, R.id.cb_applywhy_8, R.id.btn_apply_refund})
    public void checkChanged(View view) {
        // Each checkbox case does the same thing: it recomputes the button state from all eight
        // boxes, not just the one clicked. Only the submit button opens the dialog.
        switch (view.getId()) {
            case R.id.cb_applywhy_1:
                applyBtn();
                break;
            case R.id.cb_applywhy_2:
                applyBtn();
                break;
            case R.id.cb_applywhy_3:
                applyBtn();
                break;
            case R.id.cb_applywhy_4:
                applyBtn();
                break;
            case R.id.cb_applywhy_5:
                applyBtn();
                break;
            case R.id.cb_applywhy_6:
                applyBtn();
                break;
            case R.id.cb_applywhy_7:
                applyBtn();
                break;
            case R.id.cb_applywhy_8:
                applyBtn();
                break;
            case R.id.btn_apply_refund:
                dialog();
                break;
        }
    }

    private void initAllCheck() {
        checkbox_all = new ArrayList<CheckBox>();
        checkbox_all.add(cbApplyWhy1);
        checkbox_all.add(cbApplyWhy2);
        checkbox_all.add(cbApplyWhy3);
        checkbox_all.add(cbApplyWhy4);
        checkbox_all.add(cbApplyWhy5);
        checkbox_all.add(cbApplyWhy6);
        checkbox_all.add(cbApplyWhy7);
        checkbox_all.add(cbApplyWhy8);
    }

    /**
     * Returns true as soon as any box is checked, and false when none is or when the list is
     * empty. For example, with only box 5 checked it returns true on the fifth iteration.
     */
    private boolean getCheckState() {
        boolean isChecked = false;
        for (CheckBox cb : checkbox_all) {
            if (cb.isChecked()) {
                isChecked = true;
                return isChecked;
            }
        }
        return isChecked;
    }

    /**
     * Keeps the background, enabled state and focusable state in step, so the button looks
     * disabled exactly when it cannot be pressed.
     */
    private void applyBtn() {
        if (getCheckState()) {
            btnApplyRefund.setBackgroundResource(R.drawable.orange_btn_shape_on);
            btnApplyRefund.setEnabled(true);
            btnApplyRefund.setFocusable(true);
        } else {
            btnApplyRefund.setBackgroundResource(R.drawable.orange_btn_shape_off);
            btnApplyRefund.setEnabled(false);
            btnApplyRefund.setFocusable(false);
        }
    }

    @Override
    public String setupToolBarTitle() {
        return "申请退款";
    }

    /**
     * The cast assumes the toolbar supplies an ImageView. The click goes through onBackPressed,
     * the same path as the system back key.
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

    /**
     * Confirmation step before the network call. The positive button dismisses the dialog and
     * starts httpRefund; the negative one only dismisses, so no request is sent.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定申请退还押金吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                httpRefund();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Acknowledging this dialog finishes the activity.
     */
    private void dialogSuc() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("退款申请已发送");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void httpRefund() {
        // The value of the response is not used; success is judged only by the stream completing.
        APIFactory.getApiInstance().applyRefund(null)
                .compose(RxHelper.<Object>handleResult())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Success is signalled on completion rather than in onNext, so the dialog
                        // appears once the stream ends without an error, if the screen is still there.
                        if (!isDestroyed()) {
                            dialogSuc();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The screen stays open after an error, so the user can submit and confirm
                        // again.
                        MessageUtils.showShortToast(ApplyRefundActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }
}
