/*
 * Receives OTA check info from the car. process decodes the payload as UTF-8 JSON, copies each
 * object of its "info" array into a list and hands the list to onReceiveCheckOTA. A missing
 * payload leaves json null and is skipped with result 0. A missing or non-array "info", or an
 * element that is not an object, throws and yields the error code.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.sdk_communication.CmdBaseHead;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONObject;

public class ECP_C2P_CHECK_OTA extends ReceiveCmdProcessor {
    public ECP_C2P_CHECK_OTA(IPxcCallback callback) {
        super(callback);
    }

    @Override
    protected int process() {
        CmdBaseHead h = this.mCmdBaseReqWithData;
        // A null head or null data gives a null json string, which TextUtils.isEmpty treats like
        // an empty one.
        byte[] datas = h != null ? h.getByteData() : null;
        String json = datas != null ? new String(datas, 0, this.mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8) : null;
        L.d(TAG, "receive:" + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("info");
                List<JSONObject> array = new ArrayList<>();
                // Order is kept: element i of the array becomes element i of the list. An empty
                // array passes an empty list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    array.add(jsonArray.getJSONObject(i));
                }
                mPxcCallback.onReceiveCheckOTA(array);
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
        // The command number is returned directly rather than from a CMD constant.
        return 0x107A0;
    }
}
