package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the car to dial a number over its own Bluetooth hands-free link. Payload:
 * {"name":"...","number":"..."}.
 */
public class ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH";
    public static final int CMD = 0x00020120;

    private String name;
    private String number;

    public ECP_P2C_CAR_CALLOUT_BY_BLUETOOTH(Context context) {
        super(context);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    protected int preRequest() {
        JSONObject json = new JSONObject();
        try {
            // Null becomes "", so both keys are always present; a null value would make put() drop
            // the key.
            json.put("name", name == null ? "" : name);
            json.put("number", number == null ? "" : number);
        } catch (JSONException e) {
            // The exception is only logged, and whatever was put is still sent.
            L.e(TAG, e);
        }
        // Built at send time from the current fields, so setters called before a later send change
        // that send.
        mCmdBaseReq.setByteData(json.toString().getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
