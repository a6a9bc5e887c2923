/*
 * Sends the createOfflineRoomWithUsers event, listing the numeric ids of invited users and an
 * optional room name. Its payload has the same shape as CreateRoomWithUsers; only the event name
 * differs.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOfflineRoomWithUsers extends SocketRequest {
    private long[] users;
    private String name;

    public CreateOfflineRoomWithUsers(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "createOfflineRoomWithUsers";
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // A null or empty users array throws NoEmitException, so at least one user is required.
        if (users == null || users.length <= 0)
            throw new NoEmitException("invite users is null");
        JSONObject json = null;
        try {
            json = new JSONObject();
            JSONArray array = new JSONArray();
            // Ids go into the array in the caller's order and duplicates are kept, so {5, 5} is
            // sent as [5,5].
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
        this.users = users;
    }
}
