/*
 * Extracts the serial number from the nested "tbox" object of a UTF-8 JSON payload and passes it
 * to onReceiveCarVehicleInfo.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_CARINFO_VEHICLEINFO extends ReceiveCmdProcessor {


    public ECP_C2P_CARINFO_VEHICLEINFO(IPxcCallback ipxcCallback) {
        super(ipxcCallback);
    }

    @Override
    protected int process() {
        String JsonString = "";
        if(mCmdBaseReqWithData!=null)
        {
            byte[] data=mCmdBaseReqWithData.getByteData();
            if(data!=null)
                JsonString =new String(data,0,mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + JsonString);

        if(JsonString.length() > 0){
            try {
                JSONObject jsonObject = new JSONObject(JsonString);
                JSONObject objTbox = jsonObject.optJSONObject("tbox");
                // Without a "tbox" object nothing is reported and the call still returns 0; a
                // "tbox" lacking "sn" reports an empty string.
                if(objTbox!=null)
                {
                    String sn = objTbox.optString("sn");
                    mPxcCallback.onReceiveCarVehicleInfo(sn);
                }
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
        return 0x000102B0;
    }
}
