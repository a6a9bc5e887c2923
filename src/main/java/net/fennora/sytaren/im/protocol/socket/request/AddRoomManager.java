/*
 * Builds the JSON payload for a request that sends a user id, and optionally a room id and a
 * layer, through the SocketRequest base class.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRoomManager extends SocketRequest {

    private long userId;
    private String roomId;
    private int layer;

    public AddRoomManager(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return null;
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // A user id of zero or below, including the default 0 when setUserId was never called,
        // throws NoEmitException before any JSON is built.
        if(userId <= 0) throw new NoEmitException("userid :" + userId);
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("userId", userId);
            if(!TextUtils.isEmpty(roomId)) json.put("roomId", roomId);
            // layer defaults to 0, so it is sent as 0 unless set negative; for example
            // setLayer(-1) leaves the key out of the payload.
            if(layer >= 0) json.put("layer", layer);
        } catch (JSONException e) {
            L.e("IM-SocketRequest", e);
        }
        return json;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
