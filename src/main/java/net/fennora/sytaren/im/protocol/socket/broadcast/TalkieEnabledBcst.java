package net.fennora.sytaren.im.protocol.socket.broadcast;

import android.util.Base64;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * The talkie was switched on or off for the rider ({enabled: 1|0}).
 */
public class TalkieEnabledBcst extends BroadcastEmitterListener {

    public TalkieEnabledBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "talkieEnabledBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        // A payload without "enabled" counts as on, because the default is 1. Any other value, 0
        // or 2, is off.
        mAction.onTalkieEnabled(data.optInt("enabled", 1) == 1);
    }
}
