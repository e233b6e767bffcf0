/*
 * Robolectric tests drive the AMap-backed map view through a simulated React Native side. Each
 * test mounts the view as tag 2, feeds it one GPS fix, and then checks the map's camera, markers,
 * polygons and polylines, the events it sends to JS, and the results of MapViewManager module
 * calls. Positions near the user are expected at the fix after CoordinateConverter turns it from
 * GPS into map coordinates. Coordinates passed in props or module calls are compared unconverted.
 * The helpers share the JsSide built in setUp, and a new one per test keeps each test's recorded
 * view events apart.
 */
package com.renterio.freego.map;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.renterio.freego.JsSide;
import com.renterio.freego.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.renterio.freego.JsSide.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    /**
     * Raw GPS coordinates handed to the location manager; the map is expected to show their
     * converted form, which is kept in here.
     */
    private static final double LAT = 30.274085, LNG = 120.155070;
    private JsSide js;
    /**
     * The fix after conversion; every assertion about the user's position compares against this
     * rather than LAT/LNG.
     */
    private LatLng here;

    @Before
    public void setUp() {
        // Location permissions are granted before anything mounts so the view can register for
        // updates; anUnmountedMapStopsLocating depends on those listeners existing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        js = new JsSide();
        // The converter takes js.activity as its context, so this must run after JsSide is
        // created.
        here = new CoordinateConverter(js.activity).from(CoordinateConverter.CoordType.GPS).coord(new LatLng(LAT, LNG)).convert();
    }

    /**
     * Mounts the map as view tag 2 with the given props, simulates one GPS fix and idles, so
     * callers can read the camera and overlays straight away.
     */
    private AMap mountAndLocate(Map<String, Object> props) {
        AMap map = ((AMapView) js.mount(2, "MapView", props)).getMap();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        // Both the wall-clock time and the elapsed-realtime stamp are set so the fix carries a
        // current time on both clocks rather than zero.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) js.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling after the fix gives the view time to handle it and draw its props before the test
        // reads the map.
        JsSide.idle(2000);
        return map;
    }

    private static Map<String, Object> point(double lat, double lng) {
        return map("latitude", lat, "longitude", lng);
    }

    /**
     * Collects the positions of on-screen markers whose tag object is an AMarkerDesp of the given
     * type, in the map's marker order; markers with any other tag object are skipped.
     */
    private static List<LatLng> marked(AMap map, AMarkerDesp.MarkType type) {
        List<LatLng> at = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) {
            if (m.getObject() instanceof AMarkerDesp && ((AMarkerDesp) m.getObject()).getType() == type) at.add(m.getPosition());
        }
        return at;
    }

    /**
     * Tolerance of 1e-6 degrees, since converted coordinates are computed doubles and need not
     * match bit for bit.
     */
    private static void assertAt(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-6);
        assertEquals(expected.longitude, actual.longitude, 1e-6);
    }

    /**
     * Each recorded view event is a pair of name and payload; the first match wins, and a missing
     * event fails the test.
     */
    private Map<?, ?> event(String name) {
        for (Object[] e : js.viewEvents) if (e[0].equals(name)) return (Map<?, ?>) e[1];
        throw new AssertionError("no event " + name);
    }

    @Test
    public void mapViewCentresOnTheFirstFixReportsTheCameraAndDrawsItsProps() {
        // The "poviline" prop is drawn as a filled polygon, not a polyline, as the polygon asserts
        // below show.
        AMap map = mountAndLocate(map(
                "mark", map("bikes", Arrays.asList(point(30.275, 120.156), point(30.273, 120.154))),
                "poviline", map("points", Arrays.asList(point(30.27, 120.15), point(30.28, 120.15), point(30.28, 120.16)))));

        CameraPosition camera = map.getCameraPosition();
        assertAt(here, camera.target);
        // The first fix centres the camera on the converted position at zoom 18.
        assertEquals(18f, camera.zoom, 0);
        // Event coordinates are sent as strings made with String.valueOf; the user-region event
        // nests them under "region".
        assertEquals(String.valueOf(here.latitude), event("onCameraChange").get("latitude"));
        assertEquals(String.valueOf(here.longitude), ((Map<?, ?>) event("onUserRegionChange").get("region")).get("longitude"));
        // Besides the bike markers, exactly one CMARK marker is drawn.
        assertEquals(1, marked(map, AMarkerDesp.MarkType.CMARK).size());
        // Bike markers keep the order given in the prop and sit at the unconverted prop
        // coordinates, compared exactly.
        assertEquals(Arrays.asList(new LatLng(30.275, 120.156), new LatLng(30.273, 120.154)), marked(map, AMarkerDesp.MarkType.BIKE));
        assertEquals(1, map.getPolygons().size());
        // The triangle spans lat 30.27–30.28 and lng 120.15–120.16 on the side of its diagonal
        // where lat−30.27 ≥ lng−120.15; the point gives 0.008 ≥ 0.002, so it lies inside.
        assertTrue(map.getPolygons().get(0).contains(new LatLng(30.278, 120.152)));
    }

    @Test
    public void mapModuleMethodsActOnTheMountedMap() throws Exception {
        // Mounted with no props, so every marker, polygon and route checked below comes from
        // module calls.
        AMap map = mountAndLocate(map());
        String module = "MapViewManager";
        js.bridge.callNativeMethod(module, "jumpToPoiByCoordinate", point(31.23, 121.47));
        js.bridge.callNativeMethod(module, "setBikeMarker", map("bikes", Arrays.asList(point(30.275, 120.156)), "parks", Arrays.asList(point(30.276, 120.157))));
        js.bridge.callNativeMethod(module, "setBikeFence", map("points", Arrays.asList(point(30.27, 120.15), point(30.28, 120.15), point(30.28, 120.16))));
        js.bridge.callNativeMethod(module, "setElectronicFence", map("points", Arrays.asList(point(30.2, 120.1), point(30.3, 120.1), point(30.3, 120.2))));
        js.bridge.callNativeMethod(module, "searchRoute", point(30.276, 120.157));
        // The module calls are only reflected on the map after this idle.
        JsSide.idle(100);
        // The camera jumps to the coordinate exactly as passed, with no GPS conversion.
        assertAt(new LatLng(31.23, 121.47), map.getCameraPosition().target);
        assertEquals(1, marked(map, AMarkerDesp.MarkType.BIKE).size());
        assertEquals(Arrays.asList(new LatLng(30.276, 120.157)), marked(map, AMarkerDesp.MarkType.PARK));
        // The bike fence and the electronic fence each add their own polygon.
        assertEquals(2, map.getPolygons().size());
        Polyline route = map.getPolylines().get(0);
        // The route starts at the converted user position and ends exactly at the searched point.
        assertAt(here, route.getPoints().get(0));
        assertEquals(new LatLng(30.276, 120.157), route.getPoints().get(route.getPoints().size() - 1));

        js.bridge.callNativeMethod(module, "reStartLocate");
        js.bridge.callNativeMethod(module, "clearAllBikeAnnotation");
        js.bridge.callNativeMethod(module, "clearElectronicFence");
        JsSide.idle(100);
        // reStartLocate recentres on the user; clearing bikes leaves park markers, and clearing
        // the electronic fence leaves a single three-point polygon.
        assertAt(here, map.getCameraPosition().target);
        assertTrue(marked(map, AMarkerDesp.MarkType.BIKE).isEmpty());
        assertEquals(1, marked(map, AMarkerDesp.MarkType.PARK).size());
        Polygon left = map.getPolygons().get(0);
        assertEquals(3, left.getPoints().size());
        assertTrue(left.contains(new LatLng(30.278, 120.152)));
        // Parks are cleared by their own call, separately from bikes.
        js.bridge.callNativeMethod(module, "clearAllParkAnnotation");
        JsSide.idle(100);
        assertTrue(marked(map, AMarkerDesp.MarkType.PARK).isEmpty());

        // await("resolve") yields the value the module resolved its promise with.
        ReadableMap position = (ReadableMap) js.call(module, "getCurrentPosition").await("resolve");
        assertAt(here, new LatLng(position.getDouble("latitude"), position.getDouble("longitude")));
        ReadableArray pois = (ReadableArray) js.call(module, "searchPOI", map("keyword", "杭州")).await("resolve");
        assertEquals(1, pois.size());
        assertEquals("杭州市", pois.getMap(0).getString("title"));
        ReadableMap found = (ReadableMap) js.call(module, "searchPoint", point(31.2, 121.5)).await("resolve");
        assertEquals("上海市", found.getString("city"));
    }

    @Test
    public void anUnmountedMapStopsLocating() {
        mountAndLocate(map());
        // resolveView(2) returns the same view that mountAndLocate mounted as tag 2.
        AMapView view = (AMapView) js.bridge.getNativeModule(UIManagerModule.class).resolveView(2);
        LocationManager manager = (LocationManager) js.activity.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        ((ViewGroup) view.getParent()).removeView(view);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Sends ACTION_DOWN then ACTION_UP at the same pixel, both stamped at time 0, straight to the
     * inner R.id.map view.
     */
    private void tap(AMapView view, Point at) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.findViewById(R.id.map).onTouchEvent(MotionEvent.obtain(0, 0, action, at.x, at.y, 0));
        }
    }

    @Test
    public void tapsOnTheMapAndOnAMarkerSendOnClick() {
        AMap map = mountAndLocate(map("mark", map("bikes", Arrays.asList(point(30.275, 120.156)))));
        AMapView view = (AMapView) js.bridge.getNativeModule(UIManagerModule.class).resolveView(2);
        tap(view, new Point(10, 10));
        // Expected tap coordinates come from projecting the same screen point the first tap used.
        LatLng tapped = map.getProjection().fromScreenLocation(new Point(10, 10));
        tap(view, map.getProjection().toScreenLocation(new LatLng(30.275, 120.156)));

        List<Map<?, ?>> clicks = new ArrayList<>();
        for (Object[] e : js.viewEvents) if (e[0].equals("onClick")) clicks.add((Map<?, ?>) e[1]);
        assertEquals(2, clicks.size());
        assertEquals(String.valueOf(tapped.latitude), clicks.get(0).get("latitude"));
        assertEquals(String.valueOf(tapped.longitude), clicks.get(0).get("longitude"));
        // A marker tap reports the marker's prop coordinates as strings plus its type name, rather
        // than the projected tap point.
        assertEquals(map("latitude", "30.275", "longitude", "120.156", "type", "BIKE"), clicks.get(1));
    }
}
