/*
 * Checks which JS bundle the RN host loads at start. It loads the packaged asset bundle unless a
 * newer downloaded version is recorded and that version's bundle file exists. After a forced
 * update served from a local HTTP server, it loads the downloaded bundle until the file's contents
 * change. bundleAtStart clears the host, so each call builds a new instance manager and makes the
 * choice again. Each test first nulls the DBManager singleton.
 */
package com.renterio.freego;

import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.facebook.react.ReactNativeHost;
import com.renterio.freego.greendao.DBManager;
import com.renterio.freego.update.Constants;
import com.renterio.freego.update.UpdateModuleManagerTest;
import com.renterio.freego.update.UpdateUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BundleChoiceTest {

    @Test
    public void startPicksTheNewerDownloadedBundleIfItsFileExists() throws Exception {
        // Sets the private DBManager singleton to null by reflection, so it is built again on next
        // use.
        Field db = DBManager.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        db.set(null, null);
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String asset = "assets://index.android.bundle";
        assertEquals(asset, bundleAtStart(app));
        File dir = new File(app.getFilesDir(), "3.2.0");
        // Records 3.2.0 before its directory exists, so the choice still has to fall back to the
        // asset.
        UpdateUtils.updateVersion(dir.getPath(), "3.2.0", "320");
        assertEquals(asset, bundleAtStart(app)); // not unzipped
        dir.mkdirs();
        Files.write(new File(dir, "index.android.bundle").toPath(), "js".getBytes());
        // With the bundle file now present, recording again makes 3.2.0 the pick.
        UpdateUtils.updateVersion(dir.getPath(), "3.2.0", "320"); // recorded once unzipped, as an update does
        assertEquals(dir + "/index.android.bundle", bundleAtStart(app));
        UpdateUtils.updateVersion(dir.getPath(), BuildConfig.JSBUNDLE_VERSION, "310");
        assertEquals(asset, bundleAtStart(app)); // not newer
    }

    @Test
    public void grantingTheStartsStoragePromptLetsJsUpdateAndTheNextStartPicksTheNewBundle() throws Exception {
        Field db = DBManager.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        db.set(null, null);
        // Starts a new process, builds the launcher, then grants write storage at the start's
        // prompt.
        MainApplication app = JsSide.startProcess();
        JsSide js = new JsSide();
        JsSide.answerPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        // The served zip and the md5 put into the strategy come from the same bytes.
        byte[] zip = UpdateModuleManagerTest.zip("js 3.3.0");
        // Loopback server on a free port (port 0) that serves the zip at /app.zip.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.zip", ex -> {
            ex.sendResponseHeaders(200, zip.length);
            ex.getResponseBody().write(zip);
            ex.close();
        });
        server.start();
        Map<String, Object> res = JsSide.map("platform", "android", "res_version", "rn", "version", "3.3.0",
                "md5", UpdateModuleManagerTest.md5(zip), "download_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.zip");
        Map<String, Object> strategy = JsSide.map("upgrade_action", "force", "app_res_info", res);
        // syncPackage gets {data: {strategy}}, where the strategy holds a force upgrade and the rn
        // resource info.
        js.bridge.callNativeMethod("UpdateManager", "syncPackage", singletonMap("data", singletonMap("strategy", strategy)));
        // Polls for up to 10 s, idling the main looper, until the latest version recorded for the
        // app key is 3.3.0.
        JsHost.await(() -> "3.3.0".equals(UpdateUtils.getLatestVersion(BuildConfig.APP_KEY)), 10000);
        server.stop(0);
        assertEquals(Constants.WORKSPACE + "/3.3.0/index.android.bundle", bundleAtStart(app));
        // another app rewrites the downloaded bundle: the start keeps to the app's own
        Files.write(new File(Constants.WORKSPACE + "/3.3.0/index.android.bundle").toPath(), "other js".getBytes());
        assertEquals("assets://index.android.bundle", bundleAtStart(app));
    }

    /**
     * Clearing the host drops its instance manager, so getReactInstanceManager builds a new one
     * and picks the bundle file again.
     */
    private static String bundleAtStart(MainApplication app) {
        ReactNativeHost host = app.getReactNativeHost();
        host.clear();
        return host.getReactInstanceManager().getJSBundleFile();
    }
}
