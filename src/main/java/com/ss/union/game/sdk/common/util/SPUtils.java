/*
 * Wraps one SharedPreferences file: getInstance picks the file name and mode, and each call builds
 * a new wrapper over that file. GlobalApplicationUtils.init must come first, because the
 * constructor reads the stored context. Single-key writes use apply, so reads see them at once
 * while they reach disk later.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the SDK, by file name (the context keeps one SharedPreferences per name).
 */
public class SPUtils {
    private static final String DEFAULT_NAME = "lg_sdk_sp";

    private final SharedPreferences sp;

    private SPUtils(String name, int mode) {
        // Throws NullPointerException when no context is stored yet.
        sp = GlobalApplicationUtils.getContext().getSharedPreferences(name, mode);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name, int mode) {
        // Null or blank names, such as "  ", fall back to the default file and share its data.
        if (name == null || name.trim().length() == 0) {
            name = DEFAULT_NAME;
        }
        return new SPUtils(name, mode);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /**
     * Returns -1 when the key is absent, unlike getString, which returns "".
     */
    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * @param isCommit true writes synchronously (commit), false in the background (apply)
     */
    public void clear(boolean isCommit) {
        // commit blocks the calling thread until the file is written; its boolean result is not
        // passed on.
        if (isCommit) {
            sp.edit().clear().commit();
        } else {
            sp.edit().clear().apply();
        }
    }
}
