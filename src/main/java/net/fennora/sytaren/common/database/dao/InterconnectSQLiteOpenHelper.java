package net.fennora.sytaren.common.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The interconnect database: one row per connection to a head unit (who, start and end time in
 * ms, and whether it was sent to the server). Only one open connection.
 */
public class InterconnectSQLiteOpenHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "interconnect.db";
    public static final int DATABASE_VERSION = 1;
    public static final String TAB_NAME = "interconnect_integral";

    /**
     * Typed as the base class; once created, the same instance is returned for the whole process.
     */
    private static SQLiteOpenHelper sharedHelper;

    private InterconnectSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first caller's Context is the one kept for the helper's whole lifetime.
     */
    public static synchronized SQLiteOpenHelper getInstance(Context context) {
        if (sharedHelper == null) {
            // Keeps the application context rather than the caller's, so no activity is held;
            // later contexts are ignored.
            sharedHelper = new InterconnectSQLiteOpenHelper(context.getApplicationContext());
        }
        return sharedHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "end" is quoted because END is an SQL keyword; sync_service starts at 0 until the row is
        // sent.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TAB_NAME + "(_id integer primary key autoincrement, user_id text, "
                + "start long, \"end\" long, sync_service integer DEFAULT 0)");
    }

    /**
     * Empty, so raising DATABASE_VERSION leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
