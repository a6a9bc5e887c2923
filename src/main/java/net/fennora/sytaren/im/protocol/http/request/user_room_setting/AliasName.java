/*
 * Sets a room's alias name, with the room id in the path userRoomSetting/aliasName/<roomId> and
 * the alias in the JSON body. Both values are copied onto the AliasNameResp. getParams checks the
 * room id, and getRequestJson checks the alias name.
 */
package net.fennora.sytaren.im.protocol.http.request.user_room_setting;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.user_room_setting.AliasNameResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class AliasName extends HttpRequest {
    private String roomId;
    private String aliasName;

    @Override
    protected void fillResponse(HttpResponse response) {
        ((AliasNameResp)response).setRoomId(roomId);
        ((AliasNameResp)response).setAliasName(aliasName);
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);

        // For roomId "r3" the path is userRoomSetting/aliasName/r3.
        String params = String.format("userRoomSetting/aliasName/%s", roomId);
        return params;
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        checkRequestParams("aliasName",aliasName);
        JSONObject jsonObject = null;
        try {
            // If put fails, the exception is only logged and the method returns null.
            jsonObject = new JSONObject().put("aliasName", aliasName);
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
        }
        return jsonObject;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
