/*
 * Helpers that put the SDK in a usable state for a test. bindToThisApp points the SDK's static
 * context at the current application. initThroughLaunch drives the real launch screen through
 * permissions, consent and the upgrade popup until the SDK reports init success. click is how it
 * waits for a view named by its resource id and taps it.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.zenbevio.ads.LaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The SDK set up for a test: bound to this test's application, or initialised as a user gets it through. */
public final class SdkSetup {
    /**
     * Robolectric makes a new application for each test method while the SDK's statics stay from the
     * first; this binds the SDK's context and activity tracking to the current one (as a new process would).
     */
    public static void bindToThisApp() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalApplicationUtils.init(app);
        ActivityUtils.init(app);
    }

    /**
     * The real init from the launch screen: permissions granted, privacy agreed, upgrade declined.
     * Needs TestEnv.startServer() in @BeforeClass; returns the launch screen the SDK's pages show on.
     */
    public static Activity initThroughLaunch() throws Exception {
        // Granted before the launch screen is built, so its permission checks already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The SDK's statics outlive a test method, so a later test in the same JVM finds the SDK
        // initialised and skips the clicks.
        if (!VGameCore.isSdkInitSuccess()) {
            click(launch, "lg_privacy_agree");
            // The upgrade popup is expected only after privacy consent, hence this order.
            click(launch, "lg_upgrade_cancel");
            TestEnv.waitFor("SDK init", VGameCore::isSdkInitSuccess);
        }
        return launch;
    }

    public static void click(Activity activity, String idName) throws Exception {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // Waits up to about 10 s for the view to appear, and the test fails if it never does.
        TestEnv.waitFor(idName, () -> activity.getWindow().getDecorView().findViewById(id) != null);
        activity.getWindow().getDecorView().findViewById(id).performClick();
    }
}
