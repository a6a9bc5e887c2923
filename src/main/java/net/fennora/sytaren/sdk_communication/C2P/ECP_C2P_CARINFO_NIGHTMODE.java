/*
 * Reads a UTF-8 JSON payload and forwards its "night" flag to onReceiveCarInfoNightMode.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_CARINFO_NIGHTMODE  extends ReceiveCmdProcessor {
    public ECP_C2P_CARINFO_NIGHTMODE(IPxcCallback ipxcCallback) {
        super(ipxcCallback);
    }

    @Override
    protected int process() {
        String JsonString = "";
        // This processor also tolerates a null request object; a zero data length yields an empty
        // string, which skips parsing.
        if(mCmdBaseReqWithData!=null)
        {
            byte[] data=mCmdBaseReqWithData.getByteData();
            if(data!=null)
                JsonString =new String(data,0,mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d("ECP_C2P_CARINFO_NIGHTMODE", "receive:" + JsonString);

        if(JsonString.length() > 0){
            try {
                JSONObject jsonObject = new JSONObject(JsonString);
                // optBoolean gives false when "night" is missing or not a boolean, so such a
                // message is reported as false.
                Boolean night = jsonObject.optBoolean("night");
                mPxcCallback.onReceiveCarInfoNightMode(night);
            } catch (JSONException e) {
                L.e("ECP_C2P_CARINFO_NIGHTMODE", e);
                mProcessException = e;
                // A parse failure is kept in mProcessException and signalled by returning
                // Integer.MIN_VALUE + 1.
                return -2147483647;
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 0x00010200;
    }
}
