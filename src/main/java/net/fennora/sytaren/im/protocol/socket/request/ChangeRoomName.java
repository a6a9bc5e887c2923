/*
 * Sends the changeRoomName event with a new room name and an optional room id. fillResponse stamps
 * both values onto the ChangeRoomNameResp, so the response records which room and name were
 * requested.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.ChangeRoomNameResp;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRoomName extends SocketRequest {

    private String roomId;
    private String name;

    public ChangeRoomName(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "changeRoomName";
    }

    @Override
    protected void fillResponse(ResponseEmitterListener response) {
        // The response passed in must be a ChangeRoomNameResp, or this cast throws.
        ChangeRoomNameResp resp = (ChangeRoomNameResp) response;
        resp.setRoomId(roomId);
        resp.setName(name);
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // A null or empty name throws NoEmitException, while roomId is optional and omitted when
        // empty; for example, name "Trip" with no roomId yields {"name":"Trip"}.
        if (TextUtils.isEmpty(name)) throw new NoEmitException("room name is null");
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("name", name);
            if (!TextUtils.isEmpty(roomId)) json.put("roomId", roomId);
        } catch (JSONException e) {
            L.e("IM-SocketRequest", e);
        }
        return json;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
