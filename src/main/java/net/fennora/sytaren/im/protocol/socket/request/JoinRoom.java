/*
 * Sends the joinRoom event for a required room id and signals readiness through onReadyJoinRoom.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.os.RemoteException;
import android.text.TextUtils;

import net.fennora.sytaren.im.IReadyImActionCallback;
import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinRoom extends SocketRequest {

    private String roomId;

    public JoinRoom(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "joinRoom";
    }

    @Override
    protected void onReady(IReadyImActionCallback callback) throws RemoteException {
        // A null callback is skipped, so no readiness signal is sent in that case; a
        // RemoteException from a real callback still propagates.
        if (callback != null) callback.onReadyJoinRoom();
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // A null or empty roomId throws NoEmitException before any JSON is built, so the payload
        // always carries roomId.
        if(TextUtils.isEmpty(roomId)) throw new NoEmitException("roomId is null");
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
