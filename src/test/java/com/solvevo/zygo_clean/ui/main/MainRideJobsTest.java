/*
 * Robolectric tests that drive MainActivity's reservation and ride flows against the seeded stub
 * BikeServer, with GPS fixes pushed through the shadowed LocationManager. Setup starts the server,
 * resets app state, grants permissions and signs in by fetching the seeded user over the app's own
 * API; teardown resets the Rx hooks and stops the server. The helpers build on each other: start
 * opens the screen and waits for a first fix, ride goes through the scanner activity to the riding
 * panel, and endRide reports the lock closed and opens the parking dialog. Server state is checked
 * through call(), and for trip end addresses by reflection on the server's trip list.
 */
package com.solvevo.zygo_clean.ui.main;

import com.solvevo.zygo_clean.SeededServer;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.norrolio.arad.Arad;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.HttpModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.model.bean.UserReserve;
import com.solvevo.zygo_clean.model.bean.UserTripData;
import com.solvevo.zygo_clean.model.bean.UserUse;
import com.solvevo.zygo_clean.ui.cycling.CyclingResultActivity;
import com.solvevo.zygo_clean.ui.register.Register1Activity;
import com.solvevo.zygo_clean.ui.register.Register2Activity;
import com.solvevo.zygo_clean.ui.register.Register3Activity;
import com.solvevo.zygo_clean.ui.unlock.ScanUnlockActivity;
import com.solvevo.zygo_clean.util.AppHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import rx.Observable;
import stubs.server.BikeServer;

import static com.solvevo.zygo_clean.SeededServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ride jobs of the main screen against the server replacement; fixes come through Android's LocationManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainRideJobsTest {
    // GPS points whose AMap (GCJ-02) position lies inside / outside the seeded fence
    static final double[] IN = {22.5457, 114.0529}, OUT = {22.5430, 114.0580};

    /**
     * Stub server started fresh for each test; endAddress reads its private trips list by
     * reflection.
     */
    private BikeServer server;
    private Application app;
    private ActivityController<MainActivity> ctl;
    /**
     * Set by start, or directly by reserveAndScanAreGated, which needs no location fix.
     */
    private MainActivity main;
    /**
     * Last position given to fix; ride sends it again after pausing the main screen.
     */
    private double[] here;

    @Before
    public void signIn() throws Exception {
        // Requests run in order on the test's thread, so no answer overtakes a later step of a test
        rx.plugins.RxJavaHooks.setOnIOScheduler(sc -> rx.schedulers.Schedulers.immediate());
        server = SeededServer.start();
        app = RuntimeEnvironment.getApplication();
        SeededServer.freshApp();
        SeededServer.clickable();
        // Grants location, storage, phone-state and camera permissions up front on the shadowed
        // application.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // Enables the GPS provider that fix() reports its locations through.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Signs in with the seeded token pair; the user is kept in AppHolder for the screens'
        // login and balance checks.
        AppHolder.getInstance().setUser((User) call(APIFactory.getApiInstance().userInfo("token-10001", "secret-10001")));
    }

    @After
    public void stopServer() {
        // Drops the immediate IO scheduler so it does not carry over into other test classes.
        rx.plugins.RxJavaHooks.reset();
        SeededServer.stop(server);
    }


    /** An authorised call of the app's own API; the answer or the error. */
    private static <T> Object call(Observable<HttpModel<T>> o) throws Exception {
        // One-element array used as a holder that the lambdas below can write to.
        Object[] r = new Object[1];
        // A null answer is stored as "" so the wait below still ends, and an error is stored as
        // the Throwable itself, so callers tell success from failure with instanceof.
        o.compose(RxHelper.<T>handleResult()).subscribe(t -> r[0] = t == null ? "" : t, e -> r[0] = e);
        // With the immediate IO scheduler the slot is usually filled already; waitFor covers any
        // answer that arrives later.
        waitFor(() -> r[0] != null);
        return r[0];
    }

    /** The lock's own closing report to the server. */
    private void lockClosed(String imei, double[] at) throws Exception {
        SeededServer.lockClosed(imei, at[0], at[1]);
    }

    private void fix(double[] p) {
        here = p;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(p[0]);
        l.setLongitude(p[1]);
        // Accuracy of 10 m, with the wall-clock time and elapsed-realtime stamp both taken now, so
        // the fix counts as fresh.
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Runs two seconds of simulated main-looper time so location listeners and any work they
        // post can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void start(double[] at) throws Exception {
        // setup() takes the activity through create, start and resume before the first fix
        // arrives.
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctl.get();
        fix(at);
        // Later steps rely on the map fragment having a current location, for example before bike
        // markers appear.
        waitFor(() -> main.mapFragment.mCurrentLocation != null);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    private Intent started() {
        // Each call takes one intent off the queue, so a second call returns the next start, or
        // null if there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    /** A tap on the map view where the marker is. */
    private void tap(Marker m) {
        // Projects the marker's map position to screen pixels on the map view.
        android.graphics.Point p = main.mapFragment.getMap().getProjection().toScreenLocation(m.getPosition());
        View map = main.mapFragment.getChildFragmentManager().findFragmentById(R.id.map).getView();
        // A lone ACTION_UP at the marker's pixel, with down time, event time and meta state all 0.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Marker bike() throws Exception {
        // Waits for at least one bike marker and then takes the first.
        waitFor(() -> !main.mapFragment.mMarkerList.isEmpty());
        return main.mapFragment.mMarkerList.get(0);
    }

    private void reserveFirstBike() throws Exception {
        tap(bike());
        // The reserve button is clicked only once the bike info panel is showing.
        waitFor(() -> main.mLlBicycleInfo.getVisibility() == View.VISIBLE);
        click(R.id.btn_main_bike_reserve);
        waitFor(() -> main.isReserve);
    }

    @Test
    public void reserveShowsCountdownAndCancelClearsIt() throws Exception {
        start(IN);
        reserveFirstBike();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_reserve).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second into the countdown the text reads 14 or 15 minutes, for example 14:59.
        assertTrue(text(R.id.tv_main_reserve_time), text(R.id.tv_main_reserve_time).matches("1[45]:\\d\\d"));
        // The server now holds a reservation; after the cancel below the same query yields an
        // error.
        assertTrue(call(APIFactory.getApiInstance().userReserve(null)) instanceof UserReserve);
        click(R.id.tv_main_reserve_cancle);
        waitFor(() -> !main.isReserve);
        assertEquals("取消成功", toast());
        assertTrue(call(APIFactory.getApiInstance().userReserve(null)) instanceof Throwable);
    }

    /** The reserved bike's marker answers a tap; a cancel the server refuses says why and keeps the reservation. */
    @Test
    public void reservedBikeTapAndRefusedCancel() throws Exception {
        start(IN);
        reserveFirstBike();
        // oldClickBike is the marker of the reserved bike; tapping it is expected to draw a single
        // polyline.
        tap(main.mapFragment.oldClickBike);
        waitFor(() -> main.mapFragment.getMap().getPolylines().size() == 1);
        // Cancels on the server first, so the app's own cancel below is refused.
        call(APIFactory.getApiInstance().reserveCancle(main.mReserveBike.getId()));
        click(R.id.tv_main_reserve_cancle);
        waitFor(() -> "预约不存在或已过期".equals(toast()));
        // No progress dialog stays showing after the refusal, and the app still counts the
        // reservation as active.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertTrue(main.isReserve);
    }

    /** Scan to unlock from the main screen (paused while the scanner is up) up to the riding panel. */
    private void ride(int button, String code) throws Exception {
        click(button);
        Intent scan = started();
        assertEquals(ScanUnlockActivity.class.getName(), scan.getComponent().getClassName());
        // The main screen opens the scanner with key 0.
        assertEquals(0, scan.getIntExtra("key", -1));
        // The main screen is paused while the scanner is up, and the fix is then sent again.
        ctl.pause();
        fix(here);
        ScanUnlockActivity s = Robolectric.buildActivity(ScanUnlockActivity.class, scan).setup().get();
        ((EditText) s.findViewById(R.id.et_scan_unlock_code)).setText(code);
        s.findViewById(R.id.btn_scan_unlock).performClick();
        // The scanner finishes itself once the code unlocks the bike.
        waitFor(s::isFinishing);
        ctl.resume();
        // Resumed, the main screen should show the riding status text and the stop-ride button.
        waitFor(() -> "用车中".equals(text(R.id.tv_main_use_1)) && main.btnMainMuaStopCyc.getVisibility() == View.VISIBLE);
    }

    /** The end-ride button with the lock closed at a place: the choice dialog's view. */
    private View endRide(String imei, double[] at) throws Exception {
        // The lock report goes first, so the stop button finds the lock closed and shows the
        // dialog tagged parkingDialog.
        lockClosed(imei, at);
        click(R.id.btn_mua_stop_cyc);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("parkingDialog") != null);
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("parkingDialog")).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private UserUse current() throws Exception {
        return (UserUse) call(APIFactory.getApiInstance().userUse(null));
    }

    /** Timer threads started since before. */
    private static Set<Thread> timers(Set<Thread> before) {
        // java.util.Timer threads are named Timer-N by default, so the prefix picks them out;
        // threads in before are excluded.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).collect(Collectors.toSet());
    }

    /** The end address the server keeps for a trip. */
    private String endAddress(String trip) throws Exception {
        // Reads the server's private trips list and each trip's id and locked_addre fields by
        // reflection.
        Field trips = BikeServer.class.getDeclaredField("trips");
        trips.setAccessible(true);
        for (Object t : (List<?>) trips.get(server)) {
            Field id = t.getClass().getDeclaredField("id"), end = t.getClass().getDeclaredField("locked_addre");
            id.setAccessible(true);
            end.setAccessible(true);
            if (trip.equals(id.get(t))) return (String) end.get(t);
        }
        // Null when no trip has that id.
        return null;
    }

    /** Two rides in one screen: each ends its timers and keeps its own end address. */
    @Test
    public void secondRideStopsItsTimersAndKeepsItsOwnEndAddress() throws Exception {
        start(IN);
        // Two rides on the same screen, closing the lock first at IN and then at a second point.
        for (double[] lock : new double[][]{IN, {22.5436, 114.0582}}) {
            Set<Thread> before = timers(Collections.emptySet());
            ride(R.id.rl_main_scan, "100002");
            Set<Thread> ride = timers(before);
            // Each ride is expected to start exactly two new Timer threads.
            assertEquals(2, ride.size());
            String trip = Arad.preferences.getString("trip_id");
            endRide("860000000000002", lock).findViewById(R.id.btn_dialog_use_tip_left).performClick();
            Robolectric.buildActivity(CyclingResultActivity.class, started()).setup();
            // Ending the ride should clear trip_id and let all of that ride's timers die.
            waitFor(() -> Arad.preferences.getString("trip_id").isEmpty() && ride.stream().noneMatch(Thread::isAlive));
            // The expected end address is the lock point converted to AMap coordinates and
            // formatted to six decimals; Locale.US keeps the decimal separator a dot.
            LatLng end = main.mapFragment.changeGPS2AMAP(app, new LatLng(lock[0], lock[1]));
            assertEquals(String.format(java.util.Locale.US, "%.6f,%.6f", end.latitude, end.longitude), endAddress(trip));
        }
    }

    @Test
    public void closingTheScreenMidRideStopsItsTimers() throws Exception {
        // Unlocks on the server before the screen opens, so the screen finds a ride already in
        // progress.
        call(APIFactory.getApiInstance().unlock("860000000000002"));
        Set<Thread> before = timers(Collections.emptySet());
        start(IN);
        waitFor(() -> main.isUseBike);
        Set<Thread> ride = timers(before);
        assertEquals(2, ride.size());
        // Taking the activity through pause, stop and destroy should end both ride timers.
        ctl.pause().stop().destroy();
        waitFor(() -> ride.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void rideFromScanToResult() throws Exception {
        start(IN);
        ride(R.id.rl_main_scan, "100002");
        assertEquals("100002", text(R.id.tv_main_use_imei));
        assertEquals(View.GONE, main.findViewById(R.id.rl_main_scan).getVisibility());
        // Fare shown for the running ride.
        waitFor(() -> "1.00".equals(text(R.id.tv_main_use_money)));
        fix(IN);
        // Moves 0.0005 degrees of latitude north, about 55 m, which is why the distance is
        // expected to pass 50.
        fix(new double[]{IN[0] + 0.0005, IN[1]});
        waitFor(() -> Integer.parseInt(text(R.id.tv_main_use_distance)) > 50);
        int metres = Integer.parseInt(text(R.id.tv_main_use_distance));
        assertEquals(1, main.mapFragment.getMap().getPolylines().size());
        Field first = MainActivity.class.getDeclaredField("firstTime");
        first.setAccessible(true);
        // Sets the ride's start 125 s into the past; 125 s is 2 whole minutes, the value awaited
        // next.
        first.setLong(main, System.currentTimeMillis() - 125_000);
        waitFor(() -> "2".equals(text(R.id.tv_main_use_time)));
        // Expected value is (int)(2 × metres × 0.4); for 55 m that gives 44.
        assertEquals(String.valueOf((int) (2 * metres * 0.4)), text(R.id.tv_main_use_fire));
        click(R.id.btn_mua_stop_cyc);
        // Pressing stop before the lock has reported closed only shows this toast.
        waitFor(() -> toast() != null && toast().startsWith("亲 请先下拨"));
        View d = endRide("860000000000002", IN);
        assertEquals("请选择", text(d, R.id.tv_dialog_use_tip_title));
        String trip = Arad.preferences.getString("trip_id");
        d.findViewById(R.id.btn_dialog_use_tip_left).performClick();
        Intent result = started();
        assertEquals(CyclingResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(trip, result.getStringExtra("id"));
        // The lock closed inside the fence, so the result screen is told isRange true.
        assertTrue(result.getBooleanExtra("isRange", false));
        Robolectric.buildActivity(CyclingResultActivity.class, result).setup();
        waitFor(() -> !main.isUseBike && main.findViewById(R.id.rl_main_scan).getVisibility() == View.VISIBLE);
        waitFor(() -> Arad.preferences.getString("trip_id").isEmpty());
        // After the result screen the server shows no ride ("0"), and the trip's route holds the
        // two fixes sent during the ride.
        assertEquals("0", current().getRide());
        UserTripData data = (UserTripData) call(APIFactory.getApiInstance().getTripData(trip));
        assertEquals(2, new Gson().fromJson(data.getRoute_info(), Object[].class).length);
    }

    /** The lock's report alone brings up the lock dialog: out of the fence it warns, in it 确认还车 charges no dispatch fee. */
    @Test
    public void lockReportShowsTheLockDialog() throws Exception {
        start(IN);
        ride(R.id.rl_main_scan, "100002");
        // First report lands outside the fence and gives a warning dialog; the second, after
        // dismissal, lands inside.
        lockClosed("860000000000002", new double[]{22.5460, 114.0582});
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("lockDialog") != null);
        DialogFragment out = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("lockDialog");
        assertTrue(text(out.getView(), R.id.tv_dialog_parking_message).startsWith("您好，该区域已经超出车辆停放范围"));
        out.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        lockClosed("860000000000002", new double[]{22.5436, 114.0582});
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("lockDialog") != null);
        View in = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("lockDialog")).getView();
        assertEquals("当前在指定停车范围内，可以停车", text(in, R.id.tv_dialog_parking_message));
        in.findViewById(R.id.btn_dialog_parking_suc).performClick();
        Robolectric.buildActivity(CyclingResultActivity.class, started()).setup();
        waitFor(() -> "0".equals(current().getRide()));
        // The balance after returning the bike inside the fence is expected to be 19.00.
        assertEquals("19.00", ((User) call(APIFactory.getApiInstance().userInfo(null, null))).getMoney());
    }

    @Test
    public void outOfFenceTemporaryStopThenContinue() throws Exception {
        start(OUT);
        ride(R.id.rl_main_scan, "100001");
        View d = endRide("860000000000001", OUT);
        assertEquals("您未在还车范围内", text(d, R.id.tv_dialog_use_tip_title));
        d.findViewById(R.id.btn_dialog_use_tip_right).performClick();
        waitFor(() -> "临时停车中".equals(text(R.id.tv_main_use_1)));
        assertEquals(View.VISIBLE, main.btnContinueToUse.getVisibility());
        // Ride state is "2" during a temporary stop and "1" again once the ride continues.
        assertEquals("2", current().getRide());
        ride(R.id.btn_continue_to_use, "100001");
        assertEquals("1", current().getRide());
        endRide("860000000000001", OUT).findViewById(R.id.btn_dialog_use_tip_left).performClick();
        // The default true means only an explicit isRange false passes, as it must for a lock
        // closed outside the fence.
        assertEquals(false, started().getBooleanExtra("isRange", true));
    }

    @Test
    public void rideInProgressIsRestoredAtStart() throws Exception {
        // A trip is started and temporarily stopped on the server before the screen opens, so
        // start restores it as a temporary stop.
        UserUse t = (UserUse) call(APIFactory.getApiInstance().scanUnlock("2", "100003"));
        call(APIFactory.getApiInstance().bikekStop(t.getId()));
        start(IN);
        waitFor(() -> "临时停车中".equals(text(R.id.tv_main_use_1)));
        assertEquals(View.VISIBLE, main.btnContinueToUse.getVisibility());
        assertEquals("100003", text(R.id.tv_main_use_imei));
        assertEquals(t.getImei(), Arad.preferences.getString("useImei"));
        // Scanning again resumes the trip; a second start builds a new screen that should restore
        // the ride as riding.
        call(APIFactory.getApiInstance().scanUnlock("2", "100003"));
        start(IN);
        waitFor(() -> main.isUseBike && "1.00".equals(text(R.id.tv_main_use_money)));
        assertEquals("用车中", text(R.id.tv_main_use_1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_main_use).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_main_scan).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        View buttons = main.findViewById(R.id.ll_main_buttons);
        // Checks that the button column sits below the top bar and ends above the riding panel.
        int[] column = new int[2], panel = new int[2];
        buttons.getLocationInWindow(column);
        main.findViewById(R.id.ll_main_use).getLocationInWindow(panel);
        assertTrue(column[1] >= main.findViewById(R.id.ll_main_top).getBottom());
        assertTrue(column[1] + buttons.getHeight() <= panel[1]);
    }

    @Test
    public void reservationTimesOut() throws Exception {
        start(IN);
        reserveFirstBike();
        // 900 s is 15 minutes, the length of the reservation countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(900));
        waitFor(() -> !main.isReserve);
        assertTrue(ShadowToast.showedToast("您的预约超时，请重新预约"));
        assertTrue(call(APIFactory.getApiInstance().userReserve(null)) instanceof Throwable);
    }

    @Test
    public void reserveAndScanAreGated() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Gson g = new Gson();
        // Each case gives the user JSON, the expected toast and the activity expected to open,
        // null when none should.
        String[][] cases = {{"{}", "请先登录", Register1Activity.class.getName()},
                {"{user_id:'1',register_step:1}", "请先完成注册", Register2Activity.class.getName()},
                {"{user_id:'1',register_step:2}", "请先完成注册", Register3Activity.class.getName()},
                {"{user_id:'1',register_step:3,deposit_pay:0,money:'5'}", "还没有充值押金", null},
                {"{user_id:'1',register_step:3,deposit_pay:1,money:'0.00'}", "余额不足", null}};
        for (int button : new int[]{R.id.btn_main_bike_reserve, R.id.rl_main_scan}) {
            for (String[] c : cases) {
                // Overwrites the signed-in user for each case, for both the reserve and the scan
                // button.
                AppHolder.getInstance().user = g.fromJson(c[0], User.class);
                click(button);
                assertEquals(c[1], toast());
                Intent next = started();
                // A null intent means no screen was started.
                assertEquals(c[2], next == null ? null : next.getComponent().getClassName());
            }
        }
    }
}
