/*
 * Checks that SplashAdActivity's start follows the static Ads.isSdkInit flag: the activity closes
 * at once while the flag is false, and otherwise stays open, even when back is pressed.
 */
package com.zenbevio.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    @Test
    public void whileTheSdkIsNotReadyItFinishesAtOnce() {
        // Relies on the flag's default of false. The other test restores false in finally, so the
        // tests pass in either order.
        assertFalse(Ads.isSdkInit);
        assertTrue(Robolectric.buildActivity(SplashAdActivity.class).setup().get().isFinishing());
    }

    @Test
    public void onceTheSdkIsReadyItStaysAndBackDoesNotCloseIt() {
        Ads.isSdkInit = true;
        try {
            SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
            assertFalse(splash.isFinishing());
            // Both the down and the up event are sent, as a real back press produces them, and the
            // activity must still not be finishing.
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(splash.isFinishing());
        } finally {
            Ads.isSdkInit = false;
        }
    }
}
