/*
 * Handles the car's serial number check. process decodes the UTF-8 JSON payload, reads client_set
 * and sn, replaces empty or "null" values with empty strings and passes both to onReceiveCheckSn.
 * An empty payload is ignored with result 0. On any exception the error is stored, an event tagged
 * "CHECK_SN-" plus the message is reported through MobclickAgent, and the error code is returned.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.sdk_communication.ICarActivateCallBack;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

public class ECP_C2P_CHECK_SN extends ReceiveCmdProcessor {
    public final static String TAG = ECP_C2P_CHECK_SN.class.getSimpleName();
    public final static int CMD = 0x103E0;

    private final ICarActivateCallBack activateCallBack;

    public ECP_C2P_CHECK_SN(IPxcCallback callback, ICarActivateCallBack activateCallBack) {
        super(callback);
        this.activateCallBack = activateCallBack;
    }

    @Override
    public int process() {
        String json = "";
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            json = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + json);
        if (json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String clientSet = jsonObject.optString("client_set");

                // Both fields get the same rule, so the callback never receives the text null in
                // any case. For example, {"sn":"null"} yields an empty callSign.
                if (TextUtils.isEmpty(clientSet) || "null".equalsIgnoreCase(clientSet)) {
                    clientSet = "";
                }

                String callSign = jsonObject.optString("sn");
                if (TextUtils.isEmpty(callSign) || "null".equalsIgnoreCase(callSign)) {
                    callSign = "";
                }

                // A null activateCallBack throws here and is handled by the catch below, just like
                // a parse error.
                activateCallBack.onReceiveCheckSn(clientSet, callSign);

            } catch (Exception e) {
                L.e(TAG, e);
                mProcessException = e;
                // The message may be null, which string concatenation turns into "CHECK_SN-null".
                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "CHECK_SN-" + e.getMessage());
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
