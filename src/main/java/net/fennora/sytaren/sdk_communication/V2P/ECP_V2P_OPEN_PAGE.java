/*
 * Reads a "page" number from the UTF-8 JSON payload and asks the callback to open that page. It
 * returns 0 after an empty payload or a successful call, and -2147483647 when the JSON cannot be
 * parsed.
 */
package net.fennora.sytaren.sdk_communication.V2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_V2P_OPEN_PAGE extends ReceiveCmdProcessor {

    /**
     * Page codes that the payload's "page" value is expected to match. process forwards the number
     * without checking it against this list.
     */
    public static final int ECP_V2P_OPEN_PAGE_LOGIN = 1;
    public static final int ECP_V2P_OPEN_PAGE_VM_PAY = 2;
    public static final int ECP_V2P_OPEN_PAGE_VM_SETTING = 3;
    public static final int ECP_V2P_OPEN_PAGE_DRIVE_TIPS = 4;
    public static final int ECP_V2P_OPEN_PAGE_VM_IMPORT_APP = 5;

    public ECP_V2P_OPEN_PAGE(IPxcCallback callback) {
        super(callback);
    }

    @Override
    protected int process() {
        String json = (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0)
                ? new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8) : "";
        L.d(TAG, "receive:" + json);
        if (json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing or non-numeric "page" becomes 0, which matches none of the codes
                // above, and openPage is still called with it.
                int page = jsonObject.optInt("page");
                mPxcCallback.openPage(page);

            } catch (JSONException e) {
                e.printStackTrace();
                return -2147483647;
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 17104926;
    }
}
