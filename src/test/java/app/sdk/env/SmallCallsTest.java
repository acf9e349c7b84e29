/*
 * Covers several small SDK calls, one per test. SignVerifier is checked against a sign built the
 * server's way. AccountRouterFacade must forward only to the router that is attached.
 * BehaviourCheck places its floating view on the game activity and lists the game's info.
 * PlatformParams describes the SDK, and SdkModuleVersions reads the module versions. The SDK is
 * bound to the Robolectric application before every test, and tests that need stored state, such
 * as the last user or a cached uid, set it up themselves.
 */
package app.sdk.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.debug.behaviour_check.ui.BehaviourCheckFloatView;
import com.zenbevio.ads.LaunchActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import app.account.UserStore;
import app.account.router.AccountRouterFacade;
import app.account.router.api.AccountRouter;
import app.account.uid.UidManager;
import app.debug.behaviour.BehaviourCheck;
import app.route.callback.RouteCallback;
import app.settings.AppIdManager;
import app.settings.SdkConfigLoader;
import app.sign.SignVerifier;
import testutil.SdkSetup;

/** SignVerifier, AccountRouterFacade, BehaviourCheck with the info reports, PlatformParams, SdkModuleVersions. */
@RunWith(RobolectricTestRunner.class)
public class SmallCallsTest {
    @Before
    public void bind() {
        SdkSetup.bindToThisApp();
    }

    /**
     * Hex-encodes the SHA-256 digest of the UTF-8 text as two lowercase digits per byte, giving 64
     * characters.
     */
    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The server's rule: SHA-256 over app id, a salted key bound to the open id, the Base64 payload and the open id. */
    private static String serverSign(String openId, String payload) throws Exception {
        String appId = AppIdManager.getAppId();
        // The inner digest ties the key to one open id, so a sign made for another user cannot
        // match; only the first 16 hex characters of the outer digest are used as the sign.
        String subKey = sha256("app_id=" + appId + "&YOUR_SIGN_SALT&open_id=" + openId);
        return sha256("app_id=" + appId + "&" + subKey + "&payload="
                + Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8))
                + "&open_id=" + openId).substring(0, 16);
    }

    @Test
    public void signMatchesOnlyTheSignedPayloadOfTheLastUser() throws Exception {
        User user = new User();
        user.open_id = "open-9";
        // The last saved user's open id is open-9, so only signs made for open-9 pass below.
        UserStore.saveUser(user);
        String payload = "{\"order_id\":\"A1\",\"amount\":600}";

        assertTrue(SignVerifier.verifySign(payload, serverSign("open-9", payload)));
        // Changing the amount changes the Base64 payload and so the digest, and the sign made for
        // the original payload no longer matches.
        assertFalse(SignVerifier.verifySign(payload.replace("600", "6000"), serverSign("open-9", payload)));
        assertFalse(SignVerifier.verifySign(payload, serverSign("open-8", payload)));
    }

    @Test
    public void accountRouterForwardsToTheAttachedRouterOnly() {
        List<String> calls = new ArrayList<>();
        AccountRouter router = new AccountRouter() {
            public void navigate(int type, RouteCallback callback) { calls.add("navigate " + type); }
            public boolean canNavigate(int type) { return type == 3; }
        };
        // While this router is attached, getRouter passes navigate calls and canNavigate answers
        // to it.
        AccountRouterFacade.getRouterBinder().attach(router);
        AccountRouterFacade.getRouter().navigate(3, new RouteCallback() { });
        assertTrue(AccountRouterFacade.getRouter().canNavigate(3));
        assertFalse(AccountRouterFacade.getRouter().canNavigate(4));

        AccountRouterFacade.getRouterBinder().detach(router);
        // After detach the navigate call is dropped and canNavigate reads false, so calls keeps
        // only the first navigate.
        AccountRouterFacade.getRouter().navigate(5, new RouteCallback() { });
        assertFalse(AccountRouterFacade.getRouter().canNavigate(3));
        assertEquals(List.of("navigate 3"), calls);

        // A replaced router detached late leaves the new one in place.
        AccountRouter next = new AccountRouter() {
            public void navigate(int type, RouteCallback callback) { }
            public boolean canNavigate(int type) { return true; }
        };
        AccountRouterFacade.getRouterBinder().attach(router);
        AccountRouterFacade.getRouterBinder().attach(next);
        // Detaching a router that is no longer the attached one leaves next in place, so
        // canNavigate(4) still answers true.
        AccountRouterFacade.getRouterBinder().detach(router);
        assertTrue(AccountRouterFacade.getRouter().canNavigate(4));
    }

    @Test
    public void behaviourCheckPutsItsViewOnTheGameAndListsTheReports() throws Exception {
        ShadowLog.setLoggable("V_GAME", Log.VERBOSE);
        // All configs are loaded first so BehaviourCheck has the game's name, package and version
        // to list.
        SdkConfigLoader.loadAll();
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        BehaviourCheck.start();
        ShadowLooper.idleMainLooper();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View floatView = null;
        // The floating view is looked for only among direct children of the decor view.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof BehaviourCheckFloatView) {
                floatView = decor.getChildAt(i);
            }
        }
        List<String> shown = new ArrayList<>();
        // One v_sdk_detectiontool event is logged when the window shows, and its parameter carries
        // the game's package name.
        for (JSONObject event : AppLog.getEvents()) {
            if (event.getString("event").equals("v_sdk_detectiontool")) {
                shown.add(event.getJSONObject("params").getString("detection_window_show"));
            }
        }
        assertEquals(List.of("com.smg.gwc"), shown);

        // Tapping the button fills the info text: the game's name, package and version first, then
        // the SDK version and each connected component, then the server and running environments;
        // no pay component line appears because that module is not in the build.
        SdkSetup.click(activity, "lg_behaviour_check_button");
        String info = ((TextView) floatView.findViewById(activity.getResources()
                .getIdentifier("lg_behaviour_check_info", "id", activity.getPackageName()))).getText().toString();
        assertTrue(info, info.startsWith("游戏名称：兄弟一起冲\n游戏包名：com.smg.gwc\n游戏版本：1.0.0\n"));
        assertTrue(info, info.contains("\nSDK版本：1.4.6.4\n核心组件：已接入\n广告组件：已接入\n"));
        assertTrue(info, info.contains("\nServer环境：线上环境\n运行环境：真机环境"));
        assertFalse(info, info.contains("支付组件"));
    }

    @Test
    public void platformParamsDescribeTheSdkAndCarryTheUidOnceCached() {
        Map<String, String> params = PlatformParams.buildParams();
        assertEquals("V_SDK", params.get("lg_sdk_real_platform"));
        assertEquals("1464", params.get("lg_sdk_real_platform_version"));
        assertEquals("DEVICE", params.get("lg_sdk_platform_running_env"));
        assertEquals("RELEASE", params.get("lg_sdk_platform_server_env"));
        assertEquals("Android", params.get("lg_sdk_engine"));
        // Without a cached uid the uid key is left out entirely rather than sent empty.
        assertFalse(params.containsKey("lg_sdk_platform_uid"));

        // Once a uid is cached, buildParams adds it as decimal text.
        UidManager.saveUid(100000077L);
        assertEquals("100000077", PlatformParams.buildParams().get("lg_sdk_platform_uid"));
    }

    @Test
    public void moduleVersionsComeFromTheAssetsOfTheModulesInTheBuild() {
        // Each version comes from a module's assets; a module missing from the build reads -1, and
        // its has-check reads false.
        assertEquals(1464, SdkModuleVersions.getCoreVersion());
        assertEquals(1464, SdkModuleVersions.getAdVersion());
        assertEquals(-1, SdkModuleVersions.getPayVersion());
        assertTrue(SdkModuleVersions.hasAdModule());
        assertFalse(SdkModuleVersions.hasPayModule());
        assertFalse(SdkModuleVersions.hasAccountModule());
        assertFalse(SdkModuleVersions.hasBuyoutModule());
    }
}
