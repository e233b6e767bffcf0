/*
 * Checks the app's start. MainApplication's onCreate, run through JsSide.startProcess, registers
 * the push intent service, installs CrashHandler as the default handler and stores a nonzero "upd"
 * preference. MainActivity then becomes ApplicationProxy's current activity and starts the RN app
 * under its key, with a bundle value in initialProps. The RN instance has to expose every listed
 * native module and view manager. A second test refuses the storage prompt raised at start and
 * expects the settings dialog on the launcher.
 */
package com.renterio.freego;

import android.Manifest;
import android.app.Dialog;
import android.content.ContextWrapper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.AppRegistry;
import com.facebook.react.uimanager.UIManagerModule;
import com.igexin.sdk.PushManager;
import com.renterio.freego.crash.CrashHandler;
import com.renterio.freego.push.GeTuiPushIntentService;
import com.renterio.freego.utils.PermissionUtils;
import com.renterio.freego.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationInitialisesModulesAndLauncherRegistersThemUnderJsNames() throws Exception {
        // The default handler and the push service are cleared first, so the later checks can pass
        // only if start-up set them.
        Thread.setDefaultUncaughtExceptionHandler(null);
        PushManager.getInstance().registerPushIntentService(RuntimeEnvironment.getApplication(), null);
        MainApplication app = JsSide.startProcess();
        assertSame(GeTuiPushIntentService.class, PushManager.getInstance().getPushIntentService());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotEquals(0, SpUtils.get(app).getLong("upd", 0));

        final Object[] run = new Object[2];
        // The listener is added before the activity is built, so it catches the AppRegistry call
        // made when the instance starts.
        ReactInstanceManager rim = app.getReactNativeHost().getReactInstanceManager();
        rim.addReactInstanceEventListener(context -> context.getCatalystInstance().addJSModuleListener(AppRegistry.class, new AppRegistry() {
            @Override
            public void runApplication(String appKey, WritableMap appParameters) {
                run[0] = appKey;
                // Keeps the "bundle" string from initialProps that was passed to the JS app.
                run[1] = appParameters.getMap("initialProps").getString("bundle");
            }

            @Override
            public void unmountApplicationComponentAtRootTag(int rootNodeTag) {
            }
        }));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Building the activity makes it both ApplicationProxy's current activity and the RN
        // context's current activity.
        assertSame(activity, ApplicationProxy.currActivity);
        assertEquals("ofoSecretBike", run[0]);
        assertEquals("url://hello.com/index", run[1]);
        assertSame(activity, rim.getCurrentReactContext().getCurrentActivity());

        CatalystInstance instance = rim.getCurrentReactContext().getCatalystInstance();
        // Every name must resolve to a native module; the name doubles as the assertion message,
        // so a failure names the missing module.
        for (String name : Arrays.asList("BluetoothLockManager", "LocationManager", "MapViewManager",
                "ScanQRCodeManager", "TorchManager", "PayManager", "UpdateManager")) {
            assertNotNull(name, instance.getNativeModule(name));
        }
        // UIManager holds exactly these two view managers, in this order.
        assertEquals(Arrays.asList("MapView", "ScanQRCodeView"), instance.getNativeModule(UIManagerModule.class).getViewManagerNames());
    }

    @Test
    public void refusingTheStartsStoragePromptShowsTheSettingsDialogOnTheLauncher() throws Exception {
        ApplicationProxy.currActivity = null; // a new process: no activity yet
        // Cleared so that this process's refusal is allowed to show its dialog.
        PermissionUtils.popFlag = false;
        JsSide.startProcess();
        MainActivity launcher = new JsSide().activity;
        // Refusing write storage at the start's prompt is expected to bring up the settings
        // dialog.
        JsSide.answerPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the launcher, so it is unwrapped once before the comparison.
        assertSame(launcher, ((ContextWrapper) dialog.getContext()).getBaseContext());
        PermissionUtils.popFlag = false; // shown once per process: later tests' refusals show theirs
    }
}
