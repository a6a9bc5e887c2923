/*
 * Handles command 0x103D0, the car's UUID registration. It passes channel, uuid, license data,
 * client set and version name to the activation callback given to the constructor. The optional
 * fields are normalised: empty or the literal text "null" in any case becomes an empty string. The
 * password is the exception, since it falls back to a built-in value decoded by
 * SAELicenseHelper.B64. Any exception while parsing or inside the callback is logged and stored in
 * mProcessException. It is then recorded as an analytics action and answered with 0x80000001.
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

public class ECP_C2P_REGISTER_CAR_UUID extends ReceiveCmdProcessor {
    public static final int CMD = 0x103D0;
    public final static String TAG = ECP_C2P_REGISTER_CAR_UUID.class.getSimpleName();

    /**
     * Set once in the constructor; the parsed registration goes here instead of to mPxcCallback.
     */
    private final ICarActivateCallBack activateCallBack;

    public ECP_C2P_REGISTER_CAR_UUID(IPxcCallback pxcCallback, ICarActivateCallBack callBack) {
        super(pxcCallback);
        activateCallBack = callBack;
    }

    @Override
    public int process() {
        String jsonData = "";
        byte[] data = mCmdBaseReqWithData.getByteData();
        // A null or zero-length payload leaves jsonData empty, so nothing is registered and 0 is
        // returned.
        if (data != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            jsonData = new String(mCmdBaseReqWithData.getByteData(),
                    0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + jsonData);
        if (jsonData.length() > 0) {
            try {
                JSONObject receiveData = new JSONObject(jsonData);
                // optString returns "" for a missing channel or uuid. Unlike the fields below,
                // these two are passed on without the "null" text check.
                String channel = receiveData.optString("channel");
                String uuid = receiveData.optString("uuid");
                String password = receiveData.optString("password");
                String licenseData;
                // Treats an empty password and the text "null" in any case (for example "NULL") as
                // absent and uses the decoded built-in value instead.
                if (TextUtils.isEmpty(password) || "null".equalsIgnoreCase(password)) {
                    licenseData = SAELicenseHelper.B64.dec("Ch5aKYcBvMv7csvw+PKPpH==");
                } else {
                    licenseData = password;
                }
                String clientSetData;
                String client_set = receiveData.optString("client_set");
                // Same check as for the password, but the fallback is an empty string.
                if (TextUtils.isEmpty(client_set) || "null".equalsIgnoreCase(client_set)) {
                    clientSetData = "";
                } else {
                    clientSetData = client_set;
                }
                String versionNameData;
                String version_name = receiveData.optString("version_name");
                // A version_name of "Null" or "" reaches the callback as "".
                if (TextUtils.isEmpty(version_name) || "null".equalsIgnoreCase(version_name)) {
                    versionNameData = "";
                } else {
                    versionNameData = version_name;
                }
                activateCallBack.onReceiveRegisterCarUuid(channel, uuid, licenseData, clientSetData, versionNameData);
            } catch (Exception e) {
                L.e(TAG, e);
                mProcessException = e;
                // The action text is "REGISTER-" plus the exception message; a null message gives
                // "REGISTER-null" through string concatenation.
                MobclickAgent.onAction(NewMotion.ECP_C2P_SAE_LICENSE, "REGISTER-" + e.getMessage());
                return 0x80000001;
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
