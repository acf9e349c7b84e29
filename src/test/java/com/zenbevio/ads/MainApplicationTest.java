/*
 * Robolectric tests of the application class: the user id it builds and keeps across onCreate
 * calls, and how its activity-lifecycle bookkeeping counts started activities and records or moves
 * lastActiveTime when the game leaves and comes back. Both tests read MainApplication's static
 * fields directly. The first test reads userId before calling onCreate itself, so it depends on
 * the onCreate that Robolectric runs when it creates the application. Nothing is reset between
 * tests.
 */
package com.zenbevio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.evtevel.demo.AppActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import testutil.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    @Test
    public void theUserIdIsDatePrefixedAndKeptOnEveryStartUntilDataIsCleared() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String first = MainApplication.userId;
        // The id must be today's date as yyyyMMdd followed directly by a lowercase hyphenated UUID
        // (8-4-4-4-12 hex groups). The id itself is the failure message, so a mismatch prints it.
        assertTrue(first, first.matches(today + "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));

        // A second onCreate must reuse the id cached in the uuidCache preferences rather than make
        // a new one.
        app.onCreate();
        assertEquals(first, MainApplication.userId);

        // commit writes synchronously, so the next onCreate finds the cache empty and builds a
        // fresh id. today was computed at the start, so a run that spans midnight would fail the
        // prefix check.
        app.getSharedPreferences("uuidCache", 0).edit().clear().commit();
        app.onCreate();
        assertNotEquals(first, MainApplication.userId);
        assertTrue(MainApplication.userId.startsWith(today));
    }

    /** The app's clock is the real one: a time recorded now lies between these two readings. */
    private static void assertNow(long before, long recorded) {
        // Both sides are whole seconds, matching lastActiveTime. The upper bound is read after the
        // time was recorded, so it cannot be earlier than a correct recording.
        assertTrue(before + " <= " + recorded, before <= recorded && recorded <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void goingToTheBackgroundRecordsTheTimeAndTheGameBackAfterHalfAnHourMovesIt() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // Both activities count as started after setup, and the game, set up last, is the current
        // activity.
        assertEquals(2, app.startedActivityCount);
        assertSame(game.get(), app.getCurrentActivity());
        assertTrue(app.splashShown);
        // Destroying the launch screen leaves only the game started, so stopping the game next
        // drops the count to zero.
        launch.pause().stop().destroy();

        // Read before the stop, so the time recorded on going to the background must lie between
        // this reading and now.
        long before = System.currentTimeMillis() / 1000;
        game.pause().stop();
        assertEquals(0, app.startedActivityCount);
        assertNow(before, MainApplication.lastActiveTime);

        // The threshold lies between 1799 and 1801 seconds; 1800 itself is never exercised.
        MainApplication.lastActiveTime -= 1799; // back within half an hour: kept
        long left = MainApplication.lastActiveTime;
        // restart goes back through onStart, bringing the count from 0 to 1.
        game.restart().resume();
        assertEquals(1, app.startedActivityCount);
        assertEquals(left, MainApplication.lastActiveTime);

        game.pause().stop();
        MainApplication.lastActiveTime -= 1801; // back after more than half an hour: moved to now
        // Taken after the shift, so the moved time must be a fresh reading and not the shifted
        // value.
        before = System.currentTimeMillis() / 1000;
        game.restart().resume();
        assertNow(before, MainApplication.lastActiveTime);
    }
}
