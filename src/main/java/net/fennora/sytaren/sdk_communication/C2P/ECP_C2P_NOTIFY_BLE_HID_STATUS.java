/*
 * Handles command 0x10760, a JSON notification of the car's BLE HID status, and passes its status
 * field to onReceiveNotifyBleHidStatus. The payload is decoded as UTF-8 into a field, so toString
 * can show the last message.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_NOTIFY_BLE_HID_STATUS extends ReceiveCmdProcessor {
    public ECP_C2P_NOTIFY_BLE_HID_STATUS(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    /**
     * Kept across calls. If a later request has no payload, the previous text stays here and is
     * parsed and dispatched again.
     */
    String jsonData = "";

    /**
     * Status codes the status field may carry. The default of 0 is also what optInt yields when
     * the field is absent.
     */
    public static final int ECP_BLE_HID_STATUS_DEFAULT = 0;
    public static final int ECP_BLE_HID_STATUS_REGISTER_SUCC = 1;
    public static final int ECP_BLE_HID_STATUS_REGISTER_FAIL = 2;
    public static final int ECP_BLE_HID_STATUS_DISCONNECT = 3;

    @Override
    protected int process() {

        if(null != mCmdBaseReqWithData) {
            byte[] data = mCmdBaseReqWithData.getByteData();
            if(data != null) {
                jsonData = new String(data, 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
            }
        }

        if (jsonData.length() > 0){
            JSONObject receiveData;
            try {
                receiveData = new JSONObject(jsonData);
                int status = receiveData.optInt("status");
                mPxcCallback.onReceiveNotifyBleHidStatus(status);
            } catch (JSONException e) {
                mProcessException = e;
                L.e("ECP_C2P_NOTIFY_BLE_HID_STATUS", e);
                // Malformed JSON is stored in mProcessException and reported as 0x80000001 instead
                // of 0.
                return 0x80000001;
            }
        }

        return 0;
    }

    @Override
    public int getCMD() {
        return 0x10760;
    }

    @Override
    public String toString() {
        return super.toString() + " " + jsonData;
    }
}

/*
{
    status:
}
 */
