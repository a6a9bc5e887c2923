package net.fennora.sytaren.im.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fennora.sytaren.common.httpapi.model.FriendUser;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;

/**
 * The rules of inviting friends into a room: who may still be invited and the ids an invite
 * sends.
 */
public class InviteFriendModel extends ImBaseModel {

    /**
     * The distinct ids of the chosen friends, the chosen users and every member of the chosen
     * rooms, in that order.
     */
    public String[] getInviteUsers(List<FriendUser> friends, List<IUser> users, List<IRoom> rooms) {
        // LinkedHashSet keeps first-seen order and drops repeats, so a friend who is also a room
        // member is sent once.
        Set<String> ids = new LinkedHashSet<>();
        if (friends != null) {
            for (FriendUser friend : friends) {
                if (!TextUtils.isEmpty(friend.getId())) {
                    ids.add(friend.getId());
                }
            }
        }
        if (users != null) {
            for (IUser user : users) {
                if (!TextUtils.isEmpty(user.getId())) {
                    ids.add(user.getId());
                }
            }
        }
        if (rooms != null) {
            for (IRoom room : rooms) {
                for (IUser member : room.getAllMember()) {
                    // The rider's own entry in each room is left out. A room whose self is null
                    // keeps every member.
                    if (!TextUtils.isEmpty(member.getId()) && (room.getSelf() == null || !member.getId().equals(room.getSelf().getId()))) {
                        ids.add(member.getId());
                    }
                }
            }
        }
        // Null lists add nothing, so three null lists give an empty array.
        return ids.toArray(new String[0]);
    }

    /** The friends who are not members of the room yet. */
    public List<FriendUser> getResultList(List<IUser> members, List<FriendUser> friends) {
        // A friend whose id matches any member id is left out. For example, members a and b with
        // friends b and c give [c].
        Set<String> memberIds = new LinkedHashSet<>();
        if (members != null) {
            for (IUser member : members) {
                memberIds.add(member.getId());
            }
        }
        List<FriendUser> result = new ArrayList<>();
        for (FriendUser friend : friends) {
            if (friend != null && !memberIds.contains(friend.getId())) {
                result.add(friend);
            }
        }
        return result;
    }

    /** The rider's other rooms (all but the one invited into). */
    public List<IRoom> getRoomListNewResp(List<IRoom> rooms, String roomId) {
        List<IRoom> result = new ArrayList<>();
        for (IRoom room : rooms) {
            // TextUtils.equals handles null ids, so a null roomId keeps every room that has a
            // non-null id.
            if (room != null && !TextUtils.equals(room.getId(), roomId)) {
                result.add(room);
            }
        }
        return result;
    }
}
