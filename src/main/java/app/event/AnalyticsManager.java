/*
 * Process-wide singleton holding the string map of common analytics params, which EventLogger
 * copies into every event. Writes and reads are synchronized on the instance.
 */
package app.event;

import java.util.HashMap;
import java.util.Map;

/**
 * The common parameters every analytics event carries (ids, app id, platform params).
 */
public class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private final Map<String, String> params = new HashMap<>();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    private AnalyticsManager() {
    }

    /**
     * A null value removes the key.
     */
    public synchronized void update(String key, String value) {
        // A null key is ignored. For example, setDid("42") stores "device_id"="42", and a later
        // setDid(null) removes it again.
        if (key == null) {
            return;
        }
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void setIid(String iid) {
        update("iid", iid);
    }

    public void setDid(String did) {
        update("device_id", did);
    }

    public void setOaid(String oaid) {
        update("oaid", oaid);
    }

    public void setAppId(String appId) {
        update("app_id", appId);
    }

    /**
     * A copy, so callers may add their own entries.
     */
    public synchronized Map<String, String> getParams() {
        return new HashMap<>(params);
    }
}
