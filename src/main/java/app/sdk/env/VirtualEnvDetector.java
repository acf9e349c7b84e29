/*
 * Reads application manifest metadata once at init to record whether the app runs in a virtual
 * environment, plus a version code and package name kept in public static fields. isVirtualEnv
 * exposes the flag, and reportDanjuanId logs its event only when the flag is set.
 */
package app.sdk.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;

import app.settings.SdkConfigLoader;
import app.event.EventLogger;

import java.util.HashMap;
import java.util.Map;

public class VirtualEnvDetector {
    private static boolean virtualFlag;
    public static final String LOG_TAG = "DAN_JUAN";
    public static String mmyPkgName = "";
    public static int mmyAppVersionCode = 0;

    public static void init(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // If the app has no metadata bundle, metaData is null and the throw skips every
            // remaining read, leaving the flag false, the version code 0 and the package name
            // empty; initMmyPkg still runs after the catch.
            String danjuanFlag = info.metaData.getString("danjuan_virtual_machine_mark");
            // The flag is only ever set to true, so a later init call cannot clear it.
            if (danjuanFlag != null && danjuanFlag.equals("com.bd.ad.v.game.center")) {
                virtualFlag = true;
            }
            LogUtils.log(LOG_TAG, "is running in danjuan virtual = " + virtualFlag);

            mmyAppVersionCode = info.metaData.getInt("mmy_app_version_code", -1);
            LogUtils.log(LOG_TAG, "mmy_app_version_code = " + mmyAppVersionCode);

            // An absent or empty value falls back to a fixed package name.
            mmyPkgName = info.metaData.getString("mmy_pkg_name");
            if (TextUtils.isEmpty(mmyPkgName)) {
                mmyPkgName = "com.playgame.havefun";
            }
            LogUtils.log(LOG_TAG, "mmyPkgName = " + mmyPkgName);

        } catch (Throwable e) {
        }
        VPackageUtils.initMmyPkg(context);
    }

    public static void reportDanjuanId() {
        if (isVirtualEnv()) {
            // Nothing is logged when the configured app name is null or empty.
            String appName = SdkConfigLoader.AppInfoConfig.getName();
            if (TextUtils.isEmpty(appName)) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("ohayoo_sdk_danjuan", appName);
            EventLogger.logEvent("danjuan_request", params);
        }
    }

    public static boolean isVirtualEnv() {
        return virtualFlag;
    }
}
