package net.fennora.sytaren.im.protocol.socket.response;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Reply of leaving a room. ("leaveRoomResp")
 */
public class LeaveRoomResp extends ResponseEmitterListener {
    /**
     * Set before sending. The reply is not read, so this id is what both callbacks report.
     */
    private String roomId;

    public LeaveRoomResp(SocketResponseCallback action) {
        super(action);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String getResponseEvent() {
        return "leaveRoomResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        mAction.onLeaveRoomResp(result, roomId);
    }

    @Override
    public void onSocketNoConnect(IResult result) {
        // Only the result shows that the socket was missing.
        mAction.onLeaveRoomResp(result, roomId);
    }
}
