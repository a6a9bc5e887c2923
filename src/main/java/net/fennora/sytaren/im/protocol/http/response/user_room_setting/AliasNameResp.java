package net.fennora.sytaren.im.protocol.http.response.user_room_setting;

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
 * Reply of the rider's alias in a room; the alias sent is handed back.
 */
public class AliasNameResp extends HttpResponse {
    /**
     * Both fields echo the request. The reply body is never read, so the callback reports what was
     * sent, not what the server stored.
     */
    private String roomId;
    private String aliasName;

    public AliasNameResp(HttpResponseCallback callback) {
        super(callback);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    @Override
    protected void onError(IResult result) {
        // Errors pass the same alias, so the handler must check result before applying it.
        mCallback.onHttpUserRoomSettingAliasNameResp(result, roomId, aliasName);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        mCallback.onHttpUserRoomSettingAliasNameResp(result, roomId, aliasName);
    }
}
