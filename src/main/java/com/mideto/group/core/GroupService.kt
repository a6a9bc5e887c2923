package com.mideto.group.core

import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.OkResponse
import com.mideto.group.bean.http.GroupCreateResponse
import com.mideto.group.bean.http.GroupInfoResponse
import com.mideto.group.bean.http.GroupIntoResponse
import com.mideto.group.bean.http.GroupJoinResponse
import com.mideto.group.bean.http.GroupLeaveResponse
import com.mideto.group.bean.http.GroupListResponse
import com.mideto.group.bean.http.GroupSetDestinationResponse
import com.mideto.group.bean.http.GroupSetNameResponse
import com.mideto.group.bean.http.GroupSetPasswordResponse
import com.mideto.group.bean.http.GroupWsInfoResponse
import com.mideto.group.bean.http.LocationSharingResponse
import com.mideto.group.bean.http.LoginResponse
import com.mideto.group.bean.http.LogoutResponse
import com.mideto.group.bean.http.UserListResponse
import com.mideto.group.bean.http.UserSettingResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The group server's HTTP API. Every body is wrapped in [Context]; the interceptor encrypts it.
 */
interface GroupService {

    /** The request envelope: the payload travels as "context". */
    class Context<T>(val context: T?)

    /**
     * Every reply is an OkResponse; check success() before reading context.
     */
    @POST("user/login")
    fun login(@Body body: Context<*>): Call<OkResponse<LoginResponse>>

    @POST("user/logout")
    fun logout(): Call<OkResponse<LogoutResponse>>

    /**
     * Even reads such as list, info and users are POST, like every call here.
     */
    @POST("room/list")
    fun roomList(): Call<OkResponse<GroupListResponse>>

    /**
     * {id} is the group id. The body wraps a GroupIntoRequest.
     */
    @POST("room/{id}/prepare")
    fun roomPrepare(@Path("id") id: Long, @Body body: Context<*>): Call<OkResponse<GroupIntoResponse>>

    @POST("room/{id}/wsinfo")
    fun roomWsInfoPrepare(@Path("id") id: Long): Call<OkResponse<GroupWsInfoResponse>>

    @POST("room/create")
    fun roomCreate(@Body body: Context<*>): Call<OkResponse<GroupCreateResponse>>

    @POST("room/{id}/join")
    fun roomJoin(@Path("id") id: Long, @Body body: Context<*>): Call<OkResponse<GroupJoinResponse>>

    @POST("room/{id}/info")
    fun roomInfo(@Path("id") id: Long): Call<OkResponse<GroupInfoResponse>>

    @POST("room/{id}/leave")
    fun roomLeave(@Path("id") id: Long): Call<OkResponse<GroupLeaveResponse>>

    @POST("room/{id}/users")
    fun roomUserList(@Path("id") id: Long): Call<OkResponse<UserListResponse>>

    @POST("room/{id}/name")
    fun roomSetName(@Path("id") id: Long, @Body body: Context<*>): Call<OkResponse<GroupSetNameResponse>>

    /**
     * The body holds the destination as JSON text; an empty string deletes it.
     */
    @POST("room/{id}/destination")
    fun roomSetDestination(@Path("id") id: Long, @Body body: Context<*>): Call<OkResponse<GroupSetDestinationResponse>>

    @POST("room/{id}/password")
    fun roomSetPassword(@Path("id") id: Long, @Body body: Context<*>): Call<OkResponse<GroupSetPasswordResponse>>

    @POST("user/setting/set")
    fun setUserSetting(@Body body: Context<*>): Call<OkResponse<UserSettingResponse>>

    /**
     * Here the reply's context is the GroupUser itself, not a wrapper class.
     */
    @POST("user/setting/get")
    fun getUserSetting(@Body body: Context<*>): Call<OkResponse<GroupUser>>

    @POST("user/location-sharing")
    fun changeLocationSharing(@Body body: Context<*>): Call<OkResponse<LocationSharingResponse>>
}
