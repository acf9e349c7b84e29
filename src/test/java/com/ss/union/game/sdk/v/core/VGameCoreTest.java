/*
 * Drives a first run end to end. The launch activity shows the privacy page and the player
 * disagrees twice, then answers the system permission prompt. The privacy page moves over to the
 * game activity, where the player agrees, refuses location on the SDK's permission page and
 * dismisses the upgrade offer, and then init succeeds. Along the way it checks that init calls
 * made during a running init, or without a context, are refused with codes. It also checks that a
 * banner asked for before init is shown once init ends, and that AppLog recorded each step's
 * events in order. Heard, view, text and events are also used by VGameCoreReturningPlayerTest.
 */
package com.ss.union.game.sdk.v.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.smg.gwc.R;
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;
import com.ss.union.game.sdk.v.ad.VGameAd;
import com.ss.union.game.sdk.v.ad.bean.BannerAdResult;
import com.ss.union.game.sdk.v.ad.callback.IBannerListener;
import com.zenbevio.ads.Ads;
import com.zenbevio.ads.LaunchActivity;

import org.evtevel.demo.AppActivity;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sdk.config.store.GameOptionStore.OptionPrefs;
import testutil.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class VGameCoreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    /** What an init callback heard: "ok did iid" or "fail code". */
    static class Heard implements LGSdkInitCallback {
        /**
         * Each callback appends one line, so the list's order is the order in which the SDK called
         * back, and its toString is the form the asserts compare.
         */
        final List<String> said = new ArrayList<>();

        @Override
        public void onInitSuccess(String did, String iid, String ssid, String uuid) {
            said.add("ok " + did + " " + iid);
        }

        @Override
        public void onInitFailed(int code, String msg) {
            said.add("fail " + code);
        }
    }

    /** A page's view on the activity's window, by resource id name; null when not there. */
    static View view(Activity activity, String id) {
        // getIdentifier resolves the name to the app's id at run time, so SDK pages can be found
        // by their resource names alone.
        return activity.getWindow().getDecorView()
                .findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    static String text(Activity activity, String id) {
        // The cast is unchecked: the id must name a TextView that is on the window, or this
        // throws.
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** AppLog's events of the given names in order, each with the values of a few telling params. */
    static List<String> events(String... names) {
        List<String> seen = new ArrayList<>();
        // AppLog.getEvents holds every event recorded in the process so far, in order, and the
        // names only filter it.
        for (JSONObject event : AppLog.getEvents()) {
            String line = event.optString("event");
            if (Arrays.asList(names).contains(line)) {
                JSONObject params = event.optJSONObject("params");
                for (String key : new String[]{"action", "uid", "from", "location_authorize", "forbid_never_show",
                        "update_show", "update_click"}) {
                    // Params are appended only when present, in the key order above. For example,
                    // a lg_uid_event with action get, uid 100000001 and from net reads
                    // "lg_uid_event get 100000001 net".
                    line += params.has(key) ? " " + params.optString(key) : "";
                }
                seen.add(line);
            }
        }
        return seen;
    }

    @Test
    public void firstStartAsksConsentAndPermissionsThenOffersTheUpgradeAndEndsInInitSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Heard added = new Heard();
        // Registered before anything starts, so it must hear the success of the init the launch
        // activity runs, without ever calling init itself.
        VGameCore.addSdkInitCallback(added);
        final List<String> banner = new ArrayList<>();
        // The game asks for a banner before init ends: it waits in RequestCache.
        VGameAd.getAdService().showBanner(0, new IBannerListener() {
            // The final assert expects exactly one show and no failure entry.
            public void onAdShow(BannerAdResult result) { banner.add("show"); }
            public void onAdShowFail(int code, String msg) { banner.add("fail " + code); }
            public void onAdClicked() { }
            public void onAdClosed() { }
        });

        ActivityController<LaunchActivity> launchStart = Robolectric.buildActivity(LaunchActivity.class).setup();
        final LaunchActivity launch = launchStart.get();
        // The page is attached to the launch window some time after setup, so the test waits for
        // the agree button instead of checking at once.
        TestEnv.waitFor("privacy page", () -> view(launch, "lg_privacy_agree") != null);
        assertEquals("用户协议与隐私政策", text(launch, "lg_privacy_title"));
        // The first disagree turns the page into a confirm step with its own title. The second one
        // shows the toast but leaves the page up with its agree button.
        view(launch, "lg_privacy_disagree").performClick();
        assertEquals("温馨提示", text(launch, "lg_privacy_title"));
        view(launch, "lg_privacy_disagree").performClick();
        // Idling the main looper lets the posted toast run before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("同意隐私政策后才能进入游戏", ShadowToast.getTextOfLatestToast());
        assertEquals("同意", text(launch, "lg_privacy_agree"));

        // A second init while the first runs is refused; so is one without a context.
        Heard again = new Heard();
        VGameCore.init(app, again);
        VGameCore.init(null, again);
        VGameCore.init(app, null);
        // init(app, null) adds no line because it has no callback to report to, so the list holds
        // just the two refusals.
        assertEquals("[fail -2, fail -4]", again.said.toString());

        // The player refuses location at the system prompt twice; the game starts anyway.
        String[] asked = LaunchActivity.permissions;
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so only the fifth permission is
        // refused.
        int[] answers = {0, 0, 0, 0, -1};
        shadowOf(app).grantPermissions(asked[0], asked[1], asked[2], asked[3]);
        // With rationale allowed, the refusal is not final: the launch dialog's positive button
        // asks again, and the same answer a second time lets the launch screen move on to the
        // game.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[4], true);
        launch.onRequestPermissionsResult(LaunchActivity.REQUEST_CODE, asked, answers);
        ShadowDialog.getLatestDialog().findViewById(R.id.per_positive).performClick();
        launch.onRequestPermissionsResult(LaunchActivity.REQUEST_CODE, asked, answers);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(launch).getNextStartedActivity();
        // The launch screen is paused before the game activity is created and destroyed only after
        // it, which is the order the system uses when one activity starts another.
        launchStart.pause();
        final AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        launchStart.stop().destroy();

        // The privacy page went over to the game's activity.
        assertNull(view(launch, "lg_privacy_agree"));
        view(game, "lg_privacy_agree").performClick();
        // Agreeing stores the flag in lg_init_config, the same key the returning-player test
        // writes by hand.
        assertTrue(app.getSharedPreferences("lg_init_config", 0).getBoolean("key_is_agree_privacy_policy", false));

        TestEnv.waitFor("permission page", () -> view(game, "lg_permission_forbid") != null);
        assertEquals("为保障游戏正常运行，需要获取以下权限：位置信息", text(game, "lg_permission_message"));
        // Forbid is the refusing button; it is logged as click_forbid_one with the value 1.
        view(game, "lg_permission_forbid").performClick();

        TestEnv.waitFor("upgrade page", () -> view(game, "lg_upgrade_cancel") != null);
        assertEquals("版本：1.1.0", text(game, "lg_upgrade_version"));
        assertEquals("修复已知问题，优化游戏体验", text(game, "lg_upgrade_content"));
        // Init is still not done while the upgrade offer is up, so the offer is part of the init
        // flow and waits for the player.
        assertFalse(VGameCore.isSdkInitSuccess());
        view(game, "lg_upgrade_cancel").performClick();
        assertNull(view(game, "lg_upgrade_cancel"));

        // Both conditions are awaited, because the queued banner is only answered after init
        // reports success.
        TestEnv.waitFor("init success", () -> Ads.isSdkInit && !banner.isEmpty());
        assertTrue(VGameCore.isSdkInitSuccess());
        assertFalse(AppLog.getDid().isEmpty() || AppLog.getIid().isEmpty());
        // The success callback fired exactly once, and its did and iid equal AppLog's non-empty
        // values.
        assertEquals("[ok " + AppLog.getDid() + " " + AppLog.getIid() + "]", added.said.toString());
        assertEquals("[show]", banner.toString());
        VGameCore.init(app, again);
        // A call made after success is refused with -3, the third line after -2 and -4.
        assertEquals("fail -3", again.said.get(2));
        assertEquals("本游戏适合12周岁以上玩家", OptionPrefs.AgeTipsPrefs.getContent());
        // The uid 100000001 matches the "lg_uid_event get 100000001 net" event, so it came over
        // the network and was stored during init.
        assertEquals(100000001L, app.getSharedPreferences("lg_sdk_sp", 0).getLong("lg_sdk_uid_local_sp", 0));
        // Each step's events, in the flow's order.
        assertEquals("[privacy_show, click_disagree, confirm_show, click_still_disagree, toast_show, click_agree,"
                        + " device_authority 2, click_forbid_one 1, request_appid, page_resume, Splash_ads, apm_launch,"
                        + " lg_uid_event get 100000001 net, ohayoo_sdk_update, ohayoo_sdk_update non_forced_show,"
                        + " lg_uid_event update, ohayoo_sdk_update non_forced_click_no]",
                events("privacy_show", "click_disagree", "confirm_show", "click_still_disagree", "toast_show",
                        "click_agree", "device_authority", "click_forbid_one", "request_appid", "page_resume",
                        "Splash_ads", "apm_launch", "lg_uid_event", "ohayoo_sdk_update").toString());
    }
}
