package net.fennora.sytaren.im.protocol.http.request.room.channel;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the anchor seat of a channel.
 */
public class Anchor extends HttpRequest {
    private String roomId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        // The id is checked before the path is built from it.
        checkRequestRoomId(roomId);
        // For example, roomId "42" gives "channel/anchor/42".
        return String.format("channel/anchor/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        return null;
    }
}
