package sdk.init.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.settings.AppIdManager;
import sdk.config.store.GameOptionStore.OptionPrefs;
import testutil.TestEnv;

/** The init steps that take their answer from the SDK server and store it. */
@RunWith(RobolectricTestRunner.class)
public class ServerInitItemsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    @Test
    public void appIdFromTheServerIsDecodedIntoTheIds() throws Exception {
        new AppIdInitItem().doIt();
        // The condition calls isEmpty on getAppId, so before the answer arrives that method must
        // give an empty string rather than null.
        TestEnv.waitFor("app id", () -> !AppIdManager.getAppId().isEmpty());

        assertEquals("610231", AppIdManager.getAppId());
        assertEquals("610232", AppIdManager.getApAppId());
        assertEquals("5310231", AppIdManager.getAdAppId());
        assertEquals("lgapplog610231://", AppIdManager.getApplogSchemaUrl());
        // The preferences keep the raw value, not the decoded ids.
        assertEquals(AppIdManager.getRawAppId(), SPUtils.getInstance(AppIdManager.SP_NAME, Context.MODE_PRIVATE)
                .getString(AppIdManager.APP_ID_KEY));
    }

    @Test
    public void appConfigOptionsAreStoredWithTheUpgradeOffer() throws Exception {
        new AppConfigInitItem().doIt();
        // current is set once the offer has been parsed and stored.
        TestEnv.waitFor("upgrade offer", () -> OptionPrefs.LaunchConfigHolder.current != null);

        GameSDKOption.UpgradeInfo offer = OptionPrefs.LaunchConfigHolder.current;
        assertEquals("发现新版本", offer.title);
        assertEquals("1.1.0", offer.version);
        assertTrue(offer.downloadUrl.endsWith("/1.1.0.apk"));
        assertFalse(offer.forceUpdate);
        // The same config answer also sets the splash, age-tip, real-name and effect preferences,
        // which are checked here.
        assertEquals(GameSDKOption.SplashAdConfig.Group.B2, OptionPrefs.SplashAdPrefs.getGroup());
        assertTrue(OptionPrefs.SplashAdPrefs.shouldLoadSplash());
        assertEquals("本游戏适合12周岁以上玩家", OptionPrefs.AgeTipsPrefs.getContent());
        assertFalse(OptionPrefs.AccountTypes.DeviceRealNamePrefs.isShowAutoEnabled());
        assertEquals("4d5e6f70", OptionPrefs.VeEffectPrefs.getBgmChecksum());
    }
}
