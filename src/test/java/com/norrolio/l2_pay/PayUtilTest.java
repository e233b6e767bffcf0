/*
 * Checks the callbacks PayUtil reports under Robolectric. An ALI payment with a dummy order string
 * ends in onCancel. A WX payment ends in onError with the SDK's ERR_UNSUPPORT code.
 */
package com.norrolio.l2_pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayUtilTest {

    /**
     * Each callback appends its kind and pay type, so the final list shows which callbacks fired
     * and in what order.
     */
    private final List<String> results = new ArrayList<>();

    private final PayResultCallBack callBack = new PayResultCallBack() {
        public void onSuccess(PayType payType) {
            results.add("success " + payType);
        }

        public void onDealing(PayType payType) {
            results.add("dealing " + payType);
        }

        public void onError(PayType payType, int errorCode) {
            results.add("error " + payType + " " + errorCode);
        }

        public void onCancel(PayType payType) {
            results.add("cancel " + payType);
        }
    };

    @Test
    public void unpaidAlipayCancelsAndWechatWithoutClientFails() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayUtil.pay(activity, PayType.ALI, "order", callBack);
        // The ALI result can arrive later, so this waits up to 2 s, idling the main looper, before
        // the WX call; that keeps the two results in the asserted order.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        PayReq req = new PayReq();
        // Only appId is set on the request.
        req.appId = "wx1";
        PayUtil.wxPay(activity, req, callBack);
        // Exactly two results; the WX error must already be recorded when wxPay returns, because
        // no looper idle follows it.
        assertEquals("[cancel ALI, error WX " + BaseResp.ErrCode.ERR_UNSUPPORT + "]", results.toString());
    }
}
