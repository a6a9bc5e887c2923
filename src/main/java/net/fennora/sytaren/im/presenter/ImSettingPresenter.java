/*
 * Drives the group chat settings screen: it loads a room and pushes its name, id, type, nickname,
 * destination, location-sharing flag and notice state into ImSettingView. The room comes either
 * from ImDispatcher's current room or from a roomDetail request whose answer arrives in the
 * SafeImCallback. That callback is registered in init and removed in onViewDestroy, and it filters
 * most events by roomId before touching the view. User actions open fragments through
 * ActivityBridge, show confirmation or user dialogs, call ImDispatcher, or post friend HTTP
 * requests whose success is handed back to the UI thread. init must run first, since roomId and
 * entryPoint are set only there, and the cached room field stays null until applyRoomInfo
 * succeeds.
 */
package net.fennora.sytaren.im.presenter;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.StandardNoTitleDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.httpapi.HttpApiBase;
import net.fennora.sytaren.common.httpapi.api.AddFriend;
import net.fennora.sytaren.common.httpapi.api.PassFriend;
import net.fennora.sytaren.common.httpapi.api.RefuseFriend;
import net.fennora.sytaren.common.httpapi.api.RemoveFriend;
import net.fennora.sytaren.common.httpapi.request.AddFriendRequest;
import net.fennora.sytaren.common.httpapi.request.PassFriendRequest;
import net.fennora.sytaren.common.httpapi.request.RefuseFriendRequest;
import net.fennora.sytaren.common.httpapi.request.RemoveFriendRequest;
import net.fennora.sytaren.common.httpapi.response.AddFriendResponse;
import net.fennora.sytaren.common.httpapi.response.RemoveFriendResponse;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Pagination;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.im.constants.BeInvitedStatus;
import net.fennora.sytaren.im.fragment.CreateComplaintFragment;
import net.fennora.sytaren.im.fragment.EditRoomSettingNameFragment;
import net.fennora.sytaren.im.fragment.ImInviteFriendFragment;
import net.fennora.sytaren.im.fragment.ImNoticeFragment;
import net.fennora.sytaren.im.fragment.MemberManageFragment;
import net.fennora.sytaren.im.fragment.SelectGroupFragment;
import net.fennora.sytaren.im.model.ImBaseModel;
import net.fennora.sytaren.im.model.ImSettingModel;
import net.fennora.sytaren.im.utils.ImNoticeRemindUtil;
import net.fennora.sytaren.im.view.i.ImSettingView;
import net.fennora.sytaren.navi.dialog.TalkieShareDialog;
import net.fennora.sytaren.navi.dialog.TalkieUserDialog;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class ImSettingPresenter {


    private BaseActivity activity;
    /**
     * Performs the member-list transformations and the logging or toasting of friend request
     * outcomes for this presenter.
     */
    private ImSettingModel model;
    private ImSettingView view;

    /**
     * Holds at most one open member dialog; showSingleUserDialog dismisses the previous one before
     * creating a new one.
     */
    private TalkieUserDialog userDialog;

    /**
     * invitingUserId is stored when a push-to-group query starts, because onCanInviteRoomListResp
     * builds its fragment arguments from this field rather than from the response.
     */
    private String roomId, invitingUserId;
    /**
     * Holds the room's notice update time as a string, set by updateNoticeState; onNoticeClick
     * saves it as the locally seen time to clear the red dot.
     */
    private String noticeUpdateTime;
    private String destinationName;       // 目的地名称
    private String destinationLocation;   // 目的地坐标
    /**
     * The last room applied to the view; assigned only in applyRoomInfo, so it is null until a
     * room has loaded and several actions then do nothing or pass null.
     */
    private IRoom room;
    /**
     * Stored only to be handed back to the view when a fresh, non-cached room detail succeeds.
     */
    private String entryPoint;

    public ImSettingPresenter(BaseActivity activity, ImSettingView view) {
        this.activity = activity;
        this.view = view;
        this.model = new ImSettingModel();
    }

    /**
     * The callback is registered before refreshRoomDetail so that the response to a roomDetail
     * request made there cannot arrive unheard.
     */
    public void init(String roomId, String entryPoint) {
        this.roomId = roomId;
        this.entryPoint = entryPoint;
        ImDispatcher.get().registeImCallback(imCallback);
        refreshRoomDetail();
    }


    /**
     * Reads ImDispatcher's current room instead of the cached field; it returns false when there
     * is no room or the room has no Permission object.
     */
    public boolean allowEditNotice() {
        boolean allow = false;
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null) {
            allow = room.getPermission() == null ? false : room.getPermission().allowEidtNotice();
        }
        return allow;
    }


    /**
     * Must pair with init; without it the dispatcher keeps the callback, and through it this
     * presenter and its view.
     */
    public void onViewDestroy() {
        ImDispatcher.get().unRegisteImCallback(imCallback);
    }

    /**
     * Asks for confirmation first; the leave request is sent only if the network check passes (it
     * toasts otherwise), and completion arrives via onLeaveRoom or onSelfOffline, which both call
     * onLeaveRoomFinish.
     */
    public void onExitRoomClick() {
        StandardNoTitleDialog dlg = VirtualDialogFactory.create(StandardNoTitleDialog.class);
        if (dlg != null) {
            dlg.setContent(activity.getString(R.string.is_sure_exit_group));
            dlg.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    if (GeneralUtil.isNetworkConnectToast(activity)) {
                        ImDispatcher.get().leaveRoom(roomId);
                    }
                }
            });
            dlg.show();
        }
    }

    /**
     * Only requests the user's info; the dialog is opened later by onUserInfoResp, and only while
     * the settings fragment is on top.
     */
    public void onMemberClick(IUser user) {
        ImDispatcher.get().userInfo(user.getId(), roomId);
    }

    /**
     * Self and notice content are added only once a room is loaded; the new fragment otherwise
     * receives just the roomId.
     */
    public void onNoticeClick() {
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        if (room != null) {
            args.putParcelable("self", room.getSelf());
            args.putString("notice", room.getNoticeContent());
        }
        BaseFragment fragment = new ImNoticeFragment();
        ActivityBridge.getImpl().addFragment(fragment, args);

        // Marks the current notice update time as seen so the red dot stays off on the next
        // updateNoticeState; it is skipped while noticeUpdateTime is empty, i.e. before any room
        // was applied.
        if (!TextUtils.isEmpty(noticeUpdateTime)) {
            ImNoticeRemindUtil.UpdateNoticeTimeRecord(activity, roomId, noticeUpdateTime);
            view.setNoticeRemindStatus(false);
        }
    }

    public void addMemberManagePage(String title) {
        BaseFragment fragment = new MemberManageFragment();
        Bundle args = new Bundle();
        // Passes the cached room, which is null if detail has not loaded yet.
        args.putParcelable("room", room);
        args.putString("title", title);
        fragment.setArguments(args);
        ActivityBridge.getImpl().addFragment(fragment);
    }

    public void addComplaintPage(String title) {
        BaseFragment fragment = new CreateComplaintFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        ActivityBridge.getImpl().addFragment(fragment);
    }

    public void onShareClick() {
        TalkieShareDialog dialog = VirtualDialogFactory.createMapDialog(TalkieShareDialog.class);
        if (dialog != null) {
            dialog.setRoomId(roomId);
            dialog.hideFennoraShare();
            dialog.show();
        }
    }

    /**
     * shareStatus is the current state: true sends a close request, false an open request; the
     * switch on screen changes only when onSelfOpenLocationShare or onSelfCloseLocationShare
     * reports success.
     */
    public void onLocationShareClick(boolean shareStatus) {
        if (GeneralUtil.isNetworkConnectToast(activity)) {
            if (shareStatus) {
                ImDispatcher.get().closeLocationSharing(roomId);
            } else {
                ImDispatcher.get().openLocationSharing(roomId);
            }
        }
    }

    public void onInviteFriendClick(List<IUser> members) {
        if (GeneralUtil.isNetworkConnectToast(activity)) {
            Bundle args = new Bundle();
            args.putString("roomId", roomId);
            // members must be an ArrayList at runtime, because it is cast to one for the Bundle.
            args.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) members);
            BaseFragment fragment = new ImInviteFriendFragment();
            ActivityBridge.getImpl().addFragment(fragment, args);
        }
    }

    public void editRoomName(String groupName) {
        // Type 0 tells the editor fragment it is editing the room name.
        openRoomSettingEditor(groupName, 0);
    }

    public void editNickName(String groupName) {
        // Type 1 tells the editor fragment it is editing the user's nickname in this room.
        openRoomSettingEditor(groupName, 1);
    }

    /**
     * Three outcomes: with destination permission and no active navigation, the map selector opens
     * prefilled with the stored destination; during navigation a toast explains it cannot be set;
     * without permission a toast reflects whether a destination exists. Nothing happens while room
     * is null.
     */
    public void onDestinationClick() {
        if (this.room != null && this.room.getPermission() != null && this.room.getPermission().allowEditRoomDestination()) {
            if (NaviDataManager.isOnNavigation()) {
                CToast.show(R.string.dest_connot_set_in_navi);
                return;
            }
            MapSwitchManager.get().toMapClickSelect(8, roomId, destinationName, destinationLocation);
        } else {
            if (this.room != null) {
                if (!TextUtils.isEmpty(this.room.getDestName())) {
                    CToast.show(R.string.im_not_allow_edit_group_addr2);
                } else {
                    CToast.show(R.string.dest_not_set);
                }
            }
        }
    }

    /**
     * Re-runs the same load path as init, using the already stored roomId.
     */
    public void retryClick() {
        refreshRoomDetail();
    }

    public void setUserIcon(Fragment fragment, ImageView imageView, String userIcon, boolean isMyself) {
        MapUtil.glideDisplayCircleIcon(fragment, userIcon, imageView, isMyself);
    }

    public List<IUser> getDeleteResponse(List<IUser> list, IUser user) {
        // The list helpers below only delegate to the model, which builds the member list the view
        // shows after each friend or membership result.
        return model.getDeleteResponse(list, user);
    }

    public List<IUser> getAgreeResponse(List<IUser> list, IUser user) {
        return model.getAgreeResponse(list, user);
    }

    public List<IUser> getRefuseResponse(List<IUser> list, IUser user) {
        return model.getRefuseResponse(list, user);
    }

    public List<IUser> getRequestAddResponse(List<IUser> list, IUser user) {
        return model.getRequestAddResponse(list, user);
    }

    /**
     * 踢出用户的操作
     */
    public List<IUser> getKickUserResult(List<IUser> list, String userId) {
        return model.getKickUserResult(list, userId);
    }

    public List<IUser> getInviteUsersResponse(List<IUser> list, IRoom room) {
        return model.getInviteUsersResponse(list, room);
    }

    /**
     * 不是自己时返回true
     */
    public boolean isNoSelf(IUser user) {
        // Returns false not only for the user themself but also while room or its self user is not
        // loaded; for example, with self id "a", user "b" gives true, while user "a" gives false.
        IUser self = room != null ? room.getSelf() : null;
        if (self != null && !self.getId().equals(user.getId())) {
            return true;
        }
        return false;
    }

    public void showSingleUserDialog(final IUser user) {
        // Dismissing and dropping the previous dialog keeps only one member dialog on screen when
        // user info arrives repeatedly.
        if (userDialog != null) {
            userDialog.dismiss();
            userDialog = null;
        }
        this.userDialog = VirtualDialogFactory.createMapDialog(TalkieUserDialog.class);
        // The cached room's Permission, possibly null, is given to the dialog along with the user
        // so it can decide which actions to offer.
        Permission permission = room != null ? room.getPermission() : null;
        if (userDialog != null) {
            userDialog.setUser(user, true, permission);
            userDialog.setOnActionListener(new TalkieUserDialog.OnActionListener() {
                @Override
                public void onAddClick() {
                    // Each friend action first checks the network (toasting when offline), then
                    // posts a request for this user's id; success updates are wrapped in
                    // runOnUiThread so the toast and view callback run on the UI thread whichever
                    // thread delivers the response.
                    if (GeneralUtil.isNetworkConnectToast(activity)) {
                        AddFriendRequest request = new AddFriendRequest();
                        request.setF_user_id(user.getId());
                        final AddFriend friend = new AddFriend();
                        friend.setBody(request);
                        friend.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<AddFriendResponse>() {
                            @Override
                            public void onSuccess(AddFriendResponse response, String result) {
                                // Hands the API object and raw result to the model before the UI
                                // update.
                                model.responseSuccess("ImSettingPresenter", friend, result);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImBaseModel.toastHintText(R.string.add_friend_success_wait_pass);
                                        view.onRequestAddSuccess(user);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable e, String error_msg) {
                                // Failure is logged and toasted through the model without
                                // switching threads, and the view is not told.
                                model.responseFailure("ImSettingPresenter", friend, error_msg);
                                model.toastFriendFailure(error_msg);
                            }
                        });
                        friend.post();
                    }

                }

                @Override
                public void onAgreeClick() {
                    if (GeneralUtil.isNetworkConnectToast(activity)) {
                        // Accepting a request uses PassFriend but the same AddFriendResponse type
                        // as adding; success lets the view move the user out of the pending state
                        // via onAgreeSuccess.
                        PassFriendRequest request = new PassFriendRequest();
                        request.setF_user_id(user.getId());
                        final PassFriend friend = new PassFriend();
                        friend.setBody(request);
                        friend.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<AddFriendResponse>() {
                            @Override
                            public void onSuccess(AddFriendResponse response, String result) {
                                model.responseSuccess("ImSettingPresenter", friend, result);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImBaseModel.toastHintText(R.string.add_friend_success);
                                        view.onAgreeSuccess(user);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable e, String error_msg) {
                                model.responseFailure("ImSettingPresenter", friend, error_msg);
                                model.toastFriendFailure(error_msg);
                            }
                        });
                        friend.post();
                    }
                }

                @Override
                public void onRejectClick() {
                    if (GeneralUtil.isNetworkConnectToast(activity)) {
                        RefuseFriendRequest request = new RefuseFriendRequest();
                        // The refuse request identifies the other user through setTo_user_id,
                        // unlike the add, pass and remove requests, which use setF_user_id.
                        request.setTo_user_id(user.getId());
                        final RefuseFriend friend = new RefuseFriend();
                        friend.setBody(request);
                        friend.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<AddFriendResponse>() {
                            @Override
                            public void onSuccess(AddFriendResponse response, String result) {
                                model.responseSuccess("ImSettingPresenter", friend, result);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImBaseModel.toastHintText(R.string.refush_friend_success);
                                        view.onRefuseSuccess(user);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable e, String error_msg) {
                                model.responseFailure("ImSettingPresenter", friend, error_msg);
                                model.toastFriendFailure(error_msg);
                            }
                        });
                        friend.post();
                    }
                }

                @Override
                public void onDeleteClick() {
                    if (GeneralUtil.isNetworkConnectToast(activity)) {
                        // Removal success calls view.onDeleteSuccess so the member list can drop
                        // the friend state for this user.
                        RemoveFriendRequest request = new RemoveFriendRequest();
                        request.setF_user_id(user.getId());
                        final RemoveFriend friend = new RemoveFriend();
                        friend.setBody(request);
                        friend.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<RemoveFriendResponse>() {
                            @Override
                            public void onSuccess(RemoveFriendResponse response, String result) {
                                model.responseSuccess("ImSettingPresenter", friend, result);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImBaseModel.toastHintText(R.string.delete_friend_success);
                                        view.onDeleteSuccess(user);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable e, String error_msg) {
                                model.responseFailure("ImSettingPresenter", friend, error_msg);
                                model.toastFriendFailure(error_msg);
                            }
                        });
                        friend.post();
                    }
                }

                @Override
                public void onPushGroupClick() {
                    // A user whose invitation setting is closed is rejected locally with a toast,
                    // before any network check or request.
                    if (user.getBeInvitedStatus() == BeInvitedStatus.STATUS_SETTING_CLOSE) {
                        ImBaseModel.toastHintText(R.string.refuse_push_group);
                        return;
                    }
                    if (GeneralUtil.isNetworkConnectToast(activity)) {
                        // 查询可邀请该用户加入的群组
                        IUser self = room != null ? room.getSelf() : null;
                        if (self != null) {
                            // Saved before the query because the response handler reads
                            // invitingUserId, not its own userId argument; the query is skipped
                            // while self is unknown.
                            invitingUserId = user.getId();
                            ImDispatcher.get().canInviteRoomList(self.getId(), user.getId());
                        }
                    }
                }

                @Override
                public void onSendPrivateChatClick() {
                    // The same closed-invitation check guards private chat creation.
                    if (user.getBeInvitedStatus() == BeInvitedStatus.STATUS_SETTING_CLOSE) {
                        ImBaseModel.toastHintText(R.string.refuse_private_chat);
                        return;
                    }
                    if (GeneralUtil.isNetworkConnectToast(activity)) {
                        // 创建与该用户的私聊房间
                        String[] userIds = new String[1];
                        userIds[0] = user.getId();
                        // Asks the dispatcher for a room with an empty name and this single user
                        // id.
                        ImDispatcher.get().createOfflineRoomWithUsers("", userIds);
                    }
                }
            });
            userDialog.show();
        }
    }


    /**
     * Receives dispatcher events; several handlers compare against roomId because events for other
     * rooms also pass through here.
     */
    private SafeImCallback imCallback = new SafeImCallback() {
        @Override
        public void onRoomInfo(IResult result, IRoom room, boolean isCache) {
            // Events for other rooms are ignored, cached results are skipped so only fresh detail
            // is applied, and a failure for this room switches the view to its error state.
            if (room != null && TextUtils.equals(room.getId(), roomId)) {
                if (result.isOk()) {
                    if (!isCache) {
                        applyRoomInfo(room);
                        view.onGetRoomDetailSuccess(entryPoint);
                    }
                } else {
                    view.onGetRoomDetailFailure();
                }
            }
        }

        @Override
        public void onSelfOffline(IResult result1, boolean bySelf) {
            // A successful offline event is treated like leaving the room and closes the screen
            // through the same view call.
            if (result1.isOk()) {
                view.onLeaveRoomFinish();
            }
        }

        @Override
        public void onUserInfoResp(IResult result, IUser user) {
            if (result.isOk()) {
                // The dialog opens only when the top fragment's simple class name is
                // "ImSettingFragment", so user info requested elsewhere does not pop a dialog
                // here.
                BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
                if (fragment != null && "ImSettingFragment".equals(fragment.getClass().getSimpleName())) {
                    showSingleUserDialog(user);
                }
            }
        }

        @Override
        public void onChangeRoomDestinationFinish(IResult result) {
            if (result.isOk()) {
                // Re-applies the dispatcher's current room so the destination text and stored
                // destination fields refresh; applyRoomInfo ignores a null room.
                IRoom room = ImDispatcher.get().getCurrentRoom();
                applyRoomInfo(room);
            }
        }

        @Override
        public void onChangeRoomNameResp(IResult result, String roomId, String roomName) {
            if (result.isOk() && TextUtils.equals(roomId, ImSettingPresenter.this.roomId)) {
                view.onChangeRoomNameFinish(roomName);
            }
        }

        @Override
        public void onSetAliasNameResp(IResult result, String roomId, String aliasName) {
            if (result.isOk() && TextUtils.equals(roomId, ImSettingPresenter.this.roomId)) {
                view.onChangeNickNameFinish(aliasName);
            }
        }

        @Override
        public void onSelfOpenLocationShare(IResult result, String roomId) {
            if (result.isOk()) {
                view.setLocationShare(true);
            }
        }

        @Override
        public void onSelfCloseLocationShare(IResult result, String roomId) {
            if (result.isOk()) {
                view.setLocationShare(false);
            }
        }

        @Override
        public void onParseNoticeFromRoomDetail(IResult result, IRoom room) {
            // roomId.equals needs init to have set roomId; only notice state is refreshed here,
            // not the rest of the view.
            if (result.isOk() && room != null && roomId.equals(room.getId())) {
                updateNoticeState(room);
            }
        }

        // The three handlers below deliberately do nothing on this screen.
        @Override
        public void onKickUserResp(IResult result, String roomId, String userId, IRoom room) {

        }

        @Override
        public void onRoomUserListResp(IResult result, List<IUser> users, Pagination pagination) {

        }

        @Override
        public void onActiveRankingResp(IResult result, List<IUser> users) {

        }

        @Override
        public void onSetNoticeResp(IResult result, String roomId, String noticeContent, int noticeTime) {
            // Shows the new notice content after a successful set response.
            if (result.isOk()) {
                view.setNoticeContent(noticeContent);
            }
        }

        @Override
        public void onLeaveRoom(IResult result, String reason, String roomId) {
            if (result.isOk()) {
                view.onLeaveRoomFinish();
            }
        }

        @Override
        public void onSelfKickedNtf() {
            // Being kicked is reported to the view unconditionally, without a result check.
            view.onSelfKick();
        }

        @Override
        public void onMemberKickedBcst(IUser user, int reason, int status) {
            // Kicked members are passed to the view only when non-null.
            if (user != null) {
                view.onMemberKicked(user);
            }
        }

        @Override
        public void onCanInviteRoomListResp(IResult result, String userId, List<IRoomSnapshot> rooms) {
            // On success, and only while the settings fragment is on top, a non-empty room list
            // opens SelectGroupFragment for invitingUserId; an empty or null list toasts instead,
            // and a failed result is only logged. rooms must be an ArrayList because of the cast
            // for the Bundle.
            if (result.isOk()) {
                BaseFragment fragment = ActivityBridge.getImpl().getTopFragment();
                if (fragment != null && "ImSettingFragment".equals(fragment.getClass().getSimpleName())) {
                    if (rooms != null && !rooms.isEmpty()) {
                        Bundle args = new Bundle();
                        args.putString("userId", invitingUserId);
                        args.putParcelableArrayList("rooms", (ArrayList<? extends Parcelable>) rooms);
                        BaseFragment selectGroupFragment = new SelectGroupFragment();
                        ActivityBridge.getImpl().addFragment(selectGroupFragment, args);
                    } else {
                        ImBaseModel.toastHintText(R.string.no_has_select_group);
                    }
                }
            } else {
                L.p("ImSettingPresenter", "onCanInviteRoomListResp result:" + result);
            }
        }
    };

    /**
     * from is 0 for the room name and 1 for the nickname, as chosen by editRoomName and
     * editNickName.
     */
    private void openRoomSettingEditor(String content, int from) {
        BaseFragment fragment = new EditRoomSettingNameFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putInt("type", from);
        args.putString("content", content);
        fragment.setArguments(args);
        ActivityBridge.getImpl().addFragment(fragment);
    }

    /**
     * Caches the room, refreshes notice state, then fills each field; a null room leaves
     * everything unchanged. Empty values get placeholders that depend on permission: an editable
     * room with no name shows the "click to edit" hint and enables the row, a non-editable one
     * shows the not-allowed hint and disables it.
     */
    private void applyRoomInfo(IRoom room) {
        if (room != null) {
            this.room = room;
            updateNoticeState(room);

            IUser self = room.getSelf();
            String roomName = room.getName();
            Permission permission = room.getPermission();
            if (permission != null && permission.allowEditRoomName()) {
                // 群名
                view.setRoomName(TextUtils.isEmpty(roomName) ? activity.getString(R.string.im_click_can_edit_group_name) : roomName);
                view.setRoomNameEnabled(true);
            } else {
                view.setRoomName(TextUtils.isEmpty(roomName) ? activity.getString(R.string.im_not_allow_edit_group_name) : roomName);
                view.setRoomNameEnabled(false);
            }
            // 群id
            view.setRoomId(room.getId());
            // 群类型
            view.setRoomType(room.isPublicRoom() ? R.string.active_room_members : R.string.room_member);
            // 群昵称
            view.setNickName(self == null ? activity.getString(R.string.im_defalut_user_nick_name) : self.getAliasName());
            // The exit option type is always set to false here, whatever the room.
            view.setExitType(false);
            // Destination name and location are stored so onDestinationClick can prefill the map
            // selector with them.
            destinationName = room.getDestName();
            destinationLocation = room.getDestLocation();
            if (permission != null && permission.allowEditRoomDestination()) {
                view.setDestination(TextUtils.isEmpty(destinationName) ? activity.getString(R.string.im_click_can_edit_group_address) : destinationName);
                view.setDestinationEnabled(true);
            } else {
                view.setDestination(TextUtils.isEmpty(destinationName) ? activity.getString(R.string.im_destination_not_setting) : destinationName);
                view.setDestinationEnabled(false);
            }

            view.setLocationShare(room.isLocationSharing());
        }
    }

    /**
     * Decides between local and remote loading: if the dispatcher's current room has this roomId
     * it is applied at once with no request; otherwise, with network available, the view shows
     * loading and roomDetail is requested, its answer arriving in onRoomInfo; without network the
     * failure state is shown immediately.
     */
    private void refreshRoomDetail() {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null) {
            // The setting type is taken from the current room's private flag even when that room
            // is not the one being loaded.
            view.setSettingType(room.isPrivateRoom());
        }
        if (room != null && room.getId().equals(roomId)) {
            applyRoomInfo(room);
        } else {
            if (NetUtils.isOpenNetWork(activity)) {
                view.onStartGetRoomDetail();
                ImDispatcher.get().roomDetail(roomId);
            } else {
                view.onGetRoomDetailFailure();
            }
        }
    }

    /**
     * Computes the notice red dot and the notice text. content is the locally saved seen time and
     * noticeUpdateTime the server value as a string, e.g. 1700 becomes "1700".
     */
    private void updateNoticeState(IRoom room) {
        String content = ImNoticeRemindUtil.getNoticeTimeRecord(activity, room.getId());
        noticeUpdateTime = "" + room.getNoticeUpdateTime();
        boolean isOwner = false;
        if (room.getSelf() != null && room.getSelf().isOwner()) {
            isOwner = true;
        }
        // 公告内容不为空
        boolean hasNoticeContent = !TextUtils.isEmpty(room.getNoticeContent());
        // 本地记录的时间为空， 说明之前没数据
        boolean noLocalRecord = TextUtils.isEmpty(content);
        // 服务器返回的  时间， 不等于 本地取的时间
        boolean timeChanged = !TextUtils.equals(noticeUpdateTime, content);

        // 本地时间为空，并且 公告不为空，说明是之前 没有手动点击"公告"， 并且标记为 显示小红点
        boolean isShowNotice = (hasNoticeContent && noLocalRecord);
        // A recorded time that differs from the server's shows the dot even when the notice is now
        // empty. Examples: no record and non-empty notice gives a dot; record "1600" against
        // server "1700" gives a dot; record "1700" against "1700" gives none.
        if (!noLocalRecord && timeChanged) {
            isShowNotice = true;
        }

        // Owners never see the red dot, whatever the notice state.
        if ((isOwner || !isShowNotice)) {
            view.setNoticeRemindStatus(false);
        } else {
            view.setNoticeRemindStatus(true);
        }

        // An empty notice shows a placeholder, with owners getting their own wording.
        if (TextUtils.isEmpty(room.getNoticeContent())) {
            if (isOwner) {
                view.setNoticeContent(activity.getString(R.string.im_group_no_notice_self));
            } else {
                view.setNoticeContent(activity.getString(R.string.im_group_no_notice));
            }
        } else {
            view.setNoticeContent(room.getNoticeContent());
        }
    }
}
