/*
 * Decodes a UTF-8 JSON payload that carries a "page" array of integers and an optional "action",
 * then hands the array to the install, update or uninstall callback. The payload is read from
 * mCmdBaseReqWithData, which must be set before process runs, and getCMD reports 0x000106B0.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_REQUEST_INSTALL_PAGE extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_REQUEST_INSTALL_PAGE";
    public static final int CMD = 0x000106B0;


    public ECP_C2P_REQUEST_INSTALL_PAGE(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    public int process() {
        String content = "";
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            content = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + content);
        if (content.length() > 0) {
            try {
                JSONObject json = new JSONObject(content);

                if (json.has("page")) {
                    // A missing action counts as 0, so a bare page list is treated as an install.
                    // Values other than 0, 1 and 2 still parse the array but call nothing.
                    int action = json.optInt("action", 0);
                    JSONArray array = json.getJSONArray("page");


                    // Example: {"action":1,"page":[3,7]} fills page with {3, 7} and goes to
                    // onReceiveUpdatePage. A non-integer element makes getInt throw, which ends in
                    // the failure return.
                    int[] page = new int[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        page[i] = array.getInt(i);
                    }
                    if (action == 0) {
                        mPxcCallback.onReceiveInstallPage(page);
                    }else if (action == 1) {
                        mPxcCallback.onReceiveUpdatePage(page);
                    } else if (action == 2) {
                        mPxcCallback.onReceiveUnInstallPage(page);
                    }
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
