/*
 * Keeps all advertising state in static fields and drives one ad SDK from them. init stores the
 * game activity, checks the network and starts a timer that retries SDK initialisation until the
 * success callback sets isSdkInit, which every show path checks first. A banner is requested only
 * when none is shown or loading and 180 seconds have passed since the last close. Interstitial and
 * reward requests both go through showAd. showInterstitial also needs 50 s since lastAdTime, and
 * onPause and onResume restart that wait. Each successful show sends a count event to analytics,
 * which needs init to have set activity.
 */
package com.zenbevio.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.v.ad.VGameAd;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.evtevel.demo.AppActivity;

public class Ads {
    private static final String TAG = "SMGAdToponAds";

    public static final int TYPE_SPLASH = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_INTERSTITIAL = 3;
    public static final int TYPE_REWARD = 4;
    public static final int TYPE_NATIVE = 5;
    @SuppressLint("StaticFieldLeak")
    private static AppActivity activity;

    /**
     * Starts at class-load time, so the first interstitial can come no sooner than 50 s after
     * that.
     */
    public static long lastAdTime = System.currentTimeMillis(); // 最近一次显示广告的时间
    private static final long unusedTenSeconds = 10;
    /**
     * 1000 * 50 = 50,000 ms, compared against System.currentTimeMillis() differences in
     * showInterstitial.
     */
    private static final long interstitialIntervalMillis = 1000 * 50; //插屏广告最小间隔
    /**
     * Compared against differences of AdUtils.currentTimeSeconds(), not milliseconds.
     */
    private static final long bannerIntervalSeconds =180; //Banner广告最小间隔

    private static boolean paused = false;

    /**
     * Written only in the banner's onAdClosed callback, so it stays 0 until a banner has been
     * closed once.
     */
    private static long lastBannerTime=0; //最近一次Banner广告关闭时间

    @SuppressLint("StaticFieldLeak")
    private static BannerAdResult bannerResult;
    private static boolean bannerLoading = false;

    private static boolean unusedFlagFalse = false;
    private static boolean unusedFlagTrue = true;

    /**
     * Set to true only by the SDK's init success callback and never reset here. It gates banners,
     * showAd, SplashAdActivity and the retry timer.
     */
    public static boolean isSdkInit = false;

    private static Timer timer;


    /**
     * activity must be assigned first, because ensureNetwork, trackAdTimes and the retry task all
     * read it.
     */
    public static void init(AppActivity appActivity) {
        activity = appActivity;
        ensureNetwork();
        initStageA();
        initStageC();
        initStageB();
        initStageD();
        // The first retry runs after 5000 ms, then every 10000 ms on the Timer's own thread. Once
        // isSdkInit is true, later ticks do nothing. A timer of an earlier init is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new SdkInitRetryTask(), 5000, 10000);
    }

    private static class SdkInitRetryTask extends TimerTask {
        @Override
        public void run() {
            // 每10秒检查一次，SDK未初始化则重试
            if (!isSdkInit) {
                // Passes the activity's Application, so this task only works after init has stored
                // activity.
                initMmySdk(activity.getApplication());
            }
        }
    }

    /**
     * Failure leaves isSdkInit false, which makes the next timer tick call this again.
     * MainApplication.onCreate makes the first call with the application context.
     */
    public static void initMmySdk(Context context) {
        VGameCore.init(context, new LGSdkInitCallback() {
            @Override
            public void onInitSuccess(String deviceID, String installID, String ssID, String uuID) {
                isSdkInit = true;
            }

            @Override
            public void onInitFailed(int code, String msg) {
            }
        });
    }

    private static void initStageA(){

    }
    private static void initStageB(){

    }
    private static void initStageC(){

    }
    private static void initStageD()
    {

    }
    private static void initStageE()
    {
    }
    private static void initStageF()
    {
    }
    private static void initStageG()
    {
    }
    private static void initStageH()
    {
    }

    /**
     * 显示Banner广告
     */
    public static void displayBanner() {
        showBannerInternal();
    }

    private static void showBannerInternal() {
        if (!isSdkInit) {
            return;
        }

        // Example: a banner closed at second 1000 blocks requests until second 1180.
        if (AdUtils.currentTimeSeconds() - lastBannerTime < bannerIntervalSeconds) {
            return;
        }

        if (null != bannerResult) {
            //广告已经加载成功了，就别加载了。
            return;
        }

        if (bannerLoading) {
            return;
        }

        // Set before the request so repeated displayBanner calls during loading return early; show
        // failure and close clear it again.
        bannerLoading = true;
        VGameAd.getAdService().showBanner(0, new IBannerListener() {
            @Override
            public void onAdShow(BannerAdResult result) {
                bannerResult = result;
                bannerLoading = false;
                trackAdTimes(TYPE_BANNER);
            }

            @Override
            public void onAdShowFail(int code, String msg) {
                bannerLoading = false;
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {
                // Starting the 180-second cooldown and clearing bannerResult together lets the
                // next displayBanner after the cooldown load a fresh banner.
                lastBannerTime = AdUtils.currentTimeSeconds();
                bannerResult = null;
                bannerLoading = false;
            }
        });
    }

    private static void showInterstitialAd() {
        // The value 4 is passed straight to the SDK; showAd's callback counts any type other than
        // 0 as an interstitial.
        showAd(4);
    }

    public static void showInterstitial(String from) {
        ensureNetwork();

        // The time is stamped before the SDK is asked, even if it then shows nothing. Example:
        // resumed at T, a call at T+30 s is skipped (30,000 ≤ 50,000), and a call at T+60 s shows
        // and restarts the wait.
        if (System.currentTimeMillis() - lastAdTime > interstitialIntervalMillis) {
            lastAdTime = System.currentTimeMillis();
            showInterstitialAd();
        }
    }
    public static void showRewardVideo() {

        ensureNetwork();

        // Type 0 is what the success callback treats as a reward, which then shows the reward
        // toast.
        showAd(0);
    }

    public static boolean isRewardReady() {
        // Always reports ready, whatever the SDK state.
        return true;
    }

    //预留广告
    public static void showSplash(){

    }
    public static void HideNativeAd()
    {

    }
    public static void showNativeAd()
    {

    }


    /**
     * SplashAdActivity finishes itself at once unless isSdkInit is already true.
     */
    private static void startSplashActivity()
    {
        Intent intent = new Intent(activity, SplashAdActivity.class);
        activity.startActivity(intent);
    }
    /**
     * Closes and drops a banner still on screen so it is not left attached to a finished activity.
     */
    public static void onDestroy() {
        if (null != bannerResult) {
            bannerResult.close();
            bannerResult = null;
        }
    }

    public static void onPause() {
        paused = true;
        onPauseTime = System.currentTimeMillis();
        // Resetting lastAdTime here and in onResume makes an interstitial wait 50 s after each
        // return to the game.
        lastAdTime = System.currentTimeMillis();
    }

    public static long onPauseTime;
    public static void onResume() {
        paused = false;
        lastAdTime = System.currentTimeMillis();
    }

    public static void setLastSplashTime(long lastSplashTime) {
        Ads.lastSplashTime = lastSplashTime;
    }

    private static long lastSplashTime = 0;

    private static void showAd(int adType) {
        if (!isSdkInit) {
            return;
        }
        VGameAd.getAdService().showAd(adType, new IAdListener() {
            @Override
            public void onSuccess(int type) {
                // Stores the success time, in AdUtils.currentTimeSeconds() units, through the same
                // setter MainApplication uses when the app goes to the background.
                setLastSplashTime(AdUtils.currentTimeSeconds());
                // Type 0 counts as a reward and tells the player it was granted; every other type
                // is counted as an interstitial.
                if (type == 0) {
                    trackAdTimes(TYPE_REWARD);
                    Toast.makeText(activity, "领取成功！", Toast.LENGTH_SHORT).show();
                } else {
                    trackAdTimes(TYPE_INTERSTITIAL);
                }
            }

            @Override
            public void onError(int code,String msg) {
            }
        });
    }

    //统计广告播放次数
    public static int nativeTimes=0;
    public static boolean isNativeShowing = false;


    /**
     * The counters are locals, so each event carries 1 in the field for adType and 0 in the
     * others; an unknown type sends all zeros. The local nativeTimes hides the static field of the
     * same name, which stays unchanged.
     */
    public static void trackAdTimes(int adType) {
        int splashTimes = 0;
        int bannerTimes = 0;
        int interstitialTimes = 0;
        int rewardTimes = 0;
        int nativeTimes = 0;
        if (adType == TYPE_SPLASH) {
            splashTimes += 1;
        } else if (adType == TYPE_BANNER) {
            bannerTimes += 1;
        } else if (adType == TYPE_INTERSTITIAL) {
            interstitialTimes += 1;
        } else if (adType == TYPE_REWARD) {
            rewardTimes += 1;
        } else if (adType == TYPE_NATIVE) {
            nativeTimes += 1;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        // Reads the id that MainApplication.onCreate loads or creates.
        map.put("user_id", MainApplication.userId);
        map.put("splash_times", splashTimes);
        map.put("banner_times", bannerTimes);
        map.put("interstitial_times", interstitialTimes);
        map.put("reward_times", rewardTimes);
        map.put("native_times", nativeTimes);
        MobclickAgent.onEventObject(activity.getApplicationContext(), "xdgwc-ads", map);
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo(); // 获取当前网络连接信息
        // A connection still being set up counts as connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting(); // 判断是否处于连接状态
    }

    private static int getLayoutId(String name, Activity activity) {
        return activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
    }

    private static ViewGroup getDecorView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    private static int getIdentifierId(String name, Activity activity) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * When offline, shows a long toast on the UI thread, opens the wireless settings screen and
     * finishes the game activity; the caller still continues after this returns.
     */
    private static void ensureNetwork()
    {
        if (!isNetworkConnected(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "请打开网络连接！！", Toast.LENGTH_LONG).show();
                }
            });

            Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Falls back to density 1 when the reported density is zero or negative. The 0.5 added to the
     * float result rounds nothing: 1080 px at density 3.0 returns 360.5.
     */
    private static float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1.0f;
        }
        int screenWidthPx = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidthPx / density + 0.5f;
    }


}
