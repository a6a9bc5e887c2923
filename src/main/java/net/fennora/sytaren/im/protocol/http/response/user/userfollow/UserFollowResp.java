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
 * Reply of following the user of the request.
 */
public class UserFollowResp extends HttpResponse {
    /**
     * Echoed to the callback on success and on failure, because the reply body is never read. It
     * must be set before the reply arrives, or the handler gets null.
     */
    private String userId;

    public UserFollowResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void onError(IResult result) {
        // The same call as on success, so only result tells the handler whether the follow
        // happened.
        mCallback.onHttpUserFollowResp(result, userId);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        mCallback.onHttpUserFollowResp(result, userId);
    }
}
