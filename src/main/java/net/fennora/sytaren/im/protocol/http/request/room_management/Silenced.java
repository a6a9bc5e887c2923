/*
 * Builds the request that silences or unsilences a user in a room. The room id goes into the
 * roomManagement/silenced path, the body carries actions, userId and time, and fillResponse copies
 * the same four values into a SilencedResp. One of the action setters must be called before the
 * body is built.
 */
package net.fennora.sytaren.im.protocol.http.request.room_management;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room_management.SilencedResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class Silenced extends HttpRequest {

    private String roomId;
    private String actions;
    private String userId;
    /**
     * Sent as given, with no range check; the default is 0.
     */
    private float time;

    @Override
    protected void fillResponse(HttpResponse response) {
        SilencedResp resp = (SilencedResp) response;
        resp.setRoomId(roomId);
        resp.setActions(actions);
        resp.setUserId(userId);
        resp.setTime(time);
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("roomManagement/silenced/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        // && binds tighter than ||, so this throws when actions is unset or empty, or when it is
        // anything other than add or remove. Because only the two setters assign actions, in
        // practice it throws only when neither setter was called.
        if (TextUtils.isEmpty(actions)
                || !"add".equals(actions)
                && !"remove".equals(actions)) {
            throw new RequestParamsErrorException(String.format("%s request error actions:%s", getTag(), actions));
        }

        try {
            JSONObject json = new JSONObject();
            json.put("actions", actions);
            // userId is not checked, so a missing user id is not caught before sending.
            json.put("userId", userId);
            json.put("time", time);
            return json;
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
        }
        return null;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setActionAdd() {
        this.actions = "add";
    }

    public void setActionRemove() {
        this.actions = "remove";
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTime(float time) {
        this.time = time;
    }
}
