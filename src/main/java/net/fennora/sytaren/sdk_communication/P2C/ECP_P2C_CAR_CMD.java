package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A voice command the car registered with CAR_SUPPORT_CMDS, recognised on the phone and sent
 * back for the car to run. Payload: {"FunId":"...","RegCmd":"...","VrText":"..."}.
 */
public class ECP_P2C_CAR_CMD extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_CAR_CMD";
    public static final int CMD = 0x00020380;

    private String funId;
    private String regCmd;
    private String vrText;

    public ECP_P2C_CAR_CMD(Context context) {
        super(context);
    }

    public void setFunId(String funId) {
        this.funId = funId;
    }

    public void setRegCmd(String regCmd) {
        this.regCmd = regCmd;
    }

    public void setVrText(String vrText) {
        this.vrText = vrText;
    }

    @Override
    protected int preRequest() {
        JSONObject json = new JSONObject();
        try {
            // The keys keep this capitalisation. Unlike CAR_CALLOUT_BY_BLUETOOTH, nulls are not
            // turned into "", so a null field leaves its key out of the body.
            json.put("FunId", funId);
            json.put("RegCmd", regCmd);
            json.put("VrText", vrText);
        } catch (JSONException e) {
            // The exception is only logged, and the body is still sent with 0.
            L.e(TAG, e);
        }
        mCmdBaseReq.setByteData(json.toString().getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    @Override
    public String toString() {
        // Prints all three fields, including null, for logging.
        return super.toString() + " " + funId + "/" + regCmd + "/" + vrText;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
