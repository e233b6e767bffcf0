/*
 * Exposes payment to React Native as the native module "PayManager". ali_pay and wx_pay copy the
 * JS argument map and tag it with a payType before passing it to pay. pay picks the matching IPay
 * implementation, subscribes to its Observable on a new thread and settles the Promise from what
 * it emits. Payment errors from the Observable and the missing-WeChat case are both delivered
 * through promise.resolve with a result map, not through a rejection.
 */
package com.renterio.freego.pay;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.pay.AliPay.Alipay;
import com.renterio.freego.pay.WePay.WePay;
import com.renterio.freego.pay.WePay.WePayResult;
import com.renterio.freego.utils.SystemUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 支付 对 rn 层提供的接口
 */
public class PayModuleManager extends ReactContextBaseJavaModule {

    private static final String TAG = "Pay";

    /**
     * Holds the implementation chosen by the latest pay call; each call replaces it.
     */
    private IPay mPay;


    public PayModuleManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PayManager";
    }

    /**
     * ali 支付
     */
    @ReactMethod
    public void ali_pay(ReadableMap paramMap, Promise promise) {
        // toHashMap yields a HashMap, so the payType tag can be added; Alipay later reads its
        // order string from the "sign" entry of this same map.
        Map paramObj = paramMap.toHashMap();
        paramObj.put("payType","Ali");
        pay(paramObj, promise);
    }

    /**
     * wx 支付
     */
    @ReactMethod
    public void wx_pay(ReadableMap paramMap, Promise promise) {
        // Looks for the WeChat app by package name before any request is built. Without it the
        // promise resolves at once with code 9001 and no IPay is created.
        if (!SystemUtils.isPackageInstalled(ApplicationProxy.getApplication().getBaseContext(), "com.tencent.mm")){
            Log.d(TAG,"没有安装微信");
            PayResult payResult = new WePayResult(9001,"未安装微信");
            WritableMap paramObj = payResult.getRNResultObject();
            promise.resolve(paramObj);
        } else {
            Map paramObj = paramMap.toHashMap();
            paramObj.put("payType","Wx");
            pay(paramObj, promise);
        }
    }

    public void pay(final Map paramObj, final Promise promise) {
        String payType = (String) paramObj.get("payType");
        // payType comes from ali_pay or wx_pay. A null value would make this string switch throw a
        // NullPointerException, and an unrecognized value only logs and returns without touching
        // the promise.
        switch (payType) {
            case "Ali":
                mPay = new Alipay();
                break;
            case "Wx":
                mPay = new WePay();
                break;
            default:
                Log.d(TAG, "no payType, invalid parameter!");
                return;
        }
        Observable<PayResult> observable = mPay.pay(paramObj);
        // subscribeOn runs the implementation's subscribe body on a fresh thread; that body is
        // either the blocking Alipay call or sending the WeChat request. Results and errors are
        // then delivered on the io scheduler.
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<PayResult>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull PayResult payResult) {
                        WritableMap paramObj = payResult.getRNResultObject();
                        promise.resolve(paramObj);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Failures resolve with the keys "result" and "desp", not the "errorcode"
                        // and "msg" keys WePayResult uses, so JS sees a different key set on
                        // error.
                        WritableMap paramObj = new WritableNativeMap();
                        paramObj.putString("result", "-1000");
                        paramObj.putString("desp", "处理异常");
                        promise.resolve(paramObj);
                    }

                    @Override
                    public void onComplete() {
                        // nothing to do here
                    }
                });

    }

}
