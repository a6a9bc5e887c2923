/*
 * Turns the reply to a channel join request into one callback. On error it reports the result with
 * no connection parameters and no channel. On success it parses the websocket connection
 * parameters and the room object from the reply's params before reporting them. The
 * caller-supplied from value is echoed back unchanged on both paths.
 */
package net.fennora.sytaren.im.protocol.http.response.room.channel;

import net.fennora.sytaren.im.bean.IChannel;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.WsConnParams;
import net.fennora.sytaren.im.protocol.http.response.HttpResponse;
import net.fennora.sytaren.im.protocol.http.response.HttpResponseCallback;
import net.fennora.sytaren.im.utils.IChannelUtils;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

public class JoinChannelResp extends HttpResponse {
    /**
     * Caller-set value passed straight through to the callback; it stays 0 if setFrom has not run
     * before the response arrives.
     */
    private int from;

    public JoinChannelResp(HttpResponseCallback callback) {
        super(callback);
    }

    @Override
    protected void onError(IResult result) {
        mCallback.onHttpChannelJoinResp(result, null, null, from);
    }

    @Override
    protected void onResponse(IResult result, JSONObject params) {
        WsConnParams wsConnParams = null;
        IChannel channel = null;
        // When params is null both parsed values stay null, so the callback sees the same shape it
        // gets on error.
        if (params != null) {
            JSONObject wsConnObj = params.optJSONObject("wsConnParams");
            wsConnParams = IMUtil.parseWsConnParameters(wsConnObj);
            JSONObject roomObject = params.optJSONObject("room");
            channel = IChannelUtils.parseIChannel(roomObject);
        }
        mCallback.onHttpChannelJoinResp(result, wsConnParams, channel, from);
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
