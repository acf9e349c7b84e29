/*
 * Checks the upgrade step of the SDK's init. offer() stores a launch_config upgrade offer in
 * OptionPrefs, and upgradeShown() runs AppUpgradeInitItem and looks for the confirm button in the
 * activity's window. A plain offer is expected once, and not again after Cancel on the same day. A
 * forced offer is expected again, with Cancel hidden.
 */
package sdk.init.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import sdk.config.store.GameOptionStore.OptionPrefs;
import testutil.TestEnv;

@RunWith(RobolectricTestRunner.class)
// The step stores System.currentTimeMillis and asks Android's DateUtils: both on Robolectric's clock.
@Config(instrumentedPackages = "sdk.init.flow")
public class AppUpgradeInitItemTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    @Test
    public void anUpgradeIsOfferedOnceADayUnlessItIsForced() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        offer(false);
        assertTrue(upgradeShown(game));
        // Declining is what the second run is expected to remember for the rest of the day.
        view(game, "lg_upgrade_cancel").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse("offered twice in a day", upgradeShown(game));

        // Same day and same version; only force_update is now true.
        offer(true);
        assertTrue(upgradeShown(game));
        // A forced offer leaves the user no way to decline.
        assertEquals(View.GONE, view(game, "lg_upgrade_cancel").getVisibility());
    }

    /**
     * force_update is spliced in as the bare JSON literal true or false, not as a string.
     */
    private static void offer(boolean forced) throws Exception {
        OptionPrefs.applyOptions(GameSDKOption.parse(new JSONObject("{\"data\":{\"launch_config\":{\"title\":\"发现新版本\","
                + "\"version\":\"1.1.0\",\"download_url\":\"http://127.0.0.1/app.apk\",\"force_update\":" + forced + "}}}")));
    }

    /**
     * Each call runs the step again, so checking for the popup also offers it.
     */
    private static boolean upgradeShown(Activity game) {
        new AppUpgradeInitItem().doIt();
        ShadowLooper.idleMainLooper();
        return view(game, "lg_upgrade_confirm") != null;
    }

    /**
     * Resolves the id from its resource name in the activity's package and searches the whole
     * window, so views the step adds to the decor view are found.
     */
    private static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.getWindow().getDecorView().findViewById(id);
    }
}
