/*
 * Runs room, messaging and speaking requests inside an Android Service and exposes them to bound
 * clients through a Binder. A client binds, gets the IImAction stub from onBind and calls its
 * methods; the stub passes each request to an IImPresenter built in onCreate. Results and
 * broadcasts travel the other way: the presenter holds an ImCallback, which relays events to the
 * one client callback registered through the stub. The presenter exists only between onCreate and
 * onDestroy, so stub calls outside that window do nothing or return a fallback, and events raised
 * while no client is registered are dropped rather than stored.
 */
package net.fennora.sytaren.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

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
import net.fennora.sytaren.im.dao.ReqSpeakErrorReport;

/**
 * Holds only three references: the presenter, the registered client callback and the stub. Room,
 * user and speaking data are reached through the presenter and are not kept in fields of the
 * service.
 */
public class ImService extends Service {

    /**
     * Non-null only from onCreate until onDestroy clears it. Each stub method that forwards a
     * request checks it first, because the stub object can outlive the presenter.
     */
    private IImPresenter presenter;
    /**
     * A single slot, not a list: registering a second client replaces the first, so only the
     * latest client receives events. ImCallback reads it on each relayed event.
     */
    private IImCallback clientCallback;

    /**
     * Stub handed out by onBind. Calls from another process run on binder threads, not the main
     * thread. Except for the two callback-registration methods, each method passes its arguments
     * unchanged to the presenter when one exists and otherwise does nothing or returns a fallback
     * value.
     */
    private IImAction.Stub binder = new IImAction.Stub() {
        // A null argument is ignored instead of clearing the slot, so registerCallback(null)
        // leaves the current client registered; unregisterCallback is the way to empty it.
        @Override
        public void registerCallback(IImCallback callback) throws RemoteException {
            if (callback != null) clientCallback = callback;
        }

        // The argument is not compared with the stored callback: any call empties the slot,
        // whichever callback is passed. Until some client registers again, ImCallback drops every
        // event.
        @Override
        public void unregisterCallback(IImCallback callback) throws RemoteException {
            clientCallback = null;
        }

        // A toggle sent while there is no presenter is lost, not queued; the same holds for each
        // void forwarding method below.
        @Override
        public void onTalkieEnabled(boolean enabled) throws RemoteException {
            if (presenter != null) presenter.onTalkieEnabled(enabled);
        }

        // The flag reaches the presenter unchanged; no timer is started or stopped in the service
        // itself.
        @Override
        public void timerRefreshRoomList(boolean timerMsg) {
            if (presenter != null) presenter.timerRefreshRoomList(timerMsg);
        }

        // Takes no callback and returns nothing, so through this interface the client can learn
        // the outcome only from events relayed to clientCallback; a client should register before
        // calling it or those events are dropped.
        @Override
        public void _publicRoomList() throws RemoteException {
            if (presenter != null) presenter._publicRoomList();
        }

        // Same shape as _publicRoomList: results can come back only through the registered client
        // callback.
        @Override
        public void _privateRoomList() throws RemoteException {
            if (presenter != null) presenter._privateRoomList();
        }

        // duration is forwarded as given; no range check happens here, so zero or negative values
        // reach the presenter unchanged.
        @Override
        public void silenceUser(String roomId, String userId, float duration) throws RemoteException {
            if (presenter != null) presenter.silenceUser(roomId, userId, duration);
        }

        // Takes the same roomId, userId and duration as silenceUser and forwards them with no
        // validation.
        @Override
        public void cancelSilenceUser(String roomId, String userId, float duration) throws RemoteException {
            if (presenter != null) presenter.cancelSilenceUser(roomId, userId, duration);
        }

        // roomId is not checked for null or emptiness here; whatever the client sends reaches the
        // presenter.
        @Override
        public void _roomAnchor(String roomId) throws RemoteException {
            if (presenter != null) presenter._roomAnchor(roomId);
        }

        // Has no callback parameter, so any refreshed detail can reach the client only as an event
        // on clientCallback.
        @Override
        public void refreshRoomDetail(String roomId) {
            if (presenter != null) presenter.refreshRoomDetail(roomId);
        }

        // The message object is handed to the presenter exactly as received from the client.
        @Override
        public void _pic(ITalkieMessage message) {
            if (presenter != null) presenter._pic(message);
        }

        // Same path as _pic; the service does not look at the message's content before forwarding
        // it.
        @Override
        public void _text(ITalkieMessage message) {
            if (presenter != null) presenter._text(message);
        }

        // Follow and unfollow take the same roomId and userId pair and no callback, so their
        // outcome can arrive only as events on clientCallback.
        @Override
        public void _userFollow(String roomId, String userId) throws RemoteException {
            if (presenter != null) presenter._userFollow(roomId, userId);
        }

        @Override
        public void _userUnFollow(String roomId, String userId) throws RemoteException {
            if (presenter != null) presenter._userUnFollow(roomId, userId);
        }

        // The follow list and count requests take no arguments and no callback; the presenter
        // alone decides what to load, and results reach the client only as events.
        @Override
        public void _meFollowUserList() throws RemoteException {
            if (presenter != null) presenter._meFollowUserList();
        }

        @Override
        public void _meFollowUserCount() throws RemoteException {
            if (presenter != null) presenter._meFollowUserCount();
        }

        @Override
        public void _followMeUserList() throws RemoteException {
            if (presenter != null) presenter._followMeUserList();
        }

        @Override
        public void _followMeUserCount() throws RemoteException {
            if (presenter != null) presenter._followMeUserCount();
        }

        // Returns the presenter's value, or -1 when there is no presenter. For example, a call
        // arriving after onDestroy has set presenter to null returns -1 for any type and priority,
        // which a caller cannot tell apart from a presenter that itself returns -1.
        @Override
        public int reqSpeak(int type, int priority) {
            if (presenter != null) {
                return presenter.reqSpeak(type, priority);
            } else {
                return -1;
            }
        }

        // Same fallback as reqSpeak: -1 whenever the presenter is null, whatever type and priority
        // are passed.
        @Override
        public int reqOwnerSpeak(int type, int priority) {
            if (presenter != null) {
                return presenter.reqOwnerSpeak(type, priority);
            } else {
                return -1;
            }
        }

        // priority and isGroup are forwarded untouched; without a presenter nothing is stopped and
        // the service raises no event of its own.
        @Override
        public void stopSpeak(int priority, boolean isGroup) {
            if (presenter != null) presenter.stopSpeak(priority, isGroup);
        }

        // Carries one chunk of audio with its volume, time, amplitude and client id. The service
        // neither buffers nor inspects the bytes, so a chunk sent while there is no presenter is
        // discarded.
        @Override
        public void speaking(byte[] bytes, float volume, long time, int amp, int clientId) {
            if (presenter != null) presenter.speaking(bytes, volume, time, amp, clientId);
        }

        // Only the presenter is told; the registered clientCallback stays in place, so the same
        // client keeps receiving events after logout.
        @Override
        public void onLogout() {
            if (presenter != null) presenter.onLogout();
        }

        // uid and nickname are forwarded as given; the service keeps no copy of the identity.
        @Override
        public void reqConnect(String uid, String nickname) {
            if (presenter != null) presenter.reqConnect(uid, nickname);
        }

        // cb is handed to the presenter, which decides when to call it. With no presenter the
        // method returns without touching cb, so a client waiting on cb gets no reply; the methods
        // below that take cb behave the same way.
        @Override
        public void _online(String roomId, int type, IReadyImActionCallback cb) {
            if (presenter != null) presenter._online(roomId, type, cb);
        }

        // Takes only the roomId and cb, with no type as _online has; both are forwarded unchanged.
        @Override
        public void _offline(String roomId, IReadyImActionCallback cb) {
            if (presenter != null) presenter._offline(roomId, cb);
        }

        // _unmute, _mute and the _gMute/_gUnmute pair take only a callback; no mute flag is
        // tracked in the service.
        @Override
        public void _unmute(IReadyImActionCallback cb) {
            if (presenter != null) presenter._unmute(cb);
        }

        @Override
        public void _mute(IReadyImActionCallback cb) {
            if (presenter != null) presenter._mute(cb);
        }

        // imgPath is a path string, not image data, and is passed on without checking that the
        // file exists.
        @Override
        public void _imageUpload(String roomId, String imgPath) throws RemoteException {
            if (presenter != null) presenter._imageUpload(roomId, imgPath);
        }

        // code and addFollowState are passed through untouched; what they change is decided by the
        // presenter.
        @Override
        public void _userInfo(String roomId, String userId, int code, boolean addFollowState, IReadyImActionCallback cb) {
            if (presenter != null)
                presenter._userInfo(roomId, userId, code, addFollowState, cb);
        }

        @Override
        public void _gMute(IReadyImActionCallback cb) {
            if (presenter != null) presenter._gMute(cb);
        }

        @Override
        public void _gUnmute(IReadyImActionCallback cb) {
            if (presenter != null) presenter._gUnmute(cb);
        }

        @Override
        public void _getLayer(String roomId, String userId, IReadyImActionCallback cb) {
            if (presenter != null) presenter._getLayer(roomId, userId, cb);
        }

        @Override
        public void _kickUser(String roomId, String userId, IReadyImActionCallback cb) {
            if (presenter != null) presenter._kickUser(roomId, userId, cb);
        }

        @Override
        public void _setAliasName(String roomId, String userId, IReadyImActionCallback cb) {
            if (presenter != null) presenter._setAliasName(roomId, userId, cb);
        }

        @Override
        public void _getPrivileges(String roomId, String targetUserId, IReadyImActionCallback cb) {
            if (presenter != null) presenter._getPrivileges(roomId, targetUserId, cb);
        }

        @Override
        public void _setLayer(String roomId, String userId, IReadyImActionCallback cb) {
            if (presenter != null) presenter._setLayer(roomId, userId, cb);
        }

        // Argument order here is myUserId, targetUserId, roomId, while _getPrivileges puts roomId
        // first; a caller mixing up the two forms passes ids into the wrong slots.
        @Override
        public void _getBetweenUserPrivileges(String myUserId, String targetUserId, String roomId, IReadyImActionCallback cb) {
            if (presenter != null)
                presenter._getBetweenUserPrivileges(myUserId, targetUserId, roomId, cb);
        }

        // Returns null without a presenter. A null result can therefore mean either that the
        // presenter is gone or that it returned null itself, and a caller cannot tell which.
        @Override
        public IRoom getCurrentRoom() {
            if (presenter != null) {
                return presenter.getCurrentRoom();
            }
            return null;
        }

        // Same null fallback as getCurrentRoom.
        @Override
        public IStore getStore() {
            if (presenter != null) {
                return presenter.getStore();
            }
            return null;
        }

        // order is passed as an opaque string; the service does not parse it.
        @Override
        public void _roomList(String order, IReadyImActionCallback cb) {
            if (presenter != null) {
                presenter._roomList(order, cb);
            }
        }

        // Takes no ordering argument, unlike _roomList.
        @Override
        public void _roomListNew(IReadyImActionCallback cb) {
            if (presenter != null) {
                presenter._roomListNew(cb);
            }
        }

        // roomName is not validated here; empty or null names reach the presenter as sent.
        @Override
        public void _createRoom(String roomName, IReadyImActionCallback cb) {
            if (presenter != null) {
                presenter._createRoom(roomName, cb);
            }
        }

        // period is an int forwarded with no bounds check, and notice may be any string, including
        // an empty one.
        @Override
        public void _setNotice(String roomId, String notice, int period, IReadyImActionCallback cb) {
            if (presenter != null) {
                presenter._setNotice(roomId, notice, period, cb);
            }
        }

        @Override
        public void _channelInfo(String channelId, IReadyImActionCallback cb) throws RemoteException {
            if (presenter != null) {
                presenter._channelInfo(channelId, cb);
            }
        }

        // _joinRoom and _joinChannel share the shape of id, type and cb but are routed to separate
        // presenter methods.
        @Override
        public void _joinRoom(String roomId, int type, IReadyImActionCallback cb) {
            if (presenter != null) {
                presenter._joinRoom(roomId, type, cb);
            }
        }

        @Override
        public void _joinChannel(String channelId, int type, IReadyImActionCallback cb) throws RemoteException {
            if (presenter != null) {
                presenter._joinChannel(channelId, type, cb);
            }
        }

        // Leaving needs only the roomId and cb; no type is passed.
        @Override
        public void _leaveRoom(String roomId, IReadyImActionCallback cb) {
            if (presenter != null) {
                presenter._leaveRoom(roomId, cb);
            }
        }

        // The distance limits, count limit and favorites array are forwarded in the declared order
        // with no range checks; a null or empty favorites array is passed on as is.
        @Override
        public void _roomAround(String roomId, float distanceLimit, float distance, boolean needNotity, String[] favorites, float countLimit, IReadyImActionCallback cb) {
            if (presenter != null) {
                presenter._roomAround(roomId, distanceLimit, distance, needNotity, favorites, countLimit, cb);
            }
        }

        // Three location entry points follow. Each forwards only to its own presenter method;
        // setting one does not update the others within the service.
        @Override
        public void setLocation(double latitude, double longitude) {
            if (presenter != null) {
                presenter.setLocation(latitude, longitude);
            }
        }

        @Override
        public void setHttpHeaderLocation(double latitude, double longitude) {
            if (presenter != null)
                presenter.setHttpHeaderLocation(latitude, longitude);
        }

        // Carries the address text, speed and accuracy along with the coordinates, which the two
        // setters above do not.
        @Override
        public void location(double latitude, double longitude, String address, double speed, float accuracy) {
            if (presenter != null)
                presenter.location(latitude, longitude, address, speed, accuracy);
        }

        // Ownership transfer is decided wholly by the presenter; the service keeps no owner state.
        @Override
        public void _setRoomOwner(String roomId, String userId, IReadyImActionCallback cb) {
            if (presenter != null)
                presenter._setRoomOwner(roomId, userId, cb);
        }

        @Override
        public void _roomDetail(String roomId, IReadyImActionCallback cb) {
            if (presenter != null)
                presenter._roomDetail(roomId, cb);
        }

        // The roomId is forwarded untouched and any result reaches the client through cb or
        // clientCallback.
        @Override
        public void _dismissRoom(String roomId, IReadyImActionCallback cb) {
            if (presenter != null)
                presenter._dismissRoom(roomId, cb);
        }

        // These two calls carry only a callback; the allow or refuse choice is expressed by which
        // method is called, not by an argument.
        @Override
        public void _setGAllowToBeInvitedByStranger(IReadyImActionCallback cb) {
            if (presenter != null) presenter._setGAllowToBeInvitedByStranger(cb);
        }

        @Override
        public void _setGRefuseToBeInvitedByStranger(IReadyImActionCallback cb) {
            if (presenter != null) presenter._setGRefuseToBeInvitedByStranger(cb);
        }

        // The && short-circuits, so presenter.isNewApi() is only called when a presenter exists,
        // and the answer is false otherwise.
        @Override
        public boolean isNewApi() {
            return presenter != null && presenter.isNewApi();
        }

        // userIds may be any length; the array is forwarded without checks for null, duplicates or
        // emptiness.
        @Override
        public void _createRoomWithUsers(String topic, String[] userIds, IReadyImActionCallback cb) {
            if (presenter != null) presenter._createRoomWithUsers(topic, userIds, cb);
        }

        @Override
        public void _removeRoomManager(String roomId, String userId, IReadyImActionCallback cb) {
            if (presenter != null) presenter._removeRoomManager(roomId, userId, cb);
        }

        // A layer is given when a manager is added, while _removeRoomManager takes none.
        @Override
        public void _addRoomManager(String roomId, String userId, int layer, IReadyImActionCallback cb) {
            if (presenter != null) presenter._addRoomManager(roomId, userId, layer, cb);
        }

        // count is forwarded without bounds; _roomInfo takes the same count plus a needRefresh
        // flag.
        @Override
        public void _refreshRoomInfo(String roomId, int count, IReadyImActionCallback cb) {
            if (presenter != null) presenter._refreshRoomInfo(roomId, count, cb);
        }

        @Override
        public void _changeRoomName(String roomId, String roomName, IReadyImActionCallback cb) {
            if (presenter != null) presenter._changeRoomName(roomId, roomName, cb);
        }

        // Returns null, not an empty list, when there is no presenter; callers iterating the
        // result must check for null first.
        @Override
        public List<IRoomSnapshot> getAllRooms() {
            if (presenter != null) {
                return presenter.getAllRooms();
            }
            return null;
        }

        @Override
        public void _roomActiveRanking(String roomId, IReadyImActionCallback cb) {
            if (presenter != null) presenter._roomActiveRanking(roomId, cb);
        }

        @Override
        public void _roomLatestActiveUserList(String roomId, IReadyImActionCallback cb) {
            if (presenter != null) presenter._roomLatestActiveUserList(roomId, cb);
        }

        @Override
        public void _closeLocationSharing(String roomId, IReadyImActionCallback cb) {
            if (presenter != null) presenter._closeLocationSharing(roomId, cb);
        }

        @Override
        public void _openLocationSharing(String roomId, IReadyImActionCallback cb) {
            if (presenter != null) presenter._openLocationSharing(roomId, cb);
        }

        // Same array handling as _createRoomWithUsers: duplicate or empty ids are not filtered
        // here.
        @Override
        public void _inviteUsers(String roomId, String[] userIds, IReadyImActionCallback cb) {
            if (presenter != null) presenter._inviteUsers(roomId, userIds, cb);
        }

        // searchKeyword is forwarded as typed; no trimming or empty check happens here.
        @Override
        public void _userCanInviteUserList(String roomId, String searchKeyword, IReadyImActionCallback cb) {
            if (presenter != null) presenter._userCanInviteUserList(roomId, searchKeyword, cb);
        }

        @Override
        public void _canInviteRoomList(String userId, String roomId, IReadyImActionCallback cb) {
            if (presenter != null) presenter._canInviteRoomList(userId, roomId, cb);
        }

        // address, poiID and keepStr are opaque strings to the service and are forwarded in that
        // order.
        @Override
        public void _changeDestination(String roomId, String address, String poiID, String keepStr, IReadyImActionCallback cb) {
            if (presenter != null)
                presenter._changeDestination(roomId, address, poiID, keepStr, cb);
        }

        // Differs from _createRoomWithUsers only in which presenter method receives the call.
        @Override
        public void _createOfflineRoomWithUsers(String roomName, String[] userIds, IReadyImActionCallback cb) {
            if (presenter != null) presenter._createOfflineRoomWithUsers(roomName, userIds, cb);
        }

        @Override
        public void _roomInfo(String roomId, int count, boolean needRefresh, IReadyImActionCallback cb) {
            if (presenter != null) presenter._roomInfo(roomId, count, needRefresh, cb);
        }

        @Override
        public void _cancelKickUserSideEffect(String roomId, String userId, IReadyImActionCallback cb) {
            if (presenter != null) presenter._cancelKickUserSideEffect(roomId, userId, cb);
        }

        // page, per and sort are forwarded without bounds; for example page 0 or a negative per is
        // not corrected here. ephemeral goes through as the fifth argument.
        @Override
        public void _roomUserList(String roomId, int page, int per, int sort, boolean ephemeral, IReadyImActionCallback cb) {
            if (presenter != null) presenter._roomUserList(roomId, page, per, sort, ephemeral, cb);
        }

        // keyword is not trimmed or checked for emptiness before forwarding.
        @Override
        public void _searchUser(String roomId, String keyword, IReadyImActionCallback cb) {
            if (presenter != null) presenter._searchUser(roomId, keyword, cb);
        }


    };

    /**
     * Returns the same stub for each intent without reading it, so all bound clients share one
     * stub and therefore one clientCallback slot. Android calls onCreate before onBind, so the
     * presenter already exists when the stub is first handed out.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Order matters: the presenter is built and started before the error-report sync, and all of
     * this finishes before any client can obtain the stub.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The presenter gets this service as its context and a fresh ImCallback, through which its
        // events reach clientCallback.
        presenter = new ImNewPresenter(this, new ImCallback());
        // create() is paired with destroy() in onDestroy.
        presenter.create();
        // 同步请求说话的错误报告
        ReqSpeakErrorReport.get().sync(this);
    }

    /**
     * Defers to the Service default, which for current target SDK levels returns START_STICKY, so
     * a started instance may be recreated after the system kills it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The default returns false, so onRebind is not called when a client binds again after all
     * have unbound. clientCallback is not cleared when clients unbind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Destroys and nulls the presenter before super.onDestroy; afterwards the stub's methods fall
     * back to no-op, -1, null or false. clientCallback is not cleared here.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * Relays presenter events to the registered client. Most methods read clientCallback, skip the
     * call when it is null and catch RemoteException, which is thrown when the client process has
     * died or the transaction fails, so a failed delivery is printed instead of thrown into the
     * presenter. Being a Stub it is also a Binder, but here the presenter receives it directly as
     * an object.
     */
    public class ImCallback extends IImCallback.Stub {

        /**
         * An event arriving while no client is registered is dropped, not stored, so a client that
         * registers later does not see earlier events.
         */
        @Override
        public void onPreReqSpeak(int type, int priority) {
            try {
                if (clientCallback != null)
                    clientCallback.onPreReqSpeak(type, priority);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * The eight values are forwarded in the order they arrive; the relay does not inspect the
         * result or the permit flag.
         */
        @Override
        public void onReqSpeakResp(IResult result, int type, boolean permit, String notifier, String roomId, int priority, int count, int queueIndex) {
            try {
                if (clientCallback != null)
                    clientCallback.onReqSpeakResp(result, type, permit, notifier, roomId, priority, count, queueIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReqOwnerSpeakResp(IResult result, int priority) {
            try {
                if (clientCallback != null)
                    clientCallback.onReqOwnerSpeakResp(result, priority);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreStopSpeak() {
            try {
                if (clientCallback != null) {
                    clientCallback.onPreStopSpeak();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStopSpeak(IResult result) {
            try {
                if (clientCallback != null) {
                    clientCallback.onStopSpeak(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMemberStartSpeak(IUser user) {
            try {
                if (clientCallback != null) {
                    clientCallback.onMemberStartSpeak(user);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMemberStopSpeak() {
            try {
                if (clientCallback != null) {
                    clientCallback.onMemberStopSpeak();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Each audio chunk is its own binder call to the client. A chunk too large for the binder
         * buffer raises TransactionTooLargeException, a RemoteException, so it is caught below and
         * that chunk is lost.
         */
        @Override
        public void onMemberSpeaking(String userId, byte[] data, int amp, int clientId) {
            try {
                if (clientCallback != null) {
                    clientCallback.onMemberSpeaking(userId, data, amp, clientId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * uid is forwarded as the presenter reports it; the service does not record the connected
         * identity.
         */
        @Override
        public void onReqConnect(IResult result, String uid) {
            try {
                if (clientCallback != null) {
                    clientCallback.onReqConnect(result, uid);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUnmute() {
            try {
                if (clientCallback != null)
                    clientCallback.onUnmute();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMute() {
            try {
                if (clientCallback != null)
                    clientCallback.onMute();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPicResp(IResult result, ITalkieMessage message) {
            try {
                if (clientCallback != null) {
                    clientCallback.onPicResp(result, message);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMemberPicBcst(ITalkieMessage message) {
            try {
                if (clientCallback != null) {
                    clientCallback.onMemberPicBcst(message);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void userFollowResp(IResult result, String userId) {
            try {
                if (clientCallback != null) {
                    clientCallback.userFollowResp(result, userId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void userUnFollowResp(IResult result, String userId) {
            try {
                if (clientCallback != null) {
                    clientCallback.userUnFollowResp(result, userId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void meFollowUserListResp(IResult result, List<IUserFollow> users) {
            try {
                if (clientCallback != null) {
                    clientCallback.meFollowUserListResp(result, users);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void meFollowUserCountResp(IResult result, int count) {
        }

        @Override
        public void followMeUserListResp(IResult result, List<IUserFollow> users) {
            try {
                if (clientCallback != null) {
                    clientCallback.followMeUserListResp(result, users);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void followMeUserCountResp(IResult result, int count) {
        }

        @Override
        public void publicRoomListResp(IResult result, List<IChannel> channels) {
            try {
                if (clientCallback != null) {
                    clientCallback.publicRoomListResp(result, channels);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void privateRoomListResp(IResult result, List<IRoomSnapshot> rooms) {
            try {
                if (clientCallback != null) {
                    clientCallback.privateRoomListResp(result, rooms);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLocation(IUser user, String address, double latitude, double longitude) {
            try {
                if (clientCallback != null) {
                    clientCallback.onLocation(user, address, latitude, longitude);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void imageUploadResp(IResult result, String path) {
            try {
                if (clientCallback != null) {
                    clientCallback.imageUploadResp(result, path);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTextResp(IResult result, ITalkieMessage message) {
            try {
                if (clientCallback != null) {
                    clientCallback.onTextResp(result, message);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMemberTextBcst(ITalkieMessage message) {
            try {
                if (clientCallback != null) {
                    clientCallback.onMemberTextBcst(message);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUserInfoResp(IResult result, IUser user) {
            try {
                if (clientCallback != null) {
                    clientCallback.onUserInfoResp(result, user);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGMuteResp(IResult result) {
            try {
                if (clientCallback != null) {
                    clientCallback.onGMuteResp(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGUnmuteResp(IResult result) {
            try {
                if (clientCallback != null) {
                    clientCallback.onGUnmuteResp(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSetLayerResp(IResult result) {
            try {
                if (clientCallback != null) {
                    clientCallback.onSetLayerResp(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onGetLayerResp(IResult result, int layer) {
            try {
                if (clientCallback != null) {
                    clientCallback.onGetLayerResp(result, layer);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * state is an int passed through unchanged; no mapping to named states happens here.
         */
        @Override
        public void onNetworkState(int state) {
            try {
                if (clientCallback != null) {
                    clientCallback.onNetworkState(state);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Forwards both the roomId string and the IRoom object; the relay does not check that they
         * agree.
         */
        @Override
        public void onKickUserResp(IResult result, String userId, String roomId, IRoom room) {
            try {
                if (clientCallback != null) {
                    clientCallback.onKickUserResp(result, userId, roomId, room);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSetAliasNameResp(IResult result, String userId, String aliasName) {
            try {
                if (clientCallback != null) {
                    clientCallback.onSetAliasNameResp(result, userId, aliasName);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSetNoticeResp(IResult result, String roomId, String notice, int period) {
            try {
                if (clientCallback != null) {
                    clientCallback.onSetNoticeResp(result, roomId, notice, period);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onChannelInfo(IResult result, IChannel channel, boolean success) {
            try {
                if (clientCallback != null) {
                    clientCallback.onChannelInfo(result, channel, success);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onJoinChannelResp(IResult result, IChannel channel, int role) {
            try {
                if (clientCallback != null) {
                    clientCallback.onJoinChannelResp(result, channel, role);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onSelfOnline(IResult result, IRoom room, int role) {
            try {
                if (clientCallback != null) {
                    clientCallback.onSelfOnline(result, room, role);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * isReconnect is forwarded as the presenter set it; the service does not act on offline
         * events itself.
         */
        @Override
        public void onSelfOffline(IResult result, boolean isReconnect) {
            try {
                if (clientCallback != null) {
                    clientCallback.onSelfOffline(result, isReconnect);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }


        /**
         * The four member events share one signature of member, clientType, role and room and are
         * relayed in that form.
         */
        @Override
        public void onMemberJoined(IUser member, int clientType, int role, IRoom room) {
            try {
                if (clientCallback != null) {
                    clientCallback.onMemberJoined(member, clientType, role, room);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMemberOnline(IUser member, int clientType, int role, IRoom room) {
            try {
                if (clientCallback != null) {
                    clientCallback.onMemberOnline(member, clientType, role, room);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMemberOffline(IUser member, int clientType, int role, IRoom room) {
            try {
                if (clientCallback != null) {
                    clientCallback.onMemberOffline(member, clientType, role, room);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMemberLeft(IUser member, int clientType, int role, IRoom room) {
            try {
                if (clientCallback != null) {
                    clientCallback.onMemberLeft(member, clientType, role, room);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLeaveRoom(IResult result, String roomId, String userId) {
            try {
                if (clientCallback != null) {
                    clientCallback.onLeaveRoom(result, roomId, userId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreateRoom(IResult result, IRoom room) {
            try {
                if (clientCallback != null) {
                    clientCallback.onCreateRoom(result, room);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRoomInfo(IResult result, IRoom room, boolean isJoin) {
            try {
                if (clientCallback != null) {
                    clientCallback.onRoomInfo(result, room, isJoin);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onChangeRoomNameResp(IResult result, String roomId, String roomName) {
            try {
                if (clientCallback != null) {
                    clientCallback.onChangeRoomNameResp(result, roomId, roomName);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAliasNameChanged(IUser newUserInfo) {
            try {
                if (clientCallback != null) {
                    clientCallback.onAliasNameChanged(newUserInfo);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBreakSpeakingNtf(int clientType, String roomId, String notifier) {
            try {
                if (clientCallback != null) {
                    clientCallback.onBreakSpeakingNtf(clientType, roomId, notifier);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Carries both the previous and the new POI id along with the location text; the relay
         * keeps them in that order.
         */
        @Override
        public void onRoomDestinationChanged(IResult result, IRoom room, String location, String prevPoiId, String POIID, IUser member) {
            try {
                if (clientCallback != null) {
                    clientCallback.onRoomDestinationChanged(result, room, location, prevPoiId, POIID, member);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPublishNoticeBcst(String roomId, String notice, int period, long createStamp) {
            try {
                if (clientCallback != null) {
                    clientCallback.onPublishNoticeBcst(roomId, notice, period, createStamp);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActiveRankingResp(IResult result, List<IUser> users) {
        }

        @Override
        public void onMemberCloseLocationShare(IUser user) {
            try {
                if (clientCallback != null) {
                    clientCallback.onMemberCloseLocationShare(user);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSelfCloseLocationShare(IResult result, String roomId) {
            try {
                if (clientCallback != null) {
                    clientCallback.onSelfCloseLocationShare(result, roomId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRoomAroundResp(IResult result, IRoomAroundInfo roomAroundInfo) {
            try {
                if (clientCallback != null) {
                    clientCallback.onRoomAroundResp(result, roomAroundInfo);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRoomListInfo(IResult result, List<IRoomSnapshot> rooms) {
            try {
                if (clientCallback != null) {
                    clientCallback.onRoomListInfo(result, rooms);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMemberOpenLocationShare(IUser user) {
            try {
                if (clientCallback != null) {
                    clientCallback.onMemberOpenLocationShare(user);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSelfOpenLocationShare(IResult result, String roomId) {
            try {
                if (clientCallback != null) {
                    clientCallback.onSelfOpenLocationShare(result, roomId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMemberKickedBcst(IUser member, int clientType, int role) {
            try {
                if (clientCallback != null) {
                    clientCallback.onMemberKickedBcst(member, clientType, role);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSelfKickedNtf() {
            try {
                if (clientCallback != null) {
                    clientCallback.onSelfKickedNtf();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDismissRoom(IResult result, String roomId) {
            try {
                if (clientCallback != null) {
                    clientCallback.onDismissRoom(result, roomId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onParseNoticeFromRoomDetail(IResult result, IRoom room) {
            try {
                if (clientCallback != null) {
                    clientCallback.onParseNoticeFromRoomDetail(result, room);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreateOfflineRoomWithUsersResp(IResult result, IRoom room) {
            try {
                if (clientCallback != null) {
                    clientCallback.onCreateOfflineRoomWithUsersResp(result, room);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * invited is an array while valid is a List; both, with failureGroup, are forwarded as
         * received.
         */
        @Override
        public void onInviteUsersResp(IResult result, String missionId, String[] invited, List<String> valid, IFailureGroup failureGroup) {
            try {
                if (clientCallback != null) {
                    clientCallback.onInviteUsersResp(result, missionId, invited, valid, failureGroup);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCanInviteUserListResp(IResult result, IRoom room) {
            try {
                if (clientCallback != null) {
                    clientCallback.onCanInviteUserListResp(result, room);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCanInviteRoomListResp(IResult result, String userId, List<IRoomSnapshot> rooms) {
            try {
                if (clientCallback != null) {
                    clientCallback.onCanInviteRoomListResp(result, userId, rooms);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSetGAllowToBeInvitedByStrangerResp(IResult result) {
            try {
                if (clientCallback != null) {
                    clientCallback.onSetGAllowToBeInvitedByStrangerResp(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSetGRefuseToBeInvitedByStrangerResp(IResult result) {
            try {
                if (clientCallback != null) {
                    clientCallback.onSetGRefuseToBeInvitedByStrangerResp(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreateRoomWithUsersResp(IResult result, IRoom room) {
            try {
                if (clientCallback != null) {
                    clientCallback.onCreateRoomWithUsersResp(result, room);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAddRoomManagerResp(IResult result) {
            try {
                if (clientCallback != null) {
                    clientCallback.onAddRoomManagerResp(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoveRoomManagerResp(IResult result) {
            try {
                if (clientCallback != null) {
                    clientCallback.onRemoveRoomManagerResp(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRefreshRoomInfoResp(IResult result, IRoom room) {
            try {
                if (clientCallback != null) {
                    clientCallback.onRefreshRoomInfoResp(result, room);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRoomNameChanged(IResult result, IRoom room, String prevRoomName, IUser member) {
            try {
                if (clientCallback != null) {
                    clientCallback.onRoomNameChanged(result, room, prevRoomName, member);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRoomListResp(IResult result, List<IRoom> rooms) {
            try {
                if (clientCallback != null) {
                    clientCallback.onRoomListResp(result, rooms);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRoomListNewResp(IResult result, List<IRoom> rooms) {
            try {
                if (clientCallback != null) {
                    clientCallback.onRoomListNewResp(result, rooms);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * This event puts users before pagination, while onSearchUserResp puts pagination first.
         */
        @Override
        public void onRoomUserListResp(IResult result, List<IUser> users, Pagination pagination) {
            try {
                if (clientCallback != null) {
                    clientCallback.onRoomUserListResp(result, users, pagination);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLatestActiveUserListResp(IResult result, String roomId, int count, List<IUser> users) {
            try {
                if (clientCallback != null) {
                    clientCallback.onLatestActiveUserListResp(result, roomId, count, users);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * pagination comes before users here, the reverse of onRoomUserListResp.
         */
        @Override
        public void onSearchUserResp(IResult result, Pagination pagination, List<IUser> users) {
            try {
                if (clientCallback != null) {
                    clientCallback.onSearchUserResp(result, pagination, users);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelKickUserSideEffectResp(IResult result) {
            try {
                if (clientCallback != null) {
                    clientCallback.onCancelKickUserSideEffectResp(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSetRoomOwnerResp(IResult result) {
            try {
                if (clientCallback != null) {
                    clientCallback.onSetRoomOwnerResp(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * duration is forwarded as the presenter reports it; onCancelSilencedResp carries the same
         * four values.
         */
        @Override
        public void onSilencedResp(IResult result, String roomId, String userId, float duration) {
            try {
                if (clientCallback != null) {
                    clientCallback.onSilencedResp(result, roomId, userId, duration);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelSilencedResp(IResult result, String roomId, String userId, float duration) {
            try {
                if (clientCallback != null) {
                    clientCallback.onCancelSilencedResp(result, roomId, userId, duration);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Notification events carry clientType, roomId and notifier, the same shape as
         * onBreakSpeakingNtf.
         */
        @Override
        public void onSilenceNtf(int clientType, String roomId, String notifier) {
            try {
                if (clientCallback != null) {
                    clientCallback.onSilenceNtf(clientType, roomId, notifier);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelSilenceNtf(int clientType, String roomId, String notifier) {
            try {
                if (clientCallback != null) {
                    clientCallback.onCancelSilenceNtf(clientType, roomId, notifier);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Carries only the result, and like the other relays drops the event when no client is
         * registered.
         */
        @Override
        public void onChangeRoomDestinationFinish(IResult result) {
            try {
                if (clientCallback != null) {
                    clientCallback.onChangeRoomDestinationFinish(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
