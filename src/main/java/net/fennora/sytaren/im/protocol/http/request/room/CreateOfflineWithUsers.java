package net.fennora.sytaren.im.protocol.http.request.room;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a private room with the given users, without entering it.
 */
public class CreateOfflineWithUsers extends HttpRequest {
    private String name;
    private String[] users;

    public void setName(String name) {
        this.name = name;
    }

    public void setUsers(String[] users) {
        this.users = users;
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        // A missing or empty user list is refused before the path is given.
        if (users == null || users.length == 0) {
            throw new RequestParamsErrorException("users is empty");
        }
        return "room/createOfflineWithUsers";
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        try {
            // Users are sent in array order, and repeated ids are sent as given.
            JSONArray array = new JSONArray();
        for (String user : users) {
            array.put(user);
        }
        // A null name is sent as an empty string.
        return new JSONObject().put("roomName", name == null ? "" : name).put("users", array);
        } catch (JSONException e) {
            L.e(TAG, e);
            return null;
        }
    }
}
