// Stand-in for AMap 3D map SDK's UiSettings: the map's control settings, kept as state.
package com.amap.api.maps;

/**
 * Flags are only stored here; unlike the SDK, no on-screen control or gesture changes.
 */
public class UiSettings {
    private boolean scaleControls, zoomControls = true, myLocationButton, tiltGestures = true;
    private int logoPosition;

    public void setScaleControlsEnabled(boolean b) { scaleControls = b; }
    public boolean isScaleControlsEnabled() { return scaleControls; }
    public void setZoomControlsEnabled(boolean b) { zoomControls = b; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setMyLocationButtonEnabled(boolean b) { myLocationButton = b; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setTiltGesturesEnabled(boolean b) { tiltGestures = b; }
    public boolean isTiltGesturesEnabled() { return tiltGestures; }
    public void setLogoPosition(int p) { logoPosition = p; }
    public int getLogoPosition() { return logoPosition; }
}
