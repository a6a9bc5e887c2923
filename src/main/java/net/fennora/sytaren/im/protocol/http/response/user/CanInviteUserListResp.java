package net.fennora.sytaren.im.protocol.http.response.user;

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
 * Reply of user/canInviteUserList: the room with the users that may be invited.
 */
public class CanInviteUserListResp extends HttpResponse {
    private String queryRoomId;

    public CanInviteUserListResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setQueryRoomId(String queryRoomId) {
        this.queryRoomId = queryRoomId;
    }

    @Override
    protected void onError(IResult result) {
        // On error the room is null.
        mCallback.onHttpUserCanInviteUserListResp(result, null);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // Only "room" is read. Whatever users it holds come from parseHttpRoom, and there is no
        // separate user list here.
        mCallback.onHttpUserCanInviteUserListResp(result, context == null ? null : IMUtil.parseHttpRoom(context.optJSONObject("room")));
    }
}
