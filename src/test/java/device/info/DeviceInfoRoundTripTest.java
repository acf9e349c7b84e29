/*
 * Runs the real launch flow through its dialogs until the SDK reports successful init. It then
 * checks that a device privacy query returns what was stored at init merged with the app's own
 * details, and that a close removes this data so a later query fails with 40004. Callback results
 * go into answers, and next() turns each asynchronous call into a returned string.
 */
package device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;
import com.ss.union.game.sdk.v.core.VGameCore;
import com.zenbevio.ads.LaunchActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.account.uid.UidManager;
import testutil.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoRoundTripTest {
    private final List<String> answers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    private class Answers implements IQueryDevicePrivacyInfoCallback, ICloseDeviceInfoCallback {
        @Override
        public void onQuerySuccess(String info) {
            answers.add(info);
        }

        @Override
        public void onSuccess(String message) {
            answers.add(message);
        }

        @Override
        public void onFail(int code, String message) {
            answers.add(code + " " + message);
        }
    }

    /**
     * Resolves the view id by name at run time, waits until that view is attached to the window,
     * then clicks it. The wait covers views that are shown later.
     */
    private void tap(Activity activity, String id) throws Exception {
        int viewId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        TestEnv.waitFor(id, () -> activity.getWindow().getDecorView().findViewById(viewId) != null);
        activity.getWindow().getDecorView().findViewById(viewId).performClick();
    }

    /**
     * Remembers the answer count before the call, so it returns exactly the first new answer;
     * answers that arrive later are left for the next call.
     */
    private String next(Runnable call) throws Exception {
        int count = answers.size();
        call.run();
        TestEnv.waitFor("answer", () -> answers.size() > count);
        return answers.get(count);
    }

    @Test
    public void queryGivesTheDeviceInfoStoredAtInitAndCloseRemovesIt() throws Exception {
        // The permissions are granted before the activity starts, so its checks find them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LaunchActivity.permissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Privacy is accepted first and the upgrade dialog is then dismissed; after that the test
        // waits for VGameCore to report success.
        tap(launch, "lg_privacy_agree");
        tap(launch, "lg_upgrade_cancel");
        TestEnv.waitFor("SDK init", VGameCore::isSdkInitSuccess);
        DeviceInfoManager manager = DeviceInfoManager.getInstance();

        JSONObject info = new JSONObject(next(() -> manager.queryDevicePrivacyInfo(new Answers())));
        // The device id and uid must match the values AppLogManager and UidManager hold locally,
        // so the stored info belongs to this device.
        assertEquals(AppLogManager.getInstance().getDid(), info.getString("device_id"));
        assertEquals(UidManager.getCachedUid().longValue(), info.getLong("uid"));
        // The app's own info is merged into the server's answer.
        assertEquals("com.smg.gwc", info.getString("package_name"));
        assertEquals("1.0.0", info.getString("app_version"));
        assertEquals("610231", info.getString("app_id"));

        assertEquals("success", next(() -> manager.closeDeviceInfo(new Answers())));
        // After the close the same query fails; only the code prefix is checked.
        assertTrue(next(() -> manager.queryDevicePrivacyInfo(new Answers())).startsWith("40004 "));
    }
}
