/*
 * Decodes a UTF-8 JSON payload, reads its integer "theme" and passes it to
 * onReceiveUploadCarTheme. A null mCmdBaseReqWithData or buffer leaves content empty, and nothing
 * happens. Only malformed JSON stores the exception and returns the failure value. getCMD returns
 * the literal 0x00010710.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_UPLOAD_CAR_THEME extends ReceiveCmdProcessor {


    public ECP_C2P_UPLOAD_CAR_THEME(IPxcCallback pxcCallback) {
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
        L.d("ECP_C2P_UPLOAD_CAR_THEME", "receive:" + content);
        if (content.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // A missing or non-numeric theme becomes 0 through optInt, so {} still calls the
                // callback with 0.
                int theme = jsonObject.optInt("theme");
                mPxcCallback.onReceiveUploadCarTheme(theme);
            } catch (JSONException e) {
                L.e("ECP_C2P_UPLOAD_CAR_THEME", e);
                mProcessException = e;
                return -2147483647;
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 0x00010710;
    }
}
