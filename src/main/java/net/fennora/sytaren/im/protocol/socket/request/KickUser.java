/*
 * Sends the kickUser event with a user id held as a string and an optional room id. fillResponse
 * then copies both values onto the KickUserResp it is given.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.KickUserResp;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class KickUser extends SocketRequest {

    private String roomId;
    private String userId;

    public KickUser(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "kickUser";
    }

    @Override
    protected void fillResponse(ResponseEmitterListener response) {
        // The response must be a KickUserResp, or this cast throws ClassCastException.
        KickUserResp resp = (KickUserResp) response;
        resp.setRoomId(roomId);
        resp.setUserId(userId);
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // The id is only checked for emptiness, not for being numeric or positive, so "0" passes;
        // only null or "" throws NoEmitException.
        if(TextUtils.isEmpty(userId)) throw new NoEmitException("userId is :" + userId);
        JSONObject json = null;
        try {
            json = new JSONObject();
            // Stored as a JSON string, for example "42" rather than 42, unlike the numeric userId
            // in GetLayer.
            json.put("userId", userId);
            if(!TextUtils.isEmpty(roomId)) json.put("roomId", roomId);
        } catch (JSONException e) {
            L.e("IM-SocketRequest", e);
        }

        return json;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
