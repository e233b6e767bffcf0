/*
 * Robolectric tests of the main map screen against the seeded test server. They cover sign-in and
 * sign-out, the GPS prompt, app updates, the startup notice and push alias, restoring a
 * reservation or ride, nearby bikes, marker taps, the parking and fence layers, and the
 * double-back exit. setUp grants permissions, turns the GPS provider on and swaps RxJava's IO
 * scheduler for the immediate one; tearDown undoes the hook and destroys a screen that is not
 * finishing. Location fixes are pushed through the shadow LocationManager, with the main looper
 * advanced by hand. Marker taps are synthesised as touch events at the marker's projected screen
 * point.
 */
package com.solvevo.zygo_clean.ui.main;

import com.solvevo.zygo_clean.SeededServer;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.norrolio.arad.Arad;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.HttpModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.model.bean.UserUse;
import com.solvevo.zygo_clean.ui.register.Register1Activity;
import com.solvevo.zygo_clean.ui.user.UserCenterAlreadyLoginActivity;
import com.solvevo.zygo_clean.ui.user.UserCenterNotLoginActivity;
import com.solvevo.zygo_clean.ui.user.info.ActivityAreaActivity;
import com.solvevo.zygo_clean.ui.web.H5Activity;
import com.solvevo.zygo_clean.util.AppHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import rx.Observable;
import stubs.server.BikeServer;

import static com.solvevo.zygo_clean.SeededServer.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's sign-in, startup and map jobs against the server replacement; fixes come through Android's LocationManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainMapJobsTest {
    /**
     * Latitude and longitude used as the first fix in start(); the seeded bikes lie around it.
     */
    static final double[] HERE = {22.5457, 114.0529};

    private BikeServer server;
    private Application app;
    private MainActivity main;
    /**
     * Kept so tearDown can destroy the activity.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = SeededServer.start();
        app = RuntimeEnvironment.getApplication();
        SeededServer.freshApp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // GPS is on by default; the GPS prompt test turns it off before launching.
        gps(true);
        SeededServer.clickable();
        // Requests run in order on the test's thread, so no answer overtakes a later step of a test
        rx.plugins.RxJavaHooks.setOnIOScheduler(s -> rx.schedulers.Schedulers.immediate());
    }

    @After
    public void tearDown() {
        // Restores RxJava's real schedulers so the immediate IO scheduler does not carry into
        // other test classes.
        rx.plugins.RxJavaHooks.reset();
        // Every test must have assigned main, because this line reads it.
        if (!main.isFinishing()) screen.destroy();
        SeededServer.stop(server);
    }

    private void signIn() throws Exception {
        AppHolder.getInstance().setUser((User) call(APIFactory.getApiInstance().userInfo("token-10001", "secret-10001")));
    }

    private void gps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static <T> Object call(Observable<HttpModel<T>> o) throws Exception {
        // A single slot holds whatever arrives first. A null value is stored as "" so the wait
        // still ends.
        Object[] r = new Object[1];
        // An error is returned in place of the value instead of being thrown, so a caller's cast
        // fails on it.
        o.compose(RxHelper.<T>handleResult()).subscribe(t -> r[0] = t == null ? "" : t, e -> r[0] = e);
        waitFor(() -> r[0] != null);
        return r[0];
    }

    private void fix(double[] p) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(p[0]);
        l.setLongitude(p[1]);
        // Accuracy of 10 m; after the fix, the looper is run for 2 s of clock time so the fragment
        // handles it.
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private MainActivity launch() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        return screen.get();
    }

    private void start() throws Exception {
        start(HERE);
    }

    private void start(double[] at) throws Exception {
        main = launch();
        fix(at);
        // Returns only once the fragment has stored a location from the fix.
        waitFor(() -> main.mapFragment.mCurrentLocation != null);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** A tap on the map view dy pixels below the marker. */
    private void tap(Marker m, int dy) {
        // The marker's map position is projected to view pixels.
        android.graphics.Point p = main.mapFragment.getMap().getProjection().toScreenLocation(m.getPosition());
        View map = main.mapFragment.getChildFragmentManager().findFragmentById(R.id.map).getView();
        // Only an ACTION_UP is sent at that point. A negative dy lands above the marker, where its
        // info window is drawn.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y + dy, 0));
        idle();
    }

    private long count(String title) {
        return markers().stream().filter(m -> title.equals(m.getTitle())).count();
    }

    private void moveCamera(LatLng to, float zoom) {
        main.mapFragment.getMap().animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(to, zoom));
        // The looper is run for 1 s so the camera animation and its change callbacks finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<Marker> markers() {
        return main.mapFragment.getMap().getMapScreenMarkers();
    }

    private Marker titled(String title) throws Exception {
        // Markers arrive after server answers, so the title is polled for before the first match
        // is returned.
        waitFor(() -> markers().stream().anyMatch(m -> title.equals(m.getTitle())));
        return markers().stream().filter(m -> title.equals(m.getTitle())).findFirst().get();
    }

    private String jpush(String key) {
        // Push alias and stop flag are read from this preferences file. String.valueOf turns a
        // missing key into "null".
        return String.valueOf(app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getAll().get(key));
    }

    private <T extends android.app.Activity> T open(Intent intent, Class<T> c) {
        // Checks the started intent targets the expected class before building it.
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    @Test
    public void signInFromUserCentreThenSignOut() throws Exception {
        // Clears the signed-in user so the screen starts signed out.
        AppHolder.getInstance().reset();
        start();
        // The notice bar is hidden while signed out.
        assertEquals(View.GONE, shown(R.id.rl_main_opertip));
        click(R.id.btn_help);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("pageDialog"));
        click(R.id.iv_main_toolbar_left);
        open(started(), UserCenterNotLoginActivity.class).findViewById(R.id.btn_user_center_login).performClick();
        Register1Activity reg = open(started(), Register1Activity.class);
        ((EditText) reg.findViewById(R.id.et_register1_mobile)).setText("13800000001");
        reg.findViewById(R.id.btn_register1_code).performClick();
        // The server records the code it sent, and the test reads it back as the rider would.
        waitFor(() -> server.smsCode("13800000001") != null);
        ((EditText) reg.findViewById(R.id.et_register1_code)).setText(server.smsCode("13800000001"));
        reg.findViewById(R.id.btn_register1_login).performClick();
        // Back on the main screen, sign-in shows the notice bar and hides the help bar.
        waitFor(() -> shown(R.id.rl_main_opertip) == View.VISIBLE);
        assertEquals(View.GONE, shown(R.id.rl_main_help));
        assertEquals("10001", jpush("alias"));
        click(R.id.iv_main_toolbar_left);
        UserCenterAlreadyLoginActivity centre = open(started(), UserCenterAlreadyLoginActivity.class);
        centre.findViewById(R.id.btn_user_center_logout).performClick();
        waitFor(centre::isFinishing);
        // Sign-out clears the alias to "" and marks push as stopped.
        assertEquals("", jpush("alias"));
        assertEquals("true", jpush("stopped"));
        assertEquals(View.VISIBLE, shown(R.id.rl_main_help));
        assertEquals(View.GONE, shown(R.id.rl_main_opertip));
    }

    @Test
    public void gpsPromptOpensLocationSettings() throws Exception {
        signIn();
        // GPS is off before launch, so the screen asks to open location settings.
        gps(false);
        main = launch();
        AlertDialog d = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("alert")).getDialog();
        assertEquals("您的GPS定位还未开启，是否开启？", shadowOf(d).getMessage());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The settings screen is started for a result with request code 10.
        assertEquals(10, settings.requestCode);
        gps(true);
        // GPS is turned back on before the result returns, so the screen can locate and centre on
        // the next fixes.
        shadowOf(main).receiveResult(settings.intent, 0, null);
        fix(HERE);
        fix(HERE);
        assertNotNull(main.mapFragment.mCurrentLocation);
        assertEquals(main.mapFragment.mCurrentLocation, main.mapFragment.getMap().getCameraPosition().target);
        titled("bike");
    }

    private AlertDialog versionDialog(String force, byte[] apk) throws Exception {
        signIn();
        // Empties FileProvider's static sCache by reflection, so its path mapping is rebuilt for
        // this test's external storage directory instead of being reused from an earlier test.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Publishes version "311" with the force flag and the bytes served as the download.
        server.publish("311", force, apk);
        // The download is written into this directory, so it must exist.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        main = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题\n优化地图显示", shadowOf(d).getMessage());
        return d;
    }

    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        // The build's packaged resources file serves as a real package archive to download.
        byte[] apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
        AlertDialog d = versionDialog("0", apk);
        assertEquals("暂不更新", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a FileProvider content URI, not a file path.
        assertEquals("content://com.renterio.freego.fileProvider/download/freego_android.apk", install.getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Download/freego_android.apk").toPath()));
    }

    @Test
    public void forcedUpdateCannotBeDeclinedAndAForeignFileIsNotInstalled() throws Exception {
        // The downloaded bytes are not a package, so the file is removed and no installer starts.
        AlertDialog d = versionDialog("1", "not an apk".getBytes());
        assertFalse(shadowOf(d).isCancelable());
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/freego_android.apk").exists());
        assertNull(started());
    }

    @Test
    public void startupSetsPushAliasAndNoticeOpensItsPage() throws Exception {
        signIn();
        start();
        assertEquals("10001", jpush("alias"));
        // The notice text comes from the server after startup.
        waitFor(() -> "新用户首骑免费".equals(text(R.id.textView_tip)));
        click(R.id.rl_main_opertip);
        Intent h5 = started();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("新用户首骑免费", h5.getStringExtra("title_h5"));
        assertEquals(server.url() + "page/notice", h5.getStringExtra("url_h5"));
        click(R.id.iv_main_toolbar_active);
        assertEquals(ActivityAreaActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void reservationIsRestoredOnStart() throws Exception {
        signIn();
        // A bike is reserved on the server before launch, so the screen must restore it.
        call(APIFactory.getApiInstance().reserveBike("860000000000001"));
        start();
        waitFor(() -> main.isReserve && shown(R.id.ll_main_reserve) == View.VISIBLE);
        // The last six digits of "860000000000001", giving "000001".
        assertEquals("000001", text(R.id.tv_main_reserve_imei));
        idle();
        // Minutes 14 or 15 are accepted, so the countdown may tick between reserving and checking.
        assertTrue(text(R.id.tv_main_reserve_time), text(R.id.tv_main_reserve_time).matches("1[45]:\\d\\d"));
        // The bike's GPS position is converted with the fragment's own GPS-to-map conversion
        // before it is compared with the marker positions.
        LatLng bike = main.mapFragment.changeGPS2AMAP(app, new LatLng(22.5436, 114.0582));
        assertTrue(markers().stream().anyMatch(m -> m.getPosition().equals(bike)));
        waitFor(() -> !text(R.id.tv_main_reserve_poi).isEmpty());
    }

    @Test
    public void rideIsRestoredOnStart() throws Exception {
        signIn();
        String trip = ((UserUse) call(APIFactory.getApiInstance().unlock("860000000000002"))).getId();
        start();
        waitFor(() -> main.isUseBike);
        assertEquals(View.VISIBLE, shown(R.id.ll_main_use));
        assertEquals(View.GONE, shown(R.id.rl_main_scan));
        assertEquals("用车中", text(R.id.tv_main_use_1));
        assertEquals("100002", text(R.id.tv_main_use_imei));
        // The restored trip id is also saved in preferences under "trip_id".
        assertEquals(trip, Arad.preferences.getString("trip_id"));
        waitFor(() -> "1.00".equals(text(R.id.tv_main_use_money)));
        click(R.id.btn_help_use);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void stoppedRideIsRestoredAsStopped() throws Exception {
        signIn();
        String trip = ((UserUse) call(APIFactory.getApiInstance().unlock("860000000000002"))).getId();
        // Pauses the ride on the server before launch, so it must come back as stopped.
        call(APIFactory.getApiInstance().bikekStop(trip));
        start();
        waitFor(() -> main.isUseStop);
        assertEquals("临时停车中", text(R.id.tv_main_use_1));
        assertEquals(View.VISIBLE, shown(R.id.btn_continue_to_use));
    }

    @Test
    public void locateMeShowsNearbyBikesAndRecentres() throws Exception {
        signIn();
        start();
        titled("bike");
        // Six seeded bikes lie near HERE, and the counter shows the same number.
        assertEquals(6, count("bike"));
        assertEquals("6", text(R.id.tv_marker_nearbikecount));
        // Moves the camera away so that "locate me" has something to undo: back to the fix at zoom
        // 18.
        moveCamera(new LatLng(22.55, 114.07), 15);
        click(R.id.btn_location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(main.mapFragment.mCurrentLocation, main.mapFragment.getMap().getCameraPosition().target);
        assertEquals(18, main.mapFragment.getMap().getCameraPosition().zoom, 0);
    }

    @Test
    public void panningFarAwayAfterFourSecondsFindsNoBikes() throws Exception {
        signIn();
        start();
        titled("bike");
        // Thread.sleep advances wall-clock time, not the looper clock.
        Thread.sleep(4000);
        // Beijing-area coordinates, far from every seeded bike, so the refresh finds none.
        moveCamera(new LatLng(39.9, 116.4), 18);
        waitFor(() -> "0".equals(text(R.id.tv_marker_nearbikecount)));
        assertEquals(0, count("bike"));
    }

    @Test
    public void tapsBeforeAnyFixWaitForOne() throws Exception {
        signIn();
        main = launch();
        // Taps the right tab, the left tab and the fence toggle twice before any fix exists; none
        // of these may fail.
        for (int tab : new int[]{R.id.rb_main_right, R.id.rb_main_left, R.id.btn_parking, R.id.btn_parking}) click(tab);
        moveCamera(new LatLng(22.55, 114.07), 16);
        Thread.sleep(4000);
        // Moves to HERE in map coordinates, so bikes load there even without a fix.
        moveCamera(main.mapFragment.changeGPS2AMAP(app, new LatLng(HERE[0], HERE[1])), 16);
        Marker bike = titled("bike");
        tap(bike, 0);
        // A bike tap before any fix shows no progress dialog; the info panel appears only after a
        // fix.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        fix(HERE);
        tap(bike, 0);
        waitFor(() -> shown(R.id.ll_bicycle_info) == View.VISIBLE);
    }

    @Test
    public void tapBikeShowsAddressDistanceRouteAndCloseHidesThem() throws Exception {
        signIn();
        start();
        Marker bike = titled("bike");
        tap(bike, 0);
        waitFor(() -> shown(R.id.ll_bicycle_info) == View.VISIBLE);
        float d = AMapUtils.calculateLineDistance(main.mapFragment.mCurrentLocation, bike.getPosition());
        // Distance is shown in whole metres, truncated. Time is round(d / 1.2) / 60 in integer
        // division; for example d = 300 gives 250 / 60 = 4.
        assertEquals(String.valueOf((int) d), text(R.id.tv_main_bike_distance));
        assertEquals(String.valueOf(Math.round(d / 1.2) / 60), text(R.id.tv_main_bike_time));
        assertEquals(1, main.mapFragment.getMap().getPolylines().size());
        waitFor(() -> !text(R.id.txt_bicycle_address).isEmpty());
        // The shown address has no province prefix.
        assertFalse(text(R.id.txt_bicycle_address).startsWith("广东省"));
        click(R.id.iv_main_info_cancle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, shown(R.id.ll_bicycle_info));
        // Closing the panel also removes the walking-route polyline.
        assertEquals(0, main.mapFragment.getMap().getPolylines().size());
    }

    @Test
    public void parkingTabShowsSpotsWhosePhotoOpens() throws Exception {
        signIn();
        start();
        titled("bike");
        click(R.id.rb_main_right);
        Marker spot = titled("parking");
        // The parking tab removes bike markers and hides the centre marker.
        assertEquals(0, count("bike"));
        assertEquals(View.GONE, shown(R.id.layout_centerMarkerView));
        tap(spot, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(spot.isInfoWindowShown());
        int d = (int) AMapUtils.calculateLineDistance(main.mapFragment.mCurrentLocation, spot.getPosition());
        // The info window shows the truncated distance in metres, as "距离" + metres + "米".
        assertEquals("距离" + d + "米", ((TextView) spot.getInfoWindow().findViewById(R.id.tv_infowindow_parking)).getText().toString());
        // A tap 60 px above the marker hits its info window, which opens the spot's photo.
        tap(spot, -60);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("imageDialog"));
        click(R.id.rb_main_left);
        titled("bike");
        assertEquals(0, count("parking"));
    }

    @Test
    public void fenceToggleDrawsFenceAndStakesThenBikesAgain() throws Exception {
        // Signed out, as the fence toggle is checked here without a user.
        AppHolder.getInstance().reset();
        start();
        titled("bike");
        assertEquals(View.VISIBLE, shown(R.id.btn_parking));
        click(R.id.btn_parking);
        waitFor(() -> main.mapFragment.getMap().getPolygons().size() == 1);
        // The fence toggle draws one polygon and two stake markers.
        assertEquals(2, count("parking"));
        assertEquals(0, count("bike"));
        assertEquals(View.GONE, shown(R.id.layout_centerMarkerView));
        Marker stake = titled("parking");
        tap(stake, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(stake.isInfoWindowShown());
        tap(stake, -60);
        // A stake's info window opens no photo, unlike a parking spot's.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("imageDialog"));
        click(R.id.btn_parking);
        // A sum of zero means the polygon and every stake are gone.
        assertEquals(0, main.mapFragment.getMap().getPolygons().size() + count("parking"));
        assertEquals(View.VISIBLE, shown(R.id.layout_centerMarkerView));
        titled("bike");
    }

    @Test
    public void backTwiceExits() throws Exception {
        signIn();
        start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // The first back press only warns with a toast.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Turns System.exit into a SecurityException that carries the status, so the test process
        // survives. Every other permission check is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later tests run without it.
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
        // Exiting also stops push.
        assertEquals("true", jpush("stopped"));
    }
}
