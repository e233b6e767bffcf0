/*
 * Builds a React Native instance inside Robolectric for module tests. It runs
 * ApplicationProxy.init, makes a Robolectric activity the current one, and starts the root view
 * with a package built from the given module factory and view managers. It keeps the
 * CatalystInstance so tests can call native methods the way JS does. Data of events sent to JS's
 * RCTDeviceEventEmitter lands in events, call adds a promise as the last argument, and await pumps
 * the main looper until a condition holds.
 */
package com.renterio.freego;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Tests' host: the program's start (ApplicationProxy.init), RN's host with the given modules and
 * view managers, an activity showing the root view, and JS's side (events, calls, promises).
 */
public class JsHost {
    /**
     * Field initialisers run before the constructor, so the activity and root view already exist
     * when init and startReactApplication run.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final ReactRootView root = new ReactRootView(activity);
    public final CatalystInstance js;
    /** Data of every DeviceEventEmitter event JS's listener received. */
    public final List<ReadableMap> events = new CopyOnWriteArrayList<>();

    /**
     * modules is applied to the context RN creates, so each module gets the live
     * ReactApplicationContext; the view managers are passed on as given.
     */
    public JsHost(final Function<ReactApplicationContext, List<NativeModule>> modules, final ViewManager... views) {
        ApplicationProxy.init(app, BuildConfig.JSBUNDLE_VERSION);
        ApplicationProxy.currActivity = activity;
        ReactInstanceManager rim = new ReactInstanceManager(app, Arrays.<ReactPackage>asList(new ReactPackage() {
            public List<NativeModule> createNativeModules(ReactApplicationContext c) {
                return modules.apply(c);
            }

            public List<ViewManager> createViewManagers(ReactApplicationContext c) {
                return Arrays.asList(views);
            }
        }), null, "index");
        activity.setContentView(root);
        // Starting the app on the root view creates the RN context that the lines below read.
        root.startReactApplication(rim, "ofoSecretBike", null);
        rim.onHostResume(activity);
        js = rim.getCurrentReactContext().getCatalystInstance();
        // Only each event's data is kept, as a ReadableMap; the event name is dropped.
        js.addJSModuleListener(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (name, data) -> events.add((ReadableMap) data));
    }

    public Promise call(String module, String method, Object... args) {
        Promise p = new Promise();
        // copyOf pads the array by one slot; for example, args (a, b) become (a, b, impl).
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = p.impl;
        js.callNativeMethod(module, method, all);
        return p;
    }

    /** Runs the main looper until cond holds, for at most ms. */
    public static void await(BooleanSupplier cond, long ms) throws InterruptedException {
        // The deadline comes from wall-clock time; each pass idles the main looper and then sleeps
        // 10 ms, and a final check fails with "timed out" if cond still does not hold.
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** A JS promise. */
    public static class Promise {
        /**
         * Volatile so a settle made on another thread is seen by the test thread.
         */
        public volatile Object value;
        public volatile ReadableMap error;
        public volatile boolean settled;
        /**
         * The first callback resolves with the first argument as value; the second rejects with
         * the first argument read as a ReadableMap error; either one sets settled.
         */
        final PromiseImpl impl = new PromiseImpl(a -> {
            value = a[0];
            settled = true;
        }, a -> {
            error = (ReadableMap) a[0];
            settled = true;
        });
    }
}
