/*
 * Keeps the application context and a package name, then answers whether that package is installed
 * by asking PackageManager for it. initMmyPkg must run first; until then isInstallVApp always
 * returns false.
 */
package com.ss.union.game.sdk.v.core.keepalive;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import app.sdk.env.VirtualEnvDetector;

/**
 * Knows the V app (the game center client) by its package and tells whether it is installed.
 */
public class VPackageUtils {
    private static final String DEFAULT_MMY_PKG = "com.playgame.havefun";
    private static Context appContext;
    private static String mmyPkgName = DEFAULT_MMY_PKG;

    /**
     * Takes the V app's package from the manifest meta-data read by VirtualEnvDetector.init, or
     * the default one.
     */
    public static void initMmyPkg(Context context) {
        appContext = context.getApplicationContext();
        // A null or empty name from VirtualEnvDetector falls back to DEFAULT_MMY_PKG.
        mmyPkgName = TextUtils.isEmpty(VirtualEnvDetector.mmyPkgName) ? DEFAULT_MMY_PKG : VirtualEnvDetector.mmyPkgName;
        LogUtils.log(VirtualEnvDetector.LOG_TAG, "v app " + mmyPkgName + " installed = " + isInstallVApp());
    }

    public static boolean isInstallVApp() {
        if (appContext == null) {
            return false;
        }
        try {
            // Flags 0 are enough, since only whether the package exists matters.
            // NameNotFoundException means it is not installed.
            appContext.getPackageManager().getPackageInfo(mmyPkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
