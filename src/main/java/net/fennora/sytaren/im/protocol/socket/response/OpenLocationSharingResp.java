package net.fennora.sytaren.im.protocol.socket.response;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Reply of starting location sharing in a room. ("openLocationSharingResp")
 */
public class OpenLocationSharingResp extends ResponseEmitterListener {
    /**
     * Set before sending. The reply body is ignored, and this id comes back in both callbacks.
     */
    private String roomId;

    public OpenLocationSharingResp(SocketResponseCallback action) {
        super(action);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String getResponseEvent() {
        return "openLocationSharingResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        mAction.onOpenLocationSharingResp(result, roomId);
    }

    @Override
    public void onSocketNoConnect(IResult result) {
        // Only the result tells a missing socket apart from a server reply.
        mAction.onOpenLocationSharingResp(result, roomId);
    }
}
