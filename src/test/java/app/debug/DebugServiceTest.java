/*
 * Checks DebugService's version reporting. getSdkVersion returns 1464. showSdkVersion shows
 * nothing before the SDK is initialized. After init through the launch activity, it opens a page
 * listing the core and ad component versions, and the page's close button removes it.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import testutil.SdkSetup;
import testutil.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class DebugServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    @Test
    public void versionIs1464AndItsPageShowsOnlyAfterInit() throws Exception {
        assertEquals("1464", DebugService.getInstance().getSdkVersion());
        // Called before init, this shows nothing; the null check after init shows that the call
        // was not queued either.
        DebugService.getInstance().showSdkVersion();
        Activity launch = SdkSetup.initThroughLaunch();
        int textId = launch.getResources().getIdentifier("lg_sdk_version_text", "id", launch.getPackageName());
        assertNull(launch.getWindow().getDecorView().findViewById(textId));

        DebugService.getInstance().showSdkVersion();
        // The page appears asynchronously, so the test waits for its text view before reading it.
        TestEnv.waitFor("version page", () -> launch.getWindow().getDecorView().findViewById(textId) != null);
        TextView text = launch.getWindow().getDecorView().findViewById(textId);
        // Two lines, one for the core component and one for the ad component, each with version
        // 1464.
        assertEquals("核心组件：1464\n广告组件：1464", text.getText().toString());
        SdkSetup.click(launch, "lg_sdk_version_close");
        assertNull(launch.getWindow().getDecorView().findViewById(textId));
    }
}
