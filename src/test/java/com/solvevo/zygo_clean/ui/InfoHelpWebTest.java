/*
 * Drives the user-info, help-report and web screens in Robolectric as a signed-in user would,
 * against a seeded BikeServer that is started fresh for each test. The helpers build activities
 * from intents, follow the intent a screen started last, hand a result back for
 * startActivityForResult, type into fields and tap views, idling the main looper after each tap.
 * Assertions read view text, toasts, the user held by AppHolder, events posted on Arad.bus and the
 * feedback the server recorded. Waits on network replies go through SeededServer.waitFor.
 */
package com.solvevo.zygo_clean.ui;

import com.solvevo.zygo_clean.SeededServer;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norrolio.arad.Arad;
import com.norrolio.arad.base.ToolBarActivity;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.model.EventModel;
import com.solvevo.zygo_clean.ui.help.HelpToolActivity;
import com.solvevo.zygo_clean.ui.help.HelpWarningActivity;
import com.solvevo.zygo_clean.ui.search.SearchActivity;
import com.solvevo.zygo_clean.ui.unlock.ScanUnlockActivity;
import com.solvevo.zygo_clean.ui.user.UserCenterAlreadyLoginActivity;
import com.solvevo.zygo_clean.ui.user.info.ActivityAreaActivity;
import com.solvevo.zygo_clean.ui.user.info.ChangeNickNameActivity;
import com.solvevo.zygo_clean.ui.user.info.UsuallyAddressActivity;
import com.solvevo.zygo_clean.ui.user.info.ZhiMaActivity;
import com.solvevo.zygo_clean.ui.web.H5Activity;
import com.solvevo.zygo_clean.ui.web.WebActivity;
import com.solvevo.zygo_clean.util.AppHolder;
import com.yancy.imageselector.ImageSelectorActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import stubs.server.BikeServer;

import static com.solvevo.zygo_clean.SeededServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nickname, usual addresses, activity pages, Zhima, fault and parking reports, web pages, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfoHelpWebTest {

    /**
     * A new server for each test, so feedback().get(0) in the report tests is always that test's
     * own report.
     */
    private BikeServer server;

    @Before
    public void signIn() throws Exception {
        // The server comes up first, so the fresh app and the sign-in that follow have something
        // to talk to.
        server = SeededServer.start();
        SeededServer.freshApp();
        SeededServer.signIn();
    }

    @After
    public void stopServer() {
        SeededServer.stop(server);
    }


    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setClass fills in the component, so callers can pass a bare Intent that carries only
        // extras; setup() runs the lifecycle through to resume.
        return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /** Opens the screen the given one started last, as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> c) {
        // If the screen started nothing, i is null and the test fails on getComponent; if it
        // started a different screen, the class name check fails.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        // The started intent is reused as is, so its extras reach the new screen.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Hands a started-for-result screen's answer back to its caller. */
    private static void answer(Activity caller, Intent request, Activity callee) {
        // Delivers the callee's result code and data to the caller's onActivityResult under the
        // request that was recorded for the original start.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** A tap; then the main thread runs what it posted (ButterKnife re-enables clicks that way). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Repeated taps on one view, such as the two taps on the unlock button in bikeCode, depend
        // on this idle; without it the second click would be swallowed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Activity a, int id, int position) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        // Robolectric lays nothing out by itself, so the list is measured and laid out at a fixed
        // 480x1600 to make it bind view holders; without this, findViewHolderForAdapterPosition
        // returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        // Throws NullPointerException if the requested position got no holder, for example when it
        // falls beyond the 1600-pixel height.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The bike code through the scanner screen with key 3, typed there. */
    private static void bikeCode(Activity report, String code) {
        // Tapping the scan area starts the scanner screen for a result, and the test then runs
        // that scanner itself.
        click(report, R.id.ll_help_scan_QR);
        ShadowActivity.IntentForResult scan = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(3, scan.requestCode);
        Activity unlock = Robolectric.buildActivity(ScanUnlockActivity.class, scan.intent).setup().get();
        // The first tap, with an empty field, must be refused with a toast and must leave the
        // scanner open.
        click(unlock, R.id.btn_scan_unlock);
        assertEquals("请输入车辆编号", ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        type(unlock, R.id.et_scan_unlock_code, code);
        click(unlock, R.id.btn_scan_unlock);
        // The second tap set the scanner's result, and answer now carries that result back to the
        // report screen.
        answer(report, scan.intent, unlock);
        assertEquals(code, text(report, R.id.tv_help_imei_code));
    }

    public static class Events {
        int changed;

        @Subscribe
        public void on(EventModel.ChangeUserInfoEvent e) {
            changed++;
        }
    }

    @Test
    public void nicknameIsSavedKeptAndAnnounced() throws Exception {
        UserCenterAlreadyLoginActivity center = open(UserCenterAlreadyLoginActivity.class, new Intent());
        click(center, R.id.rl_user_center_nickname);
        ToolBarActivity nick = next(center, ChangeNickNameActivity.class);
        assertEquals("骑行者", ((EditText) nick.findViewById(R.id.et_change_nick_name)).getHint().toString());
        // The save button has no id lookup here: it is taken as the third child of the title's
        // parent, so any change to the child order of that toolbar breaks this line.
        View save = ((ViewGroup) nick.getmTitle().getParent()).getChildAt(2);
        // With the field still empty, save is refused with a toast.
        save.performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        Events events = new Events();
        // Registered only around the successful save, so the count covers exactly that save; the
        // finally block unregisters even when waitFor fails, which keeps the subscriber off the
        // bus for later tests.
        Arad.bus.register(events);
        try {
            type(nick, R.id.et_change_nick_name, "小骑");
            save.performClick();
            waitFor(nick::isFinishing);
        } finally {
            Arad.bus.unregister(events);
        }
        // Exactly one event per save, not zero and not a duplicate.
        assertEquals(1, events.changed);
        // The new nickname also reaches the app-wide user in AppHolder, not just the server.
        assertEquals("小骑", AppHolder.getInstance().user.getNickname());
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaceFoundBySearchBecomesTheWorkAddress() throws Exception {
        UsuallyAddressActivity address = open(UsuallyAddressActivity.class, new Intent());
        // Waits for the first address to load from the server before the second one is changed.
        waitFor(() -> "福田区福中三路1号".equals(text(address, R.id.tv_usually_address_content1)));
        click(address, R.id.rl_usually_address2);
        Activity search = next(address, SearchActivity.class);
        type(search, R.id.et_search, "深圳");
        // Typing alone starts the search; the wait ends when exactly one result is listed.
        waitFor(() -> ((RecyclerView) search.findViewById(R.id.rv_search)).getAdapter().getItemCount() == 1);
        row(search, R.id.rv_search, 0).findViewById(R.id.rl_search_item).performClick();
        waitFor(search::isFinishing);
        // Once the search screen has finished with the pick, the second slot shows the place, and
        // the first slot must stay as it was.
        waitFor(() -> "深圳市".equals(text(address, R.id.tv_usually_address_title2)));
        assertEquals("广东省深圳市", text(address, R.id.tv_usually_address_content2));
        assertEquals("福田区福中三路1号", text(address, R.id.tv_usually_address_content1));
    }

    @Test
    public void activityListOpensEachActivitysPage() throws Exception {
        ActivityAreaActivity area = open(ActivityAreaActivity.class, new Intent());
        // The server lists two activities, and row 1 is the second of them.
        waitFor(() -> ((RecyclerView) area.findViewById(R.id.rv_activity_area)).getAdapter().getItemCount() == 2);
        row(area, R.id.rv_activity_area, 1).performClick();
        ToolBarActivity h5 = next(area, H5Activity.class);
        assertEquals("充值赠送", h5.getmTitle().getText().toString());
        // The H5 screen loads its page from a path under the test server's URL.
        assertEquals(server.url() + "page/czsm", shadowOf((WebView) h5.findViewById(R.id.webView_h5)).getLastLoadedUrl());
    }

    @Test
    public void zhimaFormOpensFromTheUserCentre() {
        UserCenterAlreadyLoginActivity center = open(UserCenterAlreadyLoginActivity.class, new Intent());
        click(center, R.id.rl_user_center_zhima);
        ZhiMaActivity zhima = next(center, ZhiMaActivity.class);
        assertEquals("芝麻信用", zhima.getmTitle().getText().toString());
        type(zhima, R.id.et_register_name, "张三");
        type(zhima, R.id.et_register_id, "110101199001011234");
        // Tapping this row neither starts another screen nor closes the form.
        click(zhima, R.id.ll_register_id);
        assertNull(shadowOf(zhima).getNextStartedActivity());
        assertFalse(zhima.isFinishing());
    }

    @Test
    public void faultReportWithPhotoCodeBoxesAndText() throws Exception {
        HelpToolActivity help = open(HelpToolActivity.class, new Intent());
        type(help, R.id.et_help_add_question, "刹车失灵");
        // Four characters were typed and 146 remain, so the field allows 150 (150 - 4 = 146).
        assertEquals("还可以输入146个字", text(help, R.id.tv_help_limit));

        // An 8x8 PNG written to the cache directory serves as the chosen photo.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fault.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(help, R.id.iv_help_upload);
        ShadowActivity.IntentForResult pick = shadowOf(help).getNextStartedActivityForResult();
        assertEquals(26, pick.requestCode);
        Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick.intent).setup().get();
        // The selector screen itself starts a picker; the test answers that inner request with
        // RESULT_OK and a file Uri to the PNG, then passes the selector's own result on to the
        // help screen.
        shadowOf(selector).receiveResult(shadowOf(selector).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        answer(help, pick.intent, selector);

        bikeCode(help, "100001");
        ((CheckBox) help.findViewById(R.id.cb_help_tool_3)).setChecked(true);
        ((CheckBox) help.findViewById(R.id.cb_help_tool_5)).setChecked(true);
        click(help, R.id.btn_help);
        waitFor(help::isFinishing);
        // The server is new for this test, so index 0 is this report.
        Map<String, String> report = server.feedback().get(0);
        assertEquals("100001", report.get("imei"));
        // The fault screen sends type "2"; the parking screen below sends "3".
        assertEquals("2", report.get("type"));
        // Boxes 3 and 5 are sent by their labels, joined with a comma.
        assertEquals("刹车,链条", report.get("checkbox_val"));
        assertEquals("刹车失灵", report.get("content"));
        // The photo travels inline as a base64 PNG data URI; the prefix is 22 characters long, so
        // a length above 30 means at least 9 characters of encoded data.
        assertTrue(report.get("pic").startsWith("data:image/png;base64,") && report.get("pic").length() > 30);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parkingReportNeedsItsTextThenIsSent() throws Exception {
        HelpWarningActivity warn = open(HelpWarningActivity.class, new Intent());
        bikeCode(warn, "100002");
        click(warn, R.id.btn_help);
        // Without text the submit is refused with a toast, and the screen stays open.
        waitFor(() -> "请填写问题".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(warn.isFinishing());
        type(warn, R.id.et_help_add_question, "停在盲道上");
        click(warn, R.id.btn_help);
        waitFor(warn::isFinishing);
        Map<String, String> report = server.feedback().get(0);
        assertEquals("3", report.get("type"));
        assertEquals("100002", report.get("imei"));
        assertEquals("停在盲道上", report.get("content"));
        // This screen has no checkboxes, so the report carries no checkbox_val at all.
        assertNull(report.get("checkbox_val"));
    }

    @Test
    public void aboutPageShowsTheServersPageAndTheVersion() throws Exception {
        // With the extra "web" set to 11, the screen shows the title, page path and visible
        // version line asserted below.
        WebActivity web = open(WebActivity.class, new Intent().putExtra("web", 11));
        waitFor(() -> "关于我们".equals(web.getmTitle().getText().toString()));
        assertEquals(server.url() + "page/gywm", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("当前版本：v3.1.0", text(web, R.id.tv_web_version));
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_web_version).getVisibility());
    }
}
