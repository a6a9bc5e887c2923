/*
 * Builds the "openLocationSharing" socket request. The room id is used twice: it goes into the
 * payload when present, and fillResponse copies it into the OpenLocationSharingResp listener so
 * that the listener holds the room the request was sent for.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.OpenLocationSharingResp;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenLocationSharing extends SocketRequest {
    private String roomId;

    public OpenLocationSharing(ISocketRequestAction mAction) {
        super(mAction);
    }

    @Override
    protected void fillResponse(ResponseEmitterListener rel) {
        ((OpenLocationSharingResp) rel).setRoomId(roomId);
    }

    @Override
    protected String getRequestEvent() {
        return "openLocationSharing";
    }

    @Override
    protected JSONObject getRequestJson() {
        JSONObject json = null;
        try {
            if (!TextUtils.isEmpty(roomId)) {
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
