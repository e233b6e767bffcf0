/*
 * Receives results from AliPay and WxPay, each tagged with the PayType that produced it.
 */
package com.norrolio.l2_pay;

/**
 * 支付结果，在主线程回调
 */
public interface PayResultCallBack {

    void onSuccess(PayType payType);

    /** 支付结果确认中 */
    void onDealing(PayType payType);

    void onError(PayType payType, int errorCode);

    void onCancel(PayType payType);
}
