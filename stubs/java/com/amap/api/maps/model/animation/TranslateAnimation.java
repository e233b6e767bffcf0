// Stand-in for AMap 3D map SDK's TranslateAnimation: the marker ends at the interpolated
// point between where it was and the target.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) { this.target = target; }

    @Override public LatLng endPosition(LatLng from) {
        float f = interpolator == null ? 1 : interpolator.getInterpolation(1);
        return new LatLng(from.latitude + (target.latitude - from.latitude) * f,
                from.longitude + (target.longitude - from.longitude) * f);
    }
}
