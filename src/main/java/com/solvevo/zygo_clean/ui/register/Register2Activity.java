package com.solvevo.zygo_clean.ui.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.norrolio.l2_pay.PayResultCallBack;
import com.norrolio.l2_pay.PayType;
import com.norrolio.l2_pay.PayUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.Pay;
import com.solvevo.zygo_clean.model.bean.PayDepositSet;
import com.solvevo.zygo_clean.model.bean.PayWay;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.util.AppHolder;

import rx.Subscriber;

/**
 * 注册第二步：交押金
 */
public class Register2Activity extends ToolBarActivity implements PayResultCallBack {
    RadioGroup rgPayment;
    private String mPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        ((TextView) findViewById(R.id.tv_register2_deposit)).setText("押金" + AppHolder.getInstance().user.getDeposit() + "元");
        rgPayment = (RadioGroup) findViewById(R.id.rg_register2_payment);
        rgPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mPayment = (String) group.findViewById(checkedId).getTag();
            }
        });
        findViewById(R.id.btn_register2_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mPayment)) {
                    MessageUtils.showShortToast(Register2Activity.this, "请选择支付方式");
                } else {
                    httpPayDeposit(mPayment);
                }
            }
        });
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
                        MessageUtils.showShortToast(Register2Activity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(PayDepositSet payDepositSet) {
                        for (PayWay way : payDepositSet.getPayment_method()) {
                            RadioButton rb = new RadioButton(Register2Activity.this);
                            rb.setText(way.getName());
                            rb.setTag(way.getPayment());
                            rgPayment.addView(rb);
                        }
                    }
                });
    }

    private void httpPayDeposit(final String payment) {
        showProgress();
        APIFactory.getApiInstance().payDeposit(payment)
                .compose(RxHelper.<Pay>handleResult())
                .subscribe(new Subscriber<Pay>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(Register2Activity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Pay pay) {
                        if (TextUtils.equals(payment, "alipay")) {
                            PayUtil.pay(Register2Activity.this, PayType.ALI, pay.getSignUrl(), Register2Activity.this);
                        } else if (TextUtils.equals(payment, "wechat")) {
                            PayUtil.initWx(pay.getAppid());
                            PayReq req = new PayReq();
                            req.appId = pay.getAppid();
                            req.partnerId = pay.getPartnerid();
                            req.prepayId = pay.getPrepayid();
                            req.packageValue = pay.getPackagestr();
                            req.nonceStr = pay.getNoncestr();
                            req.timeStamp = String.valueOf(pay.getTimestamp());
                            req.sign = pay.getSign();
                            PayUtil.wxPay(Register2Activity.this, req, Register2Activity.this);
                        }
                    }
                });
    }

    @Override
    public void onSuccess(PayType payType) {
        MessageUtils.showShortToast(this, "押金支付成功");
        APIFactory.getApiInstance().userInfo(Arad.preferences.getString("accessToken"), Arad.preferences.getString("accessSecret"))
                .compose(RxHelper.<User>handleResult())
                .subscribe(new Subscriber<User>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(Register2Activity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(User user) {
                        AppHolder.getInstance().setUser(user);
                        Arad.bus.post(new EventModel.ChangeUserInfoEvent());
                        RegisterStep.next(Register2Activity.this, user);
                        finish();
                    }
                });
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
        return "押金充值";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        return RegisterStep.backButton(this, leftButton);
    }
}
