/*
 * Stores navigation trip records in the foot_mark SQLite table, keyed by navigation code and owned
 * either by the logged-in user id or, when no user id is present, by a device uuid. A trip row is
 * inserted with sync_service 0 when a route is planned, updated as the vehicle moves and when
 * navigation finishes, and then either read back for upload or marked synced with 1; rows imported
 * from the server arrive already at 1. The shared navigationCode field names the trip in progress,
 * and the two list queries skip that row so an unfinished trip is not reported. Both list queries
 * also delete rows too short or incomplete to count, inside the same transaction that reads them.
 */
package net.fennora.sytaren.amap3d.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.amap3d.database.YoungSQLiteOpenHelper;
import net.fennora.sytaren.amap3d.database.model.FootMarkModel;
import net.fennora.sytaren.amap3d.database.model.FootMarkResult;
import net.fennora.sytaren.common.httpapi.response.FootMarkResponse;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MyUuid;

/**
 * Singleton reached through get(); the synchronized methods all lock this one instance's monitor,
 * so they do not interleave with each other.
 */
public class UserFootMarkDao {
    private static UserFootMarkDao instance;

    private UserFootMarkDao() {
    }

    /**
     * Lazily creates the instance with a check, a lock on the class and a second check, so two
     * threads racing on the first call end up sharing one object.
     */
    public static UserFootMarkDao get() {
        if (null == instance) {
            synchronized (UserFootMarkDao.class) {
                if (null == instance) {
                    instance = new UserFootMarkDao();
                }
            }
        }
        return instance;
    }

    /**
     * Navigation code of the trip currently being planned or driven; set by addRoutePlanInfo and
     * reset to empty by clearOnNavigationCode and queryItem. While non-empty, getNoSyncServiceData
     * and queryAllFromFootMark leave out the row with this code; empty means no row is excluded.
     */
    private String navigationCode = "";

    /**
     * Imports trip history from the server as already-synced rows inside one transaction, so a
     * failure part way rolls back every insert of the batch. A null or empty list does nothing.
     * The database is opened before the try block, so an exception from opening it reaches the
     * caller instead of being caught.
     */
    public synchronized void addFromService(Context context, List<FootMarkResponse.NaviHistory> data) throws IllegalStateException {
        if (data == null || data.isEmpty()) {
            return;
        }
        String userId = Accounts.getUserId(context);
        SQLiteDatabase db = YoungSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        try {
            if (db.isOpen()) {
                db.beginTransaction();
                // One ContentValues is reused for every row: the owner column is set once here,
                // and each insert below puts the same set of trip keys, so values from an earlier
                // trip are overwritten rather than carried into a later one.
                ContentValues values = new ContentValues();
                if (TextUtils.isEmpty(userId)) {
                    values.put("uuid", MyUuid.getUuid(context));
                } else {
                    values.put("user_id", userId);
                }
                for (FootMarkResponse.NaviHistory history : data) {
                    String navi_code = history.getNavi_code();
                    // A trip already stored under this navigation code, whoever owns it, is
                    // skipped, so repeating an import does not duplicate rows.
                    try (Cursor cursor = db.query("foot_mark", new String[]{"*"}, String.format("%s = ?", "navigation_code"), new String[]{navi_code}, null, null, null)) {
                        if (cursor.moveToNext()) {
                            continue;
                        }
                        values.put("navigation_code", navi_code);
                        String origin_name = history.getOrigin_name();
                        String destination_name = history.getDestination_name();
                        values.put("origin_name", origin_name);
                        values.put("destination_name", destination_name);
                        float distance = history.getDistance();
                        float max_sph = history.getMax_sph();
                        values.put("distance", distance);
                        values.put("max_speed", max_sph);
                        long start_time = history.getStart_time();
                        long spend_time = history.getSpend_time();
                        // The server sends a start time and a duration while the table keeps an
                        // end time; for example start 1000 with spend 300 is stored as end 1300.
                        long end_time = start_time + spend_time;
                        values.put("navigation_start_time", start_time);
                        values.put("navigation_end_time", end_time);
                        values.put("sync_service", 1);
                        db.insert("foot_mark", null, values);
                    }
                }
                // Marked successful only after every insert ran; if an exception is caught first,
                // endTransaction in the finally block rolls the whole batch back.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            L.e("UserFootMarkDao", e);
        } finally {
            // inTransaction covers the case where the database was not open and no transaction was
            // begun, so endTransaction is only called when one exists.
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * Inserts the planned route as a new unsynced row (sync_service 0) and remembers its code in
     * navigationCode so the list queries hide it until queryItem or clearOnNavigationCode releases
     * it. The field is set before the insert, so it stays set even if the insert fails.
     */
    public synchronized void addRoutePlanInfo(Context context, FootMarkModel entity) {
        navigationCode = entity.getNavigation_code();
        String userId = Accounts.getUserId(context);
        try {
            SQLiteDatabase db = YoungSQLiteOpenHelper.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("navigation_code", entity.getNavigation_code());
                values.put("est_distance", entity.getEst_distance());
                values.put("est_toll_cost", entity.getEst_toll_cost());
                values.put("est_time", entity.getEst_time());
                values.put("route_type", entity.getRoute_type());
                values.put("sync_service", 0);
                values.put("order_id", entity.getOrder_id());
                values.put("navigation_start_time", entity.getNavigation_start_time());
                // Owner is the user id when logged in, otherwise the device uuid; the read queries
                // pick their column by the same rule, so a row written here is found by the
                // matching branch there.
                if (TextUtils.isEmpty(userId)) {
                    values.put("uuid", MyUuid.getUuid(context));
                } else {
                    values.put("user_id", userId);
                }
                // A null or empty origin name is replaced with a fixed placeholder road name, so
                // planned rows always carry some origin text.
                values.put("origin_name", TextUtils.isEmpty(entity.getOrigin_name()) ? "无名道路" : entity.getOrigin_name());
                db.insert("foot_mark", null, values);
            }
        } catch (Exception e) {
            L.e("UserFootMarkDao", e);
        }
    }

    /**
     * Releases the in-progress trip so the list queries include its row again.
     */
    public void clearOnNavigationCode() {
        navigationCode = "";
    }

    /**
     * Wraps one code in a list and goes through the list form of delete, which also handles the
     * database errors.
     */
    public void delete(Context context, String navigationCode) {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(navigationCode);
        delete(context, strings);
    }

    /**
     * Applies the server's answer to an upload: codes it rejected are deleted, codes it accepted
     * are marked synced (sync_service 1). A null answer does nothing, and a null or empty valid
     * list stops after the deletions.
     */
    public synchronized void disposeFootMarkResponse(Context context, FootMarkResponse.Reupload reupload) {
        if (reupload == null) {
            return;
        }
        delete(context, reupload.getInvalid());
        List<String> valid = reupload.getValid();
        if (valid == null || valid.isEmpty()) {
            return;
        }

        SQLiteDatabase db;
        try {
            db = YoungSQLiteOpenHelper.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("sync_service", 1);
                // Each code is updated by its own statement without a transaction, so an exception
                // midway leaves earlier codes marked and later ones still unsynced.
                for (String navigationCode : valid) {
                    db.update("foot_mark", values, String.format("%s = ?", "navigation_code"), new String[]{navigationCode});
                }
            }
        } catch (Exception e) {
            L.e("UserFootMarkDao", e);
        }

    }

    /**
     * Returns this owner's unsynced rows, newest start time first, for upload, leaving out the
     * in-progress trip. Invalid rows are deleted in the same transaction; when an exception is
     * caught the transaction is not marked successful, so those deletions are rolled back, yet the
     * models read so far are still returned.
     */
    public synchronized List<FootMarkModel> getNoSyncServiceData(Context context) {
        List<String> invalidList = new ArrayList<>();
        List<FootMarkModel> result = new ArrayList<>(10);
        String userId = Accounts.getUserId(context);
        SQLiteDatabase db = YoungSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        try {
            if (db.isOpen()) {
                db.beginTransaction();
                String column;
                // Without a user id the uuid takes its place both as the column and as the query
                // argument, so userId holds whichever owner key applies from here on.
                if (TextUtils.isEmpty(userId)) {
                    userId = MyUuid.getUuid(context);
                    column = "uuid";
                } else {
                    column = "user_id";
                }

                String selection = String.format("%s = ? AND %s = ?", column, "sync_service");
                try (Cursor c = db.query("foot_mark", new String[]{"*"},
                        selection, new String[]{userId, Integer.toString(0)},
                        null, null, "navigation_start_time DESC", null)) {
                    while (c.moveToNext()) {
                        String navigationCode = c.getString(c.getColumnIndex("navigation_code"));
                        // Rows skipped here are neither returned nor deleted, so the trip in
                        // progress survives even while it is still too short to pass the check
                        // below.
                        if (!TextUtils.isEmpty(this.navigationCode) && this.navigationCode.equals(navigationCode)) {
                            continue;
                        }
                        float estDistance = c.getFloat(c.getColumnIndex("est_distance"));
                        int estTollCost = c.getInt(c.getColumnIndex("est_toll_cost"));
                        float estTime = c.getFloat(c.getColumnIndex("est_time"));
                        String routeType = c.getString(c.getColumnIndex("route_type"));
                        int re_plan_count = c.getInt(c.getColumnIndex("re_plan_count"));
                        int strategy = c.getInt(c.getColumnIndex("strategy"));
                        String uuid = c.getString(c.getColumnIndex("uuid"));
                        String user_id = c.getString(c.getColumnIndex("user_id"));
                        String origin_name = c.getString(c.getColumnIndex("origin_name"));
                        String destination_name = c.getString(c.getColumnIndex("destination_name"));
                        String complete_type = c.getString(c.getColumnIndex("complete_type"));
                        float distance = c.getFloat(c.getColumnIndex("distance"));
                        float max_speed = c.getFloat(c.getColumnIndex("max_speed"));
                        long navigation_start_time = c.getLong(c.getColumnIndex("navigation_start_time"));
                        long navigation_end_time = c.getLong(c.getColumnIndex("navigation_end_time"));
                        // A row is invalid when it lacks an end time or a max speed or covers
                        // under 500 in distance; for example distance 499.9 is collected for
                        // deletion while 500 is kept.
                        if (distance == 0 || max_speed == 0 || navigation_end_time == 0 || distance < 500) {
                            invalidList.add(navigationCode);
                            continue;
                        }
                        FootMarkModel model = new FootMarkModel();
                        model.setEst_distance(estDistance);
                        model.setEst_toll_cost(estTollCost);
                        model.setEst_time(estTime);
                        model.setRoute_type(routeType);
                        model.setRe_plan_count(re_plan_count);
                        model.setStrategy(strategy);
                        model.setUuid(uuid);
                        model.setUser_id(user_id);
                        model.setNavigation_code(navigationCode);
                        model.setOrigin_name(origin_name);
                        model.setDestination_name(destination_name);
                        model.setDistance(distance);
                        model.setMax_speed(max_speed);
                        // An empty completion type is reported as "unexpected", which covers rows
                        // whose completion type was never written by queryItem.
                        model.setComplete_type(TextUtils.isEmpty(complete_type) ? "unexpected" : complete_type);
                        model.setNavigation_start_time(navigation_start_time);
                        model.setNavigation_end_time(navigation_end_time);
                        result.add(model);
                    }
                }
                // Deletions run after the cursor has been closed by the try-with-resources block,
                // still inside the same transaction as the read.
                if (!invalidList.isEmpty()) {
                    for (String code : invalidList) {
                        db.delete("foot_mark", String.format("%s = ?", "navigation_code"), new String[]{code});
                    }
                }
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            L.e("UserFootMarkDao", e);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * 用户登录成功
     *
     * @param context context
     */
    public void onLoginSuccess(Context context) {
        // Login wipes every row in the table for all owners, not only the previous owner's rows.
        clearFootMarks(context);
    }

    /**
     * 用户退出登录
     *
     * @param context context
     */
    public void loginOut(Context context) {
        // Logout wipes the whole table in the same way as login.
        clearFootMarks(context);
    }

    /**
     * Deletes all rows with no owner filter; exceptions are caught and passed to L.e, so callers
     * get no sign of failure.
     */
    private synchronized void clearFootMarks(Context context) {
        try {
            SQLiteDatabase db = YoungSQLiteOpenHelper.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                db.delete("foot_mark", null, null);
            }
        } catch (Exception e) {
            L.e("UserFootMarkDao", e);
        }
    }

    /**
     * 导航完成
     *
     * @param context             context
     * @param navigationCode      导航码
     * @param originName          起始名称 可为null
     * @param destinationLocation 结束名称 可为null
     */
    public synchronized void onNavigationCompleteSuccess(Context context, String navigationCode, String originName, String destinationLocation) {
        // Marks the trip synced and writes whichever of the two names is non-empty; an empty or
        // null name leaves the stored one unchanged. If no row has this code, the update changes
        // nothing.
        try {
            SQLiteDatabase db = YoungSQLiteOpenHelper.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("sync_service", 1);
                if (!TextUtils.isEmpty(originName)) {
                    values.put("origin_name", originName);
                }
                if (!TextUtils.isEmpty(destinationLocation)) {
                    values.put("destination_name", destinationLocation);
                }
                db.update("foot_mark", values, String.format("%s = ?", "navigation_code"), new String[]{navigationCode});
            }
        } catch (Exception e) {
            L.e("UserFootMarkDao", e);
        }
    }


    /**
     * Counts every row owned by the current user or device, synced or not and valid or not,
     * returning 0 when the database is closed or the query throws.
     */
    public int queryNativeCount(Context context) {
        int count = 0;
        String userId = Accounts.getUserId(context);
        try {

            SQLiteDatabase db = YoungSQLiteOpenHelper.getInstance(context).getReadableDatabase();
            if (db.isOpen()) {
                String column;
                if (TextUtils.isEmpty(userId)) {
                    column = "uuid";
                    userId = MyUuid.getUuid(context);
                } else {
                    column = "user_id";
                }
                // The owner column is joined into the SQL text, but it is one of the two fixed
                // names chosen above; the owner value itself is bound as an argument.
                try (Cursor cursor = db.rawQuery(String.format("select count(*) from %s where " + column + " = ?", "foot_mark"), new String[]{userId})) {
                    if (cursor.moveToNext()) {
                        count = cursor.getInt(0);
                    }
                }
            }
        } catch (Exception e) {
            L.e("UserFootMarkDao", e);
        }
        return count;
    }


    /**
     * Records progress while driving: max speed and end time overwrite the stored values, and the
     * destination name is written only when the model carries a non-empty one.
     */
    public synchronized void updateOnLocationMove(Context context, FootMarkModel footMarkModel) {
        try {
            SQLiteDatabase db = YoungSQLiteOpenHelper.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("max_speed", footMarkModel.getMax_speed());
                values.put("navigation_end_time", footMarkModel.getNavigation_end_time());
                String _destinate_name = footMarkModel.getDestination_name();
                if (!TextUtils.isEmpty(_destinate_name)) {
                    values.put("destination_name", _destinate_name);
                }
                db.update("foot_mark", values, String.format("%s = ?", "navigation_code"), new String[]{footMarkModel.getNavigation_code()});
            }
        } catch (Exception e) {
            L.e("UserFootMarkDao", e);
        }
    }

    /**
     * 更新该条路线的完成类型、重新规划次数和距离，并返回该条记录
     *
     * @param navigationCode 导航码
     * @param reason         完成类型
     */
    public FootMarkModel queryItem(Context context, String reason, int re_plan_count, float navigationDistance, String navigationCode) {
        // Finishes a trip: records completion type, re-plan count and driven distance, then reads
        // the updated row back within one transaction. It also clears navigationCode, so the list
        // queries include this trip again. A logged-in user takes ownership of the row, since
        // user_id is set and uuid blanked, which moves a trip begun without login to the account.
        // Returns null when no row matches or an exception is caught.
        FootMarkModel footMarkModel = null;
        this.navigationCode = "";
        SQLiteDatabase db = YoungSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        String userId = Accounts.getUserId(context);
        try {
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("complete_type", reason);
                values.put("re_plan_count", re_plan_count);
                values.put("distance", navigationDistance);
                if (!TextUtils.isEmpty(userId)) {
                    values.put("user_id", userId);
                    values.put("uuid", "");
                }
                db.update("foot_mark", values, String.format("%s = ?", "navigation_code"), new String[]{navigationCode});
                //查询记录并返回
                try (Cursor c = db.query("foot_mark", new String[]{"*"}, String.format("%s = ?", "navigation_code"), new String[]{navigationCode}, null, null, null, null)) {
                    if (c.moveToNext()) {
                        float estDistance = c.getFloat(c.getColumnIndex("est_distance"));
                        int estTollCost = c.getInt(c.getColumnIndex("est_toll_cost"));
                        float estTime = c.getFloat(c.getColumnIndex("est_time"));
                        String routeType = c.getString(c.getColumnIndex("route_type"));
                        int strategy = c.getInt(c.getColumnIndex("strategy"));
                        String uuid = c.getString(c.getColumnIndex("uuid"));
                        String user_id = c.getString(c.getColumnIndex("user_id"));
                        String navigationCodeCursor = c.getString(c.getColumnIndex("navigation_code"));
                        String origin_name = c.getString(c.getColumnIndex("origin_name"));
                        String destination_name = c.getString(c.getColumnIndex("destination_name"));
                        float distance = c.getFloat(c.getColumnIndex("distance"));
                        int re_plan_countCursor = c.getInt(c.getColumnIndex("re_plan_count"));
                        String complete_type = c.getString(c.getColumnIndex("complete_type"));
                        float max_speed = c.getFloat(c.getColumnIndex("max_speed"));
                        long navigation_start_time = c.getLong(c.getColumnIndex("navigation_start_time"));
                        long navigation_end_time = c.getLong(c.getColumnIndex("navigation_end_time"));
                        footMarkModel = new FootMarkModel();
                        footMarkModel.setEst_distance(estDistance);
                        footMarkModel.setEst_toll_cost(estTollCost);
                        footMarkModel.setEst_time(estTime);
                        footMarkModel.setRoute_type(routeType);
                        footMarkModel.setRe_plan_count(re_plan_countCursor);
                        footMarkModel.setStrategy(strategy);
                        footMarkModel.setUuid(uuid);
                        footMarkModel.setUser_id(user_id);
                        footMarkModel.setNavigation_code(navigationCodeCursor);
                        footMarkModel.setOrigin_name(origin_name);
                        footMarkModel.setDestination_name(destination_name);
                        footMarkModel.setDistance(distance);
                        footMarkModel.setMax_speed(max_speed);
                        footMarkModel.setComplete_type(complete_type);
                        footMarkModel.setNavigation_start_time(navigation_start_time);
                        footMarkModel.setNavigation_end_time(navigation_end_time);
                    }
                }
                db.setTransactionSuccessful();
            }

        } catch (Exception e) {
            L.e("UserFootMarkDao", e);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        return footMarkModel;
    }

    /**
     * Builds the history view for the current owner: valid rows newest first plus their summed
     * distance, leaving out the in-progress trip. Invalid rows are deleted in the same
     * transaction, as in getNoSyncServiceData. Distance and list are set on the result only once
     * the whole cursor was read, so after a caught exception mid-read the result is returned
     * without them.
     */
    public synchronized FootMarkResult queryAllFromFootMark(Context context) {
        SQLiteDatabase db;
        FootMarkResult footMarkResult = new FootMarkResult();
        ArrayList<FootMarkModel> footMarks = new ArrayList<>();
        List<String> invalidList = new ArrayList<>();
        db = YoungSQLiteOpenHelper.getInstance(context).getWritableDatabase();
        String userId = Accounts.getUserId(context);
        try {
            if (db.isOpen()) {
                db.beginTransaction();
                String column;
                if (TextUtils.isEmpty(userId)) {
                    column = "uuid";
                    userId = MyUuid.getUuid(context);

                } else {
                    column = "user_id";
                }
                try (Cursor c = db.query("foot_mark", new String[]{"*"}, String.format("%s = ?", column), new String[]{userId}, null, null, "navigation_start_time DESC", null)) {
                    // Worked truncation: distances 600.7 then 700.6 give totals 600 and then 1300,
                    // so the sum can fall short of the float total by less than one per row.
                    int distance_total = 0;
                    while (c.moveToNext()) {
                        String navigationCode = c.getString(c.getColumnIndex("navigation_code"));
                        if (!TextUtils.isEmpty(this.navigationCode) && this.navigationCode.equals(navigationCode)) {
                            continue;
                        }
                        String uuid = c.getString(c.getColumnIndex("uuid"));
                        String user_id = c.getString(c.getColumnIndex("user_id"));
                        String origin_name = c.getString(c.getColumnIndex("origin_name"));
                        String destination_name = c.getString(c.getColumnIndex("destination_name"));
                        float distance = c.getFloat(c.getColumnIndex("distance"));
                        float max_speed = c.getFloat(c.getColumnIndex("max_speed"));
                        long navigation_start_time = c.getLong(c.getColumnIndex("navigation_start_time"));
                        long navigation_end_time = c.getLong(c.getColumnIndex("navigation_end_time"));
                        // Same validity rule as the upload query, so both views drop and delete
                        // the same rows.
                        if (distance == 0 || max_speed == 0 || navigation_end_time == 0 || distance < 500) {
                            invalidList.add(navigationCode);
                            continue;
                        }
                        FootMarkModel model = new FootMarkModel();
                        model.setUuid(uuid);
                        model.setUser_id(user_id);
                        model.setNavigation_code(navigationCode);
                        model.setOrigin_name(origin_name);
                        model.setDestination_name(destination_name);
                        model.setDistance(distance);
                        model.setMax_speed(max_speed);
                        model.setNavigation_start_time(navigation_start_time);
                        model.setNavigation_end_time(navigation_end_time);

                        footMarks.add(model);
                        // truncated to int after each addition
                        distance_total += distance;
                    }
                    footMarkResult.setDistance(distance_total);
                    footMarkResult.setNativeData(footMarks);
                }
                if (!invalidList.isEmpty()) {
                    for (String code : invalidList) {
                        db.delete("foot_mark", String.format("%s = ?", "navigation_code"), new String[]{code});
                    }
                }
                db.setTransactionSuccessful();

            }
        } catch (Exception e) {
            L.e("UserFootMarkDao", e);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        return footMarkResult;
    }

    /**
     * Deletes each code with its own statement and no transaction; a null or empty list returns at
     * once, and a code with no matching row deletes nothing.
     */
    public void delete(Context context, List<String> navigationCodes) {
        if (navigationCodes == null || navigationCodes.isEmpty()) {
            return;
        }
        try {
            SQLiteDatabase db = YoungSQLiteOpenHelper.getInstance(context).getWritableDatabase();
            if (db.isOpen()) {
                for (String navigationCode : navigationCodes) {
                    db.delete("foot_mark", String.format("%s = ?", "navigation_code"), new String[]{navigationCode});
                }
            }
        } catch (Exception e) {
            L.e("UserFootMarkDao", e);
        }
    }

}
