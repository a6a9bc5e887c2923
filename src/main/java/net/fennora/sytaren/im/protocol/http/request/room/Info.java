/*
 * Posts a struct level to room/info/{roomId}; struct and the refresh flag are copied onto the
 * InfoResp.
 */
package net.fennora.sytaren.im.protocol.http.request.room;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room.InfoResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class Info extends HttpRequest {

    private String roomId;
    /**
     * Never sent to the server; only handed to the response.
     */
    private boolean refresh;
    /**
     * The default is 1. setGetBase sets 0, setGetSimple sets 1 and setGetComplete sets 2;
     * setStruct accepts any int unchecked.
     */
    private int struct = 1;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setStruct(int struct) {
        this.struct = struct;
    }

    public void setGetBase() {
        struct = 0;
    }

    public void setGetSimple() {
        struct = 1;
    }

    public void setGetComplete() {
        struct = 2;
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("room/info/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        try {
            // Becomes {"context":{"struct":N}}, so struct 2 is sent as {"context":{"struct":2}}.
            return new JSONObject()
                    .put("struct", struct);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        return null;
    }

    @Override
    protected void fillResponse(HttpResponse response) {
        // The response must be an InfoResp, or this cast throws.
        InfoResp infoResp = (InfoResp) response;
        infoResp.setStruct(struct);
        infoResp.setRefresh(refresh);
    }
}
