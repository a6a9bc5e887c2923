/*
 * Defines the SQLite schema for the recorder's download records and converts between table rows
 * and CarRecorderDownInfo objects. Both tables are created with the same columns, so one converter
 * serves either table. Column names in Key must match the ones in onCreate, because every read
 * looks them up by name.
 */
package net.fennora.sytaren.carRecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.fennora.sytaren.carRecorder.model.CarRecorderDownInfo;

class CRecorderSQLiteOpenHelper extends SQLiteOpenHelper {

    public CarRecorderDownInfo toCarRecorderDownInfo(Cursor cursor) {
        return new CarRecorderDownInfo(getIntValue(cursor, Key._ID),
                cursor.getString(cursor.getColumnIndexOrThrow(Key.FILE_NAME)),
                getIntValue(cursor, Key.FILE_TYPE),
                cursor.getString(cursor.getColumnIndexOrThrow(Key.URL)),
                cursor.getString(cursor.getColumnIndexOrThrow(Key.THUMBNAIL_URL)),
                getIntValue(cursor, Key.STATE),
                cursor.getString(cursor.getColumnIndexOrThrow(Key.SD_FILE_PATH)),
                getIntValue(cursor, Key.TOTAL_BYTES),
                getIntValue(cursor, Key.FILE_EXISTS) == 1,
                cursor.getString(cursor.getColumnIndexOrThrow(Key.ERROR_CODE))
        );
    }

    public interface Key {
        String FILE_NAME = "file_name";
        String _ID = "_id";
        String URL = "url";
        String THUMBNAIL_URL = "thumbnail_url";
        String STATE = "state";
        String SD_FILE_PATH = "sd_file_path";
        String FILE_TYPE = "file_type";
        String TOTAL_BYTES = "total_bytes";
        String FILE_EXISTS = "file_exists";
        String ERROR_CODE = "error_code";
    }

    public interface Table {
        String INCOMPLETE_TABLE = "incomplete_record";
        String COMPLETE_TABLE = "complete_record";
    }

    public CRecorderSQLiteOpenHelper(Context context) {
        // Opens the database file named "car_recorder.db" at schema version 1.
        super(context, "car_recorder.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //下载未完成的视频表
        db.execSQL("create table if not exists incomplete_record(_id integer primary key autoincrement,"
                + "file_name TEXT,"
                + "file_type INTEGER,"
                + "url TEXT,"
                + "thumbnail_url TEXT,"
                + "sd_file_path TEXT,"
                + "state INTEGER,"
                + "task_id INTEGER,"
                + "total_bytes INTEGER,"
                + "file_exists INTEGER,"
                + "error_code TEXT)");
        //已下载到本地的视频表
        db.execSQL("create table if not exists complete_record(_id integer primary key autoincrement,"
                + "file_name TEXT,"
                + "file_type INTEGER,"
                + "url TEXT,"
                + "thumbnail_url TEXT,"
                + "sd_file_path TEXT,"
                + "state INTEGER,"
                + "task_id INTEGER,"
                + "total_bytes INTEGER,"
                + "file_exists INTEGER,"
                + "error_code TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if the column is missing from the
     * cursor's projection, instead of returning -1.
     */
    public int getIntValue(Cursor cursor, String key) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(key));
    }

    /**
     * _id is left out, so each insert gets a fresh auto-increment id in the target table; the
     * boolean is stored as 1 or 0 to match the read side.
     */
    public ContentValues toContentValues(CarRecorderDownInfo downInfo) {
        ContentValues values = new ContentValues();
        values.put(Key.FILE_NAME, downInfo.getFileName());
        values.put(Key.FILE_TYPE, downInfo.getFileType());
        values.put(Key.URL, downInfo.getUrl());
        values.put(Key.THUMBNAIL_URL, downInfo.getThumbnailUrl());
        values.put(Key.STATE, downInfo.getState());
        values.put(Key.SD_FILE_PATH, downInfo.getSdFilePath());
        values.put(Key.TOTAL_BYTES, downInfo.getTotalBytes());
        values.put(Key.FILE_TYPE, downInfo.getFileType());
        values.put(Key.ERROR_CODE, downInfo.getErrorCode());
        values.put(Key.FILE_EXISTS, downInfo.isFileExists() ? 1 : 0);
        return values;
    }
}
