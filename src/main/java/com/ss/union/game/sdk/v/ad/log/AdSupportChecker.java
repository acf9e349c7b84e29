/*
 * Reads the is_support_chapter_ad boolean from the app's manifest meta-data into a static flag
 * that isAdSupported returns.
 */
package com.ss.union.game.sdk.v.ad.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 广告功能开启功能
 */
public class AdSupportChecker {

    /**
     * Stays false until checkAdSupport succeeds; a missing key also yields false.
     */
    private static boolean adSupported = false;

    /**
     * 判断是否支持广告功能
     */
    public static void checkAdSupport(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // metaData is null when the app declares no meta-data. The exception this causes is
            // caught, and the previous flag value is kept.
            Bundle metaData = applicationInfo.metaData;
            adSupported = metaData.getBoolean("is_support_chapter_ad", false);
            AdLogger.log("vapp is support ad = " + adSupported);
        } catch (Throwable t) {
            // 读取失败时保持原值
        }
    }

    public static boolean isAdSupported() {
        return adSupported;
    }
}
