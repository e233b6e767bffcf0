// Stand-in for AMap 3D map SDK's Polygon: an area of the map model; contains() is a
// ray-casting test on latitude/longitude.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final AMap map;
    private final List<LatLng> points;
    private final int strokeColor, fillColor;

    public Polygon(AMap map, PolygonOptions o) {
        this.map = map;
        points = new ArrayList<>(o.getPoints());
        strokeColor = o.getStrokeColor();
        fillColor = o.getFillColor();
    }

    public List<LatLng> getPoints() { return points; }
    public int getStrokeColor() { return strokeColor; }
    public int getFillColor() { return fillColor; }
    public void remove() { map.getPolygons().remove(this); }

    public boolean contains(LatLng p) {
        boolean in = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i), b = points.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                in = !in;
            }
        }
        return in;
    }
}
