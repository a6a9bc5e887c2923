package com.mideto.group

import android.location.Location

import com.mideto.group.bean.GroupDestination
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.WsConnParams
import com.mideto.group.bean.http.GroupCreateRequest
import com.mideto.group.bean.http.GroupCreateResponse
import com.mideto.group.bean.http.GroupInfoResponse
import com.mideto.group.bean.http.GroupJoinRequest
import com.mideto.group.bean.http.GroupJoinResponse
import com.mideto.group.bean.http.GroupSetDestinationResponse
import com.mideto.group.bean.http.GroupSetNameResponse
import com.mideto.group.bean.http.GroupSetPasswordRequest
import com.mideto.group.bean.http.GroupSetPasswordResponse
import com.mideto.group.bean.http.LoginRequest
import com.mideto.group.bean.http.LoginResponse
import com.mideto.group.bean.http.LogoutResponse
import com.mideto.group.bean.http.SetUserSettingRequest
import com.mideto.group.bean.http.UserSettingResponse
import com.mideto.group.bean.socket.GroupConnectResponse
import com.mideto.group.bean.socket.OnlineMembersResponse
import com.mideto.group.bean.socket.ReportLocationResponse
import com.mideto.group.callback.GlobalErrorCallback
import com.mideto.group.callback.ListenCallback
import com.mideto.group.callback.LogCallback
import com.mideto.group.callback.ResponseCallback
import com.mideto.group.core.GroupManagerImpl
import com.mideto.group.core.LogUtil
import com.mideto.group.geohash.util.LonlatConver

import net.fennora.sytaren.group.intercom.GenerateAudioManager
import net.fennora.sytaren.group.intercom.GroupTrTcCallbackInterface

/**
 * The group riding SDK's entry: group server calls, the group socket and the SDK settings.
 * [setOption] must run first.
 */
object GroupManager {

    /**
     * The single implementation behind every method here, so all callers share its state,
     * including the login and the socket.
     */
    private val impl = GroupManagerImpl()

    /**
     * The coordinate type ([LonlatConver]) this client reports in and wants member positions in;
     * the group map is a Baidu map, so BD-09.
     */
    @get:JvmName("coordType")
    @set:JvmName("coordType")
    var coordType: Int = LonlatConver.BD09

    /**
     * The property's getter is renamed so it does not clash with this function on the JVM. This
     * one is also static for Java callers.
     */
    @JvmStatic
    fun getCoordType(): Int = coordType

    /**
     * Must run before any server or socket call; it supplies the base URL, the AES key and the
     * project.
     */
    fun setOption(option: GroupOption) = impl.setOption(option)

    fun setGlobalErrorCallback(callback: GlobalErrorCallback?) = impl.setGlobalErrorCallback(callback)

    fun setListenCallback(callback: ListenCallback?) = impl.setListenCallback(callback)

    fun setLogCallback(callback: LogCallback?) = LogUtil.setLogCallback(callback)

    fun setLogPrint(print: Boolean) {
        LogUtil.print = print
    }

    /**
     * Gives impl a session from an earlier login. getLoginResponse and getUserSetting read back
     * what impl holds.
     */
    fun setLoginResponse(response: LoginResponse?) = impl.setLoginResponse(response)

    fun getLoginResponse(): LoginResponse? = impl.getLoginResponse()

    fun login(request: LoginRequest, callback: ResponseCallback<LoginResponse>) = impl.login(request, callback)

    fun logout(callback: ResponseCallback<LogoutResponse>) = impl.logout(callback)

    /**
     * The public names say group while impl and the server say room. The id is the same either
     * way.
     */
    fun groupCreate(request: GroupCreateRequest, callback: ResponseCallback<GroupCreateResponse>) =
        impl.roomCreate(request, callback)

    /**
     * The password is wrapped in a GroupJoinRequest. Pass null for a FREE group.
     */
    fun groupJoin(id: Long, password: String?, callback: ResponseCallback<GroupJoinResponse>) =
        impl.roomJoin(id, GroupJoinRequest(password), callback)

    fun groupInfo(id: Long, callback: ResponseCallback<GroupInfoResponse>) = impl.roomInfo(id, callback)

    fun groupSetName(id: Long, name: String, callback: ResponseCallback<GroupSetNameResponse>) =
        impl.roomSetName(id, name, callback)

    fun groupSetPassword(id: Long, request: GroupSetPasswordRequest, callback: ResponseCallback<GroupSetPasswordResponse>) =
        impl.roomSetPassword(id, request, callback)

    fun groupEditDestination(id: Long, destination: GroupDestination, callback: ResponseCallback<GroupSetDestinationResponse>) =
        impl.roomSetDestination(id, destination, callback)

    /** A null destination is sent as an empty one, which deletes it. */
    fun groupDeleteDestination(id: Long, callback: ResponseCallback<GroupSetDestinationResponse>) =
        impl.roomSetDestination(id, null, callback)

    fun setUserSetting(request: SetUserSettingRequest, callback: ResponseCallback<UserSettingResponse>) =
        impl.setUserSetting(request, callback)

    /** The settings of the logged-in user (id 0 without a login). */
    fun getUserSetting(callback: ResponseCallback<GroupUser>) =
        impl.getUserSetting(impl.getLoginResponse()?.user?.userId ?: 0L, callback)

    /**
     * Opens the group socket with the params' token, trying its servers in order.
     */
    fun groupConnect(groupId: Long, params: WsConnParams, callback: ResponseCallback<GroupConnectResponse>) =
        impl.groupConnect(groupId, params, callback)

    fun groupDisconnect() = impl.groupDisconnect()

    fun isGroupConnected(): Boolean = impl.isGroupConnected()

    /**
     * The callback may be null when the reply is not wanted.
     */
    fun reportLocation(location: Location, callback: ResponseCallback<ReportLocationResponse>?) =
        impl.reportLocation(location, callback)

    fun getOnlineMembers(id: Long, callback: ResponseCallback<OnlineMembersResponse>) =
        impl.getOnlineMembers(id, callback)

    /**
     * Intercom listeners are held by the audio manager's shared instance, not by impl.
     */
    fun addGroupTrTcCallbackInterface(callback: GroupTrTcCallbackInterface<*>) =
        GenerateAudioManager.getInstance().addGroupTrTcCallbackInterface(callback)

    fun removeGroupTrTcCallbackInterface(callback: GroupTrTcCallbackInterface<*>) =
        GenerateAudioManager.getInstance().removeGroupTrTcCallbackInterface(callback)

    /**
     * This releases impl only. Intercom listeners added above stay registered until removed.
     */
    fun release() = impl.release()
}
