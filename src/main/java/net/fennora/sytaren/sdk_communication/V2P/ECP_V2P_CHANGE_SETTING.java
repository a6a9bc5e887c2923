/*
 * Reads an "auto_start_vm" flag from the command's UTF-8 JSON payload and stores it with
 * SpUtil.setDefaultLaunchVirtualMachine. process returns 0 whether the payload is empty, valid or
 * malformed.
 */
package net.fennora.sytaren.sdk_communication.V2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONObject;

public class ECP_V2P_CHANGE_SETTING extends ReceiveCmdProcessor {


    public ECP_V2P_CHANGE_SETTING(IPxcCallback callback) {
        super(callback);
    }

    @Override
    protected int process() {
        // Only the first getByteDataLength bytes are decoded, so spare capacity in the buffer is
        // ignored. A null or zero-length buffer yields "", and nothing is stored.
        String json = (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0)
                ? new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8) : "";
        L.d(TAG, "receive:" + json);
        if (json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                boolean autoStartVm = jsonObject.optBoolean("auto_start_vm",false);
                // A payload without the key still stores false, overwriting any earlier true.
                SpUtil.setDefaultLaunchVirtualMachine(mContext,autoStartVm);

            } catch (Throwable e) {
                L.e(TAG, e);
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 17104916;
    }
}
