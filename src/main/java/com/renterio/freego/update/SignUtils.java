/*
 * Checksums of update files: the md5 of a file's bytes as lowercase hex.
 */
package com.renterio.freego.update;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SignUtils {
    private static final String TAG = Constants.TAG + "SignUtils";

    /**
     * Returns "" when the file can't be read, so a comparison with an expected md5 fails.
     */
    public static String getMd5ByFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md5.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "md5 of " + file + ": " + e);
            return "";
        }
    }
}
