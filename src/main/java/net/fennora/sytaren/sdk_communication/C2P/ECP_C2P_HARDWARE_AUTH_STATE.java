/*
 * Sends the car's hardware authorization state to analytics. The JSON payload's "state" is
 * combined with the channel and HUID from the client info held by PXCForCar into a "chuid" string.
 * That string is reported through MobclickAgent.onAction under NewMotion.HARDWARE_AUTH_STATE.
 * Every path returns 0, including an empty payload, a parse error, missing client info or a
 * missing state, so the caller never sees a failure here.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车机认证状态信息回调
 */
public class ECP_C2P_HARDWARE_AUTH_STATE extends ReceiveCmdProcessor {
    private static final String TAG = "C2P_HARDWARE_AUTH_STATE";

    public static final int CMD = 0x00010770;
    /**
     * 私有协议
     * 认证状态为已授权
     */
    public static final int ECP_HARDWATE_AUTH_STATE_OK = 0;
    /**
     * 私有协议
     * 认证状态为未授权
     */
    public static final int ECP_HARDWATE_AUTH_STATE_FAIL = 1;

    public ECP_C2P_HARDWARE_AUTH_STATE(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        String jsonData = "";
        if (mCmdBaseReqWithData.getByteData() != null
                && mCmdBaseReqWithData.getByteDataLength() > 0) {
            jsonData = new String(mCmdBaseReqWithData.getByteData(), 0,
                    mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        if (jsonData.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonData);
                Map<String, String> keyValue = new HashMap<>();
                PXCForCar pxcForCar = PXCService.getInstance(mContext).getPXCForCar();
                ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
                // Without client info, no event is sent and only an error is logged.
                if (clientInfo != null) {
                    String channel = clientInfo.getChannel();
                    String huid = clientInfo.getHUID();
                    L.d(TAG, "process:channel:" + channel + " huid:" + huid);
                    if (json.has("state")) {
                        // getInt also accepts numeric strings. A value that is not an integer
                        // throws, which skips the event through the catch below.
                        int state = json.getInt("state");
                        // For example, state 1, channel "A1" and huid "H9" give "1+A1+H9". A null
                        // channel or HUID appears as the text "null".
                        String chuid = state + "+" + channel + "+" + huid;
                        keyValue.put("chuid", chuid);
                        MobclickAgent.onAction(NewMotion.HARDWARE_AUTH_STATE, keyValue);
                    } else {
                        L.e(TAG, "process: json.hasNot(state)");
                    }
                    // Logs an empty map when state was absent, since nothing was put into it.
                    L.d(TAG, "process: ECP_HARDWATE_AUTH_STATE " + keyValue.toString());
                } else {
                    L.e(TAG, "process: clientInfo is null");
                }
            } catch (JSONException e) {
                // Parse errors are only printed, and the method still returns 0 below.
                e.printStackTrace();
            }
        } else {
            L.d(TAG, "process:  jsonData is null ");
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return CMD;
    }

    @Override
    public String toString() {
        return "ECP_C2P_HARDWARE_AUTH_STATE{" +
                "TAG='" + TAG + '\'' +
                '}';
    }
}
