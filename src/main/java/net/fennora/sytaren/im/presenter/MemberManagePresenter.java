/*
 * Drives a room member list screen. init stores the room and asks ImDispatcher for members: latest
 * active users for a public room, the full user list for a private one. The anonymous
 * SafeImCallback receives those replies, keeps them in members and pushes them to the view. The
 * same list decides select mode, in which members are shown for deletion, and whether the manage
 * action is visible. Kicks confirmed in a dialog are answered in onKickUserResp, which removes the
 * user from the local list. The constructor registers the callback and onDestroyView unregisters
 * it.
 */
package net.fennora.sytaren.im.presenter;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.StandardNoTitleDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Pagination;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.im.dialog.MemberManageDialog;
import net.fennora.sytaren.im.fragment.ImInviteFriendFragment;
import net.fennora.sytaren.im.model.MemberManageModel;
import net.fennora.sytaren.im.view.i.IMemberManageView;
import net.fennora.sytaren.utils.GeneralUtil;

import org.greenrobot.eventbus.EventBus;

public class MemberManagePresenter {

    private IMemberManageView view;
    private BaseActivity activity;
    private MemberManageModel model;

    /**
     * Set by init. The kick, user-list and visibility paths dereference it without a null check,
     * so init must run before those replies arrive.
     */
    private IRoom room;
    /**
     * True while the view shows members for deletion. onBackPressed and showMemberManageDialog
     * switch it off, and onDeleteClick switches it on.
     */
    private boolean selectMode;
    /**
     * Holds the last list received from the dispatcher as it was delivered. Kicks edit this same
     * list in place.
     */
    private List<IUser> members;
    /**
     * Kept so an open menu can be dismissed before a new one is created.
     */
    private MemberManageDialog manageDialog;

    public void onDestroyView() {
        ImDispatcher.get().unRegisteImCallback(imCallback);
    }

    public MemberManagePresenter(BaseActivity activity, IMemberManageView view) {
        this.activity = activity;
        this.view = view;
        this.model = new MemberManageModel();
        registerCallback();
    }

    private void registerCallback() {
        ImDispatcher.get().registeImCallback(imCallback);
    }

    /**
     * Field initializers run before the constructor body, so this is non-null when
     * registerCallback uses it.
     */
    private SafeImCallback imCallback = new SafeImCallback() {

        @Override
        public void onUserInfoResp(IResult result, IUser userInfo) {
            if (result.isOk()) {
                BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
                // A user dialog event is posted only while the member screen is the top fragment.
                // A user-info reply that arrives while another screen is on top is therefore
                // ignored.
                if (topFragment != null && "MemberManageFragment".equals(
                        topFragment.getSelfTag())) {
                    EventCenter<IUser> eventCenter = new EventCenter<>(
                            EventCenter.EVENT_SHOW_USER_DIALOG, userInfo
                    );
                    EventBus.getDefault().post(eventCenter);
                }
            }
        }

        @Override
        public void onCanInviteRoomListResp(IResult result, String userId, List<IRoomSnapshot> rooms) {
            if (result.isOk()){
                // A null or empty room list shows a hint toast instead of opening the group
                // selection screen.
                if (rooms != null && !rooms.isEmpty()){
                    ActivityBridge.getImpl().toTalkieSelectGroupFragment(userId, rooms);
                } else{
                    model.toastHintText(R.string.no_has_select_group);
                }
            }
        }

        @Override
        public void onCancelSilencedResp(IResult result, String roomId, String userId,
                                         float duration) {
            if (result.isOk()) {
                view.onCancelSilenceUser(userId); //取消禁言
            }
        }

        @Override
        public void onKickUserResp(IResult result, String roomId, String userId,
                                   IRoom room) {
            // Dismisses the progress shown in showDeleteMemberDialog, for both success and
            // failure.
            model.dismissProgressDialog();
            if (result.isOk()) {
                // Only replies for this presenter's room change the list.
                if (!TextUtils.isEmpty(roomId) && roomId.equals(MemberManagePresenter.this.room
                        .getId())) {
                    if (members != null && !members.isEmpty()) {
                        Iterator<IUser> iterator = members.iterator();
                        while (iterator.hasNext()) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException. The loop stops at the first
                            // matching id.
                            if (iterator.next().getId().equals(userId)) {
                                iterator.remove();
                                break;
                            }
                        }
                        // Visibility is recomputed because, with kick-only permission, it depends
                        // on the member count.
                        updateManageVisibility(MemberManagePresenter.this);
                        // For example, with 3 members, one kick leaves 2 and select mode stays
                        // true. Another kick leaves 1 and it becomes false.
                        selectMode = members.size() > 1;
                        view.onNotify(members, selectMode);
                    }
                }
            } else {
                model.toastOrSpeechResult(result, false);
            }
        }

        @Override
        public void onLatestActiveUserListResp(IResult result, String roomId, int count,
                                               List<IUser> users) {
            if (result.isOk()){
                // The list is replaced as a whole. A null or empty list leads to onLoadNull.
                members = users;
                updateManageVisibility(MemberManagePresenter.this);
                if (members != null && !members.isEmpty()){
                    view.onNotify(members, selectMode);
                    view.onLoadFinish();
                } else{
                    view.onLoadNull();
                }
            } else{
                view.onLoadFailure();
            }
        }

        @Override
        public void onRoomUserListResp(IResult result, List<IUser> users,
                                       Pagination pagination) {
            if (result.isOk()) {
                members = users;
                Iterator<IUser> iterator;
                // The entry whose id matches the room's self supplies its layer, which is copied
                // onto self and stored back into the room.
                IUser self = room.getSelf();
                if (members != null && self != null) {
                    iterator = members.iterator();
                    while (iterator.hasNext()) {
                        IUser next = iterator.next();
                        if (next.getId().equals(self.getId())) {
                            self.setLayer(next.getLayer());
                            room.setSelf(self);
                            break;
                        }
                    }
                }
                updateManageVisibility(MemberManagePresenter.this);
                // Unlike the active-user path, an empty but non-null list still goes to onNotify
                // and onLoadFinish.
                if (members == null) {
                    view.onLoadNull();
                } else {
                    view.onNotify(members, selectMode);
                    view.onLoadFinish();
                }
            } else {
                view.onLoadFailure();
            }
        }

        @Override
        public void onSilencedResp(IResult result, String roomId, String userId,
                                   float duration) {
            if (result.isOk()) {
                view.onSilenceUser(userId);
            }
        }
    };

    /**
     * Returns true only when the current room's self has a strictly smaller layer than the target.
     * For example, self 1 and target 3 gives true, and equal layers give false. A null user, room
     * or self gives false.
     */
    public boolean hasPermission2User(IUser userInfo) {
        if (userInfo != null) {
            IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
            if (currentRoom != null) {
                IUser self = currentRoom.getSelf();
                if (self != null && self.getLayer() < userInfo.getLayer()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void init(IRoom room) {
        this.room = room;
        loadMembers();
    }

    /**
     * A private room asks for up to getMaxSize users starting at 0. A room that is neither public
     * nor private sends no request, although onStartLoad has already been called.
     */
    private void loadMembers() {
        if (room != null) {
            view.onStartLoad();
            if (room.isPublicType()) {
                if (room.isPublicType()) {
                    ImDispatcher.get().roomLatestActiveUserList(room.getId());
                }
            } else {
                if (room.isPrivateType()) {
                    ImDispatcher.get().roomUserList(room.getId(), room.getMaxSize(), 0);
                }
            }
        }
    }

    /**
     * Shows the manage action when inviting is allowed. Otherwise it is shown only when kicking is
     * allowed and there are more than one member. For example, kick-only with 1 member gives GONE,
     * and a null permission gives GONE.
     */
    static void updateManageVisibility(MemberManagePresenter presenter) {
        int visibility;
        Permission permission = presenter.room.getPermission();
        if (permission != null) {
            if (permission.allowInviteUser()) {
                visibility = View.VISIBLE;
            } else{
                if (permission.allowKick()){
                    List<IUser> members = presenter.members;
                    if (members != null && members.size() > 1){
                        visibility = View.VISIBLE;
                    } else{
                        visibility = View.GONE;
                    }
                } else{
                    visibility = View.GONE;
                }
            }
        } else{
            visibility = View.GONE;
        }
        presenter.view.setManageActionVisibility(visibility);
    }

    /**
     * A back press while in select mode leaves that mode and is consumed by returning true.
     */
    public boolean onBackPressed() {
        if (selectMode){
            // The assignment inside the argument clears the field and passes false in the same
            // step.
            view.onNotify(members, selectMode = false);
            return true;
        }
        return false;
    }

    public void retry() {
        loadMembers();
    }

    /**
     * If the factory returns null, no dialog is shown and no kick is sent.
     */
    public void showDeleteMemberDialog(final IUser user) {
        StandardNoTitleDialog stDialog = VirtualDialogFactory.create(StandardNoTitleDialog.class);
        if (stDialog != null) {
            stDialog.setContent(activity.getString(R.string.is_enter_delete_user));
            stDialog.setActionListener(new StandardDialog.OnActionListener() {
                @Override
                public void onEnterClick() {
                    // The progress shown here is dismissed in onKickUserResp.
                    model.showProgressDialog("");
                    ImDispatcher.get().kickUser(room.getId(), user.getId());
                }
            });
            stDialog.show();
        }
    }

    /**
     * Returns false when the room has no self.
     */
    public boolean isNoSelf(IUser userInfo) {
        IUser self = room.getSelf();
        return self != null && !self.equals(userInfo);
    }

    public void showMemberManageDialog() {
        // While select mode is on, the manage action turns it off instead of opening the menu.
        if (selectMode) {
            view.onNotify(members, selectMode = false);
        } else{
            if (room != null) {
                boolean manageMember = false;
                Permission permission = room.getPermission();
                // The delete item is offered only with kick permission and more than one member.
                if (permission != null && permission.allowKick()) {
                    if (members != null && members.size() > 1) {
                        manageMember = true;
                    }
                }
                if (manageDialog != null) {
                    manageDialog.dismiss();
                    manageDialog = null;
                }
                manageDialog = VirtualDialogFactory.createMapDialog(MemberManageDialog.class);
                if (manageDialog != null) {
                    manageDialog.setDeleteItem(manageMember);
                    manageDialog.setActionListener(new MemberManageDialog.OnActionListener() {
                        @Override
                        public void onAddClick() {
                            Bundle args = new Bundle();
                            args.putString("roomId", room.getId());
                            // The cast requires members to be an ArrayList of Parcelable users. A
                            // null list passes through the cast unchanged.
                            args.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) members);
                            ActivityBridge.getImpl().addFragment(new ImInviteFriendFragment(), args);
                        }

                        @Override
                        public void onDeleteClick() {
                            // Enters select mode so the view shows members for deletion.
                            view.onNotify(members, selectMode = true);
                        }
                    });
                    manageDialog.show();
                }
            }
        }
    }

    public void showUserInfoDialog(IUser user) {
        // The request is sent only when the network check passes. Its reply arrives in
        // onUserInfoResp, which posts the dialog event.
        if (GeneralUtil.isNetworkConnectToast(activity)) {
            if (user != null) {
                ImDispatcher.get().userInfo(user.getId(), room.getId());
            }
        }
    }

    public void toastHintText(int noHasSelectGroup) {
        model.toastHintText(noHasSelectGroup);
    }
}
