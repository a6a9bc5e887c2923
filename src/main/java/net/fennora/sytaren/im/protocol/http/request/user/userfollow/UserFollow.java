/*
 * Sends a follow request to userFollow/follow, with the target user id in the JSON body under
 * targetUserId. The same id is copied onto the UserFollowResp. The id comes from setToId and is
 * checked before the body is built.
 */
package net.fennora.sytaren.im.protocol.http.request.user.userfollow;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.user.userfollow.UserFollowResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFollow extends HttpRequest {
    private String userId;

    @Override
    protected void fillResponse(HttpResponse response) {
        ((UserFollowResp) response).setUserId(userId);
    }

    @Override
    protected String getParams() {
        return "userFollow/follow";
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        // The base class check runs before any JSON is built and may throw
        // RequestParamsErrorException, which this method declares.
        checkRequestUserId(userId);
        JSONObject object = new JSONObject();
        try {
            object.put("targetUserId", userId);
        } catch (JSONException e) {
            L.e("IM-HttpRequest", e);
            // On a JSON error the failure is logged and null is returned.
            return null;
        }
        return object;
    }

    public void setFromId(String fromId) {
    }

    public void setToId(String userId) {
        this.userId = userId;
    }
}
