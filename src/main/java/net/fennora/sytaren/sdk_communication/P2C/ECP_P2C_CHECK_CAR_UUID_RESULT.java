package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The licence server's answer to C2P CHECK_CAR_UUID (is this head unit registered). Payload, as DOWNLOAD_CAR_UUID_LICENSE_RESULT:
 * {"isOk":b,"errCode":n,"id":"..."[,"errMsg"][,"client_set"]}; empty strings are left out.
 */
public class ECP_P2C_CHECK_CAR_UUID_RESULT extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_CHECK_CAR_UUID_RESULT";
    public static final int CMD = 0x00020180;

    /**
     * isOk stays false and errCode stays 0 until they are set.
     */
    private boolean isOK;
    private int errCode;
    private String errMessage;
    private String clientSet;
    private String id;

    public ECP_P2C_CHECK_CAR_UUID_RESULT(Context context) {
        super(context);
    }

    public void setOK(boolean ok) {
        isOK = ok;
    }

    public void setErrCode(int code) {
        errCode = code;
    }

    public void setErrMessage(String msg) {
        errMessage = msg;
    }

    /**
     * Sent under the key "id".
     */
    public void setHardwareId(String id) {
        this.id = id;
    }

    /**
     * Stored as client_set and sent only when non-empty.
     */
    public void setInfo(String clientSet) {
        this.clientSet = clientSet;
    }

    @Override
    protected int preRequest() {
        JSONObject j = new JSONObject();
        try {
            j.put("isOk", isOK);
            j.put("errCode", errCode);
            // Put without an emptiness check, so "" is sent as it is; null drops the key in
            // org.json.
            j.put("id", id);
            // TextUtils.isEmpty treats null and "" alike, so both leave "errMsg" out.
            if (!TextUtils.isEmpty(errMessage)) {
                j.put("errMsg", errMessage);
            }
            if (!TextUtils.isEmpty(clientSet)) {
                j.put("client_set", clientSet);
            }
        } catch (JSONException e) {
            // The exception is only logged, and the keys put so far are still sent with 0.
            L.e(TAG, e);
        }
        mCmdBaseReq.setByteData(j.toString().getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
