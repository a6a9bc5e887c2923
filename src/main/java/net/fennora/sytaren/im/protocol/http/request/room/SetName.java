/*
 * Builds the request that renames a room: the room id goes into the room/setName path, the new
 * name is sent as roomName, and fillResponse copies both values into a SetNameResp.
 */
package net.fennora.sytaren.im.protocol.http.request.room;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room.SetNameResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 改变房间名称
 */
public class SetName extends HttpRequest {

    private String roomId;
    private String name;

    @Override
    protected void fillResponse(HttpResponse response) {
        SetNameResp resp = (SetNameResp) response;
        resp.setRoomId(roomId);
        resp.setName(name);
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("room/setName/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        // The name is checked before the body is built, and the label passed here matches the JSON
        // key roomName.
        checkRequestParams("roomName", name);
        try {
            // put returns the same JSONObject, so this one call builds and returns the body; on
            // JSONException the error is logged and null is returned.
            return new JSONObject().put("roomName", name);
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
        }
        return null;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setName(String name) {
        this.name = name;
    }

}
