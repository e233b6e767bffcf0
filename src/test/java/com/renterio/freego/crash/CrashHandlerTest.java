/*
 * Installs CrashHandler on a bare Application (so the app's own startup never runs) and feeds it
 * an uncaught exception. It checks that the handler opens SendCrashActivity with the exception
 * text under "exceInfo" and kills its own process. It then builds that screen from the same intent
 * and checks that its button finishes it and opens MainActivity.
 */
package com.renterio.freego.crash;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.renterio.freego.MainActivity;
import com.renterio.freego.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionOpensCrashScreenWhoseButtonRelaunchesLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        CrashHandler.getInstance().init(app);
        // Calls the installed handler directly on the test thread; ShadowProcess only records the
        // kill, so the test keeps running and can check it.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        Intent crash = shadowOf(app).getNextStartedActivity();
        assertEquals(SendCrashActivity.class.getName(), crash.getComponent().getClassName());
        assertTrue(crash.getStringExtra("exceInfo").startsWith("java.lang.IllegalStateException: boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        SendCrashActivity screen = Robolectric.buildActivity(SendCrashActivity.class, crash).setup().get();
        screen.findViewById(R.id.send_crash_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
