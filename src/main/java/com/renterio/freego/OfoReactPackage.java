/*
 * Hands React Native the app's own native code: seven native modules, all built with the same
 * React application context, and two view managers. React Native calls each method to get the
 * lists, and every call builds new instances.
 */
package com.renterio.freego;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.renterio.freego.bluetooth.BLEModuleManager;
import com.renterio.freego.location.LocationModuleManager;
import com.renterio.freego.map.MapModuleManager;
import com.renterio.freego.map.MapViewManager;
import com.renterio.freego.pay.PayModuleManager;
import com.renterio.freego.scan.ReactQrModuleManager;
import com.renterio.freego.scan.ReactQrViewManager;
import com.renterio.freego.scan.torch.TorchManager;
import com.renterio.freego.update.UpdateModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfoReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new LocationModuleManager(reactContext));
        modules.add(new ReactQrModuleManager(reactContext));
        modules.add(new TorchManager(reactContext));
        modules.add(new BLEModuleManager(reactContext));
        modules.add(new MapModuleManager(reactContext));
        modules.add(new PayModuleManager(reactContext));
        modules.add(new UpdateModuleManager(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so adding to the returned view manager list
        // throws UnsupportedOperationException, unlike the module list above.
        return Arrays.<ViewManager>asList(
                new MapViewManager(),
                new ReactQrViewManager()
        );
    }
}
