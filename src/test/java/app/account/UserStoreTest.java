/*
 * Checks that UserStore saves a user and reads it back after its static currentUser field is
 * cleared by reflection, as a new process would. Only a guest login is written to an encrypted
 * backup file on external storage. clearUser wipes the in-memory user, the backup file and the
 * cached uid, and a new uid then comes from the server. Before each test the SDK is bound to the
 * Robolectric application and external storage is mounted. TestEnv's server is started once for
 * the class because the guest test waits for a device id and a uid.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.model.AccountInfo;
import com.ss.union.game.sdk.core.base.account.model.User;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import app.account.uid.UidManager;
import sdk.init.flow.AppLogInitItem;
import testutil.SdkSetup;
import testutil.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {
    /**
     * Robolectric's application context, which readUserFromSd needs to find the backup file.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    @Before
    public void bind() {
        SdkSetup.bindToThisApp();
        // Mounted storage lets saveUser and backups() reach the .light_game directory; otherwise
        // every backup count below would be zero whatever the login type.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds a user with the fixed uid 5, so each test can check that saving a user also caches
     * its uid in UidManager.
     */
    private static User user(String loginType, String openId, String token) {
        User user = new User();
        user.login_type = loginType;
        user.open_id = openId;
        user.token = token;
        user.uid = 5L;
        return user;
    }

    private static File[] backups() {
        // listFiles returns null while the directory does not exist, as before any guest is saved;
        // an empty array keeps the length checks simple.
        File[] files = new File(Environment.getExternalStorageDirectory(), ".light_game").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void savedUserComesBackAfterARestartAndOnlyAGuestIsBackedUp() throws Exception {
        // Write permission is granted so that the zero backups checked below come from the phone
        // login type, not from a refused write.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User phone = user("MOBILE_PHONE", "open-1", "token-1");
        phone.mobile = "13812345678";
        phone.is_identify_validated = true;
        phone.is_adult = true;
        UserStore.saveUser(phone);
        // Clearing the private static currentUser forces the getters below to reload the user from
        // storage.
        Field current = UserStore.class.getDeclaredField("currentUser");
        current.setAccessible(true);
        current.set(null, null); // a new process

        assertTrue(UserStore.isLoggedIn());
        assertEquals("MOBILE_PHONE", UserStore.getLoginType());
        assertEquals("token-1", UserStore.getToken());
        assertTrue(UserStore.isIdentifyValidated());
        assertTrue(UserStore.isAdult());
        assertFalse(UserStore.isGuestLogin());
        // maskPhone keeps the first three and last four digits of an eleven-digit number and puts
        // four stars between them.
        assertEquals("138****5678", UserStore.maskPhone(UserStore.getCurrentUser().mobile));
        assertEquals(Long.valueOf(5), UidManager.getCachedUid());
        assertEquals(0, backups().length);

        // A phone number without a login type: saved too, logged out.
        User noType = user(null, "open-2", "token-2");
        noType.mobile = "13912345678";
        noType.uid = 6L;
        // The stored user is replaced and uid 6 is cached, but with no login type isLoggedIn reads
        // false.
        UserStore.saveUser(noType);
        current.set(null, null);
        assertEquals("open-2", UserStore.getCurrentUser().open_id);
        assertFalse(UserStore.isLoggedIn());
        assertEquals(Long.valueOf(6), UidManager.getCachedUid());
    }

    @Test
    public void guestIsBackedUpEncryptedAndClearUserRemovesItAndFetchesTheUidAgain() throws Exception {
        // AppLog is started and the device id is awaited first, because the uid fetch that
        // clearUser starts below needs to reach the server.
        new AppLogInitItem().doIt();
        TestEnv.waitFor("device id", () -> !AppLogManager.getInstance().getDid().isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        UserStore.saveUser(user("GUEST", "guest-1", "guest-token"));

        assertEquals(1, backups().length);
        String stored = new String(Files.readAllBytes(backups()[0].toPath()), "UTF-8");
        // The raw open id and token both contain the word guest, so its absence shows that the
        // file is not plain text; readUserFromSd has to decode it to get the values back.
        assertFalse(stored.contains("guest"));
        AccountInfo backup = UserStore.readUserFromSd(app);
        assertEquals("guest-1", backup.user.open_id);
        assertEquals("guest-token", backup.user.token);

        // clearUser removes the in-memory user, the backup file and the cached uid, then starts a
        // new fetch whose uid arrives later, so the test waits for it.
        UserStore.clearUser();
        assertNull(UserStore.getCurrentUser());
        assertEquals(0, backups().length);
        assertNull(UserStore.readUserFromSd(app));
        assertNull(UidManager.getCachedUid());
        TestEnv.waitFor("uid from the server", () -> UidManager.getCachedUid() != null);
        assertTrue(UidManager.getCachedUid() >= 100000001L);
    }
}
