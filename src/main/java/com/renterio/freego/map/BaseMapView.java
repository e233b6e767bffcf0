package com.renterio.freego.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view the MapView component shows: a container the map layout is inflated into, with the
 * lifecycle hooks the host forwards (onResume and onPause are each map's own).
 */
public abstract class BaseMapView extends FrameLayout implements IMapView {

    public BaseMapView(Context context) {
        super(context);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
}
