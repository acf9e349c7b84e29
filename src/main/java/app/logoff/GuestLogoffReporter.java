/*
 * Sends guest-logoff analytics events, all under one event name. One event marks the logoff
 * request and carries the app package name; the other carries its success or failure result. Every
 * event is tagged with the guest logoff type.
 */
package app.logoff;

import com.ss.union.game.sdk.common.util.DeviceUtils;

import app.event.EventLogger;

import java.util.HashMap;
import java.util.Map;

public class GuestLogoffReporter {
    private static final String LOGOFF_EVENT = "ohayoo_sdk_logoff";

    public static void reportLogoffRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("logoff_request", DeviceUtils.getAppPackageName());
        params.put("logoff_type", "guest_logoff");
        EventLogger.logEvent(LOGOFF_EVENT, params);
    }

    public static void reportLogoffSuccess() {
        reportLogoffResult("logoff_success");
    }

    public static void reportLogoffFail() {
        reportLogoffResult("logoff_fail");
    }

    /**
     * Shared by the success and fail reporters; only the result string differs.
     */
    private static void reportLogoffResult(String result) {
        Map<String, String> params = new HashMap<>();
        params.put("logoff_result", result);
        params.put("logoff_type", "guest_logoff");
        EventLogger.logEvent(LOGOFF_EVENT, params);
    }
}
