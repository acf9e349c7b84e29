/*
 * Exercises ShareVideoDao's table of share-video configs. Replacing the configs keeps the show
 * counts of videos that stay and drops the rest, and getFirstConfig returns the least-shown video.
 * A second test first creates the database file at version 1 with no tables, so the DAO must add
 * its table on upgrade.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption.VideoShareConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testutil.SdkSetup;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoDaoTest {
    @Before
    public void bind() {
        SdkSetup.bindToThisApp();
    }

    /**
     * Builds configs whose URLs come from each id, so the summary string shows which row came
     * back.
     */
    private static List<VideoShareConfig> videos(int... ids) {
        List<VideoShareConfig> list = new ArrayList<>();
        for (int id : ids) {
            VideoShareConfig video = new VideoShareConfig();
            video.videoId = id;
            video.videoUrl = "https://cdn.example/video/" + id + ".mp4";
            video.coverImage = "https://cdn.example/cover/" + id + ".png";
            list.add(video);
        }
        return list;
    }

    private static String first(ShareVideoDao dao) {
        VideoShareConfig video = dao.getFirstConfig();
        // Reduces a config to its id, show count and video URL, or null when the table is empty.
        return video == null ? null : video.videoId + " shown " + video.showCount + " " + video.videoUrl;
    }

    @Test
    public void newConfigsKeepTheCountsOfKeptVideosAndTheLeastShownComesFirst() {
        ShareVideoDao dao = new ShareVideoDao();
        dao.replaceConfigs(videos(5, 7));
        dao.updateShowCount(5, 2);
        dao.updateShowCount(7, 4);
        // Video 5 has 2 shows and video 7 has 4, so 5 comes first.
        assertEquals("5 shown 2 https://cdn.example/video/5.mp4", first(dao));

        // Replacing with 7 and 9 drops 5, keeps 7 at 4 shows and adds 9 at 0, so 9 is now the
        // least shown.
        dao.replaceConfigs(videos(7, 9));
        assertEquals("9 shown 0 https://cdn.example/video/9.mp4", first(dao));
        dao.updateShowCount(9, 10);
        // Video 5 is no longer stored, so this update changes nothing; with 9 at 10 shows, 7 at 4
        // comes first.
        dao.updateShowCount(5, 1);
        assertEquals("7 shown 4 https://cdn.example/video/7.mp4", first(dao));

        // An empty list removes every row, so getFirstConfig returns null.
        dao.replaceConfigs(videos());
        assertNull(first(dao));
    }

    @Test
    public void aVersionOneDatabaseGetsTheTableOnUpgrade() {
        // The file is created at version 1 with no tables, so the DAO's own helper must add the
        // table in onUpgrade rather than onCreate.
        new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "lg_game_sdk.db", null, 1) {
            public void onCreate(SQLiteDatabase db) { }
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        }.getWritableDatabase().close();

        ShareVideoDao dao = new ShareVideoDao();
        dao.replaceConfigs(videos(3));
        assertEquals("3 shown 0 https://cdn.example/video/3.mp4", first(dao));
    }
}
