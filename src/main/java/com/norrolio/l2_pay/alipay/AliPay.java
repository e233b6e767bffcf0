/*
 * Runs a payment through the SDK's PayTask and reports the outcome to PayResultCallBack on the
 * main thread. doPay blocks a new background thread on payV2, reads resultStatus from the returned
 * map and posts it to onResult, which maps status strings to callbacks.
 */
package com.norrolio.l2_pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.norrolio.l2_pay.PayResultCallBack;
import com.norrolio.l2_pay.PayType;

import java.util.Map;

/**
 * 支付宝支付：在子线程调用 PayTask，按 resultStatus 回调
 */
public class AliPay {

    private final Activity mActivity;

    private final String mOrderInfo;

    private final PayResultCallBack mCallBack;

    public AliPay(Activity activity, String orderInfo, PayResultCallBack callBack) {
        mActivity = activity;
        mOrderInfo = orderInfo;
        mCallBack = callBack;
    }

    public void doPay() {
        // Bound to the main looper, so callbacks arrive on the main thread whichever thread called
        // doPay.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(mActivity).payV2(mOrderInfo, true);
                final String status = result.get("resultStatus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(status);
                    }
                });
            }
        }).start();
    }

    private void onResult(String status) {
        // Without a callback the result is dropped.
        if (mCallBack == null) {
            return;
        }
        if ("9000".equals(status)) {
            mCallBack.onSuccess(PayType.ALI);
        } else if ("8000".equals(status) || "6004".equals(status)) {
            mCallBack.onDealing(PayType.ALI);
        } else if ("6001".equals(status)) {
            mCallBack.onCancel(PayType.ALI);
        } else {
            // Other statuses pass through as numbers, e.g. "4000" gives onError(ALI, 4000); a
            // missing or non-numeric status becomes -1.
            int code;
            try {
                code = Integer.parseInt(status);
            } catch (NumberFormatException e) {
                code = -1;
            }
            mCallBack.onError(PayType.ALI, code);
        }
    }
}
