/*
 * Sends the closeLocationSharing event, with a roomId payload only when a room id was set, and
 * copies that room id onto the CloseLocationSharingResp.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.CloseLocationSharingResp;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseLocationSharing extends SocketRequest {

    private String roomId;

    public CloseLocationSharing(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "closeLocationSharing";
    }

    @Override
    protected void fillResponse(ResponseEmitterListener response) {
        // Requires a CloseLocationSharingResp; the cast throws for any other response type.
        CloseLocationSharingResp resp = (CloseLocationSharingResp) response;
        resp.setRoomId(roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        JSONObject json = null;
        try {
            if(!TextUtils.isEmpty(roomId)) {
                json = new JSONObject();
                json.put("roomId", roomId);
            }
        } catch (JSONException e) {
            L.e("IM-SocketRequest", e);
        }
        return json;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
