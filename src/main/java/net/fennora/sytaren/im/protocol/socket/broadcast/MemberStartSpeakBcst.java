package net.fennora.sytaren.im.protocol.socket.broadcast;

import android.util.Base64;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * A member started speaking ({user, roomName}).
 */
public class MemberStartSpeakBcst extends BroadcastEmitterListener {

    public MemberStartSpeakBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "memberStartSpeakBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        // With "user" absent, parseUser receives null. A missing roomName becomes an empty string.
        mAction.onMemberStartSpeakBcst(IMUtil.parseUser(data.optJSONObject("user")), data.optString("roomName"));
    }
}
