/*
 * Uses the same room/info/{roomId} path and {"context":{"struct":N}} body as Info. It differs in
 * logging at VERBOSE and in copying only struct onto the RefreshInfoResp.
 */
package net.fennora.sytaren.im.protocol.http.request.room;

import android.util.Log;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room.RefreshInfoResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshInfo extends HttpRequest {

    private String roomId;
    /**
     * Defaults to 1 and is sent unchecked.
     */
    private int struct = 1;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStruct(int struct) {
        this.struct = struct;
    }

    @Override
    protected int logLevel() {
        // VERBOSE keeps this request's start log below the base DEBUG level.
        return Log.VERBOSE;
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("room/info/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        try {
            return new JSONObject()
                    .put("struct", struct);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        return null;
    }

    @Override
    protected void fillResponse(HttpResponse response) {
        // The response must be a RefreshInfoResp, or this cast throws.
        RefreshInfoResp refreshInfoResp = (RefreshInfoResp) response;
        refreshInfoResp.setStruct(struct);
    }
}
