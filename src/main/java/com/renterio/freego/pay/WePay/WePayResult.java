/*
 * Carries a WeChat pay status code and message and turns them into the map returned to React
 * Native.
 */
package com.renterio.freego.pay.WePay;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.renterio.freego.pay.PayResult;

public class WePayResult implements PayResult {

    private int errcode;
    private String desp="";

    public WePayResult(int errCode,String desp) {
        this.errcode = errCode;
        this.desp = desp;
    }

    @Override
    public WritableMap getRNResultObject() {
        WritableMap paramObj = new WritableNativeMap();
        // The code is sent as a string under "errorcode", so 9001 becomes "9001", next to the
        // message under "msg".
        paramObj.putString("errorcode", String.valueOf(errcode));
        paramObj.putString("msg", desp);
        return paramObj;
    }

    @Override
    public String toString() {
        return "ErrCode={"+errcode+"},msg={"+desp+"}";
    }
}
