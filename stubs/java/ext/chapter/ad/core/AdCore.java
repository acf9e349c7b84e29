package ext.chapter.ad.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.playgame.buyout.chapterad.bean.MmyAppInfo;

/**
 * Stand-in for the host V app's ad core, an ad service that cannot be had. It knows the V app only
 * through the package manager: the package the game names in its meta-data "mmy_pkg_name"
 * (default com.playgame.havefun); when that package is not installed, the game is not in the V
 * app. Init fails without a context, with an SDK version below 1, or when the V app is installed
 * but disabled; otherwise it succeeds. Banners are views tagged with their request id.
 */
public class AdCore {
    private static final String DEFAULT_V_APP_PACKAGE = "com.playgame.havefun";

    private static Context appContext;

    public static void init(Context context, int sdkVersion, AdCoreCallbacks.InitCallback initCallback, AdCoreCallbacks.LogCallback logCallback) {
        int code;
        String msg;
        if (context == null) {
            code = 1;
            msg = "context is null";
        } else {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            PackageInfo vApp = vAppPackage();
            if (sdkVersion < 1) {
                code = 2;
                msg = "bad sdk version " + sdkVersion;
            } else if (vApp != null && vApp.applicationInfo != null && !vApp.applicationInfo.enabled) {
                code = 3;
                msg = "v app " + vApp.packageName + " is disabled";
            } else {
                code = 0;
                msg = vApp == null ? "not in v app" : "v app " + vApp.packageName + " " + vApp.versionName;
            }
        }
        if (logCallback != null) {
            logCallback.onLog("init sdk " + sdkVersion + " result " + code + " " + msg);
        }
        if (initCallback != null) {
            initCallback.onInitResult(code, msg);
        }
    }

    public static boolean isInVApp() {
        return vAppPackage() != null;
    }

    /**
     * null when not in the V app.
     */
    public static MmyAppInfo getVAppInfo() {
        PackageInfo vApp = vAppPackage();
        if (vApp == null) {
            return null;
        }
        CharSequence label = vApp.applicationInfo == null ? null : appContext.getPackageManager().getApplicationLabel(vApp.applicationInfo);
        return new MmyAppInfo(label == null ? vApp.packageName : label.toString(), vApp.versionName, vApp.versionCode);
    }

    /**
     * The V app's version code, 0 when not in the V app.
     */
    public static int getVAppVersion() {
        PackageInfo vApp = vAppPackage();
        return vApp == null ? 0 : vApp.versionCode;
    }

    /**
     * Removes the banner shown for requestId from the activity.
     */
    public static void closeBanner(Activity activity, String requestId) {
        if (activity == null || requestId == null) {
            return;
        }
        View banner = activity.getWindow().getDecorView().findViewWithTag(requestId);
        if (banner != null && banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    private static PackageInfo vAppPackage() {
        if (appContext == null) {
            return null;
        }
        PackageManager packageManager = appContext.getPackageManager();
        String vAppPackage = DEFAULT_V_APP_PACKAGE;
        try {
            Bundle metaData = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && !TextUtils.isEmpty(metaData.getString("mmy_pkg_name"))) {
                vAppPackage = metaData.getString("mmy_pkg_name");
            }
            return packageManager.getPackageInfo(vAppPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
