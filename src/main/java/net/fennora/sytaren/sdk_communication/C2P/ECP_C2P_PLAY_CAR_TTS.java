/*
 * Handles command 0x104E0. It reads text and level from the car's JSON, asks onPxcForCarReceiveTTS
 * to speak the text, and replies with an empty JSON object once that succeeds.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

public class ECP_C2P_PLAY_CAR_TTS extends ReceiveCmdProcessor {
    final public static int CMD = 0x104E0;

    public ECP_C2P_PLAY_CAR_TTS(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    public int process() {
        // The reply body is always {}; it is written only after parsing and the callback complete.
        JSONObject respJson = new JSONObject();
        try {
            String jsonData = "";
            byte[] data = mCmdBaseReqWithData.getByteData();
            if (data != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
                jsonData = new String(mCmdBaseReqWithData.getByteData(), 0,
                        mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
            }
            L.d(TAG, "receive:" + jsonData);
            if (jsonData.length() > 0) {
                JSONObject receiveData = new JSONObject(jsonData);
                // getString throws when "text" is missing, so such a message ends as 0x80000001
                // and nothing is spoken.
                String text = receiveData.getString("text");
                // optInt returns 0 for a missing or non-numeric level.
                Integer level = receiveData.optInt("level");
                if (level == null) {
                    level = 0;
                }
                mPxcCallback.onPxcForCarReceiveTTS(text, level);
            }
        } catch (Throwable e) {
            L.e(TAG, e);
            mProcessException = e;
            return 0x80000001;
        }
        L.d(TAG, "reply:" + respJson.toString());
        // getBytes uses the platform default charset; for the ASCII text {} that gives the same
        // two bytes in any ASCII-compatible charset.
        mCmdResp.setByteData(respJson.toString().getBytes());
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
