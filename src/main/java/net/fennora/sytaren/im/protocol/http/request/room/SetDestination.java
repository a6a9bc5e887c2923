/*
 * Builds the request that sets a room's navigation destination: getParams puts the room id into
 * the room/setDestination path, getRequestJson sends location, name and district under the keys
 * loc, name and area, and fillResponse copies the same four values into a SetDestinationResp. The
 * setters must be called before the path and body are built, because the room id, location and
 * name are checked at that point.
 */
package net.fennora.sytaren.im.protocol.http.request.room;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room.SetDestinationResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置房间导航
 */
public class SetDestination extends HttpRequest {

    private String roomId;
    private String location;
    private String name;
    private String district;

    @Override
    protected void fillResponse(HttpResponse response) {
        // The cast assumes the caller passes a SetDestinationResp; any other response type fails
        // with ClassCastException.
        SetDestinationResp resp = (SetDestinationResp) response;
        resp.setRoomId(roomId);
        resp.setLocation(location);
        resp.setName(name);
        resp.setDistrict(district);
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("room/setDestination/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        // Only location and name are checked here; district goes into the body unchecked.
        checkRequestParams("destination location", location);
        checkRequestParams("destination name", name);
        try {
            JSONObject json = new JSONObject();
            json.put("loc", location);
            json.put("name", name);
            json.put("area", district);
            return json;
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
        }
        return null;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
