// Stand-in for AMap 3D map SDK's marker Animation: nothing is drawn, so an animation only
// decides where the marker ends.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

import com.amap.api.maps.model.LatLng;

public abstract class Animation {
    protected Interpolator interpolator;
    protected long duration = 250;

    public void setInterpolator(Interpolator i) { interpolator = i; }
    public void setDuration(long ms) { duration = ms; }

    /** Where a marker at {@code from} is when the animation ends. */
    public LatLng endPosition(LatLng from) { return from; }
}
