/*
 * Sends the cancelKickUserSideEffect event with a numeric user id and, when one is set, a room id.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消踢人副作用
 */
public class CancelKickUserSideEffect extends SocketRequest {
    /**
     * Unset means 0, which getRequestJson rejects.
     */
    private long userId;
    private String roomId;

    public CancelKickUserSideEffect(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "cancelKickUserSideEffect";
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // Any id of zero or below throws NoEmitException, so getRequestJson never returns a
        // payload without a positive userId.
        if(userId <= 0) throw new NoEmitException("userId is :" + userId);
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("userId", userId);
            // A null or empty roomId is left out of the payload rather than sent as an empty
            // string.
            if(!TextUtils.isEmpty(roomId)) json.put("roomId", roomId);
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
