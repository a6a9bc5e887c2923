/*
 * Keeps the user's saved destinations in the SQLite table common_destination and tracks whether
 * each one matches a server copy. Order_id 0 is treated as home and 1 as company, though other
 * order_ids can be stored. Every row belongs to an owner: the signed-in account's user_id, or the
 * device uuid from MyUuid when Accounts gives no user id; each method picks that column the same
 * way. The sync_service column records row state: update writes 0, which queryNoSyncEditData reads
 * back as pending edits; saveLoginSuccessData and changeSyncServiceStatus write 1;
 * queryNoSyncDeleteData, queryItem and realDelete treat 2 as a pending delete. update and delete
 * change the table first and then pass an HttpEvent to HttpSyncBridge, and the query methods
 * return UserDestinationsEntity lists of the shape that changeSyncServiceStatus and realDelete
 * take back.
 */
package net.fennora.sytaren.navi.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.amap3d.database.YoungSQLiteOpenHelper;
import net.fennora.sytaren.bridge.HttpSyncBridge;
import net.fennora.sytaren.common.database.dao.base.BaseDao;
import net.fennora.sytaren.common.database.http.HttpEvent;
import net.fennora.sytaren.common.httpapi.model.UserDestinationsEntity;
import net.fennora.sytaren.common.httpapi.response.LocationEntity;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MyUuid;

public class UserDestinationsDao extends BaseDao<Destination, UserDestinationsEntity> implements DaoField {

    /**
     * Single shared instance created on first use by get(); because every synchronized method here
     * locks this one object, at most one of those methods touches the table at a time.
     */
    private static UserDestinationsDao instance = null;

    private UserDestinationsDao() {
    }

    /**
     * Checks the field once without the lock and once inside it, so the lock is only taken while
     * the instance is still unset and two racing first callers cannot each build their own.
     */
    public static UserDestinationsDao get() {
        if (instance == null) {
            synchronized (UserDestinationsDao.class) {
                if (instance == null) {
                    instance = new UserDestinationsDao();
                }
            }
        }
        return instance;
    }


    /**
     * Removes local rows that are waiting for a server delete. For each entity it matches the
     * current owner, the entity's order_id and sync_service 2, so rows in states 0 or 1 with the
     * same order_id stay untouched. A null or empty list does nothing, and any exception is logged
     * and ends the remaining loop.
     */
    public synchronized void realDelete(Context context, List<UserDestinationsEntity> list) {
        if (list != null && list.size() > 0) {
            String accountId = Accounts.getUserId(context);
            try {
                SQLiteDatabase db = getWritableDatabase(context);
                if (db.isOpen()) {
                    String column = "user_id";
                    // With no signed-in user, the device uuid replaces the account id and the
                    // match switches to the uuid column; rows stored under the other owner are
                    // never seen.
                    if (TextUtils.isEmpty(accountId)) {
                        accountId = MyUuid.getUuid(context);
                        column = "uuid";
                    }
                    for (UserDestinationsEntity userHistoryEntity : list) {
                        String order_id = Integer.toString(userHistoryEntity.getOrder_id());
                        // Only the column name is formatted into the SQL, and it is one of two
                        // fixed literals; the owner id, order_id and state are bound as arguments.
                        String querySql = String.format("SELECT * FROM %s WHERE %s = ? and order_id = ? and sync_service = ?", "common_destination", column);
                        try (Cursor cursor = db.rawQuery(querySql, new String[]{accountId, order_id, Integer.toString(2)})) {
                            // Only the first matching row is deleted, using its _id. If two
                            // pending-delete rows share an owner and order_id, a second call is
                            // needed to remove the other one.
                            if (cursor.moveToNext()) {
                                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                                db.delete("common_destination", "_id = ?", new String[]{Integer.toString(id)});
                            }
                        }
                    }
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
    }

    @Override
    protected String getTableName() {
        return "common_destination";
    }

    @Override
    protected SQLiteDatabase getReadableDatabase(Context context) {
        return YoungSQLiteOpenHelper.getInstance(context).getReadableDatabase();
    }

    @Override
    protected SQLiteDatabase getWritableDatabase(Context context) {
        return YoungSQLiteOpenHelper.getInstance(context).getWritableDatabase();
    }

    @Override
    public synchronized void saveLoginSuccessData(Context context, List<UserDestinationsEntity> list) {
        // clear runs before the null, empty and account checks, so it is called even when the list
        // is empty or nobody is signed in and nothing gets inserted afterwards.
        clear(context);
        if (list != null && !list.isEmpty()) {
            String accountId = Accounts.getUserId(context);
            // Server data is only stored under a real account id; without one the method returns
            // after clear without writing the uuid column.
            if (TextUtils.isEmpty(accountId)) {
                return;
            }

            try {
                SQLiteDatabase db = getWritableDatabase(context);
                if (db.isOpen()) {
                    for (UserDestinationsEntity userDestinationsEntity : list) {
                        ContentValues value = new ContentValues();
                        value.put("user_id", accountId);
                        value.put("time", System.currentTimeMillis());
                        value.put("order_id", userDestinationsEntity.getOrder_id());
                        // The server's id goes into service_id, which queryNoSyncDeleteData later
                        // returns as the entity id and changeSyncServiceStatus overwrites.
                        value.put("service_id", userDestinationsEntity.getId());
                        value.put("dest_name", userDestinationsEntity.getDest_name());
                        value.put("dest_address", userDestinationsEntity.getDest_address());
                        // State 1 marks these rows as already matching the server, so
                        // queryNoSyncEditData and queryNoSyncDeleteData skip them.
                        value.put("sync_service", 1);
                        // Each entity must carry a location. A null one throws inside the loop,
                        // and the catch below then ends the loop, so entries after it are not
                        // inserted.
                        value.put("latitude", userDestinationsEntity.getLocation().getLatitude());
                        value.put("longitude", userDestinationsEntity.getLocation().getLongitude());
                        db.insert("common_destination", null, value);
                    }
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
    }

    @Override
    public synchronized void changeSyncServiceStatus(Context context, List<UserDestinationsEntity> list) {
        if (list != null && !list.isEmpty()) {
            String accountId = Accounts.getUserId(context);
            try {
                SQLiteDatabase db = getWritableDatabase(context);
                if (db.isOpen()) {
                    //未登录
                    if (TextUtils.isEmpty(accountId)) {
                        String uuid = MyUuid.getUuid(context);
                        for (UserDestinationsEntity userDestinationsEntity : list) {
                            ContentValues values = new ContentValues();
                            values.put("sync_service", 1);
                            values.put("service_id", userDestinationsEntity.getId());
                            String whereClause = String.format("%s = ? AND %s = ?", "order_id", "uuid");
                            // update may touch several rows or none; if no row has this order_id
                            // for the uuid, the entity is skipped silently.
                            db.update("common_destination", values, whereClause, new String[]{Integer.toString(userDestinationsEntity.getOrder_id()), uuid});
                        }
                    } else {
                        //已登录
                        for (UserDestinationsEntity userDestinationsEntity : list) {
                            ContentValues values = new ContentValues();
                            values.put("sync_service", 1);
                            values.put("service_id", userDestinationsEntity.getId());
                            String whereClause = String.format("%s = ? AND %s = ?", "order_id", "user_id");
                            db.update("common_destination", values, whereClause, new String[]{Integer.toString(userDestinationsEntity.getOrder_id()), accountId});
                        }
                    }

                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }

    }

    @Override
    public synchronized List<Destination> queryAll(Context context) {
        ArrayList<Destination> list = new ArrayList<>();
        String accountId = Accounts.getUserId(context);
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            if (db.isOpen()) {
                String column = "user_id";
                if (TextUtils.isEmpty(accountId)) {
                    accountId = MyUuid.getUuid(context);
                    column = "uuid";
                }
                String whereClause = String.format("%s = ?", column);
                try (Cursor cursor = db.query("common_destination", new String[]{"*"}, whereClause, new String[]{accountId}, null, null, "order_id ASC", null)) {
                    while (cursor.moveToNext()) {
                        int order_id = cursor.getInt(cursor.getColumnIndex("order_id"));
                        String dest_name = cursor.getString(cursor.getColumnIndex("dest_name"));
                        String dest_address = cursor.getString(cursor.getColumnIndex("dest_address"));
                        String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                        String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                        // service_id is read as a string even though saveLoginSuccessData puts
                        // whatever type the entity id has; SQLite returns it as text here either
                        // way.
                        String service_id = cursor.getString(cursor.getColumnIndex("service_id"));
                        Destination history = new Destination();
                        history.setOrder_id(order_id);
                        history.setService_id(service_id);
                        history.setDest_name(dest_name);
                        history.setDest_address(dest_address);
                        // A location is set only when both strings parse and both values are
                        // non-zero; otherwise the destination keeps no coordinates but is still
                        // listed. For example "31.23" and "0.0" gives no location.
                        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            try {
                                double lat = Double.parseDouble(latitude);
                                double lon = Double.parseDouble(longitude);
                                if (lat != 0 && lon != 0) {
                                    history.setLocation(lat, lon);
                                }
                            } catch (NumberFormatException e) {
                                L.e(TAG, e);
                            }
                        }
                        list.add(history);
                    }
                }

                //不足两个记录时增加默认地址
                if (list.isEmpty()) {
                    Destination homeAdd = new Destination();
                    homeAdd.setOrder_id(0);
                    homeAdd.setDest_name(context.getString(R.string.home));
                    homeAdd.setDest_address(context.getString(R.string.click_add));
                    list.add(homeAdd);
                    Destination companyAdd = new Destination();
                    companyAdd.setOrder_id(1);
                    companyAdd.setDest_name(context.getString(R.string.company));
                    companyAdd.setDest_address(context.getString(R.string.click_add));
                    list.add(companyAdd);
                } else {
                    // With one stored row the missing fixed slot is filled so the list always
                    // shows home before company. For example a single saved order 1 row becomes
                    // [home placeholder with order 0, saved row].
                    if (list.size() == 1) {
                        Destination saved = list.get(0);
                        int order_id = saved.getOrder_id();
                        Destination emptyData = new Destination();
                        emptyData.setDest_address(context.getString(R.string.click_add));
                        // A single row whose order_id is neither 0 nor 1 falls through here, so
                        // the list is returned with that one entry and no placeholders. Two or
                        // more rows are returned unchanged.
                        switch (order_id) {
                            case 0:
                                emptyData.setOrder_id(1);
                                emptyData.setDest_name(context.getString(R.string.company));
                                list.clear();
                                list.add(saved);
                                list.add(emptyData);
                                break;
                            case 1:
                                emptyData.setOrder_id(0);
                                emptyData.setDest_name(context.getString(R.string.home));
                                list.clear();
                                list.add(emptyData);
                                list.add(saved);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return list;
    }

    /**
     * Looks up one destination by owner and order_id and returns it only when it is fully usable.
     * Null is returned when no row matches, when the row is pending deletion (state 2), when the
     * address is empty, when either coordinate is empty or zero, or when parsing fails. Only the
     * first matching row is checked.
     */
    public synchronized Destination queryItem(Context context, int order_id) {
        String accountId = Accounts.getUserId(context);
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            if (db.isOpen()) {
                String column = "user_id";
                if (TextUtils.isEmpty(accountId)) {
                    accountId = MyUuid.getUuid(context);
                    column = "uuid";
                }
                String whereClause = String.format("%s = ? AND %s = ?", column, "order_id");
                try (Cursor cursor = db.query("common_destination", new String[]{"*"}, whereClause, new String[]{accountId, Integer.toString(order_id)}, null, null, null)) {
                    if (cursor.moveToNext()) {
                        try {
                            int sync_service = cursor.getInt(cursor.getColumnIndex("sync_service"));
                            if (sync_service == 2) {
                                return null;
                            }
                            String dest_name = cursor.getString(cursor.getColumnIndex("dest_name"));
                            String dest_address = cursor.getString(cursor.getColumnIndex("dest_address"));
                            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                            String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                            String service_id = cursor.getString(cursor.getColumnIndex("service_id"));
                            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                                double lat = Double.parseDouble(latitude);
                                double lon = Double.parseDouble(longitude);
                                // Unlike queryAll, an empty address or a zero coordinate makes the
                                // whole row count as missing instead of being returned without a
                                // location.
                                if (!TextUtils.isEmpty(dest_address) && lat != 0 && lon != 0) {
                                    return new Destination(order_id, service_id, dest_name, dest_address, lat, lon);
                                }
                            }
                        } catch (NumberFormatException e) {
                            L.e(TAG, e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return null;
    }

    /**
     * Removes the owner's rows for this order_id straight from the table, then posts a "delete"
     * HttpEvent. Because the rows are gone, queryNoSyncDeleteData will not return them afterwards.
     */
    public synchronized void delete(Context context, int order_id) {
        String accountId = Accounts.getUserId(context);
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            if (db.isOpen()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("sync_service", 2);
                if (TextUtils.isEmpty(accountId)) {
                    String uuid = MyUuid.getUuid(context);
                    String whereClause = String.format("%s = ? AND %s = ?", "uuid", "order_id");
                    db.delete("common_destination", whereClause, new String[]{uuid, Integer.toString(order_id)});
                } else {
                    String whereClause = String.format("%s = ? AND %s = ?", "user_id", "order_id");
                    db.delete("common_destination", whereClause, new String[]{accountId, Integer.toString(order_id)});
                }

            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        // The event is sent after the try block, so it goes out even if the database step threw or
        // the database was not open.
        HttpEvent httpEvent = new HttpEvent("delete", 0);
        HttpSyncBridge.getImpl().syncDatabaseData2Service(httpEvent);
    }

    /**
     * The overloads below only pull latitude, longitude and, for LocationInfo, the address out of
     * each coordinate type and hand them to the synchronized update; none of them checks its
     * argument for null.
     */
    public void update(Context context, int order_id, LatLonPoint latLonPoint, String address) {
        update(context, order_id, latLonPoint.getLatitude(), latLonPoint.getLongitude(), address);
    }

    public void update(Context context, int order_id, LatLng latLng, String address) {
        update(context, order_id, latLng.latitude, latLng.longitude, address);
    }

    public void update(Context context, int order_id, NaviLatLng latLng, String address) {
        update(context, order_id, latLng.getLatitude(), latLng.getLongitude(), address);
    }

    public void update(Context context, int order_id, LocationInfo locationInfo) {
        update(context, order_id, locationInfo.latitude, locationInfo.longitude, locationInfo.address);
    }

    /**
     * Saves a destination for the current owner as an insert-or-update on owner plus order_id,
     * marks it as a pending edit, and then posts an "edit" HttpEvent even if the write failed. The
     * stored name depends only on order_id, not on the address.
     */
    public synchronized void update(Context context, int order_id, double latitude, double longitude, String address) {
        String accountId = Accounts.getUserId(context);
        try {
            SQLiteDatabase db = getWritableDatabase(context);
            if (db.isOpen()) {
                ContentValues value = new ContentValues();
                value.put("time", System.currentTimeMillis());
                value.put("order_id", order_id);
                String destName = "";
                // Only orders 0 and 1 get a name from resources; any other order_id is stored with
                // an empty dest_name.
                if (order_id == 0) {
                    destName = context.getString(R.string.home);
                } else if (order_id == 1) {
                    destName = context.getString(R.string.company);
                }
                value.put("dest_name", destName);
                value.put("dest_address", address);
                // State 0 is what queryNoSyncEditData selects, so every saved change is reported
                // as not yet uploaded, including a row that was previously in state 1 or 2.
                value.put("sync_service", 0);
                // Coordinates are stored as text with Double.toString, for example 31.23 becomes
                // "31.23", and the readers parse them back with Double.parseDouble.
                value.put("latitude", Double.toString(latitude));
                value.put("longitude", Double.toString(longitude));

                if (TextUtils.isEmpty(accountId)) {
                    String uuid = MyUuid.getUuid(context);
                    // The owner column goes into the values too, so an insert creates a row that
                    // the owner lookups in the other methods can find.
                    value.put("uuid", uuid);
                    String selection = String.format("%s = ? AND %s = ?", "uuid", "order_id");
                    // The lookup only decides between update and insert. If rows already exist for
                    // this owner and order_id, all of them are overwritten; otherwise one new row
                    // is added.
                    try (Cursor rawQuery = db.query("common_destination", new String[]{"*"}, selection, new String[]{uuid, Integer.toString(order_id)}, null, null, null, null)) {
                        if (rawQuery.moveToNext()) {
                            db.update("common_destination", value, selection, new String[]{uuid, Integer.toString(order_id)});
                        } else {
                            db.insert("common_destination", null, value);
                        }
                    }
                } else {
                    value.put("user_id", accountId);
                    String selection = String.format("%s = ? AND %s = ?", "user_id", "order_id");
                    try (Cursor rawQuery = db.query("common_destination", new String[]{"*"}, selection, new String[]{accountId, Integer.toString(order_id)}, null, null, null, null)) {
                        if (rawQuery.moveToNext()) {
                            db.update("common_destination", value, selection, new String[]{accountId, Integer.toString(order_id)});
                        } else {
                            db.insert("common_destination", null, value);
                        }
                    }
                }

            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        HttpEvent httpEvent = new HttpEvent("edit", 0);
        HttpSyncBridge.getImpl().syncDatabaseData2Service(httpEvent);
    }

    /**
     * Returns the owner's rows in state 0, ordered by order_id, as entities ready for upload. A
     * row is skipped when its address or either coordinate string is empty. An entity's location
     * is left unset when parsing fails or a coordinate is zero, and no server id is filled in.
     */
    public synchronized List<UserDestinationsEntity> queryNoSyncEditData(Context context) {
        ArrayList<UserDestinationsEntity> list = new ArrayList<>();
        String accountId = Accounts.getUserId(context);
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            if (db.isOpen()) {
                String column = "user_id";
                if (TextUtils.isEmpty(accountId)) {
                    accountId = MyUuid.getUuid(context);
                    column = "uuid";
                }
                String selection = String.format("%s = ? AND %s = ?", column, "sync_service");
                try (Cursor cursor = db.query("common_destination", new String[]{"*"}, selection,
                        new String[]{accountId, Integer.toString(0)}, null, null, "order_id ASC", null)) {
                    while (cursor.moveToNext()) {
                        int order_id = cursor.getInt(cursor.getColumnIndex("order_id"));
                        String dest_name = cursor.getString(cursor.getColumnIndex("dest_name"));
                        String dest_address = cursor.getString(cursor.getColumnIndex("dest_address"));
                        String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                        String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                        // These checks come before the entity is built, so skipped rows are never
                        // returned.
                        if (!TextUtils.isEmpty(dest_address) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            UserDestinationsEntity history = new UserDestinationsEntity();
                            history.setDest_name(dest_name);
                            history.setDest_address(dest_address);
                            try {
                                double lat = Double.parseDouble(latitude);
                                double lon = Double.parseDouble(longitude);
                                if (lat != 0 && lon != 0) {
                                    LocationEntity location = new LocationEntity();
                                    location.setLatitude(lat);
                                    location.setLongitude(lon);
                                    history.setLocation(location);
                                }
                            } catch (NumberFormatException e) {
                                L.e(TAG, e);
                            }
                            history.setOrder_id(order_id);
                            list.add(history);
                        }

                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return list;
    }

    /**
     * Returns the owner's rows in state 2 in the same form as queryNoSyncEditData and applying the
     * same skip rules, but also puts service_id into the entity id so each row can be matched to a
     * server record.
     */
    public synchronized List<UserDestinationsEntity> queryNoSyncDeleteData(Context context) {
        ArrayList<UserDestinationsEntity> list = new ArrayList<>();
        String accountId = Accounts.getUserId(context);
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            if (db.isOpen()) {
                String column = "user_id";
                if (TextUtils.isEmpty(accountId)) {
                    accountId = MyUuid.getUuid(context);
                    column = "uuid";
                }
                String selection = String.format("%s = ? AND %s = ?", column, "sync_service");
                try (Cursor cursor = db.query("common_destination", new String[]{"*"}, selection,
                        new String[]{accountId, Integer.toString(2)}, null, null, "order_id ASC", null)) {
                    while (cursor.moveToNext()) {
                        int order_id = cursor.getInt(cursor.getColumnIndex("order_id"));
                        String dest_name = cursor.getString(cursor.getColumnIndex("dest_name"));
                        String dest_address = cursor.getString(cursor.getColumnIndex("dest_address"));
                        String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                        String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                        String service_id = cursor.getString(cursor.getColumnIndex("service_id"));
                        if (!TextUtils.isEmpty(dest_address) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            UserDestinationsEntity history = new UserDestinationsEntity();
                            history.setDest_name(dest_name);
                            // service_id can be null here, for example on a row that was never
                            // confirmed by changeSyncServiceStatus or saveLoginSuccessData.
                            history.setId(service_id);
                            history.setDest_address(dest_address);
                            try {
                                double lat = Double.parseDouble(latitude);
                                double lon = Double.parseDouble(longitude);
                                if (lat != 0 && lon != 0) {
                                    LocationEntity location = new LocationEntity();
                                    location.setLatitude(lat);
                                    location.setLongitude(lon);
                                    history.setLocation(location);
                                }
                            } catch (NumberFormatException e) {
                                L.e(TAG, e);
                            }
                            history.setOrder_id(order_id);
                            list.add(history);
                        }

                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return list;
    }

    @Override
    public synchronized List<UserDestinationsEntity> queryNoLoginWaitSyncData(Context context) {
        ArrayList<UserDestinationsEntity> list = new ArrayList<>();
        String accountId = Accounts.getUserId(context);
        if (!TextUtils.isEmpty(accountId)) {
            return list;
        }
        try {
            SQLiteDatabase db = getReadableDatabase(context);
            if (db.isOpen()) {
                String uuid = MyUuid.getUuid(context);
                String selection = String.format("%s = ?", "uuid");
                try (Cursor cursor = db.query("common_destination", new String[]{"*"}, selection,
                        new String[]{uuid}, null, null, "order_id ASC", null)) {
                    while (cursor.moveToNext()) {
                        String dest_name = cursor.getString(cursor.getColumnIndex("dest_name"));
                        String dest_address = cursor.getString(cursor.getColumnIndex("dest_address"));
                        String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                        String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                        int order_id = cursor.getInt(cursor.getColumnIndex("order_id"));
                        if (!TextUtils.isEmpty(dest_address) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                            UserDestinationsEntity history = new UserDestinationsEntity();
                            history.setDest_name(dest_name);
                            history.setDest_address(dest_address);
                            try {
                                double lat = Double.parseDouble(latitude);
                                double lon = Double.parseDouble(longitude);
                                if (lat != 0 && lon != 0) {
                                    LocationEntity location = new LocationEntity();
                                    location.setLatitude(lat);
                                    location.setLongitude(lon);
                                    history.setLocation(location);
                                }
                            } catch (NumberFormatException e) {
                                L.e(TAG, e);
                            }
                            history.setOrder_id(order_id);
                            list.add(history);
                        }

                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return list;
    }

    /**
     * Returns home's coordinates (order 0), or null when getCoordinates finds no usable point.
     */
    public LatLng getHomeLocation(Context context) {
        double[] doubles = getCoordinates(context, 0);
        // getCoordinates only returns null or a two-element array, so the length check never
        // rejects a value it produces.
        if (doubles == null || doubles.length != 2) {
            return null;
        }
        return new LatLng(doubles[0], doubles[1]);
    }

    public LatLng getCompanyLocation(Context context) {
        double[] doubles = getCoordinates(context, 1);
        if (doubles == null || doubles.length != 2) {
            return null;
        }
        return new LatLng(doubles[0], doubles[1]);
    }

    /**
     * Same lookup as the home and company helpers for any order_id.
     */
    public LatLng getLocationByOrderId(Context context, int orderId) {
        double[] doubles = getCoordinates(context, orderId);
        if (doubles == null || doubles.length != 2) {
            return null;
        }
        return new LatLng(doubles[0], doubles[1]);
    }

    /**
     * Reads through queryItem, so a row pending deletion or without an address gives null. The
     * extra check needs both coordinates to be strictly positive. For example 31.23, 121.47
     * returns both values, but -33.86, 151.20 gives null even though queryItem accepted it.
     */
    private synchronized double[] getCoordinates(Context context, int orderId) {
        Destination destination = queryItem(context, orderId);
        if (destination != null && destination.getPoint() != null && destination.getPoint().latitude > 0 && destination.getPoint().longitude > 0) {
            return new double[]{destination.getPoint().latitude, destination.getPoint().longitude};
        }
        return null;
    }
}
