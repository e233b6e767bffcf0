/*
 * Robolectric tests for the end of a ride, run against the seeded test server. Setup signs a user
 * in, unlocks one bike, then builds MainActivity. It waits for the scan bar to hide and feeds one
 * location fix. Each test then drives one path: the lock reports closing and the parking dialog
 * ends the ride, or the result, share, trip-detail and image screens are opened directly. The
 * helpers turn Rx API calls into blocking calls by polling, and read started activities from the
 * shadow application's queue. The order in setup matters, because the user and the unlocked trip
 * must exist before the activity is built.
 */
package com.solvevo.zygo_clean.ui.cycling;

import com.solvevo.zygo_clean.SeededServer;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.norrolio.arad.Arad;
import com.solvevo.zygo_clean.R;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.HttpModel;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.model.bean.UserTripData;
import com.solvevo.zygo_clean.model.bean.UserUse;
import com.solvevo.zygo_clean.ui.main.MainActivity;
import com.solvevo.zygo_clean.ui.main.MapFragment;
import com.solvevo.zygo_clean.ui.user.info.MoneyDetailsActivity;
import com.solvevo.zygo_clean.ui.user.info.UserTripDetail;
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

import java.time.Duration;

import rx.Observable;
import stubs.server.BikeServer;

import static com.solvevo.zygo_clean.SeededServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** End of a ride against the server replacement: ride result, share, trip detail, lock dialog, spot picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RideEndTest {

    /**
     * Started fresh in setup and stopped after every test.
     */
    private BikeServer server;
    /**
     * Id of the trip opened by the unlock in setup; intents, uploads and server reads are checked
     * against it.
     */
    private String trip;
    /**
     * Kept so a test can recreate the main screen and get the new instance.
     */
    private ActivityController<MainActivity> ctl;
    private MainActivity main;
    private MapFragment map;

    @Before
    public void startRiding() throws Exception {
        SeededServer.clickable();
        server = SeededServer.start();
        SeededServer.freshApp();
        // The user comes from the server and is stored in AppHolder before any activity is
        // created, so the main screen starts signed in.
        AppHolder.getInstance().setUser(call(APIFactory.getApiInstance().userInfo("token-10001", "secret-10001")));
        // The id of the UserUse returned by unlock is the trip id.
        trip = call(APIFactory.getApiInstance().unlock("860000000000001")).getId();
        // Granted before setup so the main screen can take the simulated fixes that fix() pushes
        // through LocationManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ctl = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = ctl.get();
        // fix() watches this fragment's mCurrentLocation to know when a fix has been taken.
        map = (MapFragment) main.getSupportFragmentManager().findFragmentByTag("map");
        // The scan bar hides once the screen has switched to the in-use layout, which happens only
        // after the open trip is found.
        waitFor(() -> main.findViewById(R.id.rl_main_scan).getVisibility() == View.GONE);
        // First point of the ride, at the same place the lock later reports.
        fix(22.5436, 114.0582);
    }

    @After
    public void stopServer() {
        SeededServer.stop(server);
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(Observable<HttpModel<T>> o) throws Exception {
        Object[] r = new Object[2];
        o.compose(RxHelper.<T>handleResult()).subscribe(x -> r[0] = x, e -> r[1] = e, () -> r[1] = r);
        waitFor(() -> r[1] != null);
        assertTrue(String.valueOf(r[1]), r[1] == r);
        return (T) r[0];
    }


    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setClass overwrites the intent's target, so an intent taken from the started-activity
        // queue can be replayed into a fresh controller.
        return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** ButterKnife's click listeners take one click per main-loop turn, re-enabled through an attached view. */
    private static void click(View v, int id) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Drains pending main-loop work before the click so the listener has been re-enabled.
        shadowOf(Looper.getMainLooper()).idle();
        v.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static View shown(FragmentActivity a, String tag) {
        // Pending transactions are run first so a fragment that was just committed can be found by
        // tag. A null result means the fragment is not there, which the tests use both to wait for
        // a dialog and to check it has gone.
        a.getSupportFragmentManager().executePendingTransactions();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    private void fix(double lat, double lng) throws Exception {
        // Compared by reference below, so the wait ends when the fragment stores any new LatLng
        // object, even one equal in value to the old one.
        LatLng before = map.mCurrentLocation;
        // Advances the looper clock by 10 s, so this fix's elapsed-realtime stamp is later than
        // the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        waitFor(() -> map.mCurrentLocation != before);
    }

    /** The lock reports its closing at (lat, lng): the main screen asks what to do. */
    private View lockAt(double lat, double lng) throws Exception {
        // The server pushes the close event and the dialog shows asynchronously, so it is polled
        // for.
        SeededServer.lockClosed("860000000000001", lat, lng);
        waitFor(() -> shown(main, "lockDialog") != null);
        return shown(main, "lockDialog");
    }

    private static UserTripData tripData(String trip) throws Exception {
        return call(APIFactory.getApiInstance().getTripData(trip));
    }

    private static CyclingResultActivity result(Intent end) throws Exception {
        CyclingResultActivity r = open(CyclingResultActivity.class, end);
        // The balance line starts with "余额" only after the trip figures have loaded into the
        // screen.
        waitFor(() -> text(r.getWindow().getDecorView(), R.id.tv_cycling_result_over).startsWith("余额"));
        return r;
    }

    @Test
    public void rideResultReturnsTheBikeShowsFareAndUploadsTheTrip() throws Exception {
        // Fence data must be loaded before the lock closes, so the dialog's in-range check has
        // something to test against.
        waitFor(() -> !main.getWalls().isEmpty());
        // Second point, 0.0009° of latitude north of the first, roughly 100 m, so the route has
        // two fixes.
        fix(22.5445, 114.0582);
        // The lock closes back at the start point, and the rider chooses to end the ride there.
        click(lockAt(22.5436, 114.0582), R.id.btn_dialog_parking_suc);
        CyclingResultActivity r = result(started());
        View v = r.getWindow().getDecorView();
        assertEquals("1.00", text(v, R.id.tv_cycling_result_money));
        assertEquals("0分钟", text(v, R.id.tv_cycling_result_time));
        assertEquals("余额19.00元", text(v, R.id.tv_cycling_result_over));
        // The trip upload is asynchronous; it is done when the server's route_info equals the
        // route kept locally under "routePoint".
        waitFor(() -> Arad.preferences.getString("routePoint").equals(tripData(trip).getRoute_info()));
        UserTripData data = tripData(trip);
        // Counts occurrences of "lat". Splitting "[{lat…},{lat…}]" gives three pieces, so minus
        // one is 2.
        assertEquals(2, data.getRoute_info().split("lat").length - 1); // both fixes of the ride
        // Distance is consistent with the ~100 m between the two fixes.
        assertEquals("0.10", data.getJuli());
        assertEquals("0.02", data.getPaitan());
        // The details row opens the trip detail screen, passing the trip id as "tripId".
        click(v, R.id.ll_cycling_result_details);
        Intent next = started();
        assertEquals(UserTripDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(trip, next.getStringExtra("tripId"));
        click(v, R.id.ll_cycling_result_money);
        assertEquals(MoneyDetailsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheRideAndGivesTheReward() throws Exception {
        // Opened straight from an intent, without ending the ride through the dialog; isRange true
        // marks parking inside the fence.
        CyclingResultActivity r = result(new Intent().putExtra("id", trip).putExtra("isRange", true));
        waitFor(() -> tripData(trip).getJuli() != null); // the share text came with the figures
        click(r.getWindow().getDecorView(), R.id.ll_cycling_result_share);
        ((ViewGroup) shown(r, "shareDialog")).getChildAt(0).performClick();
        // The started activity is a chooser, and the real share intent travels inside it under
        // EXTRA_INTENT.
        Intent sent = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("扫码即骑，随停随还\n" + server.url() + "page/share", sent.getStringExtra(Intent.EXTRA_TEXT));
        FragmentManager fm = r.getSupportFragmentManager();
        // The reward alert appears only after the server answers the share, so it is polled for.
        waitFor(() -> fm.findFragmentByTag("alert") != null);
        assertEquals("恭喜您，获得1.00的奖励，请到余额查收。", text(((DialogFragment) fm.findFragmentByTag("alert"))
                .getDialog().getWindow().getDecorView(), android.R.id.message));
        // The balance is fetched again from the server to confirm the reward was credited, not
        // only announced.
        assertEquals("20.00", ((User) call(APIFactory.getApiInstance().userInfo(null, null))).getMoney());
    }

    @Test
    public void tripDetailShowsTheFiguresAndDrawsTheRoute() throws Exception {
        // Returns the bike on the server directly, so the trip is finished without any UI.
        call(APIFactory.getApiInstance().back(trip, "1"));
        // The route is posted with &quot; entities in place of quotes. The three-point polyline
        // checked below shows the detail screen decodes them before parsing.
        String route = "[{&quot;lat&quot;:22.5436,&quot;lng&quot;:114.0582},{&quot;lat&quot;:22.544,&quot;lng&quot;:114.059},"
                + "{&quot;lat&quot;:22.5445,&quot;lng&quot;:114.06}]";
        call(APIFactory.getApiInstance().postTripData(trip, route, "2.50", "0.54", "10.00"));
        UserTripDetail d = open(UserTripDetail.class, new Intent().putExtra("tripId", trip));
        View v = d.getWindow().getDecorView();
        AMap m = ((MapView) v.findViewById(R.id.map_container)).getMap();
        waitFor(() -> m.getPolylines().size() == 1);
        assertEquals("2.50", text(v, R.id.tv_cycling_details_distance));
        assertEquals("0.54", text(v, R.id.tv_cycling_details_g));
        assertEquals("10.00", text(v, R.id.tv_cycling_details_kCal));
        assertEquals(3, m.getPolylines().get(0).getPoints().size());
        // Start and end markers sit on the route's first and last points.
        assertEquals(new LatLng(22.5436, 114.0582), m.getMapScreenMarkers().get(0).getPosition());
        assertEquals(new LatLng(22.5445, 114.06), m.getMapScreenMarkers().get(1).getPosition());
        // The camera settles at zoom 18 on the route's last point.
        waitFor(() -> m.getCameraPosition().zoom == 18);
        assertEquals(new LatLng(22.5445, 114.06), m.getCameraPosition().target);
    }

    @Test
    public void lockDialogParksForAWhileOrEndsOutOfTheFence() throws Exception {
        // 22.5460 lies outside the parking fence, so the dialog warns instead of confirming.
        View lock = lockAt(22.5460, 114.0582);
        assertTrue(text(lock, R.id.tv_dialog_parking_message).startsWith("您好，该区域已经超出车辆停放范围"));
        // Temporary parking shows the stop dialog, and the server's ride state becomes "2".
        click(lock, R.id.btn_dialog_parking_temp);
        waitFor(() -> shown(main, "useStopDialog") != null);
        assertEquals("临时停车中", text(main.getWindow().getDecorView(), R.id.tv_main_use_1));
        assertEquals("2", ((UserUse) call(APIFactory.getApiInstance().userUse(null))).getRide());
        // A second close at the same spot, now ending the ride anyway, so the result intent
        // carries isRange false.
        click(lockAt(22.5460, 114.0582), R.id.btn_dialog_parking_suc);
        Intent end = started();
        assertEquals(trip, end.getStringExtra("id"));
        assertEquals(false, end.getBooleanExtra("isRange", true));
        assertEquals("31.00", text(result(end).getWindow().getDecorView(), R.id.tv_cycling_result_money));
    }

    @Test
    public void lockDialogOutlivesARotationOfTheMainScreen() throws Exception {
        // Waits for fence data so the dialog reports the in-range message below.
        waitFor(() -> !main.getWalls().isEmpty());
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tipdialog")).dismiss(); // the rider closed the tips
        lockAt(22.5436, 114.0582);
        // After recreation the fragment manager restores the dialog, and its message and buttons
        // must still work on the new activity.
        main = ctl.recreate().get();
        View lock = shown(main, "lockDialog");
        assertEquals("当前在指定停车范围内，可以停车", text(lock, R.id.tv_dialog_parking_message));
        click(lock, R.id.btn_dialog_parking_suc);
        Intent end = started();
        assertEquals(trip, end.getStringExtra("id"));
        // Inside the fence, so the result intent carries isRange true.
        assertTrue(end.getBooleanExtra("isRange", false));
    }

    @Test
    public void parkingSpotPictureOpensAndClosesOnTap() throws Exception {
        // The picture is served by the test server.
        main.showImageDialog(server.url() + "img/spot1.png");
        View d = shown(main, "imageDialog");
        ImageView picture = d.findViewById(R.id.ziv_dialog);
        // Glide shows the loaded image through a cross-fade TransitionDrawable whose second layer
        // is the bitmap.
        waitFor(() -> picture.getDrawable() instanceof TransitionDrawable);
        assertTrue(((TransitionDrawable) picture.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
        // A tap on the picture dismisses the dialog.
        click(d, R.id.ziv_dialog);
        assertNull(shown(main, "imageDialog"));
    }

    @Test
    public void aClosedResultScreenLeavesTheNextTripsUploadAlone() throws Exception {
        // Route for the first trip, stored before its result screen opens.
        Arad.preferences.putString("routePoint", "[{\"lat\":1.0,\"lng\":2.0}]").flush();
        ActivityController<CyclingResultActivity> first = Robolectric.buildActivity(CyclingResultActivity.class,
                new Intent(main, CyclingResultActivity.class).putExtra("id", trip).putExtra("isRange", true)).setup();
        // The first screen has uploaded this route to the first trip.
        waitFor(() -> tripData(trip).getRoute_info().contains("1.0"));
        // The first screen is fully torn down before the next trip begins.
        first.pause().stop().destroy();
        String next = call(APIFactory.getApiInstance().unlock("860000000000002")).getId();
        // A different route, so the two trips' uploads can be told apart.
        Arad.preferences.putString("routePoint", "[{\"lat\":3.0,\"lng\":4.0}]").flush();
        result(new Intent().putExtra("id", next).putExtra("isRange", true));
        waitFor(() -> tripData(next).getRoute_info().contains("3.0"));
        call(APIFactory.getApiInstance().getTripData(next)); // a late upload from the closed screen lands first
        // The first trip still holds its own route, so nothing from the second trip's upload was
        // written to it.
        assertTrue(tripData(trip).getRoute_info().contains("1.0"));
    }
}
