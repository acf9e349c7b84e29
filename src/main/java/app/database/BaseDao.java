/*
 * Base class for DAOs that share one SQLite file. The constructor opens the file through an
 * SQLiteOpenHelper whose create and upgrade hooks forward to the subclass. getWritableDatabase
 * triggers those hooks when the file is new or older than DB_VERSION.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Opens the SDK's database; creating and upgrading its tables is left to the DAO. When the
 * database cannot be opened, database stays null.
 */
public abstract class BaseDao {
    private static final String DB_NAME = "lg_game_sdk.db";
    // Version 2 added the share video table (see ShareVideoDao.onUpgrade).
    private static final int DB_VERSION = 2;

    protected SQLiteDatabase database;

    protected BaseDao() {
        // The global context must already be set. Any failure, including an exception from a
        // subclass hook, is caught and leaves database null, so subclasses must check it before
        // use.
        Context context = GlobalApplicationUtils.getContext();
        try {
            // This runs inside the super constructor, so the subclass's onCreate and onUpgrade are
            // called before the subclass's own fields are initialised and must not rely on them.
            database = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    BaseDao.this.onCreate(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    BaseDao.this.onUpgrade(db, oldVersion, newVersion);
                }
            }.getWritableDatabase();
        } catch (Throwable e) {
            LogUtils.log(e, "open database " + DB_NAME + " failed");
        }
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
