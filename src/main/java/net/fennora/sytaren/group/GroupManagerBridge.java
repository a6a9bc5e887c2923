/*
 * Forwards group server calls, WebSocket connect and disconnect, and SDK settings to
 * GroupManager.INSTANCE through one lazily created shared bridge. Most methods pass their
 * arguments and callback straight through. groupConnect, groupDisconnect and isGroupConnected also
 * push the connected flag to the single registered GroupStateCallBack. groupConnect wraps the
 * caller's callback, so the room is remembered and the state is reported before the caller hears
 * the result. groupDisconnect also clears the local group info and resets the phone and mirror
 * loopers. The state callback lives on the instance, so it is lost once release drops that
 * instance.
 */
package net.fennora.sytaren.group;

import android.location.Location;

import com.mideto.group.GroupManager;
import com.mideto.group.GroupOption;
import com.mideto.group.bean.ErrorResponse;
import com.mideto.group.bean.GroupDestination;
import com.mideto.group.bean.GroupUser;
import com.mideto.group.bean.WsConnParams;
import com.mideto.group.bean.http.GroupCreateRequest;
import com.mideto.group.bean.http.GroupCreateResponse;
import com.mideto.group.bean.http.GroupInfoResponse;
import com.mideto.group.bean.http.GroupJoinResponse;
import com.mideto.group.bean.http.GroupSetDestinationResponse;
import com.mideto.group.bean.http.GroupSetNameResponse;
import com.mideto.group.bean.http.GroupSetPasswordRequest;
import com.mideto.group.bean.http.GroupSetPasswordResponse;
import com.mideto.group.bean.http.LoginRequest;
import com.mideto.group.bean.http.LoginResponse;
import com.mideto.group.bean.http.LogoutResponse;
import com.mideto.group.bean.http.SetUserSettingRequest;
import com.mideto.group.bean.http.UserSettingResponse;
import com.mideto.group.bean.socket.GroupConnectResponse;
import com.mideto.group.bean.socket.OnlineMembersResponse;
import com.mideto.group.bean.socket.ReportLocationResponse;
import com.mideto.group.callback.GlobalErrorCallback;
import com.mideto.group.callback.ListenCallback;
import com.mideto.group.callback.LogCallback;
import com.mideto.group.callback.ResponseCallback;

import net.sytaren.baidumap.utils.GroupInfoManager;
import net.fennora.sytaren.baidumap.GroupInfoController;
import net.fennora.sytaren.utils.L;

/**
 * 车队调用 MidetoSDK 的入口。
 * 服务器接口、WS 操作、配置修改均通过本类代理。
 */
public class GroupManagerBridge {

    /**
     * Created by getInstance and cleared by release; the stateCallBack field goes with it.
     */
    private static GroupManagerBridge sharedInstance;

    /**
     * synchronized so that two threads calling at once cannot build two bridges, each with its own
     * stateCallBack; after release, the next call builds a fresh bridge that has no state
     * callback.
     */
    public static synchronized GroupManagerBridge getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GroupManagerBridge();
        }
        return sharedInstance;
    }

    /**
     * 登录成功后服务端会话信息
     */
    public LoginResponse getLoginResponse() {
        // Returns whatever session the SDK holds, which setLoginResponse can also replace.
        return GroupManager.INSTANCE.getLoginResponse();
    }

    /**
     * 获取组内会员
     *
     * @param groupId 车队车队id
     */
    public void getOnlineMembers(long groupId, ResponseCallback<OnlineMembersResponse> callback) {
        GroupManager.INSTANCE.getOnlineMembers(groupId, callback);
    }

    /**
     * 获取用户个人设置信息
     */
    public void getUserSetting(ResponseCallback<GroupUser> callback) {
        GroupManager.INSTANCE.getUserSetting(callback);
    }

    /**
     * The single listener for connection changes; every use checks for null, so passing null to
     * setGroupStateCallBack silences it.
     */
    private GroupStateCallBack stateCallBack = null;

    /**
     * 连接车队WS
     *
     * @param groupId 车队id
     * @param params  WS请求参数
     */
    public void groupConnect(long groupId, WsConnParams params, ResponseCallback<GroupConnectResponse> groupCallback) {
        // The caller's callback is wrapped, not passed on, so the state listener is updated first;
        // groupCallback may be null, in which case only the listener hears the outcome.
        GroupManager.INSTANCE.groupConnect(groupId, params, new ResponseCallback<GroupConnectResponse>() {
            @Override
            public void onFailure(ErrorResponse responseInfo) {
                // Any connect failure reports false, whatever the state was before the attempt.
                if (stateCallBack != null) {
                    stateCallBack.onGroupConnectChanged(false);
                }
                if (groupCallback != null) {
                    groupCallback.onFailure(responseInfo);
                }
            }

            @Override
            public void onResponse(GroupConnectResponse responseInfo) {
                // The groupId and params are saved before any listener runs, so code reacting to
                // the connected state finds the room already remembered.
                GroupAppLication.rememberRoom(groupId, params);
                if (stateCallBack != null) {
                    stateCallBack.onGroupConnectChanged(true);
                }
                if (groupCallback != null) {
                    groupCallback.onResponse(responseInfo);
                }
            }
        });
    }

    /**
     * 创建车队
     *
     * @param groupCreateRequest 车队创建请求
     */
    public void groupCreate(GroupCreateRequest groupCreateRequest, ResponseCallback<GroupCreateResponse> callback) {
        GroupManager.INSTANCE.groupCreate(groupCreateRequest, callback);
    }

    /**
     * 删除车队目的地
     *
     * @param groupId 车队id
     */
    public void groupDeleteDestination(long groupId, ResponseCallback<GroupSetDestinationResponse> callback) {
        GroupManager.INSTANCE.groupDeleteDestination(groupId, callback);
    }

    /**
     * 断开车队连接
     */
    public void groupDisconnect() {
        L.d("GroupManagerBridge", "groupDisconnect()");
        GroupManager.INSTANCE.groupDisconnect();
        // The list is cleared before onGroupInfoChanged is called, so the change notice follows
        // the emptied list; swapping the two lines would signal before the data changed.
        GroupInfoController.get().clearGroupInfoList();
        GroupInfoManager.get().onGroupInfoChanged();
        // Both loopers are stopped and the see-all view is turned off, so the view state is reset
        // along with the connection.
        GroupInfoManager.get().stopOnPhoneLooper();
        GroupInfoManager.get().stopOnMirrorLooper();
        GroupInfoManager.get().setSeeAllOnPhone(false);
        // The listener hears false even if no connection was open, because the SDK state is not
        // checked here.
        if(stateCallBack != null) {
            stateCallBack.onGroupConnectChanged(false);
        }
    }

    /**
     * 编辑车队目的地
     *
     * @param groupId          车队id
     * @param groupDestination 目的地
     */
    public void groupEditDestination(long groupId, GroupDestination groupDestination, ResponseCallback<GroupSetDestinationResponse> callback) {
        GroupManager.INSTANCE.groupEditDestination(groupId, groupDestination, callback);
    }

    /**
     * 获取车队信息
     *
     * @param id 车队id
     */
    public void groupInfo(long id, ResponseCallback<GroupInfoResponse> callback) {
        GroupManager.INSTANCE.groupInfo(id, callback);
    }

    /**
     * 加入车队
     * @param id 车队id
     */
    public void groupJoin(long id, String password, ResponseCallback<GroupJoinResponse> callback) {
        GroupManager.INSTANCE.groupJoin(id, password, callback);
    }

    /**
     * 车队命名
     *
     * @param id           车队id
     * @param name         名称
     * @param groupInfoCallback callback
     */
    public void groupSetName(long id, String name, ResponseCallback<GroupSetNameResponse> groupInfoCallback) {
        GroupManager.INSTANCE.groupSetName(id, name, groupInfoCallback);
    }

    /**
     * 设置车队密码
     *
     * @param id       车队id
     * @param request  request
     * @param callback callback
     */
    public void groupSetPassword(long id, GroupSetPasswordRequest request, ResponseCallback<GroupSetPasswordResponse> callback) {
        GroupManager.INSTANCE.groupSetPassword(id, request, callback);
    }

    /**
     * 获取车队ws状态
     */
    public boolean isGroupConnected() {
        // Each query also pushes the flag to the listener, so polling this method fires
        // onGroupConnectChanged even when nothing changed.
        boolean isGroupConnected = GroupManager.INSTANCE.isGroupConnected();
        if(stateCallBack != null) {
            stateCallBack.onGroupConnectChanged(isGroupConnected);
        }
        return isGroupConnected;
    }


    /**
     * 用户登录
     *
     * @param loginRequest request
     * @param callback     callback
     */
    public void login(LoginRequest loginRequest, ResponseCallback<LoginResponse> callback) {
        GroupManager.INSTANCE.login(loginRequest, callback);
    }


    /**
     * 登出
     *
     * @param callback callback
     */
    public void logout(ResponseCallback<LogoutResponse> callback) {
        GroupManager.INSTANCE.logout(callback);
    }

    /**
     * Only drops the static reference; the SDK connection and its callbacks stay as they are, and
     * callers still holding this object keep using it.
     */
    public void release() {
        if (sharedInstance != null) {
            sharedInstance = null;
        }
    }

    /**
     * 上报位置
     *
     * @param location 定位
     */
    public void reportLocation(Location location) {
        L.d("GroupManagerBridge", "reportLocation:" + location);
        // A null callback is passed, so the SDK's result for this report never reaches the caller;
        // the two-argument overload returns it.
        GroupManager.INSTANCE.reportLocation(location, null);
    }

    /**
     * 设置全局异常回调
     *
     * @param errorCallback callback
     */
    public void setGlobalErrorCallback(GlobalErrorCallback errorCallback) {
        GroupManager.INSTANCE.setGlobalErrorCallback(errorCallback);
    }

    /**
     * 设置车队通信NT状态变更响应事件
     *
     * @param groupStateCallBack groupStateCallBack
     */
    public void setGroupStateCallBack(GroupStateCallBack groupStateCallBack) {
        // Only one listener is kept, and a later call replaces the earlier one.
        this.stateCallBack = groupStateCallBack;
    }


    /**
     * Receives true after a successful connect, and false after a failed connect or any
     * groupDisconnect call. It also receives the current flag on every isGroupConnected call.
     */
    public interface GroupStateCallBack {
        void onGroupConnectChanged(boolean groupConnect);
    }

    /**
     * 设置车队监听回调
     * @param listenCallback listenCallback
     */
    public void setListenCallback(ListenCallback listenCallback) {
        GroupManager.INSTANCE.setListenCallback(listenCallback);
    }

    /**
     * 设置SDK日志回调
     * @param logCallback logCallback
     */
    public void setLogCallback(LogCallback logCallback){
        GroupManager.INSTANCE.setLogCallback(logCallback);
    }

    /**
     * 设置SDK日志是否打开
     * @param isPrint 是否打开
     */
    public void setLogPrint(boolean isPrint){
        GroupManager.INSTANCE.setLogPrint(isPrint);
    }

    /**
     * 设置登录会话
     * @param loginResponse loginResponse
     */
    public void setLoginResponse(LoginResponse loginResponse){
        GroupManager.INSTANCE.setLoginResponse(loginResponse);
    }

    /**
     * 车队配置
     * @param groupOption groupOption 配置类
     */
    public void setOption(GroupOption groupOption, String url) {
        GroupManager.INSTANCE.setOption(groupOption);
    }

    /**
     * 更新用户个人设置
     * @param request request
     */
    public void setUserSetting(SetUserSettingRequest request,
                               ResponseCallback<UserSettingResponse> callback) {
        GroupManager.INSTANCE.setUserSetting(request, callback);
    }

    /**
     * 上报定位
     * @param location location
     */
    public void reportLocation(Location location, ResponseCallback<ReportLocationResponse> responseCallback) {
       // The same SDK call as reportLocation(Location), but the caller's callback is passed on and
       // there is no L.d call.
       GroupManager.INSTANCE.reportLocation(location, responseCallback);
    }
}
