/*
 * Keeps one Socket.IO connection for a single group room and routes its results to the caller's
 * callbacks. groupConnect stores the token and a queue of server addresses, then wsConnect opens a
 * socket to the first address. On connect, a join request carrying the token is emitted. Its
 * response answers the pending connect callback and attaches the broadcast and notification
 * listeners. A connect error moves on to the next queued address until none remain. setOption must
 * run before any connect, because wsConnect reads the application and the listeners use the
 * factories it creates.
 */
package com.mideto.group.core.socket

import android.app.Application
import android.location.Location

import com.mideto.group.GroupOption
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.WsConnParams
import com.mideto.group.bean.socket.GroupConnectResponse
import com.mideto.group.bean.socket.OnlineMembersResponse
import com.mideto.group.bean.socket.ReportLocationResponse
import com.mideto.group.bean.socket.bcst.GroupDestinationChangedBcst
import com.mideto.group.bean.socket.bcst.GroupNameChangedBcst
import com.mideto.group.bean.socket.bcst.GroupPasswordChangedBcst
import com.mideto.group.bean.socket.bcst.MemberReportLocationBcst
import com.mideto.group.bean.socket.bcst.MemberSettingChangedBcst
import com.mideto.group.bean.socket.bcst.MemberStatusBcst
import com.mideto.group.bean.socket.ntf.DisconnectNtf
import com.mideto.group.callback.Error
import com.mideto.group.callback.ListenCallback
import com.mideto.group.callback.ResponseCallback
import com.mideto.group.core.LogUtil
import com.mideto.group.core.MemoryCache
import com.mideto.group.core.NetworkUtil

import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.util.LinkedList

class WebSocket(private val memoryCache: MemoryCache) {
    /**
     * Zero means no group. groupConnect sets it, groupDisconnect resets it to zero, and it is only
     * read back through roomId().
     */
    private var roomId: Long = 0
    /**
     * Addresses not yet tried for the current groupConnect. getConnectAddress removes them from
     * the front, so each address is tried at most once per groupConnect.
     */
    private val wsServers = LinkedList<String>()
    /**
     * Overwritten at every wsConnect and by the network listener. Only wsConnect's NULL check
     * reads it.
     */
    private var networkType: NetworkType? = null
    private lateinit var application: Application
    private var mListenCallback: ListenCallback? = null
    private var networkReceiver: NetworkReceiver? = null
    /**
     * Non-null only from groupConnect until its first success or failure. callbackError uses it to
     * decide where errors go.
     */
    private var mGroupConnectResponseCallback: ResponseCallback<GroupConnectResponse>? = null
    /**
     * Only records the new network type. It does not reconnect or report anything.
     */
    private val networkChangedListener = object : NetworkReceiver.INetworkChangedListener {
        override fun onNetworkChanged(type: NetworkType) {
            networkType = type
        }
    }
    private var socket: Socket? = null
    /**
     * Read by the connect listener to build the join request. Null or empty at that point aborts
     * the connection.
     */
    private var token: String? = null

    /**
     * Each factory is built only once. A later call replaces the application but keeps the
     * RequestFactory built with the first one.
     */
    fun setOption(option: GroupOption) {
        this.application = option.application

        if (!::mRequestFactory.isInitialized)
            mRequestFactory = RequestFactory(application, this)

        if (!::mBroadcastFactory.isInitialized)
            mBroadcastFactory = BroadcastFactory(mBroadcastCallback)

        if (!::mNotificationFactory.isInitialized)
            mNotificationFactory = NotificationFactory(mNotificationCallback)
    }

    /**
     * Unregistering the network receiver happens only here. groupDisconnect leaves it registered.
     */
    fun release() {
        unRegisterNetworkReceiver()
        disconnect("release")
        mListenCallback = null
        mGroupConnectResponseCallback = null
    }

    /**
     * Synchronized because both groupConnect and the connect-error listener take addresses from
     * the queue. Example: with servers [a, b], calls return a, then b, then null.
     */
    @Synchronized
    private fun getConnectAddress(from: String): String? {
        LogUtil.d(TAG, "getConnectAddress() from:$from wsServers:$wsServers")
        return if (wsServers.isEmpty()) {
            null
        } else wsServers.removeFirst()
    }

    /**
     * Both checks fail with code -1 before any field changes, so a rejected call leaves an earlier
     * connection's state untouched.
     */
    fun groupConnect(roomId: Long, wsConnParams: WsConnParams, callback: ResponseCallback<GroupConnectResponse>) {
        if (wsConnParams.token.isEmpty()) {
            callback.onFailure(ErrorResponse(-1, "token empty"))
            return
        }
        if (wsConnParams.wsServers.isEmpty()) {
            callback.onFailure(ErrorResponse(-1, "not Available socket address"))
            return
        }

        this.roomId = roomId
        token = wsConnParams.token
        // Replaces any list left over from an earlier connect rather than appending to it.
        wsServers.clear()
        wsServers.addAll(wsConnParams.wsServers)
        mGroupConnectResponseCallback = callback
        wsConnect(getConnectAddress("groupConnect"))
    }

    /**
     * The pending callback is cleared before disconnecting, so the caller gets neither a failure
     * nor a disconnect report from this teardown.
     */
    fun groupDisconnect() {
        roomId = 0
        wsServers.clear()
        token = null
        mGroupConnectResponseCallback = null
        disconnect("groupDisconnect")
    }

    fun setListenCallback(callback: ListenCallback?) {
        mListenCallback = callback
    }

    /**
     * Closing the previous socket first keeps at most one socket open. Its listeners are removed,
     * so its close reports nothing.
     */
    private fun wsConnect(address: String?) {
        disconnect("wsConnect")
        networkType = NetworkUtil.getNetworkType(application)
        if (networkType == NetworkType.NULL) {
            callbackError(-1, "not Available network")
            return
        }
        if (address == null || address.isEmpty()) {
            callbackError(-1, "no Has connect address")
            return
        }
        registerNetworkReceiver()
        try {
            val options = IO.Options()
            // Connection timeout in milliseconds, passed to the Socket.IO client options.
            options.timeout = 4000
            val s = IO.socket(NetworkUtil.appendWebSocketAddress(address), options)
            s.on(Socket.EVENT_CONNECT, EVENT_CONNECT)
            s.on(Socket.EVENT_DISCONNECT, EVENT_DISCONNECT)
            s.on(Socket.EVENT_CONNECT_ERROR, EVENT_CONNECT_ERROR)
            s.connect()
            LogUtil.d(TAG, "connect WebSocket address:$address")
            socket = s
        } catch (e: Exception) {
            LogUtil.stack(TAG, e)
            callbackError(-1, e.message)
        }
    }

    /**
     * off() runs before disconnect(), so the closing socket's own disconnect listener cannot call
     * callbackError.
     */
    private fun disconnect(reason: String) {
        if (null != socket) {
            LogUtil.d(TAG, "disconnect() socket:$socket, reason:$reason")
            socket!!.off()
            socket!!.disconnect()
            socket = null
        }
    }

    val isConnected: Boolean
        get() = if (null == socket) false else socket!!.connected()

    fun roomId(): Long {
        return roomId
    }

    /**
     * A pending connect callback receives the failure once and is then dropped. Otherwise the
     * listen callback is told the group disconnected, and if neither is set the error is
     * discarded.
     */
    private fun callbackError(code: Int, message: String?) {
        if (null == mGroupConnectResponseCallback) {
            if (mListenCallback == null) return
            mListenCallback!!._onGroupDisconnect(message)
        } else {
            mGroupConnectResponseCallback!!._onFailure(ErrorResponse(code, message))
            mGroupConnectResponseCallback = null
        }
    }

    /**
     * Registers only once. Repeated wsConnect calls during address fallback reuse the same
     * receiver.
     */
    private fun registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = NetworkReceiver(application, networkChangedListener)
            networkReceiver!!.register()
        }
    }

    private fun unRegisterNetworkReceiver() {
        if (null != networkReceiver) {
            networkReceiver!!.unRegister()
            networkReceiver = null
        }
    }

    /**
     * The location and callback are stored on a request object inside the factory before emitting.
     * With no connection, a null callback means the failure goes unreported.
     */
    fun reportLocation(location: Location, callback: ResponseCallback<ReportLocationResponse>?) {
        if (isConnected) {
            mRequestFactory.setMReportLocationCallback(callback)
            mRequestFactory.reportLocation.location = location
            mRequestFactory.reportLocation.emit(socket)
        } else {
            if (null == callback) return
            callback._onFailure(ErrorResponse(-1, "request failure because Socket Disconnect"))
        }
    }

    /**
     * Like reportLocation, but a callback is required, so a disconnected state is always reported.
     */
    fun getOnlineMembers(id: Long, callback: ResponseCallback<OnlineMembersResponse>) {
        if (isConnected) {
            mRequestFactory.setMOnlineMembersCallback(callback)
            mRequestFactory.onlineMembers.roomId = id
            mRequestFactory.onlineMembers.emit(socket)
        } else callback._onFailure(ErrorResponse(-1, "request failure because Socket Disconnect"))
    }

    private lateinit var mRequestFactory: RequestFactory

    private lateinit var mBroadcastFactory: BroadcastFactory

    private lateinit var mNotificationFactory: NotificationFactory

    /**
     * Removes itself first, so the join request is emitted only once for this socket.
     */
    private val EVENT_CONNECT: Emitter.Listener = object : Emitter.Listener {
        override fun call(vararg args: Any) {
            LogUtil.d(TAG, "Socket Connect Success ------>>>>>>>>>>>>>>>>>>>>>>>>")
            if (null == socket) return
            socket!!.off(Socket.EVENT_CONNECT, this)
            // A token cleared by groupDisconnect between connect and this event ends up here and
            // closes the socket.
            if (null == token || token!!.isEmpty()) {
                disconnect("token($token) null or empty")
                callbackError(-1, "token($token) null or empty")
            } else {
                mRequestFactory.join.token = token!!
                mRequestFactory.join.emit(socket)
            }
        }
    }

    /**
     * An established connection that drops does not try the next address; it is reported once with
     * code -20002.
     */
    private val EVENT_DISCONNECT: Emitter.Listener = object : Emitter.Listener {
        override fun call(vararg args: Any) {
            if (null != socket) {
                socket!!.off()
                socket!!.disconnect()
            }
            socket = null
            var error: String?
            if (args.size == 0) {
                LogUtil.d(TAG, "Socket Disconnect ------>>>>>>>>>>>>>>>>>>>>>>>> args: $args")
                // A message for -20002 from Error.getMessage takes priority. If there is none, the
                // fallback is "On Disconnect" or the event's first argument.
                error = Error.getMessage(application, -20002)
                if (null == error) error = "On Disconnect"
            } else {
                LogUtil.d(TAG, "Socket Disconnect ------>>>>>>>>>>>>>>>>>>>>>>>> obj: " + args[0])
                error = Error.getMessage(application, -20002)
                if (null == error) error = args[0].toString()
            }
            callbackError(-20002, error)
        }
    }

    private val EVENT_CONNECT_ERROR: Emitter.Listener = object : Emitter.Listener {
        override fun call(vararg args: Any) {
            if (null != socket) {
                socket!!.off()
                socket!!.disconnect()
            }
            socket = null
            // try the next server address before reporting the error
            val address = getConnectAddress("connect error")
            // Example: with servers [a, b], a failure on a reconnects to b. A failure on b finds
            // the queue empty and reports code -1 with the exception message or the argument text.
            if (address.isNullOrEmpty()) {
                if (args.isEmpty()) {
                    LogUtil.e(TAG, "Socket Connect Error ------>>>>>>>>>>>>>>>>>>>>>>>> args:$args")
                    callbackError(-1, "error empty")
                } else {
                    val obj = args[0]
                    if (obj is Exception) {
                        LogUtil.e(TAG, "Socket Connect Error ------>>>>>>>>>>>>>>>>>>>>>>>> exception obj:$obj")
                        callbackError(-1, obj.message)
                    } else {
                        LogUtil.e(TAG, "Socket Connect Error ------>>>>>>>>>>>>>>>>>>>>>>>> obj:$obj")
                        callbackError(-1, obj.toString())
                    }
                }
            } else {
                wsConnect(address)
            }
        }
    }

    /**
     * On success the pending callback is answered first, then broadcast and notification listeners
     * go onto the current socket. A failure closes the socket before the caller is told.
     */
    internal val mJoinRespCallback: RespCallback<GroupConnectResponse> = object : RespCallback<GroupConnectResponse> {
        override fun onResponse(response: GroupConnectResponse) {
            if (null != mGroupConnectResponseCallback) mGroupConnectResponseCallback!!._onResponse(response)
            mGroupConnectResponseCallback = null
            mBroadcastFactory.on(socket)
            mNotificationFactory.on(socket)
        }

        override fun onFailure(error: ErrorResponse) {
            disconnect("join onFailure()")
            if (null != mGroupConnectResponseCallback) mGroupConnectResponseCallback!!._onFailure(error)
            mGroupConnectResponseCallback = null
        }
    }

    /**
     * Forwards each broadcast type to the matching listen-callback method. Broadcasts arriving
     * while no listen callback is set are dropped.
     */
    private val mBroadcastCallback: BroadcastCallback = object : BroadcastCallback {
        override fun onMemberJoined(bcst: MemberStatusBcst) {
            if (mListenCallback == null) return
            mListenCallback!!._onMemberJoinedBcst(bcst)
        }

        override fun onMemberLeft(bcst: MemberStatusBcst) {
            if (mListenCallback == null) return
            mListenCallback!!._onMemberLeftBcst(bcst)
        }

        override fun onMemberReportLocation(bcst: MemberReportLocationBcst) {
            if (mListenCallback == null) return
            mListenCallback!!._onMemberReportLocationBcst(bcst)
        }

        override fun onMemberSettingChanged(bcst: MemberSettingChangedBcst) {
            if (mListenCallback == null) return
            mListenCallback!!._onMemberSettingChangedBcst(bcst)
        }

        override fun onGroupNameChanged(bcst: GroupNameChangedBcst) {
            if (mListenCallback == null) return
            mListenCallback!!._onGroupNameChangedBcst(bcst)
        }

        override fun onGroupDestinationChanged(bcst: GroupDestinationChangedBcst) {
            if (mListenCallback == null) return
            mListenCallback!!._onGroupDestinationChangedBcst(bcst)
        }

        override fun onGroupPasswordChanged(bcst: GroupPasswordChangedBcst) {
            if (mListenCallback == null) return
            mListenCallback!!._onGroupPasswordChangedBcst(bcst)
        }
    }

    /**
     * Disconnect notifications go only to the listen callback. The socket itself is left as it is
     * here.
     */
    private val mNotificationCallback: NotificationCallback = object : NotificationCallback {
        override fun onDisconnect(ntf: DisconnectNtf) {
            if (mListenCallback == null) return
            mListenCallback!!._onDisconnectNtf(ntf)
        }
    }

    companion object {
        private const val TAG = "WebSocket"
    }
}
