package net.fennora.sytaren.music.data.source.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.fennora.sytaren.common.base.MainApplication;

/**
 * The music module's database: the Ximalaya play history ("history", one row per track) and the
 * favourite changes not yet uploaded ("collection", one row per audio item). status 0 = not uploaded.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "music.db";
    private static final int DB_VERSION = 1;

    /**
     * volatile is needed for the double-checked lock below; without it another thread could see a
     * half-built helper.
     */
    private static volatile DBHelper sInstance;

    public static DBHelper getInstance() {
        if (sInstance == null) {
            synchronized (DBHelper.class) {
                if (sInstance == null) {
                    sInstance = new DBHelper(MainApplication.getInstance());
                }
            }
        }
        return sInstance;
    }

    private DBHelper(Context context) {
        // Application context, so the process-wide helper never holds an activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // status defaults to 0, so a row inserted without one counts as not uploaded.
        db.execSQL("CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "track_id INTEGER, album_id INTEGER, content_type INTEGER, status INTEGER DEFAULT 0, "
                + "played_secs INTEGER, started_at INTEGER, ended_at INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS collection (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "audio_info_id TEXT, track_id TEXT, status INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any DB_VERSION bump drops both tables, losing the history and the favourite changes not
        // yet uploaded.
        db.execSQL("DROP TABLE IF EXISTS history");
        db.execSQL("DROP TABLE IF EXISTS collection");
        onCreate(db);
    }
}
