/*
 * Wraps the Alipay SDK behind IPay. pay returns a cold Observable that does nothing until
 * subscribed. On subscribe it reads the signed order string from the "sign" entry and runs the SDK
 * payment. It then emits one PayResult built by getAliPayResult, or an error when that entry is
 * missing or empty.
 */
package com.renterio.freego.pay.AliPay;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.pay.IPay;
import com.renterio.freego.pay.PayResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

public class Alipay implements IPay {

    @Override
    public Observable<PayResult> pay(final Map<String, String> payInfo) {
        final String orderInfo = payInfo.get("sign");
        Observable<PayResult> observable = Observable.create(new ObservableOnSubscribe<PayResult>() {
            @Override
            public void subscribe(ObservableEmitter<PayResult> e) throws Exception {
                // A missing "sign" key and an empty value both take this branch; the onComplete
                // after onError is ignored by the emitter.
                if (TextUtils.isEmpty(orderInfo)) {
                    e.onError(new Throwable("订单信息错误"));
                    e.onComplete();
                } else {
                    PayTask alipay = new PayTask(ApplicationProxy.currActivity);
                    // payV2 is a blocking SDK call, so this body must run off the main thread,
                    // which is why PayModuleManager subscribes on a new thread.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    PayResult payResult = getAliPayResult(result);
                    e.onNext(payResult);
                    e.onComplete();
                }
            }
        });
        return observable;
    }

    private PayResult getAliPayResult(Map result) {
        PayResult payResult = new AliPayResult(result);
        return payResult;
    }
}
