/*
 * Checks that OptionPrefs stores a parsed GameSDKOption section by section, and that sections
 * missing from a later apply keep their stored values. It also checks how SplashAdPrefs decides,
 * by splash group, whether to load. apply wraps the raw data in the {"data": ...} envelope that
 * GameSDKOption.parse reads, so a test can pass either the whole options object or a single
 * section.
 */
package sdk.config.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import sdk.config.store.GameOptionStore.OptionPrefs;
import sdk.config.store.GameOptionStore.OptionPrefs.AccountTypes;
import sdk.config.store.GameOptionStore.OptionPrefs.SplashAdPrefs;
import testutil.SdkSetup;

@RunWith(RobolectricTestRunner.class)
public class GameOptionStoreTest {
    @Before
    public void bind() {
        SdkSetup.bindToThisApp();
    }

    private static void apply(String data) throws Exception {
        OptionPrefs.applyOptions(GameSDKOption.parse(new JSONObject("{\"data\":" + data + "}")));
    }

    @Test
    public void serverOptionsAreStoredAndAMissingSectionKeepsItsValues() throws Exception {
        // The path is relative, so the test must run with the module root as its working
        // directory.
        JSONObject server = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/options.json")), "UTF-8"));
        // The count is taken first so that only events logged by this apply are scanned.
        int eventsBefore = AppLog.getEvents().size();
        apply(server.getJSONObject("options").toString());

        assertFalse(OptionPrefs.MvSwitchPrefs.isEnabled());
        assertEquals(1, OptionPrefs.MvSwitchPrefs.getCode());
        assertEquals("音乐视频暂未开放", OptionPrefs.MvSwitchPrefs.getMessage());
        assertEquals("休闲小游戏", OptionPrefs.VeEffectPrefs.getShareTopic());
        assertEquals("https://cdn.gameapi.example/bgm/v1.zip", OptionPrefs.VeEffectPrefs.getBgmUrl());
        assertEquals("8c1f2a3b", OptionPrefs.VeEffectPrefs.getEffectChecksum());
        assertEquals(SplashAdPrefs.getGroup(), GameSDKOption.SplashAdConfig.Group.B2);
        assertEquals(3, SplashAdPrefs.getFrequency());
        assertTrue(SplashAdPrefs.isGroupEnabled());
        assertTrue(AccountTypes.AccountRealNamePrefs.isShowAutoEnabled());
        assertFalse(AccountTypes.AccountRealNamePrefs.canClose());
        assertFalse(AccountTypes.DeviceRealNamePrefs.isShowAutoEnabled());
        assertTrue(AccountTypes.DeviceRealNamePrefs.canClose());
        assertTrue(AccountTypes.PayAntiAddictionPrefs.isEnabled());
        assertFalse(OptionPrefs.FloatBallPrefs.canShow());
        assertEquals("本游戏适合12周岁以上玩家", OptionPrefs.AgeTipsPrefs.getContent());
        assertEquals("https://download.gameapi.example/com.smg.gwc/1.1.0.apk",
                OptionPrefs.LaunchConfigHolder.current.downloadUrl);
        List<String> splashGroups = new ArrayList<>();
        for (JSONObject event : AppLog.getEvents().subList(eventsBefore, AppLog.getEvents().size())) {
            if (event.getString("event").equals("Splash_ads")) {
                splashGroups.add(event.getJSONObject("params").getString("group"));
            }
        }
        // Applying the options must log exactly one Splash_ads event, and that event carries group
        // B2.
        assertEquals(List.of("B2"), splashGroups);

        // This apply carries only crash_config; the checks after it show that the share topic and
        // the frequency stored earlier survive.
        apply("{\"crash_config\":{\"should_panic\":true}}");
        // consumePanicFlag returns true once and then false, so reading the flag clears it.
        assertTrue(OptionPrefs.CrashPanicPrefs.consumePanicFlag());
        assertFalse(OptionPrefs.CrashPanicPrefs.consumePanicFlag());
        assertEquals("休闲小游戏", OptionPrefs.VeEffectPrefs.getShareTopic());
        assertEquals(3, SplashAdPrefs.getFrequency());
    }

    /** Applies the splash group as a new day starts, then asks count times. */
    private static List<Boolean> splash(String group, int enable, int frequency, int count) throws Exception {
        apply("{\"splash_ad\":{\"group\":\"" + group + "\",\"enable\":" + enable + ",\"frequency\":" + frequency + "}}");
        // The last load time is moved back a full day, so each sequence of asks starts as on a
        // fresh day. The key must match the one SplashAdPrefs reads.
        SPUtils.getInstance("lg_game_option").put("sp_key_splash_ad_config_load_last_time",
                System.currentTimeMillis() - 24 * 3600 * 1000L);
        List<Boolean> answers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            answers.add(SplashAdPrefs.shouldLoadSplash());
        }
        return answers;
    }

    @Test
    public void splashLoadsByGroup() throws Exception {
        // Expected sequences: A never loads; B1 loads once per day; B2 with frequency 3 loads on
        // asks 1 and 4; B3 loads on every ask when enabled and never with enable 0; C never loads.
        assertEquals(List.of(false, false), splash("A", 1, 0, 2));
        assertEquals(List.of(true, false, false), splash("B1", 1, 0, 3));
        // B1 applied again with a new day loads once more, so the once-a-day limit is reset by the
        // day and not kept forever.
        assertEquals(List.of(true, false), splash("B1", 1, 0, 2));
        assertEquals(List.of(true, false, false, true), splash("B2", 1, 3, 4));
        assertEquals(List.of(true, true), splash("B3", 1, 0, 2));
        assertEquals(List.of(false), splash("B3", 0, 0, 1));
        assertEquals(List.of(false), splash("C", 1, 0, 1));
    }
}
