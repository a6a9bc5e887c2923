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
 * Reply of room/setNotice; the notice sent is handed back.
 */
public class SetNoticeResp extends HttpResponse {
    /**
     * Type and content are passed through as sent; nothing here interprets the type.
     */
    private String roomId;
    private int type;
    private String content;

    public SetNoticeResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void onError(IResult result) {
        // Values return unchanged on error, so the result decides whether they took effect.
        mCallback.onHttpRoomSetNoticeResp(result, roomId, type, content);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        mCallback.onHttpRoomSetNoticeResp(result, roomId, type, content);
    }
}
