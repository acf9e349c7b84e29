/*
 * Drives the ad service from the app's start. A reward ad and a banner requested before SDK init
 * wait, then run one after the other once the game activity starts. The V app is installed
 * disabled, so the ad core fails to init and a tips page offers exit or retry; enabling the app
 * before retry lets the banner show. AppLog events, cut to their name without the common prefix
 * plus a few parameters, trace each request, each choice on the tips and the banner's show and
 * close. Finally, destroying the game activity must close its banner once and unregister the ad
 * view's lifecycle callbacks.
 */
package com.ss.union.game.sdk.v.ad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.v.ad.VGameAd;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;

import org.evtevel.demo.AppActivity;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ad.interstitial.AbstractAdView;
import testutil.SdkSetup;
import testutil.TestEnv;

/** The ad service from the app's start: requests made during the SDK's init, an ad core that fails to init. */
@RunWith(RobolectricTestRunner.class)
public class VGameAdServiceTest {
    /**
     * Listener calls in the order they arrive, checked as a whole sequence and then sliced for the
     * second banner.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The result handed to onAdShow, kept so the test can close the banner itself.
     */
    private BannerAdResult banner;

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    private static View view(Activity activity, String id) {
        return activity.getWindow().getDecorView()
                .findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** The installed V app, enabled or not. */
    private static void installVApp(boolean enabled) {
        PackageInfo vApp = new PackageInfo();
        vApp.packageName = "com.playgame.havefun";
        vApp.applicationInfo = new ApplicationInfo();
        vApp.applicationInfo.packageName = vApp.packageName;
        vApp.applicationInfo.enabled = enabled;
        // Installed through the shadow package manager, so the ad core can see the V app and
        // whether it is enabled.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(vApp);
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs the delayed work that
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The ad requests' and the tips' events so far, with their ad type, reason and click. */
    private static List<String> events() {
        List<String> seen = new ArrayList<>();
        for (JSONObject event : AppLog.getEvents()) {
            // The common prefix is removed and each parameter present is appended in a fixed
            // order; only lines containing ad_ or adfail are kept.
            String line = event.optString("event").replace("mmy_sdk_ad_v_client_", "");
            JSONObject params = event.optJSONObject("params");
            for (String key : new String[]{"ad_type", "ad_style", "msg", "reason", "adfail_click"}) {
                line += params.has(key) ? " " + params.optString(key) : "";
            }
            if (line.contains("ad_") || line.contains("adfail")) {
                seen.add(line);
            }
        }
        return seen;
    }

    @Test
    public void requestsDuringInitWaitAndRunInTurnAndAFailedAdCoreOffersRetryOrClose() throws Exception {
        // Disabled at first, so the ad core fails to init and the tips appear.
        installVApp(false);
        // Both requests are made before init and are held until the game activity starts.
        VGameAd.getAdService().showAd(0, new IAdListener() {
            public void onSuccess(int type) { heard.add("reward " + type); }
            public void onError(int code, String msg) { heard.add("reward error " + code + " " + msg); }
        });
        IBannerListener bannerListener = new IBannerListener() {
            public void onAdShow(BannerAdResult result) { banner = result; heard.add("banner shown"); }
            public void onAdShowFail(int code, String msg) { heard.add("banner error " + code + " " + msg); }
            public void onAdClicked() { }
            public void onAdClosed() { heard.add("banner closed"); }
        };
        VGameAd.getAdService().showBanner(0, bannerListener);

        Activity launch = SdkSetup.initThroughLaunch();
        idle(2);
        // The game activity is built from the intent the launch activity started, so it follows
        // the app's own launch flow.
        ActivityController<AppActivity> gameStart = Robolectric.buildActivity(AppActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
        AppActivity game = gameStart.get();
        TestEnv.waitFor("init fail tips", () -> view(game, "v_fragment_ad_init_fail_tips_exit") != null);
        // Each request made before init logs a cache request with sdk not init, for types 1 and 3,
        // and the reward request reaches the V app first.
        assertEquals(Arrays.asList("mmy_sdk_ad_cache_request_init 1 sdk not init", "mmy_sdk_ad_cache_request_init 3 sdk not init",
                "vapp_sdk_ad_request 1"), events());
        // Exit on the tips fails the reward request with the message that the V app is disabled.
        view(game, "v_fragment_ad_init_fail_tips_exit").performClick();
        assertEquals(Arrays.asList("reward error 3 v app com.playgame.havefun is disabled"), heard);

        idle(2);
        // The banner's tips appear only after the reward request is settled; enabling the V app
        // before retry lets the banner load.
        TestEnv.waitFor("the banner's init fail tips", () -> view(game, "v_fragment_ad_init_fail_tips_retry") != null);
        installVApp(true);
        view(game, "v_fragment_ad_init_fail_tips_retry").performClick();
        TestEnv.waitFor("banner", () -> view(game, "v_ad_banner_name") != null);
        banner.close();
        idle(1);

        assertNull(view(game, "v_ad_banner_name"));
        assertEquals(Arrays.asList("reward error 3 v app com.playgame.havefun is disabled", "banner shown", "banner closed"), heard);
        // The events record exit and retry, then the banner's request, fill, show and close, each
        // with the no_plugin_environment reason.
        assertEquals(Arrays.asList("mmy_sdk_ad_cache_request_init 1 sdk not init", "mmy_sdk_ad_cache_request_init 3 sdk not init",
                "vapp_sdk_ad_request 1", "mmy_sdk_adfail close", "vapp_sdk_ad_request 3", "mmy_sdk_adfail retry",
                "vapp_sdk_ad_request 3", "ad_request 3 no_plugin_environment", "ad_fill 3 no_plugin_environment",
                "ad_show 3 no_plugin_environment", "ad_close 3 no_plugin_environment"), events());

        // A banner goes with its activity: closed once, and the ad view's activity watch released.
        VGameAd.getAdService().showBanner(0, bannerListener);
        TestEnv.waitFor("second banner", () -> view(game, "v_ad_banner_name") != null);
        int eventsBefore = events().size();
        // Destroying the activity while the second banner is showing must close that banner
        // without a close call from the test.
        gameStart.pause().stop().destroy();
        idle(1);
        // Entries 0 to 2 belong to the first round, so this slice holds only the second banner's
        // show and close.
        assertEquals(Arrays.asList("banner shown", "banner closed"), heard.subList(3, heard.size()));
        assertEquals(Arrays.asList("ad_close 3 no_plugin_environment"), events().subList(eventsBefore, events().size()));
        // Reads the application's registered lifecycle callbacks; none may be an inner class of
        // AbstractAdView, which shows the destroyed banner left no watch behind.
        List<Object> watching = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        for (Object callback : watching) {
            assertNotEquals(AbstractAdView.class, callback.getClass().getEnclosingClass());
        }
    }
}
