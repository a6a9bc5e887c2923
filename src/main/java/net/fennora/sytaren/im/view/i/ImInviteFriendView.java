package net.fennora.sytaren.im.view.i;

import java.util.List;

import net.fennora.sytaren.common.httpapi.model.FriendUser;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;

/**
 * The invite-friends screen as ImInviteFriendPresenter drives it: the rider's friends, users found
 * by search, and the members of the rider's other rooms.
 */
public interface ImInviteFriendView {
    void onSelfKick();

    void onSearchUserResp(List<IUser> users);

    void onInviteUserList(IRoom room);

    /** failures: how many invites did not go through. */
    void onInviteUsersSuccess(int failures);

    void onStartLoadingFennoraMembers();

    void onLoadFennoraMembersSuccess(List<IRoom> rooms);

    void onLoadFennoraMembersNull();

    void onLoadFennoraMembersFailure();

    void onStartLoadingFriendList();

    void onLoadFriendListSuccess(List<FriendUser> friends);

    /** The rider has friends, but all are in the room already. */
    void onNoHasInviteFriends();

    void onLoadFriendListNull();

    void onLoadFriendListFailure();
}
