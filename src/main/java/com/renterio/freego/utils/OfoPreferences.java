/*
 * Static helpers that read and write float, long and String values in one private
 * SharedPreferences file, ofo_preferences. The file is reached through ApplicationProxy's
 * Application on every call. Saves use apply(): memory is updated at once and the disk is written
 * asynchronously, so a read right after a save sees the new value.
 */
package com.renterio.freego.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renterio.freego.ApplicationProxy;

/**
 * App-wide preferences, kept in one SharedPreferences file of the Application.
 */
public class OfoPreferences {
    private static final String NAME = "ofo_preferences";

    private static SharedPreferences sp() {
        return ApplicationProxy.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    public static void saveLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void saveString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }
}
