package net.fennora.sytaren.im.protocol.socket.broadcast;

import android.util.Base64;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Someone took the floor ({userId}).
 */
public class StartSpeakBcst extends BroadcastEmitterListener {

    public StartSpeakBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "startSpeakBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        // The payload's userId is what the callback's single parameter receives. A missing value
        // gives an empty string.
        mAction.onStartSpeakBcst(data.optString("userId"));
    }
}
