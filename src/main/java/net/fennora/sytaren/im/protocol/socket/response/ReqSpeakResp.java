/*
 * Handles reqSpeakResp replies with a UUID set before the request. The UUID is added to the logged
 * JSON and passed to the callback with the time length, type and style, then cleared. Its call
 * leaves the listener registered on the socket after a reply.
 */
package net.fennora.sytaren.im.protocol.socket.response;

import java.util.UUID;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqSpeakResp extends ResponseEmitterListener {
    private UUID uuid;
    private int type;
    private int style;

    public ReqSpeakResp(SocketResponseCallback action) {
        super(action);
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    protected void LOG(int level, String msg, JSONObject json) {
        if (json != null && this.uuid != null) {
            try {
                // This writes into the reply object itself, so the JSON later given to onResponse
                // also holds the uuid key.
                json.put("uuid", uuid);
            } catch (JSONException e) {
                L.e(TAG, e);
            }
        }
        super.LOG(level, msg, json);
    }

    @Override
    public void call(Object... args) {
        Object obj = args[0];
        if (obj != null) {
            JSONObject json = (JSONObject) obj;
            LOG(logLevel(), getResponseEvent(), json);
            IResult result = IMUtil.parseResult(json);
            onResponse(result, json);
        }
    }


    @Override
    public String getResponseEvent() {
        return "reqSpeakResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        int timeLength = IMUtil.parseInt(json, "timeLength");
        mAction.onReqSpeakResp(result, timeLength, uuid, type, style);
        // Because of this clearing, a later reply without a new setUuid reports a null UUID.
        this.uuid = null;
    }


    @Override
    public void onSocketNoConnect(IResult result) {
        // Reports -1 as the time length when there was no connection, then clears the UUID the
        // same way.
        mAction.onReqSpeakResp(result, -1, uuid, type, style);
        this.uuid = null;
    }
}
