/*
 * Runs the instant-messaging session: each underscore-prefixed action fills a request object from
 * the inherited factory and posts it, and the matching onHttp...Resp method writes successful
 * results into the shared store before reporting to mCallback. One socket carries real-time
 * traffic: an HTTP join or create stores the current room, drops any open socket and posts message
 * 258 on autoConnectHandler, while onRelease builds a fresh socket whose connect listener emits
 * the socket join and onJoinResp registers the broadcast, notification and speak-response
 * listeners. Push-to-talk goes through checkSpeakPermission, a 300 ms delayed emit on
 * speakHandler, speaking() per audio chunk and stopSpeak. A background HandlerThread polls the
 * room list at the server-given rate, and a notice dialog about location sharing is shown after a
 * socket join until the user dismisses it.
 */
package net.fennora.sytaren.im;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.dialog.OnDismissListener;
import net.fennora.sytaren.common.dialog.StandardDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogFactory;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.im.bean.IChannel;
import net.fennora.sytaren.im.bean.IFailureGroup;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.IUserFollow;
import net.fennora.sytaren.im.bean.Pagination;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.im.bean.RoomListInfo;
import net.fennora.sytaren.im.bean.UserListInfo;
import net.fennora.sytaren.im.bean.UserSearchInfo;
import net.fennora.sytaren.im.bean.WsConnParams;
import net.fennora.sytaren.im.dao.ReqSpeakErrorReport;
import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LogUtil;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;

class ImNewPresenter extends IImPresenter {

    /**
     * Set to true by stopSpeak and back to false by a successful checkSpeakPermission; speaking()
     * drops every audio chunk while it is true. Being volatile, a write made in stopSpeak is seen
     * by any thread that calls speaking().
     */
    private volatile boolean speakStopped;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs the presenter. It only ever holds the 300 ms delayed speak requests, which is why
     * reqSpeak, reqOwnerSpeak and stopSpeak can cancel them all with
     * removeCallbacksAndMessages(null).
     */
    private Handler speakHandler = new Handler();
    /**
     * The current connection, replaced on each onRelease and set to null in onDestroy; every use
     * checks it for null first.
     */
    private Socket socket;
    /**
     * Non-null while the split-screen location notice is on screen, so locationNoticeRunnable will
     * not stack a second one; the dismiss listener resets it.
     */
    private BaseDialog splitScreenNoticeDialog;
    /**
     * Same guard as splitScreenNoticeDialog, for the notice shown outside split-screen mode.
     */
    private BaseDialog noticeDialog;
    /**
     * Time in epoch milliseconds of the last emitted location report; it starts at 0, so the first
     * report passes the throttle in location() as soon as the room's interval has elapsed since
     * the epoch.
     */
    private long lastLocationReportTime;

    /**
     * Runs when a connection attempt fails. It unregisters itself first so it fires at most once
     * per socket, logs the cause of each Exception argument, and then hands the retry to
     * autoConnectHandler.
     */
    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (socket != null) {
                socket.off(Socket.EVENT_CONNECT_ERROR, this);
            }
            for (Object arg : args) {
                // The try/catch keeps a failure while reading or logging one argument from
                // skipping the remaining arguments and the reschedule below.
                try {
                    if (arg instanceof Exception) {
                        Throwable throwable = ((Exception) arg).getCause();
                        if (throwable != null) {
                            LogUtil.LOG("IM-Presenter", "Socket Connect Error ------>>>>>>>>>>>>>>>>>>>>>>>> obj:" + throwable.getMessage());
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
            // Cancels the message 260 that onRelease queued 10 s ahead when the attempt began, so
            // only the freshly scheduled retry remains pending.
            autoConnectHandler.removeMessages(260);
            autoConnectHandler.scheduleAutoConnect();
        }
    };

    /**
     * Runs once the socket connects: it removes itself, cancels the pending message 260 and emits
     * the socket join with the stored token and the numeric user id; the join result comes back
     * through onJoinResp.
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (socket != null) {
                socket.off(Socket.EVENT_CONNECT, this);
            }
            LogUtil.LOG("IM-Presenter", "Socket Connect Success ------>>>>>>>>>>>>>>>>>>>>>>>>");
            autoConnectHandler.removeMessages(260);
            String token = store.getToken();
            LogUtil.LOG("IM-Presenter", "autoSocketJoin()->>token:" + token);
            // With an empty token no join is emitted, so the socket stays connected but never
            // registers the room listeners that onJoinResp adds.
            if (!TextUtils.isEmpty(token)) {
                factory.socket.requests.join.setToken(token);
                factory.socket.requests.join.setUserId(userId());
                factory.socket.requests.join.emit(factory.socket.responses.join);
            }
        }
    };

    /**
     * Runs when an open socket drops. socket.off() removes every listener, including the broadcast
     * ones onJoinResp registered, so a stale socket delivers nothing more.
     */
    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (socket != null) {
                socket.off();
            }
            LogUtil.LOG("IM-Presenter", "Socket Disconnect ------>>>>>>>>>>>>>>>>>>>>>>>>");
            // Microphone state 2 is checked so the UI gets onPreStopSpeak before the room is
            // cleared and the user is reported offline.
            if (store.getMicrophoneState() == 2) {
                mCallback.onPreStopSpeak();
            }
            // The current room is cleared with false here, while _offline and onLogout go through
            // paths that pass true; the offline callback mirrors that flag.
            store.clearCurrentRoom(false);
            mCallback.onSelfOffline(IResult.Empty, false);
            autoConnectHandler.removeMessages(260);
            autoConnectHandler.scheduleAutoConnect();
        }
    };

    /** The signed-in user's id, sent with the socket join; 0 when there is none. */
    private long userId() {
        try {
            // A null or non-numeric account id makes parseLong throw NumberFormatException, which
            // is turned into 0 so the join still carries a value.
            return Long.parseLong(net.fennora.sytaren.utils.Accounts.getUserId(mContext));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A single shared instance lets onHttpRoomUserListResp cancel any pending retry with
     * removeCallbacks before deciding whether to queue a new one.
     */
    private TryAgainGetRoomUserListRunnable tryAgainRoomUserListRunnable = new TryAgainGetRoomUserListRunnable();

    /**
     * Retries the member list of a private room after a failed fetch. The stored room id acts as a
     * target: an empty id, a different current room or a room that is no longer private all make
     * run() do nothing.
     */
    private class TryAgainGetRoomUserListRunnable implements Runnable {

        private String roomId;

        void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        @Override
        public void run() {
            IRoom currentRoom = store.getCurrentRoom();
            if (currentRoom != null && currentRoom.isPrivateType() &&
                    !TextUtils.isEmpty(roomId) && TextUtils.equals(currentRoom.getId(), roomId)) {
                // Asks for page 0 sized to the room's maximum, with struct 1 and
                // needTryAgainRequest true, so the response updates the store but is not passed to
                // onRoomUserListResp again.
                _roomUserList(roomId, 0, currentRoom.getMaxSize(), 1, true, null);
            }
        }
    }

    /**
     * Time in milliseconds of the last accepted speak request; checkSpeakPermission rejects a new
     * request within 500 ms of it.
     */
    private long lastReqSpeakTime = 0;
    /**
     * Sequence number stamped on each audio chunk by speaking(), wrapped so it stays below
     * Integer.MAX_VALUE / 2.
     */
    private int speakId = 0;

    ImNewPresenter(Context context, ImService.ImCallback callback) {
        super(context, callback);
    }

    /**
     * Builds a new socket for the stored address and starts connecting. It returns early without
     * touching the current socket when there is no ConnectivityManager, no active network or an
     * unavailable one, and does nothing when the stored address is empty.
     */
    @Override
    void onRelease() {
        final ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return;
        }
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return;
        }
        String address = store.getSocketAddress();
        if (!TextUtils.isEmpty(address)) {
            try {
                if (socket != null) {
                    // Removing all listeners before disconnecting keeps disconnectListener from
                    // running for the old socket, which would clear the current room and report
                    // the user offline.
                    socket.off();
                    socket.disconnect();
                }
                IO.Options options = new IO.Options();
                // Connection timeout of 5000 ms for the new socket.
                options.timeout = 5000;
                socket = IO.socket(address, options);
            } catch (URISyntaxException e) {
                LogUtil.LOG("IM-Presenter", "WebSocket URISyntaxException address:" + address);
                // A malformed address is logged and rethrown unchecked, so the caller of onRelease
                // sees the failure.
                throw new RuntimeException(e);
            }

            // Listeners are attached before connect() so the first connect or error event cannot
            // be missed.
            socket.on(Socket.EVENT_CONNECT_ERROR, connectErrorListener);
            socket.on(Socket.EVENT_CONNECT, connectListener);
            socket.on(Socket.EVENT_DISCONNECT, disconnectListener);
            socket.connect();

            autoConnectHandler.removeMessages(260);
            // Message 260 fires after 10000 ms unless connectListener, connectErrorListener or
            // disconnectListener removes it first.
            autoConnectHandler.sendEmptyMessageDelayed(260, 10000);
            LogUtil.LOG("IM-Presenter", String.format("Socket start connecting ----->>>>>>>>>>>>>>>>>>>>>>>> address:%s", address));
        }
    }

    /**
     * Disconnects without clearing the field; onDestroy sets socket to null afterwards, other
     * callers keep the dead socket until onRelease replaces it.
     */
    private void disconnectSocket() {
        if (socket != null) {
            socket.off();
            socket.disconnect();
            LogUtil.LOG("IM-Presenter", "disconnect Socket by initiative");
        }
    }

    /**
     * Shared success path for HTTP create, join and channel join. The store records the room with
     * its connection parameters and the value 2 before anything else, so later steps see the new
     * room; the room may be null when a channel join returned no channel.
     */
    private void handleRoomJoin(IRoom room, WsConnParams params) {
        store.setCurrentRoom(room, params, 2);
        if (room != null && room.isPrivateType()) {
            // Private rooms fetch their whole member list right away: page 0 with the room's
            // maximum size and struct 1, reported to the callback because needTryAgainRequest is
            // false.
            _roomUserList(room.getId(), 0, room.getMaxSize(), 1, false, null);
        }
        // The old socket loses its listeners before it disconnects, so disconnectListener cannot
        // clear the room just stored.
        if (socket != null) {
            socket.off();
            socket.disconnect();
            LogUtil.LOG("IM-Presenter", "Disconnect Socket With Http Join or Create Room Success");
        }
        autoConnectHandler.removeMessages(258);
        // Only one message 258 is ever queued; a second join within 300 ms replaces the first.
        autoConnectHandler.sendEmptyMessageDelayed(258, 300);
        mCallback.onNetworkState(0);
    }

    @Override
    public void setHttpHeaderLocation(double latitude, double longitude) {
        HttpRequest.setLocation(latitude, longitude);
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        HttpRequest.setLocation(latitude, longitude);
    }

    @Override
    public void location(double latitude, double longitude, final String location, final double direction, final float speed) {
        HttpRequest.setLocation(latitude, longitude);
        try {
            if (store.isReportLocation()) {
                // The room is read now and captured, so the delayed check uses the room that was
                // current at call time.
                final IRoom room = store.getCurrentRoom();
                autoConnectHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (socket != null && socket.connected()) {
                            long currentTime = System.currentTimeMillis();
                            L.d("IM-Presenter", "time:" + currentTime + "  " + (room != null && currentTime - lastLocationReportTime > room.getLocationReportFreq() * 1000));
                            // Throttle: with a report frequency of 10 the gap must exceed 10000
                            // ms; a last report at 1000 and a check at 9000 (gap 8000) skip, while
                            // a check at 12000 (gap 11000) emits and records 12000.
                            if (room != null && (currentTime - lastLocationReportTime) > room.getLocationReportFreq() * 1000) {
                                factory.socket.requests.location.setLocation(location);
                                factory.socket.requests.location.setDirection(direction);
                                factory.socket.requests.location.setSpeed(speed);
                                factory.socket.requests.location.emit();
                                lastLocationReportTime = currentTime;
                            }
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
            L.e("IM-Presenter", e);
        }
    }

    @Override
    public void _createRoom(String name, IReadyImActionCallback callback) {
        factory.http.requests.room.create.setName(name);
        factory.http.requests.room.create.post(factory.http.responses.room.create, callback);
    }

    @Override
    public void onHttpRoomCreateResp(IResult result, WsConnParams params, IRoom room) {
        if (result.isOk()) {
            handleRoomJoin(room, params);
        }
        mCallback.onCreateRoom(result, room);
    }

    @Override
    public void _refreshRoomInfo(String roomId, int struct, IReadyImActionCallback callback) {
        factory.http.requests.room.refreshInfo.setRoomId(roomId);
        factory.http.requests.room.refreshInfo.setStruct(struct);
        factory.http.requests.room.refreshInfo.post(factory.http.responses.room.refreshInfo);
    }

    @Override
    public void onHttpRefreshRoomInfoResp(IResult result, int struct, IRoom room) {
        // The store merges the room using the same struct value that was requested.
        if (result.isOk()) {
            store.updateRoom(room, struct);
        }
        mCallback.onRefreshRoomInfoResp(result, room);
    }

    @Override
    public void _joinRoom(String id, int joinType, IReadyImActionCallback callback) {
        httpJoinRoom(id, joinType, callback);
    }

    @Override
    public void onHttpRoomJoinResp(IResult result, WsConnParams params, IRoom room, int joinType) {
        if (result.isOk()) {
            handleRoomJoin(room, params);
        } else {
            if (joinType == 2 ||
                    joinType == 3 ||
                    joinType == 4) {
                handleResultError(result);
            }

            if (joinType != 1 && result.errCode == -2004) {
                autoConnectHandler.scheduleAutoConnect();
            }
        }

        // The callback fires for both outcomes and receives the join type that was requested.
        mCallback.onSelfOnline(result, room, joinType);
    }

    @Override
    public void _online(String roomId, int joinType, IReadyImActionCallback callback) {
        httpJoinRoom(roomId, joinType, callback);
    }

    @Override
    public void _offline(String roomId, IReadyImActionCallback callback) {
        store.clearCurrentRoom(true);
        mCallback.onSelfOffline(IResult.Empty, true);
        disconnectSocket();
    }

    @Override
    public void _leaveRoom(String roomId, IReadyImActionCallback callback) {
        factory.http.requests.room.leave.setRoomId(roomId);
        factory.http.requests.room.leave.post(factory.http.responses.room.leave);
    }

    @Override
    public void onHttpRoomLeaveResp(IResult result, String roomId) {
        String roomName = "";
        if (result.isOk()) {
            roomName = store.removeRoom(roomId);
            if (!TextUtils.isEmpty(roomName)) {
                disconnectSocket();
            }
        }
        mCallback.onLeaveRoom(result, roomName, roomId);
    }

    @Override
    public void _createOfflineRoomWithUsers(String name, final String[] users, IReadyImActionCallback callback) {
        factory.http.requests.room.createOfflineWithUsers.setName(name);
        factory.http.requests.room.createOfflineWithUsers.setUsers(users);
        factory.http.requests.room.createOfflineWithUsers.post(factory.http.responses.room.createOfflineWithUsers, callback);
    }

    @Override
    public void _changeDestination(String roomId, String lat, String in, String location, IReadyImActionCallback callback) {
        factory.http.requests.room.setDestination.setRoomId(roomId);
        factory.http.requests.room.setDestination.setName(in);
        factory.http.requests.room.setDestination.setLocation(lat);
        factory.http.requests.room.setDestination.setDistrict(location);
        factory.http.requests.room.setDestination.post(factory.http.responses.room.setDestination);
    }

    @Override
    public void onHttpRoomSetDestinationResp(IResult result, String roomId, String lat, String in, String location) {
        if (result.isOk()) {
            store.setDestination(roomId, lat, in, location);
        }
        mCallback.onChangeRoomDestinationFinish(result);
    }

    @Override
    public void _changeRoomName(final String roomId, final String name, IReadyImActionCallback callback) {
        factory.http.requests.room.setName.setRoomId(roomId);
        factory.http.requests.room.setName.setName(name);
        factory.http.requests.room.setName.post(factory.http.responses.room.setName);
    }

    @Override
    public void onHttpRoomSetNameResp(IResult result, String roomId, String name) {
        if (result.isOk()) {
            store.setRoomName(roomId, name);
        }
        mCallback.onChangeRoomNameResp(result, roomId, name);
    }

    @Override
    public void _setNotice(String roomId, String content, int type, IReadyImActionCallback callback) {
        factory.http.requests.room.setNotice.setRoomId(roomId);
        factory.http.requests.room.setNotice.setContent(content);
        factory.http.requests.room.setNotice.post(factory.http.responses.room.setNotice);
    }

    @Override
    public void onHttpRoomSetNoticeResp(IResult result, String roomId, int type, String content) {
        if (result.isOk()) {
            store.setNotice(roomId, content, type);
        }
        mCallback.onSetNoticeResp(result, roomId, content, type);
    }

    @Override
    public void _canInviteRoomList(String roomId, String invitedUserId, IReadyImActionCallback callback) {
        factory.http.requests.room.canInviteRoomList.setInvitedUserId(invitedUserId);
        factory.http.requests.room.canInviteRoomList.post(factory.http.responses.room.canInviteRoomList, callback);
    }

    @Override
    public void _setGAllowToBeInvitedByStranger(IReadyImActionCallback callback) {
        factory.http.requests.setting.allowInvited.setGAllowToBeInvitedByStranger(true);
        factory.http.requests.setting.allowInvited.post(factory.http.responses.setting.allowInvited);
    }

    @Override
    public void _setGRefuseToBeInvitedByStranger(IReadyImActionCallback callback) {
        factory.http.requests.setting.allowInvited.setGAllowToBeInvitedByStranger(false);
        factory.http.requests.setting.allowInvited.post(factory.http.responses.setting.allowInvited);
    }

    @Override
    public void onHttpUserSettingGAllowToBeInvitedByStrangerResp(IResult result, boolean isAllow) {
        handleResultError(result);
        if (result.isOk()) {
            store.setCanInvited(isAllow);
        }
        if (result.errCode == 0) {
            if (isAllow) {
                mCallback.onSetGAllowToBeInvitedByStrangerResp(result);
            } else {
                mCallback.onSetGRefuseToBeInvitedByStrangerResp(result);
            }
        }
    }

    @Override
    public void _inviteUsers(String roomId, String[] users, IReadyImActionCallback callback) {
        factory.http.requests.room.inviteUsers.setRoomId(roomId);
        factory.http.requests.room.inviteUsers.setUsers(users);
        factory.http.requests.room.inviteUsers.post(factory.http.responses.room.inviteUsers, callback);
    }

    @Override
    public void onHttpRoomInviteUsersResp(IResult result, String roomId, String[] users, List<String> newUserIds, IFailureGroup failureGroup) {
        mCallback.onInviteUsersResp(result, roomId, users, newUserIds, failureGroup);
        if (result.isOk()) {
            IRoom room = store.getCurrentRoom();
            if (room != null && room.getId().equals(roomId)) {
                _roomInfo(roomId, 1, true, null);
                if (room.isPrivateType()) {
                    _roomUserList(roomId, 0, room.getMaxSize(), 1, false, null);
                }
            }
        }
    }

    @Override
    public void _setAliasName(final String roomId, final String aliasName, IReadyImActionCallback callback) {
        factory.http.requests.roomSetting.aliasName.setRoomId(roomId);
        factory.http.requests.roomSetting.aliasName.setAliasName(aliasName);
        factory.http.requests.roomSetting.aliasName.post(factory.http.responses.roomSetting.aliasName);
    }

    @Override
    public void onHttpUserRoomSettingAliasNameResp(IResult result, String roomId, String aliasName) {
        if (result.isOk()) {
            store.setAliasName(roomId, aliasName);
        }
        mCallback.onSetAliasNameResp(result, roomId, aliasName);
    }

    @Override
    public void _openLocationSharing(String roomId, IReadyImActionCallback callback) {
        factory.http.requests.roomSetting.locationSharing.setRoomId(roomId);
        factory.http.requests.roomSetting.locationSharing.setLocationSharing(true);
        factory.http.requests.roomSetting.locationSharing.post(factory.http.responses.roomSetting.locationSharing);
    }

    @Override
    public void _closeLocationSharing(String roomId, IReadyImActionCallback callback) {
        factory.http.requests.roomSetting.locationSharing.setRoomId(roomId);
        factory.http.requests.roomSetting.locationSharing.setLocationSharing(false);
        factory.http.requests.roomSetting.locationSharing.post(factory.http.responses.roomSetting.locationSharing);
    }

    @Override
    public void onHttpUserRoomSettingLocationSharingResp(IResult result, String roomId, boolean isLocationSharing) {
        handleResultError(result);
        if (result.isOk()) {
            store.setLocationSharing(roomId, isLocationSharing);
        }
        if (isLocationSharing) {
            mCallback.onSelfOpenLocationShare(result, roomId);
        } else {
            mCallback.onSelfCloseLocationShare(result, roomId);
        }
    }

    @Override
    public void _gMute(IReadyImActionCallback callback) {
        factory.http.requests.setting.gMute.setGMute(true);
        factory.http.requests.setting.gMute.post(factory.http.responses.setting.gMute);
    }

    @Override
    public void _gUnmute(IReadyImActionCallback callback) {
        factory.http.requests.setting.gMute.setGMute(false);
        factory.http.requests.setting.gMute.post(factory.http.responses.setting.gMute);
    }

    @Override
    public void onHttpUserSettingGMuteResp(IResult result, boolean isGMute) {
        handleResultError(result);
        if (result.isOk()) {
            store.setGMute(isGMute);
        }
        if (result.errCode == 0) {
            if (isGMute) {
                mCallback.onGMuteResp(result);
            } else {
                mCallback.onGUnmuteResp(result);
            }
        }
    }

    @Override
    public void _roomActiveRanking(String roomId, IReadyImActionCallback callback) {
        factory.http.requests.room.activeRanking.setRoomId(roomId);
        // The hide-abroad flag is read from the store for this room, as in _roomUserList and
        // _roomAround.
        factory.http.requests.room.activeRanking.setHideAbroad(store.isHideAbroad(roomId));
        factory.http.requests.room.activeRanking.post(factory.http.responses.room.activeRanking, callback);
    }

    @Override
    public void _roomLatestActiveUserList(String roomId, IReadyImActionCallback callback) {
        factory.http.requests.room.latestActiveUserList.setRoomId(roomId);
        factory.http.requests.room.latestActiveUserList.post(factory.http.responses.room.latestActiveUserList, callback);
    }

    @Override
    public void _userInfo(String userId, String roomId, int struct, boolean cached, IReadyImActionCallback callback) {
        factory.http.requests.user.info.setUserId(userId);
        factory.http.requests.user.info.setRoomId(roomId);
        factory.http.requests.user.info.setRequestSpeakingInfo(cached);
        factory.http.requests.user.info.setStruct(struct);
        factory.http.requests.user.info.post(factory.http.responses.user.info, callback);
    }

    @Override
    public void onHttpUserInfoResp(IResult result, String roomId, int struct, IUser user, boolean cached) {
        if (cached) {
            if (result.isOk()) {
                store.updateUser(roomId, user);
            }
            return;
        }
        mCallback.onUserInfoResp(result, user);
    }

    @Override
    public void _roomUserList(String roomId, int page, int size, int struct, boolean needTryAgainRequest, IReadyImActionCallback callback) {
        factory.http.requests.room.userList.setRoomId(roomId);
        factory.http.requests.room.userList.setHideAbroad(store.isHideAbroad(roomId));
        factory.http.requests.room.userList.setPage(page);
        factory.http.requests.room.userList.setSize(size);
        factory.http.requests.room.userList.setTryAgainRequest(needTryAgainRequest);
        factory.http.requests.room.userList.setStruct(struct);
        factory.http.requests.room.userList.post(factory.http.responses.room.userList);
    }

    @Override
    public void _userCanInviteUserList(String queryRoomId, String currentRoomId, IReadyImActionCallback callback) {
        factory.http.requests.user.canInviteUserList.setQueryRoomId(queryRoomId);
        factory.http.requests.user.canInviteUserList.setCurrentRoomId(currentRoomId);
        factory.http.requests.user.canInviteUserList.post(factory.http.responses.user.canInviteUserList, callback);
    }

    @Override
    public void onHttpUserCanInviteUserListResp(IResult result, IRoom room) {
        mCallback.onCanInviteUserListResp(result, room);
    }

    @Override
    public void _publicRoomList() {
        factory.http.requests.room.channel.publicRoomList.post(factory.http.responses.room.channel.publicRoomList);
    }

    @Override
    public void onHttpPublicRoomListResp(IResult result, List<IChannel> publicChannels, RoomListInfo info) {
        if (result.isOk() && info != null) {
            store.setRoomList(info.getPublicRooms(), info.getPrivateRooms(), info.getShareTemplate());
            store.setGMute(info.isGMute());
            store.setCanInvited(info.isCanInvited());
        }
        mCallback.publicRoomListResp(result, publicChannels);
    }

    @Override
    public void _privateRoomList() {
        factory.http.requests.room.privateRoomList.post(factory.http.responses.room.privateRoomList);
    }

    @Override
    public void onHttpPrivateRoomListResp(IResult result, RoomListInfo info) {
        if (result.isOk() && info != null) {
            store.setRoomList(info.getPublicRooms(), info.getPrivateRooms(), info.getShareTemplate());
            store.setGMute(info.isGMute());
            store.setCanInvited(info.isCanInvited());
        }
        ArrayList<IRoomSnapshot> roomSnapshots = new ArrayList<>();
        if (info != null && info.getPrivateRooms() != null) {
            roomSnapshots.addAll(info.getPrivateRooms());
        }
        mCallback.privateRoomListResp(result, roomSnapshots);
    }

    @Override
    public void _channelInfo(String roomId, IReadyImActionCallback callback) {
        factory.http.requests.room.channel.info.setRoomId(roomId);
        factory.http.requests.room.channel.info.post(factory.http.responses.room.channel.info);
    }

    @Override
    public void onHttpChannelInfoResp(IResult result, IChannel channel) {
        mCallback.onChannelInfo(result, channel, false);
    }

    @Override
    public void _roomList(String shortIdOrQrCode, IReadyImActionCallback callback) {
        factory.http.requests.room.roomList.post(factory.http.responses.room.roomList);
    }

    @Override
    public void onHttpRoomListResp(IResult result, RoomListInfo info) {
        L.d("IM-Presenter", "onHttpRoomListResp:" + info + "  result:" + result);
        if (result.isOk() && info != null) {
            store.setRoomList(info.getPublicRooms(), info.getPrivateRooms(), info.getShareTemplate());
            store.setGMute(info.isGMute());
            store.setCanInvited(info.isCanInvited());
        }
        mCallback.onRoomListInfo(result, store.getRoomListInfo());

        // While the polling handler exists, every room list response, whichever call triggered it,
        // queues another refresh on it.
        if (refreshHandler != null) {
            long rate = 0;
            if (info != null) {
                rate = info.getRefreshRoomListRate();
            }
            // A missing info or a rate of 0 falls back to 5000 ms; a server rate of 8000 is used
            // as given.
            rate = rate == 0 ? 5000 : rate;
            refreshHandler.postDelayed(refreshRoomListRunnable, rate);
        }
    }

    @Override
    public void _searchUser(String roomId, String keyword, IReadyImActionCallback callback) {
        factory.http.requests.user.search.setRoomId(roomId);
        factory.http.requests.user.search.setKeyword(keyword);
        factory.http.requests.user.search.setPage(0);
        factory.http.requests.user.search.setSize(10);
        factory.http.requests.user.search.post(factory.http.responses.user.search, callback);
    }

    @Override
    public void _joinChannel(String roomId, int joinType, IReadyImActionCallback callback) {
        factory.http.requests.room.channel.join.setRoomId(roomId);
        // The join type is sent to the server as the join source.
        factory.http.requests.room.channel.join.setFrom(joinType);
        factory.http.requests.room.channel.join.post(factory.http.responses.room.channel.join);
    }

    @Override
    public void onHttpChannelJoinResp(IResult result, WsConnParams params, IChannel channel, int joinType) {
        if (result.isOk()) {
            // The channel is converted with toRoom so the shared join path can store it; a null
            // channel passes null on.
            handleRoomJoin(channel == null ? null : channel.toRoom(), params);
        }
        mCallback.onJoinChannelResp(result, channel, joinType);
    }

    @Override
    public void _roomDetail(String id, IReadyImActionCallback callback) {
        factory.http.requests.room.info.setRoomId(id);
        factory.http.requests.room.info.setGetComplete();
        factory.http.requests.room.info.post(factory.http.responses.room.info);
    }

    @Override
    public void _pic(ITalkieMessage message) {
        factory.http.requests.message.pic.setITalkieMessage(message);
        factory.http.requests.message.pic.post(factory.http.responses.message.pic);
        super._pic(message);
    }

    @Override
    public void onHttpPicResp(IResult result, ITalkieMessage message) {
        if (result.isOk()) {
            mCallback.onPicResp(result, message);
        }
    }

    @Override
    public void _imageUpload(String uploadAddress, String filePath) {
        factory.http.requests.room.channel.imageUpload.post(factory.http.responses.room.channel.imageUpload);
    }

    @Override
    public void onHttpImageUploadResp(IResult result, String filePath) {
        mCallback.imageUploadResp(result, filePath);
    }

    @Override
    public void _userFollow(String fromUserId, String toUserId) {
        factory.http.requests.user.relation.follow.setFromId(fromUserId);
        factory.http.requests.user.relation.follow.setToId(toUserId);
        factory.http.requests.user.relation.follow.post(factory.http.responses.user.relation.follow);
    }

    @Override
    public void onHttpUserFollowResp(IResult result, String toId) {
        mCallback.userFollowResp(result, toId);
    }

    @Override
    public void _userUnFollow(String fromUserId, String toUserId) {
        factory.http.requests.user.relation.unFollow.setFromId(fromUserId);
        factory.http.requests.user.relation.unFollow.setToId(toUserId);
        factory.http.requests.user.relation.unFollow.post(factory.http.responses.user.relation.unFollow);
    }

    @Override
    public void onHttpUserUnFollowResp(IResult result, String toId) {
        mCallback.userUnFollowResp(result, toId);
    }

    @Override
    public void _roomInfo(String roomId, int struct, boolean updateCurrentRoomSnapshot, IReadyImActionCallback callback) {
        factory.http.requests.room.info.setRoomId(roomId);
        factory.http.requests.room.info.setStruct(struct);
        factory.http.requests.room.info.setRefresh(updateCurrentRoomSnapshot);
        factory.http.requests.room.info.post(factory.http.responses.room.info);
    }

    @Override
    public void onHttpRoomInfoResp(IResult result, int struct, boolean updateCurrentRoomSnapshot, IRoom room) {
        if (result.isOk()) {
            store.updateRoom(room, struct);
        }
        mCallback.onRoomInfo(result, room, updateCurrentRoomSnapshot);
    }

    @Override
    public void _roomListNew(IReadyImActionCallback callback) {
        factory.http.requests.room.roomListNew.post(factory.http.responses.room.roomListNew, callback);
    }

    @Override
    public void onHttpRoomListNewResp(IResult result, List<IRoom> roomList) {
        mCallback.onRoomListNewResp(result, roomList);
    }

    @Override
    public void onHttpRoomUserListResp(IResult result, String roomId, boolean needTryAgainRequest, UserListInfo info) {
        tryAgainRoomUserListRunnable.setRoomId("");
        autoConnectHandler.removeCallbacks(tryAgainRoomUserListRunnable);
        List<IUser> members = null;
        if (result.isOk()) {
            // A successful result is expected to carry a non-null info, since its members are read
            // without a null check.
            members = info.getMembers();
            store.setRoomUsers(roomId, info.getStruct(), members);
        } else {
            tryAgainRoomUserListRunnable.setRoomId(roomId);
            autoConnectHandler.postDelayed(tryAgainRoomUserListRunnable, 2000);
        }

        // Only the first request reports to the callback, with a null member list and, when info
        // is null, a null pagination on failure.
        if (!needTryAgainRequest) {
            mCallback.onRoomUserListResp(result, members, info != null ? info.getPagination() : null);
        }
    }

    @Override
    public void onHttpUserSearchResp(IResult result, UserSearchInfo info) {
        Pagination page = null;
        List<IUser> members = null;
        if (result.isOk()) {
            if (info != null) {
                page = info.getPagination();
                members = info.getMembers();
            }
        }
        mCallback.onSearchUserResp(result, page, members);
    }

    @Override
    public void onHttpRoomLatestActiveUserListResp(IResult result, String roomId, int struct, List<IUser> users) {
        mCallback.onLatestActiveUserListResp(result, roomId, struct, users);
    }

    @Override
    public void _roomAround(String roomId, float speed, float direction, boolean all, String[] rangeRect, float zoom,
            IReadyImActionCallback callback) {
        factory.http.requests.room.around.setRoomId(roomId);
        factory.http.requests.room.around.setHideAbroad(store.isHideAbroad(roomId));
        factory.http.requests.room.around.setSpeed(speed);
        factory.http.requests.room.around.setDirection(direction);
        factory.http.requests.room.around.setAll(all);
        factory.http.requests.room.around.setRangeRect(rangeRect);
        factory.http.requests.room.around.setZoom(zoom);
        factory.http.requests.room.around.post(factory.http.responses.room.around, callback);
    }

    @Override
    public void onHttpRoomAroundResp(IResult result, IRoomAroundInfo info) {
        mCallback.onRoomAroundResp(result, info);
    }

    @Override
    public void _roomAnchor(String roomId) {
        factory.http.requests.room.channel.anchor.setRoomId(roomId);
        // Posted with no response handler, so nothing is reported back.
        factory.http.requests.room.channel.anchor.post(null);
    }

    @Override
    public void onHttpRoomCanInviteRoomListResp(IResult result, String userId, List<IRoomSnapshot> roomList) {
        if (result.isOk()) {
            mCallback.onCanInviteRoomListResp(result, userId, roomList);
        } else {
            if (result.errCode == -24 || result.errCode == -21) {
                result.errMsg = mContext.getResources().getString(R.string.invite_user_refuse_select_group);
            }
            handleResultError(result);
        }
    }

    @Override
    public void onHttpRoomCreateOfflineWithUsersResp(IResult result) {
        if (result.isOk()) {
            autoConnectHandler.toast(R.string.select_group_success);
        } else {
            if (result.errCode == -24 || result.errCode == -21) {
                result.errMsg = mContext.getResources().getString(R.string.invite_user_refuse_private_chat);
            } else if (result.errCode == -10) {
                result.errMsg = mContext.getResources().getString(R.string.invite_user_room_max);
            }
            handleResultError(result);
        }
    }

    @Override
    public void _followMeUserCount() {
        factory.http.requests.user.relation.followMeCount.post(factory.http.responses.user.relation.followMeCount);
    }

    @Override
    public void _followMeUserList() {
        factory.http.requests.user.relation.followMeList.post(factory.http.responses.user.relation.followMeList);
    }

    @Override
    public void _meFollowUserCount() {
        factory.http.requests.user.relation.meFollowCount.post(factory.http.responses.user.relation.meFollowCount);
    }

    @Override
    public void _meFollowUserList() {
        factory.http.requests.user.relation.meFollowList.post(factory.http.responses.user.relation.meFollowList);
    }

    @Override
    public void onMeFollowResp(IResult result, List<IUserFollow> users) {
        mCallback.meFollowUserListResp(result, users);
    }

    @Override
    public void silenceUser(String roomId, String userId, float time) {
        factory.http.requests.management.silence.setRoomId(roomId);
        factory.http.requests.management.silence.setActionAdd();
        factory.http.requests.management.silence.setUserId(userId);
        factory.http.requests.management.silence.setTime(time);
        factory.http.requests.management.silence.post(factory.http.responses.management.silence);
    }

    @Override
    public void onHttpRoomManagementSilencedResp(IResult result, String roomId, String userId, float time) {
        if (result.isOk()) {
            autoConnectHandler.toast("禁言成功");
        } else {
            if (result.errCode == -15) {
                autoConnectHandler.toast("权限不够，操作失败");
            }
        }
        mCallback.onSilencedResp(result, roomId, userId, time);
    }

    @Override
    public void cancelSilenceUser(String roomId, String userId, float time) {
        factory.http.requests.management.silence.setRoomId(roomId);
        factory.http.requests.management.silence.setActionRemove();
        factory.http.requests.management.silence.setUserId(userId);
        factory.http.requests.management.silence.setTime(time);
        factory.http.requests.management.silence.post(factory.http.responses.management.silence);
    }

    @Override
    public void onHttpRoomManagementCancelSilencedResp(IResult result, String roomId, String userId, float time) {
        if (result.isOk()) {
            autoConnectHandler.toast("取消禁言成功");
        } else {
            if (result.errCode == -15) {
                autoConnectHandler.toast("权限不够，操作失败");
            }
        }
        mCallback.onCancelSilencedResp(result, roomId, userId, time);
    }

    @Override
    public void _kickUser(String roomId, String userId, IReadyImActionCallback callback) {
        factory.http.requests.management.kick.setRoomId(roomId);
        factory.http.requests.management.kick.setActionAdd();
        factory.http.requests.management.kick.setData(new String[]{userId});
        factory.http.requests.management.kick.post(factory.http.responses.management.kick, callback);
    }

    @Override
    public void onHttpRoomManagementKickUserResp(IResult result, String roomId, String userId) {
        mCallback.onKickUserResp(result, roomId, userId, null);
        if (result.isOk()) {
            IRoom room = store.getCurrentRoom();
            if (room != null && room.getId().equals(roomId)) {
                _roomInfo(roomId, 1, true, null);
                if (room.isPrivateType()) {
                    _roomUserList(roomId, 0, room.getMaxSize(), 1, false, null);
                }
            }
        }
    }

    @Override
    public Socket getSocket() {
        return socket;
    }

    @Override
    public void onCreate() {
        onPrepare();
    }

    @Override
    public void onDestroy() {
        factory.socket.requests.reqSpeak.clearMessage();
        releaseRefreshThread();
        disconnectSocket();
        socket = null;
    }

    @Override
    void onPrepare() {
        if (socket != null) {
            socket.off();
            socket.disconnect();
            LogUtil.LOG("IM-Presenter", "Disconnect Socket Before Http Join Room");
        }
        if (!SpUtil.isOnLogin(mContext)) {
            store.clear();
            return;
        }

        if (NetUtils.isOpenNetWork(mContext)) {
            String lastRoomId = store.getLastRoomId();
            LogUtil.LOG("IM-Presenter", "autoHttpJoin()->>>>roomId:" + lastRoomId + " isAutoJoin:" + connected);
            // The rejoin needs both a stored last room and the inherited connected flag, which
            // onJoinResp sets to true after a successful socket join.
            if (!TextUtils.isEmpty(lastRoomId) && connected) {
                IRoom currentRoom = store.getCurrentRoom();
                if (currentRoom != null) {
                    // The current room is cleared before the join so handleRoomJoin starts from an
                    // empty room.
                    store.clearCurrentRoom(false);
                    LogUtil.LOG("IM-Presenter", String.format("Clear currentRoom(%s) Before Http Join Room", currentRoom.getId()));
                }
                factory.http.requests.room.join.setRoomId(lastRoomId);
                factory.http.requests.room.join.setJoinType(0);
                // Posted without a callback; the response goes to onHttpRoomJoinResp with join
                // type 0, where a failure shows no toast.
                factory.http.requests.room.join.post(factory.http.responses.room.join);
            }

            if (store.shouldRefreshRoomList()) {
                factory.http.requests.room.roomList.post(factory.http.responses.room.roomList);
            }
        }
    }

    private void httpJoinRoom(String roomId, int joinType, IReadyImActionCallback callback) {
        // The join type is stored on the request object, so the response can report it back to
        // onHttpRoomJoinResp.
        factory.http.requests.room.join.setRoomId(roomId);
        factory.http.requests.room.join.setJoinType(joinType);
        factory.http.requests.room.join.post(factory.http.responses.room.join, callback);
    }

    // Shows a toast for the error codes that are reported to the user.
    private void handleResultError(IResult result) {
        if (result == null) {
            return;
        }
        // Several codes share one message. For -10 a toast appears only when errMsg is non-empty,
        // -6 falls back to a fixed string when errMsg is empty, and -24, -21 and -19 always show
        // errMsg. Codes not listed, including 0, show nothing.
        switch (result.errCode) {
            case -2004:
            case -1004:
                autoConnectHandler.toast(R.string.request_http_error);
                break;
            case -1003:
                autoConnectHandler.toast(R.string.request_params_error);
                break;
            case -1002:
                autoConnectHandler.toast(R.string.stander_network_avoid);
                break;
            case -102:
                autoConnectHandler.toast(R.string.room_id_input_error);
                break;
            case -25:
                autoConnectHandler.toast(R.string.create_room_with_user_exist);
                break;
            case -23:
                autoConnectHandler.toast(R.string.invite_user_room_too_much);
                break;
            case -22:
                autoConnectHandler.toast(R.string.self_create_too_much);
                break;
            case -10:
                if (!TextUtils.isEmpty(result.errMsg)) {
                    autoConnectHandler.toast(result.errMsg);
                }
                break;
            case -6:
                if (TextUtils.isEmpty(result.errMsg)) {
                    autoConnectHandler.toast(R.string.invite_user_room_max);
                } else {
                    autoConnectHandler.toast(result.errMsg);
                }
                break;
            case -24:
            case -21:
            case -19:
                autoConnectHandler.toast(result.errMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onJoinResp(IResult result) {
        if (result.isOk()) {
            store.onSocketJoinSuccess();
            // Setting connected lets a later onPrepare rejoin the last room automatically.
            connected = true;
            if (socket != null) {
                // The broadcast, notification and speak-response listeners are added only after
                // the join succeeds, so no room event is delivered before the server accepted this
                // session.
                socket.on(factory.socket.broadcasts.memberOnline.getEvent(), factory.socket.broadcasts.memberOnline);
                socket.on(factory.socket.broadcasts.memberOffline.getEvent(), factory.socket.broadcasts.memberOffline);
                socket.on(factory.socket.broadcasts.talkieEnabled.getEvent(), factory.socket.broadcasts.talkieEnabled);
                socket.on(factory.socket.broadcasts.startSpeak.getEvent(), factory.socket.broadcasts.startSpeak);
                socket.on(factory.socket.broadcasts.speaking.getEvent(), factory.socket.broadcasts.speaking);
                socket.on(factory.socket.broadcasts.stopSpeak.getEvent(), factory.socket.broadcasts.stopSpeak);
                socket.on(factory.socket.broadcasts.memberStartSpeak.getEvent(), factory.socket.broadcasts.memberStartSpeak);
                socket.on(factory.socket.broadcasts.memberText.getEvent(), factory.socket.broadcasts.memberText);
                socket.on(factory.socket.broadcasts.memberPic.getEvent(), factory.socket.broadcasts.memberPic);
                socket.on(factory.socket.broadcasts.memberKicked.getEvent(), factory.socket.broadcasts.memberKicked);
                socket.on(factory.socket.broadcasts.memberSilenced.getEvent(), factory.socket.broadcasts.memberSilenced);
                socket.on(factory.socket.broadcasts.roomNameChanged.getEvent(), factory.socket.broadcasts.roomNameChanged);
                socket.on(factory.socket.broadcasts.roomNoticeChanged.getEvent(), factory.socket.broadcasts.roomNoticeChanged);
                socket.on(factory.socket.broadcasts.roomDestinationChanged.getEvent(), factory.socket.broadcasts.roomDestinationChanged);
                socket.on(factory.socket.broadcasts.memberLocation.getEvent(), factory.socket.broadcasts.memberLocation);
                socket.on(factory.socket.broadcasts.roomDestroyed.getEvent(), factory.socket.broadcasts.roomDestroyed);
                socket.on(factory.socket.broadcasts.ownerChanged.getEvent(), factory.socket.broadcasts.ownerChanged);
                socket.on(factory.socket.broadcasts.memberJoin.getEvent(), factory.socket.broadcasts.memberJoin);
                socket.on(factory.socket.notifications.invited.getEvent(), factory.socket.notifications.invited);
                socket.on(factory.socket.notifications.gMuteChanged.getEvent(), factory.socket.notifications.gMuteChanged);
                socket.on(factory.socket.notifications.kicked.getEvent(), factory.socket.notifications.kicked);
                socket.on(factory.socket.notifications.silenced.getEvent(), factory.socket.notifications.silenced);
                socket.on(factory.socket.notifications.followed.getEvent(), factory.socket.notifications.followed);
                socket.on(factory.socket.responses.reqSpeak.getResponseEvent(), factory.socket.responses.reqSpeak);
                socket.on(factory.socket.responses.reqOwnerSpeak.getResponseEvent(), factory.socket.responses.reqOwnerSpeak);
                socket.on(factory.socket.responses.stopSpeak.getResponseEvent(), factory.socket.responses.stopSpeak);
            }

            // With a current room the list is refreshed and the location notice is queued; without
            // one neither happens.
            if (store.getCurrentRoom() != null) {
                factory.http.requests.room.roomList.post(factory.http.responses.room.roomList);
                if (autoConnectHandler != null) {
                    autoConnectHandler.post(locationNoticeRunnable);
                }
            }
        } else {
            // The failed socket loses its listeners before disconnecting, so disconnectListener
            // does not clear the room or reschedule as well.
            if (socket != null) {
                socket.off();
                socket.disconnect();
                LogUtil.LOG("IM-Presenter", String.format("Disconnect Socket With Socket Join Error code:%s", result.errCode));
            }
            autoConnectHandler.removeMessages(257);
            autoConnectHandler.sendEmptyMessageDelayed(257, 300);
        }
    }

    /**
     * Runs on the polling thread. When the user is logged out it posts nothing, so no response
     * arrives to queue the next refresh from this chain.
     */
    private Runnable refreshRoomListRunnable = new Runnable() {
        @Override
        public void run() {
            if (SpUtil.isOnLogin(mContext)) {
                factory.http.requests.room.roomList.post(factory.http.responses.room.roomList);
            }
        }
    };

    // Shows the location sharing notice once, until the user dismisses it.
    private Runnable locationNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            // Once a notice has been dismissed this flag is stored, and the notice is not shown
            // again.
            if (SpUtil.getBoolean(mContext, "im_location_notice", false)) {
                return;
            }
            BaseDialog dialog;
            // Split-screen and normal mode keep separate dialog fields, so each mode shows at most
            // one notice at a time.
            if (MediaProjectService.getInstance().isSplitScreenMode()) {
                if (splitScreenNoticeDialog != null) {
                    return;
                }
                if (Config.isMotoOrEasyRide()) {
                    splitScreenNoticeDialog = (BaseDialog) VirtualDialogFactory.create(StandardDialog.class);
                } else {
                    splitScreenNoticeDialog = (BaseDialog) DialogFactory.createDialog(MirrorStandardDialog.class);
                }
                // When the factory returns no dialog the runnable quits without storing the flag,
                // so a later join tries again.
                if (splitScreenNoticeDialog == null) {
                    return;
                }
                splitScreenNoticeDialog.setContent(R.string.loaction_notice);
                // Only the split-screen dialog gets a title; both get the same content and button
                // text.
                splitScreenNoticeDialog.setTitle(R.string.easy_conn_notice);
                splitScreenNoticeDialog.setCenterEnterText(R.string.i_know);
                splitScreenNoticeDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(int which) {
                        // Dismissal frees the slot and stores the flag that suppresses the notice
                        // from then on.
                        splitScreenNoticeDialog = null;
                        SpUtil.put(mContext, "im_location_notice", Boolean.TRUE);
                    }
                });
                dialog = splitScreenNoticeDialog;
            } else {
                if (noticeDialog != null) {
                    return;
                }
                if (Config.isMotoOrEasyRide()) {
                    noticeDialog = (BaseDialog) VirtualDialogFactory.create(StandardDialog.class);
                } else {
                    noticeDialog = (BaseDialog) DialogFactory.createDialog(getContext(), MirrorStandardDialog.class);
                }
                if (noticeDialog == null) {
                    return;
                }
                noticeDialog.setContent(R.string.loaction_notice);
                noticeDialog.setCenterEnterText(R.string.i_know);
                noticeDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(int which) {
                        noticeDialog = null;
                        SpUtil.put(mContext, "im_location_notice", Boolean.TRUE);
                    }
                });
                dialog = noticeDialog;
            }
            dialog.show();
        }
    };

    /**
     * Polling thread for the room list; it exists only between timerRefreshRoomList(true) and
     * releaseRefreshThread.
     */
    private HandlerThread refreshThread;
    /**
     * Handler on refreshThread's Looper; onHttpRoomListResp queues the next refresh only while it
     * is non-null.
     */
    private Handler refreshHandler;

    @Override
    public void timerRefreshRoomList(boolean timerRefresh) {
        if (timerRefresh) {
            releaseRefreshThread();

            if (refreshThread == null) {
                refreshThread = new HandlerThread("SocketRefreshRoomList");
                // Uncaught exceptions on the polling thread go to the shared handler of
                // CBThreadPoolExecutor.
                refreshThread.setUncaughtExceptionHandler(CBThreadPoolExecutor.sThreadUncaughtExceptionHandler);
                refreshThread.start();
            }
            if (refreshHandler == null) {
                refreshHandler = new Handler(refreshThread.getLooper());
                refreshHandler.post(refreshRoomListRunnable);
            }
        } else {
            releaseRefreshThread();
        }
    }

    private void releaseRefreshThread() {
        // quit() stops the Looper and drops its queued messages; nulling refreshHandler afterwards
        // means onHttpRoomListResp no longer queues the next refresh.
        if (refreshThread != null) {
            refreshThread.quit();
            refreshThread = null;
        }

        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
    }

    @Override
    public void onLogout() {
        LogUtil.LOG("IM-Presenter", "loginOut()");
        releaseRefreshThread();
        store.clear();
        mCallback.onSelfOffline(IResult.Empty, true);
        disconnectSocket();
    }

    @Override
    public void onTalkieEnabled(boolean on) {
        if (!on) {
            store.clearLastRoomId();
            String currentRoomId = getCurrentRoomId();
            if (currentRoomId.length() > 0) {
                _leaveRoom(currentRoomId, null);
            }
        }
    }

    @Override
    public void onReqSpeakResp(IResult result, int type, UUID uuid, int freq, int channel) {
        if (uuid != null && uuid.equals(factory.socket.requests.reqSpeak.getUuid())) {
            factory.socket.requests.reqSpeak.clearMessage();
            handleReqSpeakResult(result, type, freq, channel);
        }
    }

    @Override
    public void onReqOwnerSpeakResp(IResult result, int type, int freq, int channel) {
        handleReqSpeakResult(result, type, freq, channel);
    }

    // Returns 0 when speaking may start, otherwise a negative local error code.
    private int checkSpeakPermission(boolean ownerSpeak, int type, int style) {
        PhoneListenerUtils phoneListener = PhoneListenerUtils.getInstance(mContext);
        if (phoneListener.isIncoming()) {
            return -31;
        }
        if (phoneListener.isOutcoming()) {
            return -32;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastReqSpeakTime < 500) {
            return -33;
        }
        IRoom room = store.getCurrentRoom();
        if (room == null) {
            return -30;
        }
        Permission permission = room.getPermission();
        if (permission != null && permission.allowSpeak()) {
            if (ownerSpeak) {
                if (!permission.allowAdvancedSpeak() && store.getMicrophoneState() != 1) {
                    return -35;
                }
            } else if (store.getMicrophoneState() != 1) {
                return -35;
            }
            // Only an accepted request clears speakStopped and records its time; reqSpeaking and
            // timestamp are later read by stopSpeak for the timing report.
            speakStopped = false;
            lastReqSpeakTime = currentTime;
            mCallback.onPreReqSpeak(type, style);
            reqSpeaking = true;
            timestamp = System.currentTimeMillis();
            return 0;
        }
        return -34;
    }

    @Override
    public int reqSpeak(final int type, final int freq) {
        int permissionResult = checkSpeakPermission(false, type, freq);
        L.d("IM-Presenter", "reqSpeak result = " + permissionResult);
        if (permissionResult == 0) {
            // Cancelling first means two quick accepted calls emit only the later request.
            speakHandler.removeCallbacksAndMessages(null);
            speakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (store.isGMute()) {
                        factory.http.requests.setting.gMute.setGMute(false);//取消全局禁音
                        factory.http.requests.setting.gMute.post(factory.http.responses.setting.gMute);
                    }
                    factory.socket.requests.reqSpeak.setType(type);
                    factory.socket.requests.reqSpeak.setStyle(freq);
                    factory.socket.requests.reqSpeak.emit(factory.socket.responses.reqSpeak);
                }
            }, 300);
        } else {
            handleReqSpeakResult(new IResult(permissionResult, ""),
                    0, type, freq);
            reportReqSpeakError(permissionResult);
        }
        return permissionResult;
    }

    @Override
    public int reqOwnerSpeak(final int type, final int freq) {
        int permissionResult = checkSpeakPermission(true, type, freq);
        if (permissionResult == 0) {
            speakHandler.removeCallbacksAndMessages(null);
            speakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (store.isGMute()) {
                        factory.http.requests.setting.gMute.setGMute(false);//取消全局禁音
                        factory.http.requests.setting.gMute.post(factory.http.responses.setting.gMute);
                    }
                    factory.socket.requests.reqOwnerSpeak.setType(type);
                    factory.socket.requests.reqOwnerSpeak.setStyle(freq);
                    factory.socket.requests.reqOwnerSpeak.emit(factory.socket.responses.reqOwnerSpeak);
                }
            }, 300);
        } else {
            handleReqSpeakResult(new IResult(permissionResult, ""),
                    0, type, freq);
            reportReqSpeakError(permissionResult);
        }
        return permissionResult;
    }

    @Override
    public void stopSpeak(int type, boolean notify) {
        speakHandler.removeCallbacksAndMessages(null);
        speakStopped = true;
        store.onPreStopSpeak();
        mCallback.onPreStopSpeak();
        // Type 2, or notify false, ends locally with an immediate onStopSpeak; otherwise the stop
        // is emitted and completion waits for onStopSpeakResp.
        if (type == 2 || !notify) {
            mCallback.onStopSpeak(IResult.Empty);
        } else {
            factory.socket.requests.stopSpeak.emit(factory.socket.responses.stopSpeak);
        }
        // After a request has been accepted, the time from that request to this stop is reported
        // for the current room.
        if (reqSpeaking) {
            ReqSpeakErrorReport.get().reportRequest(mContext, timestamp, System.currentTimeMillis(), getCurrentRoomId());
        }
    }

    @Override
    public void onStopSpeakResp(IResult result) {
        store.onStopSpeak();
        mCallback.onStopSpeak(result);
    }

    @Override
    public void onStartSpeakBcst(String userId) {
        store.setSpeakerId(userId);
    }

    @Override
    public void onStopSpeakBcst(String userId) {
        store.clearSpeaker();
    }

    @Override
    public void onMemberStartSpeakBcst(IUser user, String url) {
        store.setSpeakingUser(user);
    }

    @Override
    public void onSpeakingBcst(String userId, byte[] audio, int freq, double vol, int linkTime, int time) {
        store.setSpeakerId(userId);
        mCallback.onMemberSpeaking(userId, audio, linkTime, time);
    }

    @Override
    public void speaking(byte[] audio, float valid, long time, int freq, int channel) {
        if (speakStopped)
            return;
        speakStopped = false;
        factory.socket.requests.speaking.setAudio(audio);
        // The current id is sent and then incremented.
        factory.socket.requests.speaking.setId(speakId++);
        // The valid value is truncated to an int, so 2.7 is sent as 2; time is sent as the volume
        // and the wall clock as the time.
        factory.socket.requests.speaking.setMul((int) valid);
        factory.socket.requests.speaking.setVolume(time);
        factory.socket.requests.speaking.setTime(System.currentTimeMillis());
        factory.socket.requests.speaking.setFreq(freq);
        factory.socket.requests.speaking.setChannel(channel);
        factory.socket.requests.speaking.emit();
        // Integer.MAX_VALUE / 2 is 1073741823: after id 1073741822 is sent, speakId becomes
        // 1073741823 and wraps to 0, so ids stay within 0 to 1073741822.
        speakId = speakId % (Integer.MAX_VALUE / 2);
    }

    @Override
    public void onMemberStartSpeak(IUser user) {
        if (user != null) {
            LogUtil.LOG_FORMAT_JSON(4, "IM-Presenter", "onUiStartSpeak", user.convertLogJson());
            IRoom currentRoom = store.getCurrentRoom();
            String userId = user.getId();
            if (currentRoom != null && !TextUtils.isEmpty(userId)) {
                if (store.getUser(userId) == null) {
                    _userInfo(userId, currentRoom.getId(), 0, true, null);
                }
            }
        }
        mCallback.onMemberStartSpeak(user);
    }

    @Override
    public void onMemberTextBcst(ITalkieMessage message) {
        message.setRoom(store.getCurrentRoom());
        store.addMessage(message);
        mCallback.onMemberTextBcst(message);
    }

    @Override
    public void onTextResp(IResult result, ITalkieMessage message) {
        if (result.isOk()) {
            store.addMessage(message);
        }
        message.setRoom(store.getCurrentRoom());
        mCallback.onTextResp(result, message);
    }

    @Override
    public void _text(ITalkieMessage message) {
        factory.socket.requests.text.setMessage(message);
        factory.socket.requests.text.emit(factory.socket.responses.text);
        super._text(message);
    }

    @Override
    public void onMemberPicBcst(ITalkieMessage message) {
        message.setRoom(store.getCurrentRoom());
        mCallback.onMemberPicBcst(message);
    }

}
