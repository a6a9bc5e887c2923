/*
 * Presenter for the room list of the mirror IM screen: it asks ImDispatcher for rooms, joins and
 * leaves rooms, and forwards results to an ImMainMirrorView. Requests go out through the
 * dispatcher and answers come back asynchronously to the imCallback registered in the constructor,
 * which refreshes the list, the online state and the progress dialogs. The currentRoom field is
 * re-read from the dispatcher in each callback. onViewDestroy must be called when the view goes
 * away to stop the list refresh and unregister the callback.
 */
package net.fennora.sytaren.im.mirror.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.utils.PersonalInfoChangeManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.mirror.mirrorview.RoomListLayer;
import net.fennora.sytaren.im.view.i.ImMainMirrorView;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

public class ImMirrorRoomListPresenter {

    private Context context;
    private ImMainMirrorView mainView;
    private IRoom currentRoom;
    /**
     * Receives dispatcher events while registered; the list handlers pass the dispatcher's current
     * room id along with the room list.
     */
    private SafeImCallback imCallback = new SafeImCallback() {

        @Override
        public void onRoomListInfo(IResult result, List<IRoomSnapshot> rooms) {
            if (result.isOk()) {
                // An empty or null list shows the empty state and stops the timed refresh that
                // loadPageData started; a failed result only reports failure and leaves the
                // refresh running.
                if (rooms != null && !rooms.isEmpty()) {
                    currentRoom = ImDispatcher.get().getCurrentRoom();
                    String currentRoomId = "";
                    if (currentRoom != null) {
                        currentRoomId = currentRoom.getId();
                    }
                    mainView.onLoadRoomsSuccess(rooms, currentRoomId);
                } else {
                    mainView.onLoadRoomsNull();
                    ImDispatcher.get().timerRefreshRoomList(false);
                }
            } else {
                mainView.onLoadRoomsFailure();
            }
        }

        @Override
        public void onSelfOnline(IResult result, IRoom room, int type) {
            // The dialog is dismissed before the layer check, so it closes even when the result is
            // then ignored because another layer is on top.
            mainView.onDismissProgressDialog();
            if (!(LayerManager.get().getTop() instanceof RoomListLayer)) {
                return;
            }
            if (result.isOk()) {
                // Type 3 is the type onOnlineRoom passes to online, so success opens the talk
                // screen and failure is toasted only for those requests; other types just refresh
                // the online state and list.
                if (type == 3) {
                    // 直接进入
                    showTalkieLayer();
                } else {
                    if (null != room) {
                        mainView.onUpdateOnlineState(room);
                        List<IRoomSnapshot> snapshots  = ImDispatcher.get().getAllRooms();
                        mainView.onLoadRoomsSuccess(snapshots, room.getId());
                    }
                }

            } else {
                if (type == 3) {
                    MToast.show(String.valueOf(result));
                }
            }
        }

        @Override
        public void onSelfOffline(IResult result, boolean userInit) {
            mainView.onDismissProgressDialog();
            if(result.isOk()){
                currentRoom = null;
                mainView.onUpdateOnlineState(null);
                // The success toast appears only when userInit is true.
                if (userInit) {
                    MToast.show(R.string.im_offline_room_success);
                }
                boolean isNetAvailable;
                boolean isLoginSuccess;
                if (Config.isSdk()) {
                    isLoginSuccess = !TextUtils.isEmpty(Accounts.getUserId(MainApplication.getInstance()));
                    isNetAvailable = NetUtils.isOpenNetWork(context);
                } else {
                    isLoginSuccess = PersonalInfoChangeManager.get().isLogin();
                    isNetAvailable = NetUtils.isOpenNetWork(context);
                }
                // The list is reloaded only when logged in with network; the login checks mirror
                // loadPageData.
                if (isLoginSuccess && isNetAvailable) {
                    ImDispatcher.get().roomList(); //离开房间就刷新房间列表
                }
            } else {
                MToast.show(String.valueOf(result));
            }
        }

        @Override
        public void onLeaveRoom(IResult result, String roomName, String roomId) {
            final boolean isOk = result.isOk();
            // Error code -8 is handled the same as success: the dialog closes and the view is told
            // the room was left.
            if (isOk || result.errCode == -8) {
                mainView.onDismissProgressDialog();
                mainView.onLeaveRoomResp(roomId);
                return;
            }
            mainView.onDismissProgressDialog();
            MToast.show(String.valueOf(result));
        }

        @Override
        public void onMemberJoined(IUser user, int errcode, int eno, IRoom room) {
            if (room == null) {
                return;
            }
            // Member changes reach the view only for private rooms; the same check repeats in the
            // online, offline and left handlers.
            if (room.isPrivateType() && mainView != null) {
                mainView.onRoomMemberChanged(room);
            }
        }

        @Override
        public void onMemberOnline(IUser member, int errcode, int eno, IRoom room) {
            if (room == null) {
                return;
            }
            if (room.isPrivateType() && mainView != null) {
                mainView.onRoomMemberChanged(room);
            }
        }

        @Override
        public void onMemberOffline(IUser member, int errcode, int eno, IRoom room) {
            if (room == null) {
                return;
            }
            if (room.isPrivateType() && mainView != null) {
                mainView.onRoomMemberChanged(room);
            }
        }

        @Override
        public void onMemberLeft(IUser member, int errcode, int eno, IRoom room) {
            if (room == null) {
                return;
            }
            if (room.isPrivateType() && mainView != null) {
                mainView.onRoomMemberChanged(room);
            }
        }

        @Override
        public void onSelfKickedNtf() {
            currentRoom = ImDispatcher.get().getCurrentRoom();
            String currentRoomId = "";
            if (currentRoom != null) {
                currentRoomId = currentRoom.getId();
            }
            mainView.onLoadRoomsSuccess(ImDispatcher.get().getAllRooms(), currentRoomId);
        }

        @Override
        public void onCreateRoom(IResult result, IRoom room) {
            // Runs the base handling, then redraws whenever the dispatcher has rooms, whatever the
            // result says.
            super.onCreateRoom(result, room);
            List<IRoomSnapshot> snapshots  = ImDispatcher.get().getAllRooms();
            if (snapshots != null && !snapshots.isEmpty()) {
                currentRoom = ImDispatcher.get().getCurrentRoom();
                String currentRoomId = "";
                if (currentRoom != null) {
                    currentRoomId = currentRoom.getId();
                }
                mainView.onLoadRoomsSuccess(snapshots, currentRoomId);
            }
        }

        @Override
        public void onChangeRoomNameResp(IResult result, String newName, String roomId) {
            List<IRoomSnapshot> snapshots  = ImDispatcher.get().getAllRooms();
            if (snapshots == null || snapshots.isEmpty()) {
                return;
            }
            currentRoom = ImDispatcher.get().getCurrentRoom();
            String currentRoomId = "";
            if (currentRoom != null) {
                currentRoomId = currentRoom.getId();
            }
            mainView.onLoadRoomsSuccess(snapshots, currentRoomId);
        }
    };

    private void showTalkieLayer() {
        Bundle bundle;
        // The direct-start setting wins over a running navigation; unlike the created-room layer,
        // these layers are added on top instead of replacing the current one.
        if (KeyConfig.sdkConfig().isDirectStartTalkie()) {
            bundle = new Bundle();
            bundle.putInt("Type", 5);
            bundle.putString("DIRECT_START", "ec_sdk_talk");
            LayerManager.get().add(new AMapLayer(), bundle);
        } else if (NaviDataManager.isOnNavigation()) {
            LayerManager.get().add(new NaviLayer());
        } else {
            bundle = new Bundle();
            bundle.putInt("Type", 5);
            LayerManager.get().add(new AMapLayer(), bundle);
        }
        mainView.onDismissProgressDialog();
    }

    /**
     * Moves the snapshot of the current room to the front of the list.
     */
    public void sortIRoomSnapshot(List<IRoomSnapshot> rooms) {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room == null || rooms == null) {
            return;
        }
        // Scans from the end and moves the first match found, so with duplicates the last one
        // moves; e.g. A, B, C with C current becomes C, A, B. The list is changed in place, and
        // null entries or ids are skipped.
        int i = rooms.size() - 1;
        IRoomSnapshot currentRoom = null;
        for (; i >= 0; i--) {
            IRoomSnapshot temp = rooms.get(i);
            if (temp == null || temp.getId() == null) {
                continue;
            }
            if (temp.getId().equals(room.getId())) {
                currentRoom = rooms.remove(i);
                break;
            }
        }

        if (null != currentRoom) {
            rooms.add(0, currentRoom);
        }
    }

    private void registerCallback(){
        ImDispatcher.get().registeImCallback(imCallback);
    }

    /**
     * Registers the callback at once, so events may arrive before loadPageData is called.
     */
    public ImMirrorRoomListPresenter(Context context, ImMainMirrorView view) {
        this.context = context;
        this.mainView = view;
        registerCallback();
    }

    public void loadPageData() {
        boolean isNetAvailable;
        boolean isLoginSuccess;
        // In SDK mode a stored user id counts as logged in; otherwise the personal info manager
        // decides and a logged-out user gets no failure callback at all.
        if (Config.isSdk()) {
            isNetAvailable = NetUtils.isOpenNetWork(context);
            isLoginSuccess = !TextUtils.isEmpty(Accounts.getUserId(MainApplication.getInstance()));
        } else {
            isLoginSuccess = PersonalInfoChangeManager.get().isLogin();
            if (!isLoginSuccess) {
                return;
            }
            isNetAvailable = NetUtils.isOpenNetWork(context);
        }
        if (isLoginSuccess && isNetAvailable) {
            mainView.onStartLoadRooms();
            // Results arrive in onRoomListInfo; the refresh is stopped there on an empty list and
            // in onViewDestroy.
            ImDispatcher.get().timerRefreshRoomList(true);
        } else {
            mainView.onLoadRoomsFailure();
        }

    }

    public void onDeleteClick(String roomId) {
        mainView.onShowProgressDialog();
        // The dialog stays until onLeaveRoom answers, which dismisses it on every outcome.
        ImDispatcher.get().leaveRoom(roomId);
    }

    public void onOnlineRoom(String roomId, boolean isRoomFullyLoaded, boolean isClearCommand, boolean isVipRoom) {
        boolean isOnlineTalking;
        // The analytics event is sent only when isClearCommand is set, with a different motion for
        // VIP rooms.
        if (!isVipRoom) {
            if (isClearCommand) {
                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.IM_ROOM_LIST_JOIN_ROOM_F.toString());
            }
        } else {
            if (isClearCommand) {
                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.IM_LIST_VIP_ENTER_F.toString());
            }
        }
        IRoom room = ImDispatcher.get().getCurrentRoom();

        // Already in the requested room: open the talk screen directly and store the id under
        // current_room_id instead of going online again.
        if (room == null || !room.getId().equals(roomId)) {
            isOnlineTalking = false;
        } else {
            isOnlineTalking = true;
        }
        if (isOnlineTalking) {
            showTalkieLayer();
            SpUtil.put(context,"current_room_id",roomId);
            return;
        }
        mainView.onShowProgressDialog();
        // Type 3 makes onSelfOnline open the talk screen on success or toast the error.
        ImDispatcher.get().online(roomId, 3);
    }

    public void onViewDestroy() {
        ImDispatcher.get().timerRefreshRoomList(false);
        ImDispatcher.get().unRegisteImCallback(imCallback);
    }
}
