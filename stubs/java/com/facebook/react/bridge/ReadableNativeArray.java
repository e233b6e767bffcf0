// Stand-in for React Native's ReadableNativeArray: a plain Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * This class is an ArrayList with every List method, whereas React Native's class wraps a native
 * array and is not a List.
 */
public class ReadableNativeArray extends ArrayList<Object> implements ReadableArray {
    @Override
    public boolean isNull(int index) {
        return get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) Arguments.fromJava(get(index));
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) Arguments.fromJava(get(index));
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object o : this) list.add(Arguments.toJava(o));
        return list;
    }
}
