/*
 * Connects the instant-messaging room layer to the map screen. The constructor registers a
 * SafeImCallback with ImDispatcher, and that callback pushes room names, member counts, chat
 * hints, mute and microphone state to the current BaseMapDriver, and member positions to a
 * user-marker helper. The public methods go the other way: they turn map actions such as speaking,
 * joining, muting, sharing, going offline and setting the room destination into ImDispatcher
 * requests or page changes through ActivityBridge. setCurrentDriver must be called before driver
 * updates can reach anything, and onDestroy must be called last to unregister the callback and
 * drop every pending UI_HANDLER task.
 */
package net.fennora.sytaren.navi.helper;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.List;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.amap3d.util.UserFootMarkUtil;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.SytarenDialogUtil;
import net.fennora.sytaren.im.IStore;
import net.fennora.sytaren.im.SafeImCallback;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Pagination;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.dialog.TalkieShareDialog;
import net.fennora.sytaren.navi.driver.BaseMapDriver;
import net.fennora.sytaren.navi.driver.bean.RoomDestination;
import net.fennora.sytaren.navi.fragment.AMapFragment;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.speech.tts.IMVoicePlayer;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class ImHelper implements HandlerHelper, Serializable {
    private static final String TAG = ImHelper.class.getSimpleName();
    public static final int DEFAULT_CODE = 0;

    /**
     * Whether the current room has location sharing on. It is read from the room in
     * getTalkBackData2CallBack and refreshLocationSharing, and member markers are added only while
     * it is true.
     */
    private boolean mLocationSharing;
    /**
     * Set by the home activity's pause and resume hooks. While it is true the refresh runnable
     * skips its request, so no refresh response arrives to repost it and the periodic loop stops
     * until resume restarts it.
     */
    private boolean mPaused;

    private BaseActivity mActivity;
    private UserMarkerHelper mUserMarkerHelper;
    /**
     * Receives nearly every UI update, and is null until setCurrentDriver runs, so each use is
     * null-checked.
     */
    private BaseMapDriver mDriver;
    /**
     * At most one destination marker exists at a time, because onAddRoomDestinationMarker clears
     * the old one before adding a new one.
     */
    private Marker mRoomDestinationMarker;

    private NoticeHelper mNoticeHelper;
    private FriendHelper mFriendHelper;
    private NewMapView mMapView;

    /**
     * The view's context must be a BaseActivity or the cast throws. The helpers are built here
     * while mDriver is still null, so they get their driver later through setCurrentDriver.
     */
    public ImHelper(NewMapView mapView) {
        mMapView = mapView;
        mActivity = (BaseActivity) mapView.getContext();
        ImDispatcher.get().registeImCallback(mImCallback);
        initHelpers();
    }

    /**
     * Asks for fresh info on the current room. onRefreshRoomInfoResp then reposts this runnable,
     * which makes the two a self-sustaining polling loop.
     */
    private Runnable mRefreshRoomRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mPaused && mActivity != null) {
                IRoom room = ImDispatcher.get().getCurrentRoom();
                if (room != null) {
                    ImDispatcher.get().refreshRoomInfo(room.getId());
                }
            }
        }
    };

    /**
     * The registered listener for room events. Each handler checks the driver and helpers for null
     * because events can arrive before setCurrentDriver or after onDestroy clears the helpers.
     */
    private SafeImCallback mImCallback = new SafeImCallback() {
        @Override
        public void onSelfOnline(IResult result, IRoom room, int userId) {
            // Closes the progress dialog that joinRoom opens with mapShow before sending its join
            // request.
            SytarenDialogUtil.dismiss();
            if (mDriver != null) {
                mDriver.onSelfOnline(userId);
            }
        }

        @Override
        public void onSelfOffline(IResult result, boolean offline) {
            // On a real offline, user markers are cleared too. A false flag only informs the
            // driver.
            if (mDriver != null)
                mDriver.onSelfOffline(offline);
            if (offline) {
                if (mUserMarkerHelper != null) {
                    mUserMarkerHelper.onDriverRemove();
                }
            }
        }

        @Override
        public void onMemberOffline(IUser user, int totalMemberSize, int onlineMemberSize, IRoom room) {
            updateRoomMemberCount(totalMemberSize, onlineMemberSize, room);
            // Posts a hint once at most one member is still online. For example, a room with two
            // online members going down to one reaches this hint.
            if (onlineMemberSize <= 1) {
                if (mDriver != null) {
                    mDriver.onUpdateRoomMessage(new ImMessage(ImMessage.Type.HINT_MESSAGE, null, mActivity.getString(R.string.only_one_online)));
                }
            }
            removeUserMarker(user);
        }

        @Override
        public void onRoomInfo(IResult result, IRoom room, boolean self) {
            if (result.isOk() && mActivity != null) {
                IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
                // Info for a room other than the one now current is ignored, so a late reply from
                // a room that was left cannot overwrite the display.
                if (currentRoom != null && room != null && currentRoom.getId().equals(room.getId())) {
                    if (mDriver != null) {
                        mDriver.onUpdateRoomName(room.getName());
                        mDriver.onUpdateRoomMember(room.getFormatMemberSize());
                        mDriver.onUpdateRoomid(room.getId());
                    }
                }
            }
        }

        @Override
        public void onRoomUserListResp(IResult resp, List<IUser> userList, Pagination pagination) {
            super.onRoomUserListResp(resp, userList, pagination);
            if (resp.isOk() && mDriver != null) {
                mDriver.onUserListResp();
            }
        }

        @Override
        public void onRefreshRoomInfoResp(IResult result, IRoom room) {
            if (mActivity == null) {
                return;
            }

            IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
            // Polling only runs for public-type rooms. For any other room this returns before the
            // repost below, which ends the loop.
            if (currentRoom == null || !currentRoom.isPublicType()) {
                return;
            }

            if (result.isOk() && room != null) {
                if (currentRoom.getId().equals(room.getId())) {
                    if (mDriver != null) {
                        mDriver.onUpdateRoomName(room.getName());
                        mDriver.onUpdateRoomMember(room.getFormatMemberSize());
                        mDriver.onUpdateRoomid(room.getId());
                    }
                }
            }
            // The refresh is rescheduled only when no fragment covers the map and the driver type
            // is 0 or 9. The delay is the room's own rate in milliseconds, and a rate of 0
            // disables it. The earlier post is removed first so only one refresh is ever pending.
            if (ActivityBridge.getImpl().getTopFragment() == null) {
                if (mDriver != null && (mDriver.type() == 0 || mDriver.type() == 9)) {
                    long rate = currentRoom.getRefreshUserSizeRate();
                    if (rate != 0) {
                        UI_HANDLER.removeCallbacks(mRefreshRoomRunnable);
                        UI_HANDLER.postDelayed(mRefreshRoomRunnable, rate);
                    }
                }
            }
        }

        @Override
        public void onRoomAroundResp(IResult result, IRoomAroundInfo roomAroundInfo) {
            if (mUserMarkerHelper == null) {
                return;
            }

            // Nearby-member data is only drawn for driver type 9. For any other driver the markers
            // are cleared whether or not the reply succeeded.
            if (isNaviDriver()) {
                if (result.isOk()) {
                    mUserMarkerHelper.onRoomAroundResp(roomAroundInfo);
                } else {
                    mUserMarkerHelper.onRoomAroundRespError();
                }
            } else {
                mUserMarkerHelper.clear();
            }
        }

        @Override
        public void onUserInfoResp(IResult result, IUser user) {
            if (result.isOk()) {
                if (mDriver != null) {
                    // The user info is forwarded only while the map fragment is the top fragment,
                    // so replies that arrive while another page is shown are dropped.
                    if (ActivityBridge.getImpl().getTopFragment() instanceof AMapFragment) {
                        mDriver.onUserInfoResp(user);
                    }
                }
            }
        }

        @Override
        public void onCanInviteRoomListResp(IResult result, String uid, List<IRoomSnapshot> list) {
            if (mMapView.isDriverOnTop()) {
                if (result.isOk()) {
                    // An empty or missing list shows a toast instead of opening the group picker.
                    if (list == null || list.isEmpty()) {
                        CToast.show(R.string.no_has_select_group);
                    } else {
                        if (mFriendHelper != null) {
                            ActivityBridge.getImpl().toTalkieSelectGroupFragment(uid, list);
                        }
                    }
                } else {
                    L.p(TAG, "onCanInviteRoomListResp result:" + result);
                }
            }
        }

        @Override
        public void onLeaveRoom(IResult result, String roomId, String message) {
            if (result.isOk()) {
                if (roomId.equals(message)) {
                    if (mDriver != null) {
                        mDriver.onSelfOffline(true);
                    }
                    if (mUserMarkerHelper != null) {
                        mUserMarkerHelper.onDriverRemove();
                    }
                }

            }
        }

        @Override
        public void onRoomNameChanged(IResult result, IRoom room, String roomName, IUser user) {
            if (mDriver != null) {
                mDriver.onUpdateRoomName(roomName);
            }
        }

        @Override
        public void onRoomDestinationChanged(IResult result, IRoom room, String userName, String destName, String destLocation, IUser user) {
            if (mDriver != null) {
                if (user != null) {
                    // The alias is shown when set, otherwise the raw user id, and it is combined
                    // with the new destination name into the chat hint.
                    String name = TextUtils.isEmpty(user.getAliasName()) ? user.getId() : user.getAliasName();
                    mDriver.onUpdateRoomMessage(new ImMessage
                            (ImMessage.Type.ROOM_DESTINATION_CHANGE, user
                                    , String.format(mActivity.getString(R.string.body_change_room_destination), name, destName)));
                }
            }
        }

        @Override
        public void onMemberLeft(IUser user, int totalMemberSize, int onlineMemberSize, IRoom room) {
            updateRoomMemberCount(totalMemberSize, onlineMemberSize, room);
            removeUserMarker(user);
        }

        @Override
        public void onMemberJoined(IUser user, int totalMemberSize, int onlineMemberSize, IRoom room) {
            updateRoomMemberCount(totalMemberSize, onlineMemberSize, room);
            // Joined and online events produce the same message type and text. Both are followed
            // by an attempt to add the member's marker.
            if (mDriver != null && user != null) {
                String name = TextUtils.isEmpty(user.getAliasName()) ? user.getId() : user.getAliasName();
                mDriver.onUpdateRoomMessage(new ImMessage
                        (ImMessage.Type.MEMBER_ONLINE, user, String.format(mActivity.getString(R.string.member_online), name)));
            }
            // This only adds a marker when the driver type is 9 and sharing is on (see
            // addUserMarker).
            addUserMarker(user);
        }

        @Override
        public void onMemberOnline(IUser user, int totalMemberSize, int onlineMemberSize, IRoom room) {
            updateRoomMemberCount(totalMemberSize, onlineMemberSize, room);
            if (mDriver != null && user != null) {
                String name = TextUtils.isEmpty(user.getAliasName()) ? user.getId() : user.getAliasName();
                mDriver.onUpdateRoomMessage(new ImMessage
                        (ImMessage.Type.MEMBER_ONLINE, user, String.format(mActivity.getString(R.string.member_online), name)));
            }
            addUserMarker(user);
        }

        @Override
        public void onSelfKickedNtf() {
            if (mDriver != null)
                mDriver.onSelfKickedNtf();
            if (mUserMarkerHelper != null) {
                mUserMarkerHelper.onDriverRemove();
            }
        }

        @Override
        public void onLocation(IUser user, String roomId, double latitude, double longitude) {
            if (isNaviDriver()) {
                synchronized (ImHelper.class) {
                    // Position updates are applied only while sharing is on. Updates that arrive
                    // after sharing is switched off are ignored.
                    if (mLocationSharing && user != null) {
                        if (mUserMarkerHelper != null)
                            mUserMarkerHelper.onUserUpdateLocation(user);
                    }
                }

            }
        }

        @Override
        public void onNetworkState(int state) {

        }

        @Override
        public void onPreStopSpeak() {
            // Resets the driver's microphone state and posts the idle-microphone hint.
            refreshMicrophoneHint();
        }

        @Override
        public void onSelfOpenLocationShare(IResult result, String roomId) {
            if (result.isOk()) {
                // Both the open and the close reply re-read the sharing flag from the current
                // room, so the flag follows the server state rather than the request that was
                // sent.
                refreshLocationSharing(roomId);
            }
        }

        @Override
        public void onMemberOpenLocationShare(IUser user) {
            // Adding requires sharing to be on, while removal below does not, so a marker can
            // still be removed after sharing has been switched off.
            addUserMarker(user);
        }

        @Override
        public void onSelfCloseLocationShare(IResult result, String roomId) {
            if (result.isOk()) {
                refreshLocationSharing(roomId);
            }
        }

        @Override
        public void onMemberCloseLocationShare(IUser user) {
            removeUserMarker(user);
        }

        @Override
        public void onGMuteResp(IResult result) {
            // Closes the dialog that gMute may show, whether the request succeeded or not.
            SytarenDialogUtil.dismiss();
            if (result.isOk()) {
                if (mDriver != null) {
                    mDriver.onUpdateGMute(true, true);
                    mDriver.onUpdateRoomMessage
                            (new ImMessage(ImMessage.Type.HINT_MESSAGE, null, mActivity.getString(R.string.mute)));
                }
            }
        }

        @Override
        public void onGUnmuteResp(IResult result) {
            SytarenDialogUtil.dismiss();
            if (result.isOk()) {
                if (mDriver != null) {
                    mDriver.onUpdateGMute(false, true);
                    if (mActivity != null) {
                        // After an unmute the driver gets the idle hint, then a lone-member hint
                        // if the room's total is one or less. If the store reports microphone
                        // state 0, it also gets a "now speaking" message for the user the store
                        // names.
                        ImMessage.Type messageType = ImMessage.Type.HINT_MESSAGE;
                        mDriver.onUpdateRoomMessage
                                (new ImMessage(messageType, null,
                                        mActivity.getString(R.string.no_body_speak_you_can_speak)));
                        IRoom room = ImDispatcher.get().getCurrentRoom();
                        if (room != null && room.getTotalMember() <= 1) {
                            mDriver.onUpdateRoomMessage
                                    (new ImMessage(messageType, null,
                                            mActivity.getString(R.string.only_one_online)));
                        }
                        IStore store = ImDispatcher.get().getStore();
                        if (store != null) {
                            int microphoneState = store.getMicrophoneState();
                            mDriver.onUpdateMicrophoneState(microphoneState);
                            if (microphoneState == 0) {
                                IUser user = store.getSpeakingUser();
                                if (user != null) {
                                    String userName = TextUtils.isEmpty(user.getAliasName()) ?
                                            user.getId() : user.getAliasName();
                                    mDriver.onUpdateRoomMessage
                                            (new ImMessage(ImMessage.Type.MEMBER_SPEAKING, user,
                                                    String.format(mActivity.getString(R.string.on_user_start_speak), userName)));
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPublishNoticeBcst(String userId, String content, int msgId, long updateTime) {
            // Notices without a sender id are ignored. The rest go to the notice helper with their
            // content and update time.
            if (!TextUtils.isEmpty(userId)) {
                if(mNoticeHelper != null) {
                    mNoticeHelper.updateNotice(userId,content,updateTime);
                }
            }
        }
    };

    /**
     * The map driver of type 9 is the only one that draws member markers and accepts nearby and
     * location updates.
     */
    private boolean isNaviDriver() {
        return mDriver != null && mDriver.type() == 9;
    }

    private void initHelpers() {
        if (mMapView != null) {
            // The marker helper draws on the view's own map. All three helpers get the driver
            // value current at this point, which is null when called from the constructor.
            mUserMarkerHelper = new PlanCMarkerHelper(mMapView, mMapView.getMap(), mDriver);
            mNoticeHelper = new NoticeHelper(mMapView, mDriver);
            mFriendHelper = new FriendHelper(mMapView, mDriver);
        }
    }

    private void refreshMicrophoneHint() {
        if (mActivity != null) {
            IStore store = ImDispatcher.get().getStore();
            if (store != null) {
                int microphoneState = store.getMicrophoneState();
                if (mDriver != null) {
                    mDriver.onUpdateMicrophoneState(microphoneState);
                    mDriver.onUpdateRoomMessage(new ImMessage
                            (ImMessage.Type.HINT_MESSAGE, null, mActivity.getString(R.string.no_body_speak_you_can_speak)));
                }
            }
        }
    }

    public void setCurrentDriver(BaseMapDriver mapDriver) {
        // Swaps the driver and passes it down to each helper and the marker helper's inner helper
        // in one locked block, so all of them point at the same driver.
        synchronized (this) {
            mDriver = mapDriver;
            if (mUserMarkerHelper != null) {
                mUserMarkerHelper.mAction = mapDriver;
                if (mUserMarkerHelper.mHelper != null)
                    mUserMarkerHelper.mHelper.setAction(mapDriver);
            }
            if (mNoticeHelper != null) {
                mNoticeHelper.setCurrentDriver(mapDriver);
            }
            if (mFriendHelper != null) {
                mFriendHelper.setCurrentDriver(mapDriver);
            }
        }
    }

    private void updateRoomMemberCount(int totalMemberSize, int onlineMemberSize, IRoom room) {
        // The two counts are not used; the room's own formatted member size is what the driver
        // shows.
        if (mDriver != null && room != null)
            mDriver.onUpdateRoomMember(room.getFormatMemberSize());
    }

    private void changeRoomDestination(String id, String geoHash, String name, String destination) {
        // A missing geohash or name cancels the change. An empty id falls back to the current
        // room, and if there is no current room nothing is sent.
        if (TextUtils.isEmpty(geoHash)
                || TextUtils.isEmpty(name)) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room != null) {
                ImDispatcher.get().changeDestination(room.getId(), geoHash, name, destination);
            }
        } else {
            ImDispatcher.get().changeDestination(id,geoHash,name,destination);
        }
    }

    private void addUserMarker(IUser user) {
        synchronized (ImHelper.this) {
            // Needs driver type 9, sharing on and a non-null user. These checks run under the
            // instance lock that setCurrentDriver also uses.
            if (isNaviDriver() && mLocationSharing && user != null) {
                if (mUserMarkerHelper != null)
                    mUserMarkerHelper.onAddUser(user);
            }
        }
    }

    private void removeUserMarker(IUser user) {
        synchronized (ImHelper.this) {
            if (isNaviDriver() && user != null) {
                if (mUserMarkerHelper != null)
                    mUserMarkerHelper.onRemoveUser(user);
            }
        }
    }

    private void refreshLocationSharing(String roomId) {
        // Applies only to driver type 9 and only to the room the reply names. A reply for another
        // room is ignored.
        if (!isNaviDriver() || mActivity == null) {
            return;
        }

        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        if (currentRoom == null || !currentRoom.getId().equals(roomId)) {
            return;
        }

        if (mUserMarkerHelper != null) {
            // The flag is updated only when the marker helper still exists, so after onDestroy the
            // flag keeps its last value.
            mLocationSharing = currentRoom.isLocationSharing();
            mUserMarkerHelper.onRoomLocationSharingChange(currentRoom);
            if (mDriver != null)
                mDriver.onRoomLocationSharingChange(mLocationSharing);
        }
    }

    /**
     * Returns the users under the tapped marker, as decided by the marker helper, or null once
     * that helper has been destroyed.
     */
    public List<IUser> onMarkerClick(Marker marker) {
        if (mUserMarkerHelper != null) {
            return mUserMarkerHelper.onMarkerClick(marker);
        }
        return null;
    }

    public void onHomeActivityPause() {
        if (mUserMarkerHelper != null) {
            mUserMarkerHelper.onHomeActivityPause();
        }
        // Resume resets this flag before any early return, so even without a room the next refresh
        // will not be skipped.
        mPaused = true;
    }

    public void onHomeActivityResume() {
        if (mUserMarkerHelper != null) {
            mUserMarkerHelper.onHomeActivityResume();
        }
        mPaused = false;
        if (mActivity == null) {
            return;
        }

        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room == null) {
            return;
        }

        if (mDriver == null) {
            return;
        }

        // Restarts polling for driver type 9 when no fragment covers the map, or for driver type
        // 13 in any case. The same rate rule applies: 0 means no polling, and otherwise the delay
        // is in milliseconds.
        if ((ActivityBridge.getImpl().getTopFragment() == null && mDriver.type() == 9) || mDriver.type() == 13) {
            long rate = room.getRefreshUserSizeRate();
            if (rate != 0) {
                UI_HANDLER.removeCallbacks(mRefreshRoomRunnable);
                UI_HANDLER.postDelayed(mRefreshRoomRunnable, rate);
            }
        }

    }

    /**
     * Removes the destination marker and the member markers and stops polling, leaving the
     * callback registered for the next driver.
     */
    public void onDriverRemove() {
        clearRoomDestinationMarker();
        if (mUserMarkerHelper != null) {
            mUserMarkerHelper.onDriverRemove();
        }
        UI_HANDLER.removeCallbacks(mRefreshRoomRunnable);
    }

    public void onGroupSettingClick(String page) {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null) {
            ActivityBridge.getImpl().toTalkieSettingFragment(room.getId(), page);
        }
    }

    public void onSeeAllClick() {
        // Checks run in order: login, then a current room, then sharing on. The first one that
        // fails shows its toast, and only when all pass does the marker helper show every member.
        if (SpUtil.isOnLogin(mActivity)) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room == null) {
                if (mMapView != null)
                    CToast.show(R.string.please_join_group);
            } else {
                if (room.isLocationSharing()) {
                    if (mUserMarkerHelper != null) {
                        mUserMarkerHelper.onSeeAllClick();
                    }
                } else {
                    if (mMapView != null) {
                        CToast.show(R.string.open_location_share_can_look_friend);
                    }
                }
            }
        } else {
            if (mMapView != null) {
                CToast.show(R.string.please_pre_login);
            }

        }
    }

    public void clearRoomDestinationMarker() {
        if (mRoomDestinationMarker != null) {
            // The field is nulled after destroying the marker, so a second call does nothing.
            MapUtil.onDestroyMarker(mRoomDestinationMarker);
            mRoomDestinationMarker = null;
        }
    }

    public void onAddRoomDestinationMarker(AMap aMap, LatLng latLng) {
        // The camera moves on the map passed in, but the marker is added to this view's own map.
        clearRoomDestinationMarker();
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        if (mMapView != null) {
            // The anchor puts the icon's point 20% from its left edge and 95% of the way down at
            // the target position. The z-index of 0.8 sets its stacking order against other
            // overlays.
            mRoomDestinationMarker = mMapView.getMap().addMarker(
                    new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.general_map_marker_room_destination))
                            .anchor(0.2f, 0.95f).position(latLng).zIndex(0.8f)
                            .visible(true));
        }
    }

    public void onDriver2GroupListPage(String page) {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        L.p(TAG, "count:" + count);
        // If the bottom back-stack entry is named "ImMainCppFragment", everything above it is
        // popped and that entry is kept, since flag 0 pops exclusively. Any other bottom entry, or
        // an empty stack, opens the group main page instead.
        if (count >= 1) {
            FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(0);
            String bottom = entry.getName();
            L.p(TAG, "bottom:" + bottom);
            if (bottom != null && "ImMainCppFragment".equals(bottom)) {
                try {
                    // popBackStackImmediate can throw, for example after the activity's state has
                    // been saved, so errors are logged instead of crashing.
                    manager.popBackStackImmediate(bottom, 0);
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            } else {
                ActivityBridge.getImpl().toTalkieMainFragment(page);
            }
        } else {
            ActivityBridge.getImpl().toTalkieMainFragment(page);
        }
    }

    public void onDriver2LoginPage(String page) {
        ActivityBridge.getImpl().toLoginFragment(page);
    }

    /**
     * Returns null when there is no room, when the destination text or name is empty, or when the
     * stored location cannot be turned into a point. Otherwise it returns the name, district and
     * point together.
     */
    public RoomDestination getRoomEndLocation() {
        IRoom currentRoom = ImDispatcher.get().getCurrentRoom();
        String destLocation = null;
        String destName = null;
        String destLocationName = null;
        if (currentRoom != null) {
            destLocation = currentRoom.getDestLocation();
            destName = currentRoom.getDestName();
            destLocationName = currentRoom.getDestDistrict();
        }
        if (TextUtils.isEmpty(destLocation) || TextUtils.isEmpty(destName)) {
            return null;
        }
        LatLng point = UserFootMarkUtil.getLatLngPoint(destLocation);
        if (point == null) {
            return null;
        }
        RoomDestination destination = new RoomDestination();
        destination.setName(destName);
        destination.setDistrict(destLocationName);
        destination.setPoint(point);
        return destination;
    }


    public void onDriverMicrophoneLongClick(boolean isVoiceControlled, Page page, boolean isTheDialogDrawing) {
        if (!SpUtil.isOnLogin(mActivity)) {
            return;
        }

        if (isSelfOnline(isTheDialogDrawing)) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room == null) {
                return;
            }
            Permission permission = room.getPermission();
            // Members whose permission allows advanced speaking send an owner-speak request.
            // Everyone else falls through to the normal click path with the same arguments, where
            // the voice flag becomes 1 and touch becomes 0.
            if (permission != null && permission.allowAdvancedSpeak()) {
                ImDispatcher.get().reqOwnerSpeak(isVoiceControlled ? 1 : 0);
            } else {
                onDriverMicrophoneClick(isVoiceControlled, page, isTheDialogDrawing);
            }
        }
    }

    public boolean isJoinGroup() {
        // True when the user belongs to at least one room, even if none is current.
        List<IRoomSnapshot> isJoinGroup = ImDispatcher.get().getAllRooms();
        return isJoinGroup != null && !isJoinGroup.isEmpty();
    }

    public boolean isSelfOnline() {
        return ImDispatcher.get().getCurrentRoom() != null;
    }

    public boolean isSelfOnline(boolean isTheDialogDrawing) {
        return ImDispatcher.get().getCurrentRoom() != null;
    }

    public void onDriverMicrophoneClick(boolean isVoiceControlled, Page page, boolean isTheDialogDrawing) {
        String pageName = page.value;
        if (SpUtil.isOnLogin(mActivity)) {
            if (isSelfOnline(isTheDialogDrawing)) {
                // In voice mode the click is also recorded as an analytics event.
                if (isVoiceControlled) {
                    MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.IM_GENERAL_CLICK_IN_ROOM_F.toString());
                }
                // Login and room membership are checked again together with the network, and the
                // speak request goes out only when all three hold.
                if (GeneralUtil.isNetworkConnectToast(mActivity) && SpUtil.isOnLogin(mActivity) && isSelfOnline()) {
                    ImDispatcher.get().reqSpeak(isVoiceControlled ? 1 : 0);
                }
            } else {
                // The voice prompt depends on whether the user already has rooms: with rooms it
                // asks them to pick one, with none it asks them to join. In both cases the group
                // list page opens next.
                if (isJoinGroup()) {
                    if (isVoiceControlled) {
                        VoiceBridge.getImpl().ttsDirection(R.string.please_select_group);
                    }
                } else {
                    if (isVoiceControlled) {
                        VoiceBridge.getImpl().ttsDirection(R.string.please_join_group);
                    }
                }
                if (isVoiceControlled) {
                    MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.IM_GENERAL_CLICK_LOGIN_NO_GROUP_F.toString());
                }
                onDriver2GroupListPage(pageName);
            }
        } else {
            // In voice mode a user who is not logged in only hears a prompt and is recorded. In
            // touch mode they are taken to the login page instead.
            if (isVoiceControlled) {
                VoiceBridge.getImpl().ttsDirection(R.string.please_pre_login);
                MobclickAgent.onAction(NewMotion.GLOBAL_WRC_CLICK, Motion.IM_GENERAL_CLICK_NO_LOGIN_F.toString());
            } else {
                onDriver2LoginPage(pageName);
            }
        }
    }

    public void share() {
        if (mActivity != null) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room == null) {
                if (mMapView != null) {
                    CToast.show("不在房间内");
                }
            } else {
                // The factory may return null, in which case nothing is shown. Otherwise the
                // dialog is bound to the current room id.
                TalkieShareDialog dialog = VirtualDialogFactory.createMapDialog(TalkieShareDialog.class);
                if (dialog != null) {
                    dialog.setRoomId(room.getId());
                    dialog.hideFennoraShare();
                    dialog.show();
                }
            }
        } else {
            if (mMapView != null) {
                CToast.show("分享失败");
            }
        }
    }

    public List<IRoomSnapshot> getAllRooms() {
        return ImDispatcher.get().getAllRooms();
    }

    public void gMute(boolean isTurn, boolean showDialg, boolean isVoiceMode) {
        if (mActivity != null) {

            // A true flag sends an unmute and a false flag sends a mute. The replies arrive in
            // onGUnmuteResp and onGMuteResp, which also close the optional dialog.
            if (isTurn) {
                ImDispatcher.get().gUnmute();
            } else {
                ImDispatcher.get().gMute();
            }

            if (showDialg) {
                SytarenDialogUtil.mapShow();
            }
        } else {
            if (mMapView != null) {
                CToast.show(R.string.gmute_failure);
            }
        }
    }

    public void joinRoom(String talkieRoomId, boolean isVoiceControlled) {
        if (mActivity != null) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            // Joining the room already current only shows a warning. Any other id shows the
            // progress dialog and sends the join request, and onSelfOnline later dismisses that
            // dialog.
            if (room != null && room.getId().equals(talkieRoomId)) {
                if (mMapView != null) {
                    CToast.show(R.string.im_add_room_warning);
                }
            } else {
                SytarenDialogUtil.mapShow();
                ImDispatcher.get().joinRoom(talkieRoomId, 1);
            }
        }
    }

    public void showUserDialog(IUser user, String module) {
        // The dialog is opened from the UI handler. The friend helper is checked when the task
        // runs, not when it is posted.
        UI_HANDLER.post(() -> {
            if (mFriendHelper != null) {
                mFriendHelper.openUserInfo(user);
            }
        });
    }

    public void showUsersDialog(List<IUser> userList, String uid) {
        UI_HANDLER.post(() -> {
            if (mFriendHelper != null) {
                mFriendHelper.showUsers(userList, uid);
            }
        });
    }

    public void showUserResultDialog(IUser user, String uid) {
        UI_HANDLER.post(() -> {
            if (mFriendHelper != null) {
                mFriendHelper.postUserEvent(user);
            }
        });
    }

    public synchronized void getTalkBackData2CallBack(boolean isShowJoinRoom) {
        // Any pending refresh is cancelled first, so a refresh cannot run against state that this
        // call is about to rebuild.
        UI_HANDLER.removeCallbacks(mRefreshRoomRunnable);

        if (mActivity == null) {
            return;
        }

        if (mDriver == null) {
            return;
        }

        // Not logged in leads to the driver's no-login state. Otherwise the notice is shown before
        // the room checks, even when there is no room.
        if (!SpUtil.isOnLogin(mActivity)) {
            mDriver.onNoLogin();
        } else {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (mNoticeHelper != null) {
                mNoticeHelper.showNotice(room);
            }

            // With isShowJoinRoom false, only private-type rooms are shown. For example, a public
            // room with the flag false leads to onNoJoinRoom.
            if (room == null || (!isShowJoinRoom && !room.isPrivateType())) {
                mDriver.onNoJoinRoom();
                return;
            }

            mDriver.onJoinRoom(room.isPrivateRoom());
            String name = room.getName();
            // An empty room name falls back to the room id.
            mDriver.onUpdateRoomName(TextUtils.isEmpty(name) ? room.getId() : name);
            mDriver.onUpdateRoomMember(room.getFormatMemberSize());
            mDriver.onUpdateRoomid(room.getId());
            // Looks up whoever the voice player reports as speaking, so the driver can show that
            // person right away.
            IUser user = ImDispatcher.get().getSpeakingUser(IMVoicePlayer.getInstance(mActivity).getSpeakingUserId());
            if (user != null) {
                mDriver.onUpdateRoomMessage(new ImMessage(ImMessage.Type.MEMBER_SPEAKING, user));
            }

            // The sharing flag is taken from the room here so that later marker adds follow the
            // room's current setting.
            mLocationSharing = room.isLocationSharing();

            IStore iStore = ImDispatcher.get().getStore();
            if (iStore != null) {
                mDriver.onUpdateGMute(iStore.isGMute(), false);
            }
        }
    }

    public void onDriverGetShareLocationUserIcon2Callback(boolean isShowAllRoomPerson) {
        L.d(TAG, "onDriverGetShareLocationUserIcon2Callback() isSeeAll:" + isShowAllRoomPerson);
        if (mUserMarkerHelper != null && mMapView != null) {
            // The marker helper shows every member only when the view's driver type is 9 and the
            // caller asks for it.
            mUserMarkerHelper.initOnlineUser(getCurrentRoom(), (mMapView.getCurrentDriverType() == 9)
                    && isShowAllRoomPerson);
        }
    }

    public IRoom getCurrentRoom() {
        return ImDispatcher.get().getCurrentRoom();
    }

    public void onOfflineClick() {
        if (mActivity != null) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room == null) {
                if (mMapView != null) {
                    CToast.show("当前不在群内");
                }
            } else {
                ImDispatcher.get().offline(room.getId());
            }
        }
    }

    public void onDestroy() {
        // The callback is unregistered first so no room event reaches the helpers as they are torn
        // down. The last step removes every pending callback and message on UI_HANDLER, not only
        // the refresh.
        ImDispatcher.get().unRegisteImCallback(mImCallback);
        if (mUserMarkerHelper != null) {
            mUserMarkerHelper.onDestroy();
            mUserMarkerHelper = null;
        }
        mNoticeHelper = null;
        mFriendHelper = null;
        UI_HANDLER.removeCallbacksAndMessages(null);
    }

    public boolean onCheckChangeRoomDestinationPermission() {
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null) {
            Permission permission = room.getPermission();
            // False when there is no room, no permission object, or no edit-destination right.
            return permission != null && permission.allowEditRoomDestination();
        } else {
            return false;
        }
    }

    public void setRoomEndLocation(SearchAddress item, String talkieroomid) {
        if (item != null) {
            // The search result's point is encoded as a geohash, with the name and district as the
            // other fields. Items without a point are skipped.
            LatLonPoint point = item.getPoint();
            if (point != null) {
                changeRoomDestination(talkieroomid,UserFootMarkUtil.getGeoHashPoint(point.getLatitude(), point.getLongitude()), item.getName(),item.getDistrict());
            }
        }
    }

    public void setRoomEndLocation(LocationInfo locationInfo, String talkieroomid) {
        if (locationInfo != null) {
            // The destination text is province, city and district joined with no separator. The
            // address becomes the name, so an empty address cancels the change in
            // changeRoomDestination.
            changeRoomDestination(talkieroomid,UserFootMarkUtil.getGeoHashPoint(locationInfo.point), locationInfo.address,locationInfo.province+locationInfo.city+locationInfo.district);
        }
    }

    public void onAddGroupClick(String groupId) {
        ActivityBridge.getImpl().toTalkieJoinRoomFragment(groupId);
    }
}
