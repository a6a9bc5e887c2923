/*
 * Turns a UTF-8 JSON payload into the car and phone Bluetooth names and addresses and passes all
 * four to onReceiveBluetoothConnected in one call.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_BLUETOOTH_CONNECTED extends ReceiveCmdProcessor {
    public static final String TAG = ECP_C2P_BLUETOOTH_CONNECTED.class.getSimpleName();
    public static final int CMD = 66448;

    public ECP_C2P_BLUETOOTH_CONNECTED(IPxcCallback ipxcCallback) {
        super(ipxcCallback);
    }

    @Override
    public int process() {
        String json = "";
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            json = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + json);

        // An empty or absent payload produces no callback and still returns 0.
        if(json.length() > 0){
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString yields an empty string for a missing key, so the callback fires even
                // when only some fields are present.
                String carBtName = jsonObject.optString("carBtName");
                String carBtMac = jsonObject.optString("carBtMac");
                String phoneBtName = jsonObject.optString("phoneBtName");
                String phoneBtMac = jsonObject.optString("phoneBtMac");
                mPxcCallback.onReceiveBluetoothConnected(carBtName, carBtMac, phoneBtName, phoneBtMac);
            } catch (JSONException e) {
                L.e(TAG, e);
                mProcessException = e;
                // Malformed JSON is logged, kept in mProcessException and signalled by returning
                // Integer.MIN_VALUE + 1 instead of 0.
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
