/*
 * Stores a user's favorite places in the local SQLite "favorite" table and tracks which rows still
 * need sending to a server. Each row belongs either to the signed-in user (user_id) or, when no
 * user id is present, to the device id from MyUuid. Local writes set sync_service to 0 and
 * edit_status to 0 (add), 1 (delete) or 2 (update), then hand an event to HttpSyncBridge. The two
 * pending-data queries turn those rows into UserFavoritesEntity items with an actions string, and
 * changeSyncServiceStatus later marks them sent or removes deleted ones. saveLoginSuccessData
 * merges server rows in, and query matches a place by POI id or by name plus a distance check.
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
import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.common.database.dao.base.BaseDao;
import net.fennora.sytaren.common.database.http.HttpEvent;
import net.fennora.sytaren.common.httpapi.response.UserFavoritesEntity;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MyUuid;
import net.fennora.sytaren.utils.TimeUtils;

/**
 * Singleton DAO reached through get(). Nine of its public methods are synchronized on that single
 * instance, so those calls run one at a time.
 */
public class UserFavoriteDao extends BaseDao<SearchAddress, UserFavoritesEntity> implements DaoField {

    /**
     * Created lazily by get() and stays null until the first call.
     */
    private static UserFavoriteDao instance = null;

    private UserFavoriteDao() {}

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test under the class lock stops two threads that both saw null from building two
     * instances.
     */
    public static UserFavoriteDao get() {
        if (instance == null) {
            synchronized (UserFavoriteDao.class) {
                if (instance == null) {
                    instance = new UserFavoriteDao();
                }
            }
        }
        return instance;
    }

    @Override
    protected SQLiteDatabase getReadableDatabase(Context context) {
        // Both accessors go through the shared YoungSQLiteOpenHelper instance, so every method
        // here works on that helper's database.
        return YoungSQLiteOpenHelper.getInstance(context).getReadableDatabase();
    }

    @Override
    protected SQLiteDatabase getWritableDatabase(Context context) {
        return YoungSQLiteOpenHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Returns the row count of the favorite table, or 0 when no user is signed in, the database is
     * closed or the query fails. The user id only decides whether the query runs: the SQL has no
     * WHERE clause, so the count covers every row in the table, including rows marked for delete.
     */
    public int queryAllCount(Context context){
        String userId = Accounts.getUserId(context);
        int count = 0;
        if(!TextUtils.isEmpty(userId)) {
            try {
                SQLiteDatabase db = getReadableDatabase(context);
                if (db.isOpen()) {
                    // count(*) always yields one row; the moveToNext check only guards the read.
                    try (Cursor cursor = db.rawQuery("select count(*) from " + getTableName(), null)) {
                        if (cursor.moveToNext()) {
                            count = cursor.getInt(0);
                        }
                    }
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }

        }
        return count;
    }

    /**
     * Finds the stored favorite that matches a place, or returns null. With a non-empty POI id it
     * takes the first row with that id. Otherwise it loads rows with the same name and district
     * and returns the first whose coordinates pass isSameLocation. Errors are logged and give
     * null.
     */
    public synchronized SearchAddress query(Context context, SearchAddress searchAddress) {
        SearchAddress address = null;
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            if(db.isOpen()) {
                String userId = Accounts.getUserId(context);
                String poiId = searchAddress.getPoi_id();
                // An empty POI id falls through to the name and coordinate match, so places
                // without a POI id can still be found.
                if(poiId != null && poiId.length() > 0) {
                    try (Cursor cursor = queryFavoriteByPoiId(context, db, userId, poiId)) {
                        if (cursor.moveToNext()) {
                            address = readAddress(cursor);
                        }
                    }
                } else {
                    try (Cursor cursor = queryFavoriteByAddress(context, db, userId, searchAddress)) {
                        // Compared against each candidate row. For example, a stored point at
                        // exactly the same coordinates gives distance 0 and is accepted, while a
                        // candidate with an empty latitude is rejected.
                        String poi_latitude = searchAddress.getPoint_latitude();
                        String poi_longitude = searchAddress.getPoint_longitude();
                        while (cursor.moveToNext()) {
                            String item_latitude = cursor.getString(cursor.getColumnIndex("point_latitude"));
                            String item_longitude = cursor.getString(cursor.getColumnIndex("point_longitude"));
                            if (isSameLocation(poi_latitude, poi_longitude, item_latitude, item_longitude)) {
                                address = readAddress(cursor);
                                // Only the first near match is kept; later rows with the same name
                                // are not read.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return address;
    }

    /**
     * Returns one page of the owner's favorites, newest first. Only rows with edit_status 0 (add)
     * or 2 (update) are included, so rows pending delete (1) are left out. Start and
     * length go straight into the SQL LIMIT clause, for example start 20 and length 10 give "20,
     * 10", which means rows 21 to 30.
     */
    public synchronized List<SearchAddress> queryByLimit(Context context, int start, int length){
        List<SearchAddress> searchAddressList = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            if (db.isOpen()) {
                String userId = Accounts.getUserId(context);
                // Signed-out users own rows through the uuid column, so both the column name and
                // the bound value switch to the device id.
                String account_str = "user_id";
                if(TextUtils.isEmpty(userId)){
                    account_str = "uuid";
                    userId = MyUuid.getUuid(context);
                }
                // Column names come from fixed strings; only the values go in as bound arguments.
                try (Cursor cursor = db.query("favorite", new String[]{"*"}
                        , String.format("%s = ? AND (%s = ? OR %s = ?)", account_str ,"edit_status", "edit_status")
                        , new String[]{userId, Integer.toString(0), Integer.toString(2)}
                        , null, null, "time DESC", start + ", " + length)) {
                    while (cursor.moveToNext()) {
                        int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                        long time = cursor.getLong(cursor.getColumnIndex("time"));
                        int type = cursor.getInt(cursor.getColumnIndex("type"));
                        String ad_code = cursor.getString(cursor.getColumnIndex("ad_code"));
                        String district = cursor.getString(cursor.getColumnIndex("district"));
                        String poi_id = cursor.getString(cursor.getColumnIndex("poi_id"));
                        String point_latitude = cursor.getString(cursor.getColumnIndex("point_latitude"));
                        String point_longitude = cursor.getString(cursor.getColumnIndex("point_longitude"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String new_name = cursor.getString(cursor.getColumnIndex("new_name"));
                        long stick_time = cursor.getLong(cursor.getColumnIndex("sticky_time"));
                        int is_sticky = cursor.getInt(cursor.getColumnIndex("is_sticky"));

                        SearchAddress searchAddress = new SearchAddress();
                        searchAddress.set_id(_id);
                        searchAddress.setTime(time);
                        searchAddress.setType(type);
                        searchAddress.setAd_code(ad_code);
                        searchAddress.setDistrict(district);
                        searchAddress.setPoi_id(poi_id);
                        searchAddress.setPoint_latitude(point_latitude);
                        searchAddress.setPoint_longitude(point_longitude);
                        searchAddress.setName(name);
                        searchAddress.setNew_name(new_name);
                        searchAddress.setStickTime(stick_time);
                        searchAddress.setIsStick(is_sticky);
                        searchAddressList.add(searchAddress);
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return searchAddressList;
    }

    @Override
    public synchronized List<SearchAddress> queryAll(Context context) {
        List<SearchAddress> searchAddressList = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            if (db.isOpen()) {
                try (Cursor cursor = queryUserFavoriteCursor(context, db)) {
                    while (cursor.moveToNext()) {
                        int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                        long time = cursor.getLong(cursor.getColumnIndex("time"));
                        int type = cursor.getInt(cursor.getColumnIndex("type"));
                        String ad_code = cursor.getString(cursor.getColumnIndex("ad_code"));
                        String district = cursor.getString(cursor.getColumnIndex("district"));
                        String poi_id = cursor.getString(cursor.getColumnIndex("poi_id"));
                        String point_latitude = cursor.getString(cursor.getColumnIndex("point_latitude"));
                        String point_longitude = cursor.getString(cursor.getColumnIndex("point_longitude"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String new_name = cursor.getString(cursor.getColumnIndex("new_name"));
                        long stick_time = cursor.getLong(cursor.getColumnIndex("sticky_time"));
                        int is_sticky = cursor.getInt(cursor.getColumnIndex("is_sticky"));

                        SearchAddress searchAddress = new SearchAddress();
                        searchAddress.set_id(_id);
                        searchAddress.setTime(time);
                        searchAddress.setType(type);
                        searchAddress.setAd_code(ad_code);
                        searchAddress.setDistrict(district);
                        searchAddress.setPoi_id(poi_id);
                        searchAddress.setPoint_latitude(point_latitude);
                        searchAddress.setPoint_longitude(point_longitude);
                        searchAddress.setName(name);
                        searchAddress.setNew_name(new_name);
                        searchAddress.setStickTime(stick_time);
                        searchAddress.setIsStick(is_sticky);
                        // Debug log of each row as it is read.
                        L.d(TAG, String.format("_id:%s poiId:%s name:%s", _id, poi_id, name));
                        searchAddressList.add(searchAddress);
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return searchAddressList;
    }

    @Override
    public synchronized int add(Context context, SearchAddress searchAddress) {
        long id = -1;
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            if (db.isOpen()) {
                String point_latitude = searchAddress.getPoint_latitude();
                String point_longitude = searchAddress.getPoint_longitude();
                String name = searchAddress.getName();
                String ad_code = searchAddress.getAd_code();
                String district = searchAddress.getDistrict();
                String poi_id = searchAddress.getPoi_id();
                ContentValues values = new ContentValues();
                // Creation time in epoch milliseconds; the list queries order by this column.
                values.put("time", System.currentTimeMillis());
                values.put("sync_service", 0);
                values.put("edit_status", 0);
                // Favorites are stored with type 2 here and in saveLoginSuccessData.
                values.put("type", 2);
                // Empty optional fields are left out of the insert rather than stored as empty
                // strings.
                if (!TextUtils.isEmpty(ad_code)) values.put("ad_code", ad_code);
                if (!TextUtils.isEmpty(district)) values.put("district", district);
                if (!TextUtils.isEmpty(poi_id)) values.put("poi_id", poi_id);
                values.put("point_latitude", point_latitude);
                values.put("point_longitude", point_longitude);
                values.put("name", name);
                // Ownership is set through exactly one column: user_id when signed in, otherwise
                // uuid from MyUuid.
                String userId = Accounts.getUserId(context);
                if(TextUtils.isEmpty(userId)){
                    String uuid = MyUuid.getUuid(context);
                    values.put("uuid", uuid);
                }else{
                    values.put("user_id", userId);
                }

                id = db.insert("favorite", null, values);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        // Runs after the try block, so the sync event is sent even when no row was inserted.
        HttpSyncBridge.getImpl().syncDatabaseData2Service(new HttpEvent(1));
        // SQLite row ids are long; the cast fits the BaseDao int signature and keeps -1 as -1.
        return (int) id;
    }

    /**
     * For a signed-in user it marks the row by local _id as a pending delete (edit_status 1,
     * sync_service 0) for later sync. Otherwise it deletes the row at once. It returns the number
     * of rows changed, which is 0 on failure.
     */
    @Override
    public synchronized int remove(Context context, SearchAddress searchAddress) {
        // Holds the number of rows affected, not an id. It stays 0 if the database is closed or
        // the call throws.
        int id = 0;
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            if (db.isOpen()) {
                // With no user id the row is deleted at once, so queryNoLoginWaitSyncData never
                // returns it again.
                if (TextUtils.isEmpty(Accounts.getUserId(context))) {
                    id = db.delete("favorite", String.format("%s = ?", "_id")
                            , new String[]{Integer.toString(searchAddress.get_id())});
                } else {
                    // The soft delete keeps the row so queryLoginNoSyncData can report it as a
                    // "delete" action. changeSyncServiceStatus removes it once that action is
                    // acknowledged.
                    ContentValues values = new ContentValues();
                    values.put("sync_service", 0);
                    values.put("edit_status", 1);
                    id = db.update("favorite", values, String.format("%s = ?", "_id")
                            , new String[]{Integer.toString(searchAddress.get_id())});
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        // As in add, the sync event fires whatever the outcome of the write.
        HttpSyncBridge.getImpl().syncDatabaseData2Service(new HttpEvent(1));
        return id;
    }

    @Override
    public int update(Context context, SearchAddress searchAddress) {
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put("new_name", searchAddress.getNew_name());
                values.put("is_sticky", searchAddress.getIsStick());
                // A sticky flag of 1 keeps the caller's stick time. Any other value writes
                // sticky_time 0, so unsticking clears the time; for example, isStick 0 with
                // stickTime 1700 stores 0.
                if(searchAddress.getIsStick() == 1){
                    values.put("sticky_time", searchAddress.getStickTime());
                }else{
                    values.put("sticky_time", 0);
                }
                values.put("sync_service", 0);
                // This also rewrites a row that was added but never synced. queryLoginNoSyncData
                // then reports that row as "update" rather than "add".
                values.put("edit_status", 2);
                db.update("favorite", values, String.format("%s = ?", "_id"),
                        new String[]{Integer.toString(searchAddress.get_id())});
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        HttpSyncBridge.getImpl().syncDatabaseData2Service(new HttpEvent(1));
        return 0;
    }


    @Override
    public synchronized List<UserFavoritesEntity> queryNoLoginWaitSyncData(Context context) {
        List<UserFavoritesEntity> userFavoritesEntityList = new ArrayList<>();
        String userId = Accounts.getUserId(context);
        if(TextUtils.isEmpty(userId)) {
            String uuid = MyUuid.getUuid(context);
            try {
                SQLiteDatabase db = getReadableDatabase(context);
                if (db.isOpen()) {
                    try (
                            Cursor cursor = db.query("favorite", new String[]{"*"}
                                    , String.format("%s = ?", "uuid")
                                    , new String[]{uuid}, null, null, null, null)) {
                        while (cursor.moveToNext()) {
                            //基本数据
                            String district = cursor.getString(cursor.getColumnIndex("district"));
                            String name = cursor.getString(cursor.getColumnIndex("name"));
                            String latitude = cursor.getString(cursor.getColumnIndex("point_latitude"));
                            String longitude = cursor.getString(cursor.getColumnIndex("point_longitude"));
                            int editStatus = cursor.getInt(cursor.getColumnIndex("edit_status"));
                            int isSticky = cursor.getInt(cursor.getColumnIndex("is_sticky"));
                            long stickTime = cursor.getLong(cursor.getColumnIndex("sticky_time"));
                            long createTime = cursor.getLong(cursor.getColumnIndex("time"));
                            String poiId = cursor.getString(cursor.getColumnIndex("poi_id"));
                            String adCode = cursor.getString(cursor.getColumnIndex("ad_code"));

                            UserFavoritesEntity userFavoritesEntity = new UserFavoritesEntity();
                            userFavoritesEntity.setLatitude(latitude);
                            userFavoritesEntity.setLongitude(longitude);
                            userFavoritesEntity.setAddress_name(name);
                            userFavoritesEntity.setDistrict(district);
                            userFavoritesEntity.setIs_sticky(isSticky);
                            // Both timestamps go out as strings through TimeUtils.formatTime;
                            // saveLoginSuccessData uses formatStringTime for the reverse
                            // direction.
                            userFavoritesEntity.setSticky_time(TimeUtils.formatTime(stickTime));
                            userFavoritesEntity.setCreate_time(TimeUtils.formatTime(createTime));
                            userFavoritesEntity.setPoi_id(poiId);
                            userFavoritesEntity.setAdcode(adCode);
                            //ACTIONS
                            String actions = "update";
                            // Only edit_status 0 maps to "add"; any other value becomes "update".
                            // remove deletes signed-out rows at once, so uuid rows carry 0 from
                            // add or 2 from update.
                            if (editStatus == 0) {
                                actions = "add";
                            }
                            userFavoritesEntity.setActions(actions);
                            userFavoritesEntityList.add(userFavoritesEntity);
                        }
                    }
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
        return userFavoritesEntityList;
    }

    @Override
    public synchronized List<UserFavoritesEntity> queryLoginNoSyncData(Context context) {
        List<UserFavoritesEntity> userFavoritesEntityList = new ArrayList<>();
        String userId = Accounts.getUserId(context);
        if(!TextUtils.isEmpty(userId)) {
            try {
                SQLiteDatabase db = getReadableDatabase(context);
                if (db.isOpen()) {
                    try (Cursor cursor = db.query("favorite", new String[]{"*"}
                            , String.format("%s = ? AND %s = ?", "user_id", "sync_service")
                            , new String[]{userId, Integer.toString(0)}, null, null, null, null)) {
                        while (cursor.moveToNext()) {
                            // The id column holds the value stored from a server entity in
                            // saveLoginSuccessData; add never sets it.
                            int id = cursor.getInt(cursor.getColumnIndex("id"));
                            //基本数据
                            String latitude = cursor.getString(cursor.getColumnIndex("point_latitude"));
                            String longitude = cursor.getString(cursor.getColumnIndex("point_longitude"));
                            String name = cursor.getString(cursor.getColumnIndex("name"));
                            String district = cursor.getString(cursor.getColumnIndex("district"));
                            int editStatus = cursor.getInt(cursor.getColumnIndex("edit_status"));
                            int isSticky = cursor.getInt(cursor.getColumnIndex("is_sticky"));
                            long stickTime = cursor.getLong(cursor.getColumnIndex("sticky_time"));
                            long createTime = cursor.getLong(cursor.getColumnIndex("time"));
                            String showName = cursor.getString(cursor.getColumnIndex("new_name"));
                            String poiId = cursor.getString(cursor.getColumnIndex("poi_id"));
                            String adCode = cursor.getString(cursor.getColumnIndex("ad_code"));

                            UserFavoritesEntity userFavoritesEntity = new UserFavoritesEntity();
                            userFavoritesEntity.setId(id);
                            userFavoritesEntity.setLatitude(latitude);
                            userFavoritesEntity.setLongitude(longitude);
                            userFavoritesEntity.setAddress_name(name);
                            userFavoritesEntity.setDistrict(district);
                            userFavoritesEntity.setIs_sticky(isSticky);
                            userFavoritesEntity.setSticky_time(TimeUtils.formatTime(stickTime));
                            userFavoritesEntity.setCreate_time(TimeUtils.formatTime(createTime));
                            userFavoritesEntity.setShow_name(showName);
                            userFavoritesEntity.setPoi_id(poiId);
                            userFavoritesEntity.setAdcode(adCode);
                            //ACTIONS
                            String actions = "update";
                            // Mapping: 0 gives "add", 1 gives "delete", and anything else (2 from
                            // update) gives "update". These are the strings that
                            // changeSyncServiceStatus tests for.
                            if (editStatus == 0) {
                                actions = "add";
                            } else if (editStatus == 1) {
                                actions = "delete";
                            }
                            userFavoritesEntity.setActions(actions);
                            userFavoritesEntityList.add(userFavoritesEntity);
                        }
                    }
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }

        }
        return userFavoritesEntityList;
    }

    @Override
    public synchronized void saveLoginSuccessData(Context context, List<UserFavoritesEntity> userFavoritesEntityList){
        if (userFavoritesEntityList != null && !userFavoritesEntityList.isEmpty()){
            String userId = Accounts.getUserId(context);
            // Without a user id there is no owner for the rows, so nothing is written.
            if(TextUtils.isEmpty(userId)) return;
            try {
                SQLiteDatabase db = getWritableDatabase(context);
                if(db.isOpen()){
                    for (UserFavoritesEntity userFavoritesEntity : userFavoritesEntityList) {
                        //查询原表数据进行比对
                        String addressName = userFavoritesEntity.getAddress_name();
                        String district = userFavoritesEntity.getDistrict();
                        String latitude = userFavoritesEntity.getLatitude();
                        String longitude = userFavoritesEntity.getLongitude();
                        String showName = userFavoritesEntity.getShow_name();
                        if(TextUtils.isEmpty(addressName) || TextUtils.isEmpty(latitude) ||  TextUtils.isEmpty(longitude)){
                            continue;
                        }
                        // ifnull together with the "" argument lets a null district match rows
                        // whose district is null or empty. For example, an entity with a null
                        // district and a stored row with a null district both become '' and match,
                        // so the entry is skipped.
                        try (Cursor cursor = db.query("favorite", new String[]{"*"}
                                , String.format("%s = ? AND %s = ? AND %s = ? AND %s = ? AND ifnull(%s, '') = ? ", "user_id", "point_latitude", "point_longitude", "name", "district")
                                , new String[]{userId, latitude, longitude, addressName, district == null ? "" : district}, null, null, null, null)) {
                                // Any match means the place is already stored. try-with-resources
                                // closes the cursor before the next entry.
                                if(cursor.moveToNext()) continue;
                            ContentValues values = new ContentValues();
                            // Stores the entity's id in the id column, separate from the local _id
                            // key.
                            values.put("id", userFavoritesEntity.getId());
                            values.put("user_id", userId);
                            // Times arrive as formatted strings and are parsed back to the long
                            // form that the time ordering uses.
                            values.put("time", TimeUtils.formatStringTime(userFavoritesEntity.getCreate_time()));
                            values.put("type", 2);
                            values.put("sync_service", 1);
                            values.put("edit_status", 0);
                            values.put("district", district);
                            values.put("point_latitude", latitude);
                            values.put("point_longitude", longitude);
                            values.put("name", addressName);
                            values.put("is_sticky", userFavoritesEntity.getIs_sticky());
                            values.put("sticky_time", TimeUtils.formatStringTime(userFavoritesEntity.getSticky_time()));
                            values.put("new_name", showName);
                            String poiId = userFavoritesEntity.getPoi_id();
                            if(!TextUtils.isEmpty(poiId)) {
                                values.put("poi_id", poiId);
                            }
                            String adCode = userFavoritesEntity.getAdcode();
                            if(!TextUtils.isEmpty(adCode)) {
                                values.put("ad_code", adCode);
                            }
                            db.insert("favorite", null, values);
                        }
                    }
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
    }

    @Override
    public synchronized void changeSyncServiceStatus(Context context, List<UserFavoritesEntity> userFavoritesEntities){
        if (userFavoritesEntities == null || userFavoritesEntities.isEmpty()) return;
        String userId = Accounts.getUserId(context);
        if(TextUtils.isEmpty(userId)) return;
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            if (db.isOpen()) {
                for (UserFavoritesEntity favoritesEntity : userFavoritesEntities) {
                    String actions = favoritesEntity.getActions();
                    // Calling equals on the literal means a null actions value fails both tests
                    // instead of throwing.
                    if ("add".equals(actions) || "update".equals(actions)) {
                        ContentValues values = new ContentValues();
                        values.put("sync_service", 1);
                        db.update("favorite", values, String.format("%s = ? AND %s = ? AND %s = ? AND %s = ? AND %s = ?", "user_id", "name", "district"
                                , "point_latitude", "point_longitude"), new String[]{userId, favoritesEntity.getAddress_name(), favoritesEntity.getDistrict()
                                , favoritesEntity.getLatitude(), favoritesEntity.getLongitude()});
                    } else if ("delete".equals(actions)) {
                        db.delete("favorite", String.format("%s = ? AND %s = ? AND %s = ? AND %s = ? AND %s = ?", "user_id", "name", "district"
                                , "point_latitude", "point_longitude"), new String[]{userId, favoritesEntity.getAddress_name(), favoritesEntity.getDistrict()
                                , favoritesEntity.getLatitude(), favoritesEntity.getLongitude()});
                    }

                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    @Override
    protected String getTableName() {
        // Used by queryAllCount. The other queries name "favorite" directly, so renaming the table
        // means changing both places.
        return "favorite";
    }

    /**
     * The signed-out lookup matches uuid and POI id with no edit_status filter. The signed-in
     * lookup also requires edit_status 0 or 2, so a row pending delete is not found. The caller
     * owns and closes the returned cursor.
     */
    private static Cursor queryFavoriteByPoiId(Context context, SQLiteDatabase sqLiteDatabase, String userId, String poiId){
        Cursor cursor;
        if(TextUtils.isEmpty(userId)){
            String uuid = MyUuid.getUuid(context);
            L.d(TAG, String.format("query poiId:%s uuid:%s", poiId, uuid));
            cursor = sqLiteDatabase.query("favorite", new String[]{"*"}
                    , String.format("%s = ? AND %s = ?", "uuid" ,"poi_id")
                    , new String[]{uuid, poiId}, null, null, null);
        }else{
            cursor = sqLiteDatabase.query("favorite", new String[]{"*"}
                    , String.format("%s = ? AND %s = ? AND (%s = ? OR %s = ?)", "user_id", "poi_id", "edit_status", "edit_status")
                    , new String[]{userId,  poiId, Integer.toString(0), Integer.toString(2)}, null, null, null);
        }
        return cursor;
    }
    /**
     * Builds a SearchAddress from the cursor's current row; the caller must already have moved the
     * cursor onto a row.
     */
    private SearchAddress readAddress(Cursor cursor){
        int _id = cursor.getInt(cursor.getColumnIndex("_id"));
        long time = cursor.getLong(cursor.getColumnIndex("time"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String poi_id = cursor.getString(cursor.getColumnIndex("poi_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String ad_code = cursor.getString(cursor.getColumnIndex("ad_code"));
        String point_latitude = cursor.getString(cursor.getColumnIndex("point_latitude"));
        String point_longitude = cursor.getString(cursor.getColumnIndex("point_longitude"));
        String district = cursor.getString(cursor.getColumnIndex("district"));
        String new_name = cursor.getString(cursor.getColumnIndex("new_name"));
        long stick_time = cursor.getLong(cursor.getColumnIndex("sticky_time"));

        SearchAddress searchAddress = new SearchAddress();
        searchAddress.set_id(_id);
        searchAddress.setTime(time);
        searchAddress.setType(type);
        searchAddress.setPoi_id(poi_id);
        searchAddress.setName(name);
        searchAddress.setAd_code(ad_code);
        searchAddress.setPoint_latitude(point_latitude);
        searchAddress.setPoint_longitude(point_longitude);
        searchAddress.setDistrict(district);
        searchAddress.setNew_name(new_name);
        searchAddress.setStickTime(stick_time);
        return searchAddress;
    }

    /**
     * 检查历史记录是否在同一位置，距离在50米范围以内则认为是同一个位置
     */
    private static boolean isSameLocation(String poi_latitude, String poi_longitude, String item_latitude,
                                   String item_longitude) {
        try {
            // Any null or empty coordinate returns false before parsing, so the distance helper
            // only receives parsed numbers.
            if (poi_latitude == null || poi_latitude.length() <= 0) {
                return false;
            }
            if (poi_longitude == null || poi_longitude.length() <= 0) {
                return false;
            }
            if (item_latitude == null || item_latitude.length() <= 0) {
                return false;
            }
            if (item_longitude == null || item_longitude.length() <= 0) {
                return false;
            }
            double lat1 = Double.valueOf(poi_latitude);
            double lng1 = Double.valueOf(poi_longitude);

            double lat2 = Double.valueOf(item_latitude);
            double lng2 = Double.valueOf(item_longitude);

            float distance = MapUtil.calculateTowPointDistance(lat1, lng1, lat2, lng2);
            L.d(TAG, "checkSame() distance: " + distance);
            // The comparison is inclusive: a distance of exactly 50 still counts as the same
            // place.
            if (distance <= 50) {
                return true;
            }
        } catch (NumberFormatException e) {
            // A coordinate that is not a number ends up here, and the method returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Cursor behind queryAll, ordered newest first. Device-owned rows are all returned, while
     * signed-in rows must have edit_status 0 or 2. The caller closes it.
     */
    private Cursor queryUserFavoriteCursor(Context context, SQLiteDatabase sqLiteDatabase){
        Cursor cursor;
        String userId = Accounts.getUserId(context);
        if(TextUtils.isEmpty(userId)) {
            String uuid = MyUuid.getUuid(context);
            cursor = sqLiteDatabase.query("favorite", new String[]{"*"}
                    , String.format("%s = ?", "uuid")
                    , new String[]{uuid}, null, null, "time DESC");
        }else{
            cursor = sqLiteDatabase.query("favorite", new String[]{"*"}
                    , String.format("%s = ? AND (%s = ? OR %s = ?)", "user_id", "edit_status", "edit_status")
                    , new String[]{userId, Integer.toString(0), Integer.toString(2)}, null, null, "time DESC");
        }
        return cursor;
    }
    /**
     * Candidate rows for the coordinate check in query: same owner, name and district. A
     * signed-out lookup also matches ad_code when one is given. A signed-in lookup ignores ad_code
     * but leaves out rows with edit_status 1. The caller closes the cursor.
     */
    private static Cursor queryFavoriteByAddress(Context context, SQLiteDatabase sqLiteDatabase, String userId, SearchAddress searchAddress){
        Cursor cursor;
        String address_name = searchAddress.getName();
        String district = searchAddress.getDistrict();
        if(TextUtils.isEmpty(userId)){
            String adCode = searchAddress.getAd_code();
            if(!TextUtils.isEmpty(adCode)) {
                cursor = sqLiteDatabase.query("favorite", new String[]{"*"}
                        , String.format("%s = ? AND %s = ? AND %s = ? AND %s = ?", "uuid", "name", "district", "ad_code")
                        , new String[]{MyUuid.getUuid(context), address_name, district, adCode}, null, null, null);
            }else{
                cursor = sqLiteDatabase.query("favorite", new String[]{"*"}
                        , String.format("%s = ? AND %s = ? AND %s = ? ", "uuid", "name", "district")
                        , new String[]{MyUuid.getUuid(context), address_name, district}, null, null, null);
            }
        }else{
            cursor = sqLiteDatabase.query("favorite", new String[]{"*"}
                    , String.format("%s = ? AND %s = ? AND %s = ? AND (%s = ? OR %s = ?)", "user_id", "name", "district", "edit_status", "edit_status")
                    , new String[]{userId, address_name, district, Integer.toString(0), Integer.toString(2)}, null, null, null);
        }
        return cursor;
    }

}
