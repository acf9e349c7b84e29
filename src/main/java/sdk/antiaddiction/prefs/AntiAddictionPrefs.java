/*
 * Persists anti-addiction state for an account and for a device in one shared preferences file,
 * under two separate key sets, and keeps a per-day flag once a limit has been hit. AccountPrefs
 * and DevicePrefs mirror each other. loadInfo and update move the five fields of an
 * AntiAddictionInfo in and out of storage, and the getters read single fields with fallbacks.
 * resetAndMarkTriggered clears the file, writes back both sides' fields and today's flags, then
 * marks its own side. The flag key uses the stored server time, so a day follows the server's
 * clock whenever one has been saved.
 */
package sdk.antiaddiction.prefs;

import com.ss.union.game.sdk.common.util.DateUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;

public class AntiAddictionPrefs {

    /**
     * Account half of the store; its keys differ from the device keys only by the word account, so
     * both sets sit side by side in the same file.
     */
    public static class AccountPrefs {
        private static final String KEY_ACCOUNT_ID = "sp_key_anti_addiction_account_id";
        private static final String KEY_REMAIN_TIME = "sp_key_anti_addiction_account_remain_time";
        private static final String KEY_IS_HOLIDAY = "sp_key_anti_addiction_account_is_holiday";
        private static final String KEY_IS_IN_MINOR_LIMIT = "sp_key_anti_addiction_account_is_in_minor_limit";
        private static final String KEY_SERVER_TIME = "sp_key_anti_addiction_account_server_time";

        // The trigger flag is stored per id and per server day
        private static boolean hasTriggeredToday() {
            // The key is the stored id, "_", then the server day from DateUtils.formatDay. Server
            // time is kept in seconds, so it is multiplied by 1000 for milliseconds. A new day or
            // a different id gives a new key, so the flag no longer applies.
            String key = getPrefs().getString(KEY_ACCOUNT_ID, "") + "_" + DateUtils.formatDay(getServerTime() * 1000);
            return getPrefs().getBoolean(key, false);
        }

        /**
         * Builds a fresh AntiAddictionInfo and overwrites each field from storage, passing the
         * field's constructor value as the default, so a missing key leaves that value in place.
         */
        public static AntiAddictionInfo loadInfo() {
            AntiAddictionInfo info = new AntiAddictionInfo();
            SPUtils sp = getPrefs();
            info.id = sp.getString(KEY_ACCOUNT_ID, info.id);
            info.remainTime = sp.getInt(KEY_REMAIN_TIME, info.remainTime);
            info.isHoliday = sp.getBoolean(KEY_IS_HOLIDAY, info.isHoliday);
            info.isInMinorLimit = sp.getBoolean(KEY_IS_IN_MINOR_LIMIT, info.isInMinorLimit);
            info.serverTime = sp.getLong(KEY_SERVER_TIME, info.serverTime);
            return info;
        }

        public static boolean isHoliday() {
            return AntiAddictionPrefs.getPrefs().getBoolean(KEY_IS_HOLIDAY, false);
        }

        /**
         * Result is never below zero. A stored 1800 with no flag today gives 1800; a missing key
         * gives -1, which is clamped to 0; once today's flag is set, any stored value becomes 0.
         */
        public static int getRemainTime() {
            int rt = AntiAddictionPrefs.getPrefs().getInt(KEY_REMAIN_TIME, -1);
            if (hasTriggeredToday()) {
                LogUtils.log("hasTriggerAnti remainTime set 0");
                rt = 0;
            }

            if (rt < 0) {
                rt = 0;
            }
            return rt;
        }

        /**
         * Server time is stored in seconds. A missing or non-positive value falls back to the
         * device clock, so 1,700,000,000,123 ms becomes 1,700,000,000 s and day keys still get a
         * real date.
         */
        public static long getServerTime() {
            long t = AntiAddictionPrefs.getPrefs().getLong(KEY_SERVER_TIME, -1);
            if (t <= 0) {
                t = System.currentTimeMillis() / 1000;
            }
            return t;
        }

        /**
         * 触碰防沉迷标志
         */
        public static void resetAndMarkTriggered() {
            // Snapshots must be taken before the clear, since reads after clear(true) would return
            // only defaults.
            AntiAddictionInfo antiAddictionInfo = loadInfo();
            AntiAddictionInfo deviceInfo = DevicePrefs.loadInfo();
            // The device's private hasTriggeredToday is reachable here because both classes are
            // nested in AntiAddictionPrefs.
            boolean deviceTriggered = DevicePrefs.hasTriggeredToday();
            // clear(true) wipes the whole shared file, older trigger flags included. Both infos
            // are loaded before the clear and written back after it, with the device's flag for
            // today, so the device keeps its state.
            getPrefs().clear(true);
            update(antiAddictionInfo);
            DevicePrefs.update(deviceInfo);
            // The device flag is restored only after DevicePrefs.update, because its key is built
            // from the device id and server time that were just written back.
            if (deviceTriggered) {
                getPrefs().put(getPrefs().getString(DevicePrefs.KEY_DEVICE_ID, "") + "_" + DateUtils.formatDay(DevicePrefs.getServerTime() * 1000), true);
            }
            // Marks the account for its current server day; from then on getRemainTime returns 0
            // until the day or the stored id changes.
            String key = getPrefs().getString(KEY_ACCOUNT_ID, "") + "_" + DateUtils.formatDay(getServerTime() * 1000);
            getPrefs().put(key, true);
        }

        /**
         * A null info is ignored. Otherwise all five account keys are overwritten; a new id or
         * server time also moves the flag key that hasTriggeredToday looks up.
         */
        public static void update(AntiAddictionInfo info) {
            if (null != info) {
                SPUtils sp = getPrefs();
                sp.put(KEY_ACCOUNT_ID, info.id);
                sp.put(KEY_REMAIN_TIME, info.remainTime);
                sp.put(KEY_IS_HOLIDAY, info.isHoliday);
                sp.put(KEY_IS_IN_MINOR_LIMIT, info.isInMinorLimit);
                sp.put(KEY_SERVER_TIME, info.serverTime);
            }
        }

    }

    /**
     * Device twin of AccountPrefs with the same behaviour; it differs only in its keys and in
     * which side resetAndMarkTriggered marks.
     */
    public static class DevicePrefs {
        private static final String KEY_DEVICE_ID = "sp_key_anti_addiction_device_id";
        private static final String KEY_REMAIN_TIME = "sp_key_anti_addiction_device_remain_time";
        private static final String KEY_IS_HOLIDAY = "sp_key_anti_addiction_device_is_holiday";
        private static final String KEY_IS_IN_MINOR_LIMIT = "sp_key_anti_addiction_device_is_in_minor_limit";
        private static final String KEY_SERVER_TIME = "sp_key_anti_addiction_device_server_time";

        // The trigger flag is stored per id and per server day
        private static boolean hasTriggeredToday() {
            String key = getPrefs().getString(KEY_DEVICE_ID, "") + "_" + DateUtils.formatDay(getServerTime() * 1000);
            return getPrefs().getBoolean(key, false);
        }

        public static AntiAddictionInfo loadInfo() {
            AntiAddictionInfo info = new AntiAddictionInfo();
            SPUtils sp = getPrefs();
            info.id = sp.getString(KEY_DEVICE_ID, info.id);
            info.remainTime = sp.getInt(KEY_REMAIN_TIME, info.remainTime);
            info.isHoliday = sp.getBoolean(KEY_IS_HOLIDAY, info.isHoliday);
            info.isInMinorLimit = sp.getBoolean(KEY_IS_IN_MINOR_LIMIT, info.isInMinorLimit);
            info.serverTime = sp.getLong(KEY_SERVER_TIME, info.serverTime);
            return info;
        }

        public static boolean isHoliday() {
            return AntiAddictionPrefs.getPrefs().getBoolean(KEY_IS_HOLIDAY, false);
        }

        /**
         * Same clamping as the account version: a missing value gives 0, and today's device flag
         * forces 0.
         */
        public static int getRemainTime() {
            int rt = AntiAddictionPrefs.getPrefs().getInt(KEY_REMAIN_TIME, -1);
            if (hasTriggeredToday()) {
                LogUtils.log("hasTriggerAnti remainTime set 0");
                rt = 0;
            }

            if (rt < 0) {
                rt = 0;
            }
            return rt;
        }

        public static long getServerTime() {
            long t = AntiAddictionPrefs.getPrefs().getLong(KEY_SERVER_TIME, -1);
            if (t <= 0) {
                t = System.currentTimeMillis() / 1000;
            }
            return t;
        }

        /**
         * 触碰防沉迷标志
         */
        public static void resetAndMarkTriggered() {
            // Takes the device and account snapshots and the account's flag before clearing,
            // mirroring AccountPrefs.resetAndMarkTriggered.
            AntiAddictionInfo antiAddictionInfo = loadInfo();
            AntiAddictionInfo accountInfo = AccountPrefs.loadInfo();
            boolean accountTriggered = AccountPrefs.hasTriggeredToday();
            // Clears the same shared file, so the account's fields and its flag for today are
            // written back too.
            getPrefs().clear(true);
            update(antiAddictionInfo);
            AccountPrefs.update(accountInfo);
            if (accountTriggered) {
                // Restores the account flag only after AccountPrefs.update has rewritten the
                // account id and server time it is keyed on.
                getPrefs().put(getPrefs().getString(AccountPrefs.KEY_ACCOUNT_ID, "") + "_" + DateUtils.formatDay(AccountPrefs.getServerTime() * 1000), true);
            }
            // Marks the device for its current server day.
            String key = getPrefs().getString(KEY_DEVICE_ID, "") + "_" + DateUtils.formatDay(getServerTime() * 1000);
            getPrefs().put(key, true);
        }

        /**
         * Null is ignored; otherwise the five device keys are overwritten.
         */
        public static void update(AntiAddictionInfo info) {
            if (null != info) {
                SPUtils sp = getPrefs();
                sp.put(KEY_DEVICE_ID, info.id);
                sp.put(KEY_REMAIN_TIME, info.remainTime);
                sp.put(KEY_IS_HOLIDAY, info.isHoliday);
                sp.put(KEY_IS_IN_MINOR_LIMIT, info.isInMinorLimit);
                sp.put(KEY_SERVER_TIME, info.serverTime);
            }
        }

    }

    /**
     * 防沉迷配置
     */
    private static SPUtils getPrefs() {
        // Both nested classes read and write through this one named store, which is why a clear
        // from either side wipes the other's data as well.
        return SPUtils.getInstance("lg_game_anti_addiction");
    }

}
