/*
 * Exposes map commands to JavaScript as a native module. Each @ReactMethod logs its name and
 * forwards its arguments unchanged to the AMapPresenter singleton, so the module itself keeps no
 * state. Void methods return nothing to JavaScript; results come back only through the Promise
 * that the presenter resolves or rejects.
 */
package com.renterio.freego.map;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class MapModuleManager extends ReactContextBaseJavaModule {
    private static String TAG = "MapModuleManager";
    AMapPresenter mPresenter;
    public MapModuleManager(ReactApplicationContext reactContext) {
        super(reactContext);
        // Takes the presenter from getInstance, the same accessor AMapView uses, so commands from
        // this module and from the view props reach a presenter obtained the same way.
        mPresenter = AMapPresenter.getInstance(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name, which differs from the "MapView" name of
        // the view component.
        return "MapViewManager";
    }

    @ReactMethod
    public void reStartLocate(){
        Log.i(TAG,"reStartLocate:");
        // Goes to the presenter rather than to an AMapView directly, so the presenter decides
        // which view moves.
        mPresenter.reStartLocate();
    }
    @ReactMethod
    public void setBikeMarker(ReadableMap paramMap){
        Log.i(TAG,"setBikeMarker:");
        mPresenter.setBikeMarker(paramMap);
    }
    @ReactMethod
    public void clearAllBikeAnnotation(){
        Log.i(TAG,"clearAllBikeAnnotation:");
        mPresenter.clearAllBikeAnnotation();
    }
    @ReactMethod
    public void clearAllParkAnnotation(){
        Log.i(TAG,"clearAllParkAnnotation:");
        mPresenter.clearAllParkAnnotation();
    }
    @ReactMethod
    public void setBikeFence(ReadableMap paramMap){
        Log.i(TAG,"setBikeFence:");
        mPresenter.setBikeFence(paramMap);
    }
    @ReactMethod
    public void setElectronicFence(ReadableMap paramMap){
        Log.i(TAG,"setElectronicFence:");
        mPresenter.setElectronicFence(paramMap);
    }
    @ReactMethod
    public void searchRoute(ReadableMap paramMap){
        Log.i(TAG,"searchRoute:");
        mPresenter.searchRoute(paramMap);
    }
    @ReactMethod
    public void getCurrentPosition(Promise promise){
        Log.i(TAG,"getCurrentPosition:");
        // The promise is handed to the presenter, which must settle it or the JavaScript caller
        // waits forever.
        mPresenter.getCurrentPosition(promise);
    }
    @ReactMethod
    public void searchPOI(ReadableMap paramMap,Promise promise){
        Log.i(TAG,"searchPOI:");
        mPresenter.searchPOI(paramMap,promise);
    }
    @ReactMethod
    public void searchPoint(ReadableMap paramMap,Promise promise){
        Log.i(TAG,"searchPoint:");
        mPresenter.searchPoint(paramMap,promise);
    }
    @ReactMethod
    public void jumpToPoiByCoordinate(ReadableMap paramMap){
        Log.i(TAG,"jumpToPoiByCoordinate:");
        mPresenter.jumpToPoiByCoordinate(paramMap);
    }
    @ReactMethod
    public void clearElectronicFence(){
        Log.i(TAG,"clearElectronicFence:");
        mPresenter.clearElectronicFence();
    }

}
