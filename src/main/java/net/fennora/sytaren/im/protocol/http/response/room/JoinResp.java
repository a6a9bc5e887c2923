/*
 * Handles join-room responses. It parses "wsConnParams" and "room" from the context and forwards
 * them to onHttpRoomJoinResp together with joinType. The callback receives joinType on both the
 * success and error paths. Payload logging goes through LogUtil.LOG_FORMAT_JSON.
 */
package net.fennora.sytaren.im.protocol.http.response.room;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.WsConnParams;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.HttpResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;
import net.fennora.sytaren.utils.LogUtil;

import org.json.JSONObject;

/**
 * 加入聊天室回调类
 */
public class JoinResp extends HttpResponse{

    /**
     * Set through setJoinType before the response arrives; if it is never set, 0 is passed back.
     */
    private int joinType;

    public JoinResp(HttpResponseCallback callback) {
        super(callback);
    }

    @Override
    protected void LOG(int logLevel, String tag, JSONObject data) {
        LogUtil.LOG_FORMAT_JSON(logLevel, TAG, tag, data);
    }

    @Override
    public void onError(IResult result) {
        // joinType is still passed on error, so the callback can tell which kind of join failed.
        mCallback.onHttpRoomJoinResp(result, null, null, joinType);
    }

    @Override
    public void onResponse(IResult result, JSONObject context) {
        WsConnParams params = null;
        IRoom room = null;
        if(context != null) {
            params = IMUtil.parseWsConnParameters(context.optJSONObject("wsConnParams"));
            room = IMUtil.parseHttpRoom(context.optJSONObject("room"));
        }
        mCallback.onHttpRoomJoinResp(result, params, room, joinType);
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }
}
