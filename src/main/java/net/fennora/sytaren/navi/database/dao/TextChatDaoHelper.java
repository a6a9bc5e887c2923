/*
 * Creates and migrates text_chat.db through one process-wide helper built on the application
 * context at schema version 4. onCreate builds the full table. onUpgrade steps through each
 * version from the stored one up to the target and applies that version's change.
 */
package net.fennora.sytaren.navi.database.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.fennora.sytaren.utils.L;

public class TextChatDaoHelper extends SQLiteOpenHelper {

    /**
     * Single instance, created on first use by getHelper.
     */
    private static TextChatDaoHelper instance;

    private String tag = "TextChatDaoHelper";

    public TextChatDaoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    public static synchronized TextChatDaoHelper getHelper(Context context) {
        if (instance == null) {
            // Uses the application context, so the helper does not keep a caller's activity alive;
            // version 4 is what triggers onUpgrade on older files.
            instance = new TextChatDaoHelper(context.getApplicationContext(), "text_chat.db", null, 4);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Fresh installs get every column at once, including froms and user_id, which upgrades
            // add later; uuid UNIQUE blocks a second row with the same message uuid.
            db.execSQL("CREATE TABLE IF NOT EXISTS text_chat ( id integer primary key autoincrement, from_id bigint, from_name text, from_photo text, progress " +
                    "integer, froms integer, room_id text, room_name text, user_id bigint, content text, type integer, state integer, time_send bigint, " +
                    "time_receiver bigint, uuid text UNIQUE, media blob, photo text, to_id text, to_name text, to_photo text  ) ");
        } catch (SQLException e) {
            L.e(tag, e);
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The loop runs from oldVersion to newVersion inclusive. For example, going from 2 to 4
        // runs case 2 (add froms), then case 3 (add user_id), and 4 falls to default.
        if (newVersion > oldVersion && newVersion != 1) {
            for (int i = oldVersion; i <= newVersion; i++) {
                switch (i) {
                    case 2:

                        addColumn(db, "froms", "integer");
                        break;

                    case 3:
                        addColumn(db, "user_id", "bigint");
                        break;

                    // Stored version 1 drops and recreates the table, and the loop then still runs
                    // cases 2 and 3. Their ALTERs hit existing columns, and addColumn logs and
                    // absorbs the SQLException.
                    case 1:
                        db.execSQL("drop table if exists text_chat");
                        onCreate(db);

                        break;

                    default:
                        break;
                }
            }
            L.v(tag, "onUpgrade");
        }
    }


    /**
     * add column
     */
    private void addColumn(SQLiteDatabase db, String column, String type) {
        // The catch keeps one failed step from aborting the rest of onUpgrade.
        try {
            db.execSQL("ALTER TABLE text_chat ADD COLUMN  " + column + " " + type);
        } catch (SQLException e) {
            L.e(tag, e);
        }
    }
}
