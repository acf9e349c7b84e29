/*
 * Forwards header changes to AppLog; nothing is stored here, so the current headers exist only
 * inside AppLog.
 */
package com.ss.union.game.sdk.core.applog.header;

import com.bytedance.applog.AppLog;

/**
 * Custom header fields that AppLog attaches to every event it sends.
 */
public class AppLogHeaderHelper {

    public static void setCommonHeader(String key, String value) {
        AppLog.setHeaderInfo(key, value);
    }

    public static void removeCommonHeader(String key) {
        AppLog.removeHeaderInfo(key);
    }
}
