/*
 * Reads the status bar height from the framework's own dimen through the system Resources, so no
 * app context is needed.
 */
package com.ss.union.game.sdk.common.util;

import android.content.res.Resources;

public class StatusBarUtils {

    /**
     * The system status bar height in pixels, 0 when unknown.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
