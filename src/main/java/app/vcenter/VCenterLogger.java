/*
 * Logs messages under one fixed tag, with nested loggers for the account, pay and
 * universal-command areas that each prefix messages with their own sub-tag. The error methods use
 * the same LogUtils call as the info methods, so the output looks the same for both.
 */
package app.vcenter;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class VCenterLogger {
    private static final String TAG = "VCenter";

    public static void logInfo(String message) {
        LogUtils.log(TAG, message);
    }

    public static void logError(String message) {
        LogUtils.log(TAG, message);
    }

    /**
     * Example: tag V_PAY and message ok give the line V_PAY:ok under the VCenter tag.
     */
    public static void logTagged(String tag, String message) {
        LogUtils.log(TAG, tag + ":" + message);
    }

    public static void logTaggedError(String tag, String message) {
        LogUtils.log(TAG, tag + ":" + message);
    }

    public static class AccountLogger {
        /**
         * Hides the outer TAG inside this class, but the outer methods it calls still log under
         * VCenter.
         */
        private static final String TAG = "V_Account";

        public static void logInfo(String message) {
            VCenterLogger.logTagged(TAG, message);
        }

        public static void logError(String message) {
            VCenterLogger.logTaggedError(TAG, message);
        }
    }

    public static class PayLogger {
        private static final String TAG = "V_PAY";

        public static void logInfo(String message) {
            VCenterLogger.logTagged(TAG, message);
        }

        public static void logError(String message) {
            VCenterLogger.logTaggedError(TAG, message);
        }
    }

    public static class UniversalCmdLogger {
        private static final String TAG = "V_UniversalCmd";

        public static void logInfo(String message) {
            VCenterLogger.logTagged(TAG, message);
        }

        public static void logError(String message) {
            VCenterLogger.logTaggedError(TAG, message);
        }
    }
}
