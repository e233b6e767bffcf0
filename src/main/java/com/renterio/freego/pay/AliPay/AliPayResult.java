package com.renterio.freego.pay.AliPay;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.renterio.freego.pay.PayResult;

import java.util.Map;

/**
 * Alipay's answer from PayTask.payV2: resultStatus (9000 paid, 6001 cancelled, ...) and memo go
 * to JS as {errorcode, msg}, the keys WePayResult uses.
 */
public class AliPayResult implements PayResult {

    private final String resultStatus;
    private final String memo;

    public AliPayResult(Map<String, String> result) {
        this.resultStatus = result.get("resultStatus");
        this.memo = result.get("memo");
    }

    @Override
    public WritableMap getRNResultObject() {
        WritableMap paramObj = new WritableNativeMap();
        paramObj.putString("errorcode", resultStatus);
        paramObj.putString("msg", memo);
        return paramObj;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "},memo={" + memo + "}";
    }
}
