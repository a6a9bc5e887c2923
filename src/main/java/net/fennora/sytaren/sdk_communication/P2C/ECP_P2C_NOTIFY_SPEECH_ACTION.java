/*
 * Shows or hides the voice-recognition tips on the receiver: setAction stores 0 (hide) or 1
 * (show), and preRequest sends {"action": n} and logs the payload.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_NOTIFY_SPEECH_ACTION extends SendCmdProcessor {
    public static final int CMD = 0x000203D0;

    public static final int ECP_SPEECH_ACTION_VR_TIPS_HIDE = 0x00000000;
    public static final int ECP_SPEECH_ACTION_VR_TIPS_SHOW = 0x00000001;
    /**
     * Defaults to 0, which equals ECP_SPEECH_ACTION_VR_TIPS_HIDE, if setAction is never called.
     */
    private int action;

    public ECP_P2C_NOTIFY_SPEECH_ACTION(Context ctx) {
        super(ctx);
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getCMD() {
        return CMD;
    }

    @Override
    protected int preRequest() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("action", action);
        } catch (JSONException e) {
            L.e("ECP_P2C_NOTIFY_SPEECH_ACTION", e);
        }

        // The body is set before the log line, so the logged text is exactly what was stored.
        this.mCmdBaseReq.setByteData(payload.toString().getBytes());
        L.d("ECP_P2C_NOTIFY_SPEECH_ACTION", payload.toString());
        return 0;
    }

    /**
     * Source retention means this annotation disappears after compilation; it lists no allowed
     * values of its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TipsAction {
    }

}
