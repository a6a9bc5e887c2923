package net.fennora.sytaren.im.protocol.socket.broadcast;

import android.util.Base64;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * A member's position ({userId, uid, latitude, longitude}).
 */
public class MemberLocationBcst extends BroadcastEmitterListener {

    public MemberLocationBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "memberLocationBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        // Missing or non-numeric coordinates arrive as 0, 0, which cannot be told apart from a
        // real point. Missing ids become empty strings.
        mAction.onLocationBcst(data.optString("userId"), data.optString("uid"), data.optDouble("latitude", 0), data.optDouble("longitude", 0));
    }
}
