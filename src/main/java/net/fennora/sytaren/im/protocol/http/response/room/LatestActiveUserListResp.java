package net.fennora.sytaren.im.protocol.http.response.room;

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
 * Reply of room/latestActiveUserList: the members who spoke last ("users", "count").
 */
public class LatestActiveUserListResp extends HttpResponse {
    /**
     * The request's room, echoed on both paths.
     */
    private String roomId;

    public LatestActiveUserListResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    protected void onError(IResult result) {
        // On error the count is 0 and the list is null.
        mCallback.onHttpRoomLatestActiveUserListResp(result, roomId, 0, null);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // The count is the server's number, not the list size, and a missing key gives 0. Users
        // are parsed without detail and hideAbroad is always false.
        int count = context == null ? 0 : context.optInt("count");
        mCallback.onHttpRoomLatestActiveUserListResp(result, roomId, count, ProtocolParse.users(context, "users", false, false));
    }
}
