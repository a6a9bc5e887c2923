/*
 * Stores error records in a local SQLite table so they can be resent later. Each record holds a
 * name, a detail text, a millisecond time and a level, plus an autoincrement id. query fills in
 * that id so delete can remove exactly the rows that were read. Every public method does nothing
 * on a null context, goes through one lazily built helper, and logs failures instead of throwing.
 */
package net.fennora.sytaren.im.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.utils.L;

public class ReqSpeakErrorDao {

    /**
     * Built on the first getHelper call from the context passed then, and reused for every later
     * call whatever context those pass.
     */
    private ReqSpeakErrorHelper helper;
    String TAG = "ReqSpeakErrorDao";

    ReqSpeakErrorDao() {
    }

    /**
     * Only when no helper exists yet does it build one, under a lock on the class; the method is
     * also synchronized on this DAO, so concurrent callers on one DAO cannot build two.
     */
    private synchronized ReqSpeakErrorHelper getHelper(Context context) {
        if (helper == null) {
            synchronized (ReqSpeakErrorDao.class) {
                if (helper == null) {
                    helper = new ReqSpeakErrorHelper(context);
                }
            }
        }
        return helper;
    }

    /**
     * Deletes each bean's row by its id bound into "_id = ?", one delete call per bean, so a list
     * of three beans issues three deletes. An id with no row deletes nothing. Any exception,
     * including one from a null list, is logged and ends the loop, so the remaining rows stay.
     */
    public void delete(Context context, List<ReqSpeakErrorBean> list) {
        if (context != null) {
            try {
                ReqSpeakErrorHelper helper = getHelper(context);
                SQLiteDatabase db = helper.getWritableDatabase();
                if (db.isOpen()) {
                    for (ReqSpeakErrorBean bean : list) {
                        String where = String.format("%s = ?", ReqSpeakErrorHelper.ID_FIELD);
                        String[] args = {Long.toString(bean.getId())};
                        db.delete(ReqSpeakErrorHelper.TABLE_NAME, where, args);
                    }
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
    }

    public void delete(Context context, ReqSpeakErrorBean bean) {
        List<ReqSpeakErrorBean> list = new ArrayList<>();
        list.add(bean);
        delete(context, list);
    }

    /**
     * The id is left out of the values so SQLite assigns the next autoincrement id; the insert
     * result is not checked and exceptions are only logged, so a failed write is lost.
     */
    public void insert(Context context, String name, String detail, long time, int level) {
        if (context != null) {
            try {
                ReqSpeakErrorHelper helper = getHelper(context);
                SQLiteDatabase db = helper.getWritableDatabase();
                if (db.isOpen()) {
                    ContentValues values = new ContentValues();
                    values.put(ReqSpeakErrorHelper.NAME_FIELD, name);
                    values.put(ReqSpeakErrorHelper.DETAIL_FIELD, detail);
                    values.put(ReqSpeakErrorHelper.TIME_FIELD, time);
                    values.put(ReqSpeakErrorHelper.LEVEL_FIELD, level);
                    db.insert(ReqSpeakErrorHelper.TABLE_NAME, null, values);
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
    }

    /**
     * Returns null only for a null context; otherwise it returns a list, which is empty when the
     * table is empty. If reading fails partway, the rows read before the failure are still
     * returned.
     */
    public List<ReqSpeakErrorBean> query(Context context) {
        if (context == null) return null;
        List<ReqSpeakErrorBean> list = new ArrayList<>();
        try {

            ReqSpeakErrorHelper helper = getHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            if (db.isOpen()) {
                // try-with-resources closes the cursor even when a row read throws; the "*"
                // projection lets getColumnIndex find every column by name.
                try (Cursor cursor = db.query(ReqSpeakErrorHelper.TABLE_NAME,
                        new String[] {"*"}, null, null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndex(ReqSpeakErrorHelper.ID_FIELD));
                        String name = cursor.getString(cursor.getColumnIndex(ReqSpeakErrorHelper.NAME_FIELD));
                        String detail = cursor.getString(cursor.getColumnIndex(ReqSpeakErrorHelper.DETAIL_FIELD));
                        long time = cursor.getLong(cursor.getColumnIndex(ReqSpeakErrorHelper.TIME_FIELD));
                        int level = cursor.getInt(cursor.getColumnIndex(ReqSpeakErrorHelper.LEVEL_FIELD));
                        ReqSpeakErrorBean bean = new ReqSpeakErrorBean();
                        bean.setId(id);
                        bean.setName(name);
                        bean.setDetail(detail);
                        bean.setTime(time);
                        bean.setLevel(level);
                        list.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return list;
    }

    /**
     * Opens req_speak.db at schema version 1; onCreate builds the table only when the file has no
     * schema yet, and onUpgrade does nothing.
     */
    private class ReqSpeakErrorHelper extends SQLiteOpenHelper {

        static final String TABLE_NAME = "error_stats";
        static final String ID_FIELD = "_id";
        static final String NAME_FIELD = "name";
        static final String DETAIL_FIELD = "detail";
        static final String TIME_FIELD = "time";
        static final String LEVEL_FIELD = "level";

        ReqSpeakErrorHelper(Context context) {
            super(context, "req_speak.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The time column's declared type long gives it numeric affinity in SQLite, so
            // millisecond values read back whole through getLong.
            String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + "("
                    + ID_FIELD + " integer primary key autoincrement, "
                    + NAME_FIELD + " text, "
                    + DETAIL_FIELD + " text, "
                    + TIME_FIELD + " long, "
                    + LEVEL_FIELD + " integer"
                    + ")";
            db.execSQL(createTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
