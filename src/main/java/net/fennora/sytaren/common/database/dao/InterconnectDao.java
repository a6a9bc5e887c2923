/*
 * Records connection sessions in the SQLite table interconnect_integral through one shared
 * instance. onConnect inserts a row with the user, a start time and sync_service 0, and returns
 * its row id. onDisconnect takes that id and either stamps the end time or, when no user name is
 * given, removes the row. getAll and getWaitSendAll return rows that have both a start and an end,
 * and in the same transaction they delete any row whose start or end reads as 0. delete removes
 * given records by _id. Every public method is synchronized on the instance and uses the helper
 * obtained from the first Context passed in.
 */
package net.fennora.sytaren.common.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.database.model.Interconnect;
import net.fennora.sytaren.utils.L;

public class InterconnectDao {

    public static String TAG = "InterconnectDao";

    /**
     * Filled lazily from whichever Context reaches a method first, then reused for all later
     * calls.
     */
    private SQLiteOpenHelper dbHelper;
    private static InterconnectDao instance;

    private InterconnectDao() {}

    /**
     * Creates the single instance on the first call, then returns that same object on every call.
     */
    public static InterconnectDao get() {
        if (instance == null) {
            synchronized (InterconnectDao.class) {
                if (instance == null) {
                    instance = new InterconnectDao();
                }
            }
        }
        return instance;
    }

    //删除给定的互联记录
    public synchronized void delete(Context context, List<Interconnect> list) {
        // A null or empty list returns at once without opening the database.
        if (null != list && !list.isEmpty()) {
            if (dbHelper == null) dbHelper = InterconnectSQLiteOpenHelper.getInstance(context);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            try {
                if (database.isOpen()) {
                    // All deletions share one transaction, so they are committed together or not
                    // at all.
                    database.beginTransaction();
                    for (Interconnect interTrain : list) {
                        database.delete("interconnect_integral",
                                BaseColumns._ID + " = ?",
                                new String[]{Long.toString(interTrain.get_id())});
                    }
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                // Errors are logged, not thrown. Because setTransactionSuccessful was not reached,
                // endTransaction below rolls the deletions back.
                L.e(TAG, e);
            } finally {
                // endTransaction commits only when the transaction was marked successful, and
                // rolls back otherwise.
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            }
        }
    }

    //查询全部完整的互联记录,并删除起止时间不完整的记录
    public synchronized List<Interconnect> getAll(Context context) {
        List<Interconnect> interconnectList = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        if (dbHelper == null) dbHelper = InterconnectSQLiteOpenHelper.getInstance(context);
        SQLiteOpenHelper dbHelper = this.dbHelper;
        SQLiteDatabase database;
        try {
            database = dbHelper.getReadableDatabase();
            // If the database is closed, an empty list comes back and no transaction is begun.
            if (!database.isOpen()) {
                return interconnectList;
            }
            // One transaction covers both the read and the cleanup deletes that follow it.
            database.beginTransaction();
        } catch (Exception e) {
            L.e(TAG, e);
            return interconnectList;
        }
        try {
            try {
                try (Cursor cursor = database.query("interconnect_integral", new String[]{"*"}, null, null, null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                        long start = cursor.getLong(cursor.getColumnIndex("start"));
                        long end = cursor.getLong(cursor.getColumnIndex("end"));
                        // For example, a row with start 1000 and end 0 has its id collected, is
                        // not returned, and is deleted below. An open session whose end has not
                        // been written yet falls into this case too.
                        if (start == 0 || end == 0) {
                            ids.add(id);
                            continue;
                        }
                        Interconnect interconnect = new Interconnect();
                        interconnect.set_id(id);
                        interconnect.setStart(start);
                        interconnect.setEnd(end);
                        interconnectList.add(interconnect);
                    }
                    // Deletion waits until the cursor has been fully walked, so the rows are not
                    // changed while they are being read.
                    if (!ids.isEmpty()) {
                        for (long id : ids) {
                            database.delete("interconnect_integral",
                                    BaseColumns._ID + " = ?",
                                    new String[]{Long.toString(id)});
                        }
                    }
                    // The deletes are committed only if reading and every delete succeeded. If an
                    // error occurs, they are rolled back, but the records already added are still
                    // returned.
                    database.setTransactionSuccessful();
                }
            } finally {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return interconnectList;
    }

    //查询未同步到服务端的完整互联记录,并删除起止时间不完整的记录
    public synchronized List<Interconnect> getWaitSendAll(Context context) {
        List<Interconnect> interconnectList = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        if (dbHelper == null) dbHelper = InterconnectSQLiteOpenHelper.getInstance(context);
        SQLiteOpenHelper dbHelper = this.dbHelper;
        SQLiteDatabase database;
        try {
            database = dbHelper.getReadableDatabase();
            if (!database.isOpen()) {
                return interconnectList;
            }
            database.beginTransaction();
        } catch (Exception e) {
            L.e(TAG, e);
            return interconnectList;
        }
        try {
            try {
                // Only rows with sync_service 0 are read. Incomplete rows among them are deleted
                // under the same rule as in getAll.
                try (Cursor cursor = database.query("interconnect_integral", new String[]{"*"}, "sync_service = 0", null, null, null, null, null)) {
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                        long start = cursor.getLong(cursor.getColumnIndex("start"));
                        long end = cursor.getLong(cursor.getColumnIndex("end"));
                        if (start == 0 || end == 0) {
                            ids.add(id);
                            continue;
                        }
                        Interconnect interconnect = new Interconnect();
                        interconnect.set_id(id);
                        interconnect.setStart(start);
                        interconnect.setEnd(end);
                        interconnectList.add(interconnect);
                    }
                    if (!ids.isEmpty()) {
                        for (long id : ids) {
                            database.delete("interconnect_integral",
                                    BaseColumns._ID + " = ?",
                                    new String[]{Long.toString(id)});
                        }
                    }
                    database.setTransactionSuccessful();
                }
            } finally {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return interconnectList;
    }


    /**
     * Returns -1 for an empty user name, for a closed database, or when the insert fails or
     * throws. Otherwise it returns the new row id, which onDisconnect needs later.
     */
    public synchronized long onConnect(Context context, String userName) {
        if (TextUtils.isEmpty(userName)) return -1;
        if (dbHelper == null) dbHelper = InterconnectSQLiteOpenHelper.getInstance(context);
        SQLiteOpenHelper dbHelper = this.dbHelper;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        long id = -1;
        try {
            if (database.isOpen()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("user_id", userName);
                // The start is the current wall-clock time in milliseconds. end is left unset, so
                // until onDisconnect writes it, getAll and getWaitSendAll treat the row as
                // incomplete.
                contentValues.put("start", System.currentTimeMillis());
                contentValues.put("sync_service", 0);
                id = database.insert("interconnect_integral", null, contentValues);
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return id;
    }

    /**
     * id is expected to come from onConnect. Given -1, no row matches and nothing changes.
     */
    public synchronized void onDisconnect(long id, Context context, String userName) {
        if (dbHelper == null) dbHelper = InterconnectSQLiteOpenHelper.getInstance(context);
        SQLiteOpenHelper dbHelper = this.dbHelper;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                // With no user name, the session row is removed instead of being closed with an
                // end time.
                if (TextUtils.isEmpty(userName)) {
                    database.delete("interconnect_integral",
                            BaseColumns._ID + " = ?",
                            new String[]{Long.toString(id)});
                } else {
                    ContentValues contentValues = new ContentValues();
                    // Only end is written; start and sync_service keep the values set in
                    // onConnect.
                    contentValues.put("end", System.currentTimeMillis());
                    database.update("interconnect_integral",
                            contentValues,
                            BaseColumns._ID + " = ?",
                            new String[]{Long.toString(id)});
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

}
