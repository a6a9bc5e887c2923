/*
 * Builds the "text" socket request from the chat message given to setMessage, sending its type and
 * data as the JSON payload. The same message is passed to the TextResp listener before the request
 * goes out, so the reply handler has it.
 */
package net.fennora.sytaren.im.protocol.socket.request;

import android.text.TextUtils;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.request.parent.ISocketRequestAction;
import net.fennora.sytaren.im.protocol.socket.request.parent.SocketRequest;
import net.fennora.sytaren.im.protocol.socket.response.TextResp;
import net.fennora.sytaren.im.protocol.socket.response.parent.ResponseEmitterListener;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class Text extends SocketRequest {


    private ITalkieMessage message;

    public Text(ISocketRequestAction action) {
        super(action);
    }

    public void setMessage(ITalkieMessage message) {
        this.message = message;
    }

    @Override
    protected String getRequestEvent() {
        return "text";
    }

    @Override
    protected JSONObject getRequestJson() throws NoEmitException {
        // A message whose data is null or empty is refused, so no empty text is sent.
        if (message != null && TextUtils.isEmpty(message.getData())) {
            throw new NoEmitException("text is null");
        }
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("type", this.message.getType());
            json.put("data", this.message.getData());
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        return json;
    }

    @Override
    protected void fillResponse(ResponseEmitterListener listener) {
        // The listener passed to emit must be a TextResp, or this cast fails.
        TextResp response = (TextResp) listener;
        response.setMessage(this.message);
    }
}
