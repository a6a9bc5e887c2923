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
 * Reply of room/createOfflineWithUsers.
 */
public class CreateOfflineWithUsersResp extends HttpResponse {

    public CreateOfflineWithUsersResp(HttpResponseCallback callback) {
        super(callback);
    }

    /**
     * The body is never read on either path. Success and failure are known from the result alone.
     */
    @Override
    protected void onError(IResult result) {
        mCallback.onHttpRoomCreateOfflineWithUsersResp(result);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // A reply body, if any, is not read; only the result is passed on.
        mCallback.onHttpRoomCreateOfflineWithUsersResp(result);
    }
}
