// Stand-in for React Native's ViewManager: makes a native view component's views and sets their
// @ReactProp props from the props JS's side passes.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public final T createView(ThemedReactContext reactContext) {
        // Only calls createViewInstance, whereas React Native's createView then also calls
        // addEventEmitters, which this stub does not have.
        return createViewInstance(reactContext);
    }

    public void onDropViewInstance(T view) {
    }

    public @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public void updateProperties(T view, ReadableMap props) {
        for (ReadableMapKeySetIterator it = props.keySetIterator(); it.hasNextKey(); ) {
            String name = it.nextKey();
            for (Method m : getClass().getMethods()) {
                ReactProp prop = m.getAnnotation(ReactProp.class);
                if (prop == null || !prop.name().equals(name) || m.getParameterTypes().length != 2) continue;
                try {
                    m.invoke(this, view, value(props, name, m.getParameterTypes()[1], prop));
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static Object value(ReadableMap props, String name, Class<?> type, ReactProp prop) {
        boolean nul = props.isNull(name);
        if (type == boolean.class) return nul ? prop.defaultBoolean() : props.getBoolean(name);
        if (type == int.class) return nul ? prop.defaultInt() : props.getInt(name);
        if (type == double.class) return nul ? prop.defaultDouble() : props.getDouble(name);
        if (type == float.class) return nul ? prop.defaultFloat() : (float) props.getDouble(name);
        if (nul) return null;
        if (type == ReadableMap.class) return props.getMap(name);
        if (type == ReadableArray.class) return props.getArray(name);
        if (type == Integer.class) return props.getInt(name);
        if (type == Double.class) return props.getDouble(name);
        if (type == Boolean.class) return props.getBoolean(name);
        return props.getString(name);
    }
}
