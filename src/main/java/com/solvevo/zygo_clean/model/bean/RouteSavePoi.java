/*
 * Mutable point with an int id and latitude and longitude as doubles; unlike the getter-only beans
 * beside it, callers create and fill it through setters.
 */
package com.solvevo.zygo_clean.model.bean;

/**
 * 骑行中保存的点
 */
public class RouteSavePoi {
    private int id;
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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
