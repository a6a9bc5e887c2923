/*
 * Posts an empty body to room/activeRanking/{roomId}. The room id and the hideAbroad flag are not
 * sent to the server; before sending they are copied onto the ActiveRankingResp passed to post.
 */
package net.fennora.sytaren.im.protocol.http.request.room;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.room.ActiveRankingResp;

import org.json.JSONObject;

public class ActiveRanking extends HttpRequest {
    private String roomId;
    private boolean hideAbroad;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setHideAbroad(boolean hideAbroad) {
        this.hideAbroad = hideAbroad;
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestRoomId(roomId);
        return String.format("room/activeRanking/%s", roomId);
    }

    @Override
    protected JSONObject getRequestJson() {
        return null;
    }

    @Override
    protected void fillResponse(HttpResponse response) {
        // The response passed to post must be an ActiveRankingResp, or this cast throws
        // ClassCastException.
        ActiveRankingResp activeRankingResp = (ActiveRankingResp) response;
        activeRankingResp.setRoomId(roomId);
        activeRankingResp.setHideAbroad(hideAbroad);
    }
}
