/*
 * Stores share-video entries in one SQLite table and picks the one shown least often.
 * replaceConfigs brings the table in line with a fresh config list inside a transaction: it keeps
 * the show count of each video that is still listed and deletes rows whose id has dropped out.
 * getFirstConfig returns the row with the lowest show count, and updateShowCount writes a new
 * count back. The database field comes from BaseDao, and the three public data methods return
 * early when it is null.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.ss.union.game.sdk.core.base.init.bean.GameSDKOption;

import java.util.List;

public class ShareVideoDao extends BaseDao {
    private static final String TABLE = "high_quality_share_video";
    private static final String COL_VIDEO_ID = "share_video_id";
    private static final String COL_VIDEO_URL = "share_video_url";
    private static final String COL_COVER_IMAGE = "share_cover_image";
    private static final String COL_SHOW_COUNT = "show_count";
    /**
     * Ids are declared VARCHAR but are read back with getInt and compared as ints, so every stored
     * id has to be numeric.
     */
    static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE + " ( " + COL_VIDEO_ID + " VARCHAR PRIMARY KEY , " + COL_VIDEO_URL + " VARCHAR, " + COL_SHOW_COUNT + " INTEGER, " + COL_COVER_IMAGE + " VARCHAR  )";
    private static final String[] COLUMNS = new String[]{COL_VIDEO_ID, COL_VIDEO_URL, COL_COVER_IMAGE, COL_SHOW_COUNT};

    /**
     * Builds a map from video id to show count over every row. Errors are printed and swallowed,
     * so a failed query gives an empty or partial map. In replaceConfigs that resets the affected
     * counts to 0 and leaves those stale rows undeleted.
     */
    private SparseIntArray loadShowCounts() {
        Cursor cursor = null;
        SparseIntArray showCounts = new SparseIntArray();
        try {
            // The ASC ordering does not change the result, because SparseIntArray keeps its keys
            // sorted by id.
            cursor = database.query(TABLE, new String[]{COL_VIDEO_ID, COL_SHOW_COUNT}, null, null, null, null,
                    COL_SHOW_COUNT + " ASC ");
            while (cursor != null && cursor.moveToNext()) {
                showCounts.put(cursor.getInt(cursor.getColumnIndexOrThrow(COL_VIDEO_ID)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(COL_SHOW_COUNT)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return showCounts;
    }

    /**
     * Overwrites the count instead of adding to it, so the caller passes the new total. An id that
     * is not in the table matches no row, and nothing is raised.
     */
    public void updateShowCount(int videoId, int showCount) {
        if (database == null) return;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COL_SHOW_COUNT, showCount);
            database.update(TABLE,  contentValues,  "share_video_id =?",  new String[]{String.valueOf(videoId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceConfigs(List<GameSDKOption.VideoShareConfig> shareVideoEntityList) {
        if (database == null || shareVideoEntityList == null) {
            return;
        }
        // The transaction starts before the counts are read, so the read, the upserts and the
        // delete act as one unit. Only setTransactionSuccessful commits, so any exception caught
        // below rolls the whole sync back.
        database.beginTransaction();
        try {
            SparseIntArray shareCounts = loadShowCounts();
            for (GameSDKOption.VideoShareConfig shareVideoConfig : shareVideoEntityList) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(COL_VIDEO_ID, shareVideoConfig.videoId);
                contentValues.put(COL_VIDEO_URL, shareVideoConfig.videoUrl);
                contentValues.put(COL_COVER_IMAGE, shareVideoConfig.coverImage);
                // SparseIntArray.get returns 0 for a missing key, so a video new to the config
                // starts with a show count of 0.
                contentValues.put(COL_SHOW_COUNT, shareCounts.get(shareVideoConfig.videoId));
                // Removing the id marks it as still configured. Duplicate ids lose their count: if
                // id 7 with a stored count of 5 appears twice, the first pass writes 5 and the
                // second writes 0.
                shareCounts.delete(shareVideoConfig.videoId);
                // replace inserts, or overwrites the whole row on a primary-key clash, so all four
                // columns are rewritten every time.
                database.replace(TABLE, null, contentValues);
            }

            // Rows left over are no longer in the config and get deleted
            int size = shareCounts.size();
            int[] ids = new int[size];
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    ids[i] = shareCounts.keyAt(i);
                }
            }
            // Example: if stale ids 3 and 9 remain, the statement becomes DELETE FROM
            // high_quality_share_video WHERE share_video_id in (3,9).
            if (ids.length > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("DELETE FROM ").
                        append(TABLE).
                        append(" WHERE ").
                        append(COL_VIDEO_ID).
                        append(" in ").
                        append('(');
                for (int i = 0; i < ids.length; i++) {
                    stringBuilder.append(i > 0 ? "," : "").
                            append(ids[i]);
                }
                stringBuilder.append(')');
                database.execSQL(stringBuilder.toString());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_TABLE_SQL);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the entry with the smallest show count. It returns null when there is no database,
     * the table is empty or the query fails. Ties between equal counts follow whatever row order
     * SQLite produces.
     */
    public GameSDKOption.VideoShareConfig getFirstConfig() {
        if (database == null) return null;
        GameSDKOption.VideoShareConfig shareVideoEntity = null;
        Cursor cursor = null;
        try {
            // The final argument is the LIMIT clause, which keeps the result to one row.
            cursor = database.query(TABLE, COLUMNS, null, null, null, null, COL_SHOW_COUNT + " ASC ", "  1");
            if (cursor != null && cursor.moveToFirst()) {
                shareVideoEntity = new GameSDKOption.VideoShareConfig();
                shareVideoEntity.videoId = cursor.getInt(cursor.getColumnIndexOrThrow(COL_VIDEO_ID));
                shareVideoEntity.showCount = cursor.getInt(cursor.getColumnIndexOrThrow(COL_SHOW_COUNT));
                shareVideoEntity.videoUrl = cursor.getString(cursor.getColumnIndexOrThrow(COL_VIDEO_URL));
                shareVideoEntity.coverImage = cursor.getString(cursor.getColumnIndexOrThrow(COL_COVER_IMAGE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return shareVideoEntity;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade from version 1 creates the table here; for any other old version this
        // method does nothing.
        if (oldVersion == 1) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }
}
