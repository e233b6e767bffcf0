/*
 * Mutable lat/lng pair for a track point. Unlike the other beans it has setters, so points can be
 * built in code.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 轨迹点
 */
public class MyLatLng {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
