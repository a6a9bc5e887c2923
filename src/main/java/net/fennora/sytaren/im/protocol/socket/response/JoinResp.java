package net.fennora.sytaren.im.protocol.socket.response;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;

import org.json.JSONObject;

/**
 * Reply of the socket join ("reqConnectResp"); the result goes to onJoinResp, also when no socket
 * was connected.
 */
public class JoinResp extends ResponseEmitterListener {

    public JoinResp(SocketResponseCallback action) {
        super(action);
    }

    @Override
    public String getResponseEvent() {
        return "reqConnectResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        // The reply body is ignored; only the result goes on. onSocketNoConnect makes the same
        // call, so callers get one callback shape whether or not a socket was connected.
        mAction.onJoinResp(result);
    }

    @Override
    public void onSocketNoConnect(IResult result) {
        mAction.onJoinResp(result);
    }
}
