package net.fennora.sytaren.system.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageCenterDaoHelper extends SQLiteOpenHelper {
    private static MessageCenterDaoHelper systemCenterDaoHelper;

    private MessageCenterDaoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static MessageCenterDaoHelper getInstance(Context context) {
        if (systemCenterDaoHelper == null) {
            synchronized (MessageCenterDaoHelper.class) {
                if (systemCenterDaoHelper == null) {
                    systemCenterDaoHelper = new MessageCenterDaoHelper(context, "system_center", null, 1);
                }
            }
        }
        return systemCenterDaoHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建消息表
        String messageCenter = "CREATE TABLE IF NOT EXISTS message_center ( " +
                "message_center_id integer primary key autoincrement, " +
                "message_center_news_id bigint, " +
                "message_center_page integer, " +
                "message_center_image text, " +
                "message_center_profile text, " +
                "message_center_read integer, " +
                "message_center_time bigint, " +
                "message_center_title text, " +
                "message_center_url text, " +
                "message_center_user_id integer ) ";
        db.execSQL(messageCenter);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            if (newVersion == 1) {
                return;
            }
            while (oldVersion <= newVersion) {
                if (oldVersion == 1) {
                    dropTable(db, "message_center");
                    onCreate(db);
                }
                oldVersion++;
            }
        }
    }

    private void dropTable(SQLiteDatabase db, String table) {
        String sql = "drop table if exists " + table;
        db.execSQL(sql);
    }
}
