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
 * Reply of room/setName; the name sent is handed back.
 */
public class SetNameResp extends HttpResponse {
    /**
     * The name sent is kept here; the reply carries no name that is read.
     */
    private String roomId;
    private String name;

    public SetNameResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected void onError(IResult result) {
        // The sent name comes back even on error, so apply it only after checking the result.
        mCallback.onHttpRoomSetNameResp(result, roomId, name);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        mCallback.onHttpRoomSetNameResp(result, roomId, name);
    }
}
