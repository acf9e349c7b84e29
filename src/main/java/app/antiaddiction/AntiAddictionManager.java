/*
 * Singleton whose init picks the account store when a user is logged in and the device store
 * otherwise. It reads the stored anti-addiction info and the remaining time from that store and
 * writes both to the log.
 */
package app.antiaddiction;

import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;

import app.account.UserStore;
import sdk.antiaddiction.prefs.AntiAddictionPrefs;

/**
 * Anti-addiction: the state that applies is the logged-in account's, else the device's.
 */
public class AntiAddictionManager {
    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    private AntiAddictionManager() {
    }

    /**
     * Loads the stored state (AntiAddictionPrefs) for the current account or device.
     */
    public void init() {
        // The choice is made at call time, so calling init before and after login reads different
        // stores; remain is logged in seconds.
        boolean account = UserStore.isLoggedIn();
        AntiAddictionInfo info = account ? AntiAddictionPrefs.AccountPrefs.loadInfo() : AntiAddictionPrefs.DevicePrefs.loadInfo();
        int remain = account ? AntiAddictionPrefs.AccountPrefs.getRemainTime() : AntiAddictionPrefs.DevicePrefs.getRemainTime();
        LogUtils.log("anti addiction init " + (account ? "account " : "device ") + info + " remain " + remain + "s");
    }
}
