/*
 * Stores one Context for the SDK's static helpers. init prefers the application context over the
 * one passed in, and a null argument leaves the stored value unchanged.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;

/**
 * Holds the application context the SDK was started with.
 */
public class GlobalApplicationUtils {
    private static volatile Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
