/*
 * Drives the invite-friend screen. It gathers candidates from three sources (the HTTP friend list,
 * the room list through ImDispatcher, and user search), sends the invitation, and reports each
 * outcome to ImInviteFriendView. IM replies arrive on imCallback, which the constructor registers
 * with ImDispatcher and onViewDestroy unregisters. setRoomId has to be called before inviting,
 * searching or loading invitable users, because those requests pass roomId.
 */
package net.fennora.sytaren.im.presenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.FriendList;
import net.fennora.sytaren.common.httpapi.model.FriendUser;
import net.fennora.sytaren.common.httpapi.response.FriendListResponse;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IFailureGroup;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Pagination;
import net.fennora.sytaren.im.model.ImBaseModel;
import net.fennora.sytaren.im.model.InviteFriendModel;
import net.fennora.sytaren.im.view.i.ImInviteFriendView;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class ImInviteFriendPresenter {

    private BaseActivity activity;
    private String roomId;
    private InviteFriendModel inviteModel;
    private ImInviteFriendView inviteView;
    /**
     * Set only on the UI thread after a successful friend-list response, including one with no
     * friends, so later loadFriends calls return early.
     */
    private boolean friendsLoaded = false;
    /**
     * Set only when a room-list response is ok and non-empty; failures and empty lists leave it
     * false so loading can be retried.
     */
    private boolean fennoraMembersLoaded = false;

    /**
     * Receives the IM results for this screen, and each handler forwards to inviteView.
     */
    private SafeImCallback imCallback = new SafeImCallback() {

        @Override
        public void onSelfKickedNtf() {
            inviteView.onSelfKick();
        }

        @Override
        public void onSearchUserResp(IResult result, Pagination pagination, List<IUser> friends) {
            if (result.isOk()) {
                inviteView.onSearchUserResp(friends);
            } else {
                // A failed search still reports an empty list, so the view can clear its results.
                List<IUser> familyList = new ArrayList<>();
                inviteView.onSearchUserResp(familyList);
            }
        }

        @Override
        public void onCanInviteUserListResp(IResult result, IRoom room) {
            if (result.isOk()) {
                inviteView.onInviteUserList(room);
            }
        }

        @Override
        public void onInviteUsersResp(IResult result, String s, String[] strings, List<String> list, IFailureGroup iFailureGroup) {
            // Closes the dialog opened in inviteFriend before handling either outcome.
            SytarenDialogUtil.dismiss();
            if (result.isOk()) {
                // A null failure group is reported as zero failed invitations.
                inviteView.onInviteUsersSuccess(iFailureGroup != null ? iFailureGroup.getInviteFailureSize() : 0);
            } else {
                // A failure only shows a toast, never speech.
                ImBaseModel.toastOrSpeechResult(result, false);
            }
        }

        @Override
        public void onRoomListResp(IResult result, List<IRoom> roomDataList) {
            if (result.isOk()) {
                if (roomDataList != null && !roomDataList.isEmpty()) {
                    fennoraMembersLoaded = true;
                    inviteView.onLoadFennoraMembersSuccess(roomDataList);
                } else {
                    inviteView.onLoadFennoraMembersNull();
                }
            }
        }

        @Override
        public void onRoomListNewResp(IResult result, List<IRoom> roomDataList) {
            if (result.isOk()) {
                if (roomDataList != null && !roomDataList.isEmpty()) {
                    fennoraMembersLoaded = true;
                    // The model filters the rooms against roomId. An ok response with nothing left
                    // after filtering reports onLoadFennoraMembersNull; a response that is not ok
                    // reports nothing.
                    List<IRoom> iRooms = inviteModel.getRoomListNewResp(roomDataList, roomId);
                    if (iRooms != null && !iRooms.isEmpty()) {
                        inviteView.onLoadFennoraMembersSuccess(iRooms);
                        return;
                    }
                }
                inviteView.onLoadFennoraMembersNull();
            }
        }
    };

    public ImInviteFriendPresenter(BaseActivity activity, ImInviteFriendView inviteView) {
        this.activity = activity;
        this.inviteView = inviteView;
        this.inviteModel = new InviteFriendModel();
        ImDispatcher.get().registeImCallback(imCallback);
    }

    /**
     * Shows the progress dialog, which onInviteUsersResp dismisses. The model combines the three
     * selections into the users sent for roomId.
     */
    public void inviteFriend(List<FriendUser> inviteFriends, List<IUser> familyList, List<IRoom> fennoRaIdList) {
        SytarenDialogUtil.show();
        ImDispatcher.get().inviteUsers(roomId, inviteModel.getInviteUsers(inviteFriends, familyList, fennoRaIdList));
    }

    public void loadFennoraMembers() {
        if (fennoraMembersLoaded) {
            return;
        }
        // Without a network, failure is reported at once and no request is sent.
        if (!NetUtils.isOpenNetWork(activity)) {
            inviteView.onLoadFennoraMembersFailure();
            return;
        }
        // The answer arrives in onRoomListNewResp.
        ImDispatcher.get().roomListNew();
        inviteView.onStartLoadingFennoraMembers();
    }

    /**
     * Requests the users that uid can invite into roomId. The reply reaches
     * onCanInviteUserListResp, which updates the view only on success. This overload has no loaded
     * flag and no network check.
     */
    public void loadFennoraMembers(String uid) {
        ImDispatcher.get().userCanInviteUserList(uid, roomId);
    }

    public void loadFriends(final List<IUser> users) {
        if (friendsLoaded) {
            return;
        }
        if (NetUtils.isOpenNetWork(activity)) {
            final FriendList friendListApi = new FriendList();
            // The listener switches to the UI thread through the activity before touching the view
            // or friendsLoaded.
            friendListApi.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<FriendListResponse>() {
                @Override
                public void onFailure(Throwable throwable, final String response) {
                    L.p("ImInviteFriendPresenter", String.format("%s onFailure response:%s", friendListApi.getApiName(), response));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Failure leaves friendsLoaded false, so a later call can retry.
                            inviteView.onLoadFriendListFailure();
                        }
                    });
                }

                @Override
                public void onSuccess(final FriendListResponse response, String responseString) {
                    L.p("ImInviteFriendPresenter", String.format("%s onSuccess response:%s", friendListApi.getApiName(), responseString));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            friendsLoaded = true;
                            if (response != null) {
                                List<FriendUser> friendList = response.getFriends();
                                if (friendList != null && !friendList.isEmpty()) {
                                    // The users are passed to the model along with the fetched
                                    // friends; an empty result leads to onNoHasInviteFriends.
                                    List<FriendUser> resultList = inviteModel.getResultList(users, friendList);
                                    if (resultList.isEmpty()) {
                                        inviteView.onNoHasInviteFriends();
                                    } else {
                                        inviteView.onLoadFriendListSuccess(resultList);
                                    }
                                    return;
                                }
                            }
                            // Reached when the response is null or its friend list is null or
                            // empty.
                            inviteView.onLoadFriendListNull();
                        }
                    });
                }
            });
            friendListApi.post();
            inviteView.onStartLoadingFriendList();
        } else {
            inviteView.onLoadFriendListFailure();
        }
    }

    /**
     * Pairs with the registration in the constructor; without this call, imCallback stays
     * registered with ImDispatcher.
     */
    public void onViewDestroy() {
        ImDispatcher.get().unRegisteImCallback(imCallback);
    }

    public void searchUser(String friendAccount) {
        // Null or empty input shows a hint toast and sends no search.
        if (TextUtils.isEmpty(friendAccount)) {
            ImBaseModel.toastHintText(R.string.please_input_search_content);
            return;
        }
        ImDispatcher.get().searchUser(roomId, friendAccount);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
