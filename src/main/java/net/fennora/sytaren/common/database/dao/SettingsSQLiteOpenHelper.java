/*
 * Opens one settings.db SQLite file through a single shared helper instance. It also defines the
 * user_settings table and the column names that SettingsDao reads and writes. onCreate builds the
 * table if it is absent, and onUpgrade acts only when the target version is 3.
 */
package net.fennora.sytaren.common.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.fennora.sytaren.utils.L;

/**
 *  设置数据库  Only one open Connection
 *
 * 支持升级功能
 */
public class SettingsSQLiteOpenHelper extends SQLiteOpenHelper {

    //首次创建时指定一个数据库名，后续再次连接这个数据库时，指定的数据库名会被忽略

    /** table**/
    public static final String TAB_NAME = "user_settings";

    /** coloumn names**/
    public static final String COL_NAME_UUID = "uuid";
    public static final String COL_NAME_USER_ID = "user_id";

    /**
     * Write time in milliseconds, set by SettingsDao.update.
     */
    public static final String COL_NAME_TIME = "time";
    /**
     * Defaults to 0 in the schema.
     */
    public static final String COL_NAME_SYNC_SER = "sync_service";

    /**服务器中的ID**/
    public static final String COL_NAME_SER_ID = "id";

    public static final String COL_NAME_SETTING_NAME = "setting_name";
    public static final String COL_NAME_SETTING_VALUE = "setting_value";

    private static final String TAG = SettingsSQLiteOpenHelper.class.getSimpleName();

    /**
     * Created lazily in getInstance; the Context from the first call is the one used.
     */
    private static SQLiteOpenHelper sharedHelper;

    /**
     * The factory argument is ignored; null is passed to the superclass instead.
     */
    private SettingsSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                     int version) {
        super(context, name, null, version);
    }

    public static synchronized SQLiteOpenHelper getInstance(Context context){
        if(sharedHelper == null){
            sharedHelper =  new SettingsSQLiteOpenHelper(context, SettingsSQLiteOpenHelper.DATABASE_NAME, null,
                    DATABASE_VERSION);
        }
        return sharedHelper;
    }

    public void onCreate(SQLiteDatabase db) {
        // _id is the local key and id holds the server id. setting_name has no UNIQUE constraint,
        // so one row per name depends on SettingsDao.update looking the name up before inserting.
        String createTable = "CREATE TABLE IF NOT EXISTS "+ TAB_NAME+"(_id integer primary key autoincrement, uuid text, user_id text, time long, sync_service integer DEFAULT 0, id integer, setting_name text, setting_value integer)";

        db.execSQL(createTable);
    }

    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only an upgrade to version 3 does anything; any other target leaves the schema
        // unchanged.
        if(newVersion > oldVersion) {

            switch (newVersion) {
                case 3:
                    db.execSQL("drop table if exists settings.db");
                    L.d(TAG, "onUpgrade");
                    break;
            }
        }


    }

    public static final String DATABASE_NAME = "settings.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    public static final int DATABASE_VERSION = 3;


}
