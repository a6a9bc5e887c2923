/*
 * Posts {"context":{"invitedUserId":...}} to the fixed path room/canInviteRoomList. No
 * fillResponse override exists, so the response object gets no request fields.
 */
package net.fennora.sytaren.im.protocol.http.request.room;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class CanInviteRoomList extends HttpRequest {

    private String invitedUserId;

    public void setInvitedUserId(String invitedUserId) {
        this.invitedUserId = invitedUserId;
    }

    @Override
    protected String getParams() {
        return "room/canInviteRoomList";
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        // The id check sits in getRequestJson, not getParams, yet still runs in buildRequest. An
        // empty id therefore fails before anything is sent.
        checkRequestUserId(invitedUserId);
        try {
            return new JSONObject()
                    .put("invitedUserId", invitedUserId);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        return null;
    }
}
