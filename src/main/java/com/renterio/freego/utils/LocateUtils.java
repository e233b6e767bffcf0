/*
 * Gates location use on two conditions, checked in order: both location permissions granted, then
 * the GPS provider enabled. A missing permission shows a toast. Disabled GPS shows, at most once
 * while the process lives, a dialog that can open the location settings.
 */
package com.renterio.freego.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.R;

public class LocateUtils {
    private static String[] LocationPermissions =
            new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Static and never reset here, so the GPS dialog appears only on the first check that finds
     * GPS disabled.
     */
    private static boolean showedAlert = false;

    /**
     * Returns true only when every listed permission is granted to the application context and GPS
     * is on. Either permission missing gives false with a toast, and GPS off gives false whether
     * or not the dialog is shown.
     */
    public static boolean checkLocatePermission(@NonNull Activity context) {
        boolean isGranted = true;

        for (String permission : LocationPermissions) {
            int state = ContextCompat.checkSelfPermission(ApplicationProxy.getApplication().getApplicationContext(), permission);
            if (state != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }
        }

        if (!isGranted) {
            ToastManager.getInstance().showToast(R.string.geoposition_not_allowed);
            return false;
        } else {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled("gps")) {
                if (!showedAlert) {
                    showedAlert = true;
                    alertGpsDisabled(context);
                }

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The positive button launches the system location settings in a new task, with a toast as the
     * fallback when no activity can handle it; cancel has no listener and just closes the dialog.
     */
    private static void alertGpsDisabled(@NonNull final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.gps_please_enable_title);
        builder.setMessage(R.string.gps_please_enable_text);
        builder.setPositiveButton(R.string.gps_please_enable_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent callGPSSettingIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                callGPSSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    context.startActivity(callGPSSettingIntent);
                } catch (ActivityNotFoundException e) {
                    ToastManager.getInstance().showToast(R.string.please_enable_manually);
                }

            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
