/*
 * Sends the leaveRoom event, including the room id only when one is set, and copies that id onto
 * the LeaveRoomResp.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.LeaveRoomResp;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveRoom extends SocketRequest {

    /**
     * Optional: when it is missing, the payload becomes null rather than the request being
     * blocked.
     */
    private String roomId;

    public LeaveRoom(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "leaveRoom";
    }


    @Override
    protected void fillResponse(ResponseEmitterListener response) {
        // Requires a LeaveRoomResp; the roomId copied onto it may be null when none was set.
        LeaveRoomResp resp = (LeaveRoomResp) response;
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
