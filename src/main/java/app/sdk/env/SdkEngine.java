/*
 * Holds the engine name, defaulting to Android, and replaces it with the v_sdk_engine field of the
 * v_sdk_core.txt asset when loadEngine runs.
 */
package app.sdk.env;

import android.content.Context;

import com.ss.union.game.sdk.common.util.AssetsUtils;

import org.json.JSONObject;

public class SdkEngine {
    private static volatile String engine = "Android";

    public static synchronized void loadEngine(Context context) {
        try {
            String info = AssetsUtils.readFromAssets(context, "v_sdk_core.txt");

            JSONObject json = new JSONObject(info);
            // optString keeps the current name if the key is absent; an unreadable asset or bad
            // JSON is swallowed, leaving the previous name.
            engine = json.optString("v_sdk_engine", engine);
        } catch (Throwable e) {
        }
    }

    public static boolean isAndroidEngine() {
        return "Android".equals(engine);
    }

    public static boolean isUnityEngine() {
        return "Unity".equals(engine);
    }
    
    public static String getEngine() {
        return engine;
    }
}
