// Stand-in for React Native's CatalystInstance (the bridge): holds the native modules by JS name,
// hands calls of JS modules (getJSModule) to the listeners JS's side adds, and lets JS's side call
// a module's @ReactMethod (callNativeMethod), on the calling thread; a synchronous one answers with its value.
package com.facebook.react.bridge;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatalystInstance {
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final Map<Class<?>, List<Object>> mJSListeners = new HashMap<>();
    private final Map<Class<?>, Object> mJSModules = new HashMap<>();

    public void addNativeModule(NativeModule module) {
        // A module whose name is already held silently replaces the earlier one; React Native
        // refuses such an override unless the module allows it through canOverrideExistingModule.
        mModules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String moduleName) {
        return mModules.get(moduleName);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule m : mModules.values()) if (moduleInterface.isInstance(m)) return moduleInterface.cast(m);
        return null;
    }

    public Collection<NativeModule> getNativeModules() {
        return new ArrayList<>(mModules.values());
    }

    public void initialize() {
        for (NativeModule m : mModules.values()) m.initialize();
    }

    public void destroy() {
        for (NativeModule m : mModules.values()) m.onCatalystInstanceDestroy();
    }

    /** JS's side: receive the calls native code makes on JS module {@code type}. */
    public synchronized <T extends JavaScriptModule> void addJSModuleListener(Class<T> type, T listener) {
        List<Object> l = mJSListeners.get(type);
        if (l == null) mJSListeners.put(type, l = new CopyOnWriteArrayList<>());
        l.add(listener);
    }

    public synchronized <T extends JavaScriptModule> T getJSModule(final Class<T> type) {
        Object module = mJSModules.get(type);
        if (module == null) {
            module = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    List<Object> listeners;
                    synchronized (CatalystInstance.this) {
                        listeners = mJSListeners.get(type);
                    }
                    // A call that reaches no listener is dropped; React Native instead queues
                    // every call for its JS thread.
                    if (listeners != null) for (Object l : listeners) method.invoke(l, args);
                    return null;
                }
            });
            mJSModules.put(type, module);
        }
        return type.cast(module);
    }

    /**
     * JS's side: calls the @ReactMethod {@code methodName} of module {@code moduleName}; answers with
     * the method's value when it is synchronous (isBlockingSynchronousMethod), else null.
     */
    public Object callNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = mModules.get(moduleName);
        if (module == null) throw new IllegalArgumentException("no native module " + moduleName);
        // The first public @ReactMethod with this name and argument count is called; React Native
        // refuses to register two methods of one module under one name.
        for (Method m : module.getClass().getMethods()) {
            if (!m.getName().equals(methodName) || !m.isAnnotationPresent(ReactMethod.class)
                    || m.getParameterTypes().length != args.length) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) values[i] = convert(args[i], types[i]);
            try {
                Object value = m.invoke(module, values);
                return m.getAnnotation(ReactMethod.class).isBlockingSynchronousMethod() ? value : null;
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof RuntimeException) throw (RuntimeException) t;
                if (t instanceof Error) throw (Error) t;
                throw new RuntimeException(t);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + moduleName + "." + methodName + "/" + args.length);
    }

    static Object convert(Object v, Class<?> type) {
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
        }
        return Arguments.fromJava(v);
    }
}
