/*
 * Prepares friend lists for display. getFriendList merges pending requests and existing friends
 * into one new list and tags each entry with its Relationship, and the other helpers update such a
 * list after agree or reject actions. hasMessage reports whether any entry carries a message flag,
 * and toastFriendFailure turns a failure payload into a toast via MapUtil.
 */
package net.fennora.sytaren.im.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.httpapi.model.FriendUser;
import net.fennora.sytaren.im.constants.Relationship;
import net.fennora.sytaren.navi.utils.MapUtil;

public class MyFriendModel extends ImBaseModel {

    /**
     * Sets the first entry whose id equals agreeUser's to FRIEND in place and returns the same
     * list.
     */
    public List<FriendUser> getAgreeResponse(List<FriendUser> friendUserList, FriendUser agreeUser) {
        for (FriendUser user : friendUserList) {
            if (user.getId() == agreeUser.getId()) {
                user.setRelationship(Relationship.FRIEND);
                break;
            }
        }
        return friendUserList;
    }

    /**
     * Pending requests come first, then friends, and the input objects themselves are relabelled
     * rather than copied. Example: 2 requests and 3 friends give a 5-item list whose first two
     * entries are PENDING and last three FRIEND. Null or empty inputs are skipped, so two nulls
     * give an empty list.
     */
    public List<FriendUser> getFriendList(List<FriendUser> requestFriendUsers, List<FriendUser> friends) {
        List<FriendUser> friendUserList = new ArrayList<>();
        if (requestFriendUsers != null && !requestFriendUsers.isEmpty()) {
            for (FriendUser pendingFriendUser : requestFriendUsers) {
                pendingFriendUser.setRelationship(Relationship.PENDING);
            }
            friendUserList.addAll(requestFriendUsers);
        }

        if (friends != null && !friends.isEmpty()) {
            for (FriendUser earlyFriendUser : friends) {
                earlyFriendUser.setRelationship(Relationship.FRIEND);
            }
            friendUserList.addAll(friends);
        }

        return friendUserList;
    }

    public List<FriendUser> getRejectResponse(List<FriendUser> memberList, FriendUser rejectUser) {
        // Relies on List.remove(Object), which drops the first element that equals rejectUser;
        // nothing changes if none matches.
        memberList.remove(rejectUser);
        return memberList;
    }

    /**
     * Null or empty input gives false; otherwise the method returns true as soon as one entry
     * reports isMessage.
     */
    public boolean hasMessage(List<FriendUser> friendUsers) {
        if (friendUsers == null || friendUsers.isEmpty()) {
            return false;
        }
        for (FriendUser friendUser : friendUsers) {
            if (friendUser.isMessage()) {
                return true;
            }
        }

        return false;
    }

    /**
     * MapUtil derives the message from failureInfo; a null or empty message shows nothing.
     */
    public void toastFriendFailure(String failureInfo) {
        final String message = MapUtil.getFriendListFailureMessage(MainApplication.getInstance(), failureInfo);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        toastHintText(message);
    }
}
