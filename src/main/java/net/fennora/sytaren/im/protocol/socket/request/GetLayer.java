/*
 * Sends the getLayer event with a required positive user id and an optional room id.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLayer extends SocketRequest {
    /**
     * Held as a long and written as a JSON number, unlike KickUser, which sends a string id.
     */
    private long userId;
    private String roomId;

    public GetLayer(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "getLayer";
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // Zero, a negative value, or the unset default 0 throws NoEmitException; for example,
        // setUserId(7) with no room id yields {"userId":7}.
        if (userId <= 0) throw new NoEmitException("userId is :" + userId);
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("userId", userId);
            // The room id is omitted rather than sent when it is null or empty.
            if (!TextUtils.isEmpty(roomId)) json.put("roomId", roomId);
        } catch (JSONException e) {
            L.e("IM-SocketRequest", e);
        }
        return json;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
