/*
 * Lets the user top up a wallet balance through one of two payment methods. onCreate binds the
 * views and then starts three server requests. They load the payment methods for the two rows and
 * their codes, the minimum amount shown in the hint, and the preset amount tiers shown in a
 * two-column grid. The amount lives in rechargeCount, which the tiers, the text watcher, the focus
 * listener and the recharge button all write. The button sends it with the chosen code to
 * httpCharge, which hands off to the payment library, and the PayResultCallBack methods close the
 * progress dialog and, on success, add the amount to the cached balance.
 */
package com.solvevo.zygo_clean.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norrolio.arad.base.ToolBarActivity;
import com.norrolio.arad.utils.MessageUtils;
import com.norrolio.l2_pay.PayResultCallBack;
import com.norrolio.l2_pay.PayType;
import com.norrolio.l2_pay.PayUtil;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.adapter.RechargeAdapter;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.ConfigInfo;
import com.solvevo.zygo_clean.model.bean.Pay;
import com.solvevo.zygo_clean.model.bean.PayDepositSet;
import com.solvevo.zygo_clean.model.bean.PayWay;
import com.solvevo.zygo_clean.model.bean.TopUpConfig;
import com.solvevo.zygo_clean.ui.main.MainActivity;
import com.solvevo.zygo_clean.ui.web.WebActivity;
import com.solvevo.zygo_clean.util.AppHolder;
import com.solvevo.zygo_clean.util.Constants;
import com.solvevo.zygo_clean.util.DUtils;
import com.solvevo.zygo_clean.util.RechargeBtnInterFace;
import com.solvevo.zygo_clean.util.SpaceItemDecoration;

import java.util.ArrayList;

import rx.Subscriber;

public class WalletRechargeActivity extends ToolBarActivity implements PayResultCallBack,RechargeBtnInterFace {

    @BindView(R.id.et_wallet_recharge)
    EditText etWalletRecharge;
    @BindView(R.id.rv_recharge)
    RecyclerView rvRecharge;
    @BindView(R.id.iv_register_alipay_choose)
    ImageView ivRegisterAlipayChoose;
    @BindView(R.id.iv_register_wechat_choose)
    ImageView ivRegisterWechatChoose;
    @BindView(R.id.tv_recharge_pact)
    TextView tvRechargePact;
    @BindView(R.id.btn_wallet_recharge)
    Button btnWalletRecharge;
    @BindView(R.id.iv_register_alipay)
    ImageView ivRegisterAlipay;
    @BindView(R.id.tv_register_alipay)
    TextView tvRegisterAlipay;
    @BindView(R.id.iv_register_wechat)
    ImageView ivRegisterWechat;
    @BindView(R.id.tv_register_wechat)
    TextView tvRegisterWechat;
    /**
     * Whole units to charge. 0 means no amount chosen, and the recharge button refuses anything
     * below 1.
     */
    int rechargeCount = 0;

    private boolean way = true;//true:支付宝 false:微信
    private PayWay alipay = new PayWay();
    private PayWay wechat = new PayWay();
    /**
     * Codes passed to chargeMoney, null until httpSet succeeds. With a null code the charge
     * request is still sent, and its result falls to the final else branch of httpCharge.
     */
    private String alipayPayment;
    private String wechatPayment;
    private RechargeAdapter rechargeAdapter;
    private ArrayList<TopUpConfig> topUpConfigs = new ArrayList<>();
    /**
     * Null until httpConfig succeeds. While it is null, or its limit is empty, the hint and the
     * minimum-amount toast fall back to 1.
     */
    private ConfigInfo mConfigInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_recharge);
        // Binding must come before initData, which uses the bound EditText and RecyclerView.
        ButterKnife.bind(this);

        initData();
        // initData must run first: this request's result is added to topUpConfigs and then
        // rechargeAdapter, which initData creates, is notified.
        httpRecharge();
    }

    private void initData() {
        httpSet();
        httpConfig();

        etWalletRecharge.setOnFocusChangeListener(etFocusListener);
        etWalletRecharge.addTextChangedListener(etWatcher);

        // The adapter shares the topUpConfigs list, so httpRecharge only adds to it and notifies.
        // this is passed twice, as the context and as the RechargeBtnInterFace whose btnClick
        // clears the typed amount.
        rechargeAdapter = new RechargeAdapter(this, topUpConfigs,this);
        rvRecharge.setLayoutManager(new GridLayoutManager(this, 2));
        rvRecharge.addItemDecoration(new SpaceItemDecoration(2, DUtils.toPx(this, 12.0F), DUtils.toPx(this, 12.0F), 0));
        rvRecharge.setAdapter(rechargeAdapter);
    }


    /**
     * Picking the amount already held clears it to 0. A different amount first clears the input;
     * setText("") fires etWatcher, which sets rechargeCount to 0, so the assignment must come
     * last. Example: with rechargeCount 100, a call with 50 clears the text and then sets 50; a
     * second call with 50 sets 0.
     */
    private void changeRechargeCount(int count) {
        if (rechargeCount != count) {
            etWalletRecharge.clearFocus();
            etWalletRecharge.setText("");
            rechargeCount = count;
        } else {
            rechargeCount = 0;
        }
    }

    //支付宝 微信支付方式
    private void httpSet() {
        // On failure the error message is toasted, and both rows keep what the layout shows.
        mRxManage.add(APIFactory.getApiInstance().payDepositSet(null)
                .compose(RxHelper.<PayDepositSet>handleResult())
                .subscribe(new Subscriber<PayDepositSet>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageUtils.showShortToast(WalletRechargeActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(PayDepositSet payDepositSet) {
                        // Relies on the server listing Alipay first and WeChat second. A method
                        // the list lacks keeps its empty PayWay, so its code stays null.
                        alipay = payDepositSet.getPayment_method().size() > 0 ? payDepositSet.getPayment_method().get(0) : alipay;
                        wechat = payDepositSet.getPayment_method().size() > 1 ? payDepositSet.getPayment_method().get(1) : wechat;

                        Glide.with(WalletRechargeActivity.this).load(alipay.getIcon()).into(ivRegisterAlipay);
                        tvRegisterAlipay.setText(alipay.getName());
                        alipayPayment = alipay.getPayment();
                        Glide.with(WalletRechargeActivity.this).load(wechat.getIcon()).into(ivRegisterWechat);
                        tvRegisterWechat.setText(wechat.getName());
                        wechatPayment = wechat.getPayment();
                    }
                }));
    }

    //充值最低金额
    private void httpConfig() {
        // Errors are ignored, leaving mConfigInfo null, so the hint and the minimum-amount toast
        // use 1.
        mRxManage.add(APIFactory.getApiInstance().configInfo()
                .compose(RxHelper.<ConfigInfo>handleResult())
                .subscribe(new Subscriber<ConfigInfo>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ConfigInfo configInfo) {
                        mConfigInfo = configInfo;
                        // Example: a minimum_limit of "10" puts 10 into the hint text.
                        etWalletRecharge.setHint("请输入充值金额，最低"+configInfo.getMinimum_limit()+"元");
                    }
                }));
    }

    private void httpCharge(final String money, final String payment) {
        // The dialog opened here is closed by onError, by the final else branch, or later by the
        // PayResultCallBack methods. onCompleted leaves it open.
        showProgress();
        mRxManage.add(APIFactory.getApiInstance().chargeMoney(money, payment)
                .compose(RxHelper.<Pay>handleResult())
                .subscribe(new Subscriber<Pay>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(WalletRechargeActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Pay pay) {
                        // The branch depends on the literal codes "alipay" and "wechat". Any other
                        // payment code gets no payment call, and the progress dialog is hidden.
                        if (TextUtils.equals(payment, "alipay")) {
                            // The value of getSignUrl goes to the Alipay path; the outcome comes
                            // back through this activity's onSuccess, onError or onCancel.
                            PayUtil.pay(WalletRechargeActivity.this, PayType.ALI, pay.getSignUrl(), WalletRechargeActivity.this);
                        } else if (TextUtils.equals(payment, "wechat")) {
                            // The WeChat request is filled field by field from the Pay response;
                            // the numeric timestamp becomes the string that PayReq holds.
                            PayUtil.initWx(pay.getAppid());
                            PayReq req = new PayReq();
                            req.appId = pay.getAppid();
                            req.partnerId = pay.getPartnerid();
                            req.prepayId = pay.getPrepayid();
                            req.packageValue = pay.getPackagestr();
                            req.nonceStr = pay.getNoncestr();
                            req.timeStamp = String.valueOf(pay.getTimestamp());
                            req.sign = pay.getSign();
                            PayUtil.wxPay(WalletRechargeActivity.this, req,WalletRechargeActivity.this);
                        } else {
                            hideProgress();
                        }
                    }
                }));
    }

    //充值金额档位
    private void httpRecharge() {
        // Unlike httpCharge, this request closes the dialog in onCompleted as well as in onError.
        showProgress();
        mRxManage.add(APIFactory.getApiInstance().recharge()
                .compose(RxHelper.<ArrayList<TopUpConfig>>handleResult())
                .subscribe(new Subscriber<ArrayList<TopUpConfig>>() {

                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        MessageUtils.showShortToast(WalletRechargeActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(ArrayList<TopUpConfig> topUpConfigList) {
                        // Adds on top of any tiers already in the list. The first tier becomes the
                        // default amount; an empty list leaves the amount as it is.
                        topUpConfigs.addAll(topUpConfigList);
                        if (!topUpConfigList.isEmpty()) {
                            TopUpConfig topUpConfig = topUpConfigList.get(0);
                            rechargeCount = topUpConfig.getRecharge();
                        }
                        rechargeAdapter.notifyDataSetChanged();
                    }
                }));

    }

    /**
     * A single handler for all four clickable views, dispatched on the view id.
     */
    @OnClick({R.id.rl_register_alipay_choose, R.id.rl_register_wechat_choose, R.id.tv_recharge_pact, R.id.btn_wallet_recharge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_register_alipay_choose:
                // way only selects which code the recharge button sends later. Tapping a row
                // changes the check marks and sends no request.
                way = true;
                ivRegisterAlipayChoose.setVisibility(View.VISIBLE);
                ivRegisterWechatChoose.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_register_wechat_choose:
                way = false;
                ivRegisterWechatChoose.setVisibility(View.VISIBLE);
                ivRegisterAlipayChoose.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_recharge_pact:
                Bundle b = new Bundle();
                b.putInt("web", Constants.CZXY);
                startActivity(WebActivity.class, b);
                break;
            case R.id.btn_wallet_recharge:

                // With no typed amount, the tier at the adapter's click position sets the amount.
                // This overrides any zero left by changeRechargeCount. With no tiers loaded the
                // amount stays as it is.
                if (TextUtils.isEmpty(etWalletRecharge.getText().toString()) && !topUpConfigs.isEmpty()) {
                    // Example: tiers of 100 and 200 with click position 1 give a rechargeCount of
                    // 200.
                    TopUpConfig topUpConfig = topUpConfigs.get(rechargeAdapter.getClickPosition());
                    rechargeCount = topUpConfig.getRecharge();
                }
                // The check is against 1, while the toast names the server minimum when it is
                // known. Example: an empty input with no tiers leaves 0, so with minimum_limit
                // "10" the toast names 10 and nothing is charged.
                if (rechargeCount < 1) {
                    if (mConfigInfo != null && !TextUtils.isEmpty(mConfigInfo.getMinimum_limit())) {
                        MessageUtils.showShortToast(this, "最低充值" +mConfigInfo.getMinimum_limit() + "元");
                    } else {
                        MessageUtils.showShortToast(this, "最低充值1元");
                    }
                    return;
                }
                // way starts true, so alipayPayment is sent until the second row is tapped.
                if (way) {
                    httpCharge(String.valueOf(rechargeCount), alipayPayment);
                } else {
                    httpCharge(String.valueOf(rechargeCount), wechatPayment);
                }
                break;
        }
    }

    @Override
    public void onSuccess(PayType payType) {
        hideProgress();
        // The balance is kept as a string. Example: "10.5" plus a rechargeCount of 50 gives 60.5,
        // which is stored as "60.5".
        double money = Double.parseDouble(AppHolder.getInstance().user.getMoney()) + rechargeCount * 1.0;
        AppHolder.getInstance().user.setMoney(money + "");

        MessageUtils.showShortToast(this, "支付成功");
        Intent intent = new Intent(WalletRechargeActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(MainActivity.class);
        WalletRechargeActivity.this.finish();


    }

    @Override
    public void onDealing(PayType payType) {

    }

    @Override
    public void onError(PayType payType, int errorCode) {
        // Failure and cancel only close the dialog and toast; rechargeCount and the chosen method
        // stay the same, so the user can press the button again.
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

        return "钱包充值";
    }

    @Override
    public boolean setupToolBarLeftButton(View leftButton) {
        ((ImageView) leftButton).setImageResource(R.drawable.icon_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletRechargeActivity.this.onBackPressed();
            }
        });
        return true;

    }

    private View.OnFocusChangeListener etFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus zeroes the amount and calls setIsAllCheck(false) on the adapter, so a typed
            // value replaces any tier. Losing focus restores the hint with the minimum, or 1 when
            // the minimum is unknown.
            if (hasFocus) {
                rechargeAdapter.setIsAllCheck(false);
                etWalletRecharge.setHint("");
                rechargeCount = 0;
            } else {
                if(mConfigInfo != null && !TextUtils.isEmpty(mConfigInfo.getMinimum_limit())){
                    etWalletRecharge.setHint("请输入充值金额，最低"+mConfigInfo.getMinimum_limit()+"元");
                } else {
                    etWalletRecharge.setHint("请输入充值金额，最低1元");
                }
            }
        }
    };

    private TextWatcher etWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

          // Each text change overwrites rechargeCount. Example: typing "5" then "0" gives 5 and
          // then 50, and clearing the field gives 0.
          if(!TextUtils.isEmpty(s)){
              rechargeCount = Integer.parseInt(s.toString());
          }else {
              rechargeCount = 0;
          }
       }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void btnClick() {
        etWalletRecharge.clearFocus();
        etWalletRecharge.setText("");
    }
}
