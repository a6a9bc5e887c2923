/*
 * Reads a UTF-8 JSON payload with an "enabled" flag and passes it to setEnabledPhoneMsg on the
 * object that getPXCForCar returns from the PXCService instance built with mContext. A null
 * mCmdBaseReqWithData is tolerated here; it leaves content empty and nothing is done.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_REQUEST_PHONE_SYSTEM_MESSAGE_NOTIFICATION extends ReceiveCmdProcessor {

    public static final int CMD = 0x00010740;

    public ECP_C2P_REQUEST_PHONE_SYSTEM_MESSAGE_NOTIFICATION(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    protected int process() {
        String content = "";
        if (mCmdBaseReqWithData != null) {
            byte[] data = mCmdBaseReqWithData.getByteData();
            if (data != null) {
                int length = mCmdBaseReqWithData.getByteDataLength();
                // A length of zero yields an empty string, so the empty-content check below also
                // covers an empty payload.
                content = new String(data, 0, length, StandardCharsets.UTF_8);
            }
        }
        L.d(TAG, "receive:" + content);
        if (content.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // optInt gives 0 when "enabled" is missing or not numeric, and only the value 1
                // enables, so 2, for example, disables.
                int on = jsonObject.optInt("enabled");
                PXCService.getInstance(mContext).getPXCForCar().setEnabledPhoneMsg(on == 1);
            } catch (JSONException e) {
                L.e(TAG, e);
                mProcessException = e;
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
