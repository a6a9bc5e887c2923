package net.fennora.sytaren.im.protocol.http.request.room;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a room with the given name (may be empty: the server names it).
 */
public class Create extends HttpRequest {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        return "room/create";
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        try {
            // A null name is sent as an empty string, which leaves naming to the server.
            return new JSONObject().put("roomName", name == null ? "" : name);
        } catch (JSONException e) {
            L.e(TAG, e);
            // On a JSON error this returns null, like the requests that send no body.
            return null;
        }
    }
}
