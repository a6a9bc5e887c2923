/*
 * Reads the car's optional HUD capability JSON and reports it through two callbacks. If
 * maxNaviIcon is present, onReceiveHudIconMax fires first. Then onReceiveEnabledDownloadPhoneHud
 * always fires with true, even for an empty payload. The image and arrow flags stay false unless
 * supportFunction is present. A malformed payload returns -2147483647 before the final callback.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * car_receive_enable_hud
 */
public class ECP_C2P_ENABLE_DOWNLOAD_PHONE_HUD extends ReceiveCmdProcessor {

    public static final String TAG = "ECP_C2P_ENABLE_DOWNLOAD_PHONE_HUD";
    private static final int CMD = 0x00010040;

    public ECP_C2P_ENABLE_DOWNLOAD_PHONE_HUD(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        String jsonData = "";
        boolean supportImage = false;
        boolean supportArrow = false;
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            jsonData = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + jsonData);
        if (jsonData.length() > 0) {

            try {
                JSONObject json = new JSONObject(jsonData);
                if (json.has("supportFunction")) {
                    int hudConfig = json.optInt("supportFunction");
                    // Bit 0 means image and bit 1 means arrow. For example, supportFunction 3 sets
                    // both, 2 sets arrow only, and 0 sets neither.
                    supportImage = (hudConfig & 0x01) == 0x01;
                    supportArrow = (hudConfig & 0x02) == 0x02;
                }
                if (json.has("maxNaviIcon")) {
                    int maxIconIndex = json.optInt("maxNaviIcon");
                    // Fires only when the key is present; optInt yields 0 if its value is not a
                    // number.
                    mPxcCallback.onReceiveHudIconMax(maxIconIndex);
                }
            } catch (JSONException e) {
                // Only the stack trace is printed here; mProcessException is not set on this path.
                e.printStackTrace();
                return -2147483647;
            }
        }

        mPxcCallback.onReceiveEnabledDownloadPhoneHud(true, supportImage, supportArrow);
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }
}
