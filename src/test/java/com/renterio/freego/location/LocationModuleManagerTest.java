/*
 * Calls the module JS knows as LocationManager through JsSide, feeding it GPS fixes through
 * Robolectric's location shadow. Tests cover the permission prompt, answering from a kept fix only
 * while it is under five minutes old, reverse geocoding and per-order tracks. Expected coordinates
 * come from the map library's GPS converter, not from the raw fix. setUp clears LocationHelper's
 * fields by reflection before each test, and fix() builds a location of a chosen age.
 */
package com.renterio.freego.location;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.renterio.freego.JsSide;
import com.renterio.freego.JsSide.Settled;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationModuleManagerTest {
    /**
     * Base point for every fix; the track test moves latitude in steps of 0.001 from here.
     */
    private static final double LAT = 30.274085, LNG = 120.155070;
    private JsSide js;
    private ShadowLocationManager location;

    @Before
    public void setUp() throws Exception {
        // LocationHelper is one per process: it outlives an earlier test's Application in this JVM
        LocationHelper helper = LocationHelper.getInstance();
        // Matches fields by name, so renaming mCurrentLocation or mAMapClient stops those resets
        // without any error. Every List-typed field must be non-null, or clear() throws.
        for (Field f : LocationHelper.class.getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getName().equals("mCurrentLocation") || f.getName().equals("mAMapClient")) f.set(helper, null);
            if (f.getType() == List.class) ((List<?>) f.get(helper)).clear();
        }
        js = new JsSide();
        location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location fix(double lat, double lng, long ageMs) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAltitude(12);
        l.setAccuracy(8);
        // Age is expressed through the wall-clock time, so fix(LAT, LNG, 6 * 60_000) is a fix six
        // minutes old, while its elapsed-realtime stamp is always now.
        l.setTime(System.currentTimeMillis() - ageMs);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    private Map<String, Object> current(Settled promise) throws Exception {
        // Turned into a plain map so that whole results can be compared with assertEquals.
        return ((ReadableMap) promise.await("resolve")).toHashMap();
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void currentLocationAsksPermissionThenResolvesTheFixOnceAndKeepsIt() throws Exception {
        Settled first = js.call("LocationManager", "getCurrentLocation", "high");
        JsSide.answerPermissions(Manifest.permission.ACCESS_FINE_LOCATION, true);
        System.gc(); // the waiting request must outlive a collection
        Location f = fix(LAT, LNG, 0);
        location.simulateLocation(f);
        JsSide.idle(2000);
        // A second, different fix 2000 ms later must not change the answer: the first call
        // resolves with the first fix, and the next call returns the same map.
        location.simulateLocation(fix(LAT + 0.001, LNG, 0));
        JsSide.idle(100);

        Map<String, Object> r = current(first);
        // The module is expected to report converted coordinates, so the expectation runs the same
        // GPS point through CoordinateConverter and allows a difference of 1e-5 degrees.
        LatLng gcj = new CoordinateConverter(js.activity).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(LAT, LNG)).convert();
        assertEquals(gcj.latitude, (Double) r.get("latitude"), 1e-5);
        assertEquals(gcj.longitude, (Double) r.get("longitude"), 1e-5);
        assertEquals(12.0, r.get("altitude"));
        assertEquals(8.0, r.get("accuracy"));
        assertEquals((double) f.getTime(), r.get("timestamp"));
        assertEquals(r, current(js.call("LocationManager", "getCurrentLocation", "high")));
    }

    @Test
    public void aFixAnswersLaterCallsOnlyWhileUnderFiveMinutesOld() throws Exception {
        grant();
        Settled seed = js.call("LocationManager", "getCurrentLocation", "high");
        // A six-minute-old fix still answers the call that was waiting, but is too old to answer
        // the next one, which stays unsettled until the four-minute-old fix arrives.
        location.simulateLocation(fix(LAT, LNG, 6 * 60_000));
        current(seed);

        Settled afterStale = js.call("LocationManager", "getCurrentLocation", "high");
        JsSide.idle(100);
        assertTrue(afterStale.settles.isEmpty());
        Location f = fix(LAT, LNG, 4 * 60_000);
        location.simulateLocation(f);
        Map<String, Object> fresh = current(afterStale);
        assertEquals((double) f.getTime(), fresh.get("timestamp"));

        Settled cached = js.call("LocationManager", "getCurrentLocation", "high");
        // Reads the first settlement directly without waiting, so a fresh kept fix has to answer
        // during the call itself.
        assertEquals(fresh, ((ReadableMap) cached.settles.get(0)[1]).toHashMap());
    }

    @Test
    public void deniedPermissionOrLocationOffFailsTheCall() throws Exception {
        Settled denied = js.call("LocationManager", "getCurrentLocation", "high");
        JsSide.answerPermissions(Manifest.permission.ACCESS_FINE_LOCATION, false);
        // Denial rejects with GET_CURRENT_LOCATION_FAIL, registers no update listener and leaves a
        // dialog showing.
        assertEquals(LocationModuleManager.GET_CURRENT_LOCATION_FAIL, denied.await("reject"));
        assertTrue(location.getLocationUpdateListeners().isEmpty());
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings != null && settings.isShowing());

        grant();
        // With permission granted but the GPS provider off, the call fails the same way.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Settled off = js.call("LocationManager", "getCurrentLocation", "high");
        assertEquals(LocationModuleManager.GET_CURRENT_LOCATION_FAIL, off.await("reject"));
    }

    @Test
    public void countryInfoReverseGeocodesThePoint() throws Exception {
        // Works from the given point alone: no permission or fix is needed.
        Map<String, Object> info = ((ReadableMap) js.call("LocationManager", "getCountryInfo",
                JsSide.map("latitude", 30.28, "longitude", 120.16)).await("resolve")).toHashMap();
        assertEquals("0571", info.get("countryCode"));
        assertEquals("杭州市", info.get("city"));
        assertTrue(((String) info.get("address")).startsWith("浙江省杭州市30.28"));
    }

    private List<Object> travel(String orderNumber) throws Exception {
        return ((ReadableArray) js.call("LocationManager", "travelForOrderNumber", orderNumber).await("resolve")).toArrayList();
    }

    @Test
    public void trackRecordsEachFixOfItsOrderUntilStoppedAndClearsForget() throws Exception {
        grant();
        js.bridge.callNativeMethod("LocationManager", "startTrack", "A1");
        location.simulateLocation(fix(LAT, LNG, 0));
        JsSide.idle(2000);
        // Switching to B2 without stopping moves later fixes to B2: A1 keeps its one point, B2
        // gets two, and the fix after stopTrack is stored nowhere.
        js.bridge.callNativeMethod("LocationManager", "startTrack", "B2");
        location.simulateLocation(fix(LAT + 0.001, LNG, 0));
        JsSide.idle(2000);
        location.simulateLocation(fix(LAT + 0.002, LNG, 0));
        JsSide.idle(2000);
        js.bridge.callNativeMethod("LocationManager", "stopTrack");
        location.simulateLocation(fix(LAT + 0.003, LNG, 0));
        JsSide.idle(2000);

        List<Object> a = travel("A1"), b = travel("B2");
        assertEquals(1, a.size());
        assertEquals(2, b.size());
        LatLng second = new CoordinateConverter(js.activity).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(LAT + 0.002, LNG)).convert();
        assertEquals(second.latitude, (Double) ((Map<?, ?>) b.get(1)).get("latitude"), 1e-5);
        assertTrue(location.getLocationUpdateListeners().isEmpty());

        // Clearing one order leaves the others alone; clearAllTravels empties the rest.
        js.bridge.callNativeMethod("LocationManager", "clearTravelForOrderNumber", "A1");
        assertTrue(travel("A1").isEmpty());
        assertEquals(2, travel("B2").size());
        js.bridge.callNativeMethod("LocationManager", "clearAllTravels");
        assertTrue(travel("B2").isEmpty());
    }

    @Test
    public void currentCountryInfoReverseGeocodesTheCurrentFix() throws Exception {
        grant();
        // Resolves only after a fix arrives, then reverse geocodes that fix.
        Settled promise = js.call("LocationManager", "getCurrentCountryInfo");
        location.simulateLocation(fix(LAT, LNG, 0));
        Map<String, Object> info = ((ReadableMap) promise.await("resolve")).toHashMap();
        assertEquals("杭州市", info.get("city"));
        assertEquals("0571", info.get("countryCode"));
    }
}
