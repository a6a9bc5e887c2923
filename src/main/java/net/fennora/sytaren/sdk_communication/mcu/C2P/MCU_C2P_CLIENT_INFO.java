/*
 * Handles the client-info command: parses an ECTinyPlus.ClientInfo protobuf, copies its fields
 * into this object, and records a hardware-auth event. It then checks flavor and channel with
 * ECP_C2P_CLIENT_INFO.checkFlavor. On a match the callback decides acceptance; when it returns 0,
 * the channel, flavor and HUID are stored, this object is registered with PXCService, the PXC type
 * is set to 2, and the car UUID check is started. On a mismatch the callback is notified and an
 * error code is returned after a one-second pause. reply() builds the response separately and uses
 * the protocol version parsed by process.
 */
package net.fennora.sytaren.sdk_communication.mcu.C2P;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;
import java.util.Random;

import net.fennora.sytaren.ECTinyPlus;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.MCUMediaDataCache;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.ICarActivateCallBack;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class MCU_C2P_CLIENT_INFO extends ReceiveCmdProcessor {

    // support function
    public static final int MCU_SUPPORT_FUNCTION_WEATHER = 1 << 1;
    public static final int MCU_SUPPORT_FUNCTION_GPS = 1 << 2;

    private String mSDKVersion;
    private String mProtoVersion;
    /**
     * Boxed, and null until process parses a ClientInfo or setFlavor is called. isFreeVersion
     * unboxes it when comparing with 3.
     */
    private Integer mFlavor;
    private String mHUID;
    private int mSupportFunction;
    private String mUUID;
    private String mChannel;
    /**
     * Notified with channel, HUID and password once the flavor matches and the callback accepts
     * the client.
     */
    private final ICarActivateCallBack activateCallBack;

    public MCU_C2P_CLIENT_INFO(IPxcCallback callback, ICarActivateCallBack activateCallBack) {
        super(callback);
        this.activateCallBack = activateCallBack;
    }

    @Override
    protected int process() {
        ECTinyPlus.ClientInfo clientInfo = null;
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            try {
                byte[] data = getWrappedData(mCmdBaseReqWithData.getByteData(), mCmdBaseReqWithData.getByteDataLength());
                clientInfo = ECTinyPlus.ClientInfo.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                L.e("MCU_C2P_CLIENT_INFO", e);
            }
        }
        L.d("MCU_C2P_CLIENT_INFO", "receive: " + clientInfo);
        if (clientInfo != null) {
            mSDKVersion = clientInfo.getSdkVersion();
            mProtoVersion = clientInfo.getProtoVersion();
            mSupportFunction = clientInfo.getSupportFunction();
            // The channel is kept as its decimal string, the form passed to checkFlavor,
            // initLinkChannel and onReceiveCheckCarUuid.
            mChannel = String.valueOf(clientInfo.getChannel());
            mFlavor = clientInfo.getFlavor();
            mHUID = clientInfo.getHuid();
            mUUID = clientInfo.getUuid();
            Map<String, String> map = new HashMap<>();
            // Joins auth state, channel and HUID with "+", so state 1, channel 12 and HUID "abc"
            // give "1+12+abc". The event is sent before the flavor check, so rejected clients are
            // recorded too.
            map.put("chuid", clientInfo.getHardwareAuthState() + "+" + mChannel + "+" + mHUID);
            MobclickAgent.onAction(NewMotion.HARDWARE_AUTH_STATE, map);
            if (checkFlavor(mFlavor, mChannel)) {
                return verifyFlavorSuccess(clientInfo);
            } else {
                return verifyFlavorFailure();
            }
        }
        // Reached only when the payload was empty or could not be parsed, so no fields were
        // updated.
        return -2147483644;
    }

    public boolean isFreeVersion() {
        return mFlavor == 3;
    }

    public void reply() {
        ECTinyPlus.ClientInfoRly.Builder builder = ECTinyPlus.ClientInfoRly.newBuilder();
        builder.setProtoVersion(mProtoVersion);
        builder.setPhoneType(ECTinyPlus.ClientInfoRly.PhoneType.ANDROID);
        Random random = new SecureRandom();
        // nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so the token is never negative. The
        // same value is also stored in MCUMediaDataCache.
        int token = random.nextInt(Integer.MAX_VALUE);
        builder.setToken(token);
        // Defaults to 0 when nothing has been stored under "sp_hardware_auth_permission_state".
        builder.setHardwarePermissionState(SpUtil.getInt(mContext, "sp_hardware_auth_permission_state", 0));
        builder.setHardwarePermissionMsg("");
        MCUMediaDataCache.getInstance().setToken(token);
        GeneratedMessageV3 generatedMessageV3 = builder.build();
        L.d("MCU_C2P_CLIENT_INFO", "rly: " + generatedMessageV3.toString());
        mCmdResp.setByteData(generatedMessageV3.toByteArray());
    }

    private static boolean checkFlavor(Integer flavor, String channel) {
        // String.valueOf turns a null flavor into the text "null" rather than throwing.
        return ECP_C2P_CLIENT_INFO.checkFlavor(String.valueOf(flavor), channel);
    }

    private int verifyFlavorSuccess(ECTinyPlus.ClientInfo clientInfo) {
        // The callback's result controls everything below: any non-zero value is returned
        // unchanged and none of the state is stored.
        int ret = mPxcCallback.onReceiveClientInfo(this);
        if (ret == 0) {
            ChannelUtil.initLinkChannel(mContext, String.valueOf(clientInfo.getChannel()));
            SpUtil.put(mContext, "sp_flavor", mFlavor);
            SpUtil.setCarHuid(mContext, mHUID);
            // This instance is handed to getPXCForMCULite().setClientInfo, so its parsed fields
            // remain reachable through the getters after the command finishes.
            PXCService.getInstance(mContext).getPXCForMCULite().setClientInfo(this);
            PXCService.getInstance(mContext).setPXCType(2);
            L.d("MCU_C2P_CLIENT_INFO", "supportOTA:" + supportOTA() + ", supportGPS:" + supportGPS() + ", supportWeather:" + supportWeather());
            SpUtil.putSupportFunction(mSupportFunction);
            activateCallBack.onReceiveCheckCarUuid(mChannel, mHUID, clientInfo.getPwd(), "");
        }
        return ret;
    }

    private int verifyFlavorFailure() {
        L.d("MCU_C2P_CLIENT_INFO", "verifyFlavorFailure: ");
        mPxcCallback.onVerifyFlavorFailure(mChannel, mFlavor);
        try {
            // Blocks the calling thread for one second before the failure code is returned; an
            // interrupt only ends the wait early.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return -2147483642;
    }

    public String getSDKVersion() {
        return mSDKVersion;
    }

    public String getProtoVersion() {
        return mProtoVersion;
    }

    public int getSupportFunction() {
        return mSupportFunction;
    }

    public String getHUID() {
        return mHUID;
    }

    public String getUUID() {
        return mUUID;
    }

    public String getChannel() {
        return mChannel;
    }

    public Integer getFlavor() {
        return mFlavor;
    }

    public void setFlavor(Integer flavor) {
        mFlavor = flavor;
    }

    public boolean supportOTA() {
        // Tests bit 0 directly, so 5 (binary 101) supports OTA and GPS but not weather.
        return (mSupportFunction & 1) == 1;
    }

    public String getHUName() {
        // getHUName and getSocketTimeoutPeriodWifi return fixed values ("" and 20) rather than
        // anything from the ClientInfo.
        return "";
    }

    public int getSocketTimeoutPeriodWifi() {
        return 20;
    }

    public boolean supportGPS() {
        return (mSupportFunction & MCU_SUPPORT_FUNCTION_GPS) == MCU_SUPPORT_FUNCTION_GPS;
    }

    public boolean supportWeather() {
        return (mSupportFunction & MCU_SUPPORT_FUNCTION_WEATHER) == MCU_SUPPORT_FUNCTION_WEATHER;
    }

    @Override
    public int getCMD() {
        return 17301520;
    }
}
