package net.fennora.sytaren.im.protocol.socket.notify;

import net.fennora.sytaren.im.protocol.socket.notify.parent.NotifyEmitterListener;
import net.fennora.sytaren.im.protocol.socket.notify.parent.SocketNotifyCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * The rider's global mute changed ({gMute: 1|0}).
 */
public class GMuteChangedNtf extends NotifyEmitterListener {

    public GMuteChangedNtf(SocketNotifyCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "gMuteChangedNtf";
    }

    @Override
    protected void onNotify(JSONObject data) {
        // A missing gMute reads as 0 and so as off, the opposite of the default in
        // talkieEnabledBcst.
        mAction.onGMuteChangedNtf(data.optInt("gMute", 0) == 1);
    }
}
