package net.fennora.sytaren.im.protocol.socket.response;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Reply of removing a member; the room after it ("room") when the server sends it. ("kickUserResp")
 */
public class KickUserResp extends ResponseEmitterListener {
    private String roomId;
    private String userId;

    public KickUserResp(SocketResponseCallback action) {
        super(action);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getResponseEvent() {
        return "kickUserResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        // The room is null when the reply has no "room" object. The ids are the ones set before
        // sending.
        mAction.onKickUserResp(result, roomId, userId, IMUtil.parseHttpRoom(json.optJSONObject("room")));
    }

    @Override
    public void onSocketNoConnect(IResult result) {
        // There is no reply to read, so the room is always null here.
        mAction.onKickUserResp(result, roomId, userId, null);
    }
}
