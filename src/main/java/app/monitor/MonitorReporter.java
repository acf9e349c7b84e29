/*
 * Singleton that turns an ErrorEvent into a "sdk_monitor_error" event carrying its code and
 * creation time. It sends the event through EventLogger, so the common params go along with it.
 */
package app.monitor;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import app.event.EventLogger;
import app.monitor.event.error.ErrorEvents;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the SDK's own error events as "sdk_monitor_error" analytics events.
 */
public class MonitorReporter {
    private static final MonitorReporter INSTANCE = new MonitorReporter();

    public static MonitorReporter getInstance() {
        return INSTANCE;
    }

    private MonitorReporter() {
    }

    public void report(ErrorEvents.ErrorEvent event) {
        // A null event is ignored.
        if (event == null) {
            return;
        }
        LogUtils.log("monitor error " + event.code);
        Map<String, String> params = new HashMap<>();
        params.put("error_code", event.code);
        // The millisecond timestamp taken when the event was created, not when it is reported.
        params.put("time", String.valueOf(event.time));
        EventLogger.logEvent("sdk_monitor_error", params);
    }
}
