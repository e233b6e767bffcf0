// Stand-in for AMap 3D map SDK's MyLocationStyle (not served here).
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATE = 1;
    private boolean show = true;
    /**
     * Starts at LOCATION_TYPE_LOCATE, unlike the SDK, which defaults to continuous
     * LOCATION_TYPE_LOCATION_ROTATE.
     */
    private int type = LOCATION_TYPE_LOCATE, fill, stroke;
    private float strokeWidth;
    private BitmapDescriptor icon;

    public MyLocationStyle showMyLocation(boolean b) { show = b; return this; }
    public boolean isMyLocationShowing() { return show; }
    public MyLocationStyle myLocationType(int t) { type = t; return this; }
    public int getMyLocationType() { return type; }
    public MyLocationStyle radiusFillColor(int c) { fill = c; return this; }
    public MyLocationStyle strokeWidth(float w) { strokeWidth = w; return this; }
    public MyLocationStyle myLocationIcon(BitmapDescriptor d) { icon = d; return this; }
    public BitmapDescriptor getMyLocationIcon() { return icon; }
}
