/*
 * Receives the WeChat Pay results that the WeChat SDK routes to this activity and passes pay
 * responses on to the rest of the app. Both onCreate and onNewIntent hand the incoming intent to
 * the SDK's handleIntent with this activity as the handler, which leads to onResp. The SDK object
 * is built from the static app id, so setappId has to run before the activity starts. A pay
 * response finishes the activity and is posted to RxBus and to WxPay.
 */
package com.renterio.freego.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renterio.freego.R;
import com.renterio.freego.base.RxBus;
import com.renterio.freego.base.RxEvent;
import com.norrolio.l2_pay.wxpay.WxPay;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WePay";
    private IWXAPI api;
    /**
     * Static, so one value serves every instance; it stays empty until setappId is called.
     */
    private static String wx_appid = "";

    public static void setappId(String appid) {
        wx_appid = appid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate:");
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, wx_appid);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Only pay responses close the screen and reach RxBus and l2_pay; any other response type
        // leaves the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            RxBus.getDefault().post(new RxEvent(0, resp));
            WxPay.onResp(resp);
        }
    }
}
