/*
 * Reads a "version" string from the UTF-8 JSON payload and keeps it for getVersion. It replies
 * with a JSON object whose "useVirtualMachine" field is the flag read from
 * SpUtil.isDefaultLaunchVirtualMachine. A parse failure stores the exception in mProcessException
 * and returns -2147483647 before any reply is set. An empty payload skips parsing but still
 * replies.
 */
package net.fennora.sytaren.sdk_communication.V2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_V2P_VM_INFO extends ReceiveCmdProcessor{

    private String mVersion;

    public ECP_V2P_VM_INFO(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        String json = (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0)
                ? new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8) : "";
        L.d(TAG, "receive:" + json);

        if (json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString gives "" when the key is absent, so mVersion stays null only if no
                // non-empty payload has been processed.
                mVersion = jsonObject.optString("version");
            } catch (JSONException e) {
                L.e(TAG, e);
                mProcessException = e;
                return -2147483647;
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("useVirtualMachine",SpUtil.isDefaultLaunchVirtualMachine(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply text is encoded with the platform default charset, for example
        // {"useVirtualMachine":true}.
        mCmdResp.setByteData(jsonObject.toString().getBytes());

        return 0;
    }

    public String getVersion() {
        return mVersion;
    }
    @Override
    public int getCMD() {
        return 17104912;
    }
}
