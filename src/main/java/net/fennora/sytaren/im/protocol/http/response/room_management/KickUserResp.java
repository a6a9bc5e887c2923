package net.fennora.sytaren.im.protocol.http.response.room_management;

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
 * Reply of roomManagement/kickUser for the room and user of the request.
 */
public class KickUserResp extends HttpResponse {
    /**
     * The room and user are echoed so the caller knows whom the kick was about.
     */
    private String roomId;
    private String userId;

    public KickUserResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void onError(IResult result) {
        // The same ids come back on error; only the result tells whether the user was removed.
        mCallback.onHttpRoomManagementKickUserResp(result, roomId, userId);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        mCallback.onHttpRoomManagementKickUserResp(result, roomId, userId);
    }
}
