/*
 * Parses the payload as an ECTinyPlus.OTAConfig protobuf and turns each resource into a JSON
 * object with "sid" and "vc" keys. The resulting list goes to the callback's onReceiveMCUCheckOTA.
 * An empty payload, a parse failure or an empty resource list produces no callback, and process
 * returns 0 in every case.
 */
package net.fennora.sytaren.sdk_communication.mcu.C2P;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ECTinyPlus;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class MCU_C2P_CHECK_OTA extends ReceiveCmdProcessor {
    /**
     * JSON keys under which each resource's sid and vc are written. Code reading the list handed
     * to onReceiveMCUCheckOTA must use these same names.
     */
    public static final String KEY_SID = "sid";
    public static final String KEY_VC = "vc";

    public MCU_C2P_CHECK_OTA(IPxcCallback callback) {
        super(callback);
    }

    @Override
    protected int process() {
        ECTinyPlus.OTAConfig OTAConfig = null;
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            try {
                byte[] data = getWrappedData(mCmdBaseReqWithData.getByteData(), mCmdBaseReqWithData.getByteDataLength());
                OTAConfig = ECTinyPlus.OTAConfig.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                L.e("MCU_C2P_CHECK_OTA", e);
            }
        }
        // After a parse failure OTAConfig is still null here, so the branch below is skipped.
        L.d("MCU_C2P_CHECK_OTA", "receive: " + OTAConfig);
        if (OTAConfig != null) {
            List<ECTinyPlus.OTAConfig.Resource> list = OTAConfig.getResListList();
            if (!list.isEmpty()) {
                List<JSONObject> otaResource = new ArrayList<>();
                try {
                    JSONObject json;
                    // The list keeps the protobuf's resource order. For example, two resources
                    // give two objects, each with its own sid and vc.
                    for (ECTinyPlus.OTAConfig.Resource resource : list) {
                        json = new JSONObject();
                        json.put(KEY_SID, resource.getSid());
                        json.put(KEY_VC, resource.getVc());
                        otaResource.add(json);
                    }
                } catch (JSONException e) {
                    L.e("MCU_C2P_CHECK_OTA", e);
                }
                mPxcCallback.onReceiveMCUCheckOTA(otaResource);
            } else {
                L.w("MCU_C2P_CHECK_OTA", "list is empty");
            }
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 17301552;
    }
}
