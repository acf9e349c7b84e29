/*
 * Checks the two anti-addiction stores, AccountPrefs and DevicePrefs. update saves an
 * AntiAddictionInfo for one side. resetAndMarkTriggered makes getRemainTime report 0, while
 * loadInfo still returns the stored remainTime. The trigger is tied to the stored id and the
 * server day, so a new day or another id brings the remaining time back, and one side's trigger
 * leaves the other side's data and trigger untouched.
 */
package sdk.antiaddiction.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.core.antiAddiction.bean.AntiAddictionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.antiaddiction.prefs.AntiAddictionPrefs.AccountPrefs;
import sdk.antiaddiction.prefs.AntiAddictionPrefs.DevicePrefs;
import testutil.SdkSetup;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionPrefsTest {
    private static final long DAY_1 = 1767268800L; // 2026-01-01 12:00 UTC, in seconds

    @Before
    public void bind() {
        SdkSetup.bindToThisApp();
    }

    private static AntiAddictionInfo info(String id, int remain, boolean holiday, long serverTime) {
        AntiAddictionInfo info = new AntiAddictionInfo();
        info.id = id;
        info.remainTime = remain;
        info.isHoliday = holiday;
        info.serverTime = serverTime;
        return info;
    }

    @Test
    public void accountAndDeviceKeepTheirOwnState() {
        // Before any update the remaining time is 0, and the server time falls back to the current
        // clock, to within five seconds.
        assertEquals(0, AccountPrefs.getRemainTime());
        assertTrue(Math.abs(AccountPrefs.getServerTime() - System.currentTimeMillis() / 1000) < 5);

        AccountPrefs.update(info("user-1", 1800, true, DAY_1));
        // The device side gets different values and a server time 60 seconds later, so any mixing
        // of the two stores would show in the checks below.
        DevicePrefs.update(info("device-1", 600, false, DAY_1 + 60));
        assertEquals(1800, AccountPrefs.getRemainTime());
        assertTrue(AccountPrefs.isHoliday());
        assertEquals("user-1", AccountPrefs.loadInfo().id);
        assertEquals(600, DevicePrefs.getRemainTime());
        assertFalse(DevicePrefs.isHoliday());
        assertEquals(DAY_1 + 60, DevicePrefs.getServerTime());
    }

    @Test
    public void aTriggerLeavesNoTimeForThatIdOnThatServerDayOnly() {
        AccountPrefs.update(info("user-1", 1800, false, DAY_1));
        AccountPrefs.resetAndMarkTriggered();
        assertEquals(0, AccountPrefs.getRemainTime());
        assertEquals(1800, AccountPrefs.loadInfo().remainTime);

        // Same id, 60 seconds later on the same server day: the trigger still holds.
        AccountPrefs.update(info("user-1", 1800, false, DAY_1 + 60));
        assertEquals(0, AccountPrefs.getRemainTime());
        // DAY_1 plus 86400 seconds falls on the next server day, so the full 1800 comes back.
        AccountPrefs.update(info("user-1", 1800, false, DAY_1 + 24 * 3600));
        assertEquals(1800, AccountPrefs.getRemainTime());
        // Another id on the first day is not covered by user-1's trigger.
        AccountPrefs.update(info("user-2", 1800, false, DAY_1));
        assertEquals(1800, AccountPrefs.getRemainTime());

        DevicePrefs.update(info("device-1", 900, true, DAY_1));
        DevicePrefs.resetAndMarkTriggered();
        assertEquals(0, DevicePrefs.getRemainTime());
        assertEquals("user-2", AccountPrefs.loadInfo().id);
        assertEquals(1800, AccountPrefs.getRemainTime());

        // Each side's trigger keeps the other's state and its flag for today.
        AccountPrefs.update(info("user-2", 1800, false, DAY_1));
        AccountPrefs.resetAndMarkTriggered();
        // The account trigger leaves the device's earlier trigger in force, and the device's
        // stored values stay as they were.
        assertEquals(0, DevicePrefs.getRemainTime());
        assertEquals(900, DevicePrefs.loadInfo().remainTime);
        assertTrue(DevicePrefs.isHoliday());
        DevicePrefs.resetAndMarkTriggered();
        assertEquals(0, AccountPrefs.getRemainTime());
        assertEquals("user-2", AccountPrefs.loadInfo().id);
    }
}
