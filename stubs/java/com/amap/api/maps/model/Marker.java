// Stand-in for AMap 3D map SDK's Marker: a marker of the map model. Fixed to a screen pixel
// (setPositionByPixels) its position follows the camera; an info window is the view the map's
// InfoWindowAdapter builds; an animation takes the marker to its end state at once.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private LatLng position;
    private Point pixel;
    private String title;
    private Object object;
    private boolean clickable = true;
    private boolean infoShown;
    private View infoWindow;
    private Animation animation;
    private float rotateAngle;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return pixel != null ? map.getProjection().fromScreenLocation(pixel) : position;
    }

    public void setPosition(LatLng p) {
        position = p;
        pixel = null;
    }

    public void setPositionByPixels(int x, int y) { pixel = new Point(x, y); }
    public BitmapDescriptor getIcon() { return options.getIcon(); }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public Object getObject() { return object; }
    public void setObject(Object o) { object = o; }
    /**
     * The angle is only stored and nothing here reads it back, unlike the SDK, where it turns the
     * marker's icon on the map.
     */
    public void setRotateAngle(float angle) { rotateAngle = angle; }
    public boolean isClickable() { return clickable; }
    public void setClickable(boolean b) { clickable = b; }

    public void remove() {
        hideInfoWindow();
        map.getMapScreenMarkers().remove(this);
    }

    public void showInfoWindow() {
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        infoWindow = adapter == null ? null : adapter.getInfoWindow(this);
        if (infoWindow == null && adapter != null) infoWindow = adapter.getInfoContents(this);
        infoShown = true;
    }

    public void hideInfoWindow() {
        infoShown = false;
        infoWindow = null;
    }

    public boolean isInfoWindowShown() { return infoShown; }
    public View getInfoWindow() { return infoWindow; }
    public void setAnimation(Animation a) { animation = a; }

    public boolean startAnimation() {
        if (animation == null) return false;
        setPosition(animation.endPosition(getPosition()));
        return true;
    }
}
