package net.fennora.sytaren.im.protocol.socket.broadcast;

import android.util.Base64;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * The floor is free again ({userId}).
 */
public class StopSpeakBcst extends BroadcastEmitterListener {

    public StopSpeakBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "stopSpeakBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        // The payload's userId goes to the single parameter; if it is missing, an empty string is
        // sent.
        mAction.onStopSpeakBcst(data.optString("userId"));
    }
}
