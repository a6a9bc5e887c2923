/*
 * Builds the request that sets room managers. put collects user-to-layer pairs in a
 * LongSparseArray, getParams puts the room id into the roomManagement/setManager path, and
 * getRequestJson turns the pairs into a data array of user and layer objects.
 */
package net.fennora.sytaren.im.protocol.http.request.room_management;

import android.util.LongSparseArray;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetManager extends HttpRequest {

    private String roomId;
    /**
     * Keyed by user id. Putting the same user twice keeps only the last type, and entries come out
     * in ascending user id order.
     */
    private LongSparseArray<Integer> managers;

    public SetManager() {
        managers = new LongSparseArray<>(8);
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("roomManagement/setManager/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        try {
            JSONObject json = new JSONObject();
            // With no put calls the body is an empty object with no data key.
            if (managers.size() > 0) {
                JSONArray arrays = new JSONArray();
                for (int i = 0; i < managers.size(); i++) {
                    JSONObject object = new JSONObject();
                    // The user is sent as a number and the stored type as layer, so put(42, 1)
                    // gives {"user":42,"layer":1}.
                    object.put("user", managers.keyAt(i));
                    object.put("layer", managers.valueAt(i));
                    arrays.put(i, object);
                }
                json.put("data", arrays);
            }
            return json;
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
        }
        return null;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void put(long user, int type) {
        this.managers.put(user, type);
    }

}
