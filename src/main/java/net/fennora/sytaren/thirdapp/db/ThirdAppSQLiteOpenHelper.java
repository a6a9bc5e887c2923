/*
 * Opens the app-settings SQLite database at schema version 9 as a process-wide singleton, and
 * creates the one AppInfo table or rebuilds it on upgrade. getInstance builds the helper with the
 * application context. The constructor opens a writable database at once, so table creation or
 * upgrade runs during that first call.
 */
package net.fennora.sytaren.thirdapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;

public class ThirdAppSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String tag = "ThirdAppSQLiteOpenHelper";
    /**
     * Raising this number makes onUpgrade drop and recreate the table on existing installs.
     */
    private static final int LATEST_DB_VERSION = 9;
    private static SQLiteOpenHelper instance;

    private ThirdAppSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is ignored and null is passed, so the default cursor factory is
        // used.
        super(context, name, null, version);
        // Opening here runs onCreate or onUpgrade at once, and turns on write-ahead logging so
        // that reads can run alongside a write.
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.enableWriteAheadLogging();
    }

    public static SQLiteOpenHelper getInstance() {
        if (instance == null) {
            synchronized (ThirdAppSQLiteOpenHelper.class) {
                if (instance == null) {
                    instance = new ThirdAppSQLiteOpenHelper(MainApplication.getInstance(),
                            "appinfo.db", null, LATEST_DB_VERSION);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // packageName is UNIQUE, so at most one row exists for each non-null package name.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS net_fennora_sytaren_thirdapp_AppInfo ( _id integer primary key autoincrement, packageName text UNIQUE, is_landscape_srceen integer, is_user_set integer, user_id text, sync_service integer, edit_status integer ) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        L.d(tag, String.format("onUpgrade() version %d -> %d", oldVersion, newVersion));
        // Any real upgrade, for example from 8 to 9, drops the table and recreates it, so every
        // stored row is lost.
        if (newVersion > oldVersion && newVersion != 1) {
            db.execSQL("drop table if exists net_fennora_sytaren_thirdapp_AppInfo");
            onCreate(db);
            L.v(tag, "onUpgrade");
        }
    }

}
