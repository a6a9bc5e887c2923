/*
 * Reads a UTF-8 JSON payload with a boolean "state" and an integer "netFlow" and passes them to
 * onReceiveUploadNetLinkInfo as unicomOrTelecomCardConnect and signalStrength. The received text
 * is logged through L.v instead of L.d.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_UPLOAD_NET_LINK_INFO extends ReceiveCmdProcessor {


    public static final int CMD = 0x00010700;

    public ECP_C2P_UPLOAD_NET_LINK_INFO(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    public int process() {
        String content = "";
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            content = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(),
                    StandardCharsets.UTF_8);
        }
        L.v(TAG, "receive: " + content);
        if (content.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // optBoolean and optInt give false and 0 for missing keys, so {"state":true}
                // arrives as true and 0.
                boolean unicomOrTelecomCardConnect = jsonObject.optBoolean("state");
                int signalStrength = jsonObject.optInt("netFlow");
                mPxcCallback.onReceiveUploadNetLinkInfo(unicomOrTelecomCardConnect, signalStrength);
            } catch (JSONException e) {
                L.e(TAG, e);
                mProcessException = e;
                // Only a JSON parse failure reaches this return, and an exception from the
                // callback is not caught.
                return -2147483647;
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
