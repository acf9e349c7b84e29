/*
 * Exercises DeviceInfoManager's refusal paths and a close that first succeeds and then fails. One
 * Answers object serves both the query and the close callbacks and writes every result into
 * answers as a string. Refusals are provoked by changing static state through reflection
 * (VGameCore.state, AccountConfig.loginMode) and through the shadow ConnectivityManager, and each
 * value is put back right after its call. Logoff events are read back from AppLog to see which
 * calls reached the request stage.
 */
package device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.deviceInfo.callback.ICloseDeviceInfoCallback;
import com.ss.union.game.sdk.core.deviceInfo.callback.IQueryDevicePrivacyInfoCallback;
import com.ss.union.game.sdk.core.realName.cache.RealNameCache;
import com.ss.union.game.sdk.core.realName.manager.RealNameManager;
import com.ss.union.game.sdk.core.realName.store.RealNameStore;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.settings.SdkConfigLoader;
import testutil.SdkSetup;
import testutil.TestEnv;

/** The refusals and the failed close (the query/close round trip is DeviceInfoRoundTripTest's). */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoManagerTest {
    /**
     * Filled in callback order. JUnit 4 makes a new test object for each test method, so every
     * test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<>();
    private final Answers callback = new Answers();

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    @Before
    public void bind() {
        SdkSetup.bindToThisApp();
    }

    private class Answers implements IQueryDevicePrivacyInfoCallback, ICloseDeviceInfoCallback {
        public void onQuerySuccess(String info) { answers.add(info); }
        public void onSuccess(String message) { answers.add(message); }
        /**
         * Failures are stored as the code, a space, then the message, which is the form the
         * assertions compare.
         */
        public void onFail(int code, String message) { answers.add(code + " " + message); }
    }

    /**
     * Turns each ohayoo_sdk_logoff event into result/type, using request when logoff_result is
     * absent. params is read before the name check, so any logged event without params makes this
     * throw.
     */
    private List<String> logoffEvents() throws Exception {
        List<String> found = new ArrayList<>();
        for (JSONObject event : AppLog.getEvents()) {
            JSONObject params = event.getJSONObject("params");
            if (event.getString("event").equals("ohayoo_sdk_logoff")) {
                found.add(params.optString("logoff_result", "request") + "/" + params.getString("logoff_type"));
            }
        }
        return found;
    }

    @Test
    public void refusesBeforeInitWithoutNetworkAndInAccountLoginMode() throws Exception {
        SdkSetup.initThroughLaunch();
        // Snapshot taken so the last assertion can show that none of the three refused calls
        // logged a logoff event.
        List<String> eventsBefore = logoffEvents();
        Field state = VGameCore.class.getDeclaredField("state");
        state.setAccessible(true);
        // State 0 makes the query fail as not initialised. After 2 is written back, the later
        // refusals come from other checks, so 2 gets past the init check.
        state.setInt(null, 0);
        DeviceInfoManager.getInstance().queryDevicePrivacyInfo(callback);
        state.setInt(null, 2);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the close fails with code 100. The original network info is
        // restored so later calls see a connection again.
        shadowOf(cm).setActiveNetworkInfo(null);
        DeviceInfoManager.getInstance().closeDeviceInfo(callback);
        shadowOf(cm).setActiveNetworkInfo(online);
        Field loginMode = SdkConfigLoader.AccountConfig.class.getDeclaredField("loginMode");
        loginMode.setAccessible(true);
        // loginMode 1 produces the code -2 refusal; -1 is written back afterwards.
        loginMode.setInt(null, 1);
        DeviceInfoManager.getInstance().closeDeviceInfo(callback);
        loginMode.setInt(null, -1);

        assertEquals("-204 SDK还未初始化完成", answers.get(0));
        assertEquals("100 网络异常，请保持网络连接畅通，再重新操作", answers.get(1));
        assertEquals("-2 接入账号功能, 不允许调用该接口", answers.get(2));
        // Exactly three answers, each arriving synchronously: no waitFor precedes these checks.
        assertEquals(3, answers.size());
        assertEquals(eventsBefore, logoffEvents());
    }

    @Test
    public void closeClearsTheRealNameStateAndAClosedDeviceGetsTheServersError() throws Exception {
        SdkSetup.initThroughLaunch();
        User user = new User();
        user.is_identify_validated = true;
        // Marks the cached user as identity-validated, so a successful close can be seen clearing
        // it.
        RealNameManager.updateUser(user);

        DeviceInfoManager.getInstance().closeDeviceInfo(callback);
        // The close answers asynchronously, so the test polls until the first callback arrives.
        TestEnv.waitFor("close", () -> answers.size() == 1);
        assertEquals("success", answers.get(0));
        assertFalse(RealNameCache.isIdentifyValidated());
        assertNull(RealNameStore.CachedUser.get());

        // A second close for the same device must fail with the server's 40004.
        DeviceInfoManager.getInstance().closeDeviceInfo(callback);
        TestEnv.waitFor("second close", () -> answers.size() == 2);
        assertEquals("40004 该设备没有存储的信息", answers.get(1));
        // Each close logs a request event and then its outcome, and both carry the type
        // guest_logoff.
        assertEquals(List.of("request/guest_logoff", "logoff_success/guest_logoff",
                "request/guest_logoff", "logoff_fail/guest_logoff"), logoffEvents());
    }
}
