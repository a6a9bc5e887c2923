/*
 * Connects the IM layer to the map screen. It listens to room events from ImDispatcher and turns
 * them into INavigationUI calls. The constructor registers the callback, and onDestroy unregisters
 * it and nulls activity; several methods treat a null activity as "destroyed" and return early.
 * Membership events refresh the member count, user markers and talk notifications, and mute,
 * location-share and self online/offline events are forwarded. resetTalkie rebuilds the screen
 * from the dispatcher's current room and store. detailUserInfo starts a user-info request whose
 * reply comes back through onUserInfoResp.
 */
package net.fennora.sytaren.navi.fragment.navi;

import android.app.Activity;
import android.text.TextUtils;

import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.im.IStore;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Pagination;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.dialog.TalkieMultiUserDialog;
import net.fennora.sytaren.navi.fragment.NavigationMapFragment;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class NavigationMapPresenter {
    private Activity activity;
    private INavigationUI navigationUI;

    /**
     * Each handler forwards to navigationUI. The ones that format text read strings through
     * activity.
     */
    private SafeImCallback callback = new SafeImCallback() {

        @Override
        public void onGMuteResp(IResult response) {
            // The dialog is dismissed before the result is checked, so it closes on failure as
            // well as success.
            SytarenDialogUtil.dismiss();
            if (response.isOk()) {
                // The second argument is true for mute responses here and false when resetTalkie
                // restores stored state.
                navigationUI.onUpdateGMute(true, true);
            }
        }

        @Override
        public void onGUnmuteResp(IResult response) {
            SytarenDialogUtil.dismiss();
            if (response.isOk()) {
                navigationUI.onUpdateGMute(false, true);
                // activity becomes null after onDestroy and is needed for getString below.
                if (activity == null) {
                    return;
                }
                IStore store = ImDispatcher.get().getStore();
                // When the store reports microphone state 0 and someone is speaking, a
                // MEMBER_SPEAKING message is re-sent so the UI shows the current speaker again
                // after the unmute.
                if (store != null && store.getMicrophoneState() == 0) {
                    IUser user = store.getSpeakingUser();
                    if (user != null) {
                        // Uses the alias name, falling back to the user id when the alias is
                        // empty.
                        String userName = TextUtils.isEmpty(user.getAliasName()) ? user.getId() : user.getAliasName();
                        ImMessage message = new ImMessage(ImMessage.Type.MEMBER_SPEAKING, user, String.format(activity.getString(R.string.on_user_start_speak), userName));
                        navigationUI.onUpdateRoomMessage(message);
                    }
                }
            }
        }

        @Override
        public void onLeaveRoom(IResult response, String roomId, String currentRoomId) {
            // Only leaving the current room marks the user offline; a reply for any other room id
            // is ignored.
            if (response.isOk() && roomId.equals(currentRoomId)) {
                navigationUI.onSelfOffline(true);
            }
        }

        @Override
        public void onLocation(IUser user, String roomId, double lat, double lng) {
            if (user != null) {
                navigationUI.onUpdateRoomUserMarker(user);
            }
        }

        @Override
        public void onMemberCloseLocationShare(IUser user) {
            navigationUI.onRemoveRoomUserMarker(user);
        }

        @Override
        public void onMemberJoined(IUser user, int action, int userCount, IRoom currentRoom) {
            // Joined and online events produce the same "member online" message and marker. The
            // count is refreshed even when user is null.
            updateMemberCount(currentRoom);
            if (user != null) {
                String userName = TextUtils.isEmpty(user.getAliasName()) ? user.getId() : user.getAliasName();
                ImMessage message = new ImMessage(ImMessage.Type.MEMBER_ONLINE,
                        user, String.format(activity.getString(R.string.member_online), userName));
                navigationUI.onUpdateRoomMessage(message);
                navigationUI.onAddRoomUserMarker(user);
            }
        }

        @Override
        public void onMemberLeft(IUser user, int action, int userCount, IRoom currentRoom) {
            // Left and offline events only refresh the count and remove the marker; no message is
            // shown.
            updateMemberCount(currentRoom);
            navigationUI.onRemoveRoomUserMarker(user);
        }

        @Override
        public void onMemberOffline(IUser user, int action, int userCount, IRoom currentRoom) {
            updateMemberCount(currentRoom);
            navigationUI.onRemoveRoomUserMarker(user);
        }

        @Override
        public void onMemberOnline(IUser user, int action, int userCount, IRoom currentRoom) {
            updateMemberCount(currentRoom);
            if (user != null) {
                String userName = TextUtils.isEmpty(user.getAliasName()) ? user.getId() : user.getAliasName();
                ImMessage message = new ImMessage(ImMessage.Type.MEMBER_ONLINE,
                        user, String.format(activity.getString(R.string.member_online), userName));
                navigationUI.onUpdateRoomMessage(message);
                navigationUI.onAddRoomUserMarker(user);
            }
        }

        @Override
        public void onMemberOpenLocationShare(IUser user) {
            navigationUI.onAddRoomUserMarker(user);
        }

        @Override
        public void onRoomAroundResp(IResult response, IRoomAroundInfo roomAroundInfo) {
            if (response.isOk()) {
                navigationUI.onRoomAroundResp(roomAroundInfo);
            } else {
                navigationUI.onRoomAroundRespError();
            }
        }

        @Override
        public void onRoomNameChanged(IResult response, IRoom room, String name, IUser operator) {
            navigationUI.onUpdateRoomName(name);
        }

        @Override
        public void onRoomUserListResp(IResult response, List<IUser> list, Pagination page) {
            // The base class handles the list first; the UI is notified only on success.
            super.onRoomUserListResp(response, list, page);
            if (response.isOk()) {
                navigationUI.onUserListResp();
            }
        }

        @Override
        public void onSelfCloseLocationShare(IResult response, String currentRoomId) {
            if (response.isOk()) {
                navigationUI.onSelfLocationShareChanged(currentRoomId);
            }
        }

        @Override
        public void onSelfKickedNtf() {
            navigationUI.onSelfKickedNtf();
        }

        @Override
        public void onSelfOffline(IResult response, boolean kickedOffWithRecover) {
            navigationUI.onSelfOffline(kickedOffWithRecover);
        }

        @Override
        public void onSelfOnline(IResult response, IRoom currentRoom, int userCount) {
            navigationUI.onSelfOnline(userCount);
        }

        @Override
        public void onSelfOpenLocationShare(IResult response, String currentRoomId) {
            if (response.isOk()) {
                navigationUI.onSelfLocationShareChanged(currentRoomId);
            }
        }

        @Override
        public void onUserInfoResp(IResult response, IUser user) {
            if (!response.isOk()) {
                return;
            }
            // The reply is forwarded only while the map fragment is on top, so info requested
            // while another screen is showing is dropped.
            if (ActivityBridge.getImpl().getTopFragment() instanceof NavigationMapFragment) {
                navigationUI.onUserInfoResp(user);
            }
        }

    };

    /**
     * A null room skips the count update.
     */
    private void updateMemberCount(IRoom currentRoom) {
        if (currentRoom != null) {
            navigationUI.onUpdateRoomMember(currentRoom.getFormatMemberSize());
        }
    }

    /**
     * Registration starts here, so every presenter needs a matching onDestroy or the callback
     * stays registered with the dispatcher.
     */
    public NavigationMapPresenter(Activity activity, INavigationUI navigationUI) {
        this.activity = activity;
        this.navigationUI = navigationUI;
        ImDispatcher.get().registeImCallback(callback);
    }

    /**
     * Returns early when destroyed or when the network check fails. A null room or user shows a
     * "not in the room" toast. Otherwise the request is sent, and the answer arrives
     * asynchronously in onUserInfoResp.
     */
    public void detailUserInfo(IUser user) {
        if (activity == null) {
            return;
        }
        if (!GeneralUtil.isNetworkConnectToast(activity)) {
            return;
        }
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room == null || user == null) {
            CToast.show(R.string.im_not_in_the_room);
            return;
        }
        ImDispatcher.get().userInfo(user.getId(), room.getId());
    }

    public void onDestroy() {
        ImDispatcher.get().unRegisteImCallback(callback);
        activity = null;
    }

    /**
     * Order matters. Not logged in shows the login state, and no room or a music room shows the
     * not-in-room state; only then is the joined view filled in. Filling it in sets the name (id
     * when the name is empty), count, id, stored mute state, and any current speaker.
     */
    public void resetTalkie() {
        if (activity == null) {
            return;
        }

        if (!SpUtil.isOnLogin(activity)) {
            navigationUI.onNoLogin();
            return;
        }
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room == null || room.isMusic()) {
            navigationUI.onNoInRoom();
            return;
        }

        navigationUI.onJoinRoom();
        String roomName = room.getName();
        String roomId = room.getId();
        roomName = TextUtils.isEmpty(roomName) ? roomId : roomName;
        navigationUI.onUpdateRoomName(roomName);
        navigationUI.onUpdateRoomMember(room.getFormatMemberSize());
        navigationUI.onUpdateRoomId(room.getId());
        IStore store = ImDispatcher.get().getStore();
        if (store != null) {
            navigationUI.onUpdateGMute(store.isGMute(), false);
            IUser user = store.getSpeakingUser();
            // The local user is skipped so the notification never shows one's own speech.
            if (user != null && !user.isSelf()) {
                L.e("IUser", "user:" + user.toString());
                ImMessage message = new ImMessage(ImMessage.Type.MEMBER_SPEAKING, user);
                navigationUI.onUpdateRoomMessage(message);
                return;
            }
        }
    }

    /**
     * A single user goes straight to the detail request, and any other count opens a selection
     * dialog. An empty list opens a dialog with no rows, and a null dialog from the factory shows
     * nothing.
     */
    public void showMultiUserDialog(List<IUser> users) {
        if (users.size() == 1) {
            detailUserInfo(users.get(0));
            return;
        }
        TalkieMultiUserDialog dialog = VirtualDialogFactory.createMapDialog(TalkieMultiUserDialog.class);
        if (dialog != null) {
            dialog.setUsers(users);
            dialog.setOnActionListener(new TalkieMultiUserDialog.OnActionListener() {
                @Override
                public void onItemClick(IUser user) {
                    detailUserInfo(user);
                }
            });
            dialog.show();
        }
    }

    /**
     * Hands the user to whichever EventBus subscriber handles EVENT_SHOW_USER_DIALOG; nothing is
     * shown here directly.
     */
    public void showTalkieUserDialog(IUser user) {
        EventCenter eventCenter = new EventCenter(EventCenter.EVENT_SHOW_USER_DIALOG, user);
        EventBus.getDefault().post(eventCenter);
    }
}
