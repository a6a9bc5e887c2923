/*
 * Forwards each stopSpeakResp reply to the callback as a bare result, and a missing connection the
 * same way; no other reply fields are read. Its call keeps the listener registered after a reply.
 */
package net.fennora.sytaren.im.protocol.socket.response;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

public class StopSpeakResp extends ResponseEmitterListener {

    public StopSpeakResp(SocketResponseCallback action) {
        super(action);
    }

    @Override
    public void call(Object... args) {
        // A null first argument is ignored and the callback is not called for it.
        Object obj = args[0];
        if (obj != null) {
            JSONObject json = (JSONObject) obj;
            LOG(logLevel(), getResponseEvent(), json);
            IResult result = IMUtil.parseResult(json);
            onResponse(result, json);
        }
    }


    @Override
    public String getResponseEvent() {
        return "stopSpeakResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        mAction.onStopSpeakResp(result);
    }


    @Override
    public void onSocketNoConnect(IResult result) {
        // The no-connection result reaches the same callback method as a normal reply.
        mAction.onStopSpeakResp(result);
    }
}
