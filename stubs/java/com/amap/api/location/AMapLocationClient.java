// Stand-in for AMap location SDK's AMapLocationClient: fixes come from Android's own
// LocationManager, converted to GCJ-02 (CoordinateConverter), with the address from the
// GeocodeSearch stand-in. With no permission (error 12) or no enabled provider (error 13) it
// reports the error and tries again each interval, as the SDK does.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener relay = this::deliver;
    private final Runnable retry = this::request;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption o) { option = o; }

    public void setLocationListener(AMapLocationListener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void unRegisterLocationListener(AMapLocationListener l) { listeners.remove(l); }

    public boolean isStarted() { return started; }

    public void startLocation() {
        stopLocation();
        started = true;
        request();
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(retry);
        manager.removeUpdates(relay);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private void request() {
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        boolean coarse = fine || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        int requested = 0;
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            boolean gps = p.equals(LocationManager.GPS_PROVIDER);
            boolean wanted = gps ? mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving && fine
                    : mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors && coarse;
            if (wanted && manager.getAllProviders().contains(p) && manager.isProviderEnabled(p)) {
                // Each provider reports on its own, so in Hight_Accuracy mode the listeners can
                // get both a GPS fix and a network fix for one interval; the AMap SDK sends one
                // result per interval.
                manager.requestLocationUpdates(p, option.getInterval(), 0, relay, Looper.getMainLooper());
                requested++;
            }
        }
        if (requested == 0) {
            final AMapLocation error = new AMapLocation("lbs");
            error.setErrorCode(coarse ? 13 : 12);
            error.setErrorInfo(coarse ? "no location provider enabled" : "location permission missing");
            handler.post(() -> {
                if (option.isOnceLocation()) stopLocation();
                notifyListeners(error);
                if (started) handler.postDelayed(retry, option.getInterval());
            });
        }
    }

    private void deliver(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        LatLng gcj = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(fix.getLatitude(), fix.getLongitude())).convert();
        location.setLatitude(gcj.latitude);
        location.setLongitude(gcj.longitude);
        if (option.isNeedAddress()) {
            RegeocodeAddress a = new GeocodeSearch(context).getFromLocation(
                    new RegeocodeQuery(new LatLonPoint(gcj.latitude, gcj.longitude), 200, GeocodeSearch.AMAP));
            location.setCity(a.getCity());
            location.setCountry(a.getCountry());
            location.setAddress(a.getFormatAddress());
        }
        if (option.isOnceLocation()) stopLocation();
        notifyListeners(location);
    }

    private void notifyListeners(AMapLocation location) {
        for (AMapLocationListener l : listeners) l.onLocationChanged(location);
    }
}
