/*
 * Forwards IM room events to whichever map driver is currently attached, and keeps the room's user
 * markers in step with them. The constructor registers imCallback with ImDispatcher. Each callback
 * passes its result to the driver set through setCurrentDriver. Member, location and
 * location-share events also go through the static marker helpers into UserMarkerHelper. Public
 * click and mute methods work the other way: they check the driver, login state and current room,
 * then call ImDispatcher, whose answers come back through imCallback. The driver field is shared
 * by these paths, so setCurrentDriver, resetTalkie and the static marker helpers all lock on the
 * helper instance, and onDestroy must be called to unregister the callback and clear the handler.
 */
package net.fennora.sytaren.navi.layer.helper;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

import net.fennora.sytaren.amap3d.util.UserFootMarkUtil;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.im.IStore;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Pagination;
import net.fennora.sytaren.navi.driver.bean.RoomDestination;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.MirrorMapView;
import net.fennora.sytaren.navi.layer.MirrorTalkActionManager;
import net.fennora.sytaren.navi.layer.MirrorTalkieMultiUserDialog;
import net.fennora.sytaren.navi.layer.MirrorTalkieUserDialog;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class MirrorImHelper {
    /**
     * Null until setCurrentDriver is called; most callbacks and actions skip their driver work
     * while it is null, so events that arrive before a driver is attached never reach one.
     */
    private MirrorBaseDriver driver;
    private UserMarkerHelper userMarkerHelper;
    private Handler handler;

    public MirrorImHelper(MirrorMapView mMapView) {
        this.userMarkerHelper = new UserMarkerHelper();
        this.handler = new Handler();
        ImDispatcher.get().registeImCallback(imCallback);
    }

    /**
     * Initialized as a field, so it already exists when the constructor body registers it; the
     * same instance must be passed to unRegisteImCallback in onDestroy.
     */
    private final SafeImCallback imCallback = new SafeImCallback() {

        @Override
        public void onRoomUserListResp(IResult ret, List<IUser> users, Pagination page) {
            super.onRoomUserListResp(ret, users, page);
            if (ret.isOk() && driver != null) {
                // 车辆列表
                driver.onUserListResp();
            }
        }

        @Override
        public void onUserInfoResp(IResult ret, IUser user) {
            super.onUserInfoResp(ret, user);
            MirrorLoadingUtils.dismiss();
            if (ret.isOk()) {
                // On success the user dialog is requested, but showUserDialog opens nothing while
                // no driver is attached; the loading indicator is dismissed before either branch.
                showUserDialog(user);
            } else if (driver != null) {
                // Like the other callbacks a failed user-info response is only shown while a
                // driver is attached.
                MToast.show(driver.getContext(), ret.errMsg);
            }
        }

        @Override
        public void onRoomDestinationChanged(IResult ret, IRoom room, String name, String poi, String district, IUser user) {
            if (driver != null) {
                driver.onUpdateRoomDestination(room);
            }
        }

        @Override
        public void onChangeRoomDestinationFinish(IResult ret) {
            if (driver != null) {
                driver.onChangeRoomDestinationResp(ret.isOk());
            }
        }

        @Override
        public void onRoomNameChanged(IResult ret, IRoom room, String roomName, IUser user) {
            try {
                if (driver != null) {
                    // room.getId() runs inside the try, so a null room is caught and printed
                    // instead of escaping the callback.
                    driver.onUpdateRoomName(roomName, room.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLocation(IUser user, String roomId, double lat, double lng) {
            // Location pushes go through the static helpers, which lock on this helper and draw
            // only when the driver wants user markers and the current room is sharing location.
            updateUserMarker(MirrorImHelper.this, user);
        }

        @Override
        public void onMemberOnline(IUser user, int memberCount, int membersInRoom, IRoom room) {
            // Coming online, joining and opening location sharing all add a marker; going offline,
            // leaving and closing sharing all remove one.
            addUserMarker(MirrorImHelper.this, user);
        }

        @Override
        public void onMemberOffline(IUser user, int memberCount, int membersInRoom, IRoom room) {
            removeUserMarker(MirrorImHelper.this, user);
        }

        @Override
        public void onMemberLeft(IUser user, int memberCount, int membersInRoom, IRoom room) {
            removeUserMarker(MirrorImHelper.this, user);
        }

        @Override
        public void onMemberJoined(IUser user, int memberCount, int membersInRoom, IRoom room) {
            addUserMarker(MirrorImHelper.this, user);
        }

        @Override
        public void onMemberOpenLocationShare(IUser user) {
            addUserMarker(MirrorImHelper.this, user);
        }

        @Override
        public void onMemberCloseLocationShare(IUser user) {
            removeUserMarker(MirrorImHelper.this, user);
        }

        @Override
        public void onSelfCloseLocationShare(IResult ret, String roomId) {
            if (ret.isOk()) {
                // A successful close clears this helper's markers even when no driver is attached;
                // only the state update needs a driver.
                removeUserMaker();
                if (driver != null) {
                    driver.onUpdateLocationShareState(false);
                }
            }
        }

        @Override
        public void onSelfOpenLocationShare(IResult ret, String roomId) {
            if (ret.isOk()) {
                // Redraws markers for the current room in this helper and in every helper listed
                // by MirrorTalkActionManager, before the driver is told sharing is on.
                resetUserMarker(ImDispatcher.get().getCurrentRoom());
                if (driver != null) {
                    driver.onUpdateLocationShareState(true);
                }
            }
        }

        @Override
        public void onSelfOnline(IResult ret, IRoom room, int level) {
            super.onSelfOnline(ret, room, level);
            if (driver != null) {
                // Level 1 is passed to the driver as true and any other level as false.
                driver.onSelfOnline(level == 1);
            }
        }

        @Override
        public void onSelfKickedNtf() {
            if (driver != null) {
                driver.onSelfKickedNtf();
            }
        }

        @Override
        public void onLeaveRoom(IResult ret, String roomId, String userId) {
            // Both driver calls happen only for a successful result whose roomId equals userId;
            // the driver first gets onSelfOffline(true), then onLeaveRoom.
            if (ret.isOk() && roomId.equals(userId)) {
                if (driver != null) {
                    driver.onSelfOffline(true);
                }
                if (driver != null) {
                    driver.onLeaveRoom();
                }
            }
        }

        @Override
        public void onSelfOffline(IResult ret, boolean isOnline) {
            if (driver != null) {
                driver.onSelfOffline(isOnline);
            }
            // Markers are removed regardless of the result and of whether a driver is attached.
            userMarkerHelper.remove();
        }

        @Override
        public void onRoomAroundResp(IResult ret, IRoomAroundInfo roomAroundInfo) {
            L.d("MirrorImHelper", "onRoomAroundResp() ---->>> ");
            if (driver != null) {
                // With a driver that does not draw user markers, existing markers are removed
                // instead; with no driver the response is ignored entirely.
                boolean drawUserMarker = driver.needDrawUserMarker();
                if (drawUserMarker) {
                    if (ret.isOk()) {
                        userMarkerHelper.onRoomAroundResp(roomAroundInfo);
                    } else {
                        userMarkerHelper.onRoomAroundRespError();
                    }
                } else {
                    userMarkerHelper.remove();
                }
            }
        }

        @Override
        public void onGUnmuteResp(IResult ret) {
            if (ret.isOk() && driver != null) {
                // The driver's mute state changes only here and in onGMuteResp, once a successful
                // response arrives, not when gMute or gUnmute is called.
                driver.onUpdateGMute(false);
            }
        }

        @Override
        public void onGMuteResp(IResult ret) {
            if (ret.isOk() && driver != null) {
                driver.onUpdateGMute(true);
            }
        }
    };

    /**
     * Does nothing without a driver or when DialogFactory returns null. The dialog action hands
     * back a target LatLng: null shows a toast, and a target within 200 of the current location
     * (as measured by MapUtil) shows a nearby toast. A farther target opens a MirrorRouteDriver
     * from the current position to the target. If the current location is unknown, the action does
     * nothing.
     */
    private void showUserDialog(IUser user) {
        if (driver != null) {
            MirrorTalkieUserDialog dialog = DialogFactory.createDialog(MirrorTalkieUserDialog.class);
            if (dialog != null) {
                dialog.setUser(user);
                dialog.setActionListener(lng -> {
                    if (lng == null) {
                        MToast.show(driver.getContext(), "无法导航");
                        return;
                    }
                    LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
                    if (locationInfo != null) {
                        float distance = MapUtil.calculateTowPointDistance(lng.getLatitude(), lng.getLongitude(), locationInfo.latitude, locationInfo.longitude);
                        // For example, a distance of 150 shows the nearby toast and returns, while
                        // 350 goes on to build the route.
                        if (distance <= 200f) {
                            MToast.show(driver.getContext(), "对方在附近");
                            return;
                        }
                        // The runnable reads the driver field again when the action fires, which
                        // is after the dialog was built, so a replaced or cleared driver is seen;
                        // a missing driver manager also skips the route.
                        Runnable runnable = () -> {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("ROUTE_START", locationInfo.naviPoint);
                            bundle.putParcelable("ROUTE_END", lng);
                            if (driver != null && driver.getDriverManager() != null) {
                                LocationProviderProxy.get().setEndPointName(locationInfo.address);
                                driver.getDriverManager().add(new MirrorRouteDriver(), bundle);
                            }
                        };
                        if (driver != null) {
                            runnable.run();
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Requests speaking permission with argument 2 only when a driver is attached, the user is
     * logged in and a current room exists; otherwise the click is ignored.
     */
    public void onMicrophoneClick() {
        if (driver != null) {
            boolean onLogin = SpUtil.isOnLogin(driver.getContext());
            if (onLogin) {
                IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
                if (currentRoom != null) {
                    // 申请说话权限
                    ImDispatcher.get().reqSpeak(2);
                }
            }
        }
    }

    /**
     * Sends a mute request only when the store reports the group is not already muted, so repeated
     * calls send nothing extra while that flag holds; unGMute mirrors this, and onGMuteClick
     * toggles on the same flag.
     */
    public void gMute() {
        if (driver != null) {
            boolean onLogin = SpUtil.isOnLogin(driver.getContext());
            if (onLogin) {
                IStore store = ImDispatcher.get().getStore();
                if (store != null) {
                    if (!store.isGMute()) {
                        ImDispatcher.get().gMute();
                    }
                }
            }
        }
    }

    public void unGMute() {
        if (driver != null) {
            boolean onLogin = SpUtil.isOnLogin(driver.getContext());
            if (onLogin) {
                IStore store = ImDispatcher.get().getStore();
                if (store != null) {
                    if (store.isGMute()) {
                        ImDispatcher.get().gUnmute();
                    }
                }
            }
        }
    }

    public void onGMuteClick() {
        if (driver != null) {
            boolean onLogin = SpUtil.isOnLogin(driver.getContext());
            if (onLogin) {
                IStore store = ImDispatcher.get().getStore();
                if (store != null) {
                    if (store.isGMute()) {
                        ImDispatcher.get().gUnmute();
                    } else {
                        ImDispatcher.get().gMute();
                    }
                }
            }
        }
    }

    /**
     * Acts only when the current room is sharing location; this helper's markers get the flag
     * false and each helper from MirrorTalkActionManager gets true.
     */
    public void onSeeAllClick() {
        if (driver != null) {
            boolean onLogin = SpUtil.isOnLogin(driver.getContext());
            if (onLogin) {
                IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
                if (currentRoom != null && currentRoom.isLocationSharing()) {
                    userMarkerHelper.onSeeAllClick(false);
                    //加载小车marker
                    List<UserMarkerHelper> mirrorTalkieActionList = MirrorTalkActionManager.getInstance().getMirrorTalkieActionList();
                    if (mirrorTalkieActionList.size() > 0) {
                        for (UserMarkerHelper helper : mirrorTalkieActionList) {
                            L.d("MirrorImHelper", "userMarkerHelper:" + helper);
                            helper.onSeeAllClick(true);
                        }
                    }
                }

            }
        }
    }

    public List<IUser> onMarkerClick(Marker marker) {
        return userMarkerHelper.onMarkerClick(marker);
    }

    /**
     * Synchronizing on helper uses the same monitor as the synchronized setCurrentDriver, so the
     * driver cannot be swapped between the null check and its use. A null user, a driver that does
     * not draw markers, no current room, or a room without location sharing each leaves markers
     * untouched; removeUserMarker and updateUserMarker apply the same checks.
     */
    static void addUserMarker(MirrorImHelper helper, IUser user) {
        synchronized (helper) {
            if (helper.driver != null && user != null) {
                boolean drawUserMarker = helper.driver.needDrawUserMarker();
                if (drawUserMarker) {
                    IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
                    if (currentRoom != null && currentRoom.isLocationSharing()) {
                        helper.userMarkerHelper.onAddUser(user);
                    }
                }
            }
        }
    }

    static void removeUserMarker(MirrorImHelper helper, IUser user) {
        synchronized (helper) {
            if (helper.driver != null && user != null) {
                boolean drawUserMarker = helper.driver.needDrawUserMarker();
                if (drawUserMarker) {
                    IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
                    if (currentRoom != null && currentRoom.isLocationSharing()) {
                        helper.userMarkerHelper.onRemoveUser(user);
                    }
                }
            }
        }
    }

    static void updateUserMarker(MirrorImHelper helper, IUser user) {
        synchronized (helper) {
            if (helper.driver != null && user != null) {
                boolean drawUserMarker = helper.driver.needDrawUserMarker();
                if (drawUserMarker) {
                    IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
                    if (currentRoom != null && currentRoom.isLocationSharing()) {
                        helper.userMarkerHelper.onUpdateUser(user);
                    }
                }
            }
        }
    }

    /**
     * Synchronized so a marker update holding the helper lock never sees a half-switched driver;
     * the same driver, or null to detach, is handed to UserMarkerHelper.
     */
    public synchronized void setCurrentDriver(MirrorBaseDriver driver) {
        this.driver = driver;
        userMarkerHelper.setCurrentDriver(driver);
    }

    /**
     * Returns null when there is no room, when the location string or name is empty, or when
     * UserFootMarkUtil cannot parse the location; an empty district is still accepted.
     */
    public RoomDestination getRoomEndLocation() {
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        if (currentRoom != null) {
            String destLocation = currentRoom.getDestLocation();
            String name = currentRoom.getDestName();
            String district = currentRoom.getDestDistrict();
            if (TextUtils.isEmpty(destLocation) || TextUtils.isEmpty(name)) {
                return null;
            }
            LatLng latLngPoint = UserFootMarkUtil.getLatLngPoint(destLocation);
            if (latLngPoint != null) {
                RoomDestination destination = new RoomDestination();
                destination.setName(name);
                destination.setDistrict(district);
                destination.setPoint(latLngPoint);
                return destination;
            }
        }
        return null;
    }

    /**
     * 显示多人dialog
     */
    public void showMultiUserDialog(List<IUser> users) {
        // Choosing an entry calls userInfo, whose response arrives in onUserInfoResp and opens the
        // single-user dialog for that member.
        MirrorTalkieMultiUserDialog dialog = DialogFactory.createDialog(MirrorTalkieMultiUserDialog.class);
        if (dialog != null) {
            dialog.setUsers(users);
            dialog.setOnActionListener(new MirrorTalkieMultiUserDialog.OnActionListener() {
                @Override
                public void onItemClick(IUser user) {
                    if (user != null) {
                        userInfo(user);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 获取用户详情
     *
     * @param user user
     */
    public void userInfo(IUser user) {
        if (user == null) {
            return;
        }
        IRoom iRoom = ImDispatcher.get().getCurrentRoom();
        if (iRoom != null) {
            // The loading indicator shown here is dismissed in onUserInfoResp whatever the result;
            // with no current room, neither the indicator nor the request is issued.
            MirrorLoadingUtils.show(LayerManager.get().getTop().getContext());
            ImDispatcher.get().userInfo(user.getId(), iRoom.getId());
        }
    }

    /**
     * 再次打开对讲
     */
    public synchronized void resetTalkie() {
        // Needs talkie support from KeyConfig or direct start from the SDK config. Without login
        // or a current room the driver gets onNoJoinRoom; otherwise it gets the room, the group
        // mute state if a store exists, and a speaking message when a speaker is found.
        boolean supported = KeyConfig.get().supportTalkie() || KeyConfig.sdkConfig().isDirectStartTalkie();
        if (driver != null && supported) {
            boolean onLogin = SpUtil.isOnLogin(driver.getContext());
            if (!onLogin) {
                driver.onNoJoinRoom();
            } else {
                IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
                if (currentRoom == null) {
                    driver.onNoJoinRoom();
                } else {
                    // 已加入房间
                    driver.onJoinRoom(currentRoom);
                    IStore store = ImDispatcher.get().getStore();
                    if (store != null) {
                        driver.onUpdateGMute(store.isGMute());
                    }

                    // The voice player supplies the speaking user id and ImDispatcher resolves it
                    // to a user; when that yields null, no speaking message is sent.
                    IUser speakingUser = ImDispatcher.get().getSpeakingUser(IMVoicePlayer.getInstance(driver.getContext()).getSpeakingUserId());
                    if (speakingUser != null) { // 存在自己说话或其它用户说话
                        driver.onUpdateRoomMessage(new ImMessage(ImMessage.Type.MEMBER_SPEAKING, speakingUser));
                    }
                }
            }
        }
    }

    public void exitCurrentTalkieGroup() {
        if (driver != null) {
            IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
            if (currentRoom != null) {
                // Takes the current room offline; without a driver or a room nothing is sent.
                ImDispatcher.get().offline(currentRoom.getId());
            }
        }
    }

    public void onDestroy() {
        // Unregistering first stops further IM events from reaching this helper; then all pending
        // handler callbacks and messages are dropped, and the field is nulled so a second call
        // skips that step.
        ImDispatcher.get().unRegisteImCallback(imCallback);
        userMarkerHelper.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void resetUserMarker(IRoom iRoom) {
        // Rebuilds this helper's markers for the given room, then those of each helper in
        // MirrorTalkActionManager, all with the flag true.
        userMarkerHelper.resetUserMarker(iRoom, true);
        //加载小车marker
        List<UserMarkerHelper> mirrorTalkieActionList = MirrorTalkActionManager.getInstance().getMirrorTalkieActionList();
        if (mirrorTalkieActionList.size() > 0) {
            for (UserMarkerHelper helper : mirrorTalkieActionList) {
                helper.resetUserMarker(iRoom, true);
            }
        }
    }

    public void removeUserMaker() {
        // Clears only this helper's markers, unlike resetUserMarker, which also touches
        // MirrorTalkActionManager's helpers.
        userMarkerHelper.remove();
    }

}
