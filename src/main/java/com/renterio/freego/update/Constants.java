/*
 * Shared update settings: the log tag prefix and the on-disk layout, with the workspace under a
 * freego folder on external storage and downloads in a subfolder of it.
 */
package com.renterio.freego.update;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 */

public class Constants {
    public static final String SDK_VERSION = "1.0.0";
    public static final boolean DEBUG = true;
    public static final String TAG = "RUPD.";
    public static final String WORKSPACE = Environment
            .getExternalStorageDirectory().getAbsolutePath() + File.separator + "freego";
    public static final String DLSPACE = WORKSPACE + File.separator
            + "download";
    /**
     * Version files share the download folder rather than having a folder of their own.
     */
    public static final String VERSPACE = DLSPACE;

    public static final String DL_SAVE = "freego.dl";
    public static final String APP_KEEP_FILE = "app.zip";

    public static final String PATCH_FILE = "diff.patch";
    public static final String NEW_FILE = "new_app.zip";

}
