/*
 * Lets the user pay a deposit through one of two payment methods fetched from the server. onCreate
 * loads the methods via httpSet, which fills the icon and name of each row and keeps each method's
 * payment string. Row taps switch the way flag and the check marks, and the pay button passes the
 * chosen string to httpPay. httpPay requests an order and hands it to PayUtil. The result comes
 * back through this class's PayResultCallBack methods, which hide the progress indicator that
 * httpPay showed.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.norrolio.l2_pay.PayResultCallBack;
import com.norrolio.l2_pay.PayType;
import com.norrolio.l2_pay.PayUtil;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.Pay;
import com.solvevo.zygo_clean.model.bean.PayDepositSet;
import com.solvevo.zygo_clean.model.bean.PayWay;
import com.tencent.mm.opensdk.modelpay.PayReq;

import rx.Subscriber;

/**
 * 充押金: the deposit is paid by Alipay or WeChat through deposit/order. The wallet reloads the
 * user when it comes back to the front.
 */
public class MoneyRechargeActivity extends ToolBarActivity implements PayResultCallBack {

    @BindView(R.id.iv_register_alipay)
    ImageView ivRegisterAlipay;
    @BindView(R.id.tv_register_alipay)
    TextView tvRegisterAlipay;
    @BindView(R.id.iv_register_alipay_choose)
    ImageView ivRegisterAlipayChoose;
    @BindView(R.id.iv_register_wechat)
    ImageView ivRegisterWechat;
    @BindView(R.id.tv_register_wechat)
    TextView tvRegisterWechat;
    @BindView(R.id.iv_register_wechat_choose)
    ImageView ivRegisterWechatChoose;

    /**
     * Starts on the first method; only the two row clicks change it.
     */
    private boolean way = true;//true:支付宝 false:微信
    /**
     * Both stay null until httpSet succeeds, so a pay tap before that sends null as the payment.
     */
    private String alipayPayment;
    private String wechatPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_recharge);
        ButterKnife.bind(this);
        httpSet();
    }

    private void httpSet() {
        APIFactory.getApiInstance().payDepositSet(null)
                .compose(RxHelper.<PayDepositSet>handleResult())
                .subscribe(new Subscriber<PayDepositSet>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageUtils.showShortToast(MoneyRechargeActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(PayDepositSet payDepositSet) {
                        // Index 0 fills the first row and index 1 the second, so the list must
                        // hold at least two methods in that order.
                        PayWay alipay = payDepositSet.getPayment_method().get(0);
                        PayWay wechat = payDepositSet.getPayment_method().get(1);
                        Glide.with(MoneyRechargeActivity.this).load(alipay.getIcon()).into(ivRegisterAlipay);
                        tvRegisterAlipay.setText(alipay.getName());
                        alipayPayment = alipay.getPayment();
                        Glide.with(MoneyRechargeActivity.this).load(wechat.getIcon()).into(ivRegisterWechat);
                        tvRegisterWechat.setText(wechat.getName());
                        wechatPayment = wechat.getPayment();
                    }
                });
    }

    /**
     * payment is final because the anonymous Subscriber reads it in onNext to choose the SDK.
     */
    private void httpPay(final String payment) {
        showProgress();
        // The progress indicator stays up through the whole SDK flow. It is hidden only in onError
        // here, in the else branch below, or in the PayResultCallBack methods.
        APIFactory.getApiInstance().payDeposit(payment)
                .compose(RxHelper.<Pay>handleResult())
                .subscribe(new Subscriber<Pay>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(MoneyRechargeActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Pay pay) {
                        // Only the exact strings alipay and wechat start a payment, so the payment
                        // values from httpSet must match them. Any other value, null included,
                        // just hides the progress indicator.
                        if (TextUtils.equals(payment, "alipay")) {
                            PayUtil.pay(MoneyRechargeActivity.this, PayType.ALI, pay.getSignUrl(), MoneyRechargeActivity.this);
                        } else if (TextUtils.equals(payment, "wechat")) {
                            // The SDK is set up with the order's appid before the request is sent.
                            // Every PayReq field is copied from the order, with the numeric
                            // timestamp turned into the string the SDK expects.
                            PayUtil.initWx(pay.getAppid());
                            PayReq req = new PayReq();
                            req.appId = pay.getAppid();
                            req.partnerId = pay.getPartnerid();
                            req.prepayId = pay.getPrepayid();
                            req.packageValue = pay.getPackagestr();
                            req.nonceStr = pay.getNoncestr();
                            req.timeStamp = String.valueOf(pay.getTimestamp());
                            req.sign = pay.getSign();
                            PayUtil.wxPay(MoneyRechargeActivity.this, req, MoneyRechargeActivity.this);
                        } else {
                            hideProgress();
                        }
                    }
                });
    }

    @OnClick({R.id.rl_register_alipay_choose, R.id.rl_register_wechat_choose, R.id.btn_money_recharge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_register_alipay_choose:
                way = true;
                ivRegisterAlipayChoose.setVisibility(View.VISIBLE);
                ivRegisterWechatChoose.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_register_wechat_choose:
                way = false;
                ivRegisterWechatChoose.setVisibility(View.VISIBLE);
                ivRegisterAlipayChoose.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_money_recharge:
                httpPay(way ? alipayPayment : wechatPayment);
                break;
        }
    }

    @Override
    public void onSuccess(PayType payType) {
        hideProgress();
        MessageUtils.showShortToast(this, "支付成功");
        finish();
    }

    @Override
    public void onDealing(PayType payType) {

    }

    @Override
    public void onError(PayType payType, int errorCode) {
        hideProgress();
        MessageUtils.showShortToast(this, "支付失败");
    }

    @Override
    public void onCancel(PayType payType) {
        hideProgress();
        MessageUtils.showShortToast(this, "支付取消");
    }

    @Override
    public String setupToolBarTitle() {
        return "充押金";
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
