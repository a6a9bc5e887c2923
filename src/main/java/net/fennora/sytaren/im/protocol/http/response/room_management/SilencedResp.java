/*
 * Routes the outcome of a request to add or remove a user's silence in a room to one of two
 * callbacks, chosen by the actions value set beforehand. Error and success take identical paths
 * and ignore the reply body. They report only the result plus the room, user and time the caller
 * stored, so every setter must run before the response arrives.
 */
package net.fennora.sytaren.im.protocol.http.response.room_management;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.HttpResponseCallback;

import org.json.JSONObject;

public class SilencedResp extends HttpResponse {
    private String actions;
    private String roomId;
    private String userId;
    /**
     * Passed back unchanged to both callbacks; its unit is whatever the caller used when setting
     * it.
     */
    private float time;
    public SilencedResp(HttpResponseCallback callback) {
        super(callback);
    }

    @Override
    protected void onError(IResult result) {
        // Matching ignores letter case; any other value, including null, produces no callback at
        // all, so the caller never hears back.
        if ("add".equalsIgnoreCase(actions)) {
            mCallback.onHttpRoomManagementSilencedResp(result, roomId, userId, time);
        } else if ("remove".equalsIgnoreCase(actions)) {
            mCallback.onHttpRoomManagementCancelSilencedResp(result, roomId, userId, time);
        }
    }

    @Override
    protected void onResponse(IResult result, JSONObject params) {
        if ("add".equalsIgnoreCase(actions)) {
            mCallback.onHttpRoomManagementSilencedResp(result, roomId, userId, time);
        } else if ("remove".equalsIgnoreCase(actions)) {
            mCallback.onHttpRoomManagementCancelSilencedResp(result, roomId, userId, time);
        }
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
