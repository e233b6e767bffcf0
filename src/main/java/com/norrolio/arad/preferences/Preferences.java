/*
 * Wraps one private SharedPreferences file and collects puts in a single shared editor until flush
 * applies them together, e.g. putString then putBoolean then flush issues one apply.
 */
package com.norrolio.arad.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置：put 可链式调用，flush 后写入
 */
public class Preferences {

    private final SharedPreferences sp;

    private SharedPreferences.Editor editor;

    public Preferences(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** 没有该值时返回 "" */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public synchronized Preferences putString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public synchronized Preferences putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    /**
     * Unflushed puts are not visible to getString; after apply the values read back at once, and
     * the next put starts a new editor.
     */
    public synchronized void flush() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = sp.edit();
        }
        return editor;
    }
}
