/*
 * Day-level date helpers that work in the device's default time zone.
 */
package com.ss.union.game.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The day of the given time, as yyyy-MM-dd (local time).
     */
    public static String formatDay(long timeMillis) {
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // across threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }

    public static boolean isSameDay(long timeMillis1, long timeMillis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(timeMillis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(timeMillis2);
        // Compares calendar days, not a 24-hour span: 23:59 and 00:01 on the next day are
        // different days, while 00:01 and 23:59 on one day are the same.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
