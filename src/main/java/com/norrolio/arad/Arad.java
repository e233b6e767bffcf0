/*
 * Holds the framework's process-wide objects in static fields, all null until init runs, so init
 * must be called before any of them is used. init stores the config, wraps the application as App,
 * takes EventBus's default instance, and opens a preferences file and a database whose names both
 * come from config.preferencesName.
 */
package com.norrolio.arad;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norrolio.arad.db.Database;
import com.norrolio.arad.preferences.Preferences;

import org.greenrobot.eventbus.EventBus;

/**
 * 框架入口：应用、事件总线、偏好设置和数据库，由 {@link #init(Application)} 在程序启动时设置
 */
public class Arad {

    public static App app;

    public static EventBus bus;

    public static Preferences preferences;

    public static Database db;

    public static AradApplicationConfig config;

    public static void init(Application application) {
        init(application, new AradApplicationConfig());
    }

    public static void init(Application application, AradApplicationConfig config) {
        Arad.config = config;
        app = new App(application);
        bus = EventBus.getDefault();
        preferences = new Preferences(application, config.preferencesName);
        // The database file reuses the preferences name plus a .db suffix, so both stores share
        // one base name.
        db = new Database(application, config.preferencesName + ".db");
    }

    public static class App extends ContextWrapper {

        public final DeviceInfo deviceInfo;

        /**
         * Wraps the application context, so App can be passed wherever a Context is needed.
         */
        App(Context base) {
            super(base);
            deviceInfo = new DeviceInfo(base);
        }
    }

    public static class DeviceInfo {

        private int versionCode;

        private String versionName = "";

        /**
         * Reads this package's version once at construction; if the lookup fails, versionCode
         * stays 0 and versionName stays empty.
         */
        DeviceInfo(Context context) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = info.versionCode;
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }
    }
}
