/*
 * Decodes a UTF-8 JSON payload holding a "page" array of integers and passes the values as an int
 * array to the callback's onVmReceiveGetPageIcon. An empty payload, or a missing or empty array,
 * returns 0 with no callback. JSON that cannot be parsed returns -2147483647.
 */
package net.fennora.sytaren.sdk_communication.V2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECP_V2P_GET_PAGE_ICON extends ReceiveCmdProcessor {
    /**
     * getCMD returns this value; it is public so other code can refer to this command without an
     * instance.
     */
    public static final int CMD = 17104922;

    public static final int ECP_ICON_FORMAT_PNG          = 1;              ///<  PNG格式
    public static final int ECP_ICON_FORMAT_JPG          = 2;              ///<  JPG格式
    public ECP_V2P_GET_PAGE_ICON(IPxcCallback callback) {
        super(callback);

    }

    @Override
    public int process() {
        String json = (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0)
                ? new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8) : "";
        L.d("ECP_C2P_GET_PAGE_ICON", "receive:" + json);
        if (json.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray pages = jsonObject.optJSONArray("page");
                if (pages != null && pages.length() > 0) {
                    int[] data = new int[pages.length()];
                    for (int i = 0; i < pages.length(); i++) {
                        // optInt turns an unreadable entry into 0, so ["3","x",5] becomes {3,0,5}
                        // and the array length always matches the JSON array.
                        data[i] = pages.optInt(i);
                    }
                    mPxcCallback.onVmReceiveGetPageIcon(data);
                }

            } catch (JSONException e) {
                e.printStackTrace();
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
