/*
 * Sends app-update analytics, every event under one event name with a single parameter whose key
 * says which step happened: request, show or click. Show and click values tell forced updates from
 * non-forced ones, and a non-forced click also records yes or no.
 */
package app.update.report;

import app.event.EventLogger;
import app.settings.SdkConfigLoader.AppInfoConfig;

import java.util.HashMap;
import java.util.Map;

public class UpdateReporter {
    /**
     * Package-private, so other classes in this package can log under the same event name.
     */
    static final String UPDATE_EVENT = "ohayoo_sdk_update";

    public static void reportUpdateRequest() {
        Map<String, String> params = new HashMap<>();
        // The request event carries the app name from AppInfoConfig as its value.
        params.put("update_request", AppInfoConfig.getName());
        EventLogger.logEvent(UPDATE_EVENT, params);
    }

    public static void reportForcedClick() {
        Map<String, String> params = new HashMap<>();
        params.put("update_click", "forced_click");
        EventLogger.logEvent(UPDATE_EVENT, params);
    }

    public static void reportNonForcedYesClick() {
        Map<String, String> params = new HashMap<>();
        params.put("update_click", "non_forced_click_yes");
        EventLogger.logEvent(UPDATE_EVENT, params);
    }

    public static void reportNonForcedNoClick() {
        Map<String, String> params = new HashMap<>();
        params.put("update_click", "non_forced_click_no");
        EventLogger.logEvent(UPDATE_EVENT, params);
    }

    public static void reportUpdateShow(boolean isForced) {
        Map<String, String> params = new HashMap<>();
        params.put("update_show", isForced ? "forced_show" : "non_forced_show");
        EventLogger.logEvent(UPDATE_EVENT, params);
    }
}
