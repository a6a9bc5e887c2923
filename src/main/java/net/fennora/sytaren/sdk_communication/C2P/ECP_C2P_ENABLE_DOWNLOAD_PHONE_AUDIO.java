/*
 * Turns the car's audio routing request into the final audio flags passed to the callback. The
 * UTF-8 JSON payload carries tts, vr, talkie and music flags plus an optional autoChangeToBT. The
 * build channel and the connection mode then decide whether these pass through or are overridden.
 * Two preferences are written before the callback fires. Returns 0 on success or on an empty
 * payload, and -2147483647 on any exception, in which case the exception is kept in
 * mProcessException and neither the preferences nor the callback are touched.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.ChannelUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.json.JSONObject;

/**
 * car_receive_enable_audio
 */
public class ECP_C2P_ENABLE_DOWNLOAD_PHONE_AUDIO extends ReceiveCmdProcessor {
    public static final String TAG = "ECP_C2P_ENABLE_DOWNLOAD_PHONE_AUDIO";
    public static final int CMD = 0x00010020;

    public ECP_C2P_ENABLE_DOWNLOAD_PHONE_AUDIO(IPxcCallback callback) {
        super(callback);
    }

    @Override
    public int process() {
        String jsonData = "";
        // A null or zero-length payload leaves jsonData empty, so nothing is parsed or reported
        // and 0 is returned.
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            jsonData = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }

        L.d(TAG, "receive:" + jsonData);
        if (jsonData.length() > 0) {
            try {
                JSONObject json = new JSONObject(jsonData);
                // getBoolean throws if any of the four keys is missing or not a boolean, and that
                // aborts through the catch below.
                boolean enableTTS = json.getBoolean("tts");
                boolean enableVR = json.getBoolean("vr");
                boolean enableChat = json.getBoolean("talkie");
                boolean enableMeadia = json.getBoolean("music");
                PXCService pxcService = PXCService.getInstance(mContext);
                PXCForCar pxc = pxcService.getPXCForCar();
                boolean supportMediaTransportViaEC = pxc.isSupportMediaTransportViaEC();
                // Only this key is optional; when it is absent it counts as true.
                boolean autoChangeToBT = json.optBoolean("autoChangeToBT", true);
                // For these two build channels the car's values go to the callback unchanged.
                if (BuildConfigBridge.getImpl().isVivo() || BuildConfigBridge.getImpl().isCPlus()) {
                    L.d(TAG, "vivo or c+ channel, keep the original settings");
                } else {
                    // When media travels over the EC link, the received flags are kept as they
                    // are.
                    if (supportMediaTransportViaEC) {
                        //如果声音通过手机连接，不应该转蓝牙
                    } else if (BuildConfigBridge.getImpl().isStand()) {
                        // Standalone builds turn off all four audio paths. This is the only branch
                        // that changes vr.
                        enableTTS = false;
                        enableVR = false;
                        enableChat = false;
                        enableMeadia = false;
                    } else {
                        // In this mode music and chat are turned off and autoChangeToBT is forced
                        // to false, whatever the car sent.
                        if (MediaProjectService.getInstance().canUseSystemVirtualDisplay()) {
                            // 直连模式强制转蓝牙
                            enableMeadia = false;
                            enableChat = false;
                            autoChangeToBT = false;
                            ChannelUtil.isForceMusicToBluetooth(mContext);
                        } else if (ChannelUtil.isAPFUChannel(mContext)) {
                            //apfu保留车机下发的转蓝牙设置
                            autoChangeToBT = autoChangeToBT;
                        } else if (autoChangeToBT || pxc.isSupportBtMusic()) {
                            //支持自动转蓝牙功能或者车机支持蓝牙音乐
                            autoChangeToBT = true;
                            // Example: the car sends autoChangeToBT false but supports BT music,
                            // so the flag becomes true here while chat and music are turned off.
                            enableChat = false;
                            enableMeadia = false;
                        } else {
                            // Reached only when autoChangeToBT is false and the car lacks BT
                            // music; chat and music are still turned off.
                            autoChangeToBT = false;
                            enableChat = false;
                            enableMeadia = false;
                        }
                        // 渠道配置强制 TTS 转蓝牙
                        enableTTS = ChannelUtil.isForceTTSToBluetooth(mContext) ? false : enableTTS;
                    }
                }

                // Stores the inverse of the final music flag, so true means music ended up
                // disabled.
                SpUtil.put(mContext, "KEY_QQ_MUSIC_IS_ENABLE_BY_EC", !enableMeadia);
                // Stores the car's EC media transport support, independent of the flags chosen
                // above.
                SpUtil.put(mContext, "KEY_MUSIC_IS_ENABLE_BY_EC", supportMediaTransportViaEC);

                mPxcCallback.onReceiveEnabledDownloadPhoneAudio(enableTTS, enableVR, enableChat, enableMeadia, autoChangeToBT);
            } catch (Exception e) {
                L.e(TAG, e);
                mProcessException = e;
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
