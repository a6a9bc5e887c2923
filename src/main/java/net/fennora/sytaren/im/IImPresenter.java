/*
 * Base presenter for the instant-messaging service, implementing the IImAction.Stub actions and
 * the socket, broadcast, notify and HTTP callbacks. Most actions and responses are empty defaults
 * that a subclass overrides. The broadcasts and notifications handled here first update the shared
 * IStore and then forward the result to the ImService callback. create() must run before
 * destroy(). create() registers a phone listener and a connectivity receiver. Both feed
 * AutoConnectHandler, which schedules reconnects, and the receiver tracks the network type as a
 * string where "NULL" marks no usable network.
 */
package net.fennora.sytaren.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.ReceiverUtils;
import io.socket.client.Socket;

import java.util.List;
import java.util.UUID;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.inter.IPhoneListener;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.im.bean.IFailureGroup;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.IUserFollow;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.im.bean.RoomListInfo;
import net.fennora.sytaren.im.bean.UserListInfo;
import net.fennora.sytaren.im.bean.UserSearchInfo;
import net.fennora.sytaren.im.bean.WsConnParams;
import net.fennora.sytaren.im.dao.ReqSpeakErrorReport;
import net.fennora.sytaren.im.protocol.http.response.HttpResponseCallback;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.protocol.socket.notify.parent.SocketNotifyCallback;
import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.LogUtil;

abstract class IImPresenter extends IImAction.Stub implements ISocketRequestAction, ISpeakingProcessorCallback, SocketBroadcastCallback, SocketNotifyCallback, SocketResponseCallback, HttpResponseCallback {
    protected static final String TAG = "IM-Presenter";
    /**
     * Set once in the constructor and used for system services, receivers, account lookup and
     * error reports.
     */
    protected Context mContext;
    /**
     * Receives every UI-facing result; the handlers below call it after updating the store so it
     * sees the new state.
     */
    protected ImService.ImCallback mCallback;
    Factory factory;
    /**
     * Shared room and member state that every broadcast handler reads or mutates.
     */
    IStore store;
    AutoConnectHandler autoConnectHandler;
    boolean connected;

    IImPresenter(Context context, ImService.ImCallback callback) {
        mContext = context;
        mCallback = callback;
        factory = new Factory(this);
        // isNewApi() is safe to call here because instanceof tests the runtime class even while
        // the subclass constructor has not yet run.
        store = new IStore(context, this, isNewApi());
        autoConnectHandler = new AutoConnectHandler(this);
        // Starts as connected; only onDisconnectNtf clears it and onReconnectNtf sets it again.
        connected = true;
    }

    private ConnectivityManager connectivityManager;
    /**
     * Holds the active network's type name, or the literal "NULL" when no available network
     * exists. It stays null if no ConnectivityManager was obtained, and isNetworkAvailable then
     * reports true.
     */
    private String networkType;
    private BroadcastReceiver networkReceiver;

    /**
     * Registers the phone listener, records the initial network state and reports it as -1 (no
     * network) or 0, registers the connectivity receiver, then hands off to the subclass's
     * onCreate.
     */
    public void create() {
        PhoneListenerUtils.getInstance(mContext).addPhoneListener(phoneListener);
        if (null != getConnectivityManager()) {
            NetworkInfo activeNetworkInfo = getConnectivityManager().getActiveNetworkInfo();
            // An absent or unavailable network is stored as the string "NULL", not as null, so
            // later comparisons with TextUtils.equals work the same way.
            networkType = activeNetworkInfo != null && activeNetworkInfo.isAvailable() ? activeNetworkInfo.getTypeName() : "NULL";
            LogUtil.LOG(TAG, "初始化网络状态: " + networkType);
            mCallback.onNetworkState(TextUtils.equals(networkType, "NULL") ? -1 : 0);
            // The null check keeps a repeated create() from registering a second receiver;
            // destroy() clears the field so a later create() can register again.
            if (null == networkReceiver) {
                networkReceiver = new NetworkReceiver();
                ReceiverUtils.registerReceiver(mContext, networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
            }
        }
        onCreate();
    }

    protected abstract void onCreate();

    /**
     * Undoes create() in reverse: the phone listener is removed first, then the receiver, then the
     * subclass cleans up in onDestroy.
     */
    public void destroy() {
        PhoneListenerUtils.getInstance(mContext).removePhoneListener(phoneListener);
        if (null != mContext && null != networkReceiver) {
            mContext.unregisterReceiver(networkReceiver);
            // Cleared so a second destroy() does not unregister again and create() can register a
            // fresh receiver.
            networkReceiver = null;
        }
        onDestroy();
    }

    protected abstract void onDestroy();

    abstract void onRelease();

    /**
     * Lazily fetches and caches the ConnectivityManager; a null result is not cached, so the
     * lookup repeats on every call until it succeeds.
     */
    ConnectivityManager getConnectivityManager() {
        if (null == connectivityManager) {
            connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    abstract void onPrepare();

    /**
     * Cleared by handleReqSpeakResult whatever the result; set only outside this class.
     */
    boolean reqSpeaking = false;

    /** 处理请求说话的结果并回调 */
    final void handleReqSpeakResult(IResult result, int originType, int originCount, int maxCount) {
        reqSpeaking = false;
        boolean micDiscardMode = true;
        int freq = 1;
        String roomName = "";
        String members = "";
        if (result.isOk()) {
            // The store is marked as granted before the room is read, so the callback sees the
            // granted state.
            store.onSpeakGranted();
            IRoom room = store.getCurrentRoom();
            if (null != room) {
                // A room with an empty name is shown by its id instead.
                roomName = TextUtils.isEmpty(room.getName()) ? room.getId() : room.getName();
                members = room.getFormatMemberSize();
                freq = room.getVoiceFreq();
                Permission permission = room.getPermission();
                // A room without a Permission object counts as allowing auto-discard of the
                // microphone.
                micDiscardMode = (null == permission) || permission.allowAutoDiscardMic();
            }
        }
        // Types above 2 are shifted down by two before reaching the callback: 3 becomes 1 and 4
        // becomes 2, while 1 and 2 pass unchanged.
        int type = originType > 2 ? originType - 2 : originType;
        MobclickAgent.onAction(NewMotion.GLOBAL_CONNECTED_USE_FUNCTION, "IM" +
                (MediaProjectService.isDataReceiving() ? "-Connected" : "-NotConnected"));

        mCallback.onReqSpeakResp(result, type, micDiscardMode, roomName, members, freq, originCount, maxCount);
        // Reported after the callback; only the server error code -1002 leads to a report.
        reportReqSpeakErrorByServer(result.errCode);
    }

    @Override public List<IRoomSnapshot> getAllRooms() {
        return store.getAllRooms();
    }

    @Override public IRoom getCurrentRoom() {
        return store.getCurrentRoom();
    }

    @Override public String getCurrentRoomId() {
        IRoom room = getCurrentRoom();
        // Returns an empty string rather than null when no room is current, so callers such as the
        // error reports can pass it on directly.
        return null == room ? "" : room.getId();
    }

    long timestamp;

    @Override public final Context getContext() {
        return mContext;
    }

    @Override public IStore getStore() {
        return store;
    }

    /**
     * Empty defaults: in this base class each of these actions does nothing, and any callback
     * argument is not invoked. A subclass must override the ones it supports.
     */
    @Override public void registerCallback(IImCallback callback) {}
    @Override public void unregisterCallback(IImCallback callback) {}
    @Override public void setLocation(double longitude, double latitude) {}
    @Override public void setHttpHeaderLocation(double longitude, double latitude) {}
    @Override public void location(double longitude, double latitude, String address, double speed, float bearing) {}

    @Override public void reqConnect(String roomId, String userId) {}

    @Override public void refreshRoomDetail(String roomId) {}

    @Override public void _text(ITalkieMessage message) {}

    @Override public void _pic(ITalkieMessage message) {}

    @Override public void _gMute(IReadyImActionCallback callback) {}

    @Override public void _gUnmute(IReadyImActionCallback callback) {}

    @Override public void _mute(IReadyImActionCallback callback) {}

    @Override public void _unmute(IReadyImActionCallback callback) {}

    @Override public void _searchUser(String idOrName, String roomId, IReadyImActionCallback callback) {}

    @Override public void _userInfo(String userId, String roomId, int isNoRoomId, boolean detail, IReadyImActionCallback callback) {}

    @Override public void _userCanInviteUserList(String roomId, String isOnline, IReadyImActionCallback callback) {}

    @Override public void _setGAllowToBeInvitedByStranger(IReadyImActionCallback callback) {}

    @Override public void _setGRefuseToBeInvitedByStranger(IReadyImActionCallback callback) {}

    @Override public void _canInviteRoomList(String roomId, String isOnline, IReadyImActionCallback callback) {}

    @Override public void _roomActiveRanking(String roomId, IReadyImActionCallback callback) {}

    @Override public void _inviteUsers(String roomId, String[] ids, IReadyImActionCallback callback) {}

    @Override public void _setNotice(String roomId, String content, int version, IReadyImActionCallback callback) {}

    @Override public void _roomUserList(String roomId, int page, int size, int online, boolean isNoRoomId, IReadyImActionCallback callback) {}

    @Override public void _roomLatestActiveUserList(String roomId, IReadyImActionCallback callback) {}

    @Override public void _openLocationSharing(String isOnline, IReadyImActionCallback callback) {}

    @Override public void _closeLocationSharing(String isOnline, IReadyImActionCallback callback) {}

    @Override public void _createRoomWithUsers(String userName, String[] userIds, IReadyImActionCallback callback) {}

    @Override public void _createRoom(String userName, IReadyImActionCallback callback) {}

    @Override public void _createOfflineRoomWithUsers(String isOnline, String[] userIds, IReadyImActionCallback callback) {}

    @Override public void _roomListNew(IReadyImActionCallback callback) {}

    @Override public void _roomInfo(String roomId, int isCreate, boolean detail, IReadyImActionCallback callback) {}

    @Override public void _roomDetail(String roomId, IReadyImActionCallback callback) {}

    @Override public void _refreshRoomInfo(String roomId, int period, IReadyImActionCallback callback) {}

    @Override public void _roomList(String roomId, IReadyImActionCallback callback) {}

    @Override public void _roomAround(String roomId, float latitude, float longitude, boolean detail, String[] filters, float radius, IReadyImActionCallback callback) {}

    @Override public void _online(String users, int messageType, IReadyImActionCallback callback) {}

    @Override public void _offline(String roomId, IReadyImActionCallback callback) {}

    @Override public void _joinRoom(String roomId, int userCount, IReadyImActionCallback callback) {}

    @Override public void _kickUser(String users, String roomId, IReadyImActionCallback callback) {}

    @Override public void _cancelKickUserSideEffect(String roomId, String users, IReadyImActionCallback callback) {}

    @Override public void _setAliasName(String roomId, String userId, IReadyImActionCallback callback) {}

    @Override public void _setLayer(String contentLen, String userId, IReadyImActionCallback callback) {}

    @Override public void _getLayer(String contentLen, String userId, IReadyImActionCallback callback) {}

    @Override public void _getPrivileges(String roomId, String userId, IReadyImActionCallback callback) {}

    @Override public void _getBetweenUserPrivileges(String roomId, String userId, String targetId, IReadyImActionCallback callback) {}

    @Override public void _setRoomOwner(String roomId, String userId, IReadyImActionCallback callback) {}

    @Override public void _dismissRoom(String roomId, IReadyImActionCallback callback) {}

    @Override public void _addRoomManager(String roomId, String userId, int type, IReadyImActionCallback callback) {}

    @Override public void _removeRoomManager(String roomId, String userId, IReadyImActionCallback callback) {}

    @Override public void _leaveRoom(String roomName, IReadyImActionCallback callback) {}

    @Override public void _changeRoomName(String userId, String roomId, IReadyImActionCallback callback) {}

    @Override public void _changeDestination(String roomId, String lon, String lat, String destinationAddress, IReadyImActionCallback callback) {}

    @Override public void onLogout() {}

    /**
     * Marks the link as up again. When the store's microphone state is 2, the callback is also
     * told to prepare to stop speaking.
     */
    @Override public void onReconnectNtf() {
        connected = true;
        if (2 == store.getMicrophoneState()) {
            mCallback.onPreStopSpeak();
        }
    }

    /**
     * Marks the link as down. It applies the same microphone-state-2 check as onReconnectNtf
     * before the callback is asked to prepare to stop speaking.
     */
    @Override public void onDisconnectNtf(String reason) {
        connected = false;
        if (2 == store.getMicrophoneState()) {
            mCallback.onPreStopSpeak();
        }
    }

    /**
     * Empty HTTP and socket response handlers; a subclass overrides the ones it needs, and results
     * not overridden are dropped.
     */
    @Override public void onHttpRoomCreateResp(IResult result, WsConnParams params, IRoom room) {}

    @Override public void onHttpRoomJoinResp(IResult result, WsConnParams params, IRoom room, int isNewApi) {}

    @Override public void onHttpPicResp(IResult result, ITalkieMessage message) {}

    @Override public void onTextResp(IResult result, ITalkieMessage message) {}

    @Override public void onSpeakingBcst(String who, byte[] data, int messageType, double power, int seqno, int isNewApi) {}

    @Override public void onUnMuteResp(IResult result) {}

    @Override public void onGUnMuteResp(IResult result) {}

    @Override public void onGMuteResp(IResult result) {}

    @Override public void onOfflineResp(IResult result) {}

    @Override public void onMuteResp(IResult result) {}

    @Override public void onStopSpeakResp(IResult result) {}

    @Override public void onHttpUserSettingGMuteResp(IResult result, boolean mute) {}

    @Override public void onHttpUserSettingGAllowToBeInvitedByStrangerResp(IResult result, boolean refuse) {}

    @Override public void onHttpUserSearchResp(IResult result, UserSearchInfo info) {}

    @Override public void onHttpUserInfoResp(IResult result, String roomId, int isNoRoomId, IUser user, boolean detail) {}

    @Override public void onHttpUserCanInviteUserListResp(IResult result, IRoom room) {}

    @Override public void onHttpRoomListNewResp(IResult result, List<IRoom> rooms) {}

    @Override public void onHttpRoomActiveRankingResp(IResult result, String roomId, UserListInfo info) {}

    @Override public void onHttpRoomCanInviteRoomListResp(IResult result, String roomId, List<IRoomSnapshot> list) {}

    @Override public void onHttpRoomInviteUsersResp(IResult result, String roomId, String[] users, List<String> successIds, IFailureGroup failureGroup) {}

    @Override public void onHttpRoomSetNoticeResp(IResult result, String roomId, int versionCode, String content) {}

    @Override public void onHttpRoomLatestActiveUserListResp(IResult result, String roomId, int isNoRoomId, List<IUser> users) {}

    @Override public void onHttpRoomUserListResp(IResult result, String roomId, boolean detail, UserListInfo info) {}

    @Override public void onHttpUserRoomSettingLocationSharingResp(IResult result, String roomId, boolean openLocation) {}

    @Override public void onHttpRoomCreateOfflineWithUsersResp(IResult result) {}

    @Override public void onHttpRoomAroundResp(IResult result, IRoomAroundInfo info) {}

    @Override public void onHttpUserRoomSettingAliasNameResp(IResult result, String roomId, String aliasName) {}

    @Override public void onHttpRoomManagementKickUserResp(IResult result, String roomId, String userId) {}

    @Override public void onHttpRoomManagementSetManagerResp(IResult result) {}

    @Override public void onHttpRoomInfoResp(IResult result, int isCreate, boolean detail, IRoom room) {}

    @Override public void onHttpRefreshRoomInfoResp(IResult result, int period, IRoom room) {}

    @Override public void onHttpRoomListResp(IResult result, RoomListInfo info) {}

    @Override public void onHttpRoomSetNameResp(IResult result, String roomId, String roomName) {}

    @Override public void onHttpRoomSetDestinationResp(IResult result, String userId, String longitude, String latitude, String destinationAddress) {}

    @Override public void onHttpRoomLeaveResp(IResult result, String userId) {}

    @Override public void onHttpRoomCreateWithUsersResp(IResult result, WsConnParams params, IRoom room) {}

    @Override public void onGetLayerResp(IResult result, int layer) {}

    /**
     * The store returns the updated room, or null when the room is unknown; only a known room is
     * forwarded, along with the user found by userId in that room.
     */
    @Override public void onRoomDestinationChangedBcst(String roomId, String longitude, String latitude, String address, String userId) {
        IRoom room = store.setDestination(roomId, longitude, latitude, address);
        if (null != room) {
            mCallback.onRoomDestinationChanged(IResult.Empty, room, longitude, latitude, address, room.getUser(userId));
        }
    }

    @Override public void onOnlineResp(IResult result, IRoom room, boolean detail) {}

    @Override public void onCreateRoomResp(IResult result, IRoom room) {}

    @Override public void onCreateRoomWithUsersResp(IResult result, IRoom room) {}

    @Override public void onJoinResp(IResult result) {}

    @Override public void onJoinRoomResp(IResult result, IRoom room) {
        if (null != room) {
            room.isPublicRoom();
        }
    }

    @Override public void onOpenLocationSharingResp(IResult result, String roomId) {}

    @Override public void onCloseLocationSharingResp(IResult result, String roomId) {}

    @Override public void onSetNoticeResp(IResult result, String roomId, String content, int version) {}

    @Override public void onInviteUsersResp(IResult result, IRoom room) {}

    @Override public void onCanInviteRoomListResp(IResult result, String roomId, List<IRoomSnapshot> list) {}

    @Override public void onRoomDetailResp(IResult result, IRoom room) {}

    @Override public void onSearchUserResp(IResult result, List<IUser> users) {}

    @Override public void onRoomListResp(IResult result, List<IRoom> rooms) {}

    @Override public void onLeaveRoomResp(IResult result, String roomId) {}

    @Override public void onSetAliasNameResp(IResult result, String roomId, String aliasName) {}

    @Override public void onSetLayerResp(IResult result) {}

    @Override public void onReqConnectResp(IResult result) {}

    @Override public void onReqSpeakResp(IResult result, int type, UUID uuid, int originCount, int maxCount) {}

    @Override public void onReqOwnerSpeakResp(IResult result, int type, int originCount, int maxCount) {}

    @Override public void onCreateOfflineRoomWithUsersResp(IResult result, IRoom room) {}

    /**
     * The store records the broken speak before the callback is told, so UI code reading the store
     * sees speaking already ended.
     */
    @Override public void onStopSpeakNtf(int cause, String roomName, String detail) {
        store.onSpeakBroken();
        mCallback.onBreakSpeakingNtf(cause, roomName, detail);
    }

    /**
     * Acts only when the kick names the current room: a toast is shown, the room is removed from
     * the store and the callback is told. Kicks from other rooms are ignored.
     */
    @Override public void onKickUserNtf(String userId, String roomId) {
        IRoom room = store.getCurrentRoom();
        if (null != room && roomId.equals(room.getId())) {
            autoConnectHandler.toast(R.string.kick_self);
            store.removeRoom(roomId);
            mCallback.onSelfKickedNtf();
        }
    }

    @Override public void onKickUserResp(IResult result, String roomId, String userId, IRoom room) {}

    @Override public void onCancelKickUserSideEffectResp(IResult result) {}

    @Override public void onUserMessageNtf(int id, String roomName, int cause) {}

    @Override public void onSetRoomOwnerResp(IResult result) {}

    @Override public void onSetGRefuseToBeInvitedByStrangerResp(IResult result) {}

    @Override public void onSetGAllowToBeInvitedByStrangerResp(IResult result) {}

    @Override public void onAddRoomManagerResp(IResult result) {}

    @Override public void onRemoveRoomManagerResp(IResult result) {}

    @Override public void onChangeRoomNameResp(IResult result, String userId, String roomId) {}

    /**
     * Same pattern as the destination change: the store renames the room and returns it, and an
     * unknown room (null) produces no callback.
     */
    @Override public void onRoomNameChangedBcst(String roomId, String roomName, String who) {
        IRoom room = store.setRoomName(roomId, roomName);
        if (null != room) {
            mCallback.onRoomNameChanged(IResult.Empty, room, roomName, room.getUser(who));
        }
    }

    @Override public void onChangeDestinationResp(IResult result, String roomId, String lon, String lat, String destinationAddress) {}

    @Override public void onUserAliasNameChangedBcst(String roomId, String aliasName) {
        // The store's return value is passed straight to the callback, whatever it is.
        mCallback.onAliasNameChanged(store.setAliasName(roomId, aliasName));
    }

    @Override public void onDismissRoomResp(IResult result, String roomId) {}

    /**
     * Ignored when there is no current room; otherwise the user looked up by id in the current
     * room is forwarded.
     */
    @Override public void onOpenLocationSharingBcst(String userId) {
        IRoom room = store.getCurrentRoom();
        if (null != room) {
            IUser user = room.getUser(userId);
            mCallback.onMemberOpenLocationShare(user);
        }
    }

    /**
     * Unlike the location-sharing handlers, this looks up the room by id among all stored rooms,
     * not just the current one. The three notice fields are written before the callback fires, and
     * an unknown room is skipped silently.
     */
    @Override public void onPublishNoticeBcst(String roomId, String content, int noticeType, long updateTime) {
        IRoom room = store.getRoom(roomId);
        if (null != room) {
            room.setNoticeContent(content);
            room.setNoticeType(noticeType);
            room.setNoticeUpdateTime(updateTime);
            mCallback.onPublishNoticeBcst(roomId, content, noticeType, updateTime);
        }
    }

    @Override public void onCloseLocationSharingBcst(String userId) {
        IRoom room = store.getCurrentRoom();
        if (null != room) {
            IUser user = room.getUser(userId);
            mCallback.onMemberCloseLocationShare(user);
        }
    }

    /**
     * The member is added to the store before the callback, so the current room passed along
     * already includes them.
     */
    @Override public void onMemberJoinedBcst(IUser user, int isNoRoomId, int seqno){
        store.addMember(user, isNoRoomId, seqno);
        mCallback.onMemberJoined(user, isNoRoomId, seqno, store.getCurrentRoom());
    }

    /**
     * The store returns the removed user, which is forwarded together with the current room after
     * removal.
     */
    @Override public void onMemberLeaveBcst(String who, int type, int count) {
        IUser user = store.removeMember(who, type, count);
        mCallback.onMemberLeft(user, type, count, store.getCurrentRoom());
    }

    /**
     * Skipped when the local account id is empty or equals the kicked user, so only other members
     * are removed here. The local user's own kick in the current room is handled by onKickUserNtf.
     */
    @Override public void onMemberKickedBcst(String who, int type, int count) {
        String germUserId = Accounts.getUserId(mContext);
        if (!TextUtils.isEmpty(germUserId) && !germUserId.equals(who)) {
            IUser user = store.removeMember(who, type, count);
            mCallback.onMemberKickedBcst(user, type, count);
        }
    }

    @Override public void onMemberOnlineBcst(IUser user, int type, int count) {
        store.addMember(user, type, count);
        mCallback.onMemberOnline(user, type, count, store.getCurrentRoom());
    }

    /**
     * The member is marked offline in the store rather than removed, and the returned user goes to
     * the callback.
     */
    @Override public void onMemberOfflineBcst(String who, int type, int count) {
        IUser user = store.setMemberOffline(who, type, count);
        mCallback.onMemberOffline(user, type, count, store.getCurrentRoom());
    }

    /**
     * The store is updated only when the notice names the current room. The toast and callback
     * fire for any room, including a null roomId.
     */
    @Override public void onSilenceNtf(int type, String userId, String roomId) {
        IRoom room = store.getCurrentRoom();
        if (null != room && null != roomId && roomId.equals(room.getId())) {
            store.setUserSilenced(userId, roomId);
        }
        autoConnectHandler.toast("你已被禁言");
        mCallback.onSilenceNtf(type, userId, roomId);
    }

    /**
     * Mirror of onSilenceNtf: the store is unsilenced only for the current room, while the toast
     * and callback always run.
     */
    @Override public void onCancelSilenceNtf(int type, String userId, String roomId) {
        IRoom room = store.getCurrentRoom();
        if (null != room && null != roomId && roomId.equals(room.getId())) {
            store.setUserUnsilenced(userId, roomId);
        }
        autoConnectHandler.toast("你已被取消禁言");
        mCallback.onCancelSilenceNtf(type, userId, roomId);
    }

    @Override public void onFollowMeResp(IResult result, List<IUserFollow> users) {
        mCallback.followMeUserListResp(result, users);
    }

    /**
     * One response type carries both counts; the followMe flag chooses which callback receives it.
     */
    @Override public void onFollowCountResp(IResult result, boolean followMe, int count) {
        if (followMe) {
            mCallback.followMeUserCountResp(result, count);
        } else {
            mCallback.meFollowUserCountResp(result, count);
        }
    }

    /**
     * A dissolved room is dropped; when it was the current room the rider is told like after a
     * kick, without the kick toast.
     */
    @Override public void onRoomDestroyedBcst(String roomId) {
        IRoom room = store.getCurrentRoom();
        // Computed before removeRoom so the comparison uses the current room as it was before
        // removal.
        boolean current = null != room && null != roomId && roomId.equals(room.getId());
        store.removeRoom(roomId);
        // The dismiss callback fires for any destroyed room, and the self-kicked callback is added
        // only when it was the current room.
        mCallback.onDismissRoom(IResult.Empty, roomId);
        if (current) {
            mCallback.onSelfKickedNtf();
        }
    }

    /** The owner's rights moved: the room's details are fetched again. */
    @Override public void onOwnerChangedBcst(String roomId, String userId) {
        IRoom room = store.getCurrentRoom();
        if (null != room && null != roomId && roomId.equals(room.getId())) {
            // Period 1 and a null callback are passed; in this base class _refreshRoomInfo is
            // empty, so the refresh only happens in a subclass that overrides it.
            _refreshRoomInfo(roomId, 1, null);
        }
    }

    @Override public void onInvitedNtf(String roomId, String roomName, IUser inviter) {
        // A null inviter yields an empty prefix, and an empty room name falls back to the room id
        // in the toast.
        String who = inviter == null ? "" : inviter.getDisplayName();
        autoConnectHandler.toast(who + "邀请你加入" + (TextUtils.isEmpty(roomName) ? roomId : roomName));
    }

    /**
     * Only the store is updated; no callback is made.
     */
    @Override public void onGMuteChangedNtf(boolean gMute) {
        store.setGMute(gMute);
    }

    /**
     * A null follower produces no toast.
     */
    @Override public void onFollowedNtf(IUser follower) {
        if (follower != null) {
            autoConnectHandler.toast(follower.getDisplayName() + "关注了你");
        }
    }

    @Override public void onMemberStartSpeakBcst(IUser user, String roomName) {}

    @Override public void onMemberStopSpeak(String roomName) {
        LogUtil.LOG(Log.INFO, TAG, "onUiStopSpeak:{\"userId\":" + roomName + "}");
        mCallback.onMemberStopSpeak();
    }

    @Override public void onMemberTextBcst(ITalkieMessage message) {}

    @Override public void onMemberPicBcst(ITalkieMessage message) {}

    @Override public void onStartSpeakBcst(String roomId) {}

    @Override public void onStopSpeakBcst(String roomId) {}

    /**
     * Ignored without a current room; the room updates the member's coordinates and returns the
     * user, which the callback receives with the raw values.
     */
    @Override public void onLocationBcst(String who, String uid, double latitude, double longitude) {
        IRoom room = store.getCurrentRoom();
        if (null != room) {
            IUser user = room.setMemberLocation(who, uid, latitude, longitude);
            mCallback.onLocation(user, uid, latitude, longitude);
        }
    }

    /**
     * Default of -1 for both speak requests; a subclass supplies the real request.
     */
    @Override public int reqSpeak(int i, int type) {
        return -1;
    }

    @Override public int reqOwnerSpeak(int i, int type) {
        return -1;
    }

    @Override public void stopSpeak(int i, boolean islast) {
    }

    @Override public void speaking(byte[] data, float db, long percent, int atOnce, int signalType) {
    }

    @Override public void timerRefreshRoomList(boolean isForce) {
    }

    /**
     * Each subclass supplies its own socket.io Socket.
     */
    @Override public abstract Socket getSocket();

    /**
     * Only error code -30 is reported, with a fixed message and the current room id, which is
     * empty when no room is current. Other codes are ignored.
     */
    protected void reportReqSpeakError(int errCode) {
        if (errCode == -30) {
            ReqSpeakErrorReport.get().report2Server(mContext, "Client assert: Not in room", getCurrentRoomId());
        }
    }

    /**
     * Counterpart for server-side results: only -1002 is reported. It is called from
     * handleReqSpeakResult for every speak result.
     */
    protected void reportReqSpeakErrorByServer(int errCode) {
        if (errCode == -1002) {
            ReqSpeakErrorReport.get().report2Server(mContext, "Unable to connect to the network", getCurrentRoomId());
        }
    }

    /**
     * False only for the "NULL" sentinel; any other value, including null, counts as available.
     */
    protected final boolean isNetworkAvailable() {
        return false == TextUtils.equals(networkType, "NULL");
    }

    /**
     * True only for ImNewPresenter or its subclasses, and the value is fixed for the object's
     * lifetime.
     */
    @Override public boolean isNewApi() {
        return this instanceof ImNewPresenter;
    }

    /**
     * Only the end of a call has an effect: it schedules an auto-connect. Answering and ringing
     * are ignored.
     */
    private final IPhoneListener phoneListener = new IPhoneListener() {
        @Override public void onPhoneAnswer(String who) {
        }

        @Override public void onPhoneEnd() {
            autoConnectHandler.scheduleAutoConnect();
        }

        @Override public void onPhoneRinging(String who) {
        }
    };

    /**
     * Tracks network-type transitions and reacts only to real changes. Gaining a network or
     * switching type (for example WIFI to MOBILE) records the new type and schedules an
     * auto-connect. An unchanged type returns early. Losing the network sets "NULL", cancels
     * pending message 257 and reports -1.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, final Intent intent) {
            // Without a ConnectivityManager the broadcast is ignored entirely, leaving networkType
            // untouched.
            if (null == getConnectivityManager()) {
                return ;
            }
            // Locks on the ImNewPresenter class object, so receivers of every instance, and any
            // other code locking that class, are serialized.
            synchronized (ImNewPresenter.class) {
                String action = intent.getAction();
                // Guards against broadcasts with a missing or different action reaching the state
                // machine.
                if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkInfo activeNetworkInfo = getConnectivityManager().getActiveNetworkInfo();
                    if (null != activeNetworkInfo && activeNetworkInfo.isAvailable()) {
                        String nt = activeNetworkInfo.getTypeName();
                        // Coming back from no network: the new type is stored and control falls
                        // through to the auto-connect below.
                        if (TextUtils.equals(networkType, "NULL")) {
                            LogUtil.LOG(TAG, "网络状态改变: NULL -> " + nt);
                            networkType = nt;
                        } else {
                            // The same type as before means nothing changed, so no reconnect is
                            // scheduled.
                            if (TextUtils.equals(networkType, nt)) {
                                // 网络状态未改变
                                return ;
                            }
                            LogUtil.LOG(TAG, "网络状态改变: " + networkType + " -> " + nt);
                            networkType = nt;
                        }
                        // Reached for both the NULL-to-type and the type-to-type cases; the
                        // network-state callback is not called on this path.
                        autoConnectHandler.scheduleAutoConnect();
                    } else{
                        // Repeated loss broadcasts while already at "NULL" do nothing, so the
                        // callback gets -1 only once per loss.
                        if (!TextUtils.equals(networkType, "NULL")) {
                            LogUtil.LOG(TAG, "网络状态改变: " + networkType + " -> " + "NULL");
                            networkType = "NULL";
                            // Drops any queued message 257 on the auto-connect handler before the
                            // loss is reported.
                            autoConnectHandler.removeMessages(257);
                            mCallback.onNetworkState(-1);
                        }
                    }
                }
            }
        }
    }
}
