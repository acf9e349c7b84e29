/*
 * Exercises the game's ad entry points on AppActivity, openAd and startLevel, after a full SDK
 * init. Each test checks what reaches the screen, UnityPlayer's messages, MobclickAgent's records
 * and AppLog's ad events. Every test starts in startGame, which moves the clock on a day, runs
 * init through the launch screen and clears the records, and ends in closeGame. The looper's clock
 * drives the 50 s interstitial gap and the 180 s banner gap that the tests walk through with idle.
 */
package com.zenbevio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.v.ad.VGameAd;
import com.ss.union.game.sdk.v.ad.callback.IAdListener;
import com.ss.union.game.sdk.v.vad.ad.interstitial.show.VInterstitialAdPortraitActivity;
import com.ss.union.game.sdk.v.vad.ad.reward.show.VRewardAdPortraitActivity;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.evtevel.demo.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testutil.SdkSetup;
import testutil.TestEnv;

/** The game's ad calls on AppActivity, through Ads and the SDK's ad service, after the SDK's init. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zenbevio.ads") // so that Ads' System.currentTimeMillis follows the test's clock
public class AdsTest {
    /** The stand-in server's promoted games, as "name intro". */
    private static final List<String> GAMES = Arrays.asList("水果消消乐 轻松有趣的三消游戏", "极速赛车 横屏竞速，挑战极限",
            "叠叠高塔 一块一块搭出最高的塔");
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppActivity> gameStart;
    private AppActivity game;
    /**
     * AppLog's event count right after startup, so adEvents skips everything logged by init and by
     * earlier tests in the same process.
     */
    private int eventsBefore;
    /** The phone's clock: each test plays a day after the one before, in the same process (Ads keeps its times). */
    private static long clock = 1_760_000_000_000L;

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    /** The launch screen, the SDK's init and its pages, then the game 2 s later. */
    @Before
    public void startGame() throws Exception {
        // The += moves the shared static clock first, so each test's time is exactly 86_400_000
        // ms, one day, after the previous test's.
        SystemClock.setCurrentTimeMillis(clock += 86_400_000L);
        SdkSetup.bindToThisApp();
        // The launch activity returned here has run the SDK's init; the two-second idle then lets
        // it start the game, whose intent builds AppActivity.
        Activity launch = SdkSetup.initThroughLaunch();
        idle(2);
        gameStart = Robolectric.buildActivity(AppActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
        game = gameStart.get();
        // Cleared after startup, so each test's asserts see only what its own ad calls produced.
        MobclickAgent.events.clear();
        UnityPlayer.sentMessages.clear();
        eventsBefore = AppLog.getEvents().size();
    }

    @After
    public void closeGame() {
        // The game is taken through pause, stop and destroy, so each test's activity is torn down
        // before the next test builds its own.
        gameStart.pause().stop().destroy();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs everything due by then;
        // the time Ads reads moves with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static View view(Activity activity, String id) {
        return activity.getWindow().getDecorView()
                .findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The ad events that reached AppLog in this test, each with its telling params. */
    private List<String> adEvents() {
        List<String> seen = new ArrayList<>();
        // The subList from eventsBefore keeps only this test's events.
        for (JSONObject event : AppLog.getEvents().subList(eventsBefore, AppLog.getEvents().size())) {
            // For example, an event named mmy_sdk_ad_v_client_ad_show whose present params are 3
            // and no_client_installed reads "ad_show 3 no_client_installed".
            String line = event.optString("event").replace("mmy_sdk_ad_v_client_", "");
            JSONObject params = event.optJSONObject("params");
            for (String key : new String[]{"ad_type", "ad_style", "reason", "reason_msg", "ads_show", "giveupreward_click"}) {
                line += params.has(key) ? " " + params.optString(key) : "";
            }
            // Keeps the stripped ad_ events and any name containing sdk_, such as
            // vapp_sdk_ad_request or mmy_sdk_giveupreward, and drops all other events.
            if (line.startsWith("ad_") || line.contains("sdk_")) {
                seen.add(line);
            }
        }
        return seen;
    }

    /** The ad screen the game started, shown. */
    private <T extends Activity> T adScreen(Class<T> type) throws Exception {
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] started = {null};
        // getNextStartedActivity removes the intent it returns, so the wait keeps the first
        // non-null one in started[0] for the checks below.
        TestEnv.waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // The screen is built from the game's own intent, as the system would build it, and its
        // name and intro must match an entry of GAMES.
        T screen = Robolectric.buildActivity(type, started[0]).setup().get();
        // Reward and interstitial screens use different id prefixes for the same name and intro
        // fields.
        String ad = type == VRewardAdPortraitActivity.class ? "v_reward_ad_" : "v_interstitial_ad_";
        assertTrue(GAMES.contains(text(screen, ad + "name") + " " + text(screen, ad + "intro")));
        return screen;
    }

    @Test
    public void bannerShowsAtTheBottomOnceAndAfterACloseNotFor180Seconds() throws Exception {
        game.openAd("banner");
        game.startLevel("1");
        TestEnv.waitFor("banner", () -> view(game, "v_ad_banner_name") != null);
        // A second request while the banner is up adds nothing: MobclickAgent records a single
        // banner, and AppLog a single request, fill, show and close cycle.
        game.openAd("banner");
        idle(1);

        assertTrue(GAMES.contains(text(game, "v_ad_banner_name") + " " + text(game, "v_ad_banner_intro")));
        // The name TextView sits two levels inside the banner view. The banner is added straight
        // to the content frame and anchored at the bottom centre.
        View banner = (View) view(game, "v_ad_banner_name").getParent().getParent();
        assertEquals(android.R.id.content, ((View) banner.getParent()).getId());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(Arrays.asList("xdgwc-ads {user_id=" + MainApplication.userId + ", interstitial_times=0, native_times=0,"
                + " splash_times=0, reward_times=0, banner_times=1}"), MobclickAgent.events);

        view(game, "v_ad_banner_close").performClick();
        // 178 s plus the 1 s below is 179 s after the close, which is still inside the 180 s gap,
        // so level 2 gets no banner.
        idle(178);
        game.startLevel("2");
        idle(1);
        assertNull(view(game, "v_ad_banner_name"));
        // The blocked second request and the level 2 start log nothing beyond this one cycle for
        // ad type 3.
        assertEquals(Arrays.asList("vapp_sdk_ad_request 3", "mmy_sdk_fallbackAds_show_ads", "ad_request 3 no_client_installed",
                "ad_fill 3 no_client_installed", "ad_show 3 no_client_installed", "ad_close 3 no_client_installed"), adEvents());

        // Three more seconds bring the time to 182 s after the close, so the next level start
        // shows the banner again.
        idle(3);
        game.startLevel("3");
        TestEnv.waitFor("banner after 180 s", () -> view(game, "v_ad_banner_name") != null);
    }

    @Test
    public void rewardVideoWatchedToTheEndAndClosedGivesTheReward() throws Exception {
        game.openAd("video");
        // The Unity message is sent at once, before any ad screen exists.
        assertEquals(Arrays.asList("ADManager/VideoCallBack/video#true"), UnityPlayer.sentMessages);

        VRewardAdPortraitActivity video = adScreen(VRewardAdPortraitActivity.class);
        VideoView trailer = (VideoView) view(video, "v_reward_ad_video");
        // Any of the server's games may be picked, so the trailer URL is matched with a pattern on
        // its id.
        assertTrue(shadowOf(trailer).getVideoURIString().matches("https://cdn.gameapi.example/game/2000\\d/trailer.mp4"));
        assertEquals("看完视频即可领取奖励", text(video, "v_reward_ad_tips"));
        // Calling the completion listener directly acts as the video playing to its end, and the
        // tips text switches at once.
        shadowOf(trailer).getOnCompletionListener().onCompletion(null);
        assertEquals("奖励已领取，可关闭广告", text(video, "v_reward_ad_tips"));
        view(video, "v_reward_ad_close").performClick();
        idle(1);

        // The reward is given on close: the screen finishes, the toast shows, reward_times is 1,
        // and AppLog has ad_verify between show and close, then the unlock success.
        assertTrue(video.isFinishing());
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("xdgwc-ads {user_id=" + MainApplication.userId + ", interstitial_times=0, native_times=0,"
                + " splash_times=0, reward_times=1, banner_times=0}"), MobclickAgent.events);
        assertEquals(Arrays.asList("vapp_sdk_ad_request 1", "mmy_sdk_fallbackAds_show_ads", "ad_request 1 no_client_installed",
                "ad_fill 1 no_client_installed", "ad_show 1 no_client_installed", "ad_verify 1 no_client_installed",
                "ad_close 1 no_client_installed", "vapp_sdk_unlock success", "mmy_sdk_fallbackAds_ad_back_to_game success"), adEvents());
    }

    @Test
    public void rewardVideoClosedEarlyOffersTheNextAdOrGivingUpTheReward() throws Exception {
        game.openAd("video");
        // Closing before completion gives no reward and brings the replay tips up on the game's
        // window. Retry asks for a new reward ad, logged as giveupreward nextad.
        view(adScreen(VRewardAdPortraitActivity.class), "v_reward_ad_close").performClick();
        TestEnv.waitFor("replay tips", () -> view(game, "v_fragment_ad_replay_retry") != null);
        view(game, "v_fragment_ad_replay_retry").performClick();

        // The back press also closes without a reward. This time exit gives up, and the unlock and
        // back-to-game events both carry giveup.
        adScreen(VRewardAdPortraitActivity.class).onBackPressed();
        TestEnv.waitFor("replay tips", () -> view(game, "v_fragment_ad_replay_exit") != null);
        view(game, "v_fragment_ad_replay_exit").performClick();
        idle(1);

        assertNull(view(game, "v_fragment_ad_replay_exit"));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Giving up grants nothing: there is no toast and no MobclickAgent record.
        assertTrue(MobclickAgent.events.isEmpty());
        assertEquals(Arrays.asList("vapp_sdk_ad_request 1", "mmy_sdk_fallbackAds_show_ads", "ad_request 1 no_client_installed",
                "ad_fill 1 no_client_installed", "ad_show 1 no_client_installed",
                "ad_close 1 no_client_installed 162701203 close and no reward", "mmy_sdk_giveupreward nextad",
                "ad_request 1 no_client_installed", "ad_fill 1 no_client_installed", "ad_show 1 no_client_installed",
                "ad_close 1 no_client_installed 162701203 close and no reward", "mmy_sdk_giveupreward giveup",
                "vapp_sdk_unlock giveup", "mmy_sdk_fallbackAds_ad_back_to_game giveup"), adEvents());
    }

    @Test
    public void interstitialShowsOnlyMoreThan50SecondsAfterTheLastAd() throws Exception {
        // Neither this request nor the one 49 s later shows an ad, while the one 51 s after the
        // first does. So here the 50 s count runs from about the moment the game started.
        game.openAd("pause");
        idle(49);
        game.openAd("pause");
        idle(2);
        assertTrue(adEvents().isEmpty());
        game.openAd("pause");
        // Closing the shown interstitial resets the count, so the request one second later falls
        // inside a new 50 s window.
        view(adScreen(VInterstitialAdPortraitActivity.class), "v_interstitial_ad_close").performClick();
        idle(1);
        game.openAd("pause");
        idle(1);

        // No second screen was started for the fourth request.
        assertNull(shadowOf(game).getNextStartedActivity());
        // Unity hears pause#true for all four requests, whether an ad was shown or not.
        assertEquals(Collections.nCopies(4, "ADManager/VideoCallBack/pause#true"), UnityPlayer.sentMessages);
        assertEquals(Arrays.asList("xdgwc-ads {user_id=" + MainApplication.userId + ", interstitial_times=1, native_times=0,"
                + " splash_times=0, reward_times=0, banner_times=0}"), MobclickAgent.events);
        assertEquals(Arrays.asList("vapp_sdk_ad_request 2", "mmy_sdk_fallbackAds_show_ads", "ad_request 2 no_client_installed",
                "ad_fill 2 no_client_installed", "ad_show 2 no_client_installed", "ad_close 2 no_client_installed"), adEvents());
    }

    @Test
    public void clickOpensTheVAppBySchemaWhenItCanElseTheShareUrlInABrowser() throws Exception {
        // At first only a browser handles https and the package of the V app is not installed, so
        // the click has to fall back to the share URL.
        handle("https", "com.android.browser");
        game.openAd("video");
        view(adScreen(VRewardAdPortraitActivity.class), "v_reward_ad_open").performClick();
        idle(1);
        // The click goes through a chooser whose wrapped intent carries the share URL with reason
        // no_client_installed.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals("请选择浏览器", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString()
                .matches("https://v.gameapi.example/share/game/2000\\d\\?source=game&reason=no_client_installed"));

        PackageInfo vApp = new PackageInfo();
        vApp.packageName = "com.playgame.havefun";
        shadowOf(app.getPackageManager()).installPackage(vApp);
        // With the package installed and a handler for the vgame scheme, the click opens the
        // game's detail page by schema instead, and the reason becomes no_plugin_environment.
        handle("vgame", vApp.packageName);
        game.openAd("video");
        view(adScreen(VRewardAdPortraitActivity.class), "v_reward_ad_open").performClick();
        idle(1);
        chooser = shadowOf(game).getNextStartedActivity();
        assertEquals("请选择摸摸鱼客户端", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString()
                .matches("vgame://game/detail\\?id=2000\\d&source=game&reason=no_plugin_environment"));
        // Each click is logged as ad_click for type 1 with the second value of its own case.
        assertTrue(adEvents().contains("ad_click 1 no_client_installed"));
        assertTrue(adEvents().contains("ad_click 1 no_plugin_environment"));
    }

    /** Registers an app that opens VIEW intents of the scheme (none is registered under Robolectric). */
    private void handle(String scheme, String pkg) {
        ComponentName viewer = new ComponentName(pkg, pkg + ".View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The component is added first so that the filter has a known activity to attach to. The
        // DEFAULT category is what an implicit VIEW intent needs in order to resolve to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void failedLoadEndsInTheErrorWithItsCodeAndMessage() throws Exception {
        String server = System.getProperty("lg.sdk.server");
        String error = "162701201 net error, 404_no such path: /gone/game_sdk/light_game/ad/extra_ad";
        List<String> heard = new ArrayList<>();
        // The /gone prefix sends every ad load to a missing path, so each fails with the 404
        // message in error. The finally puts the property back for the last request here and for
        // later tests.
        System.setProperty("lg.sdk.server", server + "/gone");
        try {
            VGameAd.getAdService().showAd(0, new IAdListener() {
                public void onSuccess(int type) { heard.add("success " + type); }
                public void onError(int code, String msg) { heard.add(code + " " + msg); }
            });
            TestEnv.waitFor("reward error", () -> !heard.isEmpty());
            // 51 s pass, so the interstitial request is outside the 50 s gap and really loads, and
            // then fails.
            idle(51);
            game.openAd("pause");
            game.openAd("banner");
            TestEnv.waitFor("banner and interstitial errors", () -> adEvents().contains("ad_load_fail 3 no_client_installed " + error)
                    && adEvents().contains("ad_load_fail 2 no_client_installed " + error));
        } finally {
            System.setProperty("lg.sdk.server", server);
        }
        // The banner's failure reached Ads: the game may ask again.
        game.openAd("banner");
        // With the real server back, this banner request shows.
        TestEnv.waitFor("banner", () -> view(game, "v_ad_banner_name") != null);

        // The reward listener hears exactly one error, made of the code and message, and never a
        // success.
        assertEquals(Arrays.asList(error), heard);
        assertTrue(adEvents().contains("ad_load_fail 1 no_client_installed " + error));
        // None of the failed loads started an ad screen.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
