// Stand-in for AMap 3D map SDK's Circle: a circle of the map model, radius in metres.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;

public class Circle {
    private final AMap map;
    private final int fillColor;
    private LatLng center;
    private double radius;

    public Circle(AMap map, CircleOptions o) {
        this.map = map;
        center = o.getCenter();
        radius = o.getRadius();
        fillColor = o.getFillColor();
    }

    public LatLng getCenter() { return center; }
    public void setCenter(LatLng c) { center = c; }
    public double getRadius() { return radius; }
    public void setRadius(double r) { radius = r; }
    public int getFillColor() { return fillColor; }
    public void remove() { map.getCircles().remove(this); }
    public boolean contains(LatLng p) { return AMapUtils.calculateLineDistance(center, p) <= radius; }
}
