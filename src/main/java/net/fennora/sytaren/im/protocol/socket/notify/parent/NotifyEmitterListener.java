/*
 * Base for socket.io notification handlers, mirroring the broadcast base. Call takes the first
 * emitted argument as a JSONObject, logs it under its own tag and passes it to the subclass's
 * onNotify. There is no isPrint switch, so every non-null payload is logged unless LOG is
 * overridden.
 */
package net.fennora.sytaren.im.protocol.socket.notify.parent;

import android.util.Log;

import io.socket.emitter.Emitter;

import net.fennora.sytaren.utils.LogUtil;

import org.json.JSONObject;

public abstract class NotifyEmitterListener implements Emitter.Listener {
    protected SocketNotifyCallback mAction;

    public NotifyEmitterListener(SocketNotifyCallback action) {
        this.mAction = action;
    }

    protected int logLevel() {
        return Log.DEBUG;
    }

    protected void LOG(int logLevel, String event, JSONObject data) {
        LogUtil.LOG(logLevel, "IM-SocketNotify", event + ":" + (data == null ? "" : data));
    }

    @Override
    public void call(Object... args) {
        // Null payloads stop here, so onNotify only receives non-null data.
        JSONObject data = (JSONObject) args[0];
        if (data != null) {
            LOG(logLevel(), getEvent(), data);
            onNotify(data);
        }
    }

    public abstract String getEvent();
    protected abstract void onNotify(JSONObject data);
}
