/*
 * Plugs the GeTui module into React Native: one native module, built with the app's React context,
 * and no views.
 */
package com.renterio.freego.push;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the GeTui push module with React Native.
 */
public class GeTuiPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module per call; its constructor also refreshes the static context used by
        // sendEvent.
        return Collections.<NativeModule>singletonList(new GeTuiModuleManager(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Push has no native UI, so no view managers.
        return Collections.emptyList();
    }
}
