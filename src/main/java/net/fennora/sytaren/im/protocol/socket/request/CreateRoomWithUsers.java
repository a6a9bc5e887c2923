/*
 * Sends the createRoomWithUsers event carrying the invited users' numeric ids under invitedUsers,
 * plus a room name when one is set.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateRoomWithUsers extends SocketRequest {
    private long[] users;
    private String name;

    public CreateRoomWithUsers(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "createRoomWithUsers";
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // Throws NoEmitException when users is null or has no entries, before any JSON is built.
        if (users == null || users.length <= 0)
            throw new NoEmitException("invite users is null");
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONArray array = new JSONArray();
            // Each id is appended in order; for users {12, 40} and name "Team" the payload is
            // {"invitedUsers":[12,40],"name":"Team"}.
            for (long user : users) array.put(user);
            json.put("invitedUsers", array);
            if (!TextUtils.isEmpty(name)) json.put("name", name);
        } catch (JSONException e) {
            L.e("IM-SocketRequest", e);
        }
        return json;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsers(long[] users) {
        // The array reference is kept as is, so changes the caller makes to it later show up in
        // the next payload.
        this.users = users;
    }
}
