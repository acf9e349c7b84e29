/*
 * Holds the connect and read timeouts, in milliseconds, that CoreNetClient reads for every
 * request.
 */
package com.ss.union.game.sdk.common.net.tnc;

import android.content.Context;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * The network control settings (TNC) the SDK's client runs with: its connect and read timeouts.
 * init loads them from the app's integer resources lg_net_connect_timeout_ms and
 * lg_net_read_timeout_ms; until then, or when absent, the defaults apply.
 */
public class VTncUtils {
    private static final int DEFAULT_CONNECT_TIMEOUT_MS = 15000;
    private static final int DEFAULT_READ_TIMEOUT_MS = 15000;

    /**
     * volatile so a network thread sees the values that init wrote on another thread, without
     * locking.
     */
    private static volatile int connectTimeout = DEFAULT_CONNECT_TIMEOUT_MS;
    private static volatile int readTimeout = DEFAULT_READ_TIMEOUT_MS;

    public static void init(Context context, String appId) {
        // A zero or negative resource value falls back to the default, so 0 becomes 15000.
        connectTimeout = positive(ResourceUtils.getInteger("lg_net_connect_timeout_ms", DEFAULT_CONNECT_TIMEOUT_MS), DEFAULT_CONNECT_TIMEOUT_MS);
        readTimeout = positive(ResourceUtils.getInteger("lg_net_read_timeout_ms", DEFAULT_READ_TIMEOUT_MS), DEFAULT_READ_TIMEOUT_MS);
        LogUtils.log("tnc " + appId + " connectTimeout=" + connectTimeout + " readTimeout=" + readTimeout);
    }

    /**
     * Returns value when it is above zero, else defaultValue: positive(-1, 15000) is 15000, and
     * positive(8000, 15000) is 8000.
     */
    private static int positive(int value, int defaultValue) {
        return value > 0 ? value : defaultValue;
    }

    public static int getConnectTimeout() {
        return connectTimeout;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }
}
