/*
 * Opens many of the app's screens in Robolectric against a single seeded BikeServer shared by the
 * whole class, and checks that each one shows what the server returns. Before each test the app
 * state is reset and a user is signed in by fetching userInfo with a fixed token pair, which is
 * then written to Arad.preferences. The helpers build screens from extras bundles, follow a
 * finishing screen to the one it started, start a ride through unlock, and end the server session
 * so that later fetches have to rely on the kept token pair. The last test takes a new rider
 * through the three register screens, a recharge and a ride.
 */
package com.solvevo.zygo_clean.ui;

import com.solvevo.zygo_clean.SeededServer;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrolio.arad.Arad;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.model.bean.UserUse;
import com.solvevo.zygo_clean.support.dialog.ImageDialog;
import com.solvevo.zygo_clean.support.dialog.LockDialog;
import com.solvevo.zygo_clean.ui.cycling.CyclingResultActivity;
import com.solvevo.zygo_clean.ui.help.HelpToolActivity;
import com.solvevo.zygo_clean.ui.help.HelpWarningActivity;
import com.solvevo.zygo_clean.ui.register.Register1Activity;
import com.solvevo.zygo_clean.ui.register.Register2Activity;
import com.solvevo.zygo_clean.ui.register.Register3Activity;
import com.solvevo.zygo_clean.ui.user.info.ActivityAreaActivity;
import com.solvevo.zygo_clean.ui.user.info.MoneyDetailsActivity;
import com.solvevo.zygo_clean.ui.user.info.UserWalletActivity;
import com.solvevo.zygo_clean.ui.user.info.UsuallyAddressActivity;
import com.solvevo.zygo_clean.ui.user.info.WalletRechargeActivity;
import com.solvevo.zygo_clean.ui.user.info.ApplyRefundActivity;
import com.solvevo.zygo_clean.ui.user.info.ChangeNickNameActivity;
import com.solvevo.zygo_clean.ui.user.info.MoneyRechargeActivity;
import com.solvevo.zygo_clean.ui.user.info.UserTripDetail;
import com.solvevo.zygo_clean.ui.user.info.WalletJobsTest;
import com.solvevo.zygo_clean.ui.user.info.ZhiMaActivity;
import com.solvevo.zygo_clean.ui.web.WebActivity;
import com.solvevo.zygo_clean.util.AppHolder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import stubs.server.BikeServer;

import static com.solvevo.zygo_clean.SeededServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Each screen of the area opens against the server replacement, the seeded user signed in, and shows its data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZotherScreensTest {

    /**
     * One server for every test here, so sessions, rides and SMS codes that one test leaves behind
     * are still there for the next; the tests unlock different bikes.
     */
    private static BikeServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SeededServer.start();
    }

    @AfterClass
    public static void stopServer() {
        SeededServer.stop(server);
    }

    @Before
    public void signIn() throws Exception {
        SeededServer.freshApp();
        // A one-element array, so that the lambda can hand the fetched user back to this method.
        final User[] user = new User[1];
        APIFactory.getApiInstance().userInfo("token-10001", "secret-10001")
                .compose(RxHelper.<User>handleResult()).subscribe(u -> user[0] = u);
        waitFor(() -> user[0] != null);
        // The pair is kept only after the fetch has succeeded; endSession later depends on the
        // screens reading this stored pair.
        Arad.preferences.putString("accessToken", "token-10001").putString("accessSecret", "secret-10001").flush();
    }


    private static <T extends Activity> T open(Class<T> c, Bundle extras) {
        // The component is named explicitly and the bundle supplies every extra; an empty Bundle
        // means no extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c).putExtras(extras);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static Bundle extras(String key, Object value) {
        Bundle b = new Bundle();
        // An Integer goes in as an int and anything else is cast to String, so other types throw
        // ClassCastException; for example, extras("web", 3) stores the int 3.
        if (value instanceof Integer) {
            b.putInt(key, (Integer) value);
        } else {
            b.putString(key, (String) value);
        }
        return b;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void screensOpenAndShowTheirViews() throws Exception {
        WebActivity web = open(WebActivity.class, extras("web", 3));
        // With "web" set to 3, the screen gets this title and loads page/czxy from the test
        // server.
        waitFor(() -> "运营合作".equals(web.getmTitle().getText().toString()));
        assertEquals(server.url() + "page/czxy", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        MoneyRechargeActivity deposit = open(MoneyRechargeActivity.class, new Bundle());
        // A filled WeChat label shows that the payment options have arrived from the server.
        waitFor(() -> !text(deposit, R.id.tv_register_wechat).isEmpty());
        assertEquals("支付宝", text(deposit, R.id.tv_register_alipay));

        ApplyRefundActivity refund = open(ApplyRefundActivity.class, extras("deposit", "199"));
        // The "deposit" extra is shown unchanged as the refund amount.
        assertEquals("199", text(refund, R.id.tv_apply_refund_amount));
        assertEquals("骑行者", ((TextView) open(ChangeNickNameActivity.class, extras("nickname", "骑行者"))
                .findViewById(R.id.et_change_nick_name)).getHint().toString());
        assertNotNull(open(ZhiMaActivity.class, new Bundle()).findViewById(R.id.et_register_id));
        UserTripDetail trip = open(UserTripDetail.class, extras("tripId", "1"));
        assertEquals(View.VISIBLE, trip.findViewById(R.id.map_container).getVisibility());

        // Loads an image from the test server's URL; executePendingTransactions commits the show
        // at once, so the fragment and its view can be found by tag.
        new ImageDialog(refund, server.url() + "img/spot1.png").show(refund.getSupportFragmentManager(), "imageDialog");
        refund.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(((ImageDialog) refund.getSupportFragmentManager().findFragmentByTag("imageDialog")).getView()
                .findViewById(R.id.ziv_dialog));
    }

    private static int items(Activity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /** A ride on the bike unlocked at the server, its result screen open with the trip kept as the current one. */
    private static CyclingResultActivity rideResult(String imei) throws Exception {
        final UserUse[] use = new UserUse[1];
        // The unlock reply's id names the new ride and is passed to the result screen.
        APIFactory.getApiInstance().unlock(imei).compose(RxHelper.<UserUse>handleResult()).subscribe(u -> use[0] = u);
        waitFor(() -> use[0] != null);
        // extras stores the id as a String entry; isRange is then added as true.
        Bundle b = extras("id", use[0].getId());
        b.putBoolean("isRange", true);
        CyclingResultActivity result = open(CyclingResultActivity.class, b);
        // The result screen stores the ride's id under "trip_id" as the current trip; waiting for
        // that ensures the caller's later bus posts find it set.
        waitFor(() -> use[0].getId().equals(Arad.preferences.getString("trip_id")));
        return result;
    }

    @Test
    public void rideResultAndTheListsOpenWithTheServersData() throws Exception {
        CyclingResultActivity result = rideResult("860000000000001");
        // Posting UploadTrip makes the result screen fill in the ride's figures; the wait ends
        // once the balance line has been set.
        Arad.bus.post(new EventModel.UploadTrip());
        waitFor(() -> text(result, R.id.tv_cycling_result_over).startsWith("余额"));
        // The ride was started and viewed at once, so it shows zero minutes.
        assertEquals("0分钟", text(result, R.id.tv_cycling_result_time));
        result.findViewById(R.id.ll_cycling_result_share).performClick();
        // The share tap shows a dialog tagged "shareDialog", committed here so the lookup can find
        // it.
        result.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(result.getSupportFragmentManager().findFragmentByTag("shareDialog"));

        MoneyDetailsActivity details = open(MoneyDetailsActivity.class, new Bundle());
        waitFor(() -> items(details, R.id.rv_money_details) > 0);
        ActivityAreaActivity area = open(ActivityAreaActivity.class, new Bundle());
        waitFor(() -> items(area, R.id.rv_activity_area) == 2);
        UsuallyAddressActivity address = open(UsuallyAddressActivity.class, new Bundle());
        waitFor(() -> "福田区福中三路1号".equals(text(address, R.id.tv_usually_address_content1)));
        UserWalletActivity wallet = open(UserWalletActivity.class, new Bundle());
        waitFor(() -> "退押金".equals(text(wallet, R.id.tv_user_wallet_recharge)));
        // With these arguments the dialog shows the in-range parking message asserted below.
        new LockDialog(wallet, true, true, null).show(wallet.getSupportFragmentManager(), "lockDialog");
        wallet.getSupportFragmentManager().executePendingTransactions();
        assertEquals("当前在指定停车范围内，可以停车", ((TextView) wallet.getSupportFragmentManager()
                .findFragmentByTag("lockDialog").getView().findViewById(R.id.tv_dialog_parking_message)).getText().toString());
        WalletRechargeActivity recharge = open(WalletRechargeActivity.class, new Bundle());
        waitFor(() -> items(recharge, R.id.rv_recharge) > 0 && !text(recharge, R.id.tv_register_wechat).isEmpty());
        assertEquals("发现车辆故障", text(open(HelpToolActivity.class, new Bundle()), R.id.tv_help_title));
        assertEquals("举报违停，加信用分", text(open(HelpWarningActivity.class, new Bundle()), R.id.tv_help_title));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T next(Activity from, Class<T> c) throws Exception {
        // Waits for the screen to finish before reading what it started; the next screen is opened
        // with empty extras, not with the started intent's, so it must draw everything from app
        // state or the server.
        waitFor(from::isFinishing);
        assertEquals(c.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        return open(c, new Bundle());
    }

    /** The server ends the session: what follows is fetched by the token pair the sign-in kept. */
    private static void endSession() throws Exception {
        final boolean[] done = new boolean[1];
        // Both onNext and onError are ignored and only completion sets done, so a failed logout
        // leaves done false.
        APIFactory.getApiInstance().logout(null).compose(RxHelper.handleResult()).subscribe(o -> { }, e -> { }, () -> done[0] = true);
        waitFor(() -> done[0]);
    }

    @Test
    @Config(shadows = WalletJobsTest.PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void aNewRiderSignsUpToTheEndAndTheScreensFetchThemByTheKeptPair() throws Exception {
        SeededServer.clickable();
        Register1Activity sign = open(Register1Activity.class, new Bundle());
        type(sign, R.id.et_register1_mobile, "13900000002");
        sign.findViewById(R.id.btn_register1_code).performClick();
        waitFor(() -> server.smsCode("13900000002") != null);
        // A wrong code brings the server's error toast and leaves the screen open.
        type(sign, R.id.et_register1_code, "00000");
        sign.findViewById(R.id.btn_register1_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The code the server actually stored for this number.
        type(sign, R.id.et_register1_code, server.smsCode("13900000002"));
        sign.findViewById(R.id.btn_register1_login).performClick();
        Register2Activity deposit = next(sign, Register2Activity.class);
        waitFor(() -> "支付宝".equals(text(deposit, R.id.tv_register_alipay)));
        deposit.findViewById(R.id.btn_money_recharge).performClick();
        Register3Activity realName = next(deposit, Register3Activity.class);
        type(realName, R.id.et_register3_name, "张三");
        // Sixteen digits are refused; the toast asks for a name and an 18-digit ID number, which
        // the next try provides.
        type(realName, R.id.et_register3_idcard, "1101051990030712");
        realName.findViewById(R.id.btn_register3_submit).performClick();
        assertEquals("请输入姓名和18位身份证号", ShadowToast.getTextOfLatestToast());
        type(realName, R.id.et_register3_idcard, "110105199003071239");
        realName.findViewById(R.id.btn_register3_submit).performClick();
        waitFor(realName::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // After the real-name step the app-wide user reports register step 3.
        assertEquals(3, AppHolder.getInstance().user.getRegister_step());

        WalletRechargeActivity recharge = open(WalletRechargeActivity.class, new Bundle());
        waitFor(() -> items(recharge, R.id.rv_recharge) > 0 && !text(recharge, R.id.tv_register_wechat).isEmpty());
        recharge.findViewById(R.id.btn_wallet_recharge).performClick();
        waitFor(recharge::isFinishing);
        // Past this point the server has no session, so the screens have to fetch with the token
        // pair kept at sign-in.
        endSession();
        UserWalletActivity wallet = open(UserWalletActivity.class, new Bundle());
        // The balance of 10.00 comes from the recharge above, and the deposit paid at sign-up is
        // shown by the refund label.
        waitFor(() -> "10.00".equals(text(wallet, R.id.tv_user_wallet_km)) && "退押金".equals(text(wallet, R.id.tv_user_wallet_recharge)));
        CyclingResultActivity result = rideResult("860000000000003");
        endSession();
        Arad.bus.post(new EventModel.UploadTrip());
        // The balance falls from 10.00 to 9.00, so this ride was charged 1.00.
        waitFor(() -> "余额9.00元".equals(text(result, R.id.tv_cycling_result_over)));
    }
}
