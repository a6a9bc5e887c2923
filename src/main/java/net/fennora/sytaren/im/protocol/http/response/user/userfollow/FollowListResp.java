package net.fennora.sytaren.im.protocol.http.response.user.userfollow;

import java.util.List;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.IUserFollow;
import net.fennora.sytaren.im.bean.UserListInfo;
import net.fennora.sytaren.im.bean.UserSearchInfo;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.HttpResponseCallback;
import net.fennora.sytaren.im.protocol.http.response.ProtocolParse;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Reply of a follower list ("users"); followMe: who follows the rider, else whom the rider follows.
 */
public class FollowListResp extends HttpResponse {
    /**
     * Picks which of the two callbacks fires, on both paths. If it is never set, it stays false
     * and everything goes to onMeFollowResp.
     */
    private boolean followMe;

    public FollowListResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setFollowMe(boolean followMe) {
        this.followMe = followMe;
    }

    @Override
    protected void onError(IResult result) {
        // Errors hand over a null list, not an empty one.
        if (followMe) mCallback.onFollowMeResp(result, null); else mCallback.onMeFollowResp(result, null);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // The list comes from the "users" key, whichever direction was asked for.
        List<IUserFollow> users = ProtocolParse.follows(context, "users");
        if (followMe) mCallback.onFollowMeResp(result, users); else mCallback.onMeFollowResp(result, users);
    }
}
