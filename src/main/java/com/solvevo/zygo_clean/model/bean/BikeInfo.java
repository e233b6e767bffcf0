/*
 * Bike details from JSON: the lock status as a raw string, plus latitude and longitude.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 车辆详情 status: fbffffff 锁开 ffffffff 锁关
 */
public class BikeInfo {
    private String status;
    private double latitude;
    private double longitude;

    public String getStatus() {
        return status;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
