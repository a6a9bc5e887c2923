package net.fennora.sytaren.im.protocol.http.request.room.channel;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the public channels and the rider's room lists.
 */
public class PublicRoomList extends HttpRequest {

    @Override
    protected String getParams() throws RequestParamsErrorException {
        return "channel/publicRoomList";
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        // No body is sent, because the path alone names the request.
        return null;
    }
}
