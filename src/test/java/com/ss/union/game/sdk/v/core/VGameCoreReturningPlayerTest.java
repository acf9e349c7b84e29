/*
 * Replays a returning player's cold start with no network. The first init fails with -1. The
 * launch screen then starts the game activity, which sees no connection, shows a toast, opens the
 * wireless settings and finishes. Once a connected network is set, a retry scheduled on the Ads
 * side completes init with no privacy, permission or upgrade page, and it takes the stored uid.
 * The preferences a first run would leave are written between the failed init and the launch
 * screen. VGameCoreTest's Heard and events do the checking.
 */
package com.ss.union.game.sdk.v.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.zenbevio.ads.Ads;
import com.zenbevio.ads.LaunchActivity;

import org.evtevel.demo.AppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import testutil.TestEnv;

/** A fresh process: the app starts without network, for a player who agreed and got a uid before. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VGameCoreReturningPlayerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before any test calls into the SDK, so the later retry has a
        // server to reach.
        TestEnv.startServer();
    }

    @Test
    public void offlineStartFailsThenTheAdsRetryInitsWithoutDialogsAndTakesTheCachedUid() throws Exception {
        // Clears Robolectric's static default network, so every connectivity check sees no active
        // network until a connected Wi-Fi one is set further down.
        ReflectionHelpers.setStaticField(ShadowConnectivityManager.class, "activeNetworkInfo", null);
        Application app = RuntimeEnvironment.getApplication();
        // The start's init failed (-1) and left nothing running: a new call hears -1, not -2.
        VGameCoreTest.Heard heard = new VGameCoreTest.Heard();
        VGameCore.init(app, heard);
        // The toString of the list gives the bracketed, comma-separated form, so this also proves
        // that no success callback came first or after.
        assertEquals("[fail -1]", heard.said.toString());

        // What the first start stored: the agreement, the uid, today's upgrade tip.
        app.getSharedPreferences("lg_init_config", 0).edit().putBoolean("key_is_agree_privacy_policy", true).commit();
        // The uid is stored as a long under lg_sdk_uid_local_sp. The tip time is the shadow
        // clock's current time, so it counts as today. The final event check finds no
        // ohayoo_sdk_update event at all.
        app.getSharedPreferences("lg_sdk_sp", 0).edit().putLong("lg_sdk_uid_local_sp", 100000042L)
                .putLong("key_app_upgrade_tip_time", ShadowSystem.currentTimeMillis()).commit();

        // With every permission LaunchActivity asks for already granted, no prompt or dialog
        // appears, and the two-second idle below is enough for it to start the game.
        shadowOf(app).grantPermissions(LaunchActivity.permissions);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The game activity is built from the intent the launch screen started, as the system
        // would build it.
        AppActivity game = Robolectric.buildActivity(AppActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
        assertEquals("请打开网络连接！！", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        assertTrue(game.isFinishing());

        // The network comes back; the Ads timer's next try runs the whole flow.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // After this the test calls nothing else, so any init that follows can only come from a
        // retry the Ads side had already scheduled.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TestEnv.waitFor("init by the retry timer", () -> Ads.isSdkInit);
        assertTrue(VGameCore.isSdkInitSuccess());
        // The filter asks for the privacy, permission, update and uid events, and only the uid
        // event appears. Its get and cache values, with 100000042, show that the seeded uid was
        // reused and no page was shown.
        assertEquals("[lg_uid_event get 100000042 cache]",
                VGameCoreTest.events("privacy_show", "device_authority", "ohayoo_sdk_update", "lg_uid_event").toString());
    }
}
