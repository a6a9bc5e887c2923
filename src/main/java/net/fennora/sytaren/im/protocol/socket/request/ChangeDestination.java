/*
 * Sends the changeDestination event with a location, name, district and optional room id.
 * fillResponse copies the same four values onto the ChangeDestinationResp, so the response carries
 * what was requested. Only location must be set before JSON is built.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.ChangeDestinationResp;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeDestination extends SocketRequest {
    private String location;
    private String name;
    private String district;
    private String roomId;

    public ChangeDestination(ISocketRequestAction action) {
        super(action);
    }

    @Override
    protected String getRequestEvent() {
        return "changeDestination";
    }

    @Override
    protected void fillResponse(ResponseEmitterListener response) {
        // The response must be a ChangeDestinationResp; any other type makes this cast throw
        // ClassCastException.
        ChangeDestinationResp resp = (ChangeDestinationResp) response;
        resp.setRoomId(roomId);
        resp.setLocation(location);
        resp.setName(name);
        resp.setDistrict(district);
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // Only location is checked; name and district may still be null at this point.
        if (TextUtils.isEmpty(location)) throw new NoEmitException("location is null");
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("location", location);
            // Android's JSONObject removes the key when the value put is null, so an unset name or
            // district is absent from the payload instead of being sent as null.
            json.put("name", name);
            json.put("district", district);
            if (!TextUtils.isEmpty(roomId)) json.put("roomId", roomId);
        } catch (JSONException e) {
            L.e("IM-SocketRequest", e);
        }
        return json;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
