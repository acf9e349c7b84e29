/*
 * Sends SDK messages to logcat. The log variants write only while openLog is on, while commonLog
 * always writes. The switch starts off and is volatile, so a change made on any thread is seen by
 * the next log call.
 */
package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

/**
 * The SDK's log output: everything goes to logcat under COMMON_TAG (or the given tag) while the
 * log switch is on.
 */
public class LogUtils {
    /**
     * Public and non-final, so changing it affects every later message except those logged with an
     * explicit tag.
     */
    public static String COMMON_TAG = "LGSDK";

    private static volatile boolean openLog = false;

    public static void updateLogSwitch(boolean open) {
        openLog = open;
    }

    public static boolean isOpenLog() {
        return openLog;
    }

    public static void log(String msg) {
        log(COMMON_TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (openLog) {
            // String.valueOf turns a null message into "null" instead of throwing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(Throwable throwable, String msg) {
        if (openLog) {
            Log.e(COMMON_TAG, String.valueOf(msg), throwable);
        }
    }

    /**
     * Logged whatever the switch says: the few lines a game developer always needs to see.
     */
    public static void commonLog(String msg) {
        Log.i(COMMON_TAG, String.valueOf(msg));
    }
}
