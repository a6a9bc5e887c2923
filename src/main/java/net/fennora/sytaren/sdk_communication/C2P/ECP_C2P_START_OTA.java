/*
 * Parses an OTA start request. Each object in the JSON "info" array is collected into a list, and
 * a transport time is derived from "splitSize" and "speed"; all of it then goes to
 * onReceiveStartOTA. content starts as null rather than empty, so TextUtils.isEmpty covers both a
 * missing payload and an empty one. getCMD returns the literal 0x000107B0 because no CMD constant
 * is declared.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONObject;

public class ECP_C2P_START_OTA extends ReceiveCmdProcessor {


    public ECP_C2P_START_OTA(IPxcCallback pxcCallback) {
        super(pxcCallback);
    }

    @Override
    protected int process() {
        String content = null;
        if (mCmdBaseReqWithData != null) {
            byte[] data = mCmdBaseReqWithData.getByteData();
            if (data != null) {
                int length = mCmdBaseReqWithData.getByteDataLength();
                content = new String(data, 0, length, StandardCharsets.UTF_8);
            }
        }
        L.d(TAG, "receive:" + content);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // A missing "info" array throws here and gives the error code. The catch takes any
                // exception.
                JSONArray infoJsonArray = jsonObject.getJSONArray("info");
                // An element that is not a JSON object makes getJSONObject throw, so one bad entry
                // fails the whole command.
                List<JSONObject> infoJsonObjectList = new ArrayList<>();
                for (int i = 0; i < infoJsonArray.length(); i++) {
                    infoJsonObjectList.add(infoJsonArray.getJSONObject(i));
                }
                int splitSize = jsonObject.optInt("splitSize");
                int speed = jsonObject.optInt("speed");
                // Example: splitSize 1048576 and speed 524288 give 2.0 × 1000 = 2000. The division
                // is done in double, so a positive splitSize with speed 0 gives Infinity, which
                // casts to Long.MAX_VALUE, and both 0 give NaN, which casts to 0.
                long transportTime = (long) (((double) splitSize / speed) * 1000);
                mPxcCallback.onReceiveStartOTA(infoJsonObjectList, splitSize, transportTime);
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
        return 0x000107B0;
    }
}
