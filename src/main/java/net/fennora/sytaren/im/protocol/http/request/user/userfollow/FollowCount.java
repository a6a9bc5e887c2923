package net.fennora.sytaren.im.protocol.http.request.user.userfollow;

import net.fennora.sytaren.im.protocol.http.request.HttpRequest;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.user.userfollow.FollowCountResp;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a follower count: followMe, who follows the rider, else whom the rider follows.
 */
public class FollowCount extends HttpRequest {
    private boolean followMe;

    public void setFollowMe(boolean followMe) {
        this.followMe = followMe;
    }

    @Override
    protected String getParams() throws RequestParamsErrorException {
        return followMe ? "userFollow/followMeCount" : "userFollow/meFollowCount";
    }

    @Override
    protected JSONObject getRequestJson() throws RequestParamsErrorException {
        return null;
    }

    /**
     * Copies followMe onto the response so its handler knows which count came back. The cast
     * requires a FollowCountResp.
     */
    @Override
    protected void fillResponse(HttpResponse response) {
        ((FollowCountResp) response).setFollowMe(followMe);
    }
}
