package net.fennora.sytaren.im.protocol.socket.broadcast;

import android.util.Base64;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * A member's picture ({user, url, time}).
 */
public class MemberPicBcst extends BroadcastEmitterListener {

    public MemberPicBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "memberPicBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        // A missing "url" gives an empty string as data, not null.
        mAction.onMemberPicBcst(message(data, ITalkieMessage.TYPE_PICTURE, data.optString("url")));
    }

    /**
     * Every message built here is marked FROM_OTHER. Without "time", the arrival time on this
     * device in milliseconds is used instead.
     */
    private static ITalkieMessage message(JSONObject data, int type, String content) {
        ITalkieMessage message = new ITalkieMessage();
        message.setType(type);
        message.setData(content);
        message.setFrom(ITalkieMessage.FROM_OTHER);
        // If "user" is absent, parseUser receives null.
        message.setUser(IMUtil.parseUser(data.optJSONObject("user")));
        message.setTimestamp(data.optLong("time", System.currentTimeMillis()));
        return message;
    }
}
