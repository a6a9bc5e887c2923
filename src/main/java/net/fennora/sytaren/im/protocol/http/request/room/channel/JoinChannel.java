/*
 * Builds the request that joins a room channel through the room/join path. It sends no JSON body,
 * and the from value is copied into JoinChannelResp so the response records where the join
 * started.
 */
package net.fennora.sytaren.im.protocol.http.request.room.channel;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room.channel.JoinChannelResp;

import org.json.JSONObject;

/**
 * 加入房间频道
 */
public class JoinChannel extends HttpRequest {

    // 从主界面加入：0
    public static final int JOIN_FROM_MAIN = 0;
    // 从频道加入：1
    public static final int JOIN_FRPM_CHANNEL = 1;

    private String roomId;
    /**
     * Expected to be JOIN_FROM_MAIN or JOIN_FRPM_CHANNEL; setFrom does not check the value, and
     * the default 0 equals JOIN_FROM_MAIN.
     */
    private int from;

    @Override
    protected void fillResponse(HttpResponse response) {
        JoinChannelResp resp = (JoinChannelResp) response;
        resp.setFrom(from);
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("room/join/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        // No body fields are built for a join; the room id travels only in the path.
        return null;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
