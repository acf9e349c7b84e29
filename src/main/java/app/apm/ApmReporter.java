/*
 * Builds one flat string map from the given params plus fixed APM keys and sends it through
 * EventLogger as a single event.
 */
package app.apm;

import android.content.Context;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import app.event.EventLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the performance monitor (APM): reports its launch with the APM app id, the SDK version,
 * the channel and the common params as one "apm_launch" event.
 */
public class ApmReporter {

    public static void report(Context context, String apmAid, String appId, int sdkVersionCode,
                              String sdkVersionName, String channel, Map<String, String> params) {
        // Params go in first so the fixed keys below win a clash; a params entry "channel"="x" is
        // replaced by the channel argument. EventLogger then adds its common params beneath these.
        Map<String, String> event = new HashMap<>();
        if (params != null) {
            event.putAll(params);
        }
        event.put("apm_aid", apmAid);
        event.put("app_id", appId);
        event.put("sdk_version_code", String.valueOf(sdkVersionCode));
        event.put("sdk_version_name", sdkVersionName);
        event.put("channel", channel);
        // A null context gives an empty package instead of a failure.
        event.put("package", context == null ? "" : context.getPackageName());
        LogUtils.log("apm init " + event);
        EventLogger.logEvent("apm_launch", event);
    }
}
