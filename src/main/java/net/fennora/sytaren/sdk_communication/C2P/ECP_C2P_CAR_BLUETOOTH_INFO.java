/*
 * Decodes a UTF-8 JSON payload carrying the car's Bluetooth name, address and pin, and passes the
 * three strings to onReceiveBluetoothInfo.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_CAR_BLUETOOTH_INFO extends ReceiveCmdProcessor {
    public static final String TAG = ECP_C2P_CAR_BLUETOOTH_INFO.class.getSimpleName();
    public static final int CMD = 66560;

    public ECP_C2P_CAR_BLUETOOTH_INFO(IPxcCallback ipxcCallback) {
        super(ipxcCallback);
    }

    @Override
    public int process() {
        String json = "";
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            json = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + json);

        // No payload means no callback and a return of 0.
        if(json.length() > 0){
            try {
                JSONObject jsonObject = new JSONObject(json);
                String name = jsonObject.optString("name");
                String address = jsonObject.optString("address");
                // Missing keys become empty strings through optString, so the callback still runs
                // with partial data.
                String pin = jsonObject.optString("pin");
                mPxcCallback.onReceiveBluetoothInfo(name, address, pin);
            } catch (JSONException e) {
                L.e(TAG, e);
                mProcessException = e;
                // Malformed JSON is kept in mProcessException and signalled by returning
                // Integer.MIN_VALUE + 1.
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
