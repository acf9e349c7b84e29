/*
 * Starts the game after SDK init and opens a banner. It then drives the activity controller
 * through pause, resume and destroy, reads Ads' static timestamps after each step, and checks that
 * the banner view is gone after destroy.
 */
package org.evtevel.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbevio.ads.Ads;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testutil.SdkSetup;
import testutil.TestEnv;

/** The game's pause, resume and destroy reach Ads (a class of its own: it needs the SDK's first init). */
@RunWith(RobolectricTestRunner.class)
public class AppActivityLifecycleTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    @Test
    public void pauseResumeAndDestroyReachAds() throws Exception {
        SdkSetup.initThroughLaunch();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity game = controller.get();
        // Ads learns of init asynchronously, so openAd is called only after isSdkInit turns true.
        TestEnv.waitFor("Ads to see the SDK ready", () -> Ads.isSdkInit);
        game.openAd("banner");
        int bannerName = game.getResources().getIdentifier("v_ad_banner_name", "id", game.getPackageName());
        TestEnv.waitFor("the banner", () -> game.findViewById(bannerName) != null);

        long before = System.currentTimeMillis();
        controller.pause();
        // onPauseTime is in milliseconds and must lie between the readings taken around the pause.
        // Pausing also copies the same value into lastAdTime.
        assertTrue(before <= Ads.onPauseTime && Ads.onPauseTime <= System.currentTimeMillis());
        assertEquals(Ads.onPauseTime, Ads.lastAdTime);

        // Zeroed so that the check after resume can pass only if resume writes a fresh time.
        Ads.lastAdTime = 0;
        before = System.currentTimeMillis();
        controller.resume();
        assertTrue(before <= Ads.lastAdTime && Ads.lastAdTime <= System.currentTimeMillis());

        controller.pause().stop().destroy();
        assertNull(game.findViewById(bannerName));
    }
}
