// Stand-in for React Native's WritableNativeArray: a plain Java list.
package com.facebook.react.bridge;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {
    @Override
    public void pushNull() {
        add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        add(value);
    }

    @Override
    public void pushDouble(double value) {
        add(value);
    }

    @Override
    public void pushInt(int value) {
        add(value);
    }

    @Override
    public void pushString(String value) {
        add(value);
    }

    @Override
    public void pushArray(WritableArray array) {
        // No type check here, whereas React Native accepts only a WritableNativeArray or null.
        add(array);
    }

    @Override
    public void pushMap(WritableMap map) {
        add(map);
    }
}
