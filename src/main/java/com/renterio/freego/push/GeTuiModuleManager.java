/*
 * Exposes a JS module named "GeTuiManager" and a static path for native push code to reach JS.
 * initPush starts the GeTui SDK and routes its intents to GeTuiPushIntentService, and needs no
 * React context. The constructor stores the React context statically, and sendEvent emits device
 * events through it.
 */
package com.renterio.freego.push;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.igexin.sdk.PushManager;

/**
 * JS bridge module "GeTuiManager": starts GeTui push and passes what push receives to JS as events.
 */
public class GeTuiModuleManager extends ReactContextBaseJavaModule {
    private static final String TAG = "GeTui";
    /**
     * Static so sendEvent can be called without a module instance; the module created last wins,
     * and it stays null until then.
     */
    private static ReactApplicationContext sReactContext;

    public GeTuiModuleManager(ReactApplicationContext reactContext) {
        super(reactContext);
        sReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "GeTuiManager";
    }

    /**
     * Call with any context, before or without React; the intent service class given here receives
     * the push callbacks.
     */
    public static void initPush(Context context) {
        PushManager.getInstance().initialize(context);
        PushManager.getInstance().registerPushIntentService(context, GeTuiPushIntentService.class);
    }

    /**
     * Emits eventName with {mapName: {key: value}}; dropped while React hasn't started.
     */
    public static void sendEvent(String eventName, String mapName, String key, String value) {
        // Events raised before the module exists are logged and lost, not queued.
        if (sReactContext == null) {
            Log.i(TAG, "sendEvent before react started, dropped: " + eventName);
            return;
        }
        // Wraps the pair one level deep: sendEvent("e", "payload", "cid", "abc") emits "e" with
        // {payload: {cid: "abc"}}.
        WritableMap content = Arguments.createMap();
        content.putString(key, value);
        WritableMap params = Arguments.createMap();
        params.putMap(mapName, content);
        sReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
