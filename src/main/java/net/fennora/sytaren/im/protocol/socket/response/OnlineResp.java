package net.fennora.sytaren.im.protocol.socket.response;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Reply of going online in a room: the room ("room"); hand is the request's flag and comes back as detail. ("onlineResp")
 */
public class OnlineResp extends ResponseEmitterListener {
    /**
     * The request's flag, echoed as the callback's detail argument; the reply does not carry it.
     */
    private boolean hand;

    public OnlineResp(SocketResponseCallback action) {
        super(action);
    }

    public void setHand(boolean hand) {
        this.hand = hand;
    }

    @Override
    public String getResponseEvent() {
        return "onlineResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        // The room is null when the reply lacks "room".
        mAction.onOnlineResp(result, IMUtil.parseHttpRoom(json.optJSONObject("room")), hand);
    }

    @Override
    public void onSocketNoConnect(IResult result) {
        // With no socket the room is null, and hand is still passed.
        mAction.onOnlineResp(result, null, hand);
    }
}
