/*
 * Drives the voice-team room list screen. It reads room snapshots and the current room from the
 * ImDispatcher singleton, pushes them to ImMainView, and reacts to dispatcher callbacks for the
 * room list, going online or offline, leaving, renaming, being kicked and member changes. The
 * constructor registers imCallback, and onViewDestroy must be called to stop the refresh timer and
 * unregister it. User actions and callbacks share currentRoom and firstLoad, and joining the room
 * that is already current returns to the map instead of going online again.
 */
package net.fennora.sytaren.im.presenter;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.fragment.SelectGroupFragment;
import net.fennora.sytaren.im.model.ImBaseModel;
import net.fennora.sytaren.im.model.ImMainModel;
import net.fennora.sytaren.im.view.i.ImMainView;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

public class ImMainPresenter {

    private BaseActivity activity;
    private ImMainView view;
    private ImMainModel model;

    /**
     * True until a room list has reached the view, so the view can tell the first fill from later
     * refreshes; loadPageData and onViewDestroy set it back to true.
     */
    private boolean firstLoad;
    /**
     * Cached copy of the dispatcher's current room, used to decide whether a join click means
     * "already in this room"; it is refreshed on load and by most callbacks, and cleared on a
     * successful offline.
     */
    private IRoom currentRoom;

    public ImMainPresenter(BaseActivity activity, ImMainView view) {
        this.activity = activity;
        this.view = view;
        this.model = new ImMainModel();
        firstLoad = true;
        // Registered at construction, so each presenter must be paired with an onViewDestroy call,
        // or the callback stays registered with the dispatcher.
        registerCallback();
    }

    public void setFrom(String from) {

    }

    private void registerCallback() {
        ImDispatcher.get().registeImCallback(imCallback);
    }

    /**
     * 回到底层存在的AMapFragment, 若是不存在，就新建AMapFragment
     *
     */
    private void backToMap() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        L.p("ImMainPresenter", "count:" + count);
        // Only the bottom back-stack entry is checked. For a stack [AMapFragment,
        // ImMainNewFragment, X], popping to "AMapFragment" with flags 0 removes everything above
        // it and leaves the map on top. An empty stack or any other bottom entry falls through to
        // MapSwitchManager. If the pop throws, the exception is logged and the method still
        // returns without that fallback.
        if (count >= 1) {
            String bottom = fragmentManager.getBackStackEntryAt(0).getName();
            L.p("ImMainPresenter", "bottom:" + bottom);
            if (bottom != null && "AMapFragment".equals(bottom)) {
                try {
                    fragmentManager.popBackStackImmediate(bottom, 0);
                } catch (Exception e) {
                    L.e("ImMainPresenter", e);
                }
                return;
            }
        }

        MapSwitchManager.get().toMap();
    }

    /**
     * 加载语音组队房间列表页面的数据
     *
     */
    public void loadPageData() {
        // Without a network the view only shows the failure state, and no refresh timer is
        // started.
        if (NetUtils.isOpenNetWork(activity)) {
            currentRoom = ImDispatcher.get().getCurrentRoom();
            // With no store, nothing is shown and the timer is not started.
            if (ImDispatcher.get().getStore() != null) {
                List<IRoomSnapshot> tempRooms = ImDispatcher.get().getAllRooms();
                // Reset so that whichever arrives first, the cached list here or a timer result in
                // onRoomListInfo, is delivered as the first load.
                firstLoad = true;
                if (tempRooms != null && !tempRooms.isEmpty()) {
                    // An empty id is passed when there is no current room, so the view marks no
                    // room as current.
                    String currentRoomId = currentRoom != null ? currentRoom.getId() : "";
                    view.onLoadRoomsSuccess(tempRooms, currentRoomId, firstLoad);
                    firstLoad = false;
                } else {
                    // With no cached rooms the view shows its loading state and waits for
                    // onRoomListInfo from the timer.
                    view.onStartLoadRooms();
                }
                // The periodic refresh feeds onRoomListInfo, and it is stopped by an empty result
                // or by onViewDestroy.
                ImDispatcher.get().timerRefreshRoomList(true);
            }
        } else {
            view.onLoadRoomsFailure();
        }
    }

    /**
     * 在线语音组队群列表删除功能
     */
    public void onDeleteClick(IRoomSnapshot snapshot) {
        // The dialog is dismissed in onLeaveRoom, whatever the result.
        view.onShowProgressDialog(ImMainView.ProgressType.LEAVE);
        ImDispatcher.get().leaveRoom(snapshot.getId());
    }

    /**
     * Clicking the room the user is already in goes back to the map. Any other room goes online
     * with from = 1, which onSelfOnline turns into a return to the map on success.
     */
    public void onOnlineRoom(String roomId) {
        if (currentRoom != null && currentRoom.getId().equals(roomId)) {
            backToMap();
        } else {
            view.onShowProgressDialog(ImMainView.ProgressType.ONLINE);
            ImDispatcher.get().online(roomId, 1);
        }
    }

    /**
     * 在判断页面如果曾经显示过 VIP 入口，则需要调用此方法
     *
     * @param joinOnlineRoom 是否是点击房间列表【加入房间】触发
     * @param isVip 是否是VIP提醒场景触发
     */
    public void onOnlineRoom(IRoomSnapshot snapshot, boolean joinOnlineRoom, boolean isVip) {
        // Only join clicks are reported, with a VIP-specific label when isVip is set.
        if (!isVip) {
            if (joinOnlineRoom) {
                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.IM_ROOM_LIST_JOIN_ROOM_F.toString());
            }
        } else {
            if (joinOnlineRoom) {
                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.IM_LIST_VIP_ENTER_F.toString());
            }
        }
        if (currentRoom != null && currentRoom.getId().equals(snapshot.getId())) {
            backToMap();
            // The room id is saved under "current_room_id" only on this already-current path.
            SpUtil.put(activity, "current_room_id", snapshot.getId());
        } else {
            view.onShowProgressDialog(ImMainView.ProgressType.ONLINE);
            ImDispatcher.get().online(snapshot.getId(), 1);
        }
    }

    public void onViewDestroy() {
        // Stops the timer before unregistering, so later refresh results are not delivered to this
        // view.
        ImDispatcher.get().timerRefreshRoomList(false);
        ImDispatcher.get().unRegisteImCallback(imCallback);
        firstLoad = true;
    }

    private SafeImCallback imCallback = new SafeImCallback() {

        @Override
        public void onRoomListInfo(IResult res, List<IRoomSnapshot> data) {
            // A failed result is ignored and the view keeps its last list.
            if (res.isOk()) {
                if (data != null && !data.isEmpty()) {
                    currentRoom = ImDispatcher.get().getCurrentRoom();
                    String currentRoomId = currentRoom != null ? currentRoom.getId() : "";
                    view.onLoadRoomsSuccess(data, currentRoomId, firstLoad);
                    firstLoad = false;
                } else {
                    // An empty list also stops the timer, so polling does not resume until
                    // loadPageData starts it again.
                    view.onLoadRoomsNull();
                    ImDispatcher.get().timerRefreshRoomList(false);
                }
            }
        }

        @Override
        public void onCanInviteRoomListResp(IResult result, String userId, List<IRoomSnapshot> data) {
            if (result.isOk()) {
                // The response is acted on only while the top fragment's simple class name is
                // ImMainNewFragment, so a reply that arrives after the user navigates away opens
                // no picker.
                BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
                if (topFragment == null || !"ImMainNewFragment".equals(topFragment.getClass().getSimpleName())) {
                    return;
                }
                if (data == null || data.isEmpty()) {
                    ImBaseModel.toastHintText(R.string.no_has_select_group);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                // The cast requires data to be an ArrayList whose elements are Parcelable, or it
                // throws.
                bundle.putParcelableArrayList("rooms", (ArrayList) data);
                ActivityBridge.getImpl().addFragment(new SelectGroupFragment(), bundle);
            } else {
                L.p("ImMainPresenter", "onCanInviteRoomListResp result:" + result);
            }
        }

        @Override
        public void onChangeRoomNameResp(IResult result, String roomId, String roomName) {
            // The result is not checked: the list is redrawn from the dispatcher's cache even when
            // the rename failed.
            List<IRoomSnapshot> tempRooms = ImDispatcher.get().getAllRooms();
            if (tempRooms != null && !tempRooms.isEmpty()) {
                currentRoom = ImDispatcher.get().getCurrentRoom();
                String currentRoomId = currentRoom != null ? currentRoom.getId() : "";
                view.onLoadRoomsSuccess(tempRooms, currentRoomId, firstLoad);
                firstLoad = false;
            }
        }

        @Override
        public void onSelfKickedNtf() {
            currentRoom = ImDispatcher.get().getCurrentRoom();
            String currentRoomId = currentRoom != null ? currentRoom.getId() : "";
            // Always passes firstLoad = false, and passes getAllRooms as returned, with no empty
            // check.
            view.onLoadRoomsSuccess(ImDispatcher.get().getAllRooms(), currentRoomId, false);
        }

        @Override
        public void onLeaveRoom(IResult result, String userId, String roomId) {
            view.onDismissProgressDialog();
            // Besides success, error code -8 is also handled as a completed leave, so the room is
            // removed from the view.
            if (result.isOk() || result.errCode == -8) {
                view.onLeaveRoomResp(roomId);
            } else {
                ImBaseModel.toastResult(result);
            }
        }

        @Override
        public void onSelfOnline(IResult result, IRoom room, int from) {
            view.onDismissProgressDialog();
            BaseFragment topFragment = ActivityBridge.getImpl().getTopFragment();
            // Here the top fragment is matched by its tag, not by its class name as in
            // onCanInviteRoomListResp.
            if (topFragment == null || !"ImMainNewFragment".equals(topFragment.getTag())) {
                return;
            }
            if (result.isOk()) {
                // from = 1 is the value both onOnlineRoom methods send. Other sources refresh the
                // list in place on success, and their failures are not shown.
                if (from == 1) {
                    backToMap();
                } else {
                    if (room != null) {
                        view.onUpdateOnlineState(room);
                        view.onLoadRoomsSuccess(ImDispatcher.get().getAllRooms(), room.getId(), firstLoad);
                        firstLoad = false;
                    }
                }
            } else {
                if (from == 1) {
                    ImBaseModel.toastResult(result);
                }
            }
        }

        @Override
        public void onSelfOffline(IResult result, boolean notify) {
            view.onDismissProgressDialog();
            if (result.isOk()) {
                // Clearing currentRoom means a later click on that room goes online again instead
                // of back to the map.
                currentRoom = null;
                view.onUpdateOnlineState(null);
                if (notify) {
                    ImBaseModel.toastHintText(R.string.im_offline_room_success);
                }
            } else {
                ImBaseModel.toastResult(result);
            }
        }

        @Override
        public void onMemberOnline(IUser user, int language, int currentNum, IRoom room) {
            // Member events refresh the view only for private rooms.
            if (room != null && room.isPrivateType() && view != null) {
                view.onRoomMemberChanged(room);
            }
        }

        @Override
        public void onMemberOffline(IUser user, int language, int currentNum, IRoom room) {
            if (room != null && room.isPrivateType() && view != null) {
                view.onRoomMemberChanged(room);
            }
        }

        @Override
        public void onMemberJoined(IUser user, int language, int currentNum, IRoom room) {
            if (room != null && room.isPrivateType() && view != null) {
                view.onRoomMemberChanged(room);
            }
        }

        @Override
        public void onMemberLeft(IUser user, int language, int currentNum, IRoom room) {
            if (room != null && room.isPrivateType() && view != null) {
                view.onRoomMemberChanged(room);
            }
        }
    };

}
