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
 * Reply of room/leave for the room of the request.
 */
public class LeaveResp extends HttpResponse {
    /**
     * The request's room, handed back so the caller knows which room was left.
     */
    private String roomId;

    public LeaveResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    protected void onError(IResult result) {
        // The body is not read on either path, so the outcome lies in the result only.
        mCallback.onHttpRoomLeaveResp(result, roomId);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        mCallback.onHttpRoomLeaveResp(result, roomId);
    }
}
