/*
 * Builds and updates chat message records. Outgoing text and image messages are stamped with the
 * current room and the local user. Incoming anchor messages are marked received and complete.
 * updateList copies a refreshed message onto the list entry with the same uuid. updateTextChatData
 * marks a message done and refreshes its sender's alias and avatar from a set of known users.
 */
package net.fennora.sytaren.navi.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Set;

import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.navi.helper.TextChatHelper;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.utils.Accounts;

public class TextChatUtils {
    /**
     * A null input gives an empty message. Otherwise from is 1, progress 100 and type 0, with the
     * local clock as the timestamp.
     */
    public static ITalkieMessage getAnchorOnlineMessage(ImMessage imMessage) {
        ITalkieMessage itMessage = new ITalkieMessage();
        if(imMessage != null) {
            itMessage.setData(imMessage.getMessage());
            itMessage.setFrom(1);
            itMessage.setUser(imMessage.getUser());
            itMessage.setProgress(100);
            itMessage.setTimestamp(System.currentTimeMillis());
            itMessage.setType(0);
        }
        return itMessage;
    }

    public static ITalkieMessage getITalkieMessageAccordingContent(String content) {
        // Without a current room the message is returned empty, with no user, room or text.
        IRoom room = ImDispatcher.get().getCurrentRoom();
        ITalkieMessage message = new ITalkieMessage();
        if(room != null) {
            IUser self = room.getSelf();
            // The room may not know the local user yet, so a user is built with only the account
            // id.
            if (self == null) {
                self = new IUser();
                self.setId(Accounts.getUserId(MainApplication.getInstance()));
            }
            message.setUser(self);
            message.setRoom(room);
            message.setTimestamp(System.currentTimeMillis());
            message.setData(content);
            // An outgoing text starts with state 1, progress 1, from 0 and type 0. The state
            // overload of updateTextChatData later sets progress to 100.
            message.setState(1);
            message.setProgress(1);
            message.setFrom(0);
            message.setType(0);
        }
        return message;
    }

    public static void updateList(List<ITalkieMessage> list, ITalkieMessage message) {
        // Searches from the end, so the newest entry with a matching uuid is updated. Only that
        // one entry changes, and nothing changes if no uuid matches.
        for (int i = list.size() - 1; i >= 0; i--) {
            ITalkieMessage tmpMessage = list.get(i);
            if (tmpMessage.getUuid().equals(message.getUuid())) {
                tmpMessage.setProgress(message.getProgress());
                tmpMessage.setFrom(message.getFrom());
                tmpMessage.setData(message.getData());
                tmpMessage.setUser(message.getUser());
                tmpMessage.setRoom(message.getRoom());
                tmpMessage.setState(message.getState());
                tmpMessage.setTimestamp(message.getTimestamp());
                tmpMessage.setType(message.getType());
                return;
            }
        }
    }

    public static void updateTextChatData(ITalkieMessage talkieMessage, int state, Set<IUser> mTalkieUserList) {
        // Marks the message finished before the user refresh. Progress is therefore 100 even when
        // users is empty and the overload returns early.
        talkieMessage.setProgress(100);
        talkieMessage.setState(state);
        updateTextChatData(talkieMessage, mTalkieUserList);
    }

    /**
     * 当talkie message的user信息在接受到的users列表中已经存在，那么更新用户的信息
     * @param talkieMessage
     */
    public static void updateTextChatData(ITalkieMessage talkieMessage, Set<IUser> users) {
        if (users == null || users.size() == 0) {
            return;
        }
        if (talkieMessage.getUser() == null) {
            return;
        }
        IUser chatUser = talkieMessage.getUser();

        String id = chatUser.getId();
        String avatar = chatUser.getAvatar();
        String aliasName = chatUser.getAliasName();

        // Each matching user is compared with the alias and avatar read before the loop. After a
        // copy, a later duplicate id is still checked against the old values.
        for (IUser item : users) {
            if (item != null && TextUtils.equals(item.getId(), id)) {
                String aliasName1 = item.getAliasName();
                String avatar1 = item.getAvatar();

                // aliasName1 and avatar1 may be null. Returns as soon as
                // a matching user already holds the same data.
                if (TextUtils.equals(aliasName1, aliasName) && TextUtils.equals(avatar1, avatar)) {
                    return;
                }
                // Null values are copied as they are, which clears the sender's alias or avatar.
                chatUser.setAliasName(aliasName1);
                chatUser.setAvatar(avatar1);
            }
        }
    }
    /**
     * Works like the text version, but stores the file's absolute path instead of text and uses
     * type 101. With no current room it falls back to TextChatHelper's cached room; with neither
     * room it returns an empty message.
     */
    public static ITalkieMessage getITalkieMessageAccordingContent(File file) {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        ITalkieMessage message = new ITalkieMessage();
        if (room != null) {
            IUser self = room.getSelf();
            if (self == null) {
                self = new IUser();
                self.setId(Accounts.getUserId(MainApplication.getInstance()));
            }
            message.setUser(self);
            message.setRoom(room);
            message.setUrlPath(file.getAbsolutePath());
            message.setTimestamp(System.currentTimeMillis());
            message.setState(1);
            message.setProgress(1);
            message.setFrom(0);
            message.setType(101);
        } else {
            IRoom localRoom = TextChatHelper.getInstance(MainApplication.getInstance()).getCacheRoom();
            if (localRoom != null) {
                IUser self = localRoom.getSelf();
                if (self == null) {
                    self = new IUser();
                    self.setId(Accounts.getUserId(MainApplication.getInstance()));
                }
                message.setUser(self);
                message.setRoom(localRoom);
                message.setUrlPath(file.getAbsolutePath());
                message.setTimestamp(System.currentTimeMillis());
                message.setState(1);
                message.setProgress(1);
                message.setFrom(0);
                message.setType(101);
            }
        }
        return message;
    }
}
