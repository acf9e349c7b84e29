/*
 * Forwards video log lines to the logger set by setLogger, and drops them when that logger is null
 * or reports itself closed.
 */
package com.ss.union.game.sdk.core.video.util;

/**
 * The video component's log, written through the logger given at init while that logger is open.
 */
public class VideoLogUtils {
    public interface ILogger {
        boolean isOpen();

        void log(String tag, String message);
    }

    private static ILogger sLogger;

    public static void setLogger(ILogger logger) {
        sLogger = logger;
    }

    public static void log(String tag, String message) {
        // Reading the field once keeps the null check and the call on the same logger if setLogger
        // runs in the meantime.
        ILogger logger = sLogger;
        if (logger != null && logger.isOpen()) {
            logger.log(tag, message);
        }
    }
}
