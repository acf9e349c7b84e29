/*
 * Reads facts about the app and the device, with each method answering on its own and sharing no
 * state. App facts come from the package manager through GlobalApplicationUtils's context. Device
 * facts come from Build, the telephony and activity services, and the CPU frequency files under
 * /sys. Failures are caught and turned into "" or 0, while Build fields are returned as the
 * platform reports them.
 */
package com.ss.union.game.sdk.common.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Facts about this app and the device it runs on.
 */
public class DeviceUtils {

    private static Context context() {
        // May be null before the app context is set; each caller below handles that with a check
        // or a catch.
        return GlobalApplicationUtils.getContext();
    }

    private static PackageInfo packageInfo(int flags) {
        try {
            // Any failure, a null context or an unknown package included, gives null, which
            // callers turn into "" or 0.
            return context().getPackageManager().getPackageInfo(context().getPackageName(), flags);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getAppPackageName() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppName() {
        try {
            ApplicationInfo info = context().getApplicationInfo();
            CharSequence label = context().getPackageManager().getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo(0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo(0);
        // Reads the int versionCode field, and gives 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String appTargetSdkVersion() {
        try {
            return String.valueOf(context().getApplicationInfo().targetSdkVersion);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String appMinSdkVersion() {
        try {
            // Any Throwable is caught, so a platform where this cannot be read yields "".
            return String.valueOf(context().getApplicationInfo().minSdkVersion);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * MD5 (lower-case hex) of the app's signing certificate, "" when it cannot be read.
     */
    public static String appSign() {
        PackageInfo info = packageInfo(PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        // Only the first signature is hashed when the app has several.
        Signature signature = info.signatures[0];
        return StringEncryptUtils.encryptByMD5(signature.toByteArray());
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getOsApi() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device id, "" without READ_PHONE_STATE or when the system refuses it.
     */
    @SuppressWarnings("deprecation")
    public static String getImei() {
        Context context = context();
        // The permission is checked before any call; a refusal thrown by the system is caught
        // below.
        if (context == null || !PermissionUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Highest CPU frequency in kHz over all cores, 0 when the system does not tell.
     */
    public static int getCPUMaxFreqKHz() {
        int max = 0;
        // Cores are probed by index from 0 up to the processor count minus one; a core without the
        // file is skipped.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (!file.exists()) {
                continue;
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line = reader.readLine();
                if (line != null) {
                    // Unreadable or non-numeric lines are ignored; with cores reporting 1800000
                    // and 2400000, the result is 2400000.
                    max = Math.max(max, Integer.parseInt(line.trim()));
                }
            } catch (Throwable ignore) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable ignore) {
                    }
                }
            }
        }
        return max;
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemory() {
        try {
            ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.totalMem;
        } catch (Throwable e) {
            // 0 when the context or the service is unavailable.
            return 0;
        }
    }
}
