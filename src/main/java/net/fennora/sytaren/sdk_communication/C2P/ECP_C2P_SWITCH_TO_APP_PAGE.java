/*
 * Reads a UTF-8 JSON payload and, when it has a "type", forwards that type and an optional
 * "channel" to onReceiveSwitchToAppPage. The class implements ECP_C2P_STANDARD_PAGES, which puts
 * the page constants in scope. Every failure is only logged, and process returns 0 regardless.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

public class ECP_C2P_SWITCH_TO_APP_PAGE extends ReceiveCmdProcessor implements ECP_C2P_STANDARD_PAGES {
    public static final int CMD = 0x000103F0;


    public ECP_C2P_SWITCH_TO_APP_PAGE(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    public int process() {
        String content = "";
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            content = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(),
                    StandardCharsets.UTF_8);
        }
        L.d("ECP_C2P_SWITCH_TO_APP_PAGE", "receive:" + content);
        if (content.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("type")) {

                    int channel = 0;
                    // channel stays 0 when the key is absent. getInt still throws for a channel
                    // that is present but not numeric, and the callback is then skipped.
                    if (jsonObject.has("channel")) {
                        channel = jsonObject.getInt("channel");
                    }

                    mPxcCallback.onReceiveSwitchToAppPage(jsonObject.getInt("type"), channel);
                }
            } catch (Exception e2) {
                L.e("ECP_C2P_SWITCH_TO_APP_PAGE", e2);
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
