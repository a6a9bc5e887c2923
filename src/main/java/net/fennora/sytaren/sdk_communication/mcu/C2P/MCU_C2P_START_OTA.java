/*
 * Handles an incoming command that starts an OTA update: process() unwraps the request's byte
 * payload, parses it as an ECTinyPlus.OTAStart protobuf and hands its resource list, split size
 * and frequency to the callback. The static hex helper turns raw bytes into log text and is also
 * used by the OTA data sender.
 */
package net.fennora.sytaren.sdk_communication.mcu.C2P;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.ECTinyPlus;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONObject;

public class MCU_C2P_START_OTA extends ReceiveCmdProcessor {
    private static final String TAG = "MCU_C2P_START_OTA";

    public MCU_C2P_START_OTA(IPxcCallback callback) {
        super(callback);
    }

    public int getCMD() {
        return 17301568;
    }

    /**
     * Returns 0 whether or not parsing succeeds; the callback runs only when a message was parsed.
     */
    protected int process() {
        ECTinyPlus.OTAStart start = null;
        // With no payload or a zero length, start stays null and nothing is reported.
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            try {
                L.d("MCU_C2P_START_OTA", "data is: "+mCmdBaseReqWithData.getByteDataLength()+", " + byteArrayToHex(mCmdBaseReqWithData.getByteData()));
                byte[] wrapData = getWrappedData(mCmdBaseReqWithData.getByteData(), mCmdBaseReqWithData.getByteDataLength());
                start = ECTinyPlus.OTAStart.parseFrom(wrapData);
            } catch (InvalidProtocolBufferException e) {
                L.e(TAG, e);
            }
        }

        L.d(TAG, "receive: " + start);
        if (start != null) {
            List<JSONObject> list = new ArrayList<>();

            // An exception while filling a JSON object ends the loop, but the entries built so far
            // are still delivered.
            try {
                for (ECTinyPlus.OTAStart.Resource resource : start.getResListList()) {
                    JSONObject json = new JSONObject();
                    json.put("sid", resource.getSid());
                    json.put("vc", resource.getVc());

                    list.add(json);
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }

            mPxcCallback.onMCUStartOTA(list, start.getSplitSize(), start.getFrequency());
        }
        return 0;
    }

    /**
     * Each byte becomes two lowercase hex digits, negative bytes included, so {0x0A, (byte) 0xFF}
     * gives "0aff".
     */
    public static String byteArrayToHex(byte[] byteArray) {
        L.d(TAG, "byteArray.length: "+byteArray.length);
        StringBuilder sb = new StringBuilder();
        for (byte b : byteArray) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
