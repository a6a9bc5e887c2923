package net.fennora.sytaren.im.protocol.socket.response.parent;

import io.socket.client.Socket;
import java.util.List;
import java.util.UUID;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;

/**
 * Replies of the talkie server to socket.io requests; also gives the socket the reply listeners
 * unregister from.
 */
public interface SocketResponseCallback {

    /**
     * The socket the reply listeners unregister from.
     */
    Socket getSocket();

    /**
     * message is the one that was sent, already marked finished on success; it may be null.
     */
    void onTextResp(IResult result, ITalkieMessage message);

    void onUnMuteResp(IResult result);

    void onGUnMuteResp(IResult result);

    void onGMuteResp(IResult result);

    void onOfflineResp(IResult result);

    void onMuteResp(IResult result);

    void onStopSpeakResp(IResult result);

    void onGetLayerResp(IResult result, int layer);

    /**
     * detail is the hand flag of the online request. room is null when there is no socket or no
     * "room".
     */
    void onOnlineResp(IResult result, IRoom room, boolean detail);

    void onCreateRoomResp(IResult result, IRoom room);

    void onCreateRoomWithUsersResp(IResult result, IRoom room);

    void onJoinResp(IResult result);

    void onJoinRoomResp(IResult result, IRoom room);

    void onOpenLocationSharingResp(IResult result, String roomId);

    void onCloseLocationSharingResp(IResult result, String roomId);

    /**
     * version falls back to the notice type sent when the reply has none.
     */
    void onSetNoticeResp(IResult result, String roomId, String content, int version);

    void onInviteUsersResp(IResult result, IRoom room);

    void onCanInviteRoomListResp(IResult result, String roomId, List<IRoomSnapshot> list);

    void onRoomDetailResp(IResult result, IRoom room);

    void onSearchUserResp(IResult result, List<IUser> users);

    void onRoomListResp(IResult result, List<IRoom> rooms);

    void onLeaveRoomResp(IResult result, String roomId);

    void onSetAliasNameResp(IResult result, String roomId, String aliasName);

    void onSetLayerResp(IResult result);

    void onReqConnectResp(IResult result);

    void onReqSpeakResp(IResult result, int type, UUID uuid, int originCount, int maxCount);

    void onReqOwnerSpeakResp(IResult result, int type, int originCount, int maxCount);

    void onCreateOfflineRoomWithUsersResp(IResult result, IRoom room);

    /**
     * room is null when there is no socket or when the reply lacks it.
     */
    void onKickUserResp(IResult result, String roomId, String userId, IRoom room);

    void onCancelKickUserSideEffectResp(IResult result);

    void onSetRoomOwnerResp(IResult result);

    void onSetGRefuseToBeInvitedByStrangerResp(IResult result);

    void onSetGAllowToBeInvitedByStrangerResp(IResult result);

    void onAddRoomManagerResp(IResult result);

    void onRemoveRoomManagerResp(IResult result);

    /**
     * ChangeRoomNameResp passes the new name as the first string.
     */
    void onChangeRoomNameResp(IResult result, String userId, String roomId);

    /**
     * ChangeDestinationResp passes location, name and district in these three slots.
     */
    void onChangeDestinationResp(IResult result, String roomId, String lon, String lat, String destinationAddress);

    void onDismissRoomResp(IResult result, String roomId);
}
