/*
 * Handles a start-mirror request by parsing an ECTinyPlus.MirrorConfig protobuf and rounding width
 * and height down to multiples of 16. It replies with a MirrorConfigRly carrying the rounded size,
 * the requested fps and the requested encoder. It then builds an MCUDataConfig with that size and
 * fps, a clamped quality, the physical screen size and a dpi, stores it in MCUMediaDataCache and
 * calls initImageReader. process returns 0 even for an empty or unparsable payload, and in that
 * case no reply bytes are set.
 */
package net.fennora.sytaren.sdk_communication.mcu.C2P;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import net.fennora.sytaren.ECTinyPlus;
import net.fennora.sytaren.common.base.MCUDataConfig;
import net.fennora.sytaren.common.base.MCUMediaDataCache;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.PresentationImageAvailableListener;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class MCU_C2P_START_MIRROR extends ReceiveCmdProcessor {

    public MCU_C2P_START_MIRROR(IPxcCallback mCallback) {
        super(mCallback);
    }

    @Override
    protected int process() {
        ECTinyPlus.MirrorConfig mirrorConfig = null;
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            try {
                byte[] data = getWrappedData(mCmdBaseReqWithData.getByteData(), mCmdBaseReqWithData.getByteDataLength());
                mirrorConfig = ECTinyPlus.MirrorConfig.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                L.e("MCU_C2P_START_MIRROR", e);
            }
        }
        L.d("MCU_C2P_START_MIRROR", "receive: " + mirrorConfig + ", length:" + mCmdBaseReqWithData.getByteDataLength());
        if (mirrorConfig != null) {
            int width = mirrorConfig.getWidth();
            int height = mirrorConfig.getHeight();
            int wantFps = mirrorConfig.getWantFps();
            int quality = mirrorConfig.getQuality();
            ECTinyPlus.VideoCodecType wantEncoder = mirrorConfig.getWantEncoder();
            // align to multiples of 16
            width = width & (~0XF);
            // Clearing the low four bits rounds down: 1921 becomes 1920, 1080 becomes 1072, and
            // any size below 16 becomes 0.
            height = height & (~0XF);
            ECTinyPlus.MirrorConfigRly.Builder builder = ECTinyPlus.MirrorConfigRly.newBuilder();
            builder.setWidth(width);
            builder.setHeight(height);
            // fps and encoder are echoed unchanged; only the size differs from the request.
            builder.setFps(wantFps);
            builder.setEncoder(wantEncoder);
            GeneratedMessageV3 generatedMessageV3 = builder.build();
            L.d("MCU_C2P_START_MIRROR", "rly: " + generatedMessageV3.toString());
            mCmdResp.setByteData(generatedMessageV3.toByteArray());
            // The cached config gets the same rounded size as the reply, so the reply and the
            // cache agree.
            MCUDataConfig dataConfig = new MCUDataConfig();
            dataConfig.width = width;
            dataConfig.height = height;
            dataConfig.wantFps = wantFps;
            // Clamps quality to 0..100, so 150 gives 100 and -5 gives 0.
            dataConfig.quality = quality > 0 ? (quality > 100 ? 100 : quality) : 0;
            dataConfig.screenPhysicsWidth = mirrorConfig.getScreenPhysicsWidth();
            dataConfig.screenPhysicsHeight = mirrorConfig.getScreenPhysicsHeight();
            int dpi = mirrorConfig.getDpi();
            if (dpi <= 0) {//车机没传自计算dpi
                // The fallback takes the rounded short and long sides, an empty first argument and
                // a landscape flag; for example, 1920x720 passes 720, 1920 and true.
                dataConfig.dpi = PresentationImageAvailableListener
                        .calculateDpi("",Math.min(width, height),Math.max(width, height),width > height);
            } else {
                dataConfig.dpi = dpi;
            }
            //调试dpi
            int finalDpi = SpUtil.getInt(MainApplication.getInstance(), "SP_DPI", 0);
            if (finalDpi > 0) {
                dataConfig.dpi = finalDpi;
                L.d("MCU_C2P_START_MIRROR", " muc debug finalDpi=" + finalDpi);
            }
            L.d("MCU_C2P_START_MIRROR","mcu lite dpi " + "finalDpi=" + " is: " + dataConfig.dpi);
            MCUMediaDataCache.getInstance().setDataConfig(dataConfig);
            MCUMediaDataCache.getInstance().initImageReader(false);
        }
        return 0;
    }

    @Override
    public int getCMD() {
        return 17301536;
    }
}
