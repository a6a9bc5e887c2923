/*
 * Handles invite-users responses. It reports the roomId and users set before the request
 * completed, together with the parsed "success" list and "fail" group, through
 * onHttpRoomInviteUsersResp. On error, all four payload arguments are null, including the stored
 * roomId and users.
 */
package net.fennora.sytaren.im.protocol.http.response.room;

import java.util.List;

import net.fennora.sytaren.im.bean.IFailureGroup;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.HttpResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

public class InviteUsersResp extends HttpResponse {

    /**
     * Neither field comes from the response; they are only echoed so the callback can match the
     * answer to its request.
     */
    private String roomId;
    private String[] users;

    public InviteUsersResp(HttpResponseCallback callback) {
        super(callback);
    }

    @Override
    protected void onError(IResult result) {
        // Unlike the success path, errors do not pass the stored roomId and users back.
        mCallback.onHttpRoomInviteUsersResp(result, null, null, null, null);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        List<String> successJsons = null;
        IFailureGroup failureGroup = null;
        if(context != null) {
            // Without a context, both parsed values stay null, but roomId and users are still
            // passed.
            successJsons = IMUtil.parseStringJsonArray(context.optJSONArray("success"));
            failureGroup = IMUtil.parseFailureGroup(context.optJSONObject("fail"));
        }
        mCallback.onHttpRoomInviteUsersResp(result, roomId, users, successJsons, failureGroup);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setUsers(String[] users) {
        this.users = users;
    }
}
