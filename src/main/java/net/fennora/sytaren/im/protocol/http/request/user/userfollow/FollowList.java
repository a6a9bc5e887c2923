package net.fennora.sytaren.im.protocol.http.request.user.userfollow;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.user.userfollow.FollowListResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a follower list: followMe, who follows the rider, else whom the rider follows.
 */
public class FollowList extends HttpRequest {
    private boolean followMe;

    public void setFollowMe(boolean followMe) {
        this.followMe = followMe;
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        return followMe ? "userFollow/followMeList" : "userFollow/meFollowList";
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        return null;
    }

    /**
     * Copies followMe onto the response so its handler knows which list came back. The cast
     * requires a FollowListResp.
     */
    @Override
    protected void fillResponse(HttpResponse response) {
        ((FollowListResp) response).setFollowMe(followMe);
    }
}
