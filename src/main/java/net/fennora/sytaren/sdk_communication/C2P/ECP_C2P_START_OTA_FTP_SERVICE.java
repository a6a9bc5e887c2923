/*
 * Reads FTP login details from a UTF-8 JSON payload. userName is passed as sent, while pwd is
 * Base64-decoded and then decrypted with RSAUtil using mContext. onReceiveStartOtaFtpService then
 * receives the name, the decrypted password and the data and control ports. A failed decryption
 * only logs, and process still returns 0.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.RSAUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程升级
 */
public class ECP_C2P_START_OTA_FTP_SERVICE extends ReceiveCmdProcessor {

    public static final int CMD = 0x000104A0;

    public ECP_C2P_START_OTA_FTP_SERVICE(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    protected int process() {
        String content = "";
        if (mCmdBaseReqWithData != null) {
            byte[] data = mCmdBaseReqWithData.getByteData();
            if (data != null) {
                int length = mCmdBaseReqWithData.getByteDataLength();
                content = new String(data, 0, length, StandardCharsets.UTF_8);
            }
        }
        L.d(TAG, "receive:" + content);
        if (content.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String userName = jsonObject.optString("userName");
                String pwd = jsonObject.optString("pwd");
                // A malformed Base64 string throws IllegalArgumentException, which the
                // JSONException catch below does not take, so it leaves process.
                byte[] buffer = Base64.decode(pwd, Base64.NO_WRAP);
                // 密码经 RSA 加密，用私钥解密
                byte[] decrypt = RSAUtil.decryptByPrivateKey1(mContext, buffer, buffer.length);
                if (decrypt != null) {
                    // Missing ports become 0 through optInt, and the callback still runs.
                    int dataPort = jsonObject.optInt("dataPort");
                    int ctrlPort = jsonObject.optInt("ctrlPort");
                    // The decrypted bytes are turned into a String with the platform default
                    // charset.
                    mPxcCallback.onReceiveStartOtaFtpService(userName, new String(decrypt), dataPort, ctrlPort);
                } else {
                    L.e(TAG, "ota decrypt error");
                }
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
