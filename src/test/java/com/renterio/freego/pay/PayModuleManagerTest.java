/*
 * Robolectric tests call the PayManager module's ali_pay and wx_pay methods through JsSide and
 * compare the map each promise resolves with. For WeChat the tests play both sides: installWeChat
 * registers a package the OpenSDK accepts, and weChatAnswers catches the request the module
 * starts, checks its prepay id and sends a PayResp back through WXPayEntryActivity, after which
 * the pending promise resolves. The failure cases shown, a missing WeChat or an incomplete order,
 * still resolve, with an error map rather than a rejection.
 */
package com.renterio.freego.pay;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.facebook.react.bridge.ReadableMap;
import com.renterio.freego.JsSide;
import com.renterio.freego.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static com.renterio.freego.JsSide.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayModuleManagerTest {
    private JsSide js;
    private Application app;

    @Before
    public void setUp() {
        js = new JsSide();
        app = RuntimeEnvironment.getApplication();
    }

    private Map<String, Object> pay(String method, Map<String, Object> params) throws Exception {
        // toHashMap turns the resolved ReadableMap into a plain map so it can be compared with
        // maps built here.
        return ((ReadableMap) js.call("PayManager", method, params).await("resolve")).toHashMap();
    }

    /**
     * errorcode is always a string here, even for numeric codes; msg may be null, which a HashMap
     * accepts.
     */
    private static Map<String, Object> answer(String errorcode, String msg) {
        Map<String, Object> m = new HashMap<>();
        m.put("errorcode", errorcode);
        m.put("msg", msg);
        return m;
    }

    /** WeChat's part: installed, signed with the certificate the OpenSDK checks, naming its pay entry. */
    private void installWeChat() throws Exception {
        // The certificate is read from the OpenSDK's own private constant so the fake package's
        // signature equals what the SDK compares against.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /**
     * A complete wx_pay order; weChatAnswers checks its prepayid, and tests drop fields from it to
     * build bad orders.
     */
    private static Map<String, Object> order() {
        return map("appid", "wx0123456789abcdef", "partnerid", "1900000109", "prepayid", "wx201410272009395522657a690389285100",
                "noncestr", "5K8264ILTKCH16CQ2502SI8ZNMTM67VS", "timestamp", "1412000000", "package", "Sign=WXPay", "sign", "C380BEC2BFD727A4B6845133519F3AD6");
    }

    /** WeChat's part: it gets the pay request, then answers the app's WXPayEntryActivity. */
    private void weChatAnswers(int errCode, String errStr) throws Exception {
        Intent request = null;
        // Polls at most 500 times, each round idling 10 ms and sleeping 10 ms. Activities started
        // for other packages are taken off the queue and dropped.
        for (int i = 0; i < 500 && request == null; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "com.tencent.mm".equals(next.getComponent().getPackageName())) request = next;
            else {
                JsSide.idle(10);
                Thread.sleep(10);
            }
        }
        assertTrue("pay request sent to WeChat", request != null);
        PayReq req = new PayReq();
        // The request is rebuilt from the intent extras so the prepay id can be checked against
        // the order.
        req.fromBundle(request.getExtras());
        assertEquals(order().get("prepayid"), req.prepayId);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        // The reply is addressed to this app's WXPayEntryActivity, the way WeChat would answer.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        // send only starts an activity; creating WXPayEntryActivity from that started intent is
        // what hands the response to the app.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();
    }

    @Test
    public void aliPayAnswersUnpaid() throws Exception {
        // A made-up signed order string; the module resolves with code 6001 and its message.
        assertEquals(answer("6001", "用户中途取消"), pay("ali_pay", map("sign", "app_id=2016&biz_content=%7B%7D&sign=abc")));
    }

    @Test
    public void weChatPayWithoutWeChatAnswers9001() throws Exception {
        // No WeChat package is installed in this test, so the module resolves with 9001.
        assertEquals(answer("9001", "未安装微信"), pay("wx_pay", order()));
    }

    @Test
    public void weChatPayResolvesWeChatsAnswer() throws Exception {
        installWeChat();
        // The promise is created before WeChat answers. An errCode of 0 comes back as the string
        // "0" with a null msg.
        JsSide.Settled paid = js.call("PayManager", "wx_pay", order());
        weChatAnswers(0, null);
        assertEquals(answer("0", null), ((ReadableMap) paid.await("resolve")).toHashMap());

        JsSide.Settled cancelled = js.call("PayManager", "wx_pay", order());
        // A second payment on the same module; errCode -2 and its errStr come back as "-2" and the
        // same text.
        weChatAnswers(-2, "user cancelled");
        assertEquals(answer("-2", "user cancelled"), ((ReadableMap) cancelled.await("resolve")).toHashMap());
    }

    @Test
    public void ordersWithoutSignOrAppidResolveTheErrorObject() throws Exception {
        Map<String, Object> error = new HashMap<>();
        error.put("result", "-1000");
        error.put("desp", "处理异常");
        // An empty sign resolves with a map keyed result and desp, a different shape from
        // answer().
        assertEquals(error, pay("ali_pay", map("sign", "")));
        // WeChat is installed first so the missing appid, not the missing app, decides the result.
        installWeChat();
        Map<String, Object> noAppid = order();
        noAppid.remove("appid");
        assertEquals(error, pay("wx_pay", noAppid));
    }
}
