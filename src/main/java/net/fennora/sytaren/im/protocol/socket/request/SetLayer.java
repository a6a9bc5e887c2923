/*
 * Builds the "setLayer" socket request for one user, with the room id as an optional second field.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLayer extends SocketRequest {
    private long userId;
    private String roomId;

    public SetLayer(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "setLayer";
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // Only positive user ids pass. The default 0 or any negative value throws NoEmitException
        // with the value in its message, for example "userId is :0".
        if (userId <= 0) throw new NoEmitException("userId is :" + userId);
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("userId", userId);
            // An empty roomId leaves the key out entirely rather than sending an empty string.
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
