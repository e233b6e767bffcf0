/*
 * Holds process-wide static references to the Application and a version string, set by init, which
 * then runs module setup. The getters return null until init has run.
 */
package com.renterio.freego;

import android.app.Activity;
import android.app.Application;

import com.renterio.freego.base.InitManager;

public class ApplicationProxy {

    private static Application sApplication;
    private static String sVersionName;
    /**
     * Assigned in MainActivity.onCreate; nothing in this file resets it.
     */
    public static Activity currActivity;

    public static void init(Application application, String versionName) {
        // The check comes before any assignment, so a rejected call leaves the earlier values in
        // place.
        if (application == null) {
            throw new IllegalArgumentException("BaseIntl Application is null.");
        }
        sApplication = application;
        sVersionName = versionName;
        //模块初始化
        InitManager.init(application);
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static String getVersionName() {
        return sVersionName;
    }
}
