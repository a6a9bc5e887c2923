package net.fennora.sytaren.im.protocol.socket.response;

import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.im.protocol.socket.response.parent.SocketResponseCallback;

import org.json.JSONObject;

/**
 * Reply of a text message ("textResp"); the message sent goes back with the result, marked
 * finished when the server took it.
 */
public class TextResp extends ResponseEmitterListener {
    private ITalkieMessage message;

    public TextResp(SocketResponseCallback action) {
        super(action);
    }

    public void setMessage(ITalkieMessage message) {
        this.message = message;
    }

    @Override
    public String getResponseEvent() {
        return "textResp";
    }

    @Override
    protected void onResponse(IResult result, JSONObject json) {
        // Marked finished only on success. A failed reply leaves the progress as it was, and the
        // message goes back either way.
        if (message != null && result.isOk()) {
            message.setProgress(ITalkieMessage.PROGRESS_FINISH);
        }
        mAction.onTextResp(result, message);
    }

    @Override
    public void onSocketNoConnect(IResult result) {
        // With no socket the progress is not touched.
        mAction.onTextResp(result, message);
    }
}
