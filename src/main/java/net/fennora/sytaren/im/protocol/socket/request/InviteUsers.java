/*
 * Sends the inviteUsers event with a list of numeric user ids and an optional room id.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteUsers extends SocketRequest {

    private String roomId;
    private long[] users;

    public InviteUsers(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "inviteUsers";
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // At least one id is required; a null or empty array throws NoEmitException.
        if(users == null || users.length <= 0) throw new NoEmitException("invite users is null");
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONArray array = new JSONArray();
            for(long user : users) array.put(user);
            // The list goes under the key users, not invitedUsers as in the room-creation
            // requests; for example, {3, 9} with room "r1" gives {"users":[3,9],"roomId":"r1"}.
            json.put("users", array);
            if(!TextUtils.isEmpty(roomId)) json.put("roomId", roomId);
        } catch (JSONException e) {
            L.e("IM-SocketRequest", e);
        }
        return json;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUsers(long[] users) {
        // The caller's array is stored as is, so edits to it before the payload is built change
        // what is sent.
        this.users = users;
    }
}
