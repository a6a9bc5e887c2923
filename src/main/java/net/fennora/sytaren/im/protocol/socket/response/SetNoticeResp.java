package net.fennora.sytaren.im.protocol.socket.response;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Reply of setting the room's notice; the notice sent comes back with the server's version. ("setNoticeResp")
 */
public class SetNoticeResp extends ResponseEmitterListener {
    private String roomId;
    private String content;
    private int type;

    public SetNoticeResp(SocketResponseCallback action) {
        super(action);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getResponseEvent() {
        return "setNoticeResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        // The server's "version" wins; when it is missing, the type sent is reported in its place.
        // E.g. type 2 with no "version" gives 2.
        mAction.onSetNoticeResp(result, roomId, content, json.optInt("version", type));
    }

    @Override
    public void onSocketNoConnect(IResult result) {
        // There is no reply, so the type sent is passed as the version.
        mAction.onSetNoticeResp(result, roomId, content, type);
    }
}
