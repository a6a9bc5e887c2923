/*
 * Posts an empty body to room/latestActiveUserList/{roomId} and copies the room id onto the
 * LatestActiveUserListResp before sending.
 */
package net.fennora.sytaren.im.protocol.http.request.room;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room.LatestActiveUserListResp;

import org.json.JSONObject;

public class LatestActiveUserList extends HttpRequest {
    private String roomId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        // A null or empty roomId throws, so post reports onRespException and nothing is sent.
        checkRequestRoomId(roomId);
        return String.format("room/latestActiveUserList/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        return null;
    }

    @Override
    protected void fillResponse(HttpResponse response) {
        // The response must be a LatestActiveUserListResp, or this cast throws.
        LatestActiveUserListResp latestActiveUserListResp = (LatestActiveUserListResp) response;
        latestActiveUserListResp.setRoomId(roomId);
    }
}
