/*
 * Passes the car's payload, decoded as UTF-8 but not parsed or checked as JSON, to
 * onReceiveCarJsonString. It has no failure path and always returns 0.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

/**
 * car_user_info
 */
public class ECP_C2P_JSON_STRING extends ReceiveCmdProcessor {

    public ECP_C2P_JSON_STRING(IPxcCallback callback) {
        super(callback);
    }

    @Override
    protected int process() {
        String carJsonData = "";
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            carJsonData = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d("ECP_C2P_JSON_STRING", "receive:"  + carJsonData);
        // An empty or absent payload skips the callback.
        if (!carJsonData.isEmpty()) {
            mPxcCallback.onReceiveCarJsonString(carJsonData);
        }

        return 0;
    }

    @Override
    public int getCMD() {
        // The command id is returned inline because this class has no CMD constant.
        return 0x00010360;
    }
}
