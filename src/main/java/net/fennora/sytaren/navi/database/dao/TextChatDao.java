/*
 * Stores chat messages in the SQLite table text_chat and reads them back in pages of ten. The
 * methods that get the database from the helper are synchronized on the one shared instance from
 * getInstance. Each runs its statements in a transaction that commits only when the try block
 * finishes; exceptions inside the try are logged and not rethrown. Writes pick rows by uuid or by
 * room_id, and each insert is stamped with the current account's user id. Reads go through
 * loadMessages, which rebuilds message, user and room objects. When setMembers has supplied
 * members, it also refreshes stored sender names and avatars through updateTextChatData as it
 * reads.
 */
package net.fennora.sytaren.navi.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Set;
import java.util.UUID;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.driver.bean.TextChatResult;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.L;

/**
 * 文本聊天存储
 */
public class TextChatDao implements TextChatBase {
    private final static String TAG = "TextChatDao";

    /**
     * Shared open helper, set once by the constructor, so every method works against the same
     * text_chat.db.
     */
    private TextChatDaoHelper helper;

    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static TextChatDao instance;
    /**
     * Member set from setMembers; while it is null or empty, updateTextChatData does nothing.
     */
    private Set<IUser> members;

    /**
     * Only the first caller's context reaches the helper, and any later context is ignored.
     */
    public static synchronized TextChatDao getInstance(Context context) {
        if (instance == null) {
            instance = new TextChatDao(context);
        }
        return instance;
    }

    private TextChatDao(Context context) {
        if (helper == null) {
            helper = TextChatDaoHelper.getHelper(context);
        }
    }


    public synchronized void putTextChat(ITalkieMessage message) {
        // Messages without a sender or room are dropped without a log, since those objects fill
        // the from_* and room_* columns.
        if (null == message || null == message.getUser() || null == message.getRoom()) return;
        SQLiteDatabase database = helper.getWritableDatabase();
        if (null == database || !database.isOpen()) return;
        try {
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            IUser user = message.getUser();
            IRoom room = message.getRoom();
            contentValues.put("from_id", user.getId());
            contentValues.put("from_name", user.getAliasName());
            contentValues.put("from_photo", user.getAvatar());

            contentValues.put("photo", message.getUrlPath());
            contentValues.put("content", message.getData());
            contentValues.put("progress", message.getProgress());

            contentValues.put("room_id", room.getId());
            contentValues.put("room_name", room.getName());

            contentValues.put("state", message.getState());
            contentValues.put("type", message.getType());

            contentValues.put("time_receiver", message.getTimestamp());
            // A null uuid throws here, is logged, and the transaction rolls back with nothing
            // inserted. Because uuid is UNIQUE, a repeated uuid makes insert return -1 without
            // throwing, so the commit goes ahead with no new row.
            contentValues.put("uuid", message.getUuid().toString());
            contentValues.put("froms", message.getFrom());
            // Tags the row with the signed-in account so deleteAll and the account-filtered
            // findByRoomId can tell accounts apart in the shared table.
            contentValues.put("user_id", Accounts.getUserId(MainApplication.getInstance()));
            database.insert("text_chat", null, contentValues);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            // The inTransaction check skips endTransaction when beginTransaction itself failed;
            // ending without setTransactionSuccessful rolls the work back.
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    public synchronized void delteTextChat(String uuid) {
        SQLiteDatabase database = helper.getWritableDatabase();
        if (null == database || !database.isOpen()) return;
        // Here beginTransaction sits outside the try, so an exception from it reaches the caller
        // instead of being logged.
        database.beginTransaction();
        try {
            // A uuid that matches no row deletes nothing and is not treated as an error.
            database.delete("text_chat", "uuid = ?", new String[]{uuid});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Marks every message in the room as state 1; findNotReadByRoomId counts only state 0, so it
     * then returns 0 for this room.
     */
    public synchronized void clearNotRead(String roomId) {
        SQLiteDatabase database = helper.getWritableDatabase();
        if (null == database || !database.isOpen()) return;
        try {
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("state", 1);       //read
            // String.valueOf turns a null roomId into the text "null", which binds without failing
            // and matches no real room.
            database.update("text_chat", contentValues, "room_id = ?", new String[]{String.valueOf(roomId)});

            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Only rows in the room with progress exactly 1 go back to 0; every other progress value is
     * untouched. loadMessages applies the same 1-to-0 mapping when reading.
     */
    public synchronized void clearNotSend(String roomId) {
        SQLiteDatabase database = helper.getWritableDatabase();
        if (null == database || !database.isOpen()) return;
        try {
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("progress", 0);

            database.update("text_chat", contentValues, "room_id = ? and progress = 1", new String[]{roomId});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Matches the row by uuid and rewrites only progress, state and receive time, plus the photo
     * for type 101; sender, room and content keep their inserted values.
     */
    public synchronized void updateTextChat(ITalkieMessage message) {
        SQLiteDatabase database = helper.getWritableDatabase();
        if (null == database || !database.isOpen()) return;
        try {
            database.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("progress", message.getProgress());
            contentValues.put("state", message.getState());
            contentValues.put("time_receiver", message.getTimestamp());
            if (message.getType() == 101) {
                contentValues.put("photo", message.getUrlPath());
            }
            // String.valueOf on the UUID gives its canonical text, the same form putTextChat
            // stored with toString.
            database.update("text_chat", contentValues, "uuid = ?", new String[]{String.valueOf(message.getUuid())});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Removes only the rows saved under account uid; other accounts' history for the same room
     * stays.
     */
    public synchronized void deleteAll(String roomId, String uid) {
        SQLiteDatabase database = helper.getWritableDatabase();
        if (null == database || !database.isOpen()) return;
        database.beginTransaction();
        try {

            database.delete("text_chat", "room_id = ? and user_id = ?", new String[]{roomId, uid});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * Falls back to the current account's user id when user_id is empty.
     */
    public synchronized TextChatResult findByRoomId(String roomId, String user_id, long time) {
        SQLiteDatabase database = helper.getReadableDatabase();
        TextChatResult _return = new TextChatResult();
        // An empty user_id is replaced by the signed-in account's id. If that lookup throws
        // NumberFormatException, the overload without the account filter runs instead and returns
        // rows of every account.
        if (TextUtils.isEmpty(user_id)) {
            try {
                user_id = Accounts.getUserId(MainApplication.getInstance());
            } catch (NumberFormatException e) {
                L.e(TAG, e);
                return findByRoomId(roomId, time);
            }
        }

        if (null != database && database.isOpen()) {
            // Gets up to 10 rows strictly older than time, newest first. For example, with time
            // 5000 and rows at 4000, 5000 and 6000, only 4000 is returned. Passing the oldest
            // returned time_receiver as the next time fetches the following page. If the database
            // is not open, the result comes back empty.
            loadMessages(database, _return, "room_id = ? and user_id = ? and time_receiver < ?", new String[]{roomId, String.valueOf(user_id), String.valueOf(time)}, "time_receiver desc", String.valueOf(10));
        }
        return _return;
    }


    public synchronized TextChatResult findByRoomId(String roomId, long time) {
        SQLiteDatabase database = helper.getReadableDatabase();
        TextChatResult _return = new TextChatResult();

        if (null != database && database.isOpen()) {
            // Same ten-row page as above, but without the user_id filter.
            loadMessages(database, _return, "room_id = ? and time_receiver < ?", new String[]{roomId, String.valueOf(time)}, "time_receiver desc", String.valueOf(10));
        }

        return _return;
    }

    /**
     * Counts the rows in the room with state 0; it also returns 0 when the database is closed or
     * the query throws.
     */
    public synchronized int findNotReadByRoomId(String roomId) {
        SQLiteDatabase database = helper.getReadableDatabase();
        int total = 0;
        if (null == database || !database.isOpen()) return total;
        try {
            database.beginTransaction();

            Cursor cursor = database.query("text_chat", new String[]{"count(*)",}, "room_id = ? and state = ?", new String[]{roomId, "0"}, null, null, null);

            if (cursor != null) {
                // count(*) yields a single row, so the loop assigns total once.
                while (cursor.moveToNext()) {
                    total = cursor.getInt(0);
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
        return total;
    }

    /**
     * Every row goes into the total list, and rows whose progress after mapping is below 100 also
     * go into the not-send list. Both lists are reached through target's getters.
     */
    private void loadMessages(SQLiteDatabase database, TextChatResult target, String queryString, String[] params, String orderBy, String limit) {
        try {
            String[] column = new String[]{"room_id", "room_name", "progress", "content", "photo", "from_photo", "from_name", "from_id", "state", "time_send",
                    "time_receiver", "type", "uuid", "froms"};
            // This transaction also covers the sender rewrites that updateTextChatData issues for
            // each row, so they commit together after the loop or roll back together on an
            // exception.
            database.beginTransaction();
            Cursor cursor = database.query("text_chat", column, queryString, params, null, null, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ITalkieMessage message = new ITalkieMessage();
                    int progress = cursor.getInt(cursor.getColumnIndex("progress"));
                    // A stored progress of 1 is read as 0, matching clearNotSend; for example, 1
                    // becomes 0 and 50 stays 50.
                    if (1 == progress) {
                        progress = 0;
                    }
                    message.setProgress(progress);
                    message.setData(cursor.getString(cursor.getColumnIndex("content")));
                    message.setUrlPath(cursor.getString(cursor.getColumnIndex("photo")));

                    message.setTimestamp(cursor.getLong(cursor.getColumnIndex("time_receiver")));
                    message.setState(cursor.getInt(cursor.getColumnIndex("state")));
                    message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    // A uuid that is not valid UUID text throws here and ends the loop. The read
                    // is rolled back, and target keeps only the rows added before it.
                    message.setUuid(UUID.fromString(cursor.getString(cursor.getColumnIndex("uuid"))));
                    message.setFrom(cursor.getInt(cursor.getColumnIndex("froms")));
                    IUser user = new IUser();
                    user.setAliasName(cursor.getString(cursor.getColumnIndex("from_name")));
                    user.setId(cursor.getString(cursor.getColumnIndex("from_id")));
                    user.setAvatar(cursor.getString(cursor.getColumnIndex("from_photo")));
                    message.setUser(user);

                    IRoom room = new IRoom();
                    room.setId(cursor.getString(cursor.getColumnIndex("room_id")));
                    room.setName(cursor.getString(cursor.getColumnIndex("room_name")));
                    message.setRoom(room);

                    // For example, progress 100 lands only in the total list, while progress 0,
                    // including a stored 1, lands in both lists.
                    if (message.getProgress() < 100) {
                        target.getNotSendTextChatList().add(message);
                    }
                    target.getTotalTextChatList().add(message);
                    updateTextChatData(message, database);
                }
                cursor.close();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(TAG, e);
        } finally {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }

    }


    @Override
    public void setMembers(Set<IUser> members) {
        // The caller's set is kept by reference, so later changes to it show up in
        // updateTextChatData.
        this.members = members;
    }

    /**
     * Looks for the member whose id equals the message sender's id. If that member's name or
     * avatar differs, the in-memory user is patched and from_name and from_photo are rewritten on
     * every row from that sender, across all rooms and accounts. The first matching member with
     * unchanged data returns at once and ends the scan.
     */
    public void updateTextChatData(ITalkieMessage message, SQLiteDatabase database) {
        if (members != null && members.size() != 0 && null != message.getRoom() && null != message.getUser()) {

            String uid = message.getUser().getId();
            String oldUserName = message.getUser().getAliasName();
            String oldUserIcon = message.getUser().getAvatar();
            for (IUser user1 : members) {
                if (TextUtils.equals(user1.getId(), uid)) {
                    String newUserName = user1.getAliasName();
                    String newUserIcon = user1.getAvatar();
                    if (!newUserName.equals(oldUserName) || !newUserIcon.equals(oldUserIcon)) {
                        message.getUser().setAliasName(newUserName);
                        message.getUser().setAvatar(newUserIcon);

                        String str_uid = String.valueOf(uid);
                        // Callers coming from loadMessages already hold this monitor, so the lock
                        // is re-entered rather than waited on.
                        synchronized (this) {
                            if (null != database && database.isOpen()) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("from_photo", newUserIcon);
                                contentValues.put("from_name", newUserName);
                                // The clause filters only on from_id, so one change rewrites that
                                // sender's whole stored history.
                                database.update("text_chat", contentValues, "from_id = ? ", new String[]{str_uid});
                                L.p(TAG, "update userData success!");
                            }
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    }
}
