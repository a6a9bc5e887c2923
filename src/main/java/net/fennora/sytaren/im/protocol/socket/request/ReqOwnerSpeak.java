package net.fennora.sytaren.im.protocol.socket.request;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.ReqOwnerSpeakResp;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room owner asks for the floor ("reqOwnerSpeak", {type, style}); type and style go back with
 * the reply.
 */
public class ReqOwnerSpeak extends SocketRequest {
    private int type;
    private int style;

    public ReqOwnerSpeak(ISocketRequestAction action) {
        super(action);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    protected void fillResponse(ResponseEmitterListener listener) {
        // The reply listener paired with this request must be a ReqOwnerSpeakResp, or this cast
        // throws.
        ReqOwnerSpeakResp resp = (ReqOwnerSpeakResp) listener;
        // Copied over so the reply handler reports the same type and style that were requested.
        resp.setType(type);
        resp.setStyle(style);
    }

    @Override
    protected String getRequestEvent() {
        return "reqOwnerSpeak";
    }

    @Override
    protected JSONObject getRequestJson() {
        try {
            return new JSONObject().put("type", type).put("style", style);
        } catch (JSONException e) {
            // On a JSON failure the error is logged and null is returned.
            L.e(TAG, e);
            return null;
        }
    }
}
