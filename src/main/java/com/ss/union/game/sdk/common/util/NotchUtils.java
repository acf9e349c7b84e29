/*
 * Detects a display cutout from the root insets of the activity's window.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchUtils {

    /**
     * Whether the activity's screen has a cutout (notch) the window is told about.
     */
    public static boolean hasNotchScreen(Activity activity) {
        try {
            // Root insets are null until the decor view is attached, so an early call reports no
            // notch. A cutout with no bounding rects also counts as none, and any thrown error
            // gives false.
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets == null) {
                return false;
            }
            DisplayCutout cutout = insets.getDisplayCutout();
            return cutout != null && !cutout.getBoundingRects().isEmpty();
        } catch (Throwable e) {
            return false;
        }
    }
}
