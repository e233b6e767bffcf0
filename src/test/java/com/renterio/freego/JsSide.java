package com.renterio.freego;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.Promise;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.renterio.freego.base.InitManager;
import com.yanzhenjie.permission.PermissionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * JS's side in tests: boots the launcher, calls @ReactMethods with a promise of its own, keeps
 * the view events it receives, and answers the runtime permission requests as the user would.
 */
public class JsSide {
    /** {name, event as a map} of each view event JS received. */
    public final List<Object[]> viewEvents = new CopyOnWriteArrayList<>();
    public final MainActivity activity;
    public final CatalystInstance bridge;

    public JsSide() {
        ReactInstanceManager rim = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        rim.addReactInstanceEventListener(c -> c.getCatalystInstance().addJSModuleListener(RCTEventEmitter.class,
                (tag, name, event) -> viewEvents.add(new Object[]{name, event.toHashMap()})));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = rim.getCurrentReactContext().getCatalystInstance();
    }

    /** Calls module.method(args..., promise). */
    public Settled call(String module, String method, Object... args) {
        Settled promise = new Settled();
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = promise;
        bridge.callNativeMethod(module, method, all);
        return promise;
    }

    /** Has UIManager make a {@code component} view with the props and put it in the root view. */
    public View mount(int tag, String component, Map<String, Object> props) {
        ReactRootView root = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        bridge.callNativeMethod("UIManager", "createView", tag, component, root.getRootViewTag(), props);
        bridge.callNativeMethod("UIManager", "setChildren", root.getRootViewTag(), Arrays.asList(tag));
        return bridge.getNativeModule(UIManagerModule.class).resolveView(tag);
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** The program starts in a new process: InitManager's once-per-process flag, which outlives an
     *  earlier test's Application in this JVM, is cleared, then the Application's onCreate runs. */
    public static MainApplication startProcess() throws Exception {
        Field once = InitManager.class.getDeclaredField("initFlag");
        once.setAccessible(true);
        once.set(null, false);
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The user answers the open request for {@code permission}: grants or denies all it asks for. */
    public static String[] answerPermissions(String permission, boolean grant) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String[] wanted = intent.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
            if (wanted == null || !Arrays.asList(wanted).contains(permission)) continue;
            ActivityController<PermissionActivity> c = Robolectric.buildActivity(PermissionActivity.class, intent).create();
            ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
            if (asked == null) continue;
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            return asked.requestedPermissions;
        }
        fail("no permission request");
        return null;
    }

    /** JS's promise: keeps each settle, {"resolve", value} or {"reject", code}. */
    public static class Settled implements Promise {
        public final List<Object[]> settles = new CopyOnWriteArrayList<>();

        @Override public void resolve(Object value) { settles.add(new Object[]{"resolve", value}); }
        @Override public void reject(String code, String message) { settles.add(new Object[]{"reject", code}); }
        @Override public void reject(Throwable e) { settles.add(new Object[]{"reject", e.getMessage()}); }

        /** Waits up to 5 s (main looper idle meanwhile) for the one settle, and checks its kind. */
        public Object await(String kind) throws InterruptedException {
            for (int i = 0; i < 500 && settles.isEmpty(); i++) {
                idle(10);
                TimeUnit.MILLISECONDS.sleep(10);
            }
            assertTrue("promise not settled", !settles.isEmpty());
            assertEquals("settled once", 1, settles.size());
            assertEquals(kind, settles.get(0)[0]);
            return settles.get(0)[1];
        }
    }
}
