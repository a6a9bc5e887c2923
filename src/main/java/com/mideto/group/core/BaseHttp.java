package com.mideto.group.core;

import com.mideto.group.GroupOption;
import com.mideto.group.bean.GroupDestination;
import com.mideto.group.bean.GroupUser;
import com.mideto.group.bean.http.GroupCreateRequest;
import com.mideto.group.bean.http.GroupCreateResponse;
import com.mideto.group.bean.http.GroupInfoResponse;
import com.mideto.group.bean.http.GroupIntoRequest;
import com.mideto.group.bean.http.GroupIntoResponse;
import com.mideto.group.bean.http.GroupJoinRequest;
import com.mideto.group.bean.http.GroupJoinResponse;
import com.mideto.group.bean.http.GroupLeaveResponse;
import com.mideto.group.bean.http.GroupListResponse;
import com.mideto.group.bean.http.GroupSetDestinationResponse;
import com.mideto.group.bean.http.GroupSetNameResponse;
import com.mideto.group.bean.http.GroupSetPasswordRequest;
import com.mideto.group.bean.http.GroupSetPasswordResponse;
import com.mideto.group.bean.http.GroupWsInfoResponse;
import com.mideto.group.bean.http.LocationSharingRequest;
import com.mideto.group.bean.http.LocationSharingResponse;
import com.mideto.group.bean.http.LoginRequest;
import com.mideto.group.bean.http.LoginResponse;
import com.mideto.group.bean.http.LogoutResponse;
import com.mideto.group.bean.http.SetUserSettingRequest;
import com.mideto.group.bean.http.UserListResponse;
import com.mideto.group.bean.http.UserSettingResponse;
import com.mideto.group.callback.GlobalErrorCallback;
import com.mideto.group.callback.ResponseCallback;

/**
 * The group server's HTTP calls; each reports through its callback exactly once.
 */
public interface BaseHttp {
    /**
     * Must be called before any request; it supplies the base URL, the AES key and the project.
     */
    void setOption(GroupOption option);

    /**
     * Receives errors whose codes are in GLOBAL_ERROR_CODE_LIST, such as an expired login.
     */
    void setGlobalErrorCallback(GlobalErrorCallback callback);

    void setLoginResponse(LoginResponse response);

    /**
     * The request's appProject is overwritten with the option's project when it is sent.
     */
    void login(LoginRequest request, ResponseCallback<LoginResponse> callback);

    void logout(ResponseCallback<LogoutResponse> callback);

    void roomList(ResponseCallback<GroupListResponse> callback);

    /**
     * Enters a group the user is already in and returns its socket token and servers.
     * roomWsInfoPrepare returns only the socket details.
     */
    void roomPrepare(long id, GroupIntoRequest request, ResponseCallback<GroupIntoResponse> callback);

    void roomWsInfoPrepare(long id, ResponseCallback<GroupWsInfoResponse> callback);

    void roomCreate(GroupCreateRequest request, ResponseCallback<GroupCreateResponse> callback);

    /**
     * The request carries the password, which only PASSWORD groups need.
     */
    void roomJoin(long id, GroupJoinRequest request, ResponseCallback<GroupJoinResponse> callback);

    void roomInfo(long id, ResponseCallback<GroupInfoResponse> callback);

    void roomLeave(long id, ResponseCallback<GroupLeaveResponse> callback);

    void roomUserList(long id, ResponseCallback<UserListResponse> callback);

    void roomSetName(long id, String name, ResponseCallback<GroupSetNameResponse> callback);

    /**
     * A null destination is sent as an empty string, which deletes the destination.
     */
    void roomSetDestination(long id, GroupDestination destination, ResponseCallback<GroupSetDestinationResponse> callback);

    void roomSetPassword(long id, GroupSetPasswordRequest request, ResponseCallback<GroupSetPasswordResponse> callback);

    /**
     * A roomId of 0 in the request is filled from the connected group.
     */
    void setUserSetting(SetUserSettingRequest request, ResponseCallback<UserSettingResponse> callback);

    /**
     * id is a user id; GroupManager passes 0 when no one is logged in.
     */
    void getUserSetting(long id, ResponseCallback<GroupUser> callback);

    /**
     * locationSharing is 1 to share one's location and 0 to stop.
     */
    void changeLocationSharing(LocationSharingRequest request, ResponseCallback<LocationSharingResponse> callback);
}
