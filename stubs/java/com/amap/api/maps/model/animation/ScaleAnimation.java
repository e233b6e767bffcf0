// Stand-in for AMap 3D map SDK's ScaleAnimation (scales the icon only; the position stays).
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {
    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    }
}
