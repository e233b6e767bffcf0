// Stand-in for React Native's ReadableNativeMap: a plain Java map (JS numbers may be any Number).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is a HashMap with put, remove and every Map method, whereas React Native's class
 * wraps a native map.
 */
public class ReadableNativeMap extends HashMap<String, Object> implements ReadableMap {
    private Object value(String name) {
        if (!containsKey(name)) throw new NoSuchKeyException(name);
        return get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return value(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) value(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) value(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) value(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) value(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) Arguments.fromJava(value(name));
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) Arguments.fromJava(value(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : entrySet()) map.put(e.getKey(), Arguments.toJava(e.getValue()));
        return map;
    }
}
