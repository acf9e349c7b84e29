/*
 * One static helper that adds identity fields, read from config, device utilities and constants,
 * to a caller's JSON object.
 */
package com.ss.union.game.sdk.core.deviceInfo.common;

import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import app.config.SdkConstants;
import app.settings.AppIdManager;
import app.settings.SdkConfigLoader;

import org.json.JSONObject;

public class AppInfoHelper {
    /**
     * Adds the app's name, package, version, app id and SDK version to the object (a new one when
     * null) and returns it.
     */
    public static JSONObject insertAppInfoToJsonObject(JSONObject json) {
        // A null argument gets a fresh object, so the result is never null.
        if (json == null) {
            json = new JSONObject();
        }
        // All the puts share one try, so a failure keeps the keys written before it, skips the
        // rest, and is only logged.
        try {
            json.put("app_name", SdkConfigLoader.AppInfoConfig.getName());
            json.put("package_name", DeviceUtils.getAppPackageName());
            json.put("app_version", DeviceUtils.getVersionName());
            json.put("app_id", AppIdManager.getAppId());
            json.put("sdk_version", SdkConstants.SDK_VERSION);
        } catch (Exception e) {
            LogUtils.log(e, "insertAppInfoToJsonObject");
        }
        return json;
    }
}
