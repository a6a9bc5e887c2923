/*
 * Reports the result of a car UUID license download to the head unit as a JSON payload under
 * command 0x20190. Callers set the result fields through the setters and setInfo, and preRequest
 * turns them into JSON bytes just before sending.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;
import android.text.TextUtils;

import net.fennora.sytaren.sdk_communication.SendCmdProcessor;

import org.json.JSONException;
import org.json.JSONObject;

/********************************************************
 * P2C: 上传下载Car的UUID Licence的结果
 ********************************************************/
public class ECP_P2C_DOWNLOAD_CAR_UUID_LICENSE_RESULT extends SendCmdProcessor {

    public final static int CMD = 0x20190;
    public final static String TAG = ECP_P2C_DOWNLOAD_CAR_UUID_LICENSE_RESULT.class.getSimpleName();

    public  void setOK(boolean OK) {
        isOK = OK;
    }

    public  void setErrCode(int code) {
        errCode = code;
    }

    public  void setErrMessage(String msg) {
        errMessage = msg;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setHardwareId(String id) {
        this.hardwareId = id;
    }


    public ECP_P2C_DOWNLOAD_CAR_UUID_LICENSE_RESULT(Context context) {
        super(context);
    }

    private boolean isOK;
    private int errCode;
    private String errMessage;
    private String license;
    private String client_set;
    private String hardwareId;

    @Override
    protected int preRequest() {
        // isOk, errCode and id are always put, while errMsg, license and client_set appear only
        // when non-empty, so a success with no message sends no errMsg key.
        JSONObject j = new JSONObject();
        try {
            j.put("isOk", isOK);
            j.put("errCode", errCode);
            j.put("id", hardwareId);
            if (!TextUtils.isEmpty(errMessage)) {
                j.put("errMsg", errMessage);
            }
            if (!TextUtils.isEmpty(license)) {
                j.put("license", license);
            }
            if (!TextUtils.isEmpty(client_set)) {
                j.put("client_set", client_set);
            }
            // getBytes encodes with the platform default charset.
            byte[] b = j.toString().getBytes();
            mCmdBaseReq.setByteData(b);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Supplies the client_set value; a null or empty value leaves it out of the JSON.
     */
    public void setInfo(String client_set) {
        this.client_set = client_set;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
