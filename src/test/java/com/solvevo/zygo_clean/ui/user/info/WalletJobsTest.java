/*
 * Runs the wallet screens under Robolectric against a seeded stub server with a signed-in user.
 * The tests cover the balance and deposit display, navigation to the recharge, refund and details
 * screens, the refund dialogs, and recharges through Alipay and WeChat. Each test opens activities
 * directly, clicks views and dialog buttons, then polls with waitFor until server results show in
 * text views, toasts or dialogs. A successful payment is produced from the test side: notifyPaid
 * posts the provider's notification, either from the PaidPayTask shadow of the Alipay SDK or by
 * hand before a built WeChat answer is delivered.
 */
package com.solvevo.zygo_clean.ui.user.info;

import com.solvevo.zygo_clean.SeededServer;
import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.renterio.freego.wxapi.WXPayEntryActivity;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.ui.main.MainActivity;
import com.solvevo.zygo_clean.ui.web.WebActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubs.server.BikeServer;

import static com.solvevo.zygo_clean.SeededServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet jobs as a user runs them, against the server replacement with the seeded user signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletJobsTest {

    /**
     * Replaced in each setup; tests take its monitor to hold back the server's answers while the
     * user acts.
     */
    static BikeServer server;

    /** The payment provider's paid notification to the server, as Alipay or WeChat sends it. */
    static void notifyPaid(String order) throws Exception {
        // The server marks the order named by out_trade_no as paid, which is what later raises the
        // balance.
        SeededServer.post("pay/notify", "out_trade_no=" + order);
    }

    /** Billing set to paid, by the test alone: the order is paid and the provider notifies the server. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) throws Exception {
            // The regex keeps what follows out_trade_no= up to the next &, e.g.
            // a=1&out_trade_no=R42&b=2 gives R42; with no such key the whole string is posted
            // unchanged.
            notifyPaid(orderInfo.replaceAll(".*out_trade_no=([^&]*).*", "$1"));
            Map<String, String> r = new HashMap<>();
            // This map with resultStatus 9000 is what the paid test follows to the success toast.
            r.put("resultStatus", "9000");
            return r;
        }
    }

    @Before
    public void signIn() throws Exception {
        server = SeededServer.start();
        SeededServer.freshApp();
        SeededServer.signIn();
    }

    @After
    public void stopServer() {
        SeededServer.stop(server);
    }


    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // The component is set here, so callers can pass a bare Intent; setup() carries the
        // activity to resumed.
        return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** ButterKnife takes one click until the main looper runs again. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest dialog must be a support AlertDialog or the cast fails; idling afterwards runs
     * the click's handler.
     */
    private static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so each call returns the next start,
     * and null once none are left.
     */
    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void toast(String message) throws Exception {
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A fresh wallet screen is the tests' way to read server state: it waits until the balance and
     * the deposit button label both match, 退押金 while a deposit is held and 充押金 after a refund.
     */
    private static UserWalletActivity wallet(String money, String depositButton) throws Exception {
        UserWalletActivity w = open(UserWalletActivity.class, new Intent());
        waitFor(() -> money.equals(text(w, R.id.tv_user_wallet_km)) && depositButton.equals(text(w, R.id.tv_user_wallet_recharge)));
        return w;
    }

    private static WalletRechargeActivity recharge() throws Exception {
        WalletRechargeActivity r = open(WalletRechargeActivity.class, new Intent());
        // Ready only once the server's four recharge tiers are listed and the payment method
        // labels have loaded.
        waitFor(() -> ((RecyclerView) r.findViewById(R.id.rv_recharge)).getAdapter().getItemCount() == 4
                && "微信支付".equals(text(r, R.id.tv_register_wechat)));
        return r;
    }

    private static void type(Activity a, String amount) {
        EditText e = a.findViewById(R.id.et_wallet_recharge);
        // Focused before the text is set, as typing by hand would be.
        e.requestFocus();
        e.setText(amount);
    }

    @Test
    public void walletShowsBalanceAndDepositAndLeadsOn() throws Exception {
        // The seeded user starts with a balance of 20.00 and a deposit of 199 held.
        UserWalletActivity w = wallet("20.00", "退押金");
        assertEquals("押金199元", text(w, R.id.tv_user_wallet_money));
        click(w, R.id.btn_user_wallet);
        assertEquals(WalletRechargeActivity.class.getName(), started(w).getComponent().getClassName());
        click(w, R.id.tv_user_wallet_recharge);
        Intent refund = started(w);
        assertEquals(ApplyRefundActivity.class.getName(), refund.getComponent().getClassName());
        // While a deposit is held, the deposit button leads to the refund screen and passes the
        // amount as a string extra.
        assertEquals("199", refund.getStringExtra("deposit"));
        ((ViewGroup) w.getmTitle().getParent()).getChildAt(2).performClick();
        // The header view clicked just above, the third child (index 2) of the title's parent,
        // opens the money details; this depends on the header's child order.
        assertEquals(MoneyDetailsActivity.class.getName(), started(w).getComponent().getClassName());
    }

    @Test
    public void refundNeedsAReasonAndConfirmationThenTheDepositIsPaidAgain() throws Exception {
        ApplyRefundActivity a = open(ApplyRefundActivity.class, new Intent().putExtra("deposit", "199"));
        View confirm = a.findViewById(R.id.btn_apply_refund);
        // Ticking a reason enables confirm and unticking it disables it again, so the button
        // follows the reason boxes.
        click(a, R.id.cb_applywhy_3);
        assertTrue(confirm.isEnabled());
        click(a, R.id.cb_applywhy_3);
        assertFalse(confirm.isEnabled());
        click(a, R.id.cb_applywhy_5);
        click(a, R.id.btn_apply_refund);
        // Cancelling the confirmation sends nothing: a fresh wallet still shows the deposit held.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        wallet("20.00", "退押金");
        click(a, R.id.btn_apply_refund);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The server's answer arrives asynchronously and brings a new dialog; the poll waits for
        // its message.
        waitFor(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().equals("退款申请已发送"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());

        // After the refund the balance is untouched and the button now offers to pay the deposit.
        UserWalletActivity w = wallet("20.00", "充押金");
        click(w, R.id.tv_user_wallet_recharge);
        assertEquals(MoneyRechargeActivity.class.getName(), started(w).getComponent().getClassName());
        MoneyRechargeActivity d = open(MoneyRechargeActivity.class, new Intent());
        waitFor(() -> "支付宝".equals(text(d, R.id.tv_register_alipay)));
        // Without the PaidPayTask shadow the Alipay payment does not succeed: the cancel toast
        // shows and the deposit stays unpaid.
        click(d, R.id.btn_money_recharge);
        toast("支付取消");
        wallet("20.00", "充押金");
    }

    @Test
    public void refundConfirmedThenLeftShowsNothingOnTheClosedScreen() throws Exception {
        ActivityController<ApplyRefundActivity> c = Robolectric.buildActivity(ApplyRefundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyRefundActivity.class).putExtra("deposit", "199")).setup();
        click(c.get(), R.id.cb_applywhy_1);
        click(c.get(), R.id.btn_apply_refund);
        synchronized (server) { // a slow server: the rider leaves before the answer
            dialogButton(DialogInterface.BUTTON_POSITIVE);
            // The screen is destroyed while the monitor is held, so the server can only answer
            // after the screen is gone.
            c.pause().stop().destroy();
        }
        // About a second of idling with real sleeps gives the server thread time to answer and its
        // posted callbacks time to run on the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The latest dialog is still the confirmation: an answer arriving after destroy must not
        // open the sent notice.
        assertEquals("确定申请退还押金吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void rechargeShowsTheServersSettingsAndAlipayUnpaidKeepsTheBalance() throws Exception {
        WalletRechargeActivity r = recharge();
        // The hint and the default method shown come from the server's settings.
        assertEquals("请输入充值金额，最低1元", ((EditText) r.findViewById(R.id.et_wallet_recharge)).getHint().toString());
        assertEquals("支付宝", text(r, R.id.tv_register_alipay));
        click(r, R.id.tv_recharge_pact);
        Intent pact = started(r);
        assertEquals(WebActivity.class.getName(), pact.getComponent().getClassName());
        // The web screen is opened with extra web=3; only the value passed is checked.
        assertEquals(3, pact.getIntExtra("web", 0));
        // With the real Alipay SDK the pay call ends in the cancel toast; the screen stays open
        // and the balance stays at 20.00.
        click(r, R.id.btn_wallet_recharge);
        toast("支付取消");
        assertFalse(r.isFinishing());
        wallet("20.00", "退押金");
    }

    /**
     * The shadow replaces PayTask.payV2; instrumentedPackages is needed because Robolectric
     * applies shadows only to classes it instruments, and the Alipay SDK is not among them by
     * default.
     */
    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void paidAlipayRaisesTheBalanceAndTheDetailsListIt() throws Exception {
        WalletRechargeActivity r = recharge();
        // 30 paid on top of 20.00 gives 50.00; a successful payment finishes the screen and starts
        // MainActivity.
        type(r, "30");
        click(r, R.id.btn_wallet_recharge);
        toast("支付成功");
        assertTrue(r.isFinishing());
        assertEquals(MainActivity.class.getName(), started(r).getComponent().getClassName());
        wallet("50.00", "退押金");
        MoneyDetailsActivity d = open(MoneyDetailsActivity.class, new Intent());
        RecyclerView list = d.findViewById(R.id.rv_money_details);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until measured and laid out, so without these two
        // calls getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("30.00元", ((TextView) list.getChildAt(0).findViewById(R.id.tv_credit_fu_item_money)).getText().toString());
    }

    @Test
    public void belowTheMinimumOrWithNoMethodNothingIsPaid() throws Exception {
        WalletRechargeActivity r = recharge();
        // 0 is below the minimum of 1, so the screen refuses before anything is paid.
        type(r, "0");
        click(r, R.id.btn_wallet_recharge);
        toast("最低充值1元");
        WalletRechargeActivity early;
        synchronized (server) { // a slow server: the tiers and the payment methods have not come yet
            early = open(WalletRechargeActivity.class, new Intent());
            // Reset so the next assertion reads a toast raised inside this block, not the earlier
            // one.
            ShadowToast.reset();
            // With no tiers loaded and no amount typed, the minimum check fires first.
            click(early, R.id.btn_wallet_recharge);
            assertEquals("最低充值1元", ShadowToast.getTextOfLatestToast());
            // With 20 typed but no payment method loaded yet, the screen rejects the method; it
            // stays open and the balance is unchanged.
            type(early, "20");
            click(early, R.id.btn_wallet_recharge);
        }
        toast("不支持的支付方式");
        assertFalse(early.isFinishing());
        wallet("20.00", "退押金");
    }

    @Test
    public void wechatPaysAndItsAnswerReachesTheRechargeScreen() throws Exception {
        // The fake package is signed with the value held in the SDK's WX_APP_SIGNATURE field, read
        // by reflection, so that the SDK accepts the installed package.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) sig.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // The pay entry class name in the metadata gives the SDK an activity to start for the pay
        // request.
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(wx);
        WalletRechargeActivity r = recharge();
        click(r, R.id.rl_register_wechat_choose);
        click(r, R.id.btn_wallet_recharge);
        // The pay request is an activity start into the fake package, recorded on the
        // application's shadow.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent req = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        // The order number is the prepay id extra after its first two characters; it is notified
        // paid before the answer is delivered, so the balance is already raised.
        notifyPaid(req.getStringExtra("_wxapi_payreq_prepayid").substring(2));
        Bundle answer = new Bundle();
        // A default PayResp, packed into a bundle with the token key set, stands as the payment
        // answer.
        new PayResp().toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = answer;
        // The context reports the fake package's name, so the message goes out as if sent from
        // that package.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // send starts the entry activity through the application; building it from that intent
        // runs its onCreate, which passes the answer on to the recharge screen.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        toast("支付成功");
        assertTrue(r.isFinishing());
        // With no amount typed, the balance goes from 20.00 to 30.00.
        wallet("30.00", "退押金");
    }
}
