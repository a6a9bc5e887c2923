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
 * Reply of user/info: the user ("user"), in the room and struct of the request.
 */
public class InfoResp extends HttpResponse {
    private String roomId;
    private int struct;
    /**
     * Only echoed. It does not change how "user" is parsed.
     */
    private boolean requestSpeakingInfo;

    public InfoResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStruct(int struct) {
        this.struct = struct;
    }

    public void setRequestSpeakingInfo(boolean requestSpeakingInfo) {
        this.requestSpeakingInfo = requestSpeakingInfo;
    }

    @Override
    protected void onError(IResult result) {
        // On error the user is null, and room, struct and flag still come back.
        mCallback.onHttpUserInfoResp(result, roomId, struct, null, requestSpeakingInfo);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // Any non-zero struct asks for detail, and hideAbroad is always false here. Null without a
        // context.
        IUser user = context == null ? null : IMUtil.parseHttpUser(context.optJSONObject("user"), struct != 0, false);
        mCallback.onHttpUserInfoResp(result, roomId, struct, user, requestSpeakingInfo);
    }
}
