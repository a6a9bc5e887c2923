/*
 * Reads a round screen's radius and mirror offsets from a UTF-8 JSON payload, wraps them in
 * RoundScreenPos and hands them to onReceiveRoundScreenPos. RoundScreenShowParams then combines
 * such a position with the capture size from MediaProjectService. From these it works out the
 * display width, the HUD width and the HUD's top margin, all computed once in the constructor.
 */
package net.fennora.sytaren.sdk_communication.C2P;

import java.nio.charset.StandardCharsets;

import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.sdk_communication.IPxcCallback;
import net.fennora.sytaren.sdk_communication.ReceiveCmdProcessor;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圆屏坐标
 * 此类已过期
 */
@Deprecated
public class ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS extends ReceiveCmdProcessor {

    public static final String TAG = ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS.class.getSimpleName();
    public static final int CMD = 67232;

    public ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS(IPxcCallback ipxcCallback) {
        super(ipxcCallback);
    }

    @Override
    public int process() {
        String json = "";
        if (mCmdBaseReqWithData.getByteData() != null && mCmdBaseReqWithData.getByteDataLength() > 0) {
            json = new String(mCmdBaseReqWithData.getByteData(), 0, mCmdBaseReqWithData.getByteDataLength(), StandardCharsets.UTF_8);
        }
        L.d(TAG, "receive:" + json);

        if(json.length() > 0){
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optInt gives 0 for any missing or non-numeric key, so a partial message still
                // yields a RoundScreenPos.
                int radius = jsonObject.optInt("screenRadius");
                int offsetX = jsonObject.optInt("mirrorOffsetX");
                int offsetY = jsonObject.optInt("mirrorOffsetY");
                mPxcCallback.onReceiveRoundScreenPos(new RoundScreenPos(radius, offsetX, offsetY));
            } catch (JSONException e) {
                L.e(TAG, e);
                mProcessException = e;
                // A parse failure is kept in mProcessException and signalled by returning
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

    /**
     * 此类已过期
     */
    @Deprecated
    public static class RoundScreenPos{
        /**
         * Plain value holder whose fields are fixed at construction.
         */
        int screenRadius;
        int mirrorOffsetX;
        int mirrorOffsetY;

        public RoundScreenPos(int screenRadius, int mirrorOffsetX, int mirrorOffsetY) {
            this.screenRadius = screenRadius;
            this.mirrorOffsetX = mirrorOffsetX;
            this.mirrorOffsetY = mirrorOffsetY;
        }

        public int getScreenRadius() {
            return screenRadius;
        }

        public int getMirrorOffsetX() {
            return mirrorOffsetX;
        }

        public int getMirrorOffsetY() {
            return mirrorOffsetY;
        }
    }

    /**
     * 此类已过期
     */
    @Deprecated
    public static class RoundScreenShowParams{
        /**
         * All three results stay 0 when the position is null or no capture configuration is
         * available.
         */
        private int disPlayWidth;
        private int showHudWidth;

        private int topHudMargin;
        /**
         * 显示宽度为disPlayWidth的displayWithPercent（默认0.75）；
         * showHudWidth < cutLineLen 时 margin为disPlayWidth的displayMarginTopPercentIfLessThenCutLine（默认2%）
         */
        private float displayWithPercent = 0.75f;
        private float displayMarginTopPercentIfLessThenCutLine = 0.02f;

        private final RoundScreenPos roundScreenPos;

        public RoundScreenShowParams(RoundScreenPos pos){
            roundScreenPos = pos;
            initParams();
        }

        public RoundScreenShowParams(RoundScreenPos pos, float displayWithPercent, float displayMarginTopPercent){
            this.displayWithPercent = displayWithPercent;
            this.displayMarginTopPercentIfLessThenCutLine = displayMarginTopPercent;
            roundScreenPos = pos;
            initParams();
        }

        /**
         * Example with a 1000x800 device, radius 500 and zero offsets: line = 400 and cutLineLen =
         * 2 * sqrt(250000 - 160000) = 600. disPlayWidth = 500 + 500 = 1000 and showHudWidth = 750.
         * Since 600 is not above 750, topHudMargin = 400 - (int) sqrt(250000 - 140625) = 400 - 330
         * = 70.
         */
        private void initParams(){
            if(roundScreenPos == null){
                return;
            }
            int radius = roundScreenPos.getScreenRadius();
            int offsetX = roundScreenPos.getMirrorOffsetX();
            int offsetY = roundScreenPos.getMirrorOffsetY();
            // The capture configuration is read only here, during construction, so later changes
            // to it do not update these values.
            Protocol.ReqConfigCapture capture = MediaProjectService.getInstance().getReqConfigCapture();
            if(capture != null){
                short deviceWidth = capture.getDeviceWidth();
                short deviceHeight = capture.getDeviceHeight();
                float line = deviceHeight * 1.0f / 2 + offsetY;             // 取通过圆心的竖线
                // When line exceeds radius the root is of a negative number and gives NaN, which
                // the int cast turns into 0, so the second margin formula is used.
                int cutLineLen = (int) (2 * Math.sqrt(Math.pow(radius, 2) - Math.pow(line, 2)));    // 求竖线与车机的交点

                // deviceWidth/2 is integer division, so an odd width drops its half pixel.
                disPlayWidth = deviceWidth/2 + radius + offsetX;
                showHudWidth = (int) (disPlayWidth * displayWithPercent);
                if (cutLineLen > showHudWidth) {
                    topHudMargin = (int) (disPlayWidth * displayMarginTopPercentIfLessThenCutLine);
                } else {
                    topHudMargin = (int) (line - (int) Math.sqrt(Math.pow(radius, 2) - Math.pow(showHudWidth / 2f,2)));
                }

                L.d(TAG, "radius = " + radius + ", offsetX = " + offsetX + ", offsetY = "
                        + offsetY + ", deviceWidth = " + deviceWidth + ", deviceHeight = " + deviceHeight
                        + ", line = " + line + ", cutLineLen = " + cutLineLen + ", disPlayWidth = " + disPlayWidth
                        + ", constraintLayoutWith = " + showHudWidth
                        + ", marginTop = " + topHudMargin);
            }else{
                L.d(TAG, "capture == null");
            }
        }

        public int getShowHudWidth() {
            return showHudWidth;
        }

        public int getTopHudMargin() {
            return topHudMargin;
        }

        public int getDisPlayWidth() {
            return disPlayWidth;
        }
    }
}
