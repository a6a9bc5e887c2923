package net.fennora.sytaren.sdk_communication.PXC;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

/**
 * Sent in place of the normal reply when a car request failed: JSON {"code": error code,
 * "msg": message of the failure, or ""}. The car does not answer it.
 */
public class ECP_PXC_CMD_ERR extends SendCmdProcessor {
    public static final int CMD = 0x80000000;

    private int mErrorCode;
    /**
     * Starts as "", so a frame sent without setError carries code 0 and msg "".
     */
    private String mMessage = "";

    public ECP_PXC_CMD_ERR(Context context) {
        super(context);
    }

    /**
     * @param code  the processor's result code
     * @param cause what went wrong, may be null
     */
    public void setError(int code, Throwable cause) {
        mErrorCode = code;
        // A null cause, or a cause without a message, gives "", so "msg" is always a string.
        mMessage = cause == null || cause.getMessage() == null ? "" : cause.getMessage();
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    @Override
    protected int preRequest() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", mErrorCode);
            object.put("msg", mMessage);
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        // The JSON is sent even if a put failed, and preRequest returns 0 either way.
        mCmdBaseReq.setByteData(object.toString().getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    @Override
    public ResponseExecute getResponseProcessType() {
        return ResponseExecute.None;
    }
}
