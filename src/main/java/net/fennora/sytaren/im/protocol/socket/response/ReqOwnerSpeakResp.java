/*
 * Delivers a reqOwnerSpeakResp reply to the callback as a result and the timeLength field, plus
 * the type and style set before the request. Its call does not remove the listener from the
 * socket, so it keeps handling later replies on this event.
 */
package net.fennora.sytaren.im.protocol.socket.response;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

public class ReqOwnerSpeakResp extends ResponseEmitterListener {
    private int type;
    private int style;

    public ReqOwnerSpeakResp(SocketResponseCallback action) {
        super(action);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void call(Object... args) {
        Object firstArg = args[0];
        if (firstArg != null) {
            JSONObject json = (JSONObject) firstArg;
            LOG(logLevel(), getResponseEvent(), json);
            IResult result = IMUtil.parseResult(json);
            onResponse(result, json);
        }
    }


    @Override
    public String getResponseEvent() {
        return "reqOwnerSpeakResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        int timeLength = IMUtil.parseInt(json, "timeLength");
        mAction.onReqOwnerSpeakResp(result, timeLength, type, style);
    }


    @Override
    public void onSocketNoConnect(IResult result) {
        // With no connection the time length is reported as -1, next to the stored type and style.
        mAction.onReqOwnerSpeakResp(result, -1, type, style);
    }
}
