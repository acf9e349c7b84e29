/*
 * Opens the user, privacy and identify protocol pages through ProtocolUrlManager on a
 * LaunchActivity and reads back every browser page added to the window's decor view. A page opens
 * over the privacy dialog or alone, but at most once per second on the wall clock, so the tests
 * sleep a full second before any tap they expect to work. Without a stored URL a tip shows
 * instead, except in game-platform mode, which loads a built-in page.
 */
package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ss.union.game.sdk.core.base.init.fragment.PrivacyPolicyFragment;
import com.zenbevio.ads.LaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.settings.SdkConfigLoader;
import testutil.SdkSetup;

@RunWith(RobolectricTestRunner.class)
public class ProtocolUrlManagerTest {
    private Activity activity;

    @Before
    public void screen() throws Exception {
        SdkSetup.bindToThisApp();
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Thread.sleep(1000); // the one-second tap window runs on the wall clock: past an earlier test's tap
    }

    /** The URL each open browser page loaded, bottom to top. */
    private List<String> browserPages() {
        List<String> urls = new ArrayList<>();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int id = activity.getResources().getIdentifier("lg_browser_web_view", "id", activity.getPackageName());
        // Each direct child of the decor view is searched for the browser's web view, so stacked
        // pages are listed in the order they were added.
        for (int i = 0; i < decor.getChildCount(); i++) {
            WebView web = decor.getChildAt(i).findViewById(id);
            if (web != null) {
                // Every protocol page must load with JavaScript off; the check runs for each page
                // found.
                assertFalse(web.getSettings().getJavaScriptEnabled());
                urls.add(shadowOf(web).getLastLoadedUrl());
            }
        }
        return urls;
    }

    @Test
    public void storedPagesOpenWithoutJsOverThePageOrAloneOncePerSecond() throws Exception {
        ProtocolUrlManager.setUserProtocolUrl("https://game.example/user.html");
        ProtocolUrlManager.setPrivacyProtocolUrl("https://game.example/privacy.html");
        ProtocolUrlManager.setIdentifyProtocolUrl("https://game.example/identify.html");
        // The privacy dialog is shown first so that its user protocol link can be tapped.
        PrivacyPolicyFragment.show(() -> { });
        SdkSetup.click(activity, "lg_privacy_user_protocol");
        assertEquals(List.of("https://game.example/user.html"), browserPages());
        int agree = activity.getResources().getIdentifier("lg_privacy_agree", "id", activity.getPackageName());
        // The dialog's agree button is hidden while the page covers it.
        assertFalse(activity.getWindow().getDecorView().findViewById(agree).isShown());

        // The privacy link tap and the identify call both come less than a second after the first
        // tap, so neither opens a page and the count stays at one.
        SdkSetup.click(activity, "lg_privacy_privacy_protocol");
        ProtocolUrlManager.openIdentifyProtocol(null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, browserPages().size());

        // Once a second has passed, the identify page opens on top of the user page.
        Thread.sleep(1000);
        ProtocolUrlManager.openIdentifyProtocol(null);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("https://game.example/user.html", "https://game.example/identify.html"), browserPages());
    }

    @Test
    public void withoutAStoredUrlATipShowsAndGamePlatformModeUsesTheBuiltInPage() throws Exception {
        // This test stored no privacy URL, so the tip shows and no page opens.
        ProtocolUrlManager.openPrivacyProtocol(null);
        ShadowLooper.idleMainLooper();
        assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), browserPages());

        // The private static gamePlatformSdk flag is set by reflection and reset before the looper
        // runs, so the choice of the built-in page is made during the openIdentifyProtocol call
        // itself.
        Field platform = SdkConfigLoader.AppInfoConfig.class.getDeclaredField("gamePlatformSdk");
        platform.setAccessible(true);
        platform.setBoolean(null, true);
        // Waits out the one-second window left by the openPrivacyProtocol call above.
        Thread.sleep(1000);
        ProtocolUrlManager.openIdentifyProtocol(null);
        platform.setBoolean(null, false);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("https://cdn.gameplatform.example/obj/draft/platform/certification.html"), browserPages());
    }
}
