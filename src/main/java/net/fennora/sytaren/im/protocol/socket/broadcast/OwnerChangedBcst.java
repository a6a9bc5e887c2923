package net.fennora.sytaren.im.protocol.socket.broadcast;

import android.util.Base64;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * The room has a new owner ({roomId, userId}).
 */
public class OwnerChangedBcst extends BroadcastEmitterListener {

    public OwnerChangedBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "ownerChangedBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        // Missing ids come through as empty strings, and the callback is still invoked, so it must
        // cope with an empty room id.
        mAction.onOwnerChangedBcst(data.optString("roomId"), data.optString("userId"));
    }
}
