/*
 * Sends every message through LogUtils under one fixed tag.
 */
package ad.util;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class AdLogger {
    public static void log(String content) {
        LogUtils.log("VCommissionAD", content);
    }
}
