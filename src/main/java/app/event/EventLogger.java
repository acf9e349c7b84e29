/*
 * Turns an event name and a string map into a JSONObject and hands it to AppLog.onEventV3. Common
 * params come from AnalyticsManager, seeded by init, and are written first; the event's own params
 * then overwrite same-named keys. Tracker builds such maps for one-value events and request-detail
 * events. Any failure is caught and logged, so callers never see an exception.
 */
package app.event;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's analytics events to AppLog, each with AnalyticsManager's common params and then
 * the event's own params (which win on a clash).
 */
public class EventLogger {

    public static final Tracker tracker = new Tracker();

    /**
     * Adds the app's package and the given params (may be null) to every later event.
     */
    public static void init(Context context, Map<String, String> commonParams) {
        // A null context just skips the package entry.
        if (context != null) {
            AnalyticsManager.getInstance().update("package", context.getPackageName());
        }
        // Each entry goes through update, so a null value drops that key and a null key is
        // ignored.
        if (commonParams != null) {
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                AnalyticsManager.getInstance().update(entry.getKey(), entry.getValue());
            }
        }
    }

    public static void logEvent(String event, Map<String, String> params) {
        try {
            JSONObject json = new JSONObject();
            // Iterates a snapshot from getParams, so concurrent updates cannot disturb this loop.
            for (Map.Entry<String, String> entry : AnalyticsManager.getInstance().getParams().entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A null key is skipped, so the rest of the event still goes out.
                    if (entry.getKey() != null) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            LogUtils.log("event " + event + " " + json);
            AppLog.onEventV3(event, json);
        } catch (Throwable e) {
            LogUtils.log(e, "logEvent fail " + event);
        }
    }

    public static class Tracker {

        /**
         * One event with one named value.
         */
        public static void track(String event, String key, String value) {
            // Static, so it can be called without the tracker instance. For example, track("pay",
            // "result", "ok") sends {"result":"ok"} plus the common params.
            Map<String, String> params = new HashMap<>();
            params.put(key, value);
            logEvent(event, params);
        }

        /**
         * One event with its value under "value".
         */
        public void track(String event, String value) {
            // Delegates to the static overload with the key "value".
            track(event, "value", value);
        }

        /**
         * One event about a request: its uuid, url, result code, duration (ms), message and extra
         * params (written as strings). A null url or extra is left out.
         */
        public void trackDetail(String event, String uuid, String url, int code, long duration,
                                String message, Map<String, Object> extra) {
            Map<String, String> params = new HashMap<>();
            params.put("uuid", uuid);
            if (url != null) {
                params.put("url", url);
            }
            // Numbers go out as decimal strings: code 200 and duration 350 become "200" and "350".
            params.put("code", String.valueOf(code));
            params.put("duration", String.valueOf(duration));
            params.put("message", message);
            if (extra != null) {
                // Extra entries are written last, so an extra key such as "code" replaces the
                // value set above. A null extra value becomes the string "null".
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            logEvent(event, params);
        }
    }
}
