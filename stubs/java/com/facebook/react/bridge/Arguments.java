// Stand-in for React Native's Arguments: makes maps and arrays, and converts JS's side values
// (plain Java maps, lists, bundles) to ReadableMap/ReadableArray and back.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap m = new WritableNativeMap();
        if (map != null) for (Map.Entry<String, Object> e : map.entrySet()) m.put(e.getKey(), fromJava(e.getValue()));
        return m;
    }

    public static WritableNativeArray makeNativeArray(List list) {
        WritableNativeArray a = new WritableNativeArray();
        if (list != null) for (Object o : list) a.add(fromJava(o));
        return a;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap m = new WritableNativeMap();
        if (bundle != null) for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            m.put(key, v instanceof Bundle ? fromBundle((Bundle) v) : fromJava(v));
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static Object fromJava(Object v) {
        if (v instanceof ReadableMap || v instanceof ReadableArray) return v;
        if (v instanceof Map) return makeNativeMap((Map<String, Object>) v);
        if (v instanceof List) return makeNativeArray((List) v);
        // Anything else passes through unchanged, including arrays; React Native converts arrays
        // and rejects types it cannot carry.
        return v;
    }

    static Object toJava(Object v) {
        if (v instanceof ReadableMap) return ((ReadableMap) v).toHashMap();
        if (v instanceof ReadableArray) return ((ReadableArray) v).toArrayList();
        return v;
    }
}
