/*
 * Implements the group client's HTTP calls on Retrofit. setOption stores the options and installs
 * a fresh shared GroupInterceptor on EcHttpSDK with the AES key, base URL and project, and
 * setLoginResponse later fills or clears that interceptor's token and user id. Each request method
 * builds a new GroupService, wraps any request body in GroupService.Context and enqueues the call
 * asynchronously with a CallbackInner. CallbackInner turns the OkResponse envelope into either the
 * unwrapped context for the caller or an ErrorResponse, and also sends listed error codes to the
 * global error callback.
 */
package com.mideto.group.core

import com.mideto.group.GroupOption
import com.mideto.group.bean.ErrorResponse
import com.mideto.group.bean.GroupDestination
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.OkResponse
import com.mideto.group.bean.http.GroupCreateRequest
import com.mideto.group.bean.http.GroupCreateResponse
import com.mideto.group.bean.http.GroupInfoResponse
import com.mideto.group.bean.http.GroupIntoRequest
import com.mideto.group.bean.http.GroupIntoResponse
import com.mideto.group.bean.http.GroupJoinRequest
import com.mideto.group.bean.http.GroupJoinResponse
import com.mideto.group.bean.http.GroupLeaveResponse
import com.mideto.group.bean.http.GroupListResponse
import com.mideto.group.bean.http.GroupSetDestinationRequest
import com.mideto.group.bean.http.GroupSetDestinationResponse
import com.mideto.group.bean.http.GroupSetNameRequest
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
import com.mideto.group.callback.Error
import com.mideto.group.callback.GlobalErrorCallback
import com.mideto.group.callback.ResponseCallback

import net.fennora.sytaren.http.ApiService
import net.fennora.sytaren.http.EcHttpSDK
import net.fennora.sytaren.http.EncodeType
import net.fennora.sytaren.http.interceptor.GroupInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitHttp : BaseHttp {

    companion object {
        private const val TAG = "RetrofitHttp"
    }

    /**
     * Set or cleared by setGlobalErrorCallback; while it is null, listed error codes reach only
     * the per-call callback.
     */
    private var mGlobalErrorCallback: GlobalErrorCallback? = null // 全局错误回调
    /**
     * setOption must set this before any request is made or any response is handled, because
     * createService, login and CallbackInner all read it, and reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var option: GroupOption

    /**
     * A new service proxy is built for every call from the current option.baseUrl; this class
     * keeps no cached instance.
     */
    private fun createService(): GroupService {
        return ApiService.create(option.baseUrl, GroupService::class.java)
    }

    /**
     * Replaces the process-wide interceptor on EcHttpSDK, and the new instance gets no token or
     * user id from this method, so setLoginResponse must run again afterwards if a user is logged
     * in.
     */
    override fun setOption(option: GroupOption) {
        this.option = option
        EcHttpSDK.groupInterceptor = GroupInterceptor()
        EcHttpSDK.groupInterceptor?.encodeType = EncodeType.AES
        EcHttpSDK.groupInterceptor?.aesKey = option.aesKey
        EcHttpSDK.groupInterceptor?.baseUrl = option.baseUrl
        EcHttpSDK.groupInterceptor?.project = option.project
    }

    override fun setGlobalErrorCallback(callback: GlobalErrorCallback?) {
        mGlobalErrorCallback = callback
    }

    /**
     * On logout the interceptor fields are cleared with empty strings rather than null; if
     * setOption has not run and the interceptor is null, the safe calls skip both assignments
     * without any error.
     */
    override fun setLoginResponse(response: LoginResponse?) {
        if (response == null) {
            EcHttpSDK.groupInterceptor?.token = ""
            EcHttpSDK.groupInterceptor?.userId = ""
        } else {
            EcHttpSDK.groupInterceptor?.token = response.token
            EcHttpSDK.groupInterceptor?.userId = response.user.userId.toString()
        }
    }

    override fun login(request: LoginRequest, callback: ResponseCallback<LoginResponse>) {
        // Writes the configured project into the caller's own request object before sending, so
        // the passed-in request is changed.
        request.appProject = option.project
        createService().login(GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun logout(callback: ResponseCallback<LogoutResponse>) {
        createService().logout().enqueue(CallbackInner(callback))
    }

    // 获取群列表
    override fun roomList(callback: ResponseCallback<GroupListResponse>) {
        createService().roomList().enqueue(CallbackInner(callback))
    }

    override fun roomPrepare(id: Long, request: GroupIntoRequest, callback: ResponseCallback<GroupIntoResponse>) {
        createService().roomPrepare(id, GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun roomWsInfoPrepare(id: Long, callback: ResponseCallback<GroupWsInfoResponse>) {
        createService().roomWsInfoPrepare(id).enqueue(CallbackInner(callback))
    }

    override fun roomCreate(request: GroupCreateRequest, callback: ResponseCallback<GroupCreateResponse>) {
        createService().roomCreate(GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun roomJoin(id: Long, request: GroupJoinRequest, callback: ResponseCallback<GroupJoinResponse>) {
        createService().roomJoin(id, GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun roomInfo(id: Long, callback: ResponseCallback<GroupInfoResponse>) {
        createService().roomInfo(id).enqueue(CallbackInner(callback))
    }

    override fun roomLeave(id: Long, callback: ResponseCallback<GroupLeaveResponse>) {
        createService().roomLeave(id).enqueue(CallbackInner(callback))
    }

    override fun roomUserList(id: Long, callback: ResponseCallback<UserListResponse>) {
        createService().roomUserList(id).enqueue(CallbackInner(callback))
    }

    override fun roomSetName(
        id: Long,
        name: String,
        callback: ResponseCallback<GroupSetNameResponse>
    ) {
        val request = GroupSetNameRequest(name)
        createService().roomSetName(id, GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun roomSetDestination(
        id: Long,
        destination: GroupDestination?,
        callback: ResponseCallback<GroupSetDestinationResponse>
    ) {
        // A null destination is sent as an empty locationInfo string rather than being left out.
        val request = GroupSetDestinationRequest(
            locationInfo = destination?.toRequestJsonString() ?: ""
        )
        createService().roomSetDestination(id, GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun roomSetPassword(
        id: Long,
        request: GroupSetPasswordRequest,
        callback: ResponseCallback<GroupSetPasswordResponse>
    ) {
        createService().roomSetPassword(id, GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun setUserSetting(
        request: SetUserSettingRequest,
        callback: ResponseCallback<UserSettingResponse>
    ) {
        createService().setUserSetting(GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    override fun getUserSetting(id: Long, callback: ResponseCallback<GroupUser>) {
        createService().getUserSetting(GroupService.Context(null)).enqueue(CallbackInner(callback))
    }

    override fun changeLocationSharing(
        request: LocationSharingRequest,
        callback: ResponseCallback<LocationSharingResponse>
    ) {
        createService().changeLocationSharing(GroupService.Context(request)).enqueue(CallbackInner(callback))
    }

    /**
     * Marked inner so it can read option and mGlobalErrorCallback from the enclosing instance; one
     * is created per call and passes exactly one outcome, success or failure, to the wrapped
     * callback.
     */
    inner class CallbackInner<T>(private val callback: ResponseCallback<T>) : Callback<OkResponse<T>> {

        override fun onResponse(call: Call<OkResponse<T>>, response: Response<OkResponse<T>>) {
            // Retrofit leaves the body null for non-2xx HTTP statuses and also when a 2xx reply
            // has no body, so both cases go to the raw-status branch below.
            val body = response.body()
            if (null != body) {
                if (body.success()) {
                    // T is erased, so this cast checks nothing at this point; a payload of another
                    // type only shows up where the caller uses the value.
                    @Suppress("UNCHECKED_CAST")
                    callback._onResponse(body.context as T)
                } else {
                    // 错误回调
                    val code = body.code
                    // A message looked up for the code through Error.getMessage takes priority,
                    // and the server's message is used only when that lookup returns null.
                    val message =
                        Error.getMessage(option.application, code) ?: body.message
                    val errorResponse = ErrorResponse(code, message)
                    callback._onFailure(errorResponse)

                    // The per-call callback is told first; codes in GLOBAL_ERROR_CODE_LIST then
                    // also go to the global callback with the same ErrorResponse, so both handlers
                    // may act on one error.
                    if (GlobalErrorCallback.GLOBAL_ERROR_CODE_LIST.contains(code)) {
                        mGlobalErrorCallback?._onGlobalError(errorResponse)
                    }
                }
            } else {
                // Falls back to the HTTP status line of the underlying OkHttp response, e.g. a 404
                // reply gives ErrorResponse(404, its reason phrase).
                val raw = response.raw()
                callback._onFailure(ErrorResponse(raw.code, raw.message))
            }
        }

        /**
         * Transport failures such as no connection or a timeout, and exceptions while converting
         * the body, are logged with their stack trace and reported with the fixed code -20003 and
         * no message; they never reach the global callback.
         */
        override fun onFailure(call: Call<OkResponse<T>>, t: Throwable) {
            LogUtil.stack(TAG, t)
            callback._onFailure(ErrorResponse(-20003, null))
        }

    }

}
