package com.solvevo.zygo_clean;

import android.os.Looper;

import com.norrolio.arad.Arad;
import com.solvevo.zygo_clean.base.RxHelper;
import com.solvevo.zygo_clean.model.api.APIFactory;
import com.solvevo.zygo_clean.model.bean.User;
import com.solvevo.zygo_clean.util.AppHolder;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import stubs.server.BikeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the native screens' tests share: the server replacement, a fresh start of the app against it, the seeded user. */
public final class SeededServer {

    /** Starts the server replacement and points the app at it. */
    public static BikeServer start() throws Exception {
        BikeServer server = BikeServer.start(0);
        System.setProperty(APIFactory.DEBUG_SERVER, server.url());
        return server;
    }

    public static void stop(BikeServer server) {
        System.clearProperty(APIFactory.DEBUG_SERVER);
        server.stop();
    }

    /** The framework as a fresh process has it: screens of earlier tests stay subscribed to the JVM-wide event bus. */
    public static void freshApp() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Arad.init(RuntimeEnvironment.getApplication());
    }

    /** Fetches the seeded user from the server and keeps them as signed in. */
    public static User signIn() throws Exception {
        final User[] user = new User[1];
        APIFactory.getApiInstance().userInfo("token-10001", "secret-10001")
                .compose(RxHelper.<User>handleResult()).subscribe(u -> user[0] = u);
        waitFor(() -> user[0] != null);
        AppHolder.getInstance().setUser(user[0]);
        return user[0];
    }

    /** A form posted to the server replacement by someone other than the app (a lock, a payment provider). */
    public static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(APIFactory.DEBUG_SERVER) + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** The lock's own closing report to the server replacement, at (lat, lng). */
    public static void lockClosed(String imei, double lat, double lng) throws Exception {
        post("device/report", "imei=" + imei + "&lock=1&lat=" + lat + "&lng=" + lng);
    }

    /** ButterKnife's click debounce is static and re-arms through the main looper, which an earlier test's reset may have dropped. */
    public static void clickable() throws Exception {
        Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }

    /** Runs the main looper until done holds, for up to about five seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
