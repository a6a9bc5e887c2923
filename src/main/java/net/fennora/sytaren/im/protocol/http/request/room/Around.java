/*
 * Posts the caller's speed, direction, zoom, all flag, data option and an optional two-entry range
 * to room/around/{roomId}. hideAbroad, all and the room id are copied onto the AroundResp. The
 * start log runs at VERBOSE.
 */
package net.fennora.sytaren.im.protocol.http.request.room;

import android.text.TextUtils;
import android.util.Log;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room.AroundResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Around extends HttpRequest {

    private String roomId;
    /**
     * Not sent to the server; only handed to the response.
     */
    private boolean hideAbroad;
    private boolean all;
    private float speed;
    private float direction;
    private float zoom;
    private String[] rangeRect;

    private String dataOption = "users";

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setHideAbroad(boolean hideAbroad) {
        this.hideAbroad = hideAbroad;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    @Override
    protected int logLevel() {
        return Log.VERBOSE;
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("room/around/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        try {
            JSONObject json = new JSONObject();
            // Speed goes under the key "mph"; the float fields are stored as JSON numbers.
            json.put("mph", speed);
            json.put("direction", direction);
            json.put("zoom", zoom == 0 ? 0 : zoom);
            json.put("all", all);
            // An empty dataOption falls back to "users", which is also the field's default.
            json.put("dataOption", TextUtils.isEmpty(dataOption) ? "users" : dataOption);
            // Sent only when the range has exactly two entries; null or any other length leaves
            // out the "rangeRect" key.
            if (rangeRect != null && rangeRect.length == 2) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < rangeRect.length; i++) {
                    array.put(i, rangeRect[i]);
                }
                json.put("rangeRect", array);
            }
            return json;
        } catch (JSONException e) {
            L.e(TAG, e);
            // With null the context is absent, so the request goes out with an empty body.
            return null;
        }
    }

    @Override
    protected void fillResponse(HttpResponse response) {
        // The response must be an AroundResp, or this cast throws.
        AroundResp aroundResp = (AroundResp) response;
        aroundResp.setHideAbroad(hideAbroad);
        aroundResp.setAll(all);
        aroundResp.setRoomId(roomId);
    }

    public void setRangeRect(String[] rangeRect) {
        this.rangeRect = rangeRect;
    }
}
