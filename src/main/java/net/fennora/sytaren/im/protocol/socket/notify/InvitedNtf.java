package net.fennora.sytaren.im.protocol.socket.notify;

import net.fennora.sytaren.im.protocol.socket.notify.parent.NotifyEmitterListener;
import net.fennora.sytaren.im.protocol.socket.notify.parent.SocketNotifyCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * The rider was invited into a room ({roomId, roomName, user}).
 */
public class InvitedNtf extends NotifyEmitterListener {

    public InvitedNtf(SocketNotifyCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "invitedNtf";
    }

    @Override
    protected void onNotify(JSONObject data) {
        // Missing ids and names become empty strings. An absent "user" gives parseUser null.
        mAction.onInvitedNtf(data.optString("roomId"), data.optString("roomName"), IMUtil.parseUser(data.optJSONObject("user")));
    }
}
