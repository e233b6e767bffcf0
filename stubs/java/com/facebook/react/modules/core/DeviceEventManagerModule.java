// Stand-in for React Native's DeviceEventManagerModule: only its JS module RCTDeviceEventEmitter,
// whose emit reaches the listeners JS's side adds (CatalystInstance.addJSModuleListener).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

import javax.annotation.Nullable;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, @Nullable Object data);
    }
}
