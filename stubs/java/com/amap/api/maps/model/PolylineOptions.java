// Stand-in for AMap 3D map SDK's PolylineOptions (not served here).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10;
    private int color = 0xff000000;

    public PolylineOptions add(LatLng... ps) {
        for (LatLng p : ps) points.add(p);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> ps) {
        for (LatLng p : ps) points.add(p);
        return this;
    }

    public PolylineOptions width(float w) { width = w; return this; }
    public PolylineOptions color(int c) { color = c; return this; }
    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }
}
