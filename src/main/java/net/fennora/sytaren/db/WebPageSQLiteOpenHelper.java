package net.fennora.sytaren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The browser's saved pages database: table webpageDB (icon, title and URL of each page). */
public class WebPageSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "webpage.db";
    private static final int DB_VERSION = 1;
    private static WebPageSQLiteOpenHelper instance;

    private WebPageSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized WebPageSQLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps this lifelong singleton from holding an Activity.
            instance = new WebPageSQLiteOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url_res is UNIQUE, so each URL has at most one row. Inserting it again conflicts with
        // the existing row.
        db.execSQL("CREATE TABLE IF NOT EXISTS webpageDB (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "icon_res BLOB, title_res TEXT, url_res TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every saved page and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS webpageDB");
        onCreate(db);
    }
}
