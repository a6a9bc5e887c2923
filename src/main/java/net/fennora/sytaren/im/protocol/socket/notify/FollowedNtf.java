package net.fennora.sytaren.im.protocol.socket.notify;

import net.fennora.sytaren.im.protocol.socket.notify.parent.NotifyEmitterListener;
import net.fennora.sytaren.im.protocol.socket.notify.parent.SocketNotifyCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * Someone started following the rider ({user}).
 */
public class FollowedNtf extends NotifyEmitterListener {

    public FollowedNtf(SocketNotifyCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "followedNtf";
    }

    @Override
    protected void onNotify(JSONObject data) {
        // If "user" is absent, parseUser receives null.
        mAction.onFollowedNtf(IMUtil.parseUser(data.optJSONObject("user")));
    }
}
