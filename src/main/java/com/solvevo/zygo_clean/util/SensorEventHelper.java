/*
 * Turns a map Marker to follow the device heading read from the orientation sensor. Callers
 * register and unregister the listener and may set the marker at any time. onSensorChanged applies
 * at most one update per 100 ms and skips heading changes under 3 degrees, then rotates the marker
 * if one is set.
 */
package com.solvevo.zygo_clean.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.Marker;

/**
 * 方向传感器：按手机朝向旋转定位 marker
 */
public class SensorEventHelper implements SensorEventListener {
    private static final int TIME_SENSOR = 100;
    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private long lastTime = 0;
    private float mAngle;
    private Marker mMarker;

    public SensorEventHelper(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void registerSensorListener() {
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    public void setCurrentMarker(Marker marker) {
        mMarker = marker;
    }

    public Marker getCurrentMarker() {
        return mMarker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR) {
            return;
        }
        float x = event.values[0];
        // A NaN reading fails this test, since comparisons with NaN are false, and is then stored
        // as 0.
        if (Math.abs(mAngle - x) < 3.0f) {
            return;
        }
        mAngle = Float.isNaN(x) ? 0 : x;
        if (mMarker != null) {
            // The marker turns by 360 minus the heading: a heading of 90 gives 270.
            mMarker.setRotateAngle(360 - mAngle);
        }
        // The time is stamped only when a change is applied, so ignored small changes do not delay
        // the next one.
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
