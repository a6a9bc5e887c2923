/*
 * Sends the list of OTA update entries as the JSON body {"cnt": n, "data": [...]}, where each
 * element comes from OtaUpdateData.convertJson. setDataList must be called before the request is
 * built, otherwise an empty list is sent.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.util.List;

import net.fennora.sytaren.sdk_communication.OtaUpdateData;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ECP_P2C_OTA_DOWNLOAD_FROM_PHONE extends SendCmdProcessor {

    private List<OtaUpdateData> dataList;

    public void setDataList(List<OtaUpdateData> list) {
        this.dataList = list;
    }

    public ECP_P2C_OTA_DOWNLOAD_FROM_PHONE(Context ctx) {
        super(ctx);
    }

    @Override
    protected int preRequest() throws Exception {
        JSONObject json = new JSONObject();
        try {
            // A null or empty list still produces both keys, with cnt 0 and an empty array.
            if(dataList == null || dataList.size() == 0) {
                json.put("cnt", 0);
                json.put("data", new JSONArray());
            } else {
                // cnt is the full list size, counted before any element is skipped below because
                // its convertJson returned null.
                json.put("cnt", dataList.size());
                JSONArray jArray = new JSONArray();
                for(int i = 0; i < dataList.size(); i++) {
                    JSONObject jObj = dataList.get(i).convertJson();
                    if (jObj != null)
                        jArray.put(jObj);
                }
                json.put("data", jArray);
            }
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        // toString(2) pretty-prints the JSON with a 2-space indent; if it throws a JSONException,
        // the exception propagates out of preRequest because it is outside the try.
        L.d(TAG, "ECP_P2C_OTA_DOWNLOAD_FROM_PHONE send pxc: " + json.toString(2));
        // The compact form, not the indented log form, is what goes into the body.
        this.mCmdBaseReq.setByteData(json.toString().getBytes());
        return 0;
    }

    @Override
    public int getCMD() {
        return 131936;
    }
}
