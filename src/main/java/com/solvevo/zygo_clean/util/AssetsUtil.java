/*
 * Copies one asset to a file path in 4096-byte chunks and reports success as a boolean instead of
 * throwing.
 */
package com.solvevo.zygo_clean.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * assets 文件工具
 */
public class AssetsUtil {

    /** 把 assets 里的文件复制到 destPath，成功返回 true */
    public static boolean writeFile(Context context, String assetName, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            // The destination file is created or truncated. A missing parent directory makes this
            // throw, which ends as false.
            out = new FileOutputStream(new File(destPath));
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Errors while closing are ignored, so the return value reflects only opening, reading
            // and writing.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
