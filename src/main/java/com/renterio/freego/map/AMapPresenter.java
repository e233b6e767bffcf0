package com.renterio.freego.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The one presenter shared by the MapViewManager module and the MapView component: it acts on
 * the map of the AMapView registered last. Points from JS are maps {latitude, longitude}:
 * markers {bikes: [point], parks: [point]}, fences {points: [point]}, a route or a jump goes to
 * a point, a POI search takes {keyword, city}, a point search reverse-geocodes a point. Map work
 * runs on the main thread; search promises resolve with what was found.
 */
public class AMapPresenter extends MapContract.Presenter {
    private static final String TAG = "AMapPresenter";
    public static final String NO_MAP_VIEW = "NO_MAP_VIEW";
    public static final String SEARCH_FAIL = "SEARCH_FAIL";
    private static final int SUCCESS = 1000;

    private static AMapPresenter sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapView mView;
    private final List<Marker> mBikeMarkers = new ArrayList<>();
    private final List<Marker> mParkMarkers = new ArrayList<>();
    private Polygon mBikeFence;
    private Polygon mElectronicFence;
    private Polyline mRoute;

    private AMapPresenter(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AMapPresenter getInstance(ReactContext context) {
        if (sInstance == null) {
            sInstance = new AMapPresenter(context);
        }
        return sInstance;
    }

    public void setView(AMapView view) {
        mView = view;
        mBikeMarkers.clear();
        mParkMarkers.clear();
        mBikeFence = null;
        mElectronicFence = null;
        mRoute = null;
    }

    /**
     * Runs the map work on the main thread, when a view with a map is there.
     */
    private void onMap(MapWork work) {
        mMainHandler.post(() -> {
            AMap map = mView == null ? null : mView.getMap();
            if (map == null) {
                Log.d(TAG, "no map view");
            } else {
                work.run(map);
            }
        });
    }

    private interface MapWork {
        void run(AMap map);
    }

    private static LatLng toLatLng(ReadableMap point) {
        return new LatLng(point.getDouble("latitude"), point.getDouble("longitude"));
    }

    private static List<LatLng> toLatLngs(ReadableMap data, String key) {
        List<LatLng> points = new ArrayList<>();
        ReadableArray array = data != null && data.hasKey(key) && !data.isNull(key) ? data.getArray(key) : null;
        for (int i = 0; array != null && i < array.size(); i++) {
            points.add(toLatLng(array.getMap(i)));
        }
        return points;
    }

    private static WritableMap toJs(double latitude, double longitude) {
        WritableMap map = Arguments.createMap();
        map.putDouble("latitude", latitude);
        map.putDouble("longitude", longitude);
        return map;
    }

    private static void removeMarkers(List<Marker> markers) {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    private static void addMarkers(AMap map, List<LatLng> points, AMarkerDesp.MarkType type, List<Marker> into) {
        for (LatLng point : points) {
            Marker marker = map.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.defaultMarker()));
            marker.setObject(new AMarkerDesp(type));
            into.add(marker);
        }
    }

    private static Polygon drawFence(AMap map, Polygon old, ReadableMap data, int color) {
        if (old != null) {
            old.remove();
        }
        List<LatLng> points = toLatLngs(data, "points");
        return points.isEmpty() ? null : map.addPolygon(new PolygonOptions().addAll(points).strokeWidth(5)
                .strokeColor(color).fillColor(Color.argb(40, Color.red(color), Color.green(color), Color.blue(color))));
    }

    @Override
    void reStartLocate() {
        onMap(map -> mView.reStartLocate());
    }

    @Override
    void setBikeMarker(ReadableMap data) {
        onMap(map -> {
            removeMarkers(mBikeMarkers);
            addMarkers(map, toLatLngs(data, "bikes"), AMarkerDesp.MarkType.BIKE, mBikeMarkers);
            if (data != null && data.hasKey("parks")) {
                removeMarkers(mParkMarkers);
                addMarkers(map, toLatLngs(data, "parks"), AMarkerDesp.MarkType.PARK, mParkMarkers);
            }
        });
    }

    @Override
    void clearAllBikeAnnotation() {
        onMap(map -> removeMarkers(mBikeMarkers));
    }

    @Override
    void clearAllParkAnnotation() {
        onMap(map -> removeMarkers(mParkMarkers));
    }

    @Override
    void setBikeFence(ReadableMap data) {
        onMap(map -> mBikeFence = drawFence(map, mBikeFence, data, Color.rgb(0, 150, 230)));
    }

    @Override
    void setElectronicFence(ReadableMap data) {
        onMap(map -> mElectronicFence = drawFence(map, mElectronicFence, data, Color.rgb(253, 159, 35)));
    }

    @Override
    void clearElectronicFence() {
        onMap(map -> {
            if (mElectronicFence != null) {
                mElectronicFence.remove();
                mElectronicFence = null;
            }
        });
    }

    /**
     * Draws the walking route from the current position to the point, in place of the last one.
     */
    @Override
    void searchRoute(ReadableMap data) {
        onMap(map -> {
            LatLng from = mView.getCurrentPosition(), to = toLatLng(data);
            RouteSearch search = new RouteSearch(mView.getContext());
            search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
                    if (rCode != SUCCESS || result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
                        Log.d(TAG, "searchRoute: no route " + rCode);
                        return;
                    }
                    PolylineOptions line = new PolylineOptions().width(15).color(Color.rgb(0, 145, 234));
                    for (WalkStep step : result.getPaths().get(0).getSteps()) {
                        for (LatLonPoint p : step.getPolyline()) {
                            line.add(new LatLng(p.getLatitude(), p.getLongitude()));
                        }
                    }
                    if (mRoute != null) {
                        mRoute.remove();
                    }
                    mRoute = map.addPolyline(line);
                }

                @Override
                public void onBusRouteSearched(BusRouteResult result, int rCode) {
                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
                }

                @Override
                public void onRideRouteSearched(RideRouteResult result, int rCode) {
                }
            });
            search.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(new RouteSearch.FromAndTo(
                    new LatLonPoint(from.latitude, from.longitude), new LatLonPoint(to.latitude, to.longitude)), 0));
        });
    }

    @Override
    void getCurrentPosition(Promise promise) {
        mMainHandler.post(() -> {
            if (mView == null) {
                promise.reject(NO_MAP_VIEW, NO_MAP_VIEW);
            } else {
                LatLng position = mView.getCurrentPosition();
                promise.resolve(toJs(position.latitude, position.longitude));
            }
        });
    }

    /**
     * Resolves [{title, address, latitude, longitude}] for the keyword, in the city if one is given.
     */
    @Override
    void searchPOI(ReadableMap data, Promise promise) {
        String city = data.hasKey("city") && !data.isNull("city") ? data.getString("city") : "";
        PoiSearch search = new PoiSearch(mContext, new PoiSearch.Query(data.getString("keyword"), "", city));
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                if (rCode != SUCCESS) {
                    promise.reject(SEARCH_FAIL, String.valueOf(rCode));
                    return;
                }
                WritableArray pois = Arguments.createArray();
                for (PoiItem item : result.getPois()) {
                    WritableMap poi = toJs(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                    poi.putString("title", item.getTitle());
                    poi.putString("address", item.getSnippet());
                    pois.pushMap(poi);
                }
                promise.resolve(pois);
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        search.searchPOIAsyn();
    }

    /**
     * Resolves {address, city, latitude, longitude} for what is at the point.
     */
    @Override
    void searchPoint(ReadableMap data, Promise promise) {
        final LatLng point = toLatLng(data);
        GeocodeSearch search = new GeocodeSearch(mContext);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (rCode != SUCCESS || result == null) {
                    promise.reject(SEARCH_FAIL, String.valueOf(rCode));
                    return;
                }
                RegeocodeAddress address = result.getRegeocodeAddress();
                WritableMap found = toJs(point.latitude, point.longitude);
                found.putString("address", address.getFormatAddress());
                found.putString("city", address.getCity());
                promise.resolve(found);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(point.latitude, point.longitude), 200, GeocodeSearch.AMAP));
    }

    @Override
    public void jumpToPoiByCoordinate(ReadableMap data) {
        onMap(map -> map.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(data), 18)));
    }
}
