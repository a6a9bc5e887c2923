/*
 * Keeps a search history in the SQLite table "history" through one shared DAO instance, with rows
 * told apart by their type column. Each add method looks for a matching row and either refreshes
 * only its time or inserts a new row, so a repeated search rises to the top instead of being
 * stored twice. Reads sort by time, newest first: queryAll returns every row, and query returns
 * one page with row ids. Deletes find their rows with the same name/district/type match. Every
 * failure is logged and swallowed, so callers see an empty list or no change.
 */
package net.fennora.sytaren.navi.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.amap3d.database.YoungSQLiteOpenHelper;
import net.fennora.sytaren.common.database.dao.base.BaseDao;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.utils.L;

public class UserHistoryDao extends BaseDao<SearchAddress, Object> implements DaoField {
    /**
     * Set lazily by get(); the private constructor keeps other code from making a second instance.
     */
    private static UserHistoryDao instance;

    private UserHistoryDao() {
    }

    @Override
    protected String getTableName() {
        // The methods below also spell "history" directly, so a rename must change both places.
        return "history";
    }

    @Override
    protected SQLiteDatabase getReadableDatabase(Context context) {
        // Both handles come from the helper's shared instance, so every method here works on the
        // same database.
        return YoungSQLiteOpenHelper.getInstance(context).getReadableDatabase();
    }

    @Override
    protected SQLiteDatabase getWritableDatabase(Context context) {
        return YoungSQLiteOpenHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static UserHistoryDao get() {
        if (instance == null) {
            synchronized (UserHistoryDao.class) {
                if (instance == null) {
                    instance = new UserHistoryDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns -1 on every path, so success shows only as a new or refreshed row.
     */
    public int addHistory(Context context, SearchAddress address) {
        L.d(BaseDao.TAG, "addHistory : " + address);
        int code = -1;
        String name = address.getName();
        String district = address.getDistrict();
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            // A closed database is left untouched and the method returns at once.
            if (!db.isOpen()) {
                return code;
            }
            // The match uses name and type, and adds district only when the district is non-empty;
            // for example, name "Cafe" with an empty district and type 0 matches any type-0 "Cafe"
            // row, whatever its district.
            try (Cursor cursor = queryByName(db, address, name)) {
                ContentValues cValues = new ContentValues();
                // The time is set before the branch so that both the update and the insert stamp
                // the current time; an update writes nothing else.
                cValues.put("time", System.currentTimeMillis());
                // Only the first matching row is refreshed; any other duplicates keep their old
                // time.
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    db.update("history", cValues, String.format("%s = ?", "_id"), new String[]{Integer.toString(id)});
                } else {
                    cValues.put("name", name);
                    cValues.put("type", address.getType());
                    int type = address.getType();
                    // Only types 0 and 2 store coordinates, district, ad_code and poi_id; any
                    // other type stores just name, type and time.
                    if (type == 0 || type == 2) {
                        cValues.put("point_latitude", address.getPoint_latitude());
                        cValues.put("point_longitude", address.getPoint_longitude());
                        // An empty district is left unset rather than written as "".
                        if (!TextUtils.isEmpty(district)) {
                            cValues.put("district", district);
                        }
                        cValues.put("ad_code", address.getAd_code());
                        cValues.put("poi_id", address.getPoi_id());
                    }
                    db.insert("history", null, cValues);
                }
            }
        } catch (Exception e) {
            L.e(BaseDao.TAG, e);
        }
        return code;
    }

    /**
     * Stores a speech item as a type-2 row, with the title as name and the location as district;
     * unlike addHistory, the district is always part of the match.
     */
    public void addByPoi(Context context, NaviSpeechItem item) {
        L.ps(BaseDao.TAG, "addByPoi: " + item);
        String poiName = item.getTitle();
        String poiDes = item.getLocation();
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            if (!db.isOpen()) {
                return;
            }
            // A null title or location makes binding the query arguments throw; the catch below
            // logs it and nothing is stored.
            try (Cursor cursor = db.query("history", new String[]{"*"},
                    String.format("%s = ? AND %s = ? AND %s = ?", "name", "district", "type"),
                    new String[]{poiName, poiDes, Integer.toString(2)}, null, null, null, null)) {
                ContentValues cValues = new ContentValues();
                cValues.put("time", System.currentTimeMillis());
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    db.update("history", cValues, String.format("%s = ?", "_id"), new String[]{Integer.toString(id)});
                } else {
                    cValues.put("type", 2);
                    cValues.put("ad_code", item.getAdCode());
                    cValues.put("district", poiDes);
                    cValues.put("poi_id", item.getPoiId());
                    cValues.put("point_latitude", item.getLat());
                    cValues.put("point_longitude", item.getLng());
                    cValues.put("name", poiName);
                    db.insert("history", null, cValues);
                }
            }
        } catch (Exception e) {
            L.e(BaseDao.TAG, e);
        }
    }

    /**
     * 附近搜索历史记录保存
     *
     * @param context 上下文
     * @param name    名称
     */
    public void addByNearby(Context context, String name) {
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            if (!db.isOpen()) {
                return;
            }
            // Type 1 rows match on name alone within the type, and an insert stores only name,
            // type and time.
            try (Cursor cursor = db.query("history", new String[]{"*"},
                    String.format("%s = ? AND %s = ?", "name", "type"),
                    new String[]{name, Integer.toString(1)}, null, null, null, null)) {
                ContentValues cValues = new ContentValues();
                cValues.put("time", System.currentTimeMillis());
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    db.update("history", cValues, String.format("%s = ?", "_id"), new String[]{Integer.toString(id)});
                } else {
                    cValues.put("type", 1);
                    cValues.put("name", name);
                    db.insert("history", null, cValues);
                }
            }
        } catch (Exception e) {
            L.e(BaseDao.TAG, e);
        }
    }

    @Override
    public List<SearchAddress> queryAll(Context context) {
        List<SearchAddress> addressList = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            if (!db.isOpen()) {
                return addressList;
            }
            // Rows come back newest first, and _id is not read, so these results carry no row id,
            // unlike those from query().
            try (Cursor cursor = db.query("history", new String[]{"*"}, null, null, null, null, "time DESC", null)) {
                while (cursor.moveToNext()) {
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String ad_code = cursor.getString(cursor.getColumnIndex("ad_code"));
                    String district = cursor.getString(cursor.getColumnIndex("district"));
                    String poi_id = cursor.getString(cursor.getColumnIndex("poi_id"));
                    // Coordinates are read as strings; rows that never stored them, such as type 1
                    // rows, give null here.
                    String point_latitude = cursor.getString(cursor.getColumnIndex("point_latitude"));
                    String point_longitude = cursor.getString(cursor.getColumnIndex("point_longitude"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    SearchAddress address = new SearchAddress();
                    address.setTime(time);
                    address.setType(type);
                    address.setAd_code(ad_code);
                    address.setDistrict(district);
                    address.setPoi_id(poi_id);
                    address.setPoint_latitude(point_latitude);
                    address.setPoint_longitude(point_longitude);
                    address.setName(name);
                    addressList.add(address);
                }
            }
        } catch (Exception e) {
            L.e(BaseDao.TAG, e);
        }
        return addressList;
    }

    public List<SearchAddress> query(Context context, int count, int offset) {
        List<SearchAddress> addressList = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            if (!db.isOpen()) {
                return addressList;
            }
            // Count and offset are formatted into the SQL, and a negative offset is clamped to 0;
            // count 20 with offset 40 returns the 41st to 60th newest rows. SQLite treats a
            // negative LIMIT as no limit.
            try (Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s ORDER BY %s DESC LIMIT %s OFFSET %s",
                    "history", "time", count, offset < 0 ? 0 : offset), null)) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String ad_code = cursor.getString(cursor.getColumnIndex("ad_code"));
                    String district = cursor.getString(cursor.getColumnIndex("district"));
                    String poi_id = cursor.getString(cursor.getColumnIndex("poi_id"));
                    String point_latitude = cursor.getString(cursor.getColumnIndex("point_latitude"));
                    String point_longitude = cursor.getString(cursor.getColumnIndex("point_longitude"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    SearchAddress address = new SearchAddress();
                    // Only this query fills _id, so results that need a row id must come from
                    // here.
                    address.set_id(id);
                    address.setTime(time);
                    address.setType(type);
                    address.setAd_code(ad_code);
                    address.setDistrict(district);
                    address.setPoi_id(poi_id);
                    address.setPoint_latitude(point_latitude);
                    address.setPoint_longitude(point_longitude);
                    address.setName(name);
                    addressList.add(address);
                }
            }
        } catch (Exception e) {
            L.e(BaseDao.TAG, e);
        }
        return addressList;
    }

    /**
     * Removes at most one row: the first one that queryByAddress matches, deleted by its _id.
     */
    public void delete(Context context, SearchAddress address) {
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            if (!db.isOpen()) {
                return;
            }
            ContentValues cValues = new ContentValues();
            cValues.put("time", System.currentTimeMillis());
            try (Cursor cursor = queryByAddress(db, address)) {
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    db.delete("history", String.format("%s = ?", "_id"), new String[]{Integer.toString(id)});
                }
            }
        } catch (Exception e) {
            L.e(BaseDao.TAG, e);
        }
    }

    /**
     * Each address is looked up and deleted on its own, with no transaction. An exception stops
     * the loop, and rows already deleted stay deleted.
     */
    public void deleteList(Context context, List<SearchAddress> addressList) {
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            if (!db.isOpen()) {
                return;
            }
            ContentValues cValues = new ContentValues();
            cValues.put("time", System.currentTimeMillis());
            for (SearchAddress address : addressList) {
                try (Cursor cursor = queryByAddress(db, address)) {
                    if (cursor.moveToNext()) {
                        int idIndex = cursor.getColumnIndex("_id");
                        // If the cursor has no _id column, that address is skipped instead of
                        // reading index -1.
                        if (idIndex == -1) {
                            continue;
                        }
                        int id = cursor.getInt(idIndex);
                        db.delete("history", String.format("%s = ?", "_id"), new String[]{Integer.toString(id)});
                    }
                }
            }
        } catch (Exception e) {
            L.e(BaseDao.TAG, e);
        }
    }

    /**
     * A null context returns false before the database is touched. If the database is opened, true
     * is returned even when the handle is null and nothing was deleted.
     */
    public boolean deleteAll(Context context) {
        try {
            if (context == null) return false;
            SQLiteDatabase db = getWritableDatabase(context);
            if (db != null) {
                db.execSQL(String.format("DELETE FROM %s", "history"));
            }
            return true;
        } catch (Exception e) {
            L.e(BaseDao.TAG, e);
        }
        return false;
    }

    /**
     * Matches on the name argument, not on address.getName(), so callers choose the name that is
     * compared; the district and type still come from address.
     */
    private static Cursor queryByName(SQLiteDatabase db, SearchAddress address, String name) {
        String district = address.getDistrict();
        if (TextUtils.isEmpty(district)) {
            return db.query("history", new String[]{"*"}, String.format("%s = ? AND %s = ?", "name", "type"),
                    new String[]{name, Integer.toString(address.getType())}, null, null, null, null);
        } else {
            return db.query("history", new String[]{"*"}, String.format("%s = ? AND %s = ? AND %s = ?", "name", "district", "type"),
                    new String[]{name, district, Integer.toString(address.getType())}, null, null, null, null);
        }
    }

    /**
     * Same match rules as queryByName but takes the name from the address. The caller owns the
     * returned cursor and closes it with try-with-resources.
     */
    private static Cursor queryByAddress(SQLiteDatabase db, SearchAddress address) {
        String name = address.getName();
        String district = address.getDistrict();
        if (TextUtils.isEmpty(district)) {
            return db.query("history", new String[]{"*"}, String.format("%s = ? AND %s = ?", "name", "type"),
                    new String[]{name, Integer.toString(address.getType())}, null, null, null, null);
        } else {
            return db.query("history", new String[]{"*"}, String.format("%s = ? AND %s = ? AND %s = ?", "name", "district", "type"),
                    new String[]{name, district, Integer.toString(address.getType())}, null, null, null, null);
        }
    }
}
