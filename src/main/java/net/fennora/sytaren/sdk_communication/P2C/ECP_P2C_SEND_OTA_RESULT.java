/*
 * Reports an OTA result code together with local and, optionally, remote update entries as a JSON
 * body. Callers set the code and the lists before sending. preRequest turns each OtaUpdateData
 * into JSON through convertJson and writes the compact JSON as the payload.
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

/**
 * <pre>
 *     desc   : 发送OTA升级结果
 * </pre>
 */
public class ECP_P2C_SEND_OTA_RESULT extends SendCmdProcessor {

    /**
     * DEFAULT is 0 and SUCCESS is 1. The failure codes are negative: -3 means the network is
     * unavailable and -5 means authorization was cancelled.
     */
    public static final int ECP_P2C_SEND_OTA_RESULT_DEFAULT = 0;
    public static final int ECP_P2C_SEND_OTA_RESULT_SUCCESS = ECP_P2C_SEND_OTA_RESULT_DEFAULT + 1;
    public static final int ECP_P2C_SEND_OTA_RESULT_NETWORK_UNAVAILABLE = -3;
    public static final int ECP_P2C_SEND_OTA_RESULT_AUTH_CANCEL = -5;

    /**
     * Unless setCode is called, the report says success.
     */
    private int code = ECP_P2C_SEND_OTA_RESULT_SUCCESS;
    private List<OtaUpdateData> dataList;
    private List<OtaUpdateData> remoteDataList;

    public ECP_P2C_SEND_OTA_RESULT(Context context) {
        super(context);
    }

    public void setDataList(List<OtaUpdateData> dataList) {
        this.dataList = dataList;
    }

    public void setRemoteDataList(List<OtaUpdateData> remoteDataList) {
        this.remoteDataList = remoteDataList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    protected int preRequest() throws Exception {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // A null list and an empty list both produce cnt 0 and an empty data array, so the
            // data key is always present.
            if (dataList == null || dataList.size() == 0) {
                json.put("cnt", 0);
                json.put("data", new JSONArray());
            } else {
                // cnt is the list size. An item whose convertJson returns null is left out of data
                // but is still counted in cnt.
                json.put("cnt", dataList.size());
                JSONArray array = new JSONArray();
                for (int i = 0; i < dataList.size(); i++) {
                    JSONObject itemJson = dataList.get(i).convertJson();
                    if (itemJson != null) {
                        array.put(itemJson);
                    }
                }
                json.put("data", array);
            }

            // 远程数据
            if (remoteDataList != null) {
                final JSONObject remoteJson = new JSONObject();
                remoteJson.put("cnt", remoteDataList.size());
                final JSONArray array = new JSONArray();
                for (int i = 0; i < remoteDataList.size(); i++) {
                    final JSONObject itemJson = remoteDataList.get(i).convertJson();
                    if (itemJson != null) {
                        array.put(itemJson);
                    }
                }
                remoteJson.put("data", array);
                json.put("remote", remoteJson);
            }
        } catch (JSONException e) {
            L.e(TAG, e);
        }
        // The indented form is only for the log. Its JSONException is thrown outside the try, so
        // it leaves preRequest.
        L.d(TAG, "ECP_P2C_SEND_OTA_RESULT send pxc: " + json.toString(2));
        mCmdBaseReq.setByteData(json.toString().getBytes());
        return 0;
    }

    @Override
    public int getCMD() {
        return 0x00020290;
    }
}
