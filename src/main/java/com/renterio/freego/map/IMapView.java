/*
 * Lifecycle callbacks a map view receives from its host.
 */
package com.renterio.freego.map;

public interface IMapView {
    void onCreate();
    void onDestroy();
    void onPause();
    void onResume();
}
