package net.fennora.sytaren.im.view.i;

import java.util.List;

import net.fennora.sytaren.common.httpapi.model.FriendUser;

/**
 * The rider's friend list (with friend requests) as MyFriendPresenter drives it.
 */
public interface IMyFriendView {
    void onStartLoading();

    void onLoadDataSuccess(List<FriendUser> friends);

    void onLoadDataNull();

    void onLoadDataFailure();

    /** Whether a friend request waits for an answer. */
    void onHasMessage(boolean hasMessage);

    void onAgreeSuccess(FriendUser user);

    void onRejectSuccess(FriendUser user);

    void onDeleteSuccess(FriendUser user);

    /** Start a group with the friend (ids of the rider and the friend). */
    void onPushGroup(String userId, String friendId);

    /** Start a private talk with these users. */
    void onSendPrivateChat(String[] userIds);
}
