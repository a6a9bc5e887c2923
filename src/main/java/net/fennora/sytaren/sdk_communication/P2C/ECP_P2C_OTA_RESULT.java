/*
 * Reports OTA results as the JSON body {"result": [...]}, built from each OtaUpdateData's
 * convertJson. Every path ends by returning super.preRequest.
 */
package net.fennora.sytaren.sdk_communication.P2C;

import android.content.Context;

import java.util.List;

import net.fennora.sytaren.sdk_communication.OtaUpdateData;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONArray;
import org.json.JSONObject;

public class ECP_P2C_OTA_RESULT  extends SendCmdProcessor {

    private List<OtaUpdateData> dataList;

    public void setDataList(List<OtaUpdateData> list) {
        this.dataList = list;
    }

    public ECP_P2C_OTA_RESULT(Context ctx) {
        super(ctx);
    }

    @Override
    protected int preRequest() throws Exception {
        // With a null or empty list, no body is set here at all.
        if(dataList == null || dataList.isEmpty())
            return super.preRequest();
        try {
            JSONObject payload = new JSONObject();
            JSONArray results = new JSONArray();
            for(int i = 0; i < dataList.size(); i++) {
                JSONObject result = dataList.get(i).convertJson();
                // Entries whose convertJson returns null are skipped, so the array can be shorter
                // than the list.
                if (result != null)
                    results.put(result);
            }
            payload.put("result", results);
            this.mCmdBaseReq.setByteData(payload.toString().getBytes());
        } catch (Exception e) {
            L.e(TAG, e);
        }

        return super.preRequest();
    }

    @Override
    public int getCMD() {
        return 132304;
    }
}
