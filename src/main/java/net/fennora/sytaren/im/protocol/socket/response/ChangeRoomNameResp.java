package net.fennora.sytaren.im.protocol.socket.response;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Reply of renaming a room; the name sent comes back. ("changeRoomNameResp")
 */
public class ChangeRoomNameResp extends ResponseEmitterListener {
    /**
     * Filled by the request. The reply JSON is not read, so these are echoed as sent.
     */
    private String roomId;
    private String name;

    public ChangeRoomNameResp(SocketResponseCallback action) {
        super(action);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getResponseEvent() {
        return "changeRoomNameResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        // The name goes first, into the callback's userId slot, and roomId second.
        mAction.onChangeRoomNameResp(result, name, roomId);
    }

    @Override
    public void onSocketNoConnect(IResult result) {
        // Same values with no connection; only the result differs.
        mAction.onChangeRoomNameResp(result, name, roomId);
    }
}
