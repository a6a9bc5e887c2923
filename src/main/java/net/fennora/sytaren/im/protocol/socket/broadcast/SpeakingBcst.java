package net.fennora.sytaren.im.protocol.socket.broadcast;

import android.util.Base64;

import net.fennora.sytaren.im.bean.ITalkieMessage;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.BroadcastEmitterListener;
import net.fennora.sytaren.im.protocol.socket.broadcast.parent.SocketBroadcastCallback;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONObject;

/**
 * A frame of someone's voice ({userId, audio: base64, type, volume, seqno, isNewApi}).
 */
public class SpeakingBcst extends BroadcastEmitterListener {

    public SpeakingBcst(SocketBroadcastCallback action) {
        super(action);
    }

    @Override
    public String getEvent() {
        return "speakingBcst";
    }

    @Override
    public void onBroadcast(JSONObject data) {
        String audio = data.optString("audio");
        // Empty or missing audio skips the decoder and yields a zero-length array, never null.
        byte[] bytes = audio.isEmpty() ? new byte[0] : Base64.decode(audio, Base64.DEFAULT);
        // volume goes to the power parameter and defaults to 0. seqno, type and isNewApi read as 0
        // when missing.
        mAction.onSpeakingBcst(data.optString("userId"), bytes, data.optInt("type"), data.optDouble("volume", 0), data.optInt("seqno"), data.optInt("isNewApi"));
    }
}
