package net.fennora.sytaren.navi.database.dao;

import java.util.Set;

import net.fennora.sytaren.im.bean.IUser;

/**
 * The group text chat store: it refreshes stored sender names and avatars from the room members.
 */
public interface TextChatBase {

    void setMembers(Set<IUser> members);
}
