/*
 * Reads the "page" integer array from the car's JSON and passes it as an int array to
 * onReceiveGetPageIcon. An empty payload, a missing key, a non-array value or an empty array all
 * return 0 without a callback. Only a payload that cannot be parsed as a JSON object returns
 * -2147483647.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * car_receive_enable_icon
 */
public class ECP_C2P_GET_PAGE_ICON extends ReceiveCmdProcessor {

    public final static int ECP_ICON_FORMAT_PNG = 1;

    public final static int ECP_ICON_FORMAT_JPG = 2;
    public static final int CMD = 0x00010620;

    public ECP_C2P_GET_PAGE_ICON(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        String jsonData = "";
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            jsonData = new String(mCmdBaseReqWithData.getByteData(),0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d("ECP_C2P_GET_PAGE_ICON", "receive:"  + jsonData);
        if (jsonData.length() > 0) {


            try {
                JSONObject json = new JSONObject(jsonData);
                // optJSONArray returns null rather than throwing when the key is missing or holds
                // something other than an array.
                JSONArray pageIconArray = json.optJSONArray("page");
                if (pageIconArray != null && pageIconArray.length() > 0) {
                    int[] pageIcons = new int[pageIconArray.length()];
                    for (int index = 0; index < pageIconArray.length(); index++) {
                        // optInt gives 0 for elements that cannot become an int and converts
                        // numeric strings. For example, [3, "x", "7"] becomes {3, 0, 7}, keeping
                        // the array length and order.
                        int icon = pageIconArray.optInt(index);
                        pageIcons[index] = icon;
                    }

                    mPxcCallback.onReceiveGetPageIcon(pageIcons);
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw inside this block.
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
