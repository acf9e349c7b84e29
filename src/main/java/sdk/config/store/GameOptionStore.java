/*
 * Stores the server-sent GameSDKOption in one SPUtils store and offers typed getters for later
 * reads. applyOptions is the only public writer: it hands each section to a nested holder's
 * private save, and each save returns early on a null section, so values stored earlier stay in
 * place. Getters return a fixed default for keys that were never written. The splash holder also
 * keeps a per-day counter and a last-check timestamp that shouldLoadSplash updates on each gated
 * call. The crash flag is cleared when it is read, and the launch config is kept only in a static
 * field.
 */
package sdk.config.store;

import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;

import app.event.EventLogger;

public class GameOptionStore {

    public static final class OptionPrefs {

        /**
         * Every holder reads and writes through this lookup, so all keys share the
         * "lg_game_option" store and must stay distinct across holders.
         */
        private static SPUtils prefs() {
            return SPUtils.getInstance("lg_game_option");
        }

        /**
         * A null option writes nothing. The section saves run in this order, so the splash group
         * event sees the group that was just written.
         */
        public static void applyOptions(GameSDKOption gameSDKOption) {
            if (gameSDKOption == null) {
                return;
            }
            RecordScreenSwitchPrefs.save(gameSDKOption.recordScreenSwitch);
            MvSwitchPrefs.save(gameSDKOption.mvSwitch);
            VeEffectPrefs.save(gameSDKOption.videoEditorConfig);
            SplashAdPrefs.save(gameSDKOption.splashAdConfig);
            // The three anti-addiction sections are read from antiAddictionConfig without a null
            // check of their own.
            AccountTypes.AccountRealNamePrefs.save(gameSDKOption.antiAddictionConfig.accountRealName);
            AccountTypes.DeviceRealNamePrefs.save(gameSDKOption.antiAddictionConfig.deviceRealName);
            AccountTypes.PayAntiAddictionPrefs.save(gameSDKOption.antiAddictionConfig.payAntiAddiction);
            FloatBallPrefs.save(gameSDKOption.floatBallConfig);
            AgeTipsPrefs.save(gameSDKOption.ageTips);
            // Unlike the other sections, the launch config is not persisted. It is overwritten
            // even with null and is gone after a process restart.
            LaunchConfigHolder.current = gameSDKOption.launchConfig;
            CrashPanicPrefs.save(gameSDKOption.crashConfig);
        }

        public static class LaunchConfigHolder {
            /**
             * This field is written only by applyOptions and stays null until the first call.
             */
            public static GameSDKOption.UpgradeInfo current;
        }

        public static class AgeTipsPrefs {
            private static final String CONTENT_KEY = "SP_KEY_AGE_TIPS_CONTENT";

            private static void save(GameSDKOption.AgeTips ageTipsOption) {
                if (ageTipsOption == null) {
                    return;
                }
                prefs().put(CONTENT_KEY, ageTipsOption.content);
            }

            public static String getContent() {
                // Returns an empty string when no age tips were ever saved.
                return prefs().getString(CONTENT_KEY, "");
            }
        }

        public static final class FloatBallPrefs {
            private static final String CAN_SHOW_KEY = "sp_key_vapp_float_ball_can_show";
            private static final String ICON_KEY = "sp_key_vapp_float_ball_icon";
            private static final String CLICK_URL_KEY = "sp_key_vapp_float_ball_click_url";

            /**
             * The show flag, icon and click URL are written together from one config.
             */
            private static void save(GameSDKOption.FloatBallConfig floatBallOption) {
                if (floatBallOption == null) {
                    return;
                }
                prefs().put(CAN_SHOW_KEY, floatBallOption.canShow);
                prefs().put(ICON_KEY, floatBallOption.icon);
                prefs().put(CLICK_URL_KEY, floatBallOption.clickUrl);
            }

            public static String getIcon() {
                return prefs().getString(ICON_KEY, "");
            }

            public static boolean canShow() {
                // A float ball that was never configured reports that it cannot show.
                return prefs().getBoolean(CAN_SHOW_KEY, false);
            }

            public static String getClickUrl() {
                return prefs().getString(
                        CLICK_URL_KEY, "https://portal.example/v/front/community");
            }
        }

        public static final class SplashAdPrefs {
            private static final String GROUP_KEY = "sp_key_splash_ad_config_group";
            private static final String ENABLE_KEY = "sp_key_splash_ad_config_enable";
            private static final String FREQUENCY_KEY = "sp_key_splash_ad_config_frequency";
            /**
             * save never writes these last two keys. Only shouldLoadSplash maintains them.
             */
            private static final String LAST_LOAD_TIME_KEY = "sp_key_splash_ad_config_load_last_time";
            private static final String LOAD_TIMES_KEY = "sp_key_splash_ad_config_load_times_on_day";

            private static void save(GameSDKOption.SplashAdConfig splash) {
                if (splash == null) {
                    return;
                }
                prefs().put(GROUP_KEY, splash.group);
                prefs().put(ENABLE_KEY, splash.enable);
                prefs().put(FREQUENCY_KEY, splash.frequency);

                // hasGroup reads back the value stored just above, so the event fires only when
                // the server sent one of the four recognised group names.
                if (hasGroup()) {
                    //记录拉取开屏物料的统计数据
                    EventLogger.Tracker.track(
                            "Splash_ads",
                            "group",
                            getGroup().getValue()
                    );
                }

                // The vapp sub-config is saved last, and its own save ignores null.
                SplashVappPrefs.save(splash.getVappConfig());
            }

            public static int getFrequency() {
                // The default of 0 makes group B2 load on every check.
                return prefs().getInt(FREQUENCY_KEY, 0);
            }

            /**
             * A missing or unrecognised group falls back to A, which shouldLoadSplash never loads.
             */
            public static GameSDKOption.SplashAdConfig.Group getGroup() {
                GameSDKOption.SplashAdConfig.Group result = readGroup();
                if (result == null) {
                    result = GameSDKOption.SplashAdConfig.Group.A;
                }
                return result;
            }

            /**
             * 检查是否允许加载开屏物料
             *
             * @return 是否要加载开屏
             */
            public static boolean shouldLoadSplash() {
                // Starts false, so a call that fails the gate returns false without touching the
                // counter or the timestamp.
                boolean shouldLoad = false;
                // Both conditions must hold: the stored enable int must be exactly 1, and the
                // stored group must be one of the four names.
                if (isGroupEnabled() && hasGroup()) {
                    int loadTimes = getLoadTimes();
                    long lastLoadTime = prefs().getLong(LAST_LOAD_TIME_KEY, 0);
                    // A stored timestamp from another day resets the count. On the first call the
                    // timestamp defaults to 0, which falls on a different day from now, so
                    // counting starts at 0.
                    if (!DateUtils.isSameDay(System.currentTimeMillis(), lastLoadTime)) {
                        //不同天就重置加载次数
                        loadTimes = 0;
                    }
                    int frequency = getFrequency();

                    // A never loads. B1 loads only on the first check of a day. B2 loads on every
                    // frequency-th check: with frequency 3, checks 0, 3 and 6 load and checks 1,
                    // 2, 4 and 5 do not. B3 always loads.
                    switch (getGroup()) {
                        case A:
                            shouldLoad = false;
                            break;
                        case B1:
                            if (loadTimes == 0) {
                                shouldLoad = true;
                            } else {
                                shouldLoad = false;
                            }
                            break;
                        case B2:
                            // The frequency <= 0 test runs first, so the modulo never divides by
                            // zero.
                            if (frequency <= 0 || loadTimes % frequency == 0) {
                                shouldLoad = true;
                            } else {
                                shouldLoad = false;
                            }
                            break;
                        case B3:
                            shouldLoad = true;
                    }

                    // These writes run for every call that passes the gate, including group A and
                    // calls that return false, so the counter counts checks, not loads. With a
                    // stored count of 2 on the same day, the counter becomes 3.
                    prefs().put(LAST_LOAD_TIME_KEY, System.currentTimeMillis());
                    saveLoadTimes(++loadTimes);
                }
                return shouldLoad;
            }

            public static boolean hasGroup() {
                return readGroup() != null;
            }

            public static boolean isGroupEnabled() {
                // Enable is stored as an int, and any value other than 1 counts as disabled.
                return prefs().getInt(ENABLE_KEY, 0) == 1;
            }

            private static GameSDKOption.SplashAdConfig.Group readGroup() {
                // TextUtils.isEmpty treats a null string and an empty string alike, so both end up
                // as no group.
                String group = prefs().getString(GROUP_KEY);
                if (TextUtils.isEmpty(group)) {
                    return null;
                }
                // Names are checked against a fixed list before valueOf, so an unknown string
                // returns null instead of making valueOf throw IllegalArgumentException.
                if (group.equals("A") || group.equals("B1")
                        || group.equals("B2") || group.equals("B3")) {
                    return GameSDKOption.SplashAdConfig.Group.valueOf(group);
                }
                return null;
            }

            private static void saveLoadTimes(int times) {
                prefs().put(LOAD_TIMES_KEY, times);
            }

            private static int getLoadTimes() {
                return prefs().getInt(LOAD_TIMES_KEY, 0);
            }

            public static final class SplashVappPrefs {
                private static final String FREE_COUNT_KEY = "sp_key_splash_ad_config_vapp_free_count";

                private static void save(GameSDKOption.SplashAdConfig.VappConfig splashVapp) {
                    if (splashVapp == null) {
                        return;
                    }
                    prefs().put(FREE_COUNT_KEY, splashVapp.getFreeCount());
                }

                public static int getFreeCount() {
                    // Returns 1 when no vapp config was ever saved.
                    return prefs().getInt(FREE_COUNT_KEY, 1);
                }
            }
        }

        public static final class VeEffectPrefs {
            private static final String HUAWEI_ENCODING_KEY = "sp_key_ve_use_huawei_encoding";
            private static final String SHARE_TOPIC_KEY = "sp_key_ve_dy_share_topic";
            private static final String EFFECT_URL_KEY = "sp_key_effect_download_url";
            private static final String EFFECT_CHECKSUM_KEY = "sp_key_effect_checksum";
            private static final String BGM_URL_KEY = "sp_key_bgm_download_url";
            private static final String BGM_CHECKSUM_KEY = "sp_key_bgm_checksum";

            /**
             * Stores all six values at once: the encoding flag, the share topic, and the download
             * URL and checksum for both the effect and the BGM. The string getters below default
             * to an empty string.
             */
            private static void save(GameSDKOption.VideoEditorConfig videoEditorOption) {
                if (videoEditorOption == null) {
                    return;
                }
                prefs().put(HUAWEI_ENCODING_KEY, videoEditorOption.useHuaweiEncoding);
                prefs().put(SHARE_TOPIC_KEY, videoEditorOption.dyShareTopic);
                prefs().put(EFFECT_URL_KEY, videoEditorOption.effectDownloadUrl);
                prefs().put(EFFECT_CHECKSUM_KEY, videoEditorOption.effectChecksum);
                prefs().put(BGM_URL_KEY, videoEditorOption.bgmDownloadUrl);
                prefs().put(BGM_CHECKSUM_KEY, videoEditorOption.bgmChecksum);
            }

            public static String getShareTopic() {
                return prefs().getString(SHARE_TOPIC_KEY, "");
            }

            public static String getEffectChecksum() {
                return prefs().getString(EFFECT_CHECKSUM_KEY, "");
            }

            public static String getEffectUrl() {
                return prefs().getString(EFFECT_URL_KEY, "");
            }

            public static boolean isHuaweiEncoding() {
                return prefs().getBoolean(HUAWEI_ENCODING_KEY, false);
            }

            public static String getBgmChecksum() {
                return prefs().getString(BGM_CHECKSUM_KEY, "");
            }

            public static String getBgmUrl() {
                return prefs().getString(BGM_URL_KEY, "");
            }
        }

        /**
         * The mv switch stores a status, a code and a message. Before any save, isEnabled is
         * false, the code is 0 and the message is empty.
         */
        public static final class MvSwitchPrefs {
            private static final String STATUS_KEY = "sp_key_mv_switch_status";
            private static final String CODE_KEY = "sp_key_mv_switch_code";
            private static final String MESSAGE_KEY = "sp_key_mv_switch_message";

            private static void save(GameSDKOption.MvSwitch mvSwitch) {
                if (mvSwitch == null) {
                    return;
                }
                prefs().put(STATUS_KEY, mvSwitch.getStatus());
                prefs().put(CODE_KEY, mvSwitch.getCode());
                prefs().put(MESSAGE_KEY, mvSwitch.getMessage());
            }

            public static boolean isEnabled() {
                return prefs().getBoolean(STATUS_KEY, false);
            }

            public static int getCode() {
                return prefs().getInt(CODE_KEY, 0);
            }

            public static String getMessage() {
                return prefs().getString(MESSAGE_KEY, "");
            }
        }

        /**
         * The record-screen switch uses the same status, code and message layout as the mv switch,
         * with separate keys.
         */
        public static final class RecordScreenSwitchPrefs {
            private static final String STATUS_KEY = "sp_key_record_screen_switch_status";
            private static final String CODE_KEY = "sp_key_record_screen_switch_code";
            private static final String MESSAGE_KEY = "sp_key_record_screen_switch_message";

            private static void save(GameSDKOption.RecordScreenSwitch screenSwitch) {
                if (screenSwitch == null) {
                    return;
                }
                prefs().put(STATUS_KEY, screenSwitch.getStatus());
                prefs().put(CODE_KEY, screenSwitch.getCode());
                prefs().put(MESSAGE_KEY, screenSwitch.getMessage());
            }

            public static boolean isEnabled() {
                return prefs().getBoolean(STATUS_KEY, false);
            }

            public static int getCode() {
                return prefs().getInt(CODE_KEY, 0);
            }

            public static String getMessage() {
                return prefs().getString(MESSAGE_KEY, "");
            }
        }

        /**
         * Groups the account and device real-name window switches with the pay anti-addiction
         * switch.
         */
        public static final class AccountTypes {
            public static final String GUEST_TYPE = "GUEST";
            public static final String MINOR_TYPE = "MINOR";

            /**
             * Before any save, the account window shows automatically and cannot be closed,
             * because the show-auto default is true and the can-close default is false.
             */
            public static final class AccountRealNamePrefs {
                private static final String SHOW_AUTO_KEY = "sp_key_anti_addiction_account_show_real_name_window_auto";
                private static final String CAN_CLOSE_KEY = "sp_key_anti_addiction_account_real_name_window_can_close";

                private static void save(GameSDKOption.RealNameWindowSwitch realNameSwitchesOption) {
                    if (realNameSwitchesOption == null) {
                        return;
                    }
                    prefs().put(SHOW_AUTO_KEY, realNameSwitchesOption.showAuto);
                    prefs().put(CAN_CLOSE_KEY, realNameSwitchesOption.canClose);
                }

                public static boolean canClose() {
                    return prefs().getBoolean(CAN_CLOSE_KEY, false);
                }

                public static boolean isShowAutoEnabled() {
                    return prefs().getBoolean(SHOW_AUTO_KEY, true);
                }
            }

            public static final class PayAntiAddictionPrefs {
                private static final String ENABLED_KEY = "sp_key_pay_anti_addiction";

                private static void save(GameSDKOption.PayAntiAddiction payOption) {
                    if (payOption == null) {
                        return;
                    }
                    prefs().put(ENABLED_KEY, payOption.enable);
                }

                public static boolean isEnabled() {
                    // Pay anti-addiction is on by default until the server stores a value.
                    return prefs().getBoolean(ENABLED_KEY, true);
                }
            }

            /**
             * Same defaults as the account holder, stored under device-specific keys.
             */
            public static final class DeviceRealNamePrefs {
                private static final String SHOW_AUTO_KEY = "sp_key_anti_addiction_device_show_real_name_window_auto";
                private static final String CAN_CLOSE_KEY = "sp_key_anti_addiction_device_real_name_window_can_close";

                private static void save(GameSDKOption.RealNameWindowSwitch realNameSwitchesOption) {
                    if (realNameSwitchesOption == null) {
                        return;
                    }
                    prefs().put(SHOW_AUTO_KEY, realNameSwitchesOption.showAuto);
                    prefs().put(CAN_CLOSE_KEY, realNameSwitchesOption.canClose);
                }

                public static boolean canClose() {
                    return prefs().getBoolean(CAN_CLOSE_KEY, false);
                }

                public static boolean isShowAutoEnabled() {
                    return prefs().getBoolean(SHOW_AUTO_KEY, true);
                }
            }
        }

        public static final class CrashPanicPrefs {
            private static final String CRASH_PANIC_KEY = "sp_key_other_crash_should_panic";

            private static void save(GameSDKOption.CrashConfig crashPanicOption) {
                if (crashPanicOption == null) {
                    return;
                }
                prefs().put(CRASH_PANIC_KEY, crashPanicOption.shouldPanic);
            }

            /**
             * Reads the flag and then writes false. After a saved true, the first call returns
             * true and later calls return false until applyOptions saves true again.
             */
            public static boolean consumePanicFlag() {
                boolean panic = prefs().getBoolean(CRASH_PANIC_KEY, false);
                prefs().put(CRASH_PANIC_KEY, false);
                return panic;
            }
        }
    }
}
