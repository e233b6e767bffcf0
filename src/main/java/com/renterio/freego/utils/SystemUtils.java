/*
 * Static helpers for the app's environment: a permission check, package lookups, the debug flag,
 * copying a file, and a value from manifest meta-data. Lookups turn NameNotFoundException into ""
 * or false, so callers need no try/catch.
 */
package com.renterio.freego.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.renterio.freego.ApplicationProxy;
import com.renterio.freego.BuildConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SystemUtils {

    /**
     * True when writing external storage is granted (what the start asks for), which lets the app
     * read it too.
     */
    public static boolean checkStorageRWPermission() {
        // Uses the Application context, so no Activity is needed.
        Context context = ApplicationProxy.getApplication();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getVersionCode(Context context) {
        try {
            // versionCode as decimal text, for example 42 gives "42".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0: only existence matters, because a missing package throws.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies src to dst, making dst's folder; false when the copy fails.
     */
    public static boolean copyFile(String src, String dst) {
        File out = new File(dst);
        // A bare name such as "a.txt" has no parent, so no folder is made.
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        // dst is truncated when it is opened, so a copy that fails midway can leave a partial
        // file. Both streams are closed either way.
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) os.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The channel named by the manifest's UMENG_CHANNEL meta-data, "" when there is none.
     */
    public static String getChannelId(Context context) {
        try {
            // Without GET_META_DATA the returned metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
            return channel == null ? "" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
