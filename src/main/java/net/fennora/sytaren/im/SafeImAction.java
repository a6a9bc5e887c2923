/*
 * Wraps an IImAction delegate in its own Binder stub, so callers can use the IM service without
 * handling RemoteException or a missing delegate. Every overridden method works the same way: if
 * the delegate is non-null, it forwards the call with the same arguments. A RemoteException is
 * caught and logged, and the method returns normally. Methods that return a value fall back to a
 * fixed default (null, false or -1) both when the delegate is null and when the remote call fails,
 * so callers cannot tell those two cases apart. A second group of convenience methods fills in
 * fixed arguments and a null callback, then calls the underscore-prefixed overrides on this
 * object, so they get the same guard.
 */
package net.fennora.sytaren.im;

import android.os.RemoteException;

import java.util.List;

import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.utils.L;

/**
 * 包装 IImAction，代理为空时不做任何事，RemoteException 只记录不抛出
 */
public class SafeImAction extends IImAction.Stub {
    /**
     * Used as the log tag for every RemoteException passed to L.e in this class.
     */
    private static final String TAG = "SafeImAction";
    /**
     * Target of every forwarded call; this class assigns it only in the constructor. It may be
     * null, in which case void methods do nothing and value-returning methods return their
     * defaults.
     */
    private IImAction delegate;

    /**
     * No null check is made here, because every method checks the delegate on each call; a null
     * delegate gives a working but inert wrapper.
     */
    public SafeImAction(IImAction delegate) {
        this.delegate = delegate;
    }


    /**
     * Calls this object's _unmute rather than the delegate directly, so the null guard and
     * exception logging apply; no callback is supplied.
     */
    public void unmute() {
        this._unmute(null);
    }

    /**
     * Passes the four values through in the same order and adds a null callback.
     */
    public void changeDestination(String roomId, String destination, String province, String longLinePrice) {
        this._changeDestination(roomId, destination, province, longLinePrice, null);
    }

    /**
     * Only RemoteException is caught; any unchecked exception thrown by the delegate still reaches
     * the caller.
     */
    @Override
    public void stopSpeak(int type, boolean rightNow) {
        try {
            if (delegate != null) {
                delegate.stopSpeak(type, rightNow);
            }
        } catch (RemoteException e) {
            // The failure is logged and swallowed, so the caller gets no sign that the stop
            // request did not reach the delegate.
            L.e(TAG, e);
        }
    }

    // 以当前房间里的自己为发送者发出一条文字消息；没有当前房间或自己时不发送
    public void text(int type, String data) {
        // This goes through the wrapper's own getCurrentRoom, which returns null when there is no
        // delegate or the remote call fails; text then sends nothing in those cases as well.
        IRoom currentRoom = getCurrentRoom();
        if (currentRoom != null) {
            IUser self = currentRoom.getSelf();
            if (self != null) {
                // A new message is built on each call; from and progress always get the fixed
                // values 0 and 1, the user is the room's self, and only type and data come from
                // the caller.
                ITalkieMessage message = new ITalkieMessage();
                message.setFrom(0);
                message.setUser(self);
                message.setProgress(1);
                message.setType(type);
                message.setData(data);
                // Sent through this class's _text, so a null delegate or a RemoteException at this
                // point is also absorbed and logged.
                this._text(message);
            }
        }
    }

    /**
     * Mirrors registerCallback; the same callback object should be passed so the delegate can
     * match it.
     */
    @Override
    public void unregisterCallback(IImCallback callback) {
        try {
            if (delegate != null) {
                delegate.unregisterCallback(callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Forwarded unchanged; no range check is made on latitude or longitude here.
     */
    @Override
    public void setLocation(double latitude, double longitude) {
        try {
            if (delegate != null) {
                delegate.setLocation(latitude, longitude);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * The delegate's list is returned as is; callers must null-check before iterating, since null
     * is returned both with no delegate and after a failed call.
     */
    @Override
    public List<IRoomSnapshot> getAllRooms() {
        try {
            if (delegate != null) {
                return delegate.getAllRooms();
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
        // Reached when the delegate is null or the remote call threw.
        return null;
    }

    /**
     * The repeating flag is passed straight through; this class keeps no timer state of its own.
     */
    @Override
    public void timerRefreshRoomList(boolean repeating) {
        try {
            if (delegate != null) {
                delegate.timerRefreshRoomList(repeating);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Registration silently does nothing when the delegate is null, so a callback registered that
     * way never receives anything through this wrapper.
     */
    @Override
    public void registerCallback(IImCallback callback) {
        try {
            if (delegate != null) {
                delegate.registerCallback(callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Forwarded without any local clean-up; this class holds no session state to reset.
     */
    @Override
    public void onLogout() {
        try {
            if (delegate != null) {
                delegate.onLogout();
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Defaults to false, so a missing or unreachable delegate reads the same as a delegate that
     * reports false.
     */
    @Override
    public boolean isNewApi() {
        try {
            if (delegate != null) {
                return delegate.isNewApi();
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
        return false;
    }

    /**
     * The delegate's int is passed back unchanged; -1 is the fallback, so a delegate that itself
     * returns -1 looks the same as a failure. Example: with no delegate, reqSpeak(1, 0) returns
     * -1.
     */
    @Override
    public int reqSpeak(int type, int extra) {
        try {
            if (delegate != null) {
                return delegate.reqSpeak(type, extra);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
        return -1;
    }

    /**
     * Same fallback rule as reqSpeak: -1 when the delegate is null or the call throws.
     */
    @Override
    public int reqOwnerSpeak(int type, int extra) {
        try {
            if (delegate != null) {
                return delegate.reqOwnerSpeak(type, extra);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
        return -1;
    }

    /**
     * Both ids are forwarded without validation; an empty or null id reaches the delegate
     * unchanged.
     */
    @Override
    public void reqConnect(String roomId, String userId) {
        try {
            if (delegate != null) {
                delegate.reqConnect(roomId, userId);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Used by text to find the sender; returns null when the delegate is null or the call fails.
     */
    @Override
    public IRoom getCurrentRoom() {
        try {
            if (delegate != null) {
                return delegate.getCurrentRoom();
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
        return null;
    }

    /**
     * Only triggers the delegate; any refreshed data must come back through the delegate's own
     * channels, not from this method.
     */
    @Override
    public void refreshRoomDetail(String roomId) {
        try {
            if (delegate != null) {
                delegate.refreshRoomDetail(roomId);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Forwarded separately from setLocation; this class does not link the two calls.
     */
    @Override
    public void setHttpHeaderLocation(double latitude, double longitude) {
        try {
            if (delegate != null) {
                delegate.setHttpHeaderLocation(latitude, longitude);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Returns null on any failure, so callers need a null check before using the store.
     */
    @Override
    public IStore getStore() {
        try {
            if (delegate != null) {
                return delegate.getStore();
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }

        return null;
    }

    /**
     * All five values are forwarded unchanged; sourceType may be null, since no check is made
     * here.
     */
    @Override
    public void location(double lat, double lon, String sourceType, double altitude, float accuracy) {
        try {
            if (delegate != null) {
                delegate.location(lat, lon, sourceType, altitude, accuracy);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * The enabled flag is passed through; this class does not record it.
     */
    @Override
    public void onTalkieEnabled(boolean enabled) {
        try {
            if (delegate != null) {
                delegate.onTalkieEnabled(enabled);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Each audio buffer is forwarded in its own call; if the call throws, that buffer is logged as
     * an error and not retried, and later buffers are still sent on their own calls.
     */
    @Override
    public void speaking(byte[] buf, float volumn, long pts, int packSize, int packSeq) {
        try {
            if (delegate != null) {
                delegate.speaking(buf, volumn, pts, packSize, packSeq);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * The target argument fills the userId slot of _setAliasName; no callback is supplied.
     */
    public void setAliasName(String target, String name) {
        this._setAliasName(target, name, null);
    }

    /**
     * Fixes offset 0, size 1 and the flag false. Example: roomUserList("r", 3) becomes
     * _roomUserList("r", 0, 3, 1, false, null).
     */
    public void roomUserList(String roomId, int page) {
        this._roomUserList(roomId, 0, page, 1, false, null);
    }

    /**
     * Mute and unmute, and the g-prefixed pair below, all pass a null callback, so their outcome
     * is not reported back through this call.
     */
    public void mute() {
        this._mute(null);
    }

    /**
     * Routed through _gMute so the delegate null check applies.
     */
    public void gMute() {
        this._gMute(null);
    }

    /**
     * Routed through _gUnmute with no callback.
     */
    public void gUnmute() {
        this._gUnmute(null);
    }

    /**
     * The duration float is forwarded as given; no range check is made here.
     */
    @Override
    public void silenceUser(String roomId, String userId, float duration) {
        try {
            if (delegate != null) {
                delegate.silenceUser(roomId, userId, duration);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Takes the same arguments as silenceUser, including a duration, and forwards them unchanged.
     */
    @Override
    public void cancelSilenceUser(String roomId, String userId, float duration) {
        try {
            if (delegate != null) {
                delegate.cancelSilenceUser(roomId, userId, duration);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * The notice type int is passed through unchecked, with a null callback.
     */
    public void setNotice(String roomId, String noticeText, int noticeType) {
        this._setNotice(roomId, noticeText, noticeType, null);
    }

    /**
     * This method and its refuse counterpart take no arguments and differ only in which override
     * they call.
     */
    public void setGAllowToBeInvitedByStranger() {
        this._setGAllowToBeInvitedByStranger(null);
    }

    /**
     * Routed through _setGRefuseToBeInvitedByStranger with a null callback.
     */
    public void setGRefuseToBeInvitedByStranger() {
        this._setGRefuseToBeInvitedByStranger(null);
    }

    /**
     * Fills in 1 for privateRoom; use the two-argument overload to pass another value.
     */
    public void joinRoom(String roomId) {
        this._joinRoom(roomId, 1, null);
    }

    /**
     * Same as the one-argument form, but the caller chooses the privateRoom value.
     */
    public void joinRoom(String roomId, int privateRoom) {
        this._joinRoom(roomId, privateRoom, null);
    }

    /**
     * Like joinRoom, this fixes privateRoom at 1.
     */
    public void refreshRoomInfo(String roomId) {
        this._refreshRoomInfo(roomId, 1, null);
    }

    /**
     * Only the room name is sent; no callback is supplied.
     */
    public void createRoom(String roomName) {
        this._createRoom(roomName, null);
    }

    /**
     * Routed through _roomListNew with a null callback.
     */
    public void roomListNew() {
        this._roomListNew(null);
    }

    /**
     * The userIds array is forwarded as given; an empty or null array is not rejected here.
     */
    public void createRoomWithUsers(String roomName, String[] userIds) {
        this._createRoomWithUsers(roomName, userIds, null);
    }

    /**
     * Same argument shape as createRoomWithUsers, routed to the offline variant.
     */
    public void createOfflineRoomWithUsers(String roomName, String[] userIds) {
        this._createOfflineRoomWithUsers(roomName, userIds, null);
    }

    /**
     * Routed through _offline with a null callback.
     */
    public void offline(String roomId) {
        this._offline(roomId, null);
    }

    /**
     * anInt is passed as the privateRoom argument of _online.
     */
    public void online(String roomId, int anInt) {
        this._online(roomId, anInt, null);
    }

    /**
     * Dismiss and leave both take only a room id and pass no callback.
     */
    public void dismissRoom(String roomId) {
        this._dismissRoom(roomId, null);
    }

    /**
     * Routed through _leaveRoom with a null callback.
     */
    public void leaveRoom(String roomId) {
        this._leaveRoom(roomId, null);
    }

    /**
     * The after value is passed in the slot that _roomList names roomId.
     */
    public void roomList(String after) {
        this._roomList(after, null);
    }

    /**
     * Both ids are forwarded in order with no callback.
     */
    public void setRoomOwner(String roomId, String userId) {
        this._setRoomOwner(roomId, userId, null);
    }

    /**
     * Both ids are forwarded in order with no callback.
     */
    public void kickUser(String roomId, String userId) {
        this._kickUser(roomId, userId, null);
    }

    /**
     * Takes the same arguments as kickUser and calls the separate _cancelKickUserSideEffect
     * override.
     */
    public void cancelKickUserSideEffect(String roomId, String userId) {
        this._cancelKickUserSideEffect(roomId, userId, null);
    }

    /**
     * The array is forwarded as given; no deduplication is done here.
     */
    public void inviteUsers(String roomId, String[] userIds) {
        this._inviteUsers(roomId, userIds, null);
    }

    /**
     * Routed through _canInviteRoomList with a null callback.
     */
    public void canInviteRoomList(String roomId, String userId) {
        this._canInviteRoomList(roomId, userId, null);
    }

    /**
     * The name is forwarded unchanged.
     */
    public void changeRoomName(String roomId, String name) {
        this._changeRoomName(roomId, name, null);
    }

    /**
     * Fills in 2 for the int argument and false for the flag of _userInfo, and passes no callback.
     */
    public void userInfo(String currentUserId, String userId) {
        this._userInfo(currentUserId, userId, 2, false, null);
    }

    /**
     * The role int is forwarded without validation.
     */
    public void addRoomManager(String currentUserId, String userId, int role) {
        this._addRoomManager(currentUserId, userId, role, null);
    }

    /**
     * Routed through _removeRoomManager with a null callback.
     */
    public void removeRoomManager(String currentUserId, String userId) {
        this._removeRoomManager(currentUserId, userId, null);
    }

    /**
     * All three ids keep their order when forwarded.
     */
    public void getBetweenUserPrivileges(String roomId, String currentUserId,
                                         String userId) {
        this._getBetweenUserPrivileges(roomId, currentUserId, userId, null);
    }

    /**
     * Routed through _getLayer with a null callback.
     */
    public void getLayer(String roomId, String userId) {
        this._getLayer(roomId, userId, null);
    }

    /**
     * Routed through _getPrivileges with a null callback.
     */
    public void getPrivileges(String roomId, String userId) {
        this._getPrivileges(roomId, userId, null);
    }

    /**
     * Routed through _setLayer with a null callback.
     */
    public void setLayer(String roomId, String userId) {
        this._setLayer(roomId, userId, null);
    }

    /**
     * Routed through _userCanInviteUserList with a null callback.
     */
    public void userCanInviteUserList(String roomId, String userId) {
        this._userCanInviteUserList(roomId, userId, null);
    }

    /**
     * Calls _roomInfo with privateRoom 1 and the flag false. Example: roomSimpleInfo("r") becomes
     * _roomInfo("r", 1, false, null).
     */
    public void roomSimpleInfo(String roomId) {
        this._roomInfo(roomId, 1, false, null);
    }

    /**
     * Routed through _roomDetail with a null callback.
     */
    public void roomDetail(String roomId) {
        this._roomDetail(roomId, null);
    }

    /**
     * Like the two-argument form, but the caller sets the page size. Example: roomUserList("r", 2,
     * 20) becomes _roomUserList("r", 0, 2, 20, false, null).
     */
    public void roomUserList(String roomId, int page, int size) {
        this._roomUserList(roomId, 0, page, size, false, null);
    }

    /**
     * Sets all to true and ids to null, so no id filter is supplied.
     */
    public void roomAllAround(String roomId, float latitude, float longitude, float distance) {
        this._roomAround(roomId, latitude, longitude, true, null, distance, null);
    }

    /**
     * Sets all to false and passes the caller's ids, so the two around-queries differ only in
     * these two arguments.
     */
    public void roomAround(String roomId, float latitude, float longitude, String[] ids, float distance) {
        this._roomAround(roomId, latitude, longitude, false, ids, distance, null);
    }

    /**
     * Routed through _roomActiveRanking with a null callback.
     */
    public void roomActiveRanking(String roomId) {
        this._roomActiveRanking(roomId, null);
    }

    /**
     * The search text goes into the name slot of _searchUser.
     */
    public void searchUser(String roomId, String user) {
        this._searchUser(roomId, user, null);
    }

    /**
     * Open and close sharing each take only a room id and pass no callback.
     */
    public void openLocationSharing(String roomId) {
        this._openLocationSharing(roomId, null);
    }

    /**
     * Routed through _closeLocationSharing with a null callback.
     */
    public void closeLocationSharing(String roomId) {
        this._closeLocationSharing(roomId, null);
    }

    /**
     * Routed through _roomLatestActiveUserList with a null callback.
     */
    public void roomLatestActiveUserList(String roomId) {
        this._roomLatestActiveUserList(roomId, null);
    }

    /**
     * This class never invokes the callback itself, so when the delegate is null or the call
     * fails, whatever waits on the callback gets nothing from here.
     */
    @Override
    public void _channelInfo(String channel, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._channelInfo(channel, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * The type int and the callback are forwarded unchanged.
     */
    @Override
    public void _joinChannel(String channel, int type, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._joinChannel(channel, type, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Also reached from text; the message object is passed to the delegate as built by the caller.
     */
    @Override
    public void _text(ITalkieMessage message) {
        try {
            if (delegate != null) {
                delegate._text(message);
            }

        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Unlike the other methods, a RemoteException here is reported with printStackTrace instead of
     * L.e, so the output does not carry TAG.
     */
    @Override
    public void _pic(ITalkieMessage message) {
        try {
            if (delegate != null) {
                delegate._pic(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from unmute with a null callback, or directly with the caller's callback.
     */
    @Override
    public void _unmute(IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._unmute(callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from changeDestination, which supplies a null callback.
     */
    @Override
    public void _changeDestination(String roomId, String destination, String province, String longLinePrice, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._changeDestination(roomId, destination, province, longLinePrice, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Path and uuid are forwarded without any file or format check.
     */
    @Override
    public void _imageUpload(String path, String uuid) {
        try {
            if (delegate != null) {
                delegate._imageUpload(path, uuid);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Takes no callback, so no result comes back through this call.
     */
    @Override
    public void _publicRoomList() {
        try {
            if (delegate != null) {
                delegate._publicRoomList();
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * The null check sits outside the try here, but the effect is the same as in the other
     * methods: no call when null, and a logged RemoteException otherwise.
     */
    @Override
    public void _privateRoomList() {
        if (delegate != null) {
            try {
                delegate._privateRoomList();
            } catch (RemoteException e) {
                L.e(TAG, e);
            }
        }
    }

    /**
     * Reached from mute with a null callback.
     */
    @Override
    public void _mute(IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._mute(callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from gMute with a null callback.
     */
    @Override
    public void _gMute(IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._gMute(callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from gUnmute with a null callback.
     */
    @Override
    public void _gUnmute(IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._gUnmute(callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }


    /**
     * Reached from setNotice; the callback is forwarded as given.
     */
    @Override
    public void _setNotice(String roomId, String noticeText, int noticeType, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._setNotice(roomId, noticeText, noticeType, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from setGAllowToBeInvitedByStranger with a null callback.
     */
    @Override
    public void _setGAllowToBeInvitedByStranger(IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._setGAllowToBeInvitedByStranger(callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from setGRefuseToBeInvitedByStranger with a null callback.
     */
    @Override
    public void _setGRefuseToBeInvitedByStranger(IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._setGRefuseToBeInvitedByStranger(callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Receives 1 from the one-argument joinRoom, or the caller's value from the two-argument
     * overload.
     */
    @Override
    public void _joinRoom(String roomId, int privateRoom, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._joinRoom(roomId, privateRoom, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * refreshRoomInfo always passes 1 for privateRoom.
     */
    @Override
    public void _refreshRoomInfo(String roomId, int privateRoom, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._refreshRoomInfo(roomId, privateRoom, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from createRoom with a null callback.
     */
    @Override
    public void _createRoom(String roomName, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._createRoom(roomName, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }


    /**
     * Reached from roomListNew with a null callback.
     */
    @Override
    public void _roomListNew(IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._roomListNew(callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from createRoomWithUsers; the ids array is passed through unchanged.
     */
    @Override
    public void _createRoomWithUsers(String roomName, String[] userIds, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._createRoomWithUsers(roomName, userIds, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from createOfflineRoomWithUsers with a null callback.
     */
    @Override
    public void _createOfflineRoomWithUsers(String roomName, String[] userIds, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._createOfflineRoomWithUsers(roomName, userIds, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from offline with a null callback.
     */
    @Override
    public void _offline(String roomId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._offline(roomId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Receives online's anInt as privateRoom.
     */
    @Override
    public void _online(String roomId, int privateRoom, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._online(roomId, privateRoom, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from dismissRoom with a null callback.
     */
    @Override
    public void _dismissRoom(String roomId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._dismissRoom(roomId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from leaveRoom with a null callback.
     */
    @Override
    public void _leaveRoom(String roomId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._leaveRoom(roomId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Receives roomList's after value in its roomId parameter.
     */
    @Override
    public void _roomList(String roomId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._roomList(roomId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from setRoomOwner with a null callback.
     */
    @Override
    public void _setRoomOwner(String roomId, String userId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._setRoomOwner(roomId, userId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from kickUser with a null callback.
     */
    @Override
    public void _kickUser(String roomId, String userId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._kickUser(roomId, userId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from cancelKickUserSideEffect with a null callback.
     */
    @Override
    public void _cancelKickUserSideEffect(String roomId, String userId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._cancelKickUserSideEffect(roomId, userId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from inviteUsers; the ids array is passed through unchanged.
     */
    @Override
    public void _inviteUsers(String roomId, String[] userIds, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._inviteUsers(roomId, userIds, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from canInviteRoomList with a null callback.
     */
    @Override
    public void _canInviteRoomList(String roomId, String userId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._canInviteRoomList(roomId, userId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from changeRoomName with a null callback.
     */
    @Override
    public void _changeRoomName(String roomId, String roomName, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._changeRoomName(roomId, roomName, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * userInfo reaches this with the int 2 and the flag false; direct callers may pass other
     * values.
     */
    @Override
    public void _userInfo(String roomId, String userId, int privateRoom, boolean b, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._userInfo(roomId, userId, privateRoom, b, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Follow and unfollow take no callback and have no convenience wrapper in this class.
     */
    @Override
    public void _userFollow(String my, String other) {
        try {
            if (delegate != null) {
                delegate._userFollow(my, other);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Takes the same two ids as _userFollow and forwards them unchanged.
     */
    @Override
    public void _userUnFollow(String my, String other) {
        try {
            if (delegate != null) {
                delegate._userUnFollow(my, other);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from addRoomManager; the role int is passed through.
     */
    @Override
    public void _addRoomManager(String roomId, String userId, int role, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._addRoomManager(roomId, userId, role, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from removeRoomManager with a null callback.
     */
    @Override
    public void _removeRoomManager(String roomId, String userId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._removeRoomManager(roomId, userId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from getBetweenUserPrivileges with the three ids in order.
     */
    @Override
    public void _getBetweenUserPrivileges(String roomId, String userId, String other, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._getBetweenUserPrivileges(roomId, userId, other, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from getLayer with a null callback.
     */
    @Override
    public void _getLayer(String roomId, String userId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._getLayer(roomId, userId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from getPrivileges with a null callback.
     */
    @Override
    public void _getPrivileges(String roomId, String userId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._getPrivileges(roomId, userId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from setLayer with a null callback.
     */
    @Override
    public void _setLayer(String roomId, String userId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._setLayer(roomId, userId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from userCanInviteUserList with a null callback.
     */
    @Override
    public void _userCanInviteUserList(String roomId, String userId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._userCanInviteUserList(roomId, userId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * roomSimpleInfo reaches this with privateRoom 1 and the flag false.
     */
    @Override
    public void _roomInfo(String roomId, int privateRoom, boolean b, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._roomInfo(roomId, privateRoom, b, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from roomDetail with a null callback.
     */
    @Override
    public void _roomDetail(String roomId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._roomDetail(roomId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * The offset, page and size values are forwarded with no bounds check; both roomUserList
     * overloads pass offset 0 and flag false.
     */
    @Override
    public void _roomUserList(String roomId, int offset, int page, int size, boolean b, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._roomUserList(roomId, offset, page, size, b, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * all and ids travel together: roomAllAround sends true with null ids, and roomAround sends
     * false with the caller's ids.
     */
    @Override
    public void _roomAround(String roomId, float latitude, float longitude, boolean all, String[] ids, float distance, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._roomAround(roomId, latitude, longitude, all, ids, distance, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from roomActiveRanking with a null callback.
     */
    @Override
    public void _roomActiveRanking(String roomId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._roomActiveRanking(roomId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Takes only a room id and no callback.
     */
    @Override
    public void _roomAnchor(String roomId) {
        try {
            if (delegate != null) {
                delegate._roomAnchor(roomId);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * This method and the three follow list and count methods below take no arguments and no
     * callback, so they only trigger the delegate.
     */
    @Override
    public void _meFollowUserList() {
        try {
            if (delegate != null) {
                delegate._meFollowUserList();
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Takes no callback, so no count comes back through this call.
     */
    @Override
    public void _meFollowUserCount() {
        try {
            if (delegate != null) {
                delegate._meFollowUserCount();
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Takes no arguments and no callback.
     */
    @Override
    public void _followMeUserList() {
        try {
            if (delegate != null) {
                delegate._followMeUserList();
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Takes no callback, so no count comes back through this call.
     */
    @Override
    public void _followMeUserCount() {
        try {
            if (delegate != null) {
                delegate._followMeUserCount();
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from roomLatestActiveUserList with a null callback.
     */
    @Override
    public void _roomLatestActiveUserList(String roomId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._roomLatestActiveUserList(roomId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from searchUser; the text is forwarded unchanged as name.
     */
    @Override
    public void _searchUser(String roomId, String name, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._searchUser(roomId, name, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from openLocationSharing with a null callback.
     */
    @Override
    public void _openLocationSharing(String roomId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._openLocationSharing(roomId ,callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from closeLocationSharing with a null callback.
     */
    @Override
    public void _closeLocationSharing(String roomId, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._closeLocationSharing(roomId, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }

    /**
     * Reached from setAliasName, whose target becomes userId here.
     */
    @Override
    public void _setAliasName(String userId, String aliasName, IReadyImActionCallback callback) {
        try {
            if (delegate != null) {
                delegate._setAliasName(userId, aliasName, callback);
            }
        } catch (RemoteException e) {
            L.e(TAG, e);
        }
    }
}
