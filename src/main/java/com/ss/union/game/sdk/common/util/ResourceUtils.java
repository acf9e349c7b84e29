/*
 * Looks up resources of the app's own package by name and type, then reads them through the
 * context stored in GlobalApplicationUtils. Every getter follows the same path: getIdentifier
 * yields 0 when there is no context, no name or no such resource. That 0 falls back to the
 * caller's default, and so does any error while reading.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;

/**
 * Reads the app's resources by name (the game configures the SDK through values resources); a
 * resource that is absent gives the default.
 */
public class ResourceUtils {

    public static String getString(String name) {
        // In this one-argument form, a missing string becomes "".
        return getString(name, "");
    }

    public static String getString(String name, String defaultValue) {
        Context context = GlobalApplicationUtils.getContext();
        int id = getIdentifier(context, name, "string");
        // 0 is never a valid resource id, which is why it marks "not found".
        if (id == 0) {
            return defaultValue;
        }
        try {
            return context.getResources().getString(id);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        Context context = GlobalApplicationUtils.getContext();
        int id = getIdentifier(context, name, "bool");
        if (id == 0) {
            return defaultValue;
        }
        try {
            return context.getResources().getBoolean(id);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static int getInteger(String name, int defaultValue) {
        Context context = GlobalApplicationUtils.getContext();
        int id = getIdentifier(context, name, "integer");
        if (id == 0) {
            return defaultValue;
        }
        try {
            return context.getResources().getInteger(id);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static String[] getStringArray(String name, String[] defaultValue) {
        Context context = GlobalApplicationUtils.getContext();
        // The "array" type here is read as a string array. The caller's own default array object
        // is returned as it was passed in.
        int id = getIdentifier(context, name, "array");
        if (id == 0) {
            return defaultValue;
        }
        try {
            return context.getResources().getStringArray(id);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        // Only the app's package is searched, so framework resources with the same name are never
        // found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
