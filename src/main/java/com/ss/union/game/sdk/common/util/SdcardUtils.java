/*
 * Reads the external storage state, turning a null result or any thrown error into MEDIA_UNKNOWN
 * so callers always get a state string.
 */
package com.ss.union.game.sdk.common.util;

import android.os.Environment;

public class SdcardUtils {

    /**
     * The external storage state (Environment.MEDIA_*), MEDIA_UNKNOWN when it cannot be read.
     */
    public static String getExternalStorageState() {
        try {
            String state = Environment.getExternalStorageState();
            return state == null ? Environment.MEDIA_UNKNOWN : state;
        } catch (Throwable e) {
            return Environment.MEDIA_UNKNOWN;
        }
    }
}
