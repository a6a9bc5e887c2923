package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to C2P START_OTA_FTP_SERVICE: whether the phone's OTA FTP server runs, and its
 * ports. Payload: {"result":b,"errCode":n,"ctrlPort":n,"dataPort":n[,"errMsg":"..."]}.
 */
public class ECP_P2C_START_OTA_FTP_SERVICE_RESULT extends SendCmdProcessor {

    public static final String TAG = "ECP_P2C_START_OTA_FTP_SERVICE_RESULT";
    public static final int CMD = 0x000202A0;

    private int mCtrlPort;
    private int mDataPort;
    private boolean mResult;
    private int mErrCode;
    private String mErrMsg;

    public ECP_P2C_START_OTA_FTP_SERVICE_RESULT(Context context) {
        super(context);
    }

    public void setmCtrlPort(int ctrlPort) {
        this.mCtrlPort = ctrlPort;
    }

    public void setmDataPort(int dataPort) {
        this.mDataPort = dataPort;
    }

    public void setmResult(boolean result) {
        this.mResult = result;
    }

    public void setmErrCode(int errCode) {
        this.mErrCode = errCode;
    }

    public void setmErrMsg(String errMsg) {
        this.mErrMsg = errMsg;
    }

    @Override
    protected int preRequest() {
        // Fields never set keep Java defaults: result false, errCode, ctrlPort and dataPort 0.
        JSONObject json = new JSONObject();
        try {
            json.put("result", mResult);
            json.put("errCode", mErrCode);
            json.put("ctrlPort", mCtrlPort);
            json.put("dataPort", mDataPort);
            // errMsg is left out when it is null or empty, so a success answer carries only the
            // four fixed keys.
            if (!TextUtils.isEmpty(mErrMsg)) {
                json.put("errMsg", mErrMsg);
            }
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        // UTF-8 keeps a non-ASCII errMsg intact on the wire.
        mCmdBaseReq.setByteData(json.toString().getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
