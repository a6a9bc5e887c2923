/*
 * Fronts the group service by sending REST calls to one HTTP backend and live group traffic to a
 * WebSocket, with both sharing one MemoryCache for login state. setOption must run before the
 * calls that read option, because it configures the cache, backend and socket and restores the
 * cached login into the backend. Backend errors pass through an inner callback that can clear the
 * login before the caller's own global callback sees them. Logout and user-setting calls add steps
 * of their own, while the other methods check their arguments and forward.
 */
package com.mideto.group.core

import android.location.Location

import androidx.core.util.Preconditions

import com.mideto.group.GroupOption
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.GroupDestination
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.WsConnParams
import com.mideto.group.bean.http.GroupCreateRequest
import com.mideto.group.bean.http.GroupCreateResponse
import com.mideto.group.bean.http.GroupInfoResponse
import com.mideto.group.bean.http.GroupIntoRequest
import com.mideto.group.bean.http.GroupIntoResponse
import com.mideto.group.bean.http.GroupJoinRequest
import com.mideto.group.bean.http.GroupJoinResponse
import com.mideto.group.bean.http.GroupLeaveResponse
import com.mideto.group.bean.http.GroupListResponse
import com.mideto.group.bean.http.GroupSetDestinationResponse
import com.mideto.group.bean.http.GroupSetNameResponse
import com.mideto.group.bean.http.GroupSetPasswordRequest
import com.mideto.group.bean.http.GroupSetPasswordResponse
import com.mideto.group.bean.http.GroupWsInfoResponse
import com.mideto.group.bean.http.LocationSharingRequest
import com.mideto.group.bean.http.LocationSharingResponse
import com.mideto.group.bean.http.LoginRequest
import com.mideto.group.bean.http.LoginResponse
import com.mideto.group.bean.http.LogoutResponse
import com.mideto.group.bean.http.SetUserSettingRequest
import com.mideto.group.bean.http.UserListResponse
import com.mideto.group.bean.http.UserSettingResponse
import com.mideto.group.bean.socket.GroupConnectResponse
import com.mideto.group.bean.socket.OnlineMembersResponse
import com.mideto.group.bean.socket.ReportLocationResponse
import com.mideto.group.callback.GlobalErrorCallback
import com.mideto.group.callback.ListenCallback
import com.mideto.group.callback.ResponseCallback
import com.mideto.group.core.socket.WebSocket

import net.fennora.sytaren.group.intercom.GenerateAudioManager

/**
 * Implements BaseHttp itself yet forwards each BaseHttp call to mHttp, so callers see one object
 * while the transport is picked at construction.
 */
internal class GroupManagerImpl : BaseHttp {

    /**
     * Reading this lateinit before setOption throws UninitializedPropertyAccessException, so every
     * checkNotNull(option) guard fails early when setOption has not been called.
     */
    private lateinit var option: GroupOption
    private val mHttp: BaseHttp
    private val mWebSocket: WebSocket
    private var mGlobalErrorCallback: GlobalErrorCallback? = null
    /**
     * Passed to the WebSocket in init, so login changes made here are seen by the socket layer as
     * well.
     */
    private val mMemoryCache = MemoryCache()

    /**
     * This object is the only callback registered on mHttp. The caller's callback is kept
     * separately, so it can be replaced or set to null without registering again.
     */
    private val mInnerGlobalErrorCallback = object : GlobalErrorCallback() {
        override fun onGlobalError(error: ErrorResponse) {
            // For code 1015 the login is dropped from both the cache and the backend, so later
            // requests do not reuse it. The caller is then told of every error, 1015 included.
            if (error.code == 1015) {
                mMemoryCache.setLoginResponse(null)
                mHttp.setLoginResponse(null)
            }
            mGlobalErrorCallback?._onGlobalError(error)
        }
    }

    init {
        // Uses Retrofit when its class can be loaded. Class.forName throws ClassNotFoundException
        // when Retrofit is absent, and the catch falls back to the UrlConnection backend.
        mHttp = try {
            Class.forName("retrofit2.Retrofit")
            RetrofitHttp()
        } catch (e: Exception) {
            UrlConnectHttp()
        }
        mWebSocket = WebSocket(mMemoryCache)
    }

    fun release() {
        mWebSocket.release()
    }

    override fun setOption(option: GroupOption) {
        Preconditions.checkNotNull(option)

        this.option = option

        // The cache gets the application before its stored login is read below and handed to
        // mHttp.
        mMemoryCache.setApplication(option.application)
        mHttp.setOption(option)
        mWebSocket.setOption(option)
        mHttp.setGlobalErrorCallback(mInnerGlobalErrorCallback)
        mHttp.setLoginResponse(mMemoryCache.getLoginResponse())

        GenerateAudioManager.getInstance().setProject(option.project)
    }

    override fun setGlobalErrorCallback(callback: GlobalErrorCallback?) {
        mGlobalErrorCallback = callback
    }

    /**
     * Keeps both copies of the login in step; writing only one would leave the backend and the
     * cache disagreeing.
     */
    override fun setLoginResponse(response: LoginResponse?) {
        mMemoryCache.setLoginResponse(response)
        mHttp.setLoginResponse(response)
    }

    internal fun getLoginResponse(): LoginResponse? {
        return mMemoryCache.getLoginResponse()
    }

    override fun login(request: LoginRequest, callback: ResponseCallback<LoginResponse>) {
        Preconditions.checkNotNull(option)
        Preconditions.checkNotNull(request)

        mHttp.login(request, callback)
    }

    override fun logout(callback: ResponseCallback<LogoutResponse>) {
        Preconditions.checkNotNull(option)

        // Wraps the caller's callback so the login is cleared only on success, before the caller
        // is told. On failure the login stays.
        mHttp.logout(object : ResponseCallback<LogoutResponse>() {
            override fun onResponse(response: LogoutResponse) {
                setLoginResponse(null)
                callback._onResponse(response)
            }

            override fun onFailure(error: ErrorResponse) {
                callback._onFailure(error)
            }
        })
    }

    override fun roomList(callback: ResponseCallback<GroupListResponse>) {
        Preconditions.checkNotNull(option)

        mHttp.roomList(callback)
    }

    override fun roomPrepare(id: Long, request: GroupIntoRequest, callback: ResponseCallback<GroupIntoResponse>) {
        Preconditions.checkNotNull(option)
        Preconditions.checkNotNull(request)

        mHttp.roomPrepare(id, request, callback)
    }

    override fun roomWsInfoPrepare(id: Long, callback: ResponseCallback<GroupWsInfoResponse>) {
        Preconditions.checkNotNull(option)

        mHttp.roomWsInfoPrepare(id, callback)
    }

    override fun roomCreate(request: GroupCreateRequest, callback: ResponseCallback<GroupCreateResponse>) {
        Preconditions.checkNotNull(option)
        Preconditions.checkNotNull(request)

        mHttp.roomCreate(request, callback)
    }

    override fun roomJoin(id: Long, request: GroupJoinRequest, callback: ResponseCallback<GroupJoinResponse>) {
        Preconditions.checkNotNull(option)
        Preconditions.checkNotNull(request)

        mHttp.roomJoin(id, request, callback)
    }

    override fun roomInfo(id: Long, callback: ResponseCallback<GroupInfoResponse>) {
        Preconditions.checkNotNull(option)

        mHttp.roomInfo(id, callback)
    }

    override fun roomLeave(id: Long, callback: ResponseCallback<GroupLeaveResponse>) {
        mHttp.roomLeave(id, callback)
    }

    override fun roomUserList(id: Long, callback: ResponseCallback<UserListResponse>) {
        Preconditions.checkNotNull(option)

        mHttp.roomUserList(id, callback)
    }

    override fun roomSetName(id: Long, name: String, callback: ResponseCallback<GroupSetNameResponse>) {
        mHttp.roomSetName(id, name, callback)
    }

    override fun roomSetDestination(
        id: Long,
        destination: GroupDestination?,
        callback: ResponseCallback<GroupSetDestinationResponse>,
    ) {
        mHttp.roomSetDestination(id, destination, callback)
    }

    override fun roomSetPassword(
        id: Long,
        request: GroupSetPasswordRequest,
        callback: ResponseCallback<GroupSetPasswordResponse>,
    ) {
        Preconditions.checkNotNull(request)

        mHttp.roomSetPassword(id, request, callback)
    }

    override fun setUserSetting(request: SetUserSettingRequest, callback: ResponseCallback<UserSettingResponse>) {
        Preconditions.checkNotNull(option)
        Preconditions.checkNotNull(request)

        // A roomId of 0 is taken as unset and is filled from the connected socket. For example,
        // roomId 0 while the socket reports room 42 sends 42. This changes the caller's request
        // object in place, and with no connection 0 is sent.
        if (request.roomId == 0L && mWebSocket.isConnected) {
            request.roomId = mWebSocket.roomId()
        }

        mHttp.setUserSetting(request, callback)
    }

    override fun getUserSetting(id: Long, callback: ResponseCallback<GroupUser>) {
        Preconditions.checkNotNull(option)

        mHttp.getUserSetting(id, callback)
    }

    override fun changeLocationSharing(request: LocationSharingRequest, callback: ResponseCallback<LocationSharingResponse>) {
        Preconditions.checkNotNull(option)
        Preconditions.checkNotNull(request)

        mHttp.changeLocationSharing(request, callback)
    }

    /**
     * Socket calls go straight to mWebSocket without the option guard; the socket received its
     * option in setOption.
     */
    fun groupConnect(groupId: Long, wsConnParams: WsConnParams, callback: ResponseCallback<GroupConnectResponse>) {
        Preconditions.checkNotNull(wsConnParams)
        Preconditions.checkNotNull(callback)

        mWebSocket.groupConnect(groupId, wsConnParams, callback)
    }

    fun groupDisconnect() {
        mWebSocket.groupDisconnect()
    }

    fun setListenCallback(callback: ListenCallback?) {
        mWebSocket.setListenCallback(callback)
    }

    /**
     * Reads the socket's own flag; this class keeps no connection state of its own.
     */
    fun isGroupConnected(): Boolean {
        return mWebSocket.isConnected
    }

    fun reportLocation(location: Location, callback: ResponseCallback<ReportLocationResponse>?) {
        mWebSocket.reportLocation(location, callback)
    }

    fun getOnlineMembers(id: Long, callback: ResponseCallback<OnlineMembersResponse>) {
        mWebSocket.getOnlineMembers(id, callback)
    }
}
