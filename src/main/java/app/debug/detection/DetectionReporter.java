/*
 * Sends usage events for the detection tool's screens under one analytics event name. Each method
 * builds a fresh parameter map whose action key holds the host app's package name. The
 * error-related methods also add the error type, business class and code, and reportErrorNotFound
 * adds the message as well, before the map goes to EventLogger.logEvent.
 */
package app.debug.detection;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import app.event.EventLogger;

import java.util.HashMap;
import java.util.Map;

public class DetectionReporter {
    /**
     * Every method here shares this one event name, so a receiver tells the actions apart by their
     * parameter keys.
     */
    private static final String TOOL_EVENT_NAME = "v_sdk_detectiontool";

    public static void reportWindowShown() {
        Map<String, String> params = new HashMap<>();
        // The key names the action, and its value is the package name rather than a flag.
        params.put("detection_window_show", GlobalApplicationUtils.getContext().getPackageName());
        EventLogger.logEvent(TOOL_EVENT_NAME, params);
    }

    public static void reportErrorListShown() {
        Map<String, String> params = new HashMap<>();
        params.put("detection_err_list_show", GlobalApplicationUtils.getContext().getPackageName());
        EventLogger.logEvent(TOOL_EVENT_NAME, params);
    }

    public static void reportExportLog() {
        Map<String, String> params = new HashMap<>();
        params.put("detection_export_log", GlobalApplicationUtils.getContext().getPackageName());
        EventLogger.logEvent(TOOL_EVENT_NAME, params);
    }

    public static void reportErrorDetailShown(String type, String errorClass, String errorCode) {
        Map<String, String> params = new HashMap<>();
        params.put("detection_err_detail_show", GlobalApplicationUtils.getContext().getPackageName());
        // Arguments go into the map unchanged, so a null type, class or code is stored as null.
        params.put("detection_err_type", type);
        params.put("detection_err_business", errorClass);
        params.put("detection_err_code", errorCode);
        EventLogger.logEvent(TOOL_EVENT_NAME, params);
    }

    public static void reportGuideUrlClick(String type, String errorClass, String errorCode) {
        Map<String, String> params = new HashMap<>();
        params.put("detection_guide_url_click", GlobalApplicationUtils.getContext().getPackageName());
        params.put("detection_err_type", type);
        params.put("detection_err_business", errorClass);
        params.put("detection_err_code", errorCode);
        EventLogger.logEvent(TOOL_EVENT_NAME, params);
    }

    public static void reportErrorNotFound(String type, String errorClass, String errorCode, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("detection_err_not_found", GlobalApplicationUtils.getContext().getPackageName());
        params.put("detection_err_type", type);
        params.put("detection_err_business", errorClass);
        params.put("detection_err_code", errorCode);
        params.put("detection_err_msg", msg);
        EventLogger.logEvent(TOOL_EVENT_NAME, params);
    }
}
