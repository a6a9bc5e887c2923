/*
 * Posts an empty body to room/leave/{roomId} and copies the room id onto the LeaveResp before
 * sending.
 */
package net.fennora.sytaren.im.protocol.http.request.room;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room.LeaveResp;

import org.json.JSONObject;

public class Leave extends HttpRequest {

    private String roomId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        // A null or empty roomId throws, so post reports onRespException and nothing is sent.
        checkRequestRoomId(roomId);
        return String.format("room/leave/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        return null;
    }

    @Override
    protected void fillResponse(HttpResponse response) {
        LeaveResp leaveResp = (LeaveResp) response;
        leaveResp.setRoomId(roomId);
    }
}
