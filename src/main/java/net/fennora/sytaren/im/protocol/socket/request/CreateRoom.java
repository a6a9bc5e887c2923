/*
 * Sends the createRoom event with a name key that is always present, using an empty string when no
 * name was set, and reports readiness through onReadyCreateRoom.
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

public class CreateRoom extends SocketRequest {
    private String name;

    public CreateRoom(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "createRoom";
    }

    @Override
    protected void onReady(IReadyImActionCallback callback) throws RemoteException {
        // No null check is made here, so the caller must supply a callback; a RemoteException from
        // it propagates to the caller.
        callback.onReadyCreateRoom();
    }

    @Override
    protected JSONObject getRequestJson() {
        JSONObject json = null;
        try {
            // The normalized name is written back into the field, so after this call an unset name
            // reads as "" rather than null.
            name = TextUtils.isEmpty(name) ? "" : name;
            json = new JSONObject();
            json.put("name", name);
        } catch (JSONException e) {
            L.e("IM-SocketRequest", e);
        }
        return json;
    }

    public void setName(String name) {
        this.name = name;
    }
}
