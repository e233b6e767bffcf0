/*
 * Boots the app's own Application under Robolectric, launches one activity and records what
 * happened to text and image files under target. start() registers bridge listeners first, then
 * builds the intent, optionally brings up the server replacement and a signed-in user, sets up the
 * activity and pumps the main looper. Only after that does it report native modules, make the
 * optional native call, print the view tree and draw the window. Every report line goes through
 * the one out stream, which the listeners, call() and dump() all share, so it has to be opened
 * before anything else runs.
 */
package com.renterio.freego;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.AppRegistry;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.util.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.server.BikeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): boots MainApplication, then the launcher activity (or -Dstart.activity,
 * with extras -Dstart.extras as a JSON object: whole numbers as int, true/false as boolean, else
 * strings) under Robolectric; writes what the host
 * registered and the screen shows to target/start.txt and the screen to target/start.png. Playing
 * JS's part, it prints the component run, the events JS receives, and with
 * -Dstart.call=Module.method (-Dstart.args as a JSON array) calls that @ReactMethod with a Promise.
 * A native screen (com.solvevo...) opens against the server replacement, with the seeded user signed in.
 * Not a test: run it by name, mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Opened at the top of start() with autoflush on, so lines written before a later step throws
     * are already in start.txt; closed just before the server stops.
     */
    private PrintStream out;

    @Test
    public void start() throws Exception {
        // FileOutputStream throws if target does not exist, so this relies on the build having
        // created it.
        File dir = new File(System.getProperty("user.dir"), "target");
        out = new PrintStream(new FileOutputStream(new File(dir, "start.txt")), true, "UTF-8");
        Application app = RuntimeEnvironment.getApplication();
        out.println("Application: " + app.getClass().getName());
        // The cast assumes Robolectric created the manifest's Application and that it implements
        // ReactApplication; otherwise this throws ClassCastException.
        final ReactInstanceManager rim = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        out.println("JS bundle: " + rim.getJSBundleFile() + " (main module " + rim.getJSMainModuleName() + ")");
        // Registered before the activity is built so that the JS-module calls made while the React
        // context starts up are caught; each listener prints the call instead of running any JS.
        rim.addReactInstanceEventListener(context -> {
            CatalystInstance js = context.getCatalystInstance();
            js.addJSModuleListener(AppRegistry.class, new AppRegistry() {
                @Override
                public void runApplication(String appKey, com.facebook.react.bridge.WritableMap appParameters) {
                    out.println("JS: AppRegistry.runApplication(" + appKey + ", " + appParameters + ")");
                }

                // Unmounting is accepted and ignored, so it leaves no line in the output.
                @Override
                public void unmountApplicationComponentAtRootTag(int rootNodeTag) {
                }
            });
            js.addJSModuleListener(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                    (name, data) -> out.println("JS: event " + name + " " + data));
            js.addJSModuleListener(RCTEventEmitter.class,
                    (tag, name, event) -> out.println("JS: view " + tag + " event " + name + " " + event));
        });

        String name = System.getProperty("start.activity", "");
        // An empty property means the package's launcher intent; any other value is taken as a
        // fully qualified activity class inside this app.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        String extras = System.getProperty("start.extras", "");
        if (!extras.isEmpty()) {
            // Gson turns an untyped JSON object into a map whose numbers are all Double, so
            // {"id":3,"on":true,"n":2.5} arrives as 3.0, true and 2.5.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) new Gson().fromJson(extras, Map.class)).entrySet()) {
                String key = String.valueOf(e.getKey());
                Object value = e.getValue();
                // A Double equal to its own rounding counts as whole and is put as int: 3.0
                // becomes int 3, while 2.5 fails the test and is put as the string "2.5".
                if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                    intent.putExtra(key, ((Double) value).intValue());
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else {
                    // Anything else, including strings, nested objects and JSON null, is put as
                    // its String.valueOf text, so null arrives as "null".
                    intent.putExtra(key, String.valueOf(value));
                }
            }
        }
        // Read from the intent's component so both the launcher and the named path resolve the
        // same way; asSubclass throws if the class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        BikeServer server = null;
        // Only classes under this package prefix get the server replacement and a signed-in user;
        // React screens go straight to setup.
        if (cls.getName().startsWith("com.solvevo.")) {
            server = BikeServer.start(0);
            // Set before the first getApiInstance call below, so that call already sees the
            // replacement's URL.
            System.setProperty(APIFactory.DEBUG_SERVER, server.url());
            out.println("Server replacement: " + server.url());
            // One-element array because the subscriber lambda cannot assign a local variable.
            final User[] user = new User[1];
            APIFactory.getApiInstance().userInfo("token-10001", "secret-10001")
                    .compose(RxHelper.<User>handleResult()).subscribe(u -> user[0] = u);
            // At most 500 rounds of idle plus 10 ms of sleep, about 5 seconds, waiting for the
            // user to arrive; if none comes, user[0] stays null and the getUser_id call two lines
            // down throws NullPointerException.
            for (int i = 0; i < 500 && user[0] == null; i++) settle(10);
            AppHolder.getInstance().setUser(user[0]);
            out.println("Signed in: user " + user[0].getUser_id());
        }
        out.println("Activity: " + cls.getName());
        // setup() drives the activity through create, start, resume and making it visible in a
        // single call.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // 100 rounds of 20 ms, about 2 seconds of real time, so background work started during
        // setup can post back to the main thread and run.
        for (int i = 0; i < 100; i++) settle(20);

        // The context is null when the launched activity never started the React host, so module
        // listing and call() are skipped.
        if (rim.getCurrentReactContext() != null) {
            CatalystInstance instance = rim.getCurrentReactContext().getCatalystInstance();
            out.println("Native modules (JS name: class, constants):");
            for (NativeModule m : instance.getNativeModules()) {
                // Constants are printed only for modules that extend BaseJavaModule; any other
                // module gets a line without them.
                Object constants = m instanceof BaseJavaModule ? ((BaseJavaModule) m).getConstants() : null;
                out.println("  " + m.getName() + ": " + m.getClass().getName() + (constants == null ? "" : ", " + constants));
            }
            out.println("View components: " + instance.getNativeModule(UIManagerModule.class).getViewManagerNames());
            // Runs after the module list has been printed, so a failing call still leaves that
            // list in the file.
            call(instance);
        } else {
            out.println("React host not started by this activity");
        }

        View decor = activity.getWindow().getDecorView();
        out.println("Screen:");
        dump(decor, "  ");
        // Math.max keeps both sizes at least 1, because createBitmap rejects a zero width or
        // height; an unlaid-out window therefore gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(dir, "start.png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("PNG: " + png + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        out.close();
        if (server != null) server.stop();
    }

    /** Lets the server's answers reach the main thread. */
    private static void settle(long millis) throws InterruptedException {
        // Runs everything already queued on the main looper, then sleeps for real time so that
        // other threads get a chance to post their results.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
    }

    private void call(CatalystInstance instance) throws Exception {
        String call = System.getProperty("start.call", "");
        if (call.isEmpty()) return;
        String module = call.substring(0, call.indexOf('.')), method = call.substring(call.indexOf('.') + 1);
        List<Object> args = new ArrayList<>();
        String json = System.getProperty("start.args", "");
        // Gson parses JSON numbers as Double and JSON objects as maps here, so arguments reach the
        // method in those forms.
        if (!json.isEmpty()) args.addAll(Arrays.asList(new Gson().fromJson(json, Object[].class)));
        out.println("JS: NativeModules." + module + "." + method + "(" + json + ")");
        for (Method m : instance.getNativeModule(module).getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)
                    && types.length == args.size() + 1 && types[types.length - 1] == com.facebook.react.bridge.Promise.class) {
                args.add(new PromiseImpl(v -> out.println("JS: resolved " + Arrays.toString(v)),
                        e -> out.println("JS: rejected " + Arrays.toString(e))));
            }
        }
        Object value = instance.callNativeMethod(module, method, args.toArray());
        if (value != null) out.println("JS: returned " + new Gson().toJson(value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk of the view tree, indenting two more spaces at each level and printing one
     * line per view. Each line holds the simple class name, then #id (the resource entry name, or
     * the raw number when the lookup fails, as for ids made at runtime), then quoted text for a
     * TextView, a gone or invisible marker and the size. For example: `  TextView #title "Hi"
     * [320x48]`.
     */
    private void dump(View v, String indent) {
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            String id;
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = String.valueOf(v.getId());
            }
            line.append(" #").append(id);
        }
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getVisibility() != View.VISIBLE) line.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        line.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
