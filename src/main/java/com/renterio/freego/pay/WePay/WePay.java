/*
 * Sends a WeChat Pay request through the WeChat OpenSDK. pay creates the API object and returns an
 * Observable. Its subscribe body first starts listening on RxBus and then checks the app id. It
 * then registers the app id, fills a PayReq from the order map and hands it to WeChat. The
 * PayResult is emitted only when a BaseResp event later arrives on RxBus, so the subscriber has to
 * stay subscribed until then. If WeChat refuses the request, an error is emitted instead.
 */
package com.renterio.freego.pay.WePay;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.base.RxBus;
import com.renterio.freego.base.RxEvent;
import com.renterio.freego.pay.IPay;
import com.renterio.freego.pay.PayResult;
import com.renterio.freego.wxapi.WXPayEntryActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;

/**
 * 微信支付
 */

public class WePay implements IPay {
    // 商家接入微信支付后，生成的APPID
    private final String APPID = "";
    private static final String TAG = "WePay";

    /**
     * Rebuilt on every pay call; the subscribe body reads this field, so it uses the instance from
     * the latest pay call.
     */
    private IWXAPI api;

    private final String ERROR_ORDER_INFO = "订单信息错误";


    @Override
    public Observable<PayResult> pay(final Map<String, String> payInfo) {
        api = WXAPIFactory.createWXAPI(ApplicationProxy.getApplication().getBaseContext(),null);

        Observable<PayResult> observable = Observable.create(new ObservableOnSubscribe<PayResult>() {
            @Override
            public void subscribe(ObservableEmitter<PayResult> e) throws Exception {
                // Listening starts before sendReq, so a response posted soon after the request
                // cannot be missed. The bus subscription is set as the emitter's disposable. It is
                // therefore disposed when the caller disposes or when the emitter completes or
                // errors.
                RegisterForPayResult(e);

                String appid = payInfo.get("appid");
                // Only appid is checked; any other order field that is missing reaches the PayReq
                // as null.
                if (TextUtils.isEmpty(appid)) {
                    Log.d(TAG, "exception for wx order info,cannot get prepayid from params");
                    e.onError(new Throwable(ERROR_ORDER_INFO));
                    e.onComplete();
                } else {
                    api.registerApp(appid);
                    WXPayEntryActivity.setappId(appid);

                    PayReq req = new PayReq();
                    req.appId = payInfo.get("appid");
                    req.partnerId = payInfo.get("partnerid");
                    req.prepayId = payInfo.get("prepayid");
                    req.nonceStr = payInfo.get("noncestr");
                    req.timeStamp = payInfo.get("timestamp");
                    req.packageValue = payInfo.get("package");
                    req.sign = payInfo.get("sign");
                    req.extData = "app data"; // optional
                    // This only hands the request to WeChat. The result arrives later through
                    // RxBus, so nothing is emitted here unless WeChat refuses the request.
                    if (!api.sendReq(req)) {
                        e.onError(new Throwable("wx sendReq failed"));
                    }
                    Log.d(TAG, "Pay information to wx_pay has been made!");
                }
            }
        });
        return observable;
    }

    /**
     * 监听微信支付回调，使用rxbus
     */
    private void RegisterForPayResult(final ObservableEmitter<PayResult> e) {
        e.setDisposable(RxBus.getDefault()
                .toObservable()
                .map(new Function<Object, RxEvent>() {
                    @Override
                    public RxEvent apply(@NonNull Object o) throws Exception {
                        // Every bus item is cast to RxEvent, so an item of any other type throws
                        // ClassCastException here.
                        return (RxEvent)o;
                    }
                })
                .subscribe(new Consumer<RxEvent>() {
                    @Override
                    public void accept(@NonNull RxEvent ev) throws Exception {
                        // Events whose content is not a BaseResp are skipped. The first BaseResp
                        // completes the emitter, which also disposes this bus subscription. Its
                        // errCode and errStr pass unchanged into WePayResult, and in the WeChat
                        // SDK an errCode of 0 means success.
                        if (ev != null && ev.content instanceof BaseResp) {
                            Log.d(TAG, "RegisterForPayResult: result back from wx server!");
                            BaseResp bp = (BaseResp)ev.content;
                            PayResult pr = new WePayResult(bp.errCode,bp.errStr);
                            Log.d(TAG, "Get Result from:"+pr.toString());
                            e.onNext(pr);
                            e.onComplete();
                        }
                    }
                }));
    }
}
