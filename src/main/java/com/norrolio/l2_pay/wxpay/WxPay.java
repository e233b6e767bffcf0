package com.norrolio.l2_pay.wxpay;

import android.app.Activity;

import com.norrolio.l2_pay.PayResultCallBack;
import com.norrolio.l2_pay.PayType;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付：把 PayReq 交给微信；微信未安装或请求未发出时回调 onError
 */
public class WxPay {

    private static String sAppId;

    private final Activity mActivity;

    private PayReq mPayReq;

    private final PayResultCallBack mCallBack;

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static String getAppId() {
        return sAppId;
    }

    /** data 为微信支付参数的 JSON：appid、partnerid、prepayid、package、noncestr、timestamp、sign */
    public WxPay(Activity activity, String data, PayResultCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
        try {
            JSONObject json = new JSONObject(data);
            mPayReq = new PayReq();
            mPayReq.appId = json.optString("appid", sAppId);
            mPayReq.partnerId = json.getString("partnerid");
            mPayReq.prepayId = json.getString("prepayid");
            mPayReq.packageValue = json.optString("package", "Sign=WXPay");
            mPayReq.nonceStr = json.getString("noncestr");
            mPayReq.timeStamp = json.getString("timestamp");
            mPayReq.sign = json.getString("sign");
        } catch (Exception e) {
            mPayReq = null;
        }
    }

    public WxPay(Activity activity, PayReq payReq, PayResultCallBack callBack) {
        mActivity = activity;
        mPayReq = payReq;
        mCallBack = callBack;
    }

    public void doPay() {
        if (mPayReq == null) {
            mCallBack.onError(PayType.WX, BaseResp.ErrCode.ERR_COMM);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, mPayReq.appId);
        api.registerApp(mPayReq.appId);
        if (!api.isWXAppInstalled()) {
            mCallBack.onError(PayType.WX, BaseResp.ErrCode.ERR_UNSUPPORT);
        } else if (!api.sendReq(mPayReq)) {
            mCallBack.onError(PayType.WX, BaseResp.ErrCode.ERR_COMM);
        }
    }
}
