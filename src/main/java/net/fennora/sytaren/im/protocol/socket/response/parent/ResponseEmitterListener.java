/*
 * Base for socket response listeners. call takes the event's first argument as a JSON object, logs
 * it and parses the result with IMUtil. It then passes both to the subclass's onResponse, which
 * reports to the shared callback. onSocketNoConnect is the path used when the request could not be
 * sent.
 */
package net.fennora.sytaren.im.protocol.socket.response.parent;

import io.socket.emitter.Emitter;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.utils.IMUtil;
import net.fennora.sytaren.utils.LogUtil;

import org.json.JSONObject;

public abstract class ResponseEmitterListener implements Emitter.Listener {
    protected static final String TAG = "IM-SocketResponse";
    protected SocketResponseCallback mAction;

    public ResponseEmitterListener(SocketResponseCallback action) {
        this.mAction = action;
    }

    protected void LOG(int level, String msg, JSONObject json) {
        LogUtil.LOG(level, TAG, msg + ":" + (json == null ? "" : json));
    }

    protected int logLevel() {
        return 3;
    }

    @Override
    public void call(Object... args) {
        // The listener removes itself first, so by default it handles one reply per registration.
        if (mAction.getSocket() != null) {
            mAction.getSocket().off(getResponseEvent(), this);
        }
        Object firstArg = args[0];
        if (firstArg != null) {
            JSONObject json = (JSONObject) firstArg;
            LOG(logLevel(), getResponseEvent(), json);
            IResult result = IMUtil.parseResult(json);
            onResponse(result, json);
        }
    }

    public abstract String getResponseEvent();

    protected abstract void onResponse(IResult result, JSONObject json);


    public abstract void onSocketNoConnect(IResult result);
}
