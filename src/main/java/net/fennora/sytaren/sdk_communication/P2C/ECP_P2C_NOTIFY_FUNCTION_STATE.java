/*
 * Reports a phone-side function state as a JSON body with the keys "state" and "phoneBtMac". That
 * state is either a network-link service flag or a Bluetooth state paired with the phone's
 * Bluetooth MAC. Both setters write the same state field, so the last one called before the
 * request is built wins.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_NOTIFY_FUNCTION_STATE extends SendCmdProcessor {

    public static final String TAG = ECP_P2C_NOTIFY_FUNCTION_STATE.class.getSimpleName();
    public static final int CMD = 0x00020430;

    public static final int ECP_NOTIFY_FUNCTION_STATE_NET_LINK_SERVICE_CLOSE = 0x00000000;
    public static final int ECP_NOTIFY_FUNCTION_STATE_NET_LINK_SERVICE_OPEN = 0x00000001;

    public static final int ECP_NOTIFY_FUNCTION_STATE_BLUETOOTH_AUTH_PENDING = 0x00001000;
    public static final int ECP_NOTIFY_FUNCTION_STATE_BLUETOOTH_CLOSE = 0x00001001;
    public static final int ECP_NOTIFY_FUNCTION_STATE_BLUETOOTH_DISCONNECTED = 0x00001002;
    public static final int ECP_NOTIFY_FUNCTION_STATE_BLUETOOTH_CONNECTED = 0x00001003;

    private int state;
    private String phoneBtMac;

    public ECP_P2C_NOTIFY_FUNCTION_STATE(Context ctx) {
        super(ctx);
    }

    public int getCMD() {
        return CMD;
    }

    /**
     * Maps true to 1 (NET_LINK_SERVICE_OPEN) and false to 0 (NET_LINK_SERVICE_CLOSE); phoneBtMac
     * keeps whatever an earlier setPhoneState stored.
     */
    public void setNetLinkServiceEnabled(boolean enabled) {
        state = enabled ? 1 : 0;
    }

    /**
     * Stores the state as given without checking it against the BLUETOOTH_* constants.
     */
    public void setPhoneState(int state, String phoneBtMac) {
        this.state = state;
        this.phoneBtMac = phoneBtMac;
    }

    @Override
    protected int preRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            // A null MAC is sent as an empty string, so the key is always present in the payload.
            json.put("phoneBtMac", phoneBtMac == null ? "" : phoneBtMac);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        this.mCmdBaseReq.setByteData(json.toString().getBytes());
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " {state:" + state + ", phoneBtMac:" + phoneBtMac + "}";
    }
}
