/*
 * Handles car-info messages: each UTF-8 JSON payload is passed whole to onReceiveCarInfo, and when
 * it carries "drivingMode" that value is also stored in mDrivingMode. getDrivingMode reads the
 * stored value, so it reflects the last message with that field received by this instance and
 * stays Undefine until one arrives.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ECP_C2P_CAR_INFO extends ReceiveCmdProcessor {
    public enum CarDrivingModeStatus{
        Undefine,
        OPen,
        Close
    }

    public static final String TAG = ECP_C2P_CAR_INFO.class.getSimpleName();
    public static final int CMD = 66656;

    public static final int ECP_CAR_STATE_STARTED = 0x1010;
    public static final int ECP_CAR_STATE_STOPPED= 0x1011;

    public static final int ECP_CAR_STATE_CONNECTED = 0x1022;
    public static final int ECP_CAR_STATE_UNCONNECTED= 0x1021;
    public static final int ECP_CAR_STATE_CLOSED= 0x1020;
    public static final int ECP_CAR_STATE_CONNECTED_SAME =0x1023;
    public static final int ECP_CAR_STATE_LONG_FUCUS_GAIN= 0x1030;
    public static final int ECP_CAR_STATE_LONG_FUCUS_LOSS= 0x1031;
    public static final int ECP_CAR_STATE_SHORT_FUCUS_GAIN= 0x1032;
    public static final int ECP_CAR_STATE_SHORT_FUCUS_LOSS= 0x1033;
    public static final int ECP_CAR_STATE_FADEDOWN_FUCUS_GAIN= 0x1034;
    public static final int ECP_CAR_STATE_FADEDOWN_FUCUS_LOSS= 0x1035;
    public static final int ECP_CAR_STATE_MIC_OPEN= 0x1040;
    public static final int ECP_CAR_STATE_MIC_CLOSED= 0x1041;
    public static final int ECP_CAR_STATE_RUN_FOREGROUND= 0x1050;
    public static final int ECP_CAR_STATE_RUN_BACKGROUND= 0x1051;

    /**
     * -1 marks that no driving-mode value has been received yet.
     */
    private int mDrivingMode = -1;

    public ECP_C2P_CAR_INFO(IPxcCallback ipxcCallback) {
        super(ipxcCallback);
    }

    /**
     * Only ECP_CAR_STATE_STARTED (0x1010) counts as open. -1 gives Undefine, and every other value
     * gives Close, whether it is ECP_CAR_STATE_STOPPED or an unlisted number.
     */
    public CarDrivingModeStatus getDrivingMode() {
        if (mDrivingMode == -1)
            return CarDrivingModeStatus.Undefine;
        else if (mDrivingMode == ECP_CAR_STATE_STARTED)
            return CarDrivingModeStatus.OPen;
        else
            return CarDrivingModeStatus.Close;
    }

    @Override
    public int process() {
        String json = "";
        if(mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0){
            json = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + json);

        if(json.length() > 0){
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("drivingMode")) {
                    // If the key exists but is not a number, optInt falls back to -1 and
                    // getDrivingMode returns Undefine again.
                    mDrivingMode = jsonObject.optInt("drivingMode", -1);
                } else {
                    // Messages without the field leave the earlier stored value untouched.
                    L.d(TAG, "cmd not drivingMode state");
                }
                // The callback gets the full object whether or not drivingMode was present.
                mPxcCallback.onReceiveCarInfo(jsonObject);
            } catch (JSONException e) {
                L.e(TAG, e);
                mProcessException = e;
                // Malformed JSON is kept in mProcessException and signalled by returning
                // Integer.MIN_VALUE + 1.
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
