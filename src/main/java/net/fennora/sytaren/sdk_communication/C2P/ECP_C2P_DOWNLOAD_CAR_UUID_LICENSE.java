/*
 * Handles the car's request to download a UUID license. process decodes the UTF-8 JSON payload,
 * reads channel, uuid, password, client_set, version_name and sn, normalises empty values and
 * passes all six to onReceiveDownloadCarUuidLicense. It follows the UUID check handler, adding the
 * version name and serial number. An empty payload is ignored with result 0. Any exception is
 * stored, reported through MobclickAgent with a "DOWNLOAD-" prefix and turned into the error code.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.sdk_communication.ICarActivateCallBack;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.sdk_communication.SAELicenseHelper;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

public class ECP_C2P_DOWNLOAD_CAR_UUID_LICENSE extends ReceiveCmdProcessor {
    public final static int CMD = 0x103C0;
    public final static String TAG = ECP_C2P_DOWNLOAD_CAR_UUID_LICENSE.class.getSimpleName();

    private final ICarActivateCallBack activateCallBack;

    public ECP_C2P_DOWNLOAD_CAR_UUID_LICENSE(IPxcCallback callback, ICarActivateCallBack activateCallBack) {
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
                // An empty or "null" password falls back to the same decoded value the UUID check
                // uses. client_set, version_name and sn fall back to empty strings instead.
                if (TextUtils.isEmpty(carPwd) || "null".equalsIgnoreCase(carPwd)) {
                    carPwd = SAELicenseHelper.B64.dec("Ch5aKYcBvMv7csvw+PKPpH==");
                }
                String clientSet = jsonObject.optString("client_set");
                if (TextUtils.isEmpty(clientSet) || "null".equalsIgnoreCase(clientSet)) {
                    clientSet = "";
                }
                // version_name is passed on as carName.
                String carName = jsonObject.optString("version_name");
                if (TextUtils.isEmpty(carName) || "null".equalsIgnoreCase(carName)) {
                    carName = "";
                }
                // sn is passed on as callSign; for example, a payload without sn sends an empty
                // string.
                String callSign = jsonObject.optString("sn");
                if (TextUtils.isEmpty(callSign) || "null".equalsIgnoreCase(callSign)) {
                    callSign = "";
                }
                // channel and uuid are not normalised, so a missing key arrives as an empty string
                // and the text null is not filtered from them.
                activateCallBack.onReceiveDownloadCarUuidLicense(channel, carUUID, carPwd, clientSet, carName, callSign);
            } catch (Exception e) {
                L.e(TAG, e);
                mProcessException = e;
                // The message may be null, which string concatenation turns into "DOWNLOAD-null".
                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "DOWNLOAD-" + e.getMessage());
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
