/*
 * Builds a flat string map describing the running platform, app ids, engine, virtual-environment
 * state, server environment and cached user id. Platform name and version come by reflection from
 * one named class and fall back to fixed defaults when that lookup fails or returns empty. The
 * same class's param map is merged last, so its entries overwrite any matching keys set earlier.
 */
package app.sdk.env;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.reflect.Reflect;

import app.account.uid.UidManager;
import app.settings.AppIdManager;
import app.config.SdkConstants;
import app.config.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

public class PlatformParams {

    private static final String REAL_PLATFORM_KEY = "lg_sdk_real_platform";
    private static final String REAL_PLATFORM_VERSION_KEY = "lg_sdk_real_platform_version";
    private static final String PLATFORM_AID_KEY = "lg_sdk_platform_aid";
    private static final String PLATFORM_VID_KEY = "lg_sdk_platform_vid";
    private static final String RUNNING_ENV_KEY = "lg_sdk_platform_running_env";
    private static final String SERVER_ENV_KEY = "lg_sdk_platform_server_env";
    public static final String PLATFORM_UID_KEY = "lg_sdk_platform_uid";
 	public final static String ENGINE_KEY = "lg_sdk_engine";
   

    public static Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>(4);
        params.put(REAL_PLATFORM_KEY, getRealPlatform());
        params.put(REAL_PLATFORM_VERSION_KEY, getRealPlatformVersion());
        params.put(PLATFORM_AID_KEY, AppIdManager.getApAppId());
        params.put(PLATFORM_VID_KEY, AppIdManager.getAppId());

        // String concatenation turns the int into text; it reads -1 when init ran but the metadata
        // key was absent, and 0 if init never ran or failed before this value was read.
        params.put("MMY_App_Version", VirtualEnvDetector.mmyAppVersionCode + "");
        params.put(RUNNING_ENV_KEY, VirtualEnvDetector.isVirtualEnv() ? "VIRTUAL" : "DEVICE");
        params.put(ENGINE_KEY, SdkEngine.getEngine());

        params.put(SERVER_ENV_KEY, UrlBuilder.getEnvironmentName());

        // The uid key is added only when a cached uid exists, so readers of the map must treat it
        // as optional.
        Long uid = UidManager.getCachedUid();
        if (uid != null) {
            params.put(PLATFORM_UID_KEY, uid + "");
        }

        // 从平台类中获取额外的参数
        try {
            // Each reflected entry replaces the SDK's value for the same key. Any failure is
            // swallowed, including a non-String key or value hitting the casts, and entries copied
            // before it stay in the map.
            Map<?, ?> platformParams = Reflect.onClass("com.ss.union.game.sdk.common.platform.a")
                    .call("param")
                    .get();
            if (platformParams != null && platformParams.size() > 0) {
                for (Map.Entry<?, ?> entry : platformParams.entrySet()) {
                    if (entry != null) {
                        params.put((String) entry.getKey(), (String) entry.getValue());
                    }
                }
            }
        } catch (Throwable e) {
           
        }

        return params;
    }

    /**
     * Returns V_SDK when the class or method is absent, the call throws, or the result is null or
     * empty.
     */
    private static String getRealPlatform() {
        try {
            String platform = Reflect.onClass("com.ss.union.game.sdk.common.platform.a").call("platform").get();
            if (!TextUtils.isEmpty(platform)) {
                return platform;
            }
        } catch (Throwable e) {
        }
        return "V_SDK";
    }

    /**
     * Falls back to the SDK version code on the same conditions.
     */
    private static String getRealPlatformVersion() {
        try {
            String version = Reflect.onClass("com.ss.union.game.sdk.common.platform.a").call("version").get();
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        } catch (Throwable e) {
        }
        return String.valueOf(SdkConstants.SDK_VERSION_CODE);
    }
}
