// Stand-in for React Native's WritableNativeMap: a plain Java map.
package com.facebook.react.bridge;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {
    @Override
    public void putNull(String key) {
        put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        // No type check here, whereas React Native accepts only a WritableNativeArray or null.
        put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        // No type check here, whereas React Native accepts only a WritableNativeMap or null.
        put(key, value);
    }
}
