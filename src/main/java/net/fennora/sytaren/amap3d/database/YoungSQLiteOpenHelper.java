/*
 * Owns the SQLite database behind the history, favorite, common_destination, foot_mark and
 * moto_path tables, at schema version 12. getInstance hands out one helper per process. Android
 * calls onCreate for a new database and onUpgrade when the stored version is lower. onCreate
 * builds all five tables from the current create statements. onUpgrade either drops and rebuilds
 * whole tables or adds columns with ALTER TABLE, depending on the old and new versions. Every
 * create helper uses IF NOT EXISTS and every drop helper IF EXISTS, so an upgrade can call them in
 * any order without failing on whether a table is present.
 */
package net.fennora.sytaren.amap3d.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class YoungSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Typed as the base class. It is set once under the class lock in getInstance and never
     * cleared.
     */
    private static SQLiteOpenHelper instance = null;
    private static final String logTag = YoungSQLiteOpenHelper.class.getSimpleName();

    /**
     * The factory parameter is ignored and null is passed, so cursors come from the default
     * factory.
     */
    private YoungSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    /**
     * synchronized makes the null check and the creation one step, so concurrent first callers
     * still share a single helper. Only the application context is kept, so the long-lived
     * instance holds no Activity. Raising the version number passed here is what makes existing
     * installs run onUpgrade.
     */
    public synchronized static SQLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new YoungSQLiteOpenHelper(context.getApplicationContext(), "young.db", null, 12);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A new database gets the newest column sets directly. For example, favorite already has
        // new_name, is_sticky and sticky_time, and no ALTER step in onUpgrade runs for it.
        createHistoryTable(sqLiteDatabase);
        createFavoriteTable(sqLiteDatabase);
        createCommonDestinationTable(sqLiteDatabase);
        createFootMarkTable(sqLiteDatabase);
        createMotoPathTable(sqLiteDatabase);
    }

    /**
     * Steps 3 to 6 run only for an exact old-to-new pair. Blocks 7, 8, 9 and 12 are keyed only on
     * newVersion. Blocks 10 and 11 run for any older database that reaches or passes their
     * version, so a database jumping straight to 12 still gets their columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        L.e(logTag, "onUpgrade oldVersion " + oldVersion + " newVersion " + newVersion);
        // Going from 3 to 4 discards every stored foot mark and leaves the table empty.
        if (oldVersion == 3 && newVersion == 4) {
            dropFootMarkTable(sqLiteDatabase);
            createFootMarkTable(sqLiteDatabase);
        }
        if (oldVersion == 4 && newVersion == 5) {
            dropHistoryTable(sqLiteDatabase);
            createHistoryTable(sqLiteDatabase);

            //User Foot Mark strategy
            String ALTER_FOOT_MARK_TABLE = "ALTER TABLE %s ADD COLUMN %s integer DEFAULT -1";
            // Existing foot_mark rows read -1 for the new strategy column, the same initial value
            // the create statement uses.
            sqLiteDatabase.execSQL(String.format(ALTER_FOOT_MARK_TABLE, "foot_mark", "strategy"));
        }
        // favorite is created without a drop here, so if the table already exists, CREATE IF NOT
        // EXISTS leaves it and its rows untouched.
        if (oldVersion == 5 && newVersion == 6) {
            dropHistoryTable(sqLiteDatabase);
            dropCommonDestinationTable(sqLiteDatabase);
            dropFootMarkTable(sqLiteDatabase);

            createHistoryTable(sqLiteDatabase);
            createCommonDestinationTable(sqLiteDatabase);
            createFootMarkTable(sqLiteDatabase);
            createFavoriteTable(sqLiteDatabase);
        }
        if (newVersion == 7) {
            dropCommonDestinationTable(sqLiteDatabase);
            dropFavoriteTable(sqLiteDatabase);

            createCommonDestinationTable(sqLiteDatabase);
            createFavoriteTable(sqLiteDatabase);
        }
        // All rows in history, common_destination, favorite and foot_mark are lost. The onCreate
        // call also creates moto_path if it is absent.
        if (newVersion == 8) {
            dropHistoryTable(sqLiteDatabase);
            dropCommonDestinationTable(sqLiteDatabase);
            dropFavoriteTable(sqLiteDatabase);
            dropFootMarkTable(sqLiteDatabase);
            onCreate(sqLiteDatabase);
        }
        if (newVersion == 9) {
            dropHistoryTable(sqLiteDatabase);
            createHistoryTable(sqLiteDatabase);
        }
        // Old favorite rows get null for new_name and sticky_time, and 0 for is_sticky, because
        // only is_sticky has a default.
        if (oldVersion < 10 && newVersion >= 10) {
            String ADD_FAVORITE_NEW_NAME = "ALTER  TABLE %s ADD %s text";
            String ADD_IS_STICKY = "ALTER  TABLE %s ADD %s integer DEFAULT 0";
            String ADD_STICKY_TIME = "ALTER  TABLE %s ADD %s long";

            sqLiteDatabase.execSQL(String.format(ADD_FAVORITE_NEW_NAME, "favorite", "new_name"));
            sqLiteDatabase.execSQL(String.format(ADD_IS_STICKY, "favorite", "is_sticky"));
            sqLiteDatabase.execSQL(String.format(ADD_STICKY_TIME, "favorite", "sticky_time"));
        }
        if (oldVersion < 11 && newVersion >= 11) {
            String ADD_COMMON_DESTINATION_SERVICE_ID = "ALTER  TABLE %s ADD %s text";
            sqLiteDatabase.execSQL(String.format(ADD_COMMON_DESTINATION_SERVICE_ID, "common_destination", "service_id"));
        }

        // The ALTER runs only when Config.isMotoOrEasyRide() is true. The SQLException catch
        // handles the case where common_destination already has service_id, for example a 10-to-12
        // upgrade in which the block above has just added it. The moto_path creation below still
        // runs after such a failure.
        if (newVersion == 12) {

            try {
                if (Config.isMotoOrEasyRide()) {
                    String ADD_MOTO_SERVICE_ID = "ALTER  TABLE %s  ADD %s text";
                    sqLiteDatabase.execSQL(String.format(ADD_MOTO_SERVICE_ID, "common_destination", "service_id"));
                }
            } catch (SQLException e) {
                L.e(logTag,"e = " + e);
            }

            createMotoPathTable(sqLiteDatabase);
        }
    }

    /**
     * Each drop helper logs the statement before running it. IF EXISTS turns dropping an absent
     * table into a no-op rather than an error.
     */
    private void dropFootMarkTable(SQLiteDatabase sqLiteDatabase) {
        String DROP_FOOT_MARK_TABLE = "DROP TABLE IF EXISTS %s";
        L.e(logTag, "sql - " + String.format(DROP_FOOT_MARK_TABLE, "foot_mark"));
        sqLiteDatabase.execSQL(String.format(DROP_FOOT_MARK_TABLE, "foot_mark"));
    }

    private void dropHistoryTable(SQLiteDatabase sqLiteDatabase) {
        String DROP_HISTORY_TABLE = "DROP TABLE IF EXISTS %s";
        L.e(logTag, "sql - " + String.format(DROP_HISTORY_TABLE, "history"));
        sqLiteDatabase.execSQL(String.format(DROP_HISTORY_TABLE, "history"));
    }

    private void dropFavoriteTable(SQLiteDatabase sqLiteDatabase) {
        String DROP_FAVORITE_TABLE = "DROP TABLE IF EXISTS %s";
        L.e(logTag, "sql - " + String.format(DROP_FAVORITE_TABLE, "favorite"));
        sqLiteDatabase.execSQL(String.format(DROP_FAVORITE_TABLE, "favorite"));
    }

    private void dropCommonDestinationTable(SQLiteDatabase sqLiteDatabase) {
        String DROP_COMMON_DESTINATION_TABLE = "DROP TABLE IF EXISTS %s";
        L.e(logTag, "sql - " + String.format(DROP_COMMON_DESTINATION_TABLE, "common_destination"));
        sqLiteDatabase.execSQL(String.format(DROP_COMMON_DESTINATION_TABLE, "common_destination"));
    }

    /**
     * IF NOT EXISTS means an existing favorite table keeps its old columns. A change to this
     * column list reaches installed databases only through a matching step in onUpgrade.
     */
    private void createFavoriteTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_FAVORITE_TABLE = "CREATE TABLE IF NOT EXISTS %s(" +
                "_id integer primary key autoincrement, " +
                "id integer, " +
                "uuid text, " +
                "user_id text, " +
                "time long, " +
                "type integer, " +
                "sync_service integer DEFAULT 0, " + // 默认0 没有同步
                "ad_code text, " +
                "edit_status integer, " +
                "district text, " +
                "poi_id text, " +
                "point_latitude text, " +
                "point_longitude text, " +
                "new_name text, " +
                "is_sticky integer DEFAULT 0, " +  // 置顶标识位  默认不置顶
                "sticky_time long, " +
                "name text)";
        L.d(logTag, "sql - " + String.format(CREATE_FAVORITE_TABLE, "favorite"));
        sqLiteDatabase.execSQL(String.format(CREATE_FAVORITE_TABLE, "favorite"));
    }

    private void createHistoryTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS %s(" +
                "_id integer primary key autoincrement, " +
                "uuid text, " +
                "user_id text, " +
                "time long, " +
                "type integer, " +
                "sync_service integer DEFAULT 0, " + // 默认0 没有同步
                "ad_code text, " +
                "district text, " +
                "poi_id text, " +
                "point_latitude text, " +
                "point_longitude text, " +
                "name text)";
        L.d(logTag, "sql - " + String.format(CREATE_HISTORY_TABLE, "history"));
        sqLiteDatabase.execSQL(String.format(CREATE_HISTORY_TABLE, "history"));
    }

    /**
     * Under SQLite type affinity the float columns get REAL affinity and the long columns get
     * NUMERIC affinity, so whole-number timestamps are stored as integers.
     */
    private void createMotoPathTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_MOTO_PATH_TABLE = "CREATE TABLE IF NOT EXISTS %s(" +
                "_id integer primary key autoincrement, " +
                "path_file_name text, " +
                "average_speed float, " + //平均速度
                "range float, " + // 轨迹里程
                "use_time float, " +
                "max_speed float, " + // 轨迹最大速度
                "start_time long, " + // 开始时间
                "end_time long)";   // 结束时间
        L.d(logTag, "sql - " + String.format(CREATE_MOTO_PATH_TABLE, "moto_path"));
        sqLiteDatabase.execSQL(String.format(CREATE_MOTO_PATH_TABLE, "moto_path"));
    }

    /**
     * service_id and strategy are already in this list, so the ALTER steps for service_id matter
     * only for a common_destination table that lacks the column.
     */
    private void createCommonDestinationTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_COMMON_DESTINATION_TABLE = "CREATE TABLE IF NOT EXISTS %s(" +
                "_id integer primary key autoincrement, " +
                "uuid text, " +
                "user_id text, " +
                "time long, " +
                "order_id integer, " +
                "dest_name text, " +
                "dest_address text, " +
                "sync_service integer DEFAULT 0, " + // 默认0 没有同步
                "service_id text, " +
                "key_points text, " +
                "strategy integer DEFAULT -1, " + // 策略 -1为初始值
                "latitude text, " +
                "longitude text)";
        L.d(logTag, "sql - " + String.format(CREATE_COMMON_DESTINATION_TABLE, "common_destination"));
        sqLiteDatabase.execSQL(String.format(CREATE_COMMON_DESTINATION_TABLE, "common_destination"));
    }

    /**
     * strategy is in this list as well as in the 4-to-5 ALTER, so a table rebuilt here already has
     * the column.
     */
    private void createFootMarkTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_FOOT_MARK_TABLE = "CREATE TABLE IF NOT EXISTS %s(" +
                "_id integer primary key autoincrement, " +
                "est_distance float, " + // 估计距离
                "est_toll_cost integer, " + // 过路费
                "est_time float, " + // 估计时间
                "route_type text, " + // 路线类型
                "route_start_location text, " +
                "route_end_location text, " +
                "re_plan_count integer DEFAULT 0, " + // 重新规划次数
                "sync_service integer DEFAULT 0, " + // 默认0 没有同步
                "recording integer DEFAULT 0, " +
                "strategy integer DEFAULT -1, " + // 策略 -1 为初始值
                "uuid text, " +
                "user_id text, " +
                "order_id integer, " +
                "complete_type text, " +
                "navigation_code text, " +
                "origin_name text, " + // 开始地名称
                "destination_name text, " + // 目的地的名称
                "distance float, " + // 实际距离
                "max_speed float, " + // 最大速度
                "navigation_start_time long, " +  // 开始时间
                "navigation_end_time long)";  // 结束时间
        L.d(logTag, "sql - " + String.format(CREATE_FOOT_MARK_TABLE, "foot_mark"));
        sqLiteDatabase.execSQL(String.format(CREATE_FOOT_MARK_TABLE, "foot_mark"));
    }
}
