package sdk.init.flow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.zenbevio.ads.LaunchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.protocol.ProtocolUrlManager;
import testutil.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyInitStepTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    @Test
    public void appStartStoresTheProtocolUrlsAndAsksForConsent() throws Exception {
        // The URLs arrive asynchronously, and a set identify URL is taken as the sign that all
        // three are stored.
        TestEnv.waitFor("protocol urls", () -> ProtocolUrlManager.getIdentifyProtocolUrl() != null);
        // TestEnv.startServer sets this property to the server's loopback address and port.
        String pages = System.getProperty("lg.sdk.server") + "/protocol/";
        assertEquals(pages + "user_protocol?package=com.smg.gwc", ProtocolUrlManager.getUserProtocolUrl());
        assertEquals(pages + "privacy_protocol?package=com.smg.gwc", ProtocolUrlManager.getPrivacyProtocolUrl());
        assertEquals(pages + "identify_protocol?package=com.smg.gwc", ProtocolUrlManager.getIdentifyProtocolUrl());

        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        int title = launch.getResources().getIdentifier("lg_privacy_title", "id", launch.getPackageName());
        // The popup appears after background work, so the test waits for it instead of expecting
        // it at once.
        TestEnv.waitFor("privacy popup", () -> launch.getWindow().getDecorView().findViewById(title) != null);
        TextView shown = launch.getWindow().getDecorView().findViewById(title);
        assertEquals("用户协议与隐私政策", shown.getText().toString());
    }
}
