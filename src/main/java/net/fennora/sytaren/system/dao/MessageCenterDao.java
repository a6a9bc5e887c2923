package net.fennora.sytaren.system.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.response.MessageCenterItem;
import net.fennora.sytaren.utils.L;

public class MessageCenterDao {
    private final static String TAG = "MessageCenterDao";
    private static MessageCenterDao systemCenterDao;
    private static MessageCenterDaoHelper helper;

    public static synchronized MessageCenterDao getInstance() {
        if (systemCenterDao == null) {
            systemCenterDao = new MessageCenterDao();
        }
        if (helper == null) {
            helper = MessageCenterDaoHelper.getInstance(MainApplication.getInstance());
        }
        return systemCenterDao;
    }

    public interface SQLMessageNotReadListener {
        void findMessageNotRead(List<String> unReadMsgIds, long lastReadMsgTime);
    }

    public synchronized void getLastRead(String userId, SQLMessageNotReadListener listener) {
        SQLiteDatabase db = helper.getReadableDatabase();
        long lastReadMsgTime = 0l;
        // 未读消息
        List<String> unReadMsgIdList = new ArrayList<>();
        String selection;
        String orderBy;
        userId = String.valueOf(0);
        if (db != null && db.isOpen()) {
            try {
                db.beginTransaction();
                selection = "message_center_read = 0 and message_center_user_id = ?";
                orderBy = "message_center_news_id desc";
                try (Cursor cursor = db.query("message_center", new String[]{"message_center_news_id"}, selection, new String[]{userId}, null, null, orderBy)) {
                    while (cursor.moveToNext()) {
                        String msgId = cursor.getString(0);
                        if (!unReadMsgIdList.contains(msgId)) {
                            unReadMsgIdList.add(msgId);
                        }
                    }
                }

                // 最新一条已读消息
                try (Cursor cursor = db.query("message_center", new String[]{"message_center_news_id"}, "message_center_read != 0 and message_center_user_id = ? ", new String[]{userId}, null, null, "message_center_news_id desc", String.valueOf(1))) {
                    while (cursor.moveToNext()) {
                        lastReadMsgTime = cursor.getLong(0);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                L.e(TAG, e);
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
        listener.findMessageNotRead(unReadMsgIdList, lastReadMsgTime);
    }

    public synchronized void updateVisbilisy(Set<String> selected, String userId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        userId = String.valueOf(0);
        if (db != null && db.isOpen()) {
            try {
                db.beginTransaction();
                String whereClause = "message_center_news_id = ? and message_center_user_id = ? ";
                for (String newsId : selected) {
                    if (!findRead(newsId, userId, db)) {
                        ContentValues cv = new ContentValues();
                        cv.put("message_center_read", 2);
                        db.update("message_center", cv, whereClause, new String[]{newsId, userId});
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                L.e(TAG, e);
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }

    public synchronized int findNotRead(String userId) {
        int size = 0;
        userId = String.valueOf(0);
        String selection = "message_center_user_id = ? and message_center_read = 0 ";
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db != null && db.isOpen()) {
            db.beginTransaction();
            try (Cursor c = db.query("message_center", new String[]{"count(*)"}, selection, new String[]{userId}, null, null, null)) {
                while (c.moveToNext()) {
                    size = c.getInt(0);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                L.e(TAG, e);
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
        return size;
    }


    public synchronized void updateRead(long newsId, String userId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        userId = String.valueOf(0);
        if (db != null && db.isOpen()) {
            try {
                db.beginTransaction();
                String whereClause = "message_center_news_id = ? and message_center_user_id = ? ";
                ContentValues cv = new ContentValues();
                cv.put("message_center_read", 1);
                db.update("message_center", cv, whereClause, new String[]{String.valueOf(newsId), userId});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                L.e(TAG, e);
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }


    public synchronized void putMessage(MessageCenterItem result, String userId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        userId = String.valueOf(0);
        if (db != null && db.isOpen()) {
            try {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                cv.put("message_center_news_id", result.getNewsId());
                StringBuilder imgBuild = new StringBuilder();
                for (String url : result.getImgList()) {
                    imgBuild.append(url).append(",");
                }
                if (imgBuild.length() > 1) {
                    imgBuild.deleteCharAt(imgBuild.length() - 1);
                }
                cv.put("message_center_image", imgBuild.toString());
                cv.put("message_center_page", result.getType());
                cv.put("message_center_profile", result.getContent());
                cv.put("message_center_read", result.getRead());
                cv.put("message_center_time", result.getCreatedAt());
                cv.put("message_center_title", result.getTitle());
                cv.put("message_center_url", result.getUrl());
                cv.put("message_center_user_id", userId);
                db.insert("message_center", "", cv);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                L.e(TAG, e);
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }

    public synchronized void putAllNotRead(List<String> msgIdList, String userId) {
        if(msgIdList == null){
            return ;
        }
        List<String> deleteList = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        // 插入消息到阅读库
        userId = String.valueOf(0);
        if (db != null && db.isOpen()) {
            try {
                db.beginTransaction();
                if (msgIdList.size() > 0) {
                    for (int i = msgIdList.size() - 1; i >= 0; i--) {
                        String msgId = msgIdList.get(i);
                        if (systemCenterDao.findExits(msgId, userId)) {
                            deleteList.add(msgId);
                        } else {
                            ContentValues cv = new ContentValues();
                            cv.put("message_center_news_id", msgId);
                            cv.put("message_center_read", 0);
                            cv.put("message_center_user_id", userId);
                            db.insert("message_center", "", cv);
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                L.e(TAG, e);
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
        msgIdList.removeAll(deleteList);
    }

    public synchronized void delete(String[] helpids, String userId) {
        if(helpids == null){
            return ;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        userId = String.valueOf(0);
        if (db != null && db.isOpen()) {
            try {
                db.beginTransaction();
                int size = helpids.length;
                for (int i = 0; i < size; i++) {
                    String id = helpids[i];
                    db.delete("message_center", "message_center_news_id = ? and message_center_user_id = ?", new String[]{id, userId});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                L.e(TAG, e);
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }

    public synchronized void putAllMessage(Set<MessageCenterItem> all, String userId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        userId = String.valueOf(0);
        if (db != null && db.isOpen()) {
            try {
                db.beginTransaction();
                for (MessageCenterItem item : all) {
                    int currentRead = item.getRead();
                    if (systemCenterDao.findExits(item, userId)) {
                        if (currentRead != item.getRead() ) {
                            if (item.getRead() == 0) {
                                //数据库中未读,本次状态不同时按本次状态更新数据库
                                ContentValues cv = new ContentValues();
                                cv.put("message_center_read", currentRead);
                                db.update("message_center", cv, "message_center_news_id = ? and message_center_user_id = ? ", new String[]{String.valueOf(item.getNewsId()), userId});
                            }
                        }
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put("message_center_news_id", item.getNewsId());
                        StringBuilder imgBuild = new StringBuilder();
                        for (String url : item.getImgList()) {
                            imgBuild.append(url).append(",");
                        }
                        if (imgBuild.length() > 1) {
                            imgBuild.deleteCharAt(imgBuild.length() - 1);
                        }
                        cv.put("message_center_image", imgBuild.toString());
                        cv.put("message_center_page", item.getType());
                        cv.put("message_center_profile", item.getContent());
                        cv.put("message_center_read", item.getRead());
                        cv.put("message_center_time", item.getCreatedAt());
                        cv.put("message_center_title", item.getTitle());
                        cv.put("message_center_url", item.getUrl());
                        cv.put("message_center_user_id", userId);
                        db.insert("message_center", "", cv);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                L.e(TAG, e);
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }

    private boolean findRead(String id, String userId, SQLiteDatabase db) {
        int read = 0;
        String sql = "count(*)";
        String selection = "message_center_user_id = ? and message_center_news_id = ? ";
        String sqlRead = "message_center_read";
        try (Cursor cursor = db.query("message_center", new String[]{sql, sqlRead}, selection, new String[]{userId, id}, null, null, null, null)) {
            while (cursor.moveToNext()) {
                int size = cursor.getInt(0);
                if (size > 0) {
                    read = cursor.getInt(1);
                    return read == 1;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private boolean findExits(MessageCenterItem item, String userId) {
        boolean result;
        String sql = "count(*)";
        SQLiteDatabase db = helper.getReadableDatabase();
        int size = 0;
        if (db != null && db.isOpen()) {
            String selection = "message_center_user_id = ? and message_center_news_id = ? ";
            String sqlRead = "message_center_read";
            try (Cursor c = db.query("message_center", new String[]{sql, sqlRead}, selection, new String[]{userId, String.valueOf(item.getNewsId())}, null, null, null, null)) {
                while (c.moveToNext()) {
                    size = c.getInt(0);
                    if (size > 0) {
                        item.setRead(c.getInt(1));
                    }
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
        result = size != 0;
        return result;
    }

    private boolean findExits(String newId, String userId) {
        String sql = "count(*)";
        SQLiteDatabase db = helper.getReadableDatabase();
        int size = 0;
        if (db != null && db.isOpen()) {
            String selection = "message_center_user_id = ? and message_center_news_id = ? ";
            try (Cursor c = db.query("message_center", new String[]{sql}, selection, new String[]{userId, newId}, null, null, null, null)) {
                while (c.moveToNext()) {
                    size = c.getInt(0);
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
        return size >= 1;
    }


    private void query(List<MessageCenterItem> datas, Cursor cursor) {
        while (cursor.moveToNext()) {
            MessageCenterItem item = new MessageCenterItem();
            String title = cursor.getString(cursor.getColumnIndex("message_center_title"));
            String url = cursor.getString(cursor.getColumnIndex("message_center_url"));
            String createdAt = cursor.getString(cursor.getColumnIndex("message_center_time"));
            String imgListUrl = cursor.getString(cursor.getColumnIndex("message_center_image"));
            String content = cursor.getString(cursor.getColumnIndex("message_center_profile"));
            int read = cursor.getInt(cursor.getColumnIndex("message_center_read"));
            String[] imgList = imgListUrl.split(",");
            item.setUrl(url);
            item.setTitle(title);
            item.setCreatedAt(createdAt);
            item.setImgList(imgList);
            item.setContent(content);
            item.setRead(read);
            datas.add(item);
        }
    }

    private boolean query(Cursor cursor) {
        while (cursor.moveToNext()) {
            return true;
        }
        return false;
    }
}
