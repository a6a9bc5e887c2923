/*
 * Stores play history and collection status for audio items in a SQLite database reached through
 * DBHelper, behind one lazily created instance. Every public method takes the instance lock, gets
 * the shared connection from the reference-counted getWritableDatabase, and runs its work in a
 * transaction that commits only if setTransactionSuccessful is reached before any exception.
 * Exceptions are logged and not rethrown, so callers see false, an empty list or zero instead.
 * Writes go to two tables: history, matched on track_id, and collection, matched on audio_info_id.
 * The two list readers return only rows whose status is 0.
 */
package net.fennora.sytaren.music.data.source.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.fennora.sytaren.music.data.model.HistoryPlayRecord;
import net.fennora.sytaren.utils.L;

public class DbSource {

    private static final String TAG = "DbSource";
    /**
     * Counts outstanding opens: every getWritableDatabase call adds one and closeDb removes one,
     * and the connection is closed only when the count falls to zero.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Static and shared by all callers; it stays null until the first open succeeds.
     */
    private static SQLiteDatabase mDatabase;

    private DbSource() {}

    /**
     * The holder class is initialized on the first call to get(), so INSTANCE is created once and
     * only when first needed.
     */
    private static class SingletonInstance {
        private static final DbSource INSTANCE = new DbSource();
    }

    public static DbSource get() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Reference-counted open: only the call that moves the counter from 0 to 1 fetches the
     * database. Later calls reuse mDatabase. If that first open throws SQLiteException, the error
     * is logged and the counter is stepped back so the next call tries again, and mDatabase keeps
     * whatever it held before, which is null if no open ever succeeded.
     */
    private synchronized  SQLiteDatabase getWritableDatabase() {
        if(mOpenCounter.incrementAndGet() == 1) {
            // 第一次打开
            try {
                mDatabase = DBHelper.getInstance().getWritableDatabase();
            }catch (SQLiteException sqe){
                L.d(TAG,sqe.getMessage());
                mOpenCounter.decrementAndGet();
            }
        }
        return mDatabase;
    }

    /**
     * Pairs with getWritableDatabase. For example, two opens followed by one close leave the
     * counter at 1, so the connection stays open.
     */
    private synchronized  void closeDb() {
        if(mOpenCounter.decrementAndGet() == 0) {
            // 没有打开的数据库连接时就关闭
            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }

    /**
     * Writes one play record to history, updating rows with the same track_id or inserting a new
     * row. It returns true only when a row was updated or inserted.
     */
    public synchronized  boolean addOrUpdate(HistoryPlayRecord historyPlayRecord,int collect_status){
        SQLiteDatabase database = getWritableDatabase();
        long reusltTrackId = 0;
        try {
            // If no connection could be opened, database is null and this throws
            // NullPointerException. The catch below logs it and the method returns false.
            database.beginTransaction();
            int albumId = historyPlayRecord.getAlbum_id() ;
            // A record with zero played seconds writes nothing. The empty transaction still
            // commits and the result stays 0, so the method returns false.
            if (historyPlayRecord.getPlayed_secs() != 0){
                int trackId = historyPlayRecord.getTrack_id() ;
                ContentValues history = new ContentValues();
                // Here content_type is fixed at 1, while status takes the caller's collect_status.
                history.put("content_type",1);
                history.put("album_id",albumId);
                history.put("track_id",trackId);
                history.put("status",collect_status);
                history.put("played_secs",historyPlayRecord.getPlayed_secs());
                history.put("started_at",historyPlayRecord.getStarted_at());
                history.put("ended_at",historyPlayRecord.getEnded_at());
                L.d(TAG, "addOrUpdate album_id: " + albumId + "  trackid： " + trackId+" played_secs: "+historyPlayRecord.getPlayed_secs());
                // update returns the number of matched rows. With 0 matches the code falls through
                // to insert. With 1 match that count is kept as the result. With 2 or more matches
                // the code goes on to the delete below.
                reusltTrackId = database.update("history", history, " track_id = ?", new String[]{String.valueOf(trackId)});
                if(reusltTrackId > 1){
                    // When several history rows share the track_id, collection rows with that
                    // track_id are deleted and the result is reset to 0. The record is then
                    // inserted as a new history row.
                    database.execSQL("delete from collection where track_id = ? " , new Object[]{String.valueOf(trackId)});
                    reusltTrackId = 0;
                }
                if(reusltTrackId <=0){
                    // insert returns the new row id, or -1 if the insert failed. A -1 makes the
                    // method return false.
                    reusltTrackId =database.insert("history", null, history);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        } finally {
            // inTransaction is false when beginTransaction threw, so endTransaction is only called
            // for a transaction that was actually started. Without setTransactionSuccessful,
            // ending the transaction rolls back its changes.
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
        if (reusltTrackId <= 0){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Upserts one collection row by audio_info_id. It queries first and then picks update or
     * insert, all in one transaction.
     */
    public synchronized  boolean addOrUpdate(String id, int collect_status) {
        SQLiteDatabase database = getWritableDatabase();
        long reusltId = 0;
        try {
            database.beginTransaction();
            ContentValues audioinfo = new ContentValues();
            audioinfo.put("audio_info_id", id);
            audioinfo.put("status", collect_status);
            Cursor cursor = database.query("collection", new String[]{"audio_info_id"}, "audio_info_id = ?", new String[]{id}, null, null, null);
            try {
                // A null cursor or zero rows means no row exists yet for this id, so the else
                // branch inserts one.
                if (cursor != null && cursor.getCount() > 0) { // 有记录，更新
                    reusltId = database.update("collection", audioinfo, "audio_info_id = ?", new String[]{id});
                } else {    // 插入
                    reusltId = database.insert("collection", null, audioinfo);
                }
                database.setTransactionSuccessful();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
        if (reusltId <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Batch form of the single-record addOrUpdate, sharing one transaction across the whole list.
     * An exception on any record rolls back every record before it, and nothing reports the
     * outcome to the caller.
     */
    public synchronized  void addOrUpdateHistorys(List<HistoryPlayRecord> historys, int collect_status) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            for (int i = 0; i < historys.size(); i++) {
                HistoryPlayRecord history = historys.get(i);
                int albumId = history.getAlbum_id() ;
                if (history.getPlayed_secs() != 0){
                    int trackId = history.getTrack_id() ;
                    ContentValues historyValues = new ContentValues();
                    // Unlike the single-record version, content_type here takes collect_status
                    // rather than 1.
                    historyValues.put("content_type",collect_status);
                    historyValues.put("album_id",albumId);
                    historyValues.put("track_id",trackId);
                    historyValues.put("status", collect_status);
                    historyValues.put("played_secs", history.getPlayed_secs());
                    historyValues.put("started_at",history.getStarted_at());
                    historyValues.put("ended_at",history.getEnded_at());
                    L.d(TAG, "addOrUpdateHistorys album_id: " + albumId + "  trackid： " + trackId+" played_secs: "+history.getPlayed_secs());
                    long reusltTrackId = database.update("history", historyValues, "track_id = ?", new String[]{String.valueOf(trackId)});

                    if(reusltTrackId > 1){
                        database.execSQL("delete from collection where track_id = ? " , new Object[]{String.valueOf(trackId)});
                        reusltTrackId = 0;
                    }

                    if(reusltTrackId <=0){
                        reusltTrackId =database.insert("history", null, historyValues);
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Inserts one collection row per map entry, in the map's iteration order, without checking for
     * existing rows. A failed insert returns -1 rather than throwing, so the loop carries on with
     * the remaining entries.
     */
    public synchronized  void batchAdd(Map<String, Integer> map) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();

            Iterator<Map.Entry<String, Integer>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Integer> entry = iter.next();
                ContentValues audioinfo = new ContentValues();
                audioinfo.put("audio_info_id", entry.getKey());
                audioinfo.put("status", entry.getValue());
                database.insert("collection", null, audioinfo);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Returns true if at least one collection row has this audio_info_id. A failure while opening
     * or querying leaves the result false.
     */
    public synchronized  boolean isExist(String id) {
        SQLiteDatabase database = getWritableDatabase();
        boolean isExist = false;
        try {
            database.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("SELECT * FROM collection where audio_info_id = ?", new String[]{id});
                if (cursor != null) {
                    // Reading a single row is enough to decide, so the remaining rows are never
                    // read.
                    if (cursor.moveToNext()) {
                        isExist = true;
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
        return isExist;
    }

    public synchronized void delete(String aId){
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            // Removes every collection row with this audio_info_id. Zero matches is not an error.
            database.execSQL("delete from collection where audio_info_id = ? ",new Object[]{aId});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Both tables are cleared in one transaction. If the second delete throws, the first is rolled
     * back as well.
     */
    public synchronized  void deleteAll() {
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            database.delete("collection",null,null);
            database.delete("history",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    public synchronized  List<String> getNotUploadedList() {
        List<String> list = new ArrayList<>();
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            // Selects collection rows whose status is 0 and returns only their audio_info_id
            // values, in cursor order.
            String sql = String.format("select * from %s where status = 0 ", "collection");
            try (Cursor cursor = database.rawQuery(sql, null)) {
                while (null != cursor && cursor.moveToNext()) {
                    // getColumnIndex returns -1 when the column is absent, and getString then
                    // throws. The exception is caught below and the list comes back empty.
                    list.add(cursor.getString(cursor.getColumnIndex("audio_info_id")));
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
        return list;
    }

    /**
     * Builds a HistoryPlayRecord for each history row with status 0. Any exception leaves the list
     * holding only the records read before it.
     */
    public synchronized List<HistoryPlayRecord> getHistoryList(){
        List<HistoryPlayRecord> list = new ArrayList<>();
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            String sql = String.format("select * from %s where status = 0 ", "history");
            try (Cursor cursor = database.rawQuery(sql, null)) {
                while (null != cursor && cursor.moveToNext()) {
                    HistoryPlayRecord historyPlayRecord = new HistoryPlayRecord() ;
                    int albumid =cursor.getInt(cursor.getColumnIndex("album_id"));
                    int trackid = cursor.getInt(cursor.getColumnIndex("track_id"));
                    int played_secs = cursor.getInt(cursor.getColumnIndex("played_secs"));
                    long started_at = cursor.getLong(cursor.getColumnIndex("started_at"));
                    long ended_at = cursor.getLong(cursor.getColumnIndex("ended_at"));
                    // content_type is always set to 1 here, whatever value the row stores.
                    historyPlayRecord.setContent_type(1);
                    historyPlayRecord.setAlbum_id(albumid);
                    historyPlayRecord.setTrack_id(trackid);
                    historyPlayRecord.setPlayed_secs(played_secs);
                    historyPlayRecord.setStarted_at(started_at);
                    historyPlayRecord.setEnded_at(ended_at);
                    list.add(historyPlayRecord);
                    L.d(TAG, "getHistoryList album_id: " + albumid + "  trackid： " + trackid+" played_secs: "+historyPlayRecord.getPlayed_secs());
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
        return list;
    }

    /**
     * Looks up history rows by track_id using the given string as the key. It returns 0 when no
     * row matches or the query fails.
     */
    public synchronized  int getPlayedSeconds(String audioInfoId){
        int time = 0;
        SQLiteDatabase database = getWritableDatabase();
        try {
            database.beginTransaction();
            String sql = "select * from history where track_id = ? ";
            try (Cursor cursor = database.rawQuery(sql, new String[]{audioInfoId})) {
                // Each matching row overwrites time, so with duplicate track_id rows the last row
                // read wins. For example, rows holding 30 and then 45 return 45.
                while (null != cursor && cursor.moveToNext()) {
                    time =cursor.getInt(cursor.getColumnIndex("played_secs"));
                    L.d(TAG, "getPlayedSecond  trackid： " + audioInfoId+" played_secs: "+time);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
        return time ;
    }
}
