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
 * Reply of channel/publicRoomList: the public channels ("channels") and the room lists.
 */
public class PublicRoomListResp extends HttpResponse {

    public PublicRoomListResp(HttpResponseCallback callback) {
        super(callback);
    }

    @Override
    protected void onError(IResult result) {
        // On error both the channels and the room lists are null.
        mCallback.onHttpPublicRoomListResp(result, null, null);
    }

    @Override
    protected void onResponse(IResult result, JSONObject context) {
        // Both are read from the same context. With a null context the channels are an empty list
        // but the room list info is null.
        mCallback.onHttpPublicRoomListResp(result, ProtocolParse.channels(context, "channels"), ProtocolParse.roomListInfo(context));
    }
}
