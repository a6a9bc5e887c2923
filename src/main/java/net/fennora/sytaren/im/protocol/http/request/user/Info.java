/*
 * Builds a user info request: the user id goes into the path, while roomId and struct go into the
 * JSON body. roomId, struct and requestSpeakingInfo are copied onto the InfoResp. The
 * requestSpeakingInfo flag is never sent in the body and travels only on the response side.
 */
package net.fennora.sytaren.im.protocol.http.request.user;

import android.util.Log;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.user.InfoResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class Info extends HttpRequest {
    private String userId;
    private String roomId;
    /**
     * Stays 0 until setStruct is called.
     */
    private int struct;
    private boolean requestSpeakingInfo;

    @Override
    protected void fillResponse(HttpResponse response) {
        // The cast throws ClassCastException if the response is not an InfoResp.
        InfoResp resp = (InfoResp) response;
        resp.setRoomId(roomId);
        resp.setStruct(struct);
        resp.setRequestSpeakingInfo(requestSpeakingInfo);
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestUserId(userId);

        // For example, userId "u42" gives user/info/u42.
        String params = String.format("user/info/%s", userId);
        return params;
    }

    @Override
    protected int logLevel() {
        // Logs this request at Android's verbose level.
        return Log.VERBOSE;
    }

    @Override
    protected JSONObject getRequestJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            // With org.json, putting a null roomId removes the key, so the body then holds only
            // struct.
            object.put("roomId", roomId);
            object.put("struct", struct);
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
            // On a JSON error it logs and returns null rather than a partly filled object.
            return null;
        }
        return object;
    }

    public void setRequestSpeakingInfo(boolean requestSpeakingInfo) {
        this.requestSpeakingInfo = requestSpeakingInfo;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStruct(int struct) {
        this.struct = struct;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
