/*
 * Handles create-room responses. It pulls "wsConnParams" and "room" out of the context through the
 * IMUtil parsers and forwards both to onHttpRoomCreateResp. On error, both values are sent as
 * null. Payload logging goes through LogUtil.LOG_FORMAT_JSON instead of string concatenation.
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
 * 创建聊天室回调类
 */
public class CreateResp extends HttpResponse{

    public CreateResp(HttpResponseCallback callback) {
        super(callback);
    }

    @Override
    protected void LOG(int logLevel, String tag, JSONObject data) {
        LogUtil.LOG_FORMAT_JSON(logLevel, TAG, tag, data);
    }

    @Override
    public void onError(IResult result) {
        mCallback.onHttpRoomCreateResp(result, null, null);
    }

    @Override
    public void onResponse(IResult result, JSONObject context) {
        WsConnParams params = null;
        IRoom room = null;
        // Without a context, both values stay null. A missing key hands null to the matching
        // parser, because optJSONObject returns null.
        if(context != null) {
            params = IMUtil.parseWsConnParameters(context.optJSONObject("wsConnParams"));
            room = IMUtil.parseHttpRoom(context.optJSONObject("room"));
        }
        mCallback.onHttpRoomCreateResp(result, params, room);
    }
}
