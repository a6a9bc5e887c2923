package net.fennora.sytaren.im.protocol.http.response.room.channel;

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
 * Reply of channel/info: the channel.
 */
public class ChannelInfoResp extends HttpResponse {

    public ChannelInfoResp(HttpResponseCallback callback) {
        super(callback);
    }

    @Override
    protected void onError(IResult result) {
        // On error the channel is null.
        mCallback.onHttpChannelInfoResp(result, null);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // Null without a context, when "channel" is missing, or when it has an empty id.
        mCallback.onHttpChannelInfoResp(result, context == null ? null : ProtocolParse.channel(context.optJSONObject("channel")));
    }
}
