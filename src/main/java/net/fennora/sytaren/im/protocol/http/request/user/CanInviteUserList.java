/*
 * Builds a request asking which users can be invited, with the queried room id in the path and the
 * current room id in the JSON body under inviteToRoomCode. Both ids must be set before getParams
 * and getRequestJson run, because each method checks its own id first. Only the queried room id is
 * copied onto the response.
 */
package net.fennora.sytaren.im.protocol.http.request.user;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.user.CanInviteUserListResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class CanInviteUserList extends HttpRequest {
    private String queryRoomId;
    private String currentRoomId;

    /**
     * The response must be a CanInviteUserListResp, otherwise the cast throws ClassCastException.
     */
    @Override
    protected void fillResponse(HttpResponse response) {
        ((CanInviteUserListResp) response).setQueryRoomId(queryRoomId);
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        checkRequestParams("queryRoomId", queryRoomId);

        // For queryRoomId "r7" the path is user/canInviteUserList/r7.
        String params = String.format("user/canInviteUserList/%s", queryRoomId);
        return params;
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {

        checkRequestParams("currentRoomId",currentRoomId);
        JSONObject jsonObject = null;
        try {
            // If put fails, the exception is only logged and the method returns null.
            jsonObject = new JSONObject().put("inviteToRoomCode",currentRoomId);
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
        }
        return jsonObject;
    }

    public void setCurrentRoomId(String currentRoomId) {
        this.currentRoomId = currentRoomId;
    }

    public void setQueryRoomId(String queryRoomId){
        this.queryRoomId = queryRoomId;
    }

}
