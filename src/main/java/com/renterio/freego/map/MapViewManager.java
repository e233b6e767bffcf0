/*
 * Registers the native map component "MapView" with React Native. Each instance is a new AMapView
 * whose onCreate has already run. The mark and poviline props are routed to the view's marker and
 * fence methods, and three event names are exported for direct dispatch.
 */
package com.renterio.freego.map;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class MapViewManager extends SimpleViewManager<BaseMapView> {
    private static final String TAG = "AMapView";
    /**
     * Keeps only the most recently created view; earlier instances are no longer referenced here.
     */
    private AMapView mMapView;

    @Override
    public String getName() {
        return "MapView";
    }

    @Override
    protected BaseMapView createViewInstance(ThemedReactContext reactContext) {
        mMapView = new AMapView(reactContext);
        mMapView.onCreate();
        return mMapView;
    }

    /**
     * The prop name must match the one used in JavaScript; each change of the prop hands the whole
     * map to the presenter through the view.
     */
    @ReactProp(name = "mark")
    public void setMark(AMapView mapView, ReadableMap paramMap) {
        mapView.setMarker(paramMap);
    }

    @ReactProp(name = "poviline")
    public void drawFence(AMapView mapView, ReadableMap paramMap){
        mapView.drawFence(paramMap);
    }
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each registrationName is the JS prop that receives the event, and each key must equal a
        // name passed to AMapView.sendEventToReactNative, or the event is not delivered.
        return MapBuilder.<String, Object>builder()
                .put("onUserRegionChange", MapBuilder.of("registrationName", "onUserRegionChange"))
                .put("onClick", MapBuilder.of("registrationName", "onClick"))
                .put("onCameraChange", MapBuilder.of("registrationName", "onCameraChange"))
                .build();

    }

}
