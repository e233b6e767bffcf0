/*
 * Runs one shared AMap location client for two kinds of callers: once requests, held strongly and
 * answered by the next fix, and track requests, held weakly and given every fix until withdrawn.
 * Starting either kind stops any running client and, if location permission is granted, starts a
 * new continuous client with a 1500 ms interval that feeds the single listener. Each accepted fix
 * is handed out under the instance lock, becomes the current position and is written to
 * preferences, and the client stops once both request lists are empty. hasCachedLocation answers
 * from that current position, loading it from preferences on first use, if it is under five
 * minutes old.
 */
package com.renterio.freego.location;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.location.model.CachedPosition;
import com.renterio.freego.location.model.CommonPosition;
import com.renterio.freego.location.model.LocateRequest;
import com.renterio.freego.location.model.WrappedAMapLocation;
import com.renterio.freego.utils.LocateUtils;
import com.renterio.freego.utils.OfoPreferences;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LocationHelper {

    /**
     * Preference keys for the last fix; each field is written by saveCachedPosition and read back
     * by getCachedPositonFromSp.
     */
    private static final String SP_KEY_ALTITUDE = "altitude_for_city_cache";

    private static final String SP_KEY_LONGITUDE = "longitude_for_city_cache";

    private static final String SP_KEY_LATITUDE = "latitude_for_city_cache";

    private static final String SP_KEY_CITY_NAME = "name_for_city_cache";

    private static final String SP_KEY_ACCURACY = "accuracy_for_city_cache";

    private static final String SP_KEY_TIMESTAMP = "timestamp_for_city_cache";

    /**
     * 缓存时间 5 分钟
     */
    private static final long OFFSET = 60 * 1000 * 5;

    private static final String TAG = "LocationHelper";

    // 单次定位请求，收到结果后移除; held strongly until then, as nothing else holds them
    private final List<LocateRequest> mOnceLocateRequestList = Collections.synchronizedList
            (new LinkedList<LocateRequest>());

    private AMapLocationClient mAMapClient;

    /**
     * Track requests, held through weak references so the helper alone does not keep a caller
     * alive; each live one gets every fix.
     */
    private final List<WeakReference<LocateRequest>> mTrackRequestList = Collections.synchronizedList
            (new LinkedList<WeakReference<LocateRequest>>());

    /**
     * Created when the class loads; the private constructor leaves this as the only instance.
     */
    private static final LocationHelper sInstance = new LocationHelper();

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        return sInstance;
    }


    /**
     * The single listener attached to each client this class starts, so once and track requests
     * share one stream of fixes.
     */
    private final AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Log.i(TAG, " New location acquired via AMap: %s, and address is %s" + aMapLocation);
            // A null fix, or one whose longitude or latitude is zero or negative, is dropped and
            // no request hears about it; for example, a longitude of -0.1 never reaches the
            // requests.
            if (aMapLocation != null && aMapLocation.getLongitude() > 0 && aMapLocation.getLatitude() > 0) {
                checkPositionValidity(new WrappedAMapLocation(aMapLocation));
            }

        }
    };

    private AMapLocationClientOption getLocationOption() {
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //GPS 优先
        clientOption.setGpsFirst(true);
        //是否返回地址信息
        clientOption.setNeedAddress(false);
        //是否单次定位
        clientOption.setOnceLocation(false);
        //是否缓存定位结果
        clientOption.setLocationCacheEnable(false);
        //设置主动扫描
        clientOption.setWifiActiveScan(true);
        //是否允许模拟位置
        clientOption.setMockEnable(false);
        //设置定位间隔，单位是毫秒
        clientOption.setInterval(1500);
        return clientOption;


    }


    /**
     * Fans one fix out to the requests, then records it. Runs under the same lock as the start and
     * stop methods, so the lists and client are not changed while a fix is being handed out.
     */
    private void checkPositionValidity(final CommonPosition position) {
        if (position == null) {
            return;
        }

        synchronized (LocationHelper.this) {

            Iterator<LocateRequest> iterator = mOnceLocateRequestList.iterator();
            while (iterator.hasNext()) {
                final LocateRequest request = iterator.next();

                if (request != null) {
                    // The request itself judges the fix; a rejected fix fails the once request
                    // instead of waiting for a better one.
                    if (request.isValidLocation(position)) {
                        request.onLocateSucceed(position);
                    } else {
                        request.onLocateFailed();
                    }
                }
                // Every once-request is removed whether or not it got an answer, so each is
                // served at most once.
                iterator.remove();
            }
            // Track requests stay listed after being served; an entry whose referent has been
            // collected is skipped.
            for (final WeakReference<LocateRequest> refRequest : mTrackRequestList) {
                if (refRequest.get() != null) {
                    refRequest.get().onLocateSucceed(position);
                }

            }
            // Kept in memory and in preferences so hasCachedLocation can answer later without a
            // new fix.
            refreshCurrentPosition(position);
            //保存缓存
            saveCachedPosition(position);

            // With no once request left and no track request listed, the client is stopped and
            // dropped.
            stopLocateIfNeed();
        }

    }

    private void refreshCurrentPosition(CommonPosition from) {
        mCurrentLocation = new CachedPosition(from.getGcjLatitude(), from.getGcjLongitude(), from.getAltitude(), 0,
                from.getAccuracy(), from.getTimestamp(), from.getCityName());

    }

    /**
     * Writes each field of the fix under its own key; a null or empty city name is stored as an
     * empty string.
     */
    private void saveCachedPosition(CommonPosition source) {
        OfoPreferences.saveFloat(SP_KEY_LATITUDE, source.getGcjLatitude());
        OfoPreferences.saveFloat(SP_KEY_LONGITUDE, source.getGcjLongitude());
        OfoPreferences.saveFloat(SP_KEY_ALTITUDE, source.getAltitude());
        OfoPreferences.saveFloat(SP_KEY_ACCURACY, source.getAccuracy());
        OfoPreferences.saveLong(SP_KEY_TIMESTAMP, source.getTimestamp());
        OfoPreferences.saveString(SP_KEY_CITY_NAME, TextUtils.isEmpty(source.getCityName()) ?
                "" : source.getCityName());
    }

    /**
     * Rebuilds a position from preferences, using 0 and empty defaults for keys never written;
     * such a position has longitude 0 and timestamp 0, so isPositionValid and isInValidTime both
     * reject it.
     */
    private CommonPosition getCachedPositonFromSp() {
        float latitude = OfoPreferences.getFloat(SP_KEY_LATITUDE, 0);
        float longitude = OfoPreferences.getFloat(SP_KEY_LONGITUDE, 0);
        float altitude = OfoPreferences.getFloat(SP_KEY_ALTITUDE, 0);
        float accuracy = OfoPreferences.getFloat(SP_KEY_ACCURACY, 0);
        long timeStamp = OfoPreferences.getLong(SP_KEY_TIMESTAMP, 0);
        String cityName = OfoPreferences.getString(SP_KEY_CITY_NAME, "");
        return new CachedPosition(latitude, longitude, altitude, 0, accuracy, timeStamp, cityName);
    }


    /**
     * Detaches the listener, stops and forgets the client, so the next start builds a fresh one;
     * does nothing when no client exists.
     */
    private void stopLocate() {
        if (mAMapClient != null) {
            Log.d(TAG, "stopLocate");
            mAMapClient.unRegisterLocationListener(mAMapLocationListener);
            mAMapClient.stopLocation();
            mAMapClient = null;
        }
    }


    /**
     * One fix: the request is answered once and dropped, and the client stops when no request
     * is left.
     */
    public void getLocation(Activity activity, LocateRequest request) {
        startOnceLocate(activity, request);
    }

    /**
     * Track counterpart of getLocation: the request gets every fix until stopLocateForTrack
     * removes it.
     */
    public void getTrackLocation(Activity activity, LocateRequest request) {
        startLocateForTrack(activity, request);
    }

    /**
     * 判断是否有缓存
     */
    public boolean hasCachedLocation() {
        // True only when all four hold: no client exists or the existing one is started; a
        // position is loaded; its longitude is non-zero; and it is at most five minutes old. A
        // client that exists but has not started yields false, so callers ask for a fresh fix.
        return !(mAMapClient != null && !mAMapClient.isStarted()) && (initCachedPosition() != null)
                && isPositionValid() && isInValidTime();
    }

    /**
     * A null position, or one with longitude 0, is treated as absent.
     */
    private boolean isPositionValid() {
        return mCurrentLocation != null && mCurrentLocation.getGcjLongitude() != 0 && mCurrentLocation
                .getGcjLongitude() != 0;
    }


    /**
     * Compares wall-clock now with the position's timestamp; saved at t and checked at t + 240000
     * ms gives 240000 <= 300000, true, while t + 360000 gives false. A timestamp of 0 always gives
     * false, and a timestamp later than now gives a negative difference and passes.
     */
    private boolean isInValidTime() {
        long timeStamp = System.currentTimeMillis();
        long cacheTime = mCurrentLocation.getTimestamp();
        boolean result = false;
        if (cacheTime != 0) {
            long timeDiff = timeStamp - cacheTime;
            result = timeDiff <= OFFSET;
            Log.i(TAG, "result:" + result + ",interval time :" + (timeStamp - cacheTime) + ",cachedTime:" +
                    cacheTime);
        }
        return result;

    }


    /**
     * Last fix seen, or the preferences copy once initCachedPosition has loaded it; null before
     * either.
     */
    private CommonPosition mCurrentLocation;

    /**
     * 获取实时精准位置
     */
    private void startOnceLocate(Activity context, LocateRequest locateRequest) {
        // Same lock as checkPositionValidity, so the request list and client are not changed while
        // a fix is being handed out.
        synchronized (LocationHelper.this) {
            // Registered before the permission check; without permission or GPS it fails at once.
            mOnceLocateRequestList.add(locateRequest);
            // Any running client is stopped first, so each call restarts location even while
            // tracking is active; the new client reuses the same listener, so track requests keep
            // receiving fixes.
            stopLocate();
            if (LocateUtils.checkLocatePermission(context)) {
                // stopLocate has just cleared the field, so a new client is built on every call.
                if (mAMapClient == null) {
                    mAMapClient = new AMapLocationClient(ApplicationProxy.getApplication());
                }
                // Continuous, not single-shot: the client keeps reporting every 1500 ms until
                // stopLocateIfNeed finds both lists empty.
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //设置定位模式为高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //GPS 优先
                mLocationOption.setGpsFirst(true);
                //是否返回地址信息
                mLocationOption.setNeedAddress(true);
                //是否单次定位
                mLocationOption.setOnceLocation(false);
                //是否缓存定位结果
                mLocationOption.setLocationCacheEnable(false);
                //设置主动扫描
                mLocationOption.setWifiActiveScan(true);
                //是否允许模拟位置
                mLocationOption.setMockEnable(false);
                //设置定位间隔，单位是毫秒
                mLocationOption.setInterval(1500);
                mAMapClient.setLocationOption(mLocationOption);
                mAMapClient.setLocationListener(mAMapLocationListener);
                Log.i(TAG, "locate: startLocation");
                mAMapClient.startLocation();
            } else {
                // Without permission the once request is failed at once, and the client stopped
                // above stays stopped even if track requests are listed.
                mOnceLocateRequestList.remove(locateRequest);
                locateRequest.onLocateFailed();
            }

        }
    }


    /**
     * Adds a weakly held track request and restarts the client as startOnceLocate does. Without
     * permission the request stays listed, but no client starts and no failure callback is made.
     */
    public void startLocateForTrack(Activity activity, LocateRequest locateRequest) {
        synchronized (this) {
            mTrackRequestList.add(new WeakReference<>(locateRequest));
            Log.d(TAG, "startLocateForTrack:");
            stopLocate();
            if (LocateUtils.checkLocatePermission(activity)) {
                if (mAMapClient == null) {
                    mAMapClient = new AMapLocationClient(ApplicationProxy.getApplication());
                }
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                //设置定位模式为高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //GPS 优先
                mLocationOption.setGpsFirst(true);
                //是否返回地址信息
                mLocationOption.setNeedAddress(true);
                //是否单次定位
                mLocationOption.setOnceLocation(false);
                //是否缓存定位结果
                mLocationOption.setLocationCacheEnable(false);
                //设置主动扫描
                mLocationOption.setWifiActiveScan(true);
                //是否允许模拟位置
                mLocationOption.setMockEnable(false);
                //设置定位间隔，单位是毫秒
                mLocationOption.setInterval(1500);
                mAMapClient.setLocationOption(mLocationOption);
                mAMapClient.setLocationListener(mAMapLocationListener);
                Log.i(TAG, "locate: startLocation");
                mAMapClient.startLocation();
            }
        }
    }


    /**
     * Loads the position from preferences the first time it is asked for, then returns the
     * in-memory one. It never returns null, since the preferences read always builds a position.
     */
    public CommonPosition initCachedPosition() {
        if (mCurrentLocation == null) {
            mCurrentLocation = getCachedPositonFromSp();
        }
        return mCurrentLocation;
    }

    /**
     * Removes every listed reference whose referent is the same object as the given one, then
     * stops the client if nothing is left. If the given reference is already cleared, it matches
     * and removes every cleared entry instead.
     */
    public void stopLocateForTrack(WeakReference<LocateRequest> requestRef) {
        synchronized (this) {
            // Removal matches the request the reference holds, as the list keeps its own references.
            Iterator<WeakReference<LocateRequest>> iterator = mTrackRequestList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().get() == requestRef.get()) {
                    iterator.remove();
                }
            }
            stopLocateIfNeed();
        }

    }

    /**
     * Callers already hold this lock; Java monitors are reentrant, so the nested block does not
     * wait on itself.
     */
    private void stopLocateIfNeed() {
        synchronized (this) {
            if (mTrackRequestList.isEmpty() && mOnceLocateRequestList.isEmpty()) {
                stopLocate();
            }
        }
    }
}
