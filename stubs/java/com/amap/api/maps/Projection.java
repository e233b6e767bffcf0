// Stand-in for AMap 3D map SDK's Projection: Web Mercator between the camera and the map
// view's pixels (a view not laid out counts as one 256 px tile).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) { this.map = map; }

    static double x(double lng) { return (lng + 180) / 360; }

    static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double scale(float zoom) { return 256 * Math.pow(2, zoom); }

    public Point toScreenLocation(LatLng p) {
        CameraPosition c = map.getCameraPosition();
        double s = scale(c.zoom);
        return new Point((int) Math.round((x(p.longitude) - x(c.target.longitude)) * s + map.width() / 2.0),
                (int) Math.round((y(p.latitude) - y(c.target.latitude)) * s + map.height() / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        CameraPosition c = map.getCameraPosition();
        double s = scale(c.zoom);
        double px = x(c.target.longitude) + (p.x - map.width() / 2.0) / s;
        double py = y(c.target.latitude) + (p.y - map.height() / 2.0) / s;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py)))), px * 360 - 180);
    }
}
