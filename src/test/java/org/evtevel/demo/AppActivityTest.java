/*
 * Tests the methods the Unity side calls on AppActivity. Each test starts the game with startGame,
 * then checks either the messages recorded in UnityPlayer.sentMessages or Android state seen
 * through Robolectric shadows: toasts, the vibrator, started intents, telephony and settings.
 * Messages are recorded as object/method/argument strings. startGame clears the messages sent
 * during setup, so each test sees only its own. Some shadows are set up before the game starts,
 * because the activity reads them while it is created.
 */
package org.evtevel.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;

import testutil.TestEnv;

/** AppActivity as the Unity game calls it. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    private static AppActivity startGame() {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        UnityPlayer.sentMessages.clear();
        return game;
    }

    @Test
    public void payResultsReachThePayManager() {
        AppActivity game = startGame();
        // Codes 1, 2 and 3 become Paysuccess, Payfail and Paycancel with the order number joined
        // by #. Any other code, here 0, sends defult without the number.
        game.PayResultCallUnity("1", 5);
        game.PayResultCallUnity("2", 5);
        game.PayResultCallUnity("3", 5);
        game.PayResultCallUnity("0", 5);
        assertEquals(Arrays.asList("PayManager/PayCheckCallBack/5#Paysuccess", "PayManager/PayCheckCallBack/5#Payfail",
                "PayManager/PayCheckCallBack/5#Paycancel", "PayManager/PayCheckCallBack/defult"), UnityPlayer.sentMessages);
    }

    @Test
    public void gameConfigIsSentBackToTheCoreManager() {
        startGame().initGameConfig(3);
        assertEquals(Arrays.asList("CoreManager/GetGameConfigCallBack/3"), UnityPlayer.sentMessages);
    }

    @Test
    public void withThePhonePermissionTheDeviceIdIsTheImei() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("867530012345678");
        // With READ_PHONE_STATE granted, the IMEI from the shadow telephony manager is returned
        // unchanged.
        assertEquals("867530012345678", startGame().getImei());
    }

    @Test
    public void withoutAPhoneIdTheDeviceIdIsTheAndroidIdAndStaysSo() {
        // No phone permission is granted here, so the first call falls back to ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AppActivity game = startGame();
        assertEquals("9774d56d682e549c", game.getImei());

        // Granting the permission and setting an IMEI afterwards does not change the answer, so
        // this game instance keeps its first id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("867530012345678");
        assertEquals("9774d56d682e549c", game.getImei());
    }

    @Test
    public void configsAreTheFixedFlags() throws Exception {
        JSONObject configs = new JSONObject(AppActivity.GetConfigs());
        // Exactly four keys, so adding a flag to GetConfigs means changing this count.
        assertEquals(4, configs.length());
        assertTrue(configs.getBoolean("CheckSignature"));
        assertFalse(configs.getBoolean("isCePing"));
        assertFalse(configs.getBoolean("isSuCai"));
        assertTrue(configs.getBoolean("enableLog"));
    }

    @Test
    public void adsOpenFromLevelThree() {
        AppActivity game = startGame();
        // Level 3 is the first level at which video ads are open; level 2 is still closed.
        assertFalse(game.isAdBeOpenInLevel("video", 2));
        assertTrue(game.isAdBeOpenInLevel("video", 3));
    }

    @Test
    public void showToastFromAnotherThreadShowsTheMessage() throws Exception {
        AppActivity game = startGame();
        // Called off the main thread, as Unity would call it. The main looper is idled afterwards
        // so any posted toast runs before the check.
        Thread unity = new Thread(() -> game.showToast("金币不足"));
        unity.start();
        unity.join();
        ShadowLooper.idleMainLooper();
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shockPhoneVibratesFor100Ms() {
        startGame().shockPhone();
        // The shadow vibrator reports the duration of the last vibrate call in milliseconds.
        assertEquals(100, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void applicationExitFinishesTheGameAndEndsTheProcess() {
        AppActivity game = startGame();
        // A one-element array, so the anonymous SecurityManager can write the exit status into it.
        int[] exitStatus = {-1};
        // Intercepts System.exit: checkExit records the status and throws, so the test JVM keeps
        // running. checkPermission is left empty, so no other permission check refuses anything.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, game::applicationExit);
        } finally {
            // Removed in finally, so a failing assertion cannot leave later exits blocked.
            System.setSecurityManager(null);
        }
        // The exception stops applicationExit at the exit call, so finish must already have run
        // before it.
        assertTrue(game.isFinishing());
        assertEquals(0, exitStatus[0]);
    }

    @Test
    public void umengIsInitialisedOnCreate() {
        // The flags are reset first, so the assertions show this onCreate set them and not an
        // earlier test.
        UMConfigure.preInitialized = false;
        UMConfigure.initialized = false;
        MobclickAgent.pageMode = MobclickAgent.PageMode.MANUAL;
        startGame();
        assertTrue(UMConfigure.preInitialized);
        assertTrue(UMConfigure.initialized);
        assertEquals(MobclickAgent.PageMode.AUTO, MobclickAgent.pageMode);
    }

    @Test
    public void offlineStartShowsTheToastOpensWirelessSettingsAndFinishes() {
        // The network must be gone before the game starts, because the start is expected to react
        // to it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppActivity game = startGame();
        // Idling runs the posted toast before its text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("请打开网络连接！！", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        assertTrue(game.isFinishing());
    }
}
