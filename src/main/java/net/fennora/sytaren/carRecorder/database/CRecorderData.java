/*
 * Keeps the car recorder's download records in two SQLite tables, one for unfinished and one for
 * finished tasks, behind a lazily created singleton. Each public method opens its own helper, does
 * its query or write, and closes the helper before returning, so no connection is held between
 * calls. A task is written to the unfinished table by addDownloadTask, moved between states by
 * setTaskState, and copied into the finished table when its state becomes 15. Rows are ordered by
 * their auto-increment _id, so the lowest id acts as the head of the queue. When the class is
 * first loaded, every unfinished row whose state is not 4 is reset to state 3.
 */
package net.fennora.sytaren.carRecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.carRecorder.model.CarRecorderDownInfo;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.utils.L;

public class CRecorderData {

    static {
        //处理非正常退出时，正在下载的任务
        getInstance().setAllIncompleteState(MainApplication.getInstance(), 3, true);
    }

    private CRecorderData() {

    }

    public static CRecorderData getInstance() {
        return Inner.instance;
    }

    /**
     * Looks up the unfinished row matching both url and file name and returns at most one row, the
     * one with the lowest _id, so duplicates yield only the oldest.
     */
    private Cursor queryByUrlAndFileName(SQLiteDatabase database, String url, String fileName) {
        return database.query(CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE, null,
                String.format("%s=? AND %s=?",
                        CRecorderSQLiteOpenHelper.Key.URL, CRecorderSQLiteOpenHelper.Key.FILE_NAME),
                new String[]{url, fileName}, null, null,
                CRecorderSQLiteOpenHelper.Key._ID, "1");
    }

    /**
     * 添加下载任务到downing,或者替换原有任务
     */
    public void addDownloadTask(Context context, String oldFileName, List<CarRecorderDownInfo> downInfoList) {
        // Elapsed realtime is used for the timing log because it is monotonic and not affected by
        // wall clock changes.
        long start = SystemClock.elapsedRealtime();
        try (CRecorderSQLiteOpenHelper helper = new CRecorderSQLiteOpenHelper(context)) {
            SQLiteDatabase database = helper.getWritableDatabase();
            // All deletes, inserts and updates for the whole list share one transaction, so an
            // exception part way through rolls back every change, including the deletion of the
            // old file name.
            database.beginTransaction();
            try {
                //删除旧的任务
                if (oldFileName != null) {
                    // Rows for the old name are removed from both tables before the new entries go
                    // in, which lets a caller replace a task under a different file name.
                    database.delete(CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE,
                            CRecorderSQLiteOpenHelper.Key.FILE_NAME + "=?", new String[]{oldFileName});
                    database.delete(CRecorderSQLiteOpenHelper.Table.COMPLETE_TABLE,
                            CRecorderSQLiteOpenHelper.Key.FILE_NAME + "=?", new String[]{oldFileName});
                }
                for (CarRecorderDownInfo downInfo : downInfoList) {
                    //已完成的任务直接写入完成表
                    if (downInfo.getState() == 15) {
                        database.insert(CRecorderSQLiteOpenHelper.Table.COMPLETE_TABLE,
                                null, helper.toContentValues(downInfo));
                        continue;
                    }
                    L.d("CRecorderData", "queryIncomplete url= " + downInfo.getUrl() + "  fileName= " + downInfo.getFileName());
                    // Tasks without a url or file name are logged and skipped, but the transaction
                    // still commits the rest of the list.
                    if (!TextUtils.isEmpty(downInfo.getUrl()) && !TextUtils.isEmpty(downInfo.getFileName())) {
                        try (Cursor cursor = queryByUrlAndFileName(database, downInfo.getUrl(), downInfo.getFileName())) {
                            // No match means a new row whose _id becomes the highest, placing it
                            // at the tail of the queue read by getFirstWaitTask.
                            if (!cursor.moveToFirst()) {
                                L.d("CRecorderData", "增加新条目    fileName= " + downInfo.getFileName());
                                database.insert(CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE,
                                        null, helper.toContentValues(downInfo));
                            } else {
                                //更新条目
                                int _id = helper.getIntValue(cursor, CRecorderSQLiteOpenHelper.Key._ID);
                                ContentValues values = new ContentValues();
                                // Only the state column is rewritten, to 1; other columns of the
                                // existing row keep their stored values. For example, an existing
                                // row at _id 7 in state 3 becomes state 1 while staying at _id 7,
                                // so it keeps its original place in the queue.
                                values.put(CRecorderSQLiteOpenHelper.Key.STATE, 1);
                                L.d("CRecorderData", "更新下载状态  fileName= " + downInfo.getFileName());
                                database.update(CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE,
                                        values, CRecorderSQLiteOpenHelper.Key._ID + "=?",
                                        new String[]{String.valueOf(_id)});
                            }
                        }
                    } else {
                        L.e("CRecorderData", "downInfo.getUrl() or getFileName() is null");
                    }
                }
                // Without this call endTransaction rolls everything back.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        Log.d("CRecorderData", "addDownloadTask: time:" + (SystemClock.elapsedRealtime() - start));
    }

    /**
     * Wraps a single task in a one-element list so both overloads share the same delete, insert
     * and update logic.
     */
    public void addDownloadTask(Context context, String oldFileName, CarRecorderDownInfo downInfo) {
        addDownloadTask(context, oldFileName, Collections.singletonList(downInfo));
    }

    /**
     * 获取未下载完成的文件列表（按加入先后顺序）
     */
    public List<CarRecorderDownInfo> getIncompleteList(Context context) {
        // Ascending _id gives oldest first, matching the order tasks were added.
        return queryAllRecords(context, CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE, CRecorderSQLiteOpenHelper.Key._ID + " asc");
    }

    /**
     * Reads every row of the given table in the given order; an empty table gives an empty list,
     * never null.
     */
    private List<CarRecorderDownInfo> queryAllRecords(Context context, String tableName, String orderBy) {
        long start = SystemClock.elapsedRealtime();
        ArrayList<CarRecorderDownInfo> downInfoList = new ArrayList<>();
        try (CRecorderSQLiteOpenHelper helper = new CRecorderSQLiteOpenHelper(context)) {
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            try (Cursor cursor = readableDatabase.query(tableName, null, null, null, null, null, orderBy)
            ) {
                while (cursor.moveToNext()) {
                    downInfoList.add(helper.toCarRecorderDownInfo(cursor));
                }
            }
        }
        Log.d("CRecorderData", "getAllData: table = " + tableName + " ,time:" + (SystemClock.elapsedRealtime() - start));
        return downInfoList;
    }

    /**
     * 获取状态为下载中的任务
     */
    public CarRecorderDownInfo getDownloading(Context context) {
        long start = SystemClock.elapsedRealtime();
        CarRecorderDownInfo downInfo = null;
        int count;
        try (CRecorderSQLiteOpenHelper helper = new CRecorderSQLiteOpenHelper(context)) {
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            // Selects rows in state 2, the lowest _id first, limited to one row, so the logged
            // count is only ever 0 or 1.
            try (Cursor cursor = readableDatabase.query(CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE,
                    null, CRecorderSQLiteOpenHelper.Key.STATE + "=?",
                    new String[]{String.valueOf(2)}, null, null,
                    CRecorderSQLiteOpenHelper.Key._ID,
                    "1");
            ) {
                count = cursor.getCount();
                if (cursor.moveToFirst()) {
                    downInfo = helper.toCarRecorderDownInfo(cursor);
                }
            }
        }
        Log.d("CRecorderData", String.format("getDownloading: queryCount = %s ,time = %s", count, (SystemClock.elapsedRealtime() - start)));
        // Null when no row is in state 2.
        return downInfo;
    }

    /**
     * 获取队列中的第一个等待中的任务
     */
    public CarRecorderDownInfo getFirstWaitTask(Context context) {
        long start = SystemClock.elapsedRealtime();
        CarRecorderDownInfo downInfo = null;
        try (CRecorderSQLiteOpenHelper helper = new CRecorderSQLiteOpenHelper(context)) {
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            // Selects the oldest row in state 1, or leaves the result null when there is none.
            try (Cursor cursor = readableDatabase.query(CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE,
                    null, CRecorderSQLiteOpenHelper.Key.STATE + "=?",
                    new String[]{String.valueOf(1)}, null, null,
                    CRecorderSQLiteOpenHelper.Key._ID,
                    "1");) {
                if (cursor.moveToFirst()) {
                    downInfo = helper.toCarRecorderDownInfo(cursor);
                }
                Log.d("CRecorderData", "getFirstWaitTask: count = " + cursor.getCount());
            }
        }
        Log.d("CRecorderData", "getFirstWaitTask: time:" + (SystemClock.elapsedRealtime() - start));
        return downInfo;
    }

    /**
     * 删除临时状态下保留的任务
     */
    public void deleteIncomplete(Context context, int id) {
        Log.d("CRecorderData", "deleteIncomplete: sqlId = " + id);
        // An id of -1 returns at once without opening the database.
        if (id == -1) {
            return;
        }
        try (CRecorderSQLiteOpenHelper helper = new CRecorderSQLiteOpenHelper(context)) {
            SQLiteDatabase database = helper.getWritableDatabase();
            database.delete(CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE, CRecorderSQLiteOpenHelper.Key._ID + "=?",
                    new String[]{String.valueOf(id)});
        }
    }

    /**
     * 获取已经下载完成的文件列表
     */
    public List<CarRecorderDownInfo> getCompleteList(Context context) {
        // Descending _id gives the most recently finished task first.
        return queryAllRecords(context, CRecorderSQLiteOpenHelper.Table.COMPLETE_TABLE, CRecorderSQLiteOpenHelper.Key._ID + " desc");
    }

    /**
     * 重置临时保存状态
     */
    public void setAllIncompleteState(Context context, int state) {
        // With excludeComplete false there is no where clause, so every unfinished row takes the
        // new state.
        setAllIncompleteState(context, state, false);
    }

    public void deleteAllComplete(Context context) {
        Log.d("CRecorderData", "deleteAllComplete: ");
        try (CRecorderSQLiteOpenHelper helper = new CRecorderSQLiteOpenHelper(context)) {
            SQLiteDatabase database = helper.getWritableDatabase();
            database.delete(CRecorderSQLiteOpenHelper.Table.COMPLETE_TABLE, null, null);
        }
    }

    public void deleteComplete(Context context, int id) {
        Log.d("CRecorderData", "deleteComplete: sqlId = " + id);
        // An id of -1 returns at once without opening the database.
        if (id == -1) {
            return;
        }
        try (CRecorderSQLiteOpenHelper helper = new CRecorderSQLiteOpenHelper(context)) {
            SQLiteDatabase database = helper.getWritableDatabase();
            database.delete(CRecorderSQLiteOpenHelper.Table.COMPLETE_TABLE,
                    CRecorderSQLiteOpenHelper.Key._ID + "=?", new String[]{String.valueOf(id)});
        }
    }

    /**
     * Synchronized on the singleton, so it cannot interleave with setTaskState from another
     * thread.
     */
    public synchronized void setAllIncompleteState(Context context, int state, boolean excludeComplete) {
        long start = SystemClock.elapsedRealtime();
        String whereClause = null;
        String[] whereArgs = null;
        if (excludeComplete) {
            // With excludeComplete true only rows whose state is not 4 are changed; rows already
            // in state 4 keep it.
            whereClause = String.format("%s!=?", CRecorderSQLiteOpenHelper.Key.STATE);
            whereArgs = new String[]{String.valueOf(4)};
        }
        try (CRecorderSQLiteOpenHelper helper = new CRecorderSQLiteOpenHelper(context)) {
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(CRecorderSQLiteOpenHelper.Key.STATE, state);
            database.update(CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE, values, whereClause, whereArgs);
        }
        Log.d("CRecorderData", String.format("setAllIncompleteState: time = %s", (SystemClock.elapsedRealtime() - start)));
    }

    public void setTaskState(Context context, int id, int state) {
        setTaskState(context, Integer.valueOf(id), state, null);
    }


    public void setTaskState(Context context, Integer id, int state, Long totalSize) {
        setTaskState(context, id, state, totalSize, "");
    }

    /**
     * A null id returns without touching the database. The shorter overloads pass a null total
     * size and an empty error code, so even they overwrite the stored error code.
     */
    public synchronized void setTaskState(Context context, Integer id, int state, Long totalSize, String converterErrorCode) {
        if (id == null) {
            return;
        }
        Log.d("CRecorderData", String.format("setTaskState: sqlId = %s ,state = %s", id, state));
        long start = SystemClock.elapsedRealtime();
        String[] whereArgs = new String[]{String.valueOf(id)};
        try (CRecorderSQLiteOpenHelper helper = new CRecorderSQLiteOpenHelper(context)) {
            SQLiteDatabase database = helper.getWritableDatabase();
            database.beginTransaction();
            try {
                // State 15 moves the row rather than updating it: its values are copied into the
                // finished table and it is deleted from the unfinished table inside one
                // transaction, so a failure leaves it in the unfinished table. The copy gets a new
                // _id from the finished table, so the old id no longer refers to it. If no row has
                // this id, nothing is inserted and the delete removes nothing.
                if (15 == state) {
                    try (Cursor cursor = database.query(CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE, null,
                            CRecorderSQLiteOpenHelper.Key._ID + "=?", whereArgs, null, null, null)
                    ) {
                        if (cursor.moveToFirst()) {
                            CarRecorderDownInfo downInfo = helper.toCarRecorderDownInfo(cursor);
                            downInfo.setState(state);
                            // The size is replaced only when one is given; otherwise the stored
                            // value is carried over.
                            if (totalSize != null) {
                                downInfo.setTotalBytes(totalSize);
                            }
                            database.insert(CRecorderSQLiteOpenHelper.Table.COMPLETE_TABLE,
                                    null, helper.toContentValues(downInfo));
                        }
                    }
                    database.delete(CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE, CRecorderSQLiteOpenHelper.Key._ID + "=?", whereArgs);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(CRecorderSQLiteOpenHelper.Key.STATE, state);
                    // In this branch the error code is always written, while the total size is
                    // written only when non-null.
                    values.put(CRecorderSQLiteOpenHelper.Key.ERROR_CODE, converterErrorCode);
                    if (totalSize != null) {
                        values.put(CRecorderSQLiteOpenHelper.Key.TOTAL_BYTES, totalSize);
                    }
                    database.update(CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE,
                            values, CRecorderSQLiteOpenHelper.Key._ID + "=?", whereArgs);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        Log.d("CRecorderData", String.format("setTaskState: time = %s",
                (SystemClock.elapsedRealtime() - start)));
    }

    /**
     * 设置文件本地文件是否存在
     *
     * @param id           任务文件在数据库中的id
     * @param fileIsExists 是否存在
     */
    public void setCompleteFileExists(Context context, int id, boolean fileIsExists) {
        try (CRecorderSQLiteOpenHelper helper = new CRecorderSQLiteOpenHelper(context)) {
            SQLiteDatabase database = helper.getWritableDatabase();
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                // The flag is stored as 1 or 0 because SQLite has no boolean type; the read side
                // treats only 1 as true.
                values.put(CRecorderSQLiteOpenHelper.Key.FILE_EXISTS, fileIsExists ? 1 : 0);
                database.update(CRecorderSQLiteOpenHelper.Table.COMPLETE_TABLE,
                        values, CRecorderSQLiteOpenHelper.Key._ID + "=?", new String[]{String.valueOf(id)});
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 是否存在该文件未下载完成任务
     */
    public CarRecorderDownInfo isExistIncomplete(Context context, String url, String fileName) {
        long start = SystemClock.elapsedRealtime();
        CarRecorderDownInfo downInfo = null;
        try (CRecorderSQLiteOpenHelper helper = new CRecorderSQLiteOpenHelper(context)) {
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            try (Cursor cursor = queryByUrlAndFileName(readableDatabase, url, fileName)) {
                if (cursor.moveToFirst()) {
                    downInfo = helper.toCarRecorderDownInfo(cursor);
                }
            }
        }
        Log.d("CRecorderData", "isExistIncomplete: time:" + (SystemClock.elapsedRealtime() - start));
        return downInfo;
    }

    public int getIncompleteCount(Context context) {
        long start = SystemClock.elapsedRealtime();
        int count = 0;
        try (CRecorderSQLiteOpenHelper helper = new CRecorderSQLiteOpenHelper(context)) {
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            // An aggregate count(*) always returns one row, even for an empty table, so the result
            // is read from column 0 and the else branch only logs.
            try (Cursor cursor = readableDatabase.query(CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE, new String[]{"count(*)"}, null, null, null, null, null)) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                } else {
                    Log.d("CRecorderData", "queryCount: table = " + CRecorderSQLiteOpenHelper.Table.INCOMPLETE_TABLE + " ,time:" + (SystemClock.elapsedRealtime() - start));
                }
            }
        }
        return count;
    }

    /**
     * Holder class: the JVM creates the instance once, the first time Inner is accessed, with no
     * explicit locking.
     */
    private static class Inner {

        private final static CRecorderData instance = new CRecorderData();
    }

}
