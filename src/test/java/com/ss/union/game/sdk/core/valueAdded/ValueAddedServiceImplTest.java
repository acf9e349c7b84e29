/*
 * Opens the in-game browser through ValueAddedServiceImpl and checks that nothing opens before SDK
 * init. After init, the target URL is loaded inside the validate page's redirect parameter, with
 * JavaScript on. The page's WebViewClient keeps web links in the page and hands other schemes to
 * the deep-link callback registered on the service.
 */
package com.ss.union.game.sdk.core.valueAdded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testutil.SdkSetup;
import testutil.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class ValueAddedServiceImplTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    /**
     * Finds the browser's web view in the activity's window, or null when no page is open.
     */
    private static WebView browser(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("lg_browser_web_view", "id", activity.getPackageName()));
    }

    @Test
    public void browserOpensOnTheValidatePageAfterInitAndHandsDeepLinksToTheGame() throws Exception {
        ValueAddedServiceImpl service = ValueAddedServiceImpl.getInstance();
        // Requested before init, the page is dropped rather than queued, since the launch activity
        // shows no browser after init.
        service.startBrowser("https://shop.example/item?id=7&from=game");
        Activity launch = SdkSetup.initThroughLaunch();
        assertNull(browser(launch));

        List<String> deeplinks = new ArrayList<>();
        service.registerDeeplinkInnerCallback(deeplinks::add);
        service.startBrowser("https://shop.example/item?id=7&from=game");
        TestEnv.waitFor("browser page", () -> browser(launch) != null);
        WebView web = browser(launch);
        // The whole target URL is percent-encoded into redirect_url, so its ?, & and = become %3F,
        // %26 and %3D.
        assertEquals("https://u.game-sdk.example/uapp/front/validate?redirect_url="
                + "https%3A%2F%2Fshop.example%2Fitem%3Fid%3D7%26from%3Dgame", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // An https link returns false and loads in the page; a custom-scheme link returns true and
        // reaches the deep-link callback exactly once.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://shop.example/next"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mygame://reward?id=3"));
        assertEquals(List.of("mygame://reward?id=3"), deeplinks);
    }
}
