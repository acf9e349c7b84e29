/*
 * Reads an app asset fully into a string.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;

public class AssetsUtils {

    /**
     * The whole asset file as UTF-8 text, "" when it is missing or unreadable.
     */
    public static String readFromAssets(Context context, String fileName) {
        try {
            // Any failure, including a null context or name, gives "" rather than an exception.
            return FileUtils.readAll(context.getAssets().open(fileName));
        } catch (Throwable e) {
            return "";
        }
    }
}
