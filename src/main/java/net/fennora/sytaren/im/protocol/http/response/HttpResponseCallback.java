package net.fennora.sytaren.im.protocol.http.response;

import java.util.List;

import net.fennora.sytaren.im.bean.IChannel;
import net.fennora.sytaren.im.bean.IUserFollow;
import net.fennora.sytaren.im.bean.IFailureGroup;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.RoomListInfo;
import net.fennora.sytaren.im.bean.UserListInfo;
import net.fennora.sytaren.im.bean.UserSearchInfo;
import net.fennora.sytaren.im.bean.WsConnParams;

/**
 * Answers of the talkie server's HTTP API (rooms, members, user settings), each with its result.
 */
public interface HttpResponseCallback {

    /**
     * Creating and joining hand back the connection parameters along with the room.
     */
    void onHttpRoomCreateResp(IResult result, WsConnParams params, IRoom room);

    void onHttpRoomJoinResp(IResult result, WsConnParams params, IRoom room, int isNewApi);

    void onHttpPicResp(IResult result, ITalkieMessage message);

    void onHttpUserSettingGMuteResp(IResult result, boolean mute);

    void onHttpUserSettingGAllowToBeInvitedByStrangerResp(IResult result, boolean refuse);

    void onHttpUserSearchResp(IResult result, UserSearchInfo info);

    void onHttpUserInfoResp(IResult result, String roomId, int isNoRoomId, IUser user, boolean detail);

    void onHttpUserCanInviteUserListResp(IResult result, IRoom room);

    /**
     * Answer to RoomListNew, with the rider's rooms in full.
     */
    void onHttpRoomListNewResp(IResult result, List<IRoom> rooms);

    void onHttpRoomActiveRankingResp(IResult result, String roomId, UserListInfo info);

    void onHttpRoomCanInviteRoomListResp(IResult result, String roomId, List<IRoomSnapshot> list);

    /**
     * users are the ids asked for, and successIds and failureGroup split them by outcome. One
     * failure is enough for SelectGroupPresenter to treat the invite as failed.
     */
    void onHttpRoomInviteUsersResp(IResult result, String roomId, String[] users, List<String> successIds, IFailureGroup failureGroup);

    void onHttpRoomSetNoticeResp(IResult result, String roomId, int versionCode, String content);

    void onHttpRoomLatestActiveUserListResp(IResult result, String roomId, int isNoRoomId, List<IUser> users);

    void onHttpRoomUserListResp(IResult result, String roomId, boolean detail, UserListInfo info);

    void onHttpUserRoomSettingLocationSharingResp(IResult result, String roomId, boolean openLocation);

    /**
     * Carries only the result, because the room created by CreateOfflineWithUsers is not entered.
     */
    void onHttpRoomCreateOfflineWithUsersResp(IResult result);

    void onHttpRoomAroundResp(IResult result, IRoomAroundInfo info);

    void onHttpUserRoomSettingAliasNameResp(IResult result, String roomId, String aliasName);

    void onHttpRoomManagementKickUserResp(IResult result, String roomId, String userId);

    void onHttpRoomManagementSetManagerResp(IResult result);

    void onHttpRoomInfoResp(IResult result, int isCreate, boolean detail, IRoom room);

    void onHttpRefreshRoomInfoResp(IResult result, int period, IRoom room);

    /**
     * Answer to RoomList, with the public and private lists and settings in RoomListInfo.
     */
    void onHttpRoomListResp(IResult result, RoomListInfo info);

    void onHttpRoomSetNameResp(IResult result, String roomId, String roomName);

    void onHttpRoomSetDestinationResp(IResult result, String userId, String longitude, String latitude, String destinationAddress);

    void onHttpRoomLeaveResp(IResult result, String userId);

    void onHttpRoomCreateWithUsersResp(IResult result, WsConnParams params, IRoom room);

    /**
     * Answer to PublicRoomList: the public channels plus the rider's room lists.
     */
    void onHttpPublicRoomListResp(IResult result, List<IChannel> publicChannels, RoomListInfo info);

    /**
     * Answer to PrivateRoomList.
     */
    void onHttpPrivateRoomListResp(IResult result, RoomListInfo info);

    void onHttpChannelInfoResp(IResult result, IChannel channel);

    void onHttpChannelJoinResp(IResult result, WsConnParams params, IChannel channel, int joinType);

    void onHttpImageUploadResp(IResult result, String filePath);

    void onHttpUserFollowResp(IResult result, String toId);

    void onHttpUserUnFollowResp(IResult result, String toId);

    /** Whom the rider follows. */
    void onMeFollowResp(IResult result, List<IUserFollow> users);

    /** Who follows the rider. */
    void onFollowMeResp(IResult result, List<IUserFollow> users);

    /** followMe: count of who follows the rider, else of whom the rider follows. */
    void onFollowCountResp(IResult result, boolean followMe, int count);

    void onHttpRoomManagementSilencedResp(IResult result, String roomId, String userId, float time);

    void onHttpRoomManagementCancelSilencedResp(IResult result, String roomId, String userId, float time);
}
