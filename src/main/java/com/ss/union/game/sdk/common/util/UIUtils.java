/*
 * Converts dp to pixels using the system display density.
 */
package com.ss.union.game.sdk.common.util;

import android.content.res.Resources;

public class UIUtils {

    public static int dip2Px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, which gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
