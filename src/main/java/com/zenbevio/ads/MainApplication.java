/*
 * Sets up process-wide state when the app process starts. onCreate publishes the instance, records
 * the active time and loads or creates a persistent user id for Ads analytics events. It then
 * gives WebView a separate data directory in secondary processes on Android 9 and later, starts
 * the ad SDK init and registers lifecycle callbacks. Those callbacks track the current activity
 * and a count of started activities. A count rising from 0 marks a return to the foreground, where
 * the game activity triggers Ads.showSplash, and a count falling to 0 marks a move to the
 * background.
 */
package com.zenbevio.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.UUID;

public class MainApplication extends MultiDexApplication {

    public static MainApplication instance;
    public static String userId;
    public static long lastActiveTime;

    public final String TAG = "SMGAdMainApplication";
    public boolean initialized = false;
    public boolean splashShown = false;


    /**
     * 获取实例
     */
    public static MainApplication getInstance() {
        return instance;
    }

    public Activity currentActivity = null;

    public int startedActivityCount = 0;



    /**
     * An empty stored value counts as absent. A new id is a date string followed by a random UUID,
     * saved with apply, which writes to disk in the background while userId is set at once.
     */
    private void loadOrCreateUserId() {
        SharedPreferences preferences = getSharedPreferences(CacheKeys.UUID_CACHE, Context.MODE_PRIVATE);
        String uID = preferences.getString(CacheKeys.UUID_STRING, "");
        if (!TextUtils.isEmpty(uID)) {
            userId = uID;
            AdUtils.logInfo("exist uID: " + uID);
        } else {
            uID = AdUtils.getDateString() + UUID.randomUUID().toString();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(CacheKeys.UUID_STRING, uID);
            edit.apply();
            userId = uID;
            AdUtils.logInfo("new uID: " + uID);
        }
    }
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AdUtils.logInfo(activity.getClass().getName() +" started, nCount " + startedActivityCount + " bShowSplash " + splashShown);

                currentActivity = activity;
                String activityName = activity.getClass().getName();

                // Switches on the count before this start is added. 0 means coming to the
                // foreground. 1 covers the game activity starting while the launch screen is still
                // started, so showSplash still runs once per start-up.
                switch (startedActivityCount) {
                    case 0:
                        AdUtils.logInfo("切到前台");
                        if (activityName.equals("org.evtevel.demo.AppActivity") ) {
                            AdUtils.logInfo("to showSplash 0");
                            Ads.showSplash();
                            splashShown = true;

                            // Only a gap over 1800 seconds refreshes lastActiveTime here; a
                            // shorter gap keeps the value stamped on going to the background.
                            if (AdUtils.currentTimeSeconds() - lastActiveTime > 1800) {
                                lastActiveTime = AdUtils.currentTimeSeconds();
                            }
                        }
                        break;
                    case 1:
                        if (! splashShown && activityName.equals("org.evtevel.demo.AppActivity")) {
                            AdUtils.logInfo("to showSplash 1");
                            Ads.showSplash();
                            splashShown = true;

                        }
                        break;
                }

                startedActivityCount += 1;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                AdUtils.logInfo(activity.getClass().getName() +" stopped");

                // Zero started activities means the app has gone to the background; both
                // timestamps are taken then.
                startedActivityCount -= 1;
                if (startedActivityCount == 0) {
                    AdUtils.logInfo("切到后台");
                    lastActiveTime = AdUtils.currentTimeSeconds();

                    Ads.setLastSplashTime(AdUtils.currentTimeSeconds());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }


    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        lastActiveTime = AdUtils.currentTimeSeconds();


        loadOrCreateUserId();


        try {
            this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 多进程时为WebView设置独立的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Only non-main processes get a suffix; the main process keeps WebView's default data
            // directory.
            String processName = getCurrentProcessName(this);
            if (!this.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // The first init attempt happens here; Ads.init later adds a timer that retries until it
        // succeeds.
        Ads.initMmySdk(this);
        registerLifecycleCallbacks();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Finds this process by matching its pid among the running app processes; returns null for a
     * null context or when no entry matches.
     */
    public String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
