package net.fennora.sytaren.im.protocol.socket.notify;

import net.fennora.sytaren.im.protocol.socket.notify.parent.NotifyEmitterListener;
import net.fennora.sytaren.im.protocol.socket.notify.parent.SocketNotifyCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * The rider was removed from a room ({userId, roomId}).
 */
public class KickedNtf extends NotifyEmitterListener {

    public KickedNtf(SocketNotifyCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "kickUserNtf";
    }

    @Override
    protected void onNotify(JSONObject data) {
        // Missing fields arrive as empty strings, not null, so handlers must test for empty ids.
        mAction.onKickUserNtf(data.optString("userId"), data.optString("roomId"));
    }
}
