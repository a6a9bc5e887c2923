/*
 * Switches location sharing on or off for one room. The setter's boolean is stored as "1" or "0"
 * and sent in the JSON body, while the room id goes into the path. Both values are copied onto the
 * LocationSharingResp.
 */
package net.fennora.sytaren.im.protocol.http.request.user_room_setting;

import android.text.TextUtils;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.user_room_setting.LocationSharingResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSharing extends HttpRequest {
    private String roomId;
    /**
     * Holds "1" or "0" once the setter runs, and null before that.
     */
    private String locationSharing;

    @Override
    protected void fillResponse(HttpResponse response) {

        ((LocationSharingResp)response).setRoomId(roomId);
        ((LocationSharingResp)response).setLocationSharing(locationSharing);
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        String params = String.format("userRoomSetting/locationSharing/%s", roomId);
        return params;
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        // An empty string equals neither "0" nor "1", so this condition is true only for a null or
        // empty value. It therefore throws only when setLocationSharing was never called.
        if(TextUtils.isEmpty(locationSharing) && !"0".equals(locationSharing) && !"1".equals(locationSharing)){
            throw new RequestParamsErrorException(
                    String.format("%s request error locationSharing:%s",getTag(),locationSharing));
        }
        JSONObject jsonObject = null;
        try {
            // The value is sent as the string "1" or "0", not as a number.
            jsonObject = new JSONObject().put("locationSharing", locationSharing);
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
        }
        return jsonObject;
    }

    public void setLocationSharing(boolean locationSharing) {
        // true becomes "1", and false becomes "0".
        this.locationSharing = locationSharing ? "1" : "0";
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
