/*
 * Requests a room's info from the room/info path for the given room and always sends struct 2 in
 * the body. The class does not override fillResponse, so no request values are copied into a
 * response.
 */
package net.fennora.sytaren.im.protocol.http.request.room.channel;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取房间结构信息
 */
public class ChannelInfo extends HttpRequest {

    private String roomId;

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("room/info/%s" , roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        try {
            // The body is always {"struct":2}; on JSONException the error is logged and null is
            // returned.
            return new JSONObject().put("struct", 2);
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
        }
        return null;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }


}
