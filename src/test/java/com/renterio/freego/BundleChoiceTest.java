package com.renterio.freego;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.facebook.react.ReactNativeHost;
import com.renterio.freego.greendao.DBManager;
import com.renterio.freego.update.UpdateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BundleChoiceTest {

    @Test
    public void startPicksTheNewerDownloadedBundleIfItsFileExists() throws Exception {
        Field db = DBManager.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        db.set(null, null);
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String asset = "assets://index.android.bundle";
        assertEquals(asset, bundleAtStart(app));
        File dir = new File(app.getFilesDir(), "3.2.0");
        UpdateUtils.updateVersion(dir.getPath(), "3.2.0", "320");
        assertEquals(asset, bundleAtStart(app)); // not unzipped
        dir.mkdirs();
        Files.write(new File(dir, "index.android.bundle").toPath(), "js".getBytes());
        assertEquals(dir + "/index.android.bundle", bundleAtStart(app));
        UpdateUtils.updateVersion(dir.getPath(), BuildConfig.JSBUNDLE_VERSION, "310");
        assertEquals(asset, bundleAtStart(app)); // not newer
    }

    private static String bundleAtStart(MainApplication app) {
        ReactNativeHost host = app.getReactNativeHost();
        host.clear();
        return host.getReactInstanceManager().getJSBundleFile();
    }
}
