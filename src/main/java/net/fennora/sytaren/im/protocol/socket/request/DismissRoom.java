/*
 * Sends the dissmissRoom event for a single room, and the room id is required.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class DismissRoom extends SocketRequest {

    /**
     * This is the only payload value, and it must be set before the request is built.
     */
    private String roomId;

    public DismissRoom(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "dissmissRoom";
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // Unlike the requests where roomId is optional, a null or empty roomId here throws
        // NoEmitException, so the payload always contains roomId.
        if (TextUtils.isEmpty(roomId)) throw new NoEmitException("roomId is null");
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("roomId", roomId);
        } catch (JSONException e) {
            L.e("IM-SocketRequest", e);
        }
        return json;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
