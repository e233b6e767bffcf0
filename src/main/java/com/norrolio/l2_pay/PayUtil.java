/*
 * Static entry points that start a payment in one call. Each method builds an AliPay or WxPay
 * object from the activity, the payload and the callback, then calls doPay at once. The outcome
 * comes back only through the PayResultCallBack. initWx stores an app id as static state in WxPay
 * and logs the stored value.
 */
package com.norrolio.l2_pay;

import android.app.Activity;
import android.util.Log;

import com.norrolio.l2_pay.alipay.AliPay;
import com.norrolio.l2_pay.wxpay.WxPay;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 支付工具
 */
public class PayUtil {

    public static void aliPay(Activity activity, String content, PayResultCallBack callBack) {
        new AliPay(activity, content, callBack)
                .doPay();
    }

    public static void initWx(String appId) {
        WxPay.setAppId(appId);
        Log.i("PayUtil :", WxPay.getAppId());
    }

    public static void pay(Activity activity, PayType payType, String data,
            PayResultCallBack callBack) {
        Log.i("PayUtil pay paytype :", "type");
        // A null payType throws NullPointerException from this switch. Any value other than ALI or
        // WX reaches default and does nothing, so the callback is not invoked.
        switch (payType) {
            case ALI:
                new AliPay(activity, data, callBack)
                        .doPay();
                break;
            // The WX branch passes data as a string into WxPay, unlike the wxPay that takes a ready
            // PayReq.
            case WX:
                Log.i("PayUtil pay :", "执行微信支付");
                new WxPay(activity, data, callBack).doPay();
                break;
            default:
                break;
        }

    }

    /**
     * This overload is for callers that already built a PayReq. The String overload below hands
     * the raw data to WxPay instead.
     */
    public static void wxPay(Activity activity, PayReq payReq, PayResultCallBack callBack) {
        Log.i("PayUtil wxPay :", "执行微信支付");
        new WxPay(activity, payReq, callBack).doPay();
    }

    public static void wxPay(Activity activity, String data, PayResultCallBack callBack) {
        new WxPay(activity, data, callBack).doPay();
    }

}
