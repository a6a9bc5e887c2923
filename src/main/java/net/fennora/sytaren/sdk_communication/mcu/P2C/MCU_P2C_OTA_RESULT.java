/*
 * Builds the outgoing OTA file-info reply: setDataList stores a list of OtaUpdateData, and
 * preRequest() turns it into one ECTinyPlus.OTAResult with status 0 and one Data entry per list
 * item, in list order. The serialized message becomes the request's byte data.
 */
package net.fennora.sytaren.sdk_communication.mcu.P2C;

import android.content.Context;

import com.google.protobuf.GeneratedMessageV3;

import java.util.List;

import net.fennora.sytaren.ECTinyPlus;
import net.fennora.sytaren.sdk_communication.OtaUpdateData;
import net.fennora.sytaren.sdk_communication.SendCmdProcessor;
import net.fennora.sytaren.utils.L;

public class MCU_P2C_OTA_RESULT extends SendCmdProcessor {
    private List<OtaUpdateData> dataList;

    public MCU_P2C_OTA_RESULT(Context context) {
        super(context);
    }

    public void setDataList(List<OtaUpdateData> dataList) {
        this.dataList = dataList;
    }

    protected int preRequest() throws Exception {
        // A null or empty list sets no payload, yet 0 is still returned.
        if (dataList != null && dataList.size() != 0) {
            ECTinyPlus.OTAResult.Builder builder = ECTinyPlus.OTAResult.newBuilder();
            builder.setStatus(0);

            // Each item's sid, version code, size, version texts, name and MD5 are copied field by
            // field into its own Data entry.
            for(int i = 0; i < dataList.size(); ++i) {
                OtaUpdateData data = dataList.get(i);
                ECTinyPlus.OTAResult.Data.Builder dataBuilder = ECTinyPlus.OTAResult.Data.newBuilder();
                dataBuilder.setSid(data.getSid());
                dataBuilder.setVc(data.getVc());
                // The size is narrowed to int because the Data builder takes an int.
                dataBuilder.setSize((int) data.getSize());
                dataBuilder.setVcDesc(data.getVcDesc());
                dataBuilder.setVcTitle(data.getVcTitle());
                dataBuilder.setVcDetail(data.getVcDetail());
                dataBuilder.setName(data.getName());
                dataBuilder.setMd5(data.getMd5());

                builder.addData(dataBuilder.build());
            }
            GeneratedMessageV3 data = builder.build();
            L.d("MCU_P2C_OTA_RESULT", "send ota file info: "+data);
            mCmdBaseReq.setByteData(data.toByteArray());
        }
        return 0;
    }

    public int getCMD() {
        return 17367056;
    }
}
