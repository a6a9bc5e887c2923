/*
 * Creates and upgrades the SQLite database gkddb, which holds a wifis table and the authentication
 * table that AuthenticationDao uses. Callers share one instance through getInstance. The framework
 * calls onCreate when the database does not exist yet, and onUpgrade when the stored version is
 * lower than DATABASE_VERSION.
 */
package com.calrorel.gkd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GkdSqlHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes the framework run onUpgrade on the next open, and that wipes both
     * tables.
     */
    private static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME = "gkddb";
    private static final String TABLE_NAME = "wifis";
    /**
     * Same name as AuthenticationDao.TABLE_NAME, whose queries depend on this table's bssid, ssid
     * and status columns.
     */
    private static final String TABLE_NAME2 = "authentication";

    public GkdSqlHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Created lazily on the first getInstance call, and the context from that first call is the
     * one kept.
     */
    public static GkdSqlHelper instance = null;

    public static GkdSqlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GkdSqlHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(
                "CREATE TABLE " + TABLE_NAME + " (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "bssid TEXT, " +
                        "ssid TEXT, " +
                        "pwd TEXT, " +
                        "time TEXT, " +
                        "encrypt TEXT, " +
                        "product INTEGER,"
                        + "netid INTEGER"
                        + ");");

        db.execSQL(
                "CREATE TABLE " + TABLE_NAME2 + " (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "bssid TEXT, " +
                        "ssid TEXT, " +
                        "status INTEGER" +
                        ");");
    }

    /**
     * oldVersion and newVersion are ignored. Both tables are dropped and recreated with the same
     * columns as in onCreate, so any upgrade leaves them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(
                "DROP TABLE IF EXISTS " + TABLE_NAME
        );
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "bssid TEXT, " +
                "ssid TEXT, " +
                "pwd TEXT, " +
                "time TEXT, " +
                "encrypt TEXT, " +
                "product INTEGER," +
                "netid INTEGER" +
                ");");

        db.execSQL(
                "DROP TABLE IF EXISTS " + TABLE_NAME2
        );
        db.execSQL("CREATE TABLE " + TABLE_NAME2 + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "bssid TEXT, " +
                "ssid TEXT, " +
                "status INTEGER" +
                ");");

    }
}
