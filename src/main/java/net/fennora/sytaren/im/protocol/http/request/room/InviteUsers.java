/*
 * Posts a JSON array of user ids to room/inviteUsers/{roomId}, and hands the room id and the same
 * array to the InviteUsersResp.
 */
package net.fennora.sytaren.im.protocol.http.request.room;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room.InviteUsersResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteUsers extends HttpRequest {
    private String roomId;
    /**
     * setUsers keeps the caller's array itself, not a copy.
     */
    private String[] users;


    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUsers(String[] users) {
        this.users = users;
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("room/inviteUsers/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        JSONObject json = new JSONObject();
        try {
            // A null or empty array leaves the object without a "users" key, so the body is
            // {"context":{}} rather than empty.
            if (users != null && users.length > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < users.length; i++) {
                    array.put(i, users[i]);
                }
                json.put("users", array);
            }
        } catch (JSONException e) {
            L.e(TAG, e);
            json = null;
        }
        return json;
    }

    @Override
    protected void fillResponse(HttpResponse response) {
        // The response must be an InviteUsersResp, or this cast throws.
        InviteUsersResp inviteUsersResp = (InviteUsersResp) response;
        inviteUsersResp.setRoomId(roomId);
        inviteUsersResp.setUsers(users);
    }
}
