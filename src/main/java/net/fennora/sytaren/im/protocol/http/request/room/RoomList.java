package net.fennora.sytaren.im.protocol.http.request.room;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the rider's room lists (public and private) and settings.
 */
public class RoomList extends HttpRequest {

    @Override
    protected String getParams() throws RequestParamsErrorException {
        return "room/list";
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        // No body is sent, because the path alone names the request.
        return null;
    }
}
