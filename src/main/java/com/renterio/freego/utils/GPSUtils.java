/*
 * Reports whether the GPS location provider is currently enabled, through the LocationManager
 * system service.
 */
package com.renterio.freego.utils;

import android.content.Context;
import android.location.LocationManager;

public class GPSUtils {
    public GPSUtils() {
    }

    public static boolean isOpenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
