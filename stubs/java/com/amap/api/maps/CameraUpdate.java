// Stand-in for AMap 3D map SDK's CameraUpdate: a change of camera target and/or zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition c) {
        return new CameraPosition(target != null ? target : c.target,
                Float.isNaN(zoom) ? c.zoom : Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, zoom)), c.tilt, c.bearing);
    }
}
