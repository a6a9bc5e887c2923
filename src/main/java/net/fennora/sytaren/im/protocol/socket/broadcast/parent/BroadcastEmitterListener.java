/*
 * Base for socket.io broadcast handlers. The emitter invokes call with the event's arguments; call
 * logs the first argument as a JSONObject and hands it to the subclass's onBroadcast. Subclasses
 * name their event through getEvent and may override logLevel, isPrint or LOG to change logging.
 */
package net.fennora.sytaren.im.protocol.socket.broadcast.parent;

import android.util.Log;

import io.socket.emitter.Emitter;

import net.fennora.sytaren.utils.LogUtil;

import org.json.JSONObject;

public abstract class BroadcastEmitterListener implements Emitter.Listener {
    protected static final String TAG = "IM-SocketBroadcast";
    protected SocketBroadcastCallback mAction;

    public BroadcastEmitterListener(SocketBroadcastCallback action) {
        this.mAction = action;
    }

    protected int logLevel() {
        return Log.DEBUG;
    }

    /**
     * Returning false silences the default LOG; subclasses that override LOG decide for themselves
     * whether to check it.
     */
    protected boolean isPrint() { return true; }

    protected void LOG(int logLevel, String event, JSONObject data) {
        if (isPrint()) LogUtil.LOG(logLevel, TAG, event + ":" + (data == null ? "" : data));
    }

    @Override
    public void call(Object... args) {
        // Only the first argument is used. A null payload is dropped without logging or dispatch,
        // so onBroadcast never sees null.
        JSONObject data = (JSONObject) args[0];
        if (data != null) {
            LOG(logLevel(), getEvent(), data);
            onBroadcast(data);
        }
    }

    public abstract String getEvent();

    public abstract void onBroadcast(JSONObject data);
}
