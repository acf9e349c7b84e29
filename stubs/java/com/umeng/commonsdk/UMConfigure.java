// Stand-in for the Umeng common SDK's configuration entry (a service that cannot be had here).
// It only remembers whether it was pre-initialised and initialised.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean preInitialized;
    public static boolean initialized;

    public static void preInit(Context context, String appKey, String channel) {
        preInitialized = true;
    }

    /**
     * appKey, channel and pushSecret are ignored here; Umeng's init configures its SDK with them.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
        Log.i("Umeng", "init deviceType=" + deviceType);
    }
}
