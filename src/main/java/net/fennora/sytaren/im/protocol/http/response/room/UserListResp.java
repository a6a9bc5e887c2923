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
 * Reply of room/userList: one page of members ("users", "pagination").
 */
public class UserListResp extends HttpResponse {
    private String roomId;
    private int struct;
    private boolean hideAbroad;
    /**
     * Only echoed; it does not change how this reply is parsed.
     */
    private boolean tryAgainRequest;

    public UserListResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStruct(int struct) {
        this.struct = struct;
    }

    public void setHideAbroad(boolean hideAbroad) {
        this.hideAbroad = hideAbroad;
    }

    public void setTryAgainRequest(boolean tryAgainRequest) {
        this.tryAgainRequest = tryAgainRequest;
    }

    @Override
    protected void onError(IResult result) {
        // On error the list info is null and tryAgainRequest still comes back.
        mCallback.onHttpRoomUserListResp(result, roomId, tryAgainRequest, null);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // Any non-zero struct asks parseHttpUser for detail. For example, struct 0 gives summary
        // users and struct 2 gives detailed users. struct is also stored in the UserListInfo.
        mCallback.onHttpRoomUserListResp(result, roomId, tryAgainRequest,
                new UserListInfo(ProtocolParse.users(context, "users", struct != 0, hideAbroad), struct, ProtocolParse.pagination(context)));
    }
}
