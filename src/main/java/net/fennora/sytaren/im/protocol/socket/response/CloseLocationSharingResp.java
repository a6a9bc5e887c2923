package net.fennora.sytaren.im.protocol.socket.response;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Reply of stopping location sharing in a room. ("closeLocationSharingResp")
 */
public class CloseLocationSharingResp extends ResponseEmitterListener {
    /**
     * Set before sending. The reply body is ignored, and this id is reported back, also when there
     * is no socket.
     */
    private String roomId;

    public CloseLocationSharingResp(SocketResponseCallback action) {
        super(action);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String getResponseEvent() {
        return "closeLocationSharingResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        mAction.onCloseLocationSharingResp(result, roomId);
    }

    @Override
    public void onSocketNoConnect(IResult result) {
        // Only the result says whether the socket was reached.
        mAction.onCloseLocationSharingResp(result, roomId);
    }
}
