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
        // With no results, no payload is set and only the base preRequest runs.
        if(dataList == null || dataList.isEmpty())
            return super.preRequest();
        try {
            JSONObject obj = new JSONObject();
            JSONArray jArray = new JSONArray();
            for(int i = 0; i < dataList.size(); i++) {
                JSONObject jObj = dataList.get(i).convertJson();
                if (jObj != null)
                    jArray.put(jObj);
            }
            obj.put("result", jArray);
            this.mCmdBaseReq.setByteData(obj.toString().getBytes());
        } catch (Exception e) {
            L.e(TAG, e);
        }

        return super.preRequest();
    }

    @Override
    public int getCMD() {
        // Equals 0x000204D0 in hex.
        return 132304;
    }
}
