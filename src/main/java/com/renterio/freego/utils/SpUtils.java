package com.renterio.freego.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own small settings, kept in one SharedPreferences file.
 */
public class SpUtils {
    private static final String NAME = "freego_sp";

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }
}
