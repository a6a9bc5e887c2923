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
 * Reply of room/refreshInfo: the room as refreshed with the request's struct.
 */
public class RefreshInfoResp extends HttpResponse {
    /**
     * Echoed so the caller can match the reply; it is not used in parsing.
     */
    private int struct;

    public RefreshInfoResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setStruct(int struct) {
        this.struct = struct;
    }

    @Override
    protected void onError(IResult result) {
        // On error the room is null.
        mCallback.onHttpRefreshRoomInfoResp(result, struct, null);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // Null without a context. Otherwise this is whatever parseHttpRoom makes of "room".
        IRoom room = context == null ? null : IMUtil.parseHttpRoom(context.optJSONObject("room"));
        mCallback.onHttpRefreshRoomInfoResp(result, struct, room);
    }
}
