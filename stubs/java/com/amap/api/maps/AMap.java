// Stand-in for AMap 3D map SDK's AMap: the map model behind a MapView, drawing nothing. It holds
// the camera, markers, lines, polygons, circles, settings and listeners; camera moves end after
// their duration on the main thread (onCameraChangeFinish, then the callback); a tap on the view
// reaches the touch, info-window, marker and map-click listeners; "my location" runs its own location client.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_NIGHT = 3, MAP_TYPE_NAVI = 4;
    static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private AMapLocationClient myLocationClient;
    private Location myLocation;
    private boolean customEnabled;
    private String customStylePath;
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapTouchListener touchListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Runnable cameraEnd;
    private CancelableCallback cameraCallback;

    AMap(View view) { this.view = view; }

    int width() { return view.getWidth() > 0 ? view.getWidth() : 256; }
    int height() { return view.getHeight() > 0 ? view.getHeight() : 256; }

    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    public UiSettings getUiSettings() { return uiSettings; }
    public void setMapCustomEnable(boolean b) { customEnabled = b; }
    public void setCustomMapStylePath(String path) { customStylePath = path; }
    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }
    public void setMyLocationType(int type) { myLocationStyle.myLocationType(type); }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && myLocationClient == null) {
            myLocationClient = new AMapLocationClient(view.getContext());
            myLocationClient.setLocationListener(location -> {
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) myLocation = location;
            });
            myLocationClient.startLocation();
        } else if (!enabled && myLocationClient != null) {
            myLocationClient.onDestroy();
            myLocationClient = null;
        }
    }

    public boolean isMyLocationEnabled() { return myLocationClient != null; }
    public Location getMyLocation() { return myLocation; }

    public Marker addMarker(MarkerOptions o) {
        Marker m = new Marker(this, o);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions o) {
        Polyline p = new Polyline(this, o);
        polylines.add(p);
        return p;
    }

    public Polygon addPolygon(PolygonOptions o) {
        Polygon p = new Polygon(this, o);
        polygons.add(p);
        return p;
    }

    public Circle addCircle(CircleOptions o) {
        Circle c = new Circle(this, o);
        circles.add(c);
        return c;
    }

    /** The map's markers (the model's own list). */
    public List<Marker> getMapScreenMarkers() { return markers; }
    /** Stand-in only: the model's lines, polygons and circles. */
    public List<Polyline> getPolylines() { return polylines; }
    public List<Polygon> getPolygons() { return polygons; }
    public List<Circle> getCircles() { return circles; }

    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
    }

    public Projection getProjection() { return new Projection(this); }
    public CameraPosition getCameraPosition() { return camera; }

    public void animateCamera(CameraUpdate update) { animateCamera(update, 250, null); }
    public void animateCamera(CameraUpdate update, CancelableCallback callback) { animateCamera(update, 250, callback); }

    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        if (cameraEnd != null) {
            handler.removeCallbacks(cameraEnd);
            cameraEnd = null;
            if (cameraCallback != null) cameraCallback.onCancel();
        }
        // The camera jumps straight to its target and onCameraChange fires once; in the AMap SDK
        // the position moves through the animation and onCameraChange is called along the way.
        camera = update.apply(camera);
        final CameraPosition position = camera;
        if (cameraListener != null) cameraListener.onCameraChange(position);
        cameraCallback = callback;
        cameraEnd = () -> {
            cameraEnd = null;
            cameraCallback = null;
            if (cameraListener != null) cameraListener.onCameraChangeFinish(position);
            if (callback != null) callback.onFinish();
        };
        handler.postDelayed(cameraEnd, durationMs);
    }

    /** The zoom at which both points fit in the view. */
    public float getZoomToSpanLevel(LatLng a, LatLng b) {
        if (a == null || b == null) return camera.zoom;
        double dx = Math.abs(Projection.x(a.longitude) - Projection.x(b.longitude)) * 256;
        double dy = Math.abs(Projection.y(a.latitude) - Projection.y(b.latitude)) * 256;
        double z = Math.min(dx > 0 ? Math.log(width() / dx) / Math.log(2) : MAX_ZOOM,
                dy > 0 ? Math.log(height() / dy) / Math.log(2) : MAX_ZOOM);
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }
    public void setOnMapTouchListener(OnMapTouchListener l) { touchListener = l; }
    public void setInfoWindowAdapter(InfoWindowAdapter a) { infoWindowAdapter = a; }
    public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }

    /** A touch on the map view: a lift is a tap on a shown info window (just above its marker), else on the topmost clickable marker within 48 px, else on the map. */
    void onTouch(MotionEvent e) {
        if (touchListener != null) touchListener.onTouch(e);
        if (e.getActionMasked() != MotionEvent.ACTION_UP) return;
        Point tap = new Point((int) e.getX(), (int) e.getY());
        Projection projection = getProjection();
        for (Marker m : markers) {
            View w = m.getInfoWindow();
            if (w == null) continue;
            w.measure(0, 0);
            Point p = projection.toScreenLocation(m.getPosition());
            if (Math.abs(tap.x - p.x) * 2 <= w.getMeasuredWidth() && tap.y < p.y - 48 && tap.y >= p.y - 48 - w.getMeasuredHeight()) {
                if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(m);
                return;
            }
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            Point p = projection.toScreenLocation(m.getPosition());
            // A marker counts as tapped within a fixed 48 px of its anchor whatever its icon's
            // size; in the AMap SDK the hit area is the marker's icon.
            if (m.isClickable() && Math.hypot(p.x - tap.x, p.y - tap.y) < 48) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) m.showInfoWindow();
                return;
            }
        }
        if (mapClickListener != null) mapClickListener.onMapClick(projection.fromScreenLocation(tap));
    }
}
