/*
 * Exposes location to JavaScript as the React Native module LocationManager, returning every
 * result through a promise. One-shot calls go through LocationHelper.getLocation and resolve with
 * a map of timestamp, longitude, altitude, accuracy and latitude; getCurrentLocation first answers
 * from the helper's recent cached fix and otherwise asks for location permissions before a fresh
 * fix. startTrack registers one track request whose fixes are appended to mTravels under its order
 * number, which travelForOrderNumber reads and the clear methods empty. getCountryInfo
 * reverse-geocodes a latitude and longitude with AMap's GeocodeSearch.
 */
package com.renterio.freego.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.R;
import com.renterio.freego.location.model.CommonPosition;
import com.renterio.freego.location.model.LocateRequest;
import com.renterio.freego.location.model.LocationOfoCallback;
import com.renterio.freego.utils.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationModuleManager extends ReactContextBaseJavaModule {
    /**
     * Used as both the error code and the message when a location request cannot be answered; the
     * geocode constant does the same for the country-info calls.
     */
    public static String GET_CURRENT_LOCATION_FAIL = "GET_CURRENT_LOCATION_FAIL";
    public static String GET_CURRENT_GEOCODE_FAIL = "GET_CURRENT_GEOCODE_FAIL";

    private ReactApplicationContext reactContext;
    private static String TAG = "LocationModuleManager";
    // The fixes recorded for each order number; the helper holds the track request weakly, so it
    // is held here until stopTrack.
    private final Map<String, List<CommonPosition>> mTravels = new HashMap<>();
    /**
     * The one active track request, or null; startTrack replaces it and stopTrack withdraws it
     * from the helper.
     */
    private LocateRequest mTrackRequest;

    public LocationModuleManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "LocationManager";
    }

    @ReactMethod
    public void startTrack(String orderNumber) {
        // An empty order number is ignored. Any earlier track is stopped first, so at most one
        // track request is live. Fixes are appended, so restarting the same order number adds to
        // its existing list.
        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }
        stopTrack();
        mTrackRequest = new LocateRequest(new LocationOfoCallback() {
            @Override
            public void callbackSuccess(CommonPosition commonPosition) {
                // Every access to mTravels takes this lock, so appends from fixes and reads or
                // clears from JavaScript do not interleave.
                synchronized (mTravels) {
                    if (!mTravels.containsKey(orderNumber)) {
                        mTravels.put(orderNumber, new ArrayList<CommonPosition>());
                    }
                    mTravels.get(orderNumber).add(commonPosition);
                }
            }

            @Override
            public void callbackFail() {
            }
        });
        LocationHelper.getInstance().getTrackLocation(getCurrentActivity(), mTrackRequest);
    }

    @ReactMethod
    public void stopTrack() {
        // Wraps the same object in a new reference; the helper removes entries by referent
        // identity, so this finds the one startTrack added. Does nothing when no track is active.
        if (mTrackRequest != null) {
            LocationHelper.getInstance().stopLocateForTrack(new WeakReference<>(mTrackRequest));
            mTrackRequest = null;
        }
    }

    @ReactMethod
    public void getCacheLocation(String accuracy, Promise promise) {
        Log.i(TAG, "getCacheLocation:");
        Context context = ApplicationProxy.getApplication().getBaseContext();
        // The location fix is asked for only after both location permissions, which
        // LocateUtils.checkLocatePermission checks, are granted, through request code 320.
        new PermissionUtils.Builder().activity(ApplicationProxy.currActivity)
                .noPermissionTips(context.getString(R.string.no_permission_tips_map))
                .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .action(o -> _getCurrentLocation(accuracy, promise))
                .denied(o -> promise.reject(GET_CURRENT_LOCATION_FAIL, GET_CURRENT_LOCATION_FAIL))
                .code(320)
                .build()
                .requestPermission(context);

    }

    public void _getCurrentLocation(String accuracy, Promise promise) {
        Activity activity = getCurrentActivity();
        // Rejects at once when no activity is current, since LocationHelper needs one for its
        // permission check.
        if (null != activity) {
            // The request gets one callback, so the promise is settled once.
            LocationHelper.getInstance().getLocation(activity, new LocateRequest(new LocationOfoCallback() {
                @Override
                public void callbackSuccess(CommonPosition commonPosition) {
                    promise.resolve(formatLocation(commonPosition));
                }

                @Override
                public void callbackFail() {
                    promise.reject(GET_CURRENT_LOCATION_FAIL, GET_CURRENT_LOCATION_FAIL);
                }
            }));
        } else {
            promise.reject(GET_CURRENT_LOCATION_FAIL, GET_CURRENT_LOCATION_FAIL);
        }
    }


    @ReactMethod
    public void getCurrentLocation(String accuracy, Promise promise) {
        Log.d(TAG, "getCurrentLocation:");
        // Resolves straight from the helper's cached position when hasCachedLocation reports it
        // valid and under five minutes old; a fix saved 120000 ms ago resolves without starting
        // the client. Otherwise it falls back to the permission flow in getCacheLocation.
        if (LocationHelper.getInstance().hasCachedLocation()) {
            Log.d(TAG, "getCurrentLocation:1");
            CommonPosition position = LocationHelper.getInstance().initCachedPosition();
            if (null == position) {
                Log.d(TAG, "getCurrentLocation:2");
                getCacheLocation(accuracy, promise);
            } else {
                Log.d(TAG, "getCurrentLocation:3");
                promise.resolve(formatLocation(position));
            }
        } else {
            Log.d(TAG, "getCurrentLocation:4");
            getCacheLocation(accuracy, promise);
        }

    }

    @ReactMethod
    public void travelForOrderNumber(String orderNumber, Promise promise) {
        WritableArray travel = Arguments.createArray();
        synchronized (mTravels) {
            if (mTravels.containsKey(orderNumber)) {
                for (CommonPosition position : mTravels.get(orderNumber)) {
                    travel.pushMap(formatLocation(position));
                }
            }
        }
        promise.resolve(travel);
    }

    @ReactMethod
    public void clearAllTravels() {
        synchronized (mTravels) {
            mTravels.clear();
        }
    }

    @ReactMethod
    public void clearTravelForOrderNumber(String orderNumber) {
        synchronized (mTravels) {
            // An unknown order number leaves the map unchanged.
            mTravels.remove(orderNumber);
        }
    }

    @ReactMethod
    public void getCurrentCountryInfo(Promise promise) {
        Activity activity = getCurrentActivity();
        if (null != activity) {
            LocationHelper.getInstance().getLocation(activity, new LocateRequest(new LocationOfoCallback() {
                @Override
                public void callbackSuccess(CommonPosition commonPosition) {
                    getCountryInfo(formatLocation(commonPosition), promise);
                }

                @Override
                public void callbackFail() {
                    promise.reject(GET_CURRENT_GEOCODE_FAIL, GET_CURRENT_GEOCODE_FAIL);
                }
            }));
        } else {
            promise.reject(GET_CURRENT_GEOCODE_FAIL, GET_CURRENT_GEOCODE_FAIL);
        }
    }

    @ReactMethod
    public void getCountryInfo(ReadableMap params, Promise promise) {
        Activity activity = getCurrentActivity();
        if (null != activity) {
            // Both keys must be present in params; they become the query point.
            Double latitude = params.getDouble("latitude");
            Double longitude = params.getDouble("longitude");
            LatLonPoint latlonPoint = new LatLonPoint(latitude, longitude);
            Log.d(TAG, "getCountryInfo:" + latitude + "," + longitude);
            GeocodeSearch geocoderSearch = new GeocodeSearch(reactContext);
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    Log.d(TAG, "onRegeocodeSearched:");
                    String countryCode = regeocodeResult.getRegeocodeAddress().getCityCode();
                    String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    String city = regeocodeResult.getRegeocodeAddress().getCity();
                    WritableMap writableMap = new WritableNativeMap();
                    writableMap.putString("countryCode", countryCode);
                    writableMap.putString("address", address);
                    writableMap.putString("city", city);
                    promise.resolve(writableMap);
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                    Log.d(TAG, "onGeocodeSearched:");

                }
            });
            // Reverse query around the point with a radius of 200 in AMap's coordinate system; the
            // result arrives asynchronously through the listener above.
            RegeocodeQuery query = new RegeocodeQuery(latlonPoint, 200, GeocodeSearch.AMAP);
            geocoderSearch.getFromLocationAsyn(query);
        } else {
            promise.reject(GET_CURRENT_GEOCODE_FAIL, GET_CURRENT_GEOCODE_FAIL);
        }
    }

    /**
     * Converts a position to the map JavaScript receives; the millisecond timestamp is stored as a
     * double because the map has no long type, and a double holds it exactly.
     */
    public WritableMap formatLocation(CommonPosition location) {
        WritableMap map = Arguments.createMap();
        map.putDouble("timestamp", location.getTimestamp());
        map.putDouble("longitude", location.getGcjLongitude());
        map.putDouble("altitude", location.getAltitude());
        map.putDouble("accuracy", location.getAccuracy());
        map.putDouble("latitude", location.getGcjLatitude());
        return map;
    }
}
