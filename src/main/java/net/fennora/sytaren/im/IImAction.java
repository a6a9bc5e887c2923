package net.fennora.sytaren.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.ITalkieMessage;

/**
 * Calls into the talkie service (ImService, its own process): rooms, channels, speaking,
 * messages, location sharing, friends. Results come back through the registered IImCallback;
 * the IReadyImActionCallback of a call is told when its request is about to be sent.
 */
public interface IImAction extends IInterface {

    /**
     * Sent as its binder; a null callback goes as a null binder.
     */
    void registerCallback(IImCallback callback) throws RemoteException;

    void unregisterCallback(IImCallback callback) throws RemoteException;

    void onTalkieEnabled(boolean enabled) throws RemoteException;

    void timerRefreshRoomList(boolean timerMsg) throws RemoteException;

    void _publicRoomList() throws RemoteException;

    void _privateRoomList() throws RemoteException;

    /**
     * Every call here is two-way: the caller waits until the service has run the method, even for
     * void results.
     */
    void silenceUser(String roomId, String userId, float duration) throws RemoteException;

    /**
     * Sends the same three arguments as silenceUser, duration included.
     */
    void cancelSilenceUser(String roomId, String userId, float duration) throws RemoteException;

    void _roomAnchor(String roomId) throws RemoteException;

    void refreshRoomDetail(String roomId) throws RemoteException;

    void _pic(ITalkieMessage message) throws RemoteException;

    void _text(ITalkieMessage message) throws RemoteException;

    void _userFollow(String roomId, String userId) throws RemoteException;

    void _userUnFollow(String roomId, String userId) throws RemoteException;

    void _meFollowUserList() throws RemoteException;

    void _meFollowUserCount() throws RemoteException;

    void _followMeUserList() throws RemoteException;

    void _followMeUserCount() throws RemoteException;

    /**
     * reqSpeak and reqOwnerSpeak both return the int the service's method returns, carried in the
     * reply.
     */
    int reqSpeak(int type, int priority) throws RemoteException;

    int reqOwnerSpeak(int type, int priority) throws RemoteException;

    void stopSpeak(int priority, boolean isGroup) throws RemoteException;

    /**
     * This is also a two-way call, made per audio chunk. The bytes may be null and arrive as null.
     */
    void speaking(byte[] bytes, float volume, long time, int amp, int clientId) throws RemoteException;

    void onLogout() throws RemoteException;

    void reqConnect(String uid, String nickname) throws RemoteException;

    void _online(String roomId, int type, IReadyImActionCallback cb) throws RemoteException;

    void _offline(String roomId, IReadyImActionCallback cb) throws RemoteException;

    void _unmute(IReadyImActionCallback cb) throws RemoteException;

    void _mute(IReadyImActionCallback cb) throws RemoteException;

    void _imageUpload(String roomId, String imgPath) throws RemoteException;

    void _userInfo(String roomId, String userId, int code, boolean addFollowState, IReadyImActionCallback cb) throws RemoteException;

    void _gMute(IReadyImActionCallback cb) throws RemoteException;

    void _gUnmute(IReadyImActionCallback cb) throws RemoteException;

    void _getLayer(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException;

    void _kickUser(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException;

    void _setAliasName(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException;

    void _getPrivileges(String roomId, String targetUserId, IReadyImActionCallback cb) throws RemoteException;

    void _setLayer(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException;

    /**
     * roomId comes last here, after both user ids, unlike most room calls.
     */
    void _getBetweenUserPrivileges(String myUserId, String targetUserId, String roomId, IReadyImActionCallback cb) throws RemoteException;

    /**
     * Across processes the caller gets an IRoom rebuilt from the reply, or null.
     */
    IRoom getCurrentRoom() throws RemoteException;

    /**
     * Across processes the caller gets an IStore rebuilt from the reply, or null.
     */
    IStore getStore() throws RemoteException;

    void _roomList(String order, IReadyImActionCallback cb) throws RemoteException;

    void _roomListNew(IReadyImActionCallback cb) throws RemoteException;

    void _createRoom(String roomName, IReadyImActionCallback cb) throws RemoteException;

    void _setNotice(String roomId, String notice, int period, IReadyImActionCallback cb) throws RemoteException;

    void _channelInfo(String channelId, IReadyImActionCallback cb) throws RemoteException;

    void _joinRoom(String roomId, int type, IReadyImActionCallback cb) throws RemoteException;

    void _joinChannel(String channelId, int type, IReadyImActionCallback cb) throws RemoteException;

    void _leaveRoom(String roomId, IReadyImActionCallback cb) throws RemoteException;

    /**
     * favorites may be null; it is written and read back as null.
     */
    void _roomAround(String roomId, float distanceLimit, float distance, boolean needNotity, String[] favorites, float countLimit, IReadyImActionCallback cb) throws RemoteException;

    void setLocation(double latitude, double longitude) throws RemoteException;

    void setHttpHeaderLocation(double latitude, double longitude) throws RemoteException;

    void location(double latitude, double longitude, String address, double speed, float accuracy) throws RemoteException;

    void _setRoomOwner(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException;

    void _roomDetail(String roomId, IReadyImActionCallback cb) throws RemoteException;

    void _dismissRoom(String roomId, IReadyImActionCallback cb) throws RemoteException;

    void _setGAllowToBeInvitedByStranger(IReadyImActionCallback cb) throws RemoteException;

    void _setGRefuseToBeInvitedByStranger(IReadyImActionCallback cb) throws RemoteException;

    /**
     * The boolean travels as an int in the reply.
     */
    boolean isNewApi() throws RemoteException;

    void _createRoomWithUsers(String topic, String[] userIds, IReadyImActionCallback cb) throws RemoteException;

    void _removeRoomManager(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException;

    void _addRoomManager(String roomId, String userId, int layer, IReadyImActionCallback cb) throws RemoteException;

    void _refreshRoomInfo(String roomId, int count, IReadyImActionCallback cb) throws RemoteException;

    void _changeRoomName(String roomId, String roomName, IReadyImActionCallback cb) throws RemoteException;

    /**
     * Across processes the list is rebuilt from the reply and may be null.
     */
    List<IRoomSnapshot> getAllRooms() throws RemoteException;

    void _roomActiveRanking(String roomId, IReadyImActionCallback cb) throws RemoteException;

    void _roomLatestActiveUserList(String roomId, IReadyImActionCallback cb) throws RemoteException;

    void _closeLocationSharing(String roomId, IReadyImActionCallback cb) throws RemoteException;

    void _openLocationSharing(String roomId, IReadyImActionCallback cb) throws RemoteException;

    void _inviteUsers(String roomId, String[] userIds, IReadyImActionCallback cb) throws RemoteException;

    void _userCanInviteUserList(String roomId, String searchKeyword, IReadyImActionCallback cb) throws RemoteException;

    /**
     * userId comes before roomId here.
     */
    void _canInviteRoomList(String userId, String roomId, IReadyImActionCallback cb) throws RemoteException;

    void _changeDestination(String roomId, String address, String poiID, String keepStr, IReadyImActionCallback cb) throws RemoteException;

    void _createOfflineRoomWithUsers(String roomName, String[] userIds, IReadyImActionCallback cb) throws RemoteException;

    void _roomInfo(String roomId, int count, boolean needRefresh, IReadyImActionCallback cb) throws RemoteException;

    void _cancelKickUserSideEffect(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException;

    void _roomUserList(String roomId, int page, int per, int sort, boolean ephemeral, IReadyImActionCallback cb) throws RemoteException;

    void _searchUser(String roomId, String keyword, IReadyImActionCallback cb) throws RemoteException;

    /**
     * Receiving side: onTransact decodes each call by its code and dispatches it to the
     * implementation; asInterface gives the local object or a Proxy for a remote binder.
     */
    abstract class Stub extends Binder implements IImAction {
        /**
         * Every Proxy call writes this as the interface token, and enforceInterface checks it on
         * receipt. A parcel with another token is refused with a SecurityException.
         */
        private static final String DESCRIPTOR = "net.fennora.sytaren.im.IImAction";
        /**
         * Proxy sends these codes and onTransact dispatches on them, so both ends must be built
         * from this same list. Shifting one entry sends every later call to a different method.
         * Codes must stay between FIRST_CALL_TRANSACTION and LAST_CALL_TRANSACTION, outside the
         * system's own codes such as INTERFACE_TRANSACTION.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onTalkieEnabled = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_timerRefreshRoomList = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION__publicRoomList = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION__privateRoomList = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_silenceUser = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_cancelSilenceUser = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION__roomAnchor = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_refreshRoomDetail = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION__pic = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION__text = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION__userFollow = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION__userUnFollow = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION__meFollowUserList = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION__meFollowUserCount = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION__followMeUserList = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION__followMeUserCount = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_reqSpeak = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_reqOwnerSpeak = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_stopSpeak = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_speaking = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_onLogout = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_reqConnect = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION__online = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION__offline = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION__unmute = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION__mute = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION__imageUpload = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION__userInfo = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION__gMute = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION__gUnmute = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION__getLayer = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION__kickUser = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION__setAliasName = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION__getPrivileges = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION__setLayer = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION__getBetweenUserPrivileges = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_getCurrentRoom = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_getStore = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION__roomList = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION__roomListNew = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION__createRoom = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION__setNotice = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION__channelInfo = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION__joinRoom = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION__joinChannel = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION__leaveRoom = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION__roomAround = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_setLocation = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_setHttpHeaderLocation = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_location = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION__setRoomOwner = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION__roomDetail = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION__dismissRoom = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION__setGAllowToBeInvitedByStranger = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION__setGRefuseToBeInvitedByStranger = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_isNewApi = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION__createRoomWithUsers = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION__removeRoomManager = IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION__addRoomManager = IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION__refreshRoomInfo = IBinder.FIRST_CALL_TRANSACTION + 61;
        static final int TRANSACTION__changeRoomName = IBinder.FIRST_CALL_TRANSACTION + 62;
        static final int TRANSACTION_getAllRooms = IBinder.FIRST_CALL_TRANSACTION + 63;
        static final int TRANSACTION__roomActiveRanking = IBinder.FIRST_CALL_TRANSACTION + 64;
        static final int TRANSACTION__roomLatestActiveUserList = IBinder.FIRST_CALL_TRANSACTION + 65;
        static final int TRANSACTION__closeLocationSharing = IBinder.FIRST_CALL_TRANSACTION + 66;
        static final int TRANSACTION__openLocationSharing = IBinder.FIRST_CALL_TRANSACTION + 67;
        static final int TRANSACTION__inviteUsers = IBinder.FIRST_CALL_TRANSACTION + 68;
        static final int TRANSACTION__userCanInviteUserList = IBinder.FIRST_CALL_TRANSACTION + 69;
        static final int TRANSACTION__canInviteRoomList = IBinder.FIRST_CALL_TRANSACTION + 70;
        static final int TRANSACTION__changeDestination = IBinder.FIRST_CALL_TRANSACTION + 71;
        static final int TRANSACTION__createOfflineRoomWithUsers = IBinder.FIRST_CALL_TRANSACTION + 72;
        static final int TRANSACTION__roomInfo = IBinder.FIRST_CALL_TRANSACTION + 73;
        static final int TRANSACTION__cancelKickUserSideEffect = IBinder.FIRST_CALL_TRANSACTION + 74;
        static final int TRANSACTION__roomUserList = IBinder.FIRST_CALL_TRANSACTION + 75;
        static final int TRANSACTION__searchUser = IBinder.FIRST_CALL_TRANSACTION + 76;

        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface finds it; asInterface
         * relies on that within one process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process this returns the object itself, and calls run directly with no
         * parceling. Across processes it returns a Proxy that parcels each call. Null in gives
         * null out.
         */
        public static IImAction asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IImAction) {
                return (IImAction) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the system's interface query with DESCRIPTOR, before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IImCallback _arg0 = IImCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    // writeNoException goes first in every reply, because Proxy reads that header
                    // with readException before any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    IImCallback _arg0 = IImCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTalkieEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints, and any non-zero value reads as true.
                    boolean _arg0 = data.readInt() != 0;
                    this.onTalkieEnabled(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_timerRefreshRoomList: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = data.readInt() != 0;
                    this.timerRefreshRoomList(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__publicRoomList: {
                    data.enforceInterface(DESCRIPTOR);
                    this._publicRoomList();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__privateRoomList: {
                    data.enforceInterface(DESCRIPTOR);
                    this._privateRoomList();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_silenceUser: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString gives null for a string written as null.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    float _arg2 = data.readFloat();
                    this.silenceUser(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelSilenceUser: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    float _arg2 = data.readFloat();
                    this.cancelSilenceUser(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__roomAnchor: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this._roomAnchor(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refreshRoomDetail: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.refreshRoomDetail(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__pic: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int flags presence. 0 means null, with no message body after it. 1
                    // means a message follows, rebuilt through ITalkieMessage.CREATOR.
                    ITalkieMessage _arg0 = data.readInt() != 0 ? ITalkieMessage.CREATOR.createFromParcel(data) : null;
                    this._pic(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__text: {
                    data.enforceInterface(DESCRIPTOR);
                    ITalkieMessage _arg0 = data.readInt() != 0 ? ITalkieMessage.CREATOR.createFromParcel(data) : null;
                    this._text(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__userFollow: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this._userFollow(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__userUnFollow: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this._userUnFollow(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__meFollowUserList: {
                    data.enforceInterface(DESCRIPTOR);
                    this._meFollowUserList();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__meFollowUserCount: {
                    data.enforceInterface(DESCRIPTOR);
                    this._meFollowUserCount();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__followMeUserList: {
                    data.enforceInterface(DESCRIPTOR);
                    this._followMeUserList();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__followMeUserCount: {
                    data.enforceInterface(DESCRIPTOR);
                    this._followMeUserCount();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reqSpeak: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _result = this.reqSpeak(_arg0, _arg1);
                    reply.writeNoException();
                    // The result goes after the exception header, which is where Proxy reads it.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_reqOwnerSpeak: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _result = this.reqOwnerSpeak(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_stopSpeak: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = data.readInt() != 0;
                    this.stopSpeak(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_speaking: {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray returns null for an array written as null.
                    byte[] _arg0 = data.createByteArray();
                    float _arg1 = data.readFloat();
                    long _arg2 = data.readLong();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    this.speaking(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLogout: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onLogout();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reqConnect: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.reqConnect(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__online: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    // The callback binder is always the last argument, matching Proxy's order.
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._online(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__offline: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IReadyImActionCallback _arg1 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._offline(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__unmute: {
                    data.enforceInterface(DESCRIPTOR);
                    IReadyImActionCallback _arg0 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._unmute(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__mute: {
                    data.enforceInterface(DESCRIPTOR);
                    IReadyImActionCallback _arg0 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._mute(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__imageUpload: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this._imageUpload(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__userInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    boolean _arg3 = data.readInt() != 0;
                    IReadyImActionCallback _arg4 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._userInfo(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__gMute: {
                    data.enforceInterface(DESCRIPTOR);
                    IReadyImActionCallback _arg0 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._gMute(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__gUnmute: {
                    data.enforceInterface(DESCRIPTOR);
                    IReadyImActionCallback _arg0 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._gUnmute(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__getLayer: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._getLayer(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__kickUser: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._kickUser(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__setAliasName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._setAliasName(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__getPrivileges: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._getPrivileges(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__setLayer: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._setLayer(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__getBetweenUserPrivileges: {
                    data.enforceInterface(DESCRIPTOR);
                    // The ids arrive in Proxy's order: myUserId, targetUserId, roomId.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    IReadyImActionCallback _arg3 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._getBetweenUserPrivileges(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    IRoom _result = this.getCurrentRoom();
                    reply.writeNoException();
                    // Uses the same presence flag as message arguments: 0 alone for null,
                    // otherwise 1 followed by the room.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getStore: {
                    data.enforceInterface(DESCRIPTOR);
                    IStore _result = this.getStore();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION__roomList: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IReadyImActionCallback _arg1 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._roomList(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__roomListNew: {
                    data.enforceInterface(DESCRIPTOR);
                    IReadyImActionCallback _arg0 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._roomListNew(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__createRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IReadyImActionCallback _arg1 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._createRoom(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__setNotice: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    IReadyImActionCallback _arg3 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._setNotice(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__channelInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IReadyImActionCallback _arg1 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._channelInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__joinRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._joinRoom(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__joinChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._joinChannel(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__leaveRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IReadyImActionCallback _arg1 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._leaveRoom(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__roomAround: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    float _arg1 = data.readFloat();
                    float _arg2 = data.readFloat();
                    boolean _arg3 = data.readInt() != 0;
                    // createStringArray returns null for an array written as null.
                    String[] _arg4 = data.createStringArray();
                    float _arg5 = data.readFloat();
                    IReadyImActionCallback _arg6 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._roomAround(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    double _arg0 = data.readDouble();
                    double _arg1 = data.readDouble();
                    this.setLocation(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setHttpHeaderLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    double _arg0 = data.readDouble();
                    double _arg1 = data.readDouble();
                    this.setHttpHeaderLocation(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_location: {
                    data.enforceInterface(DESCRIPTOR);
                    double _arg0 = data.readDouble();
                    // Arguments arrive as two doubles, a string, a double, then a float. That is
                    // latitude, longitude, address, speed, accuracy.
                    double _arg1 = data.readDouble();
                    String _arg2 = data.readString();
                    double _arg3 = data.readDouble();
                    float _arg4 = data.readFloat();
                    this.location(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__setRoomOwner: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._setRoomOwner(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__roomDetail: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IReadyImActionCallback _arg1 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._roomDetail(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__dismissRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IReadyImActionCallback _arg1 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._dismissRoom(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__setGAllowToBeInvitedByStranger: {
                    data.enforceInterface(DESCRIPTOR);
                    IReadyImActionCallback _arg0 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._setGAllowToBeInvitedByStranger(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__setGRefuseToBeInvitedByStranger: {
                    data.enforceInterface(DESCRIPTOR);
                    IReadyImActionCallback _arg0 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._setGRefuseToBeInvitedByStranger(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isNewApi: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isNewApi();
                    reply.writeNoException();
                    // Writes 1 or 0; Proxy reads any non-zero value as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION__createRoomWithUsers: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String[] _arg1 = data.createStringArray();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._createRoomWithUsers(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__removeRoomManager: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._removeRoomManager(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__addRoomManager: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    IReadyImActionCallback _arg3 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._addRoomManager(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__refreshRoomInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._refreshRoomInfo(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__changeRoomName: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._changeRoomName(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAllRooms: {
                    data.enforceInterface(DESCRIPTOR);
                    List<IRoomSnapshot> _result = this.getAllRooms();
                    reply.writeNoException();
                    // A null list is written so that createTypedArrayList on the Proxy side reads
                    // it back as null.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION__roomActiveRanking: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IReadyImActionCallback _arg1 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._roomActiveRanking(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__roomLatestActiveUserList: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IReadyImActionCallback _arg1 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._roomLatestActiveUserList(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__closeLocationSharing: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IReadyImActionCallback _arg1 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._closeLocationSharing(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__openLocationSharing: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IReadyImActionCallback _arg1 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._openLocationSharing(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__inviteUsers: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String[] _arg1 = data.createStringArray();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._inviteUsers(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__userCanInviteUserList: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._userCanInviteUserList(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__canInviteRoomList: {
                    data.enforceInterface(DESCRIPTOR);
                    // userId is read before roomId, the reverse of most room calls.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._canInviteRoomList(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__changeDestination: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    IReadyImActionCallback _arg4 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._changeDestination(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__createOfflineRoomWithUsers: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String[] _arg1 = data.createStringArray();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._createOfflineRoomWithUsers(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__roomInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean _arg2 = data.readInt() != 0;
                    IReadyImActionCallback _arg3 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._roomInfo(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__cancelKickUserSideEffect: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._cancelKickUserSideEffect(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__roomUserList: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    boolean _arg4 = data.readInt() != 0;
                    IReadyImActionCallback _arg5 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._roomUserList(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION__searchUser: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IReadyImActionCallback _arg2 = IReadyImActionCallback.Stub.asInterface(data.readStrongBinder());
                    this._searchUser(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not listed go to Binder, which handles the system's own codes and
                    // returns false for any others.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The client side for a binder in another process. Each method writes DESCRIPTOR and its
         * arguments, calls transact and waits, then reads the exception header and any result.
         */
        private static class Proxy implements IImAction {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this object.
                return remote;
            }

            @Override
            public void registerCallback(IImCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback goes as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 makes the call two-way: transact returns only after the service's
                    // onTransact has finished and replied.
                    remote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows on this side any exception the service wrote into the reply in
                    // place of writeNoException.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool on every path, exceptions included, so
                    // nothing may read them after this.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IImCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTalkieEnabled(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enabled ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_onTalkieEnabled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void timerRefreshRoomList(boolean timerMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(timerMsg ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_timerRefreshRoomList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _publicRoomList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION__publicRoomList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _privateRoomList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION__privateRoomList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void silenceUser(String roomId, String userId, float duration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(userId);
                    _data.writeFloat(duration);
                    remote.transact(Stub.TRANSACTION_silenceUser, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelSilenceUser(String roomId, String userId, float duration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(userId);
                    _data.writeFloat(duration);
                    remote.transact(Stub.TRANSACTION_cancelSilenceUser, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _roomAnchor(String roomId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    remote.transact(Stub.TRANSACTION__roomAnchor, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void refreshRoomDetail(String roomId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    remote.transact(Stub.TRANSACTION_refreshRoomDetail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _pic(ITalkieMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        // The presence flag goes first, as onTransact expects.
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION__pic, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _text(ITalkieMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION__text, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _userFollow(String roomId, String userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(userId);
                    remote.transact(Stub.TRANSACTION__userFollow, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _userUnFollow(String roomId, String userId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(userId);
                    remote.transact(Stub.TRANSACTION__userUnFollow, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _meFollowUserList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION__meFollowUserList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _meFollowUserCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION__meFollowUserCount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _followMeUserList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION__followMeUserList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _followMeUserCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION__followMeUserCount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int reqSpeak(int type, int priority) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(priority);
                    remote.transact(Stub.TRANSACTION_reqSpeak, _data, _reply, 0);
                    _reply.readException();
                    // Read inside the try because _reply is recycled in finally.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int reqOwnerSpeak(int type, int priority) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(priority);
                    remote.transact(Stub.TRANSACTION_reqOwnerSpeak, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void stopSpeak(int priority, boolean isGroup) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(priority);
                    _data.writeInt(isGroup ? 1 : 0);
                    remote.transact(Stub.TRANSACTION_stopSpeak, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void speaking(byte[] bytes, float volume, long time, int amp, int clientId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null array is written so that createByteArray reads it back as null.
                    _data.writeByteArray(bytes);
                    _data.writeFloat(volume);
                    _data.writeLong(time);
                    _data.writeInt(amp);
                    _data.writeInt(clientId);
                    remote.transact(Stub.TRANSACTION_speaking, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLogout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_onLogout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reqConnect(String uid, String nickname) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeString(nickname);
                    remote.transact(Stub.TRANSACTION_reqConnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _online(String roomId, int type, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeInt(type);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__online, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _offline(String roomId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__offline, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _unmute(IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__unmute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _mute(IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__mute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _imageUpload(String roomId, String imgPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(imgPath);
                    remote.transact(Stub.TRANSACTION__imageUpload, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _userInfo(String roomId, String userId, int code, boolean addFollowState, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(userId);
                    _data.writeInt(code);
                    _data.writeInt(addFollowState ? 1 : 0);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__userInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _gMute(IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__gMute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _gUnmute(IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__gUnmute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _getLayer(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(userId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__getLayer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _kickUser(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(userId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__kickUser, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _setAliasName(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(userId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__setAliasName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _getPrivileges(String roomId, String targetUserId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(targetUserId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__getPrivileges, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _setLayer(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(userId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__setLayer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _getBetweenUserPrivileges(String myUserId, String targetUserId, String roomId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order is myUserId, targetUserId, roomId, the order onTransact reads them
                    // in.
                    _data.writeString(myUserId);
                    _data.writeString(targetUserId);
                    _data.writeString(roomId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__getBetweenUserPrivileges, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IRoom getCurrentRoom() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRoom _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getCurrentRoom, _data, _reply, 0);
                    _reply.readException();
                    // This is a new IRoom rebuilt from the reply, or null when the flag is 0.
                    _result = _reply.readInt() != 0 ? IRoom.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IStore getStore() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IStore _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getStore, _data, _reply, 0);
                    _reply.readException();
                    // This is a new IStore rebuilt from the reply, or null when the flag is 0.
                    _result = _reply.readInt() != 0 ? IStore.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void _roomList(String order, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(order);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__roomList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _roomListNew(IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__roomListNew, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _createRoom(String roomName, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomName);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__createRoom, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _setNotice(String roomId, String notice, int period, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(notice);
                    _data.writeInt(period);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__setNotice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _channelInfo(String channelId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(channelId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__channelInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _joinRoom(String roomId, int type, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeInt(type);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__joinRoom, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _joinChannel(String channelId, int type, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(channelId);
                    _data.writeInt(type);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__joinChannel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _leaveRoom(String roomId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__leaveRoom, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _roomAround(String roomId, float distanceLimit, float distance, boolean needNotity, String[] favorites, float countLimit, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeFloat(distanceLimit);
                    _data.writeFloat(distance);
                    _data.writeInt(needNotity ? 1 : 0);
                    // writeStringArray accepts null, and it reads back as null.
                    _data.writeStringArray(favorites);
                    _data.writeFloat(countLimit);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__roomAround, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setLocation(double latitude, double longitude) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(latitude);
                    _data.writeDouble(longitude);
                    remote.transact(Stub.TRANSACTION_setLocation, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setHttpHeaderLocation(double latitude, double longitude) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(latitude);
                    _data.writeDouble(longitude);
                    remote.transact(Stub.TRANSACTION_setHttpHeaderLocation, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void location(double latitude, double longitude, String address, double speed, float accuracy) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeDouble(latitude);
                    _data.writeDouble(longitude);
                    _data.writeString(address);
                    _data.writeDouble(speed);
                    _data.writeFloat(accuracy);
                    remote.transact(Stub.TRANSACTION_location, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _setRoomOwner(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(userId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__setRoomOwner, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _roomDetail(String roomId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__roomDetail, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _dismissRoom(String roomId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__dismissRoom, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _setGAllowToBeInvitedByStranger(IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__setGAllowToBeInvitedByStranger, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _setGRefuseToBeInvitedByStranger(IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__setGRefuseToBeInvitedByStranger, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isNewApi() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isNewApi, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int reads as true.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void _createRoomWithUsers(String topic, String[] userIds, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(topic);
                    _data.writeStringArray(userIds);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__createRoomWithUsers, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _removeRoomManager(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(userId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__removeRoomManager, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _addRoomManager(String roomId, String userId, int layer, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(userId);
                    _data.writeInt(layer);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__addRoomManager, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _refreshRoomInfo(String roomId, int count, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeInt(count);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__refreshRoomInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _changeRoomName(String roomId, String roomName, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(roomName);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__changeRoomName, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<IRoomSnapshot> getAllRooms() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<IRoomSnapshot> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getAllRooms, _data, _reply, 0);
                    _reply.readException();
                    // Returns null when the service returned null.
                    _result = _reply.createTypedArrayList(IRoomSnapshot.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void _roomActiveRanking(String roomId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__roomActiveRanking, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _roomLatestActiveUserList(String roomId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__roomLatestActiveUserList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _closeLocationSharing(String roomId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__closeLocationSharing, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _openLocationSharing(String roomId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__openLocationSharing, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _inviteUsers(String roomId, String[] userIds, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeStringArray(userIds);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__inviteUsers, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _userCanInviteUserList(String roomId, String searchKeyword, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(searchKeyword);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__userCanInviteUserList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _canInviteRoomList(String userId, String roomId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // userId is written before roomId, matching the order in onTransact.
                    _data.writeString(userId);
                    _data.writeString(roomId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__canInviteRoomList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _changeDestination(String roomId, String address, String poiID, String keepStr, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(address);
                    _data.writeString(poiID);
                    _data.writeString(keepStr);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__changeDestination, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _createOfflineRoomWithUsers(String roomName, String[] userIds, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomName);
                    _data.writeStringArray(userIds);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__createOfflineRoomWithUsers, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _roomInfo(String roomId, int count, boolean needRefresh, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeInt(count);
                    _data.writeInt(needRefresh ? 1 : 0);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__roomInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _cancelKickUserSideEffect(String roomId, String userId, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(userId);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__cancelKickUserSideEffect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _roomUserList(String roomId, int page, int per, int sort, boolean ephemeral, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeInt(page);
                    _data.writeInt(per);
                    _data.writeInt(sort);
                    _data.writeInt(ephemeral ? 1 : 0);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__roomUserList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void _searchUser(String roomId, String keyword, IReadyImActionCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(roomId);
                    _data.writeString(keyword);
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(Stub.TRANSACTION__searchUser, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}
