/*
 * Handles the car's UUID check. process decodes the UTF-8 JSON payload, reads channel, uuid,
 * password and client_set, normalises empty values and passes all four to the activation callback.
 * An empty payload does nothing and returns 0. Any exception, including one thrown by the
 * callback, is stored and becomes the error code.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.ICarActivateCallBack;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.sdk_communication.SAELicenseHelper;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

public class ECP_C2P_CHECK_CAR_UUID extends ReceiveCmdProcessor {
    public final static int CMD = 0x103B0;
    public final static String TAG = ECP_C2P_CHECK_CAR_UUID.class.getSimpleName();

    private final ICarActivateCallBack activateCallBack;

    public ECP_C2P_CHECK_CAR_UUID(IPxcCallback callback, ICarActivateCallBack activateCallBack) {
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
                String channel = jsonObject.optString("channel");
                String carUUID = jsonObject.optString("uuid");
                String carPwd = jsonObject.optString("password");
                // An empty password, or the text null in any letter case, is replaced by a fixed
                // value decoded through SAELicenseHelper.B64.dec.
                if (TextUtils.isEmpty(carPwd) || "null".equalsIgnoreCase(carPwd)) {
                    carPwd = SAELicenseHelper.B64.dec("Ch5aKYcBvMv7csvw+PKPpH==");
                }
                String clientSet = jsonObject.optString("client_set");
                // client_set uses the same empty-or-null test but falls back to an empty string.
                if (TextUtils.isEmpty(clientSet) || "null".equalsIgnoreCase(clientSet)) {
                    clientSet = "";
                }
                L.d(TAG, "activateCallBack:" + activateCallBack);
                // channel and uuid are passed as read, so a missing key arrives as an empty string
                // from optString.
                activateCallBack.onReceiveCheckCarUuid(channel, carUUID, carPwd, clientSet);
            } catch (Exception e) {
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
