/*
 * Checks that UidManager fetches a uid from the server once and answers a second fetch from its
 * cache. Each answer logs an lg_uid_event whose from parameter names its source. The device id
 * from AppLog init is awaited before the first fetch. The second fetch is made only after the
 * first callback has run, so that the cache is already filled.
 */
package app.account.uid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.init.flow.AppLogInitItem;
import testutil.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class UidManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        TestEnv.startServer();
    }

    @Test
    public void secondFetchGivesTheSameUidFromTheCache() throws Exception {
        new AppLogInitItem().doIt();
        TestEnv.waitFor("device id", () -> !AppLogManager.getInstance().getDid().isEmpty());

        List<Long> uids = new ArrayList<>();
        UidManager.fetchUid(uids::add);
        TestEnv.waitFor("uid from the server", () -> !uids.isEmpty());
        // Issued after the first uid has arrived, so this answer comes from the cache and repeats
        // the same value.
        UidManager.fetchUid(uids::add);

        assertNotNull(uids.get(0));
        assertEquals(Arrays.asList(uids.get(0), uids.get(0)), uids);
        assertEquals(uids.get(0), UidManager.getCachedUid());
        List<String> sources = new ArrayList<>();
        // Only lg_uid_event entries that carry a from parameter count, giving net for the first
        // fetch and cache for the second.
        for (JSONObject event : AppLog.getEvents()) {
            JSONObject params = event.getJSONObject("params");
            if (event.getString("event").equals("lg_uid_event") && params.has("from")) {
                sources.add(params.getString("from"));
            }
        }
        assertEquals(Arrays.asList("net", "cache"), sources);

        // Fetched without a callback, a new uid is still saved.
        UidManager.saveUid(null);
        UidManager.fetchUid(null);
        TestEnv.waitFor("uid saved without a callback", () -> UidManager.getCachedUid() != null);
    }
}
