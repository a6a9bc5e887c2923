/*
 * Stores per-package screen settings for third-party apps in one SQLite table, and turns the
 * in-memory app list into sync entities. The write, delete, update and query methods fetch the
 * database from the ThirdAppSQLiteOpenHelper singleton on each call. openDatabase and
 * closeDatabase instead share one reference-counted handle, so each openDatabase call needs a
 * matching closeDatabase. queryAll also deletes the rows of packages that fail a cached existence
 * check. The two sync-list methods never touch the database and read AppInfoManager instead.
 * Failures inside the try blocks are logged through L and swallowed, so callers see an empty list,
 * zero or no change.
 */
package net.fennora.sytaren.thirdapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.httpapi.response.UserAppsEntity;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.thirdapp.present.AppInfoManager;
import net.fennora.sytaren.thirdapp.util.AppCommonUtils;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;

/**
 * DAO for the net_fennora_sytaren_thirdapp_AppInfo table. Reads and writes go through the
 * ThirdAppSQLiteOpenHelper singleton; only openDatabase and closeDatabase use the reference count.
 */
public class ThirdAppDao {

    private final static String tag = "ThirdAppDao";

    /**
     * Created lazily by getInstance under the class lock; the synchronized instance methods all
     * lock on this one object.
     */
    private static ThirdAppDao instance;

    /**
     * Counts handles given out by openDatabase; the database is fetched only when the count goes
     * from 0 to 1, and closed only when closeDatabase brings it back to 0.
     */
    private AtomicInteger refCount = new AtomicInteger();
    /**
     * Shared handle for openDatabase callers; it stays null until the first openDatabase call.
     */
    private SQLiteDatabase database;

    private ThirdAppDao() {
    }

    public static synchronized ThirdAppDao getInstance() {
        if (instance == null) {
            instance = new ThirdAppDao();
        }
        return instance;
    }

    /**
     * Inserts one row for appInfo unless a row with its package name already exists; a null
     * appInfo does nothing.
     */
    public synchronized void add(AppInfo appInfo) {

        if (appInfo == null)
            return;
        try {
            SQLiteDatabase sqLiteDatabase = ThirdAppSQLiteOpenHelper.getInstance().getWritableDatabase();
            if (sqLiteDatabase.isOpen()) {
                String packgeName = appInfo.getPackage_name();
                // The string concatenation turns a null package name into the text "null", so the
                // duplicate query never binds null.
                try (Cursor cursor = sqLiteDatabase.query("net_fennora_sytaren_thirdapp_AppInfo", null, "packageName=?",
                        new String[]{"" + packgeName}, null, null, null)) {
                    if (cursor != null) {
                        // Any matching row means the package is already stored, so the method
                        // returns without changing its saved settings.
                        while (cursor.moveToNext()) {
                            cursor.close();
                            return;
                        }
                    }
                }

                ContentValues values = new ContentValues();
                String userId = appInfo.getUserId();
                int is_landscape_srceen = appInfo.getIs_landscape_srceen();
                int is_user_set = appInfo.getIs_user_set();
                // An empty or null package name or user id is left out of the values, so that
                // column is written as NULL.
                if (!TextUtils.isEmpty(packgeName))
                    values.put("packageName", packgeName);
                if (!TextUtils.isEmpty(userId))
                    values.put("user_id", userId);
                values.put("is_landscape_srceen", is_landscape_srceen);
                values.put("is_user_set", is_user_set);
                // New rows start with sync_service and edit_status at 0, and queryAll returns only
                // rows whose edit_status is 0.
                values.put("sync_service", 0);
                values.put("edit_status", 0);

                try {
                    sqLiteDatabase.insert("net_fennora_sytaren_thirdapp_AppInfo", null, values);
                } catch (Exception e) {
                    // This fallback rewrites only the row with the same package name.
                    sqLiteDatabase.update("net_fennora_sytaren_thirdapp_AppInfo", values, "packageName=?",
                            new String[]{"" + packgeName});
                }
            }
        } catch (Exception e) {
            L.e(tag, e);
        }
    }

    /**
     * Writes the whole list in one transaction, so the rows are committed together. Unlike add, it
     * does not check for an existing row first, does not set sync_service and is not synchronized.
     */
    public void addAll(List<AppInfo> appInfos) {
        SQLiteDatabase db = ThirdAppSQLiteOpenHelper.getInstance().getWritableDatabase();
        if (appInfos == null || appInfos.isEmpty()) {
            return;
        }
        try {
            db.beginTransaction();
            for (AppInfo appInfo1 : appInfos) {
                // If the database closes during the loop, the remaining entries are skipped rather
                // than aborting the transaction.
                if (!db.isOpen())
                    continue;
                ContentValues values = new ContentValues();
                String packgeName = appInfo1.getPackage_name();
                appInfo1.getPosition();
                int screen = appInfo1.getIs_landscape_srceen();
                int is_user_name = appInfo1.getIs_user_set();
                String userId = appInfo1.getUserId();
                if (!TextUtils.isEmpty(packgeName))
                    values.put("packageName", packgeName);
                if (!TextUtils.isEmpty(userId))
                    values.put("user_id", userId);
                values.put("is_landscape_srceen", screen);
                values.put("is_user_set", is_user_name);
                values.put("edit_status", 0);
                // When an insert throws, the code falls back to updating the row with that package
                // name. A failing update is only logged, so the rest of the list is still written.
                try {
                    db.insert("net_fennora_sytaren_thirdapp_AppInfo", null, values);
                } catch (Exception e) {
                    try {
                        db.update("net_fennora_sytaren_thirdapp_AppInfo", values, "packageName=?",
                                new String[]{"" + packgeName});
                    } catch (Exception e1) {
                        L.e(tag, e1);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(tag, e);
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; an exception before
            // that rolls back every row of the batch.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Each call should pair with an earlier openDatabase; only the call that brings the count to 0
     * closes the shared handle.
     */
    public synchronized void closeDatabase() {
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * A null where clause makes the delete remove every row of the table.
     */
    public synchronized void deleteAll() {
        try {
            SQLiteDatabase database = ThirdAppSQLiteOpenHelper.getInstance().getWritableDatabase();
            if (database.isOpen())
                database.delete("net_fennora_sytaren_thirdapp_AppInfo", null, null);
        } catch (Exception e) {
            L.e(tag, e);
        }
    }

    /**
     * Deletes the app's row by its package name through deleteByColumName.
     */
    public void deleteApp(Context context, AppInfo app) {
        String appPkg = app.getPackage_name();
        String colum = "packageName";
        deleteByColumName(context, colum, appPkg);
    }

    /**
     * colum is placed into the SQL text as a column name, while value is bound as an argument. For
     * example, ("packageName", pkg) deletes the rows where packageName equals pkg.
     */
    public void deleteByColumName(Context context, String colum, String value) {
        Accounts.getUserId(context);
        try {
            SQLiteDatabase sqLiteDatabase = ThirdAppSQLiteOpenHelper.getInstance().getWritableDatabase();
            if (sqLiteDatabase.isOpen()) {
                sqLiteDatabase.delete("net_fennora_sytaren_thirdapp_AppInfo", colum + "= ?", new String[]{value});
            }
        } catch (Exception e) {
            L.e(tag, e);
        }
    }

    /**
     * Returns the shared handle, fetching it from the helper only for the first of several
     * overlapping callers; each caller must later call closeDatabase.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (refCount.incrementAndGet() == 1) {
            database = ThirdAppSQLiteOpenHelper.getInstance().getReadableDatabase();
        }
        return database;
    }

    /**
     * Returns the stored apps with edit_status 0 in cursor order. A row whose package fails the
     * cached existence check is deleted instead of returned.
     */
    public synchronized List<AppInfo> queryAll() {
        List<AppInfo> mPlateformLists = new ArrayList<>();
        // 投屏中不要清理缓存
        if (MediaProjectService.getInstance().canUseSystemVirtualDisplay()) {
            return mPlateformLists;
        }
        try {
            SQLiteDatabase sqLiteDatabase = ThirdAppSQLiteOpenHelper.getInstance().getReadableDatabase();
            if (!sqLiteDatabase.isOpen()) {
                return mPlateformLists;
            }

            // The selection becomes "edit_status = ?" with "0" bound to it.
            try (Cursor mCursor = sqLiteDatabase.query("net_fennora_sytaren_thirdapp_AppInfo", new String[]{"*"},
                    String.format("%s = ?", "edit_status"), new String[]{"0"}, null, null, null)) {
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        String packagePosition;
                        String userId;
                        int isLandscape = 0;
                        int isUserSet = 0;
                        AppInfo mBaseDeviceValue = new AppInfo();

                        packagePosition = mCursor.getString(mCursor.getColumnIndex("packageName"));
                        isLandscape = mCursor.getInt(mCursor.getColumnIndex("is_landscape_srceen"));
                        isUserSet = mCursor.getInt(mCursor.getColumnIndex("is_user_set"));
                        userId = mCursor.getString(mCursor.getColumnIndex("user_id"));
                        mBaseDeviceValue.setPackage_name(packagePosition);
                        mBaseDeviceValue.setIs_landscape_srceen(isLandscape);
                        mBaseDeviceValue.setIs_user_set(isUserSet);
                        mBaseDeviceValue.setUserId(userId);

                        // Pruning happens while the cursor is still open, so each missing
                        // package's row is deleted as it is met. A row with a null package name is
                        // skipped but not deleted.
                        if (!AppCommonUtils.isAppExistByCache(mBaseDeviceValue.getPackage_name(), MainApplication.getInstance())) {
                            String pkgName = mBaseDeviceValue.getPackage_name();
                            if (sqLiteDatabase.isOpen() && pkgName != null) {
                                sqLiteDatabase.delete("net_fennora_sytaren_thirdapp_AppInfo", "packageName = ? ", new String[]{pkgName});
                            }
                            continue;
                        }
                        mPlateformLists.add(mBaseDeviceValue);
                    }
                }
            }
        } catch (Exception e) {
            L.e(tag, e);

        }
        return mPlateformLists;
    }


    /**
     * Builds sync entries from AppInfoManager's list rather than the database. It skips null
     * entries and the exact package name "blank", and marks each entry with action 0.
     */
    public synchronized List<UserAppsEntity> queryLoginNoSyncData2() {
        List<UserAppsEntity> lists = new ArrayList<>();
        List<AppInfo> allAppInfos = AppInfoManager.getInstance().getAllAppInfos();
        for (AppInfo appInfo : allAppInfos) {
            if (appInfo != null && !"blank".equals(appInfo.getPackage_name())) {
                UserAppsEntity userAppsEntity = new UserAppsEntity();
                userAppsEntity.setApp_package_name(appInfo.getPackage_name());
                userAppsEntity.setApp_name(appInfo.getName());
                userAppsEntity.setIs_landscape(appInfo.getIs_landscape_srceen());
                userAppsEntity.setPosition(appInfo.getPosition());
                userAppsEntity.setAction(0);
                lists.add(userAppsEntity);
            }
        }
        return lists;
    }

    /**
     * 查询未登录状态下的本地数据 没同步的
     */
    public synchronized List<UserAppsEntity> queryNoLoginWaitSyncData() {
        // Same mapping as queryLoginNoSyncData2 but without setting an action. It skips null
        // package names and "blank" in any letter case.
        ArrayList<UserAppsEntity> mPlateformLists = new ArrayList<>();
        List<AppInfo> allAppInfos = AppInfoManager.getInstance().getAllAppInfos();
        for (AppInfo appInfo : allAppInfos) {
            if (appInfo.getPackage_name() != null && !appInfo.getPackage_name().equalsIgnoreCase("blank")) {
                UserAppsEntity userAppsEntity = new UserAppsEntity();
                userAppsEntity.setApp_name(appInfo.getName());
                userAppsEntity.setApp_package_name(appInfo.getPackage_name());
                userAppsEntity.setIs_landscape(appInfo.getIs_landscape_srceen());
                userAppsEntity.setPosition(appInfo.getPosition());
                mPlateformLists.add(userAppsEntity);
            }

        }
        return mPlateformLists;
    }

    /**
     * Sets column key to value and resets sync_service to 0 on every row where conName equals
     * collum. key and conName go into the SQL as column names, so they must name columns of the
     * table.
     */
    public synchronized void updateByColumName(String key, int value, String conName, String collum) {

        try {
            SQLiteDatabase sqLiteDatabase = ThirdAppSQLiteOpenHelper.getInstance().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(key, value);
            values.put("sync_service", 0);
            sqLiteDatabase.update("net_fennora_sytaren_thirdapp_AppInfo", values,
                    conName + "= ?", new String[]{collum});
        } catch (Exception e) {
            L.e(tag, e);
        }
    }

    /**
     * Deletes all listed packages in one statement and returns the number of rows removed. It
     * returns 0 for a null or empty list, when no entry has a package name, or when the database
     * is closed.
     */
    public int deleteAll(List<AppInfo> appInfos) {
        int result = 0;
        if (appInfos == null || appInfos.size() <= 0) {
            return result;
        }
        StringBuilder builder = new StringBuilder();
        List<String> whereArgs = new ArrayList<>();
        int index = 0;
        for (AppInfo info : appInfos) {
            String name = info.getPackage_name();
            if (name == null || name.length() <= 0) {
                continue;
            }
            // index counts only the names kept, so no leading "or" appears. For example, names
            // "a", "" and "b" give "packageName = ? or packageName = ?" with the arguments [a, b].
            if (index != 0) {
                builder.append(" or ");
            }
            builder.append("packageName = ?");
            whereArgs.add(name);
            index++;
        }
        String whereCause = builder.toString();
        if (whereCause.length() <= 0) {
            return result;
        }
        SQLiteDatabase db = ThirdAppSQLiteOpenHelper.getInstance().getWritableDatabase();
        if (!db.isOpen()) {
            return 0;
        }
        try {
            db.beginTransaction();
            // On failure the exception is logged and result stays 0.
            result = db.delete("net_fennora_sytaren_thirdapp_AppInfo", whereCause, whereArgs.toArray(new String[0]));
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            L.e(tag, ex);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        return result;
    }
}
