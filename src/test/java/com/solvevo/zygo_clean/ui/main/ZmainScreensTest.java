/*
 * Robolectric smoke tests that open MainActivity and the screens it leads to against the seeded
 * stub server with the seeded user signed in, checking that each one loads server data or shows
 * its key views. Each test starts the server, resets app state and signs in first, and stops the
 * server afterwards. open() points an intent at the activity class and runs it through setup, so
 * extras such as key, imei or the H5 title and URL reach the screen.
 */
package com.solvevo.zygo_clean.ui.main;

import com.solvevo.zygo_clean.SeededServer;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norrolio.arad.Arad;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.ui.register.Register1Activity;
import com.solvevo.zygo_clean.ui.register.Register2Activity;
import com.solvevo.zygo_clean.ui.register.Register3Activity;
import com.solvevo.zygo_clean.ui.search.SearchActivity;
import com.solvevo.zygo_clean.ui.unlock.ScanUnlockActivity;
import com.solvevo.zygo_clean.ui.unlock.UnlockingActivity;
import com.solvevo.zygo_clean.ui.user.UserCenterAlreadyLoginActivity;
import com.solvevo.zygo_clean.ui.user.UserCenterNotLoginActivity;
import com.solvevo.zygo_clean.ui.web.H5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import stubs.server.BikeServer;

import static com.solvevo.zygo_clean.SeededServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and the screens it opens, against the server replacement with the seeded user signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZmainScreensTest {

    /**
     * Started for each test; its url() also gives the page address that H5Activity is asked to
     * load.
     */
    private BikeServer server;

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
        // setClass aims the intent at the activity while keeping its extras; setup() runs create,
        // start and resume.
        return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    private static String text(Activity a, int id) {
        // Searches from the decor view so views anywhere in the window are found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenStartsFromTheServer() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // fare config (presenter), activity notice, tip dialog, current trip (none: parking toggle hidden)
        waitFor(() -> "1.00".equals(text(main, R.id.tv_main_bike_money)));
        waitFor(() -> "新用户首骑免费".equals(text(main, R.id.textView_tip)));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tipdialog") != null);
        waitFor(() -> main.findViewById(R.id.btn_parking).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_main_opertip).getVisibility());
        assertEquals("预约用车", text(main, R.id.btn_main_bike_reserve));
        assertNotNull(main.mapFragment.getMap());
        assertNotNull(main.findViewById(R.id.layout_centerMarkerView));
        main.findViewById(R.id.btn_help).performClick();
        // UserStop is called directly, with no ride started in this test, to bring up its dialog.
        main.UserStop();
        // Runs pending fragment transactions so the dialogs added by the help click and by
        // UserStop can be found by tag.
        main.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.tv_dialog_help_tool));
        assertEquals("临时停车成功！", text(main.getSupportFragmentManager().findFragmentByTag("useStopDialog").getView(), R.id.tv_dialog_use_tip_title));
    }

    @Test
    public void screensOpenAndShowTheirViews() throws Exception {
        assertNotNull(open(Register1Activity.class, new Intent()).findViewById(R.id.btn_register1_code));
        Register2Activity deposit = open(Register2Activity.class, new Intent());
        waitFor(() -> "支付宝".equals(text(deposit, R.id.tv_register_alipay)));
        assertEquals("微信支付", text(deposit, R.id.tv_register_wechat));
        assertNotNull(open(Register3Activity.class, new Intent()).findViewById(R.id.et_register3_idcard));
        assertNotNull(open(ScanUnlockActivity.class, new Intent().putExtra("key", 3)).findViewById(R.id.et_scan_unlock_code));
        assertNotNull(open(SearchActivity.class, new Intent().putExtra("key", 1)).findViewById(R.id.rv_search));
        FragmentActivity notLogin = open(UserCenterNotLoginActivity.class, new Intent());
        notLogin.findViewById(R.id.rl_user_center_help).performClick();
        notLogin.getSupportFragmentManager().executePendingTransactions();
        ViewPager pages = notLogin.getSupportFragmentManager().findFragmentByTag("pageDialog").getView().findViewById(R.id.vp_help);
        // The help pager's adapter may arrive later, so the test waits for it to hold exactly one
        // page.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
        // Balance shown for the seeded user.
        assertEquals("余额20.00元", text(open(UserCenterAlreadyLoginActivity.class, new Intent()), R.id.tv_user_center_money));
        H5Activity h5 = open(H5Activity.class, new Intent().putExtra("title_h5", "活动").putExtra("url_h5", server.url() + "page/notice"));
        assertEquals("活动", h5.getmTitle().getText().toString());
        // The shadowed WebView's last loaded URL must equal the URL passed in the intent.
        assertEquals(server.url() + "page/notice", shadowOf((android.webkit.WebView) h5.findViewById(R.id.webView_h5)).getLastLoadedUrl());
        UnlockingActivity unlocking = open(UnlockingActivity.class, new Intent().putExtra("imei", "860000000000001"));
        // The unlocking screen finishes by itself and stores the vehicle number 100001 for this
        // imei.
        waitFor(unlocking::isFinishing);
        assertEquals("100001", Arad.preferences.getString("vehicle_no"));
    }
}
