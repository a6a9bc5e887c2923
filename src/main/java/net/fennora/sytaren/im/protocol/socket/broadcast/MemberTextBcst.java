package net.fennora.sytaren.im.protocol.socket.broadcast;

import android.util.Base64;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * A member's text message ({user, text, time}).
 */
public class MemberTextBcst extends BroadcastEmitterListener {

    public MemberTextBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "memberTextBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        // A missing "text" gives an empty string as data.
        mAction.onMemberTextBcst(message(data, ITalkieMessage.TYPE_TEXT, data.optString("text")));
    }

    /**
     * Without "time", the message is stamped with this device's clock in milliseconds. Every
     * message built here is marked FROM_OTHER.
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
