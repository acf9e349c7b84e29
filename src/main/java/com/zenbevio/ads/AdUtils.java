/*
 * Static helpers shared across the ad code: a runtime-permission check, a static slot for the
 * Activity last passed to setCurrentActivity, date, time and process-name lookups, and main-thread
 * dispatch through one Handler on the main Looper. The log methods take text and drop it, so calls
 * such as the one in checkPermission have no visible effect.
 */
package com.zenbevio.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.PermissionChecker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdUtils {
	public static boolean debugEnabled = true;

	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Activity currentActivity;
	public static String logTag = "SMGAdUtils";

	public static int checkPermission(Context context, String permission) {
		int targetSdkVersion = 0;
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			targetSdkVersion = info.applicationInfo.targetSdkVersion;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, targetSdkVersion stays 0, which sends API 23+ devices down the
			// PermissionChecker branch.
			e.printStackTrace();
		}

		boolean grant = true;
		// Before API 23, grant stays true because permissions are granted at install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (targetSdkVersion < Build.VERSION_CODES.M) {
				// PermissionChecker also reports app-op denials, which compare unequal to
				// PERMISSION_GRANTED and so count as denied.
				grant = PermissionChecker.checkSelfPermission(context, permission) ==
						PackageManager.PERMISSION_GRANTED;
			} else {
				grant = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			}
		}

		AdUtils.logInfo("CheckSelfPermission:" + permission +
				" grant=" + String.valueOf(grant) +
				" SDK_INIT=" + String.valueOf(Build.VERSION.SDK_INT) +
				" targetSdkVersion" + String.valueOf(targetSdkVersion));
		return grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
	}


	// No-op: the text is not written anywhere.
	public static void logDebug(String logText) {
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	// No-op: the text is not written anywhere.
	public static void logWarning(String logText) {
	}

	public static String getDateString() {
		// This gives eight digits in year, month, day order in the default time zone. A fresh
		// formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(new Date());
	}

	// No-op: the text is not written anywhere.
	public static void logInfo(String logText) {
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static void logSilent(String text) {
	}

	public static long currentTimeSeconds() {
		// Integer division truncates, so 1999 ms gives 1, not 2.
		return System.currentTimeMillis()/1000;
	}

	public static String getCurrentProcessName(Context context) {
		if (context == null) return "";
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches this process's pid against the running app processes, and returns "" when none
		// matches.
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == android.os.Process.myPid()) {
				return info.processName;
			}
		}
		return "";
	}

	public static void runOnMainThread(Runnable runner) {
		runOnMainThread(false,runner);		
	}

	/**
	 * With forcePost false, a caller already on the main thread runs the task at once and
	 * synchronously. Otherwise the task is queued on mainHandler and runs after the work already
	 * queued, even when posted from the main thread.
	 */
	public static void runOnMainThread(boolean forcePost, Runnable runner) {
		if(!forcePost) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				runner.run();
				return;
			}
		}

		mainHandler.post(runner);
	}

	public static void logMessage(String logText) {
	}
}
