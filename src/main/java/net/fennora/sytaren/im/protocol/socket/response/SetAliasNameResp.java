package net.fennora.sytaren.im.protocol.socket.response;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Reply of setting the rider's alias in a room; the alias sent comes back. ("setAliasNameResp")
 */
public class SetAliasNameResp extends ResponseEmitterListener {
    /**
     * The room id and alias as sent. The reply JSON is not read, so these are what the callback
     * reports.
     */
    private String roomId;
    private String name;

    public SetAliasNameResp(SocketResponseCallback action) {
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
        return "setAliasNameResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        mAction.onSetAliasNameResp(result, roomId, name);
    }

    @Override
    public void onSocketNoConnect(IResult result) {
        // Same values when there is no socket; the result carries the failure.
        mAction.onSetAliasNameResp(result, roomId, name);
    }
}
