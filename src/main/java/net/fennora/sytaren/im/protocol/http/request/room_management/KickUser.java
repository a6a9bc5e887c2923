/*
 * Builds the kick-user request for a room. The room id goes into the roomManagement/kickUser path.
 * The body holds an actions string, which the two action setters set to add or remove, and a data
 * array with one {"user": id} object per user. fillResponse reports the room id and only the first
 * user in the array to KickUserResp.
 */
package net.fennora.sytaren.im.protocol.http.request.room_management;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room_management.KickUserResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KickUser extends HttpRequest {

    private String roomId;
    private String actions;
    /**
     * setData stores the caller's array reference as is, so later changes to that array show up in
     * the request.
     */
    private String[] users;

    @Override
    protected void fillResponse(HttpResponse response) {
        KickUserResp resp = (KickUserResp) response;
        resp.setRoomId(roomId);
        // Only users[0] is reported; a null or empty array gives a null user id, and for ["a","b"]
        // the response gets "a".
        String userId = null;
        if (users != null && users.length >= 1) {
            userId = users[0];
        }
        resp.setUserId(userId);
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("roomManagement/kickUser/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        if (TextUtils.isEmpty(actions)
                && !"add".equals(actions)
                && !"remove".equals(actions)) {
            throw new RequestParamsErrorException(String.format("%s request error actions:%s", getTag(), actions));
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("actions", actions);
                // data is left out entirely when users is null or empty, so the body may hold only
                // actions.
                if (users != null && users.length > 0) {
                    JSONArray arrays = new JSONArray();
                    // Using index i keeps the array order, so ["7","9"] becomes
                    // [{"user":"7"},{"user":"9"}].
                    for (int i = 0; i < users.length; i++) {
                        JSONObject object = new JSONObject();
                        object.put("user", users[i]);
                        arrays.put(i, object);
                    }
                    json.put("data", arrays);
                }
                return json;
            } catch (JSONException e) {
                L.e("IM-HttpRequest", e);
            }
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

    public void setData(String[] users) {
        this.users = users;
    }

}
