/*
 * Decodes an incoming UTF-8 JSON payload and, when its "type" field maps to a known
 * ECP_AUDIO_TYPE, reports that audio type to the callback as finished playing. The raw text is
 * kept in jsonData so toString can show it after the received command.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.ECP_AUDIO_TYPE;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_AUDIO_PLAY_END extends ReceiveCmdProcessor {
    public static final int CMD = 66688;
    private String jsonData;

    public ECP_C2P_AUDIO_PLAY_END(IPxcCallback ipxcCallback) {
        super(ipxcCallback);
    }

    @Override
    public int process() {
        // Reset on each call so a message with no payload does not leave the previous text in
        // toString.
        jsonData = "";
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            jsonData = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        if (!jsonData.isEmpty()) {
            // A missing or unknown type produces no callback, and a non-integer type or malformed
            // JSON is only logged; this path still returns 0 and sets no mProcessException, unlike
            // the sibling processors.
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                if (jsonObject.has("type")) {
                    ECP_AUDIO_TYPE type = ECP_AUDIO_TYPE.convert(jsonObject.getInt("type"));
                    if (type != null) {
                        mPxcCallback.onReceiveAudioPlayEnd(type);
                    }
                }
            } catch (JSONException e) {
                L.e(TAG, e);
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("receive ").append(super.toString()).append("\n")
                .append(jsonData);
        return stringBuilder.toString();
    }
}
