/*
 * Nearby bike from JSON: its imei, plus latitude and longitude as doubles.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 附近车辆
 */
public class Bike {
    private String imei;
    private double latitude;
    private double longitude;

    public String getImei() {
        return imei;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
