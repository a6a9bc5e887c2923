/*
 * Defines the command codes, flag bits and message classes of a binary screen-mirroring protocol,
 * and decodes or encodes its payloads. Every binary message here uses little-endian order: ReqBase
 * holds the 8-byte header (command, length, token), and typed classes read or write the body that
 * follows it. ReqConfigCapture decodes the capture request and derives the device size from it. It
 * also picks an encoder video size, aligned to 16 and capped by the codec and phone screen, and
 * keeps it in a static per-display cache. ReqConfigCaptureExtend parses a UTF-8 JSON extension
 * into a ViewAreaConfig. That config then computes layout metrics, reading the ReqConfigCapture
 * that MediaProjectService currently holds, so it sees the one decoded earlier.
 */
package net.fennora.sytaren.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fennora.sytaren.HardCodec;
import net.fennora.sytaren.common.base.IMediaProjectionListener;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.SplitMirrorManager;
import net.fennora.sytaren.common.base.SplitMirrorManagerInterface;
import net.fennora.sytaren.common.debug.DebugManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Protocol {
    /**
     * Log tag shared by every nested class, including the static helpers.
     */
    public static String TAG = "Protocol";
    /**
     * 默认IP地址
     */
    public static final String DEFAULT_HOST = "127.0.0.1";
    /**
     * Constant sent as or compared with a header token; its meaning is not derived anywhere in
     * this class.
     */
    public static final int TOKEN = 2015;
    public static final int VERSION = 0x7E1;
    /**
     * Four zero bytes, the width of one int field in this protocol.
     */
    public static final byte[] INT_ZERO = new byte[4];
    public static final int BYTE_SIZE = 1;
    public static final int SHORT_SIZE = 2;
    public static final int INT_SIZE = 4;

    /**
     * Plain int constants with no decoding logic in this class.
     */
    public static final int BLANK_SCREEN_CLIENT_TYPE = 1;
    public static final int DEFAULT_DISPLAY_ID = 0;

    /**
     * Separate data and control ports for the same link.
     */
    public static final int RV_DATA_PORT = 10710;
    public static final int RV_CTRL_PORT = 10711;

    /**
     * Status values are small ints; RET_ERROR and RLY_RV_ERROR share -1 as the failure value.
     */
    public static final int RV_STATUS_STOPPED = 0;
    public static final int RV_STATUS_RUNNING = 1;
    public static final int RV_STATUS_UPGRADE = 2;
    public static final int RET_ERROR = -1;
    public static final int RLY_RV_ERROR = -1;

    /**
     * Result of an extend-config request: 0 succeeds, -1 is undetermined, -2 means the peer lacks
     * the extension.
     */
    public static final int RLY_EXTEND_CONFIG_STATE_NO_SUPPORT = -2;
    public static final int RLY_EXTEND_CONFIG_STATE_OK = 0;
    public static final int RLY_EXTEND_CONFIG_STATE_UNKNOW = -1;

    //------------------------------------------------------------------------------------------------------
    public static final short REQ_GET_VERSION = 0x0030;
    /**
     * Each request code has a reply code one higher, e.g. 0x0040 to 0x0041.
     */
    public static final short REQ_HEARTBEAT = 0x0040;
    public static final short REQ_SCREEN_EVENT = 0x0020;
    public static final short REQ_OPERATE_SCREEN = 0x0050;
    /**
     * The matching reply RLY_CONFIGCAPTUREREXTEND is written in decimal as 97, which is 0x0061,
     * one above this code.
     */
    public static final short REQ_CONFIGCAPTUREREXTEND=0x0060;
    /**
     * H.264 and MP4 codes carry a (short) cast although both values fit in a short without it.
     */
    public static final short REQ_START_H264 = (short) 0x0080;
    public static final short REQ_START_MP4 = (short) 0x0090;
    public static final short REQ_DISPLAY_SIZE = 0x0300;
    public static final short REQ_EXECUTE_SHELL = 0x0110;

    /**
     * Capture configuration request, whose 32-byte body and optional trailing string are decoded
     * by ReqConfigCapture.
     */
    public static final short REQ_RV_CONFIG_CAPTURE = 0x0010;

    /**
     * Data-stream codes: the "start" codes have replies below, while NEXT and the H.264/MP4 data
     * codes do not.
     */
    static final public short REQ_RV_DATA_START = 0x0070;
    static final public short REQ_RV_DATA_NEXT = 0x0072;
    static final public short REQ_H264_DATA = (short) 0x0082;
    static final public short REQ_MP4_DATA = (short) 0x0092;

    /**
     * Replies follow the request+1 pattern: 0x0030→0x0031, 0x0010→0x0011, 0x0300→0x0301 and so on.
     */
    public static final short RLY_GET_VERSION = 0x0031;
    public static final short RLY_HEARTBEAT = 0x0041;
    public static final short RLY_OPERATE_SCREEN = 0x0051;
    public static final short RLY_RV_CONFIG_CAPTURE = 0x0011;
    public static final short RLY_RV_DATA_START = 0x0071;
    /**
     * 97 decimal equals 0x0061, keeping the request+1 pattern with REQ_CONFIGCAPTUREREXTEND.
     */
    public static final short RLY_CONFIGCAPTUREREXTEND = 97;
    public static final short RLY_START_H264 = (short) 0x0081;
    public static final short RLY_START_MP4 = (short) 0x0091;
    public static final short RLY_DISPLAY_SIZE = 0x0301;
    public static final short RLY_EXECUTE_SHELL = 0x0111;

    /**
     * Error replies share the 0x7F high byte and count up from 0x01 in the low byte.
     */
    public static final short RLY_ERROR_CMD = (short) 0x7F01;
    public static final short RLY_UN_SUPPORT = (short) 0x7F02;
    public static final short RLY_UN_AUTH = (short) 0x7F03;
    public static final short RLY_INVALID_CFG = (short) 0x7F04;
    public static final short RLY_INIT_FAILED = (short) 0x7F05;
    public static final short RLY_CANCEL = (short) 0x7F06;

    /**
     * Capture output kinds, distinct from the *_CODEC bit values below.
     */
    public static final int TYPE_JPEG = 0;
    public static final int TYPE_STREAM = 1;
    public static final int TYPE_STREAM_SOFT = 2;

    /**
     * Key values sent in a ReqScreenEvent's keyValue field for IPT_KEY events.
     */
    public static final short KEYCODE_BACK = 0x0414;
    public static final short KEYCODE_HOME = 0x0412;
    public static final short KEYCODE_MENU = 0x0413;

    /**
     * Codec values are single bits (1, 2, 4), so several can be OR-ed into a supportCodec mask.
     */
    public static final short JPEG_CODEC = 1;
    public static final short H264_CODEC = 2;
    public static final short MP4_CODEC = 4;

    /**
     * Values 3 and 4 mean a round screen; ReqConfigCapture folds them back to 1 or 2 and records
     * the round shape separately.
     */
    public static final int SCREEN_ORIENTATION_DEFAULT = 0; // 默认
    public static final int SCREEN_ORIENTATION_HORIZONTAL = 1; // 水平
    public static final int SCREEN_ORIENTATION_VERTICAL= 2; // 垂直
    public static final int SCREEN_ORIENTATION_HORIZONTAL_ROUND = 3; // 圆形水平
    public static final int SCREEN_ORIENTATION_VERTICAL_ROUND = 4; // 圆形垂直

    // CSM ( Cap Screen Mode ) 各标志位
    public static final byte CSM_DEFAULT = 0x0;
    /**
     * The CSM values are single bits combined in ReqConfigCapture.capScreenMode and tested with a
     * bitwise AND, so 0x6 means both 0x2 and 0x4.
     */
    public static final byte CSM_HORIZONTAL_STRETCH_TO_FULL_SCREEN = 0x1;
    public static final byte CSM_DISABLE_MULTI_THREAD_CODEC = 0x2;
    // 强制使用CPU软编码
    public static final byte CSM_CODEC_WITH_CPU = 0x4;
    //编码是否使用固定码率
    public static final byte CSM_CODEC_USE_FIX_RATE = 0x8;

    /**
     * Physical screen width and height as parsed from JSON; either is NaN when its string was
     * missing or empty.
     */
    public static class ScreenPhysicsSize{

        /**
         * Compared with pixel widths to get pixels per physical unit; calShowNorMode treats 0 as
         * "unknown".
         */
        private float physWidth;
        private float physHeight;

        public float getPhysWidth() {
            return physWidth;
        }

        public void setPhysWidth(float physWidth) {
            this.physWidth = physWidth;
        }

        public float getPhysHeight() {
            return physHeight;
        }

        public void setPhysHeight(float physHeight) {
            this.physHeight = physHeight;
        }

        @Override
        public String toString() {
            return "ScreenPhysicsSize{" +
                    "physWidth=" + physWidth +
                    ", physHeight=" + physHeight +
                    '}';
        }
    }


    /**
     * 镜像应用支持的特性
     */
    public static final int MIRROR_SUPPORT_FUNCTION_MOVIE_MODE = 0X1;


    // 投屏窗口信息
    public static class ViewArea {
        /**
         * Each field defaults to 0 and stays 0 when its JSON key is absent, since convert uses
         * optInt.
         */
        private int index = 0;//窗口索引,若有多个窗口，每个窗口分别获取传入，0---n
        private int originX = 0;//窗口x坐标(相对整个屏幕)
        private int originY = 0;//窗口y坐标(相对整个屏幕)
        private int width = 0;//窗口宽度
        private int height = 0;//窗口高度
        /**
         * Null when the JSON object has no "safeArea"; layout code then takes its no-safe-area
         * branch.
         */
        private ViewArea safeArea;//安全区域（无黑边区域,相对整个屏幕的窗口）


        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getOriginX() {
            return originX;
        }

        public void setOriginX(int originX) {
            this.originX = originX;
        }

        public int getOriginY() {
            return originY;
        }

        public void setOriginY(int originY) {
            this.originY = originY;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public ViewArea getSafeArea() {
            return safeArea;
        }

        public void setSafeArea(ViewArea safeArea) {
            this.safeArea = safeArea;
        }

        public ViewArea() {

        }

        @Override
        public String toString() {
            // The safe area is printed recursively through its own toString, or as "null".
            return "ViewArea{" +
                    "index=" + index +
                    ", originX=" + originX +
                    ", originY=" + originY +
                    ", width=" + width +
                    ", height=" + height +
                    ", safeArea=" + (safeArea == null ? "null" : safeArea.toString()) +
                    '}';
        }


        /**
         * Builds a ViewArea from one JSON object. A nested "safeArea" object is converted
         * recursively, so a safe area can itself carry a safe area.
         */
        static ViewArea convert(JSONObject viewJsonObj) {
            ViewArea viewArea = new ViewArea();
            viewArea.index = viewJsonObj.optInt("index");
            viewArea.originX = viewJsonObj.optInt("originX");
            viewArea.originY = viewJsonObj.optInt("originY");
            viewArea.width = viewJsonObj.optInt("width");
            viewArea.height = viewJsonObj.optInt("height");
            JSONObject safeAreaJsonObj = viewJsonObj.optJSONObject("safeArea");
            if (safeAreaJsonObj != null) {
                viewArea.safeArea = convert(safeAreaJsonObj);
            }
            return viewArea;
        }

        /**
         * Returns null for a null object, which calShowNorMode then treats as "use normal layout".
         * An empty or missing string becomes NaN, while a non-numeric string makes
         * Float.parseFloat throw NumberFormatException.
         */
        static ScreenPhysicsSize convertPhysicSize(JSONObject physicSizeJsonObj) {
            if (physicSizeJsonObj == null) {
                return null;
            }
            ScreenPhysicsSize physicsSize = new ScreenPhysicsSize();
            String physWidthStr = physicSizeJsonObj.optString("physWidth");
            String physHeightStr = physicSizeJsonObj.optString("physHeight");
            // NaN is not 0, so a NaN width passes calShowNorMode's non-zero check. The resulting
            // NaN size then compares false against the threshold, which selects the simple layout.
            physicsSize.physWidth = TextUtils.isEmpty(physWidthStr)? Float.NaN: Float.parseFloat(physWidthStr);
            physicsSize.physHeight = TextUtils.isEmpty(physHeightStr) ? Float.NaN: Float.parseFloat(physHeightStr);
            return physicsSize;
        }

    }

    /**
     * Holds the window list from the JSON extension and the layout metrics that initDisplayArea
     * derives from window 0.
     */
    public static class ViewAreaConfig {


        /**
         * Parsed from JSON but not read by the layout calculation, which always uses the first
         * entry of viewAreas.
         */
        private int initArea = 0;//初始化投屏区域索引
        private int viewCount = 0;//窗口个数
        /**
         * Null when the JSON lacked "viewAreas"; initDisplayArea then returns early and every
         * metric stays 0.
         */
        private List<ViewArea> viewAreas;//窗口详情

        private ScreenPhysicsSize screenPhysicsSize;

        public ScreenPhysicsSize getScreenPhysicsSize() {
            return screenPhysicsSize;
        }

        public void setScreenPhysicsSize(ScreenPhysicsSize screenPhysicsSize) {
            this.screenPhysicsSize = screenPhysicsSize;
        }

        public int getMirrorFeature() {
            return mirrorFeature;
        }

        public void setMirrorFeature(int mirrorFeature) {
            this.mirrorFeature = mirrorFeature;
        }
        
        /**
         * Value 1 forces normal layout and 2 forces simple layout in calShowNorMode, but only when
         * both physical dimensions are non-zero.
         */
        private int mirrorFeature = 0;

        public int getInitArea() {
            return initArea;
        }

        public void setInitArea(int initArea) {
            this.initArea = initArea;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public List<ViewArea> getViewAreas() {
            return viewAreas;
        }

        public void setViewAreas(List<ViewArea> viewAreas) {
            this.viewAreas = viewAreas;
        }

        public ViewAreaConfig() {
        }

        //圆形拉伸到全屏，安全区顶部距离顶部的距离
        private int circleTopHudMargin;//in pix
        //圆形拉伸到全屏，hud应该显示的宽度
        private int circleShowHudWidth;//in pix
        //拉伸到全屏，hud宽度
        private int disPlayWidth;
        /**
         * Set to window 0's full size, before any clamping to the device size.
         */
        private int disPlayHeight;

        //矩形安全区域，hud在手机全屏时的高度上限
        private int commonHudWidth;//in pix 冗余
        /**
         * 40% of the safe-area height, or of the window height when there is no safe area.
         */
        private int commonHudHeight;//in pix
        /**
         * Copied from window 0's safe area by initDisplayArea and setSimpleParams.
         */
        private ViewArea safeArea;
        private int commonMarginTop;//in pix
        /**
         * Distance from the safe area's right edge to the window's right edge, computed as window
         * width − safe width − safe originX.
         */
        private int commonMarginENd;//in pix
        private int commonMarginBottom;//in pix
        private int commonMarginStart;//in pix
        private int commonRoadNameMaxWidth;//in pix 冗余
        /**
         * Starts equal to commonHudHeight and is reduced when two of them plus padding would not
         * fit the available height.
         */
        private int commonCrossEnlargeHeight;//in pix
        /**
         * Starts at 30% of the available height, with the same fit reduction as
         * commonCrossEnlargeHeight.
         */
        private int commonServerAreaHeight;//in pix

        public int getTopHudMargin() {
            return circleTopHudMargin;
        }

        public int getShowHudWidth() {
            return circleShowHudWidth;
        }

        public int getDisPlayWidth() {
            return disPlayWidth;
        }

        public int getDisPlayHeight() {
            return disPlayHeight;
        }

        public ViewArea getSafeArea() {
            return safeArea;
        }

        public int getCommonHudWidth() {
            return commonHudWidth;
        }

        public int getCommonHudHeight() {
            return commonHudHeight;
        }

        public int getCommonMarginTop() {
            return commonMarginTop;
        }
        public int getCommonMarginStart() {
            return commonMarginStart;
        }
        public int getCommonMarginENd() {
            return commonMarginENd;
        }

        public int getCommonMarginBottom() {
            return commonMarginBottom;
        }

        public int getCommonRoadNameMaxWidth() {
            return commonRoadNameMaxWidth;
        }

        public int getCommonCrossEnlargeHeight() {
            return commonCrossEnlargeHeight;
        }

        public int getCommonServerAreaHeight() {
            return commonServerAreaHeight;
        }

        //投屏显示区域（不超过车机分辨率）
        private  Rect displayRect;

        /**
         * Null until initDisplayArea has run with a non-empty window list.
         */
        public Rect getDisplayRect() {
            return displayRect;
        }

        /**
         * Called once from the ReqConfigCaptureExtend constructor after viewAreas and
         * screenPhysicsSize are set, since it reads both. Only the first window is used; a null or
         * empty list or a null first entry leaves every metric at its default.
         */
        private void initDisplayArea() {
            if (viewAreas == null || viewAreas.size() <= 0) {
                return;
            }
            // Reads the capture request decoded earlier from the service; if none exists yet, the
            // display rect is not clamped.
            ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture();
            ViewArea viewArea = viewAreas.get(0);
            if (viewArea == null) {
                return;
            }
            // The rect starts at the window's full bounds and is then shrunk to the device size.
            displayRect = new Rect();
            displayRect.left = viewArea.originX;
            displayRect.top = viewArea.originY;
            displayRect.right = viewArea.originX + viewArea.width;
            displayRect.bottom = viewArea.originY + viewArea.height;
            int rvWidth = viewArea.width;
            int rvHeight = viewArea.height;
            // Example: a window at (0,0) sized 1920x720 on a 1280x480 device gives displayRect
            // (0,0,1280,480).
            if (reqConfigCapture != null) {
                if (viewArea.width > reqConfigCapture.deviceWidth) {
                    rvWidth = (int) reqConfigCapture.deviceWidth;
                }
                if (viewArea.height > reqConfigCapture.deviceHeight) {
                    rvHeight = (int) reqConfigCapture.deviceHeight;
                }
            }
            displayRect.right = viewArea.originX + rvWidth;
            displayRect.bottom = viewArea.originY + rvHeight;
            L.d(TAG, "viewArea = " + GsonUtils.toJson(viewArea));
            float ratio = viewArea.width * 1.0f / viewArea.height;
            // Must be set before calShowNorMode runs, because that method divides disPlayWidth by
            // the physical width.
            disPlayWidth = viewArea.width;
            disPlayHeight = viewArea.height;
            safeArea = viewArea.safeArea;
            boolean isScreenCircle = OrientationManager.isScreenCircle();
            // Round screens, and cases the physical-size test rejects, get the simple layout; all
            // other cases get the normal rectangular-layout metrics below.
            if (isScreenCircle || !calShowNorMode(screenPhysicsSize,mirrorFeature,safeArea)) {
                L.d(TAG, "initDisplayArea: isScreenCircle");
                setSimpleParams(viewArea,ratio,screenPhysicsSize);
            } else {
                if (safeArea == null) {
                    L.d(TAG, "initDisplayArea: safeArea == null");
                    // With no safe area the whole window height is the budget. Example: height 720
                    // gives a HUD height of 288.
                    commonHudHeight = (int) (viewArea.height * 0.4f);
                    // Padding is 5 dp converted to pixels, so it depends on the device density.
                    int paddingTop = DimenUtil.dp2PixelSize(MainApplication.getInstance(), 5f);
                    commonCrossEnlargeHeight = commonHudHeight;
                    int viewAreaHeight = viewArea.height;
                    // The cross-enlarge area is cut only when two of them plus two paddings exceed
                    // the height. Example: height 80 with 10 px padding gives 2*32+20=84>80, so
                    // the area becomes 80−32−20=28.
                    if (2 * commonCrossEnlargeHeight + 2 * paddingTop > viewAreaHeight) {
                        commonCrossEnlargeHeight = viewAreaHeight - commonCrossEnlargeHeight - 2 * paddingTop;
                    }
                    // The server area uses the same fit rule as the cross-enlarge area. Example:
                    // height 720 gives 216, and 2*216+20 fits, so 216 is kept.
                    commonServerAreaHeight = (int) (viewAreaHeight * 0.3f);
                    if (2 * commonServerAreaHeight + 2 * paddingTop > viewAreaHeight) {
                        commonServerAreaHeight = viewAreaHeight - commonServerAreaHeight - 2 * paddingTop;
                    }
                    // This return skips the closing debug log, which only the safe-area path
                    // reaches.
                    return;
                } else {
                    // The safe-area branch measures the same heights against safeArea.height and
                    // derives the four margins from the safe area's position in the window.
                    commonHudHeight = (int) (safeArea.height * 0.4f);
                    commonMarginTop = safeArea.originY;
                    commonMarginENd = viewArea.width - safeArea.width - safeArea.originX;
                    commonMarginStart = safeArea.originX;
                    commonMarginBottom =  viewArea.height - safeArea.height - safeArea.originY;
                    int paddingTop = DimenUtil.dp2PixelSize(MainApplication.getInstance(), 5f);
                    commonCrossEnlargeHeight = commonHudHeight;
                    if (2 * commonCrossEnlargeHeight + 2 * paddingTop > safeArea.height) {
                        // Subtracts commonHudHeight, which is equal here to the starting value of
                        // commonCrossEnlargeHeight.
                        commonCrossEnlargeHeight = safeArea.height - commonHudHeight - 2 * paddingTop;
                    }
                    commonServerAreaHeight = (int) (safeArea.height * 0.3f);
                    if (2 * commonServerAreaHeight + 2 * paddingTop > safeArea.height) {
                        commonServerAreaHeight = safeArea.height - commonServerAreaHeight - 2 * paddingTop;
                    }
                }
            }
            L.d(TAG, "initDisplayArea disPlayWidth = " + disPlayWidth + ", constraintLayoutWith = " + circleShowHudWidth + ", marginTop = " + circleTopHudMargin + ", ratio = " + ratio);
        }

        //根据仪表物理尺寸与安全区分辨率，判断是否使用普通布局
        public boolean calShowNorMode(ScreenPhysicsSize screenPhysicsSize,int mirrorFeature,ViewArea safeArea){
            // Returns true for normal layout and false for simple layout. A missing size, a
            // missing safe area or a zero physical dimension always gives true. Otherwise
            // mirrorFeature 2 or 1 decides, and any other value falls back to the safe area's
            // physical diagonal compared against 4.5.
            L.d(TAG, "calShowNorMode: screenPhysicsSize = "  + (screenPhysicsSize != null? screenPhysicsSize.toString():null) + " mirrorFeature = " + mirrorFeature + " safeArea = " + safeArea);
            //默认场景，都普通布局
            final boolean NorMode = true;
            //特殊场景，强制简易布局
            final boolean NorModeSpecial = false;
            //安全区尺寸阈值，大于该值为普通模式
            final double SCREEN_FAULT_TOLERANCE = 4.5;

            //默认设置普通布局
            if (screenPhysicsSize == null) {
                L.d(TAG, "calShowNorMode: 没有屏幕尺寸参数 默认普通布局  screenPhysicsSize == null");
                return NorMode;
            }
            if (safeArea == null) {
                L.d(TAG, "calShowNorMode: 没有安全区域 默认普通布局 safeArea == null");
                return NorMode;
            }
            if (screenPhysicsSize.physWidth != 0 && screenPhysicsSize.physHeight != 0) {//拿到了实际的值 进行判断

                //仪表配置为简易模式
                if (mirrorFeature == 2){
                    L.d(TAG, "calShowNorMode: 仪表配置简易模式  mirrorFeature == MIRROR_FEATURE_HUD_ELEMENT_SIMPLE");
                    return NorModeSpecial;
                }
                //仪表配置为普通模式
                if (mirrorFeature == 1){
                    L.d(TAG, "calShowNorMode: 仪表配置普通模式  mirrorFeature == MIRROR_FEATURE_HUD_ELEMENT_NORMAL");
                    return NorMode;
                }

                // Pixels per physical unit, taken from the field disPlayWidth rather than from a
                // parameter.
                double scale = disPlayWidth / screenPhysicsSize.physWidth;

                //按安全区对角线长度计算尺寸
                double diagonal = Math.pow(safeArea.width,2) + Math.pow(safeArea.height,2);
                double safeAreaSize = Math.sqrt(diagonal)/scale;

                L.d(TAG, "calShowNorMode: 计算仪表尺寸 safeAreaSize  = " + safeAreaSize + "  大于"+SCREEN_FAULT_TOLERANCE+"是普通模式");
                return safeAreaSize > SCREEN_FAULT_TOLERANCE;
            }else {
                L.d(TAG, "calShowNorMode:没有屏幕screenPhysicsSize 当作普通布局 screenPhysicsSize.physWidth == 0 || screenPhysicsSize.physHeight == 0");
                return NorMode;
            }
        }

        /**
         * Computes the simple-layout metrics: the HUD width as a fraction of the safe area (or of
         * 80% of the window width), and a top margin at 3% of that height. The ratio parameter is
         * not read.
         */
        private void setSimpleParams(ViewArea viewArea, float ratio,ScreenPhysicsSize screenPhysicsSize) {
            L.ps(TAG, "setSimpleParams: ");
            if (viewArea == null) {
                L.e(TAG, "setSimpleParams: viewArea = null");
                return;
            }
            int rvAreaWidth = 0;
            int rvAreaHeight = 0;
            safeArea = viewArea.safeArea;
            if (safeArea == null) {
                // Without a safe area the usable width is 80% of the window width and the full
                // height; the margins keep their previous values.
                rvAreaWidth = (int) (viewArea.width * 0.8f);
                rvAreaHeight = viewArea.height;
            } else {//初始化相对安全区的布局信息
                rvAreaWidth = safeArea.width;
                rvAreaHeight = safeArea.height;
                commonMarginTop = safeArea.originY;
                commonMarginENd = viewArea.width - safeArea.width - safeArea.originX;
                commonMarginStart = safeArea.originX;
                commonMarginBottom =  viewArea.height - safeArea.height - safeArea.originY;
            }

            float showHudRatio = 0.95f;
            //根据hud实际宽度修改ratio
            if (screenPhysicsSize != null) {
                // A zero, negative or NaN physical width fails the > 0 check and leaves the 0.95
                // ratio unchanged.
                float sizeRatio = screenPhysicsSize.physWidth;
                if (sizeRatio > 0) {
                    float ratio1 = disPlayWidth / screenPhysicsSize.physWidth;
                    // Evaluates to ratio1/20. Example: disPlayWidth 1920 over physWidth 12 gives
                    // ratio1 160 and a value of 8.
                    float expectNAVIHudWidthPix = 2 * 4 * 1.0f * ratio1  / 160;
                    float border = 0.025f * rvAreaWidth;
                    // The ratio shrinks only when that value exceeds 2.5% of the width. Example:
                    // physWidth 1 gives 96 > 40 for width 1600, so the ratio becomes
                    // 1−192/1600=0.88 and the HUD width is 1408.
                    if (border < expectNAVIHudWidthPix) {
                        showHudRatio = 1 - 2 * expectNAVIHudWidthPix / rvAreaWidth;
                    }
                }
            }
            circleShowHudWidth = (int) (rvAreaWidth * showHudRatio);
            circleTopHudMargin = (int) (rvAreaHeight * 0.03f);
            if (safeArea != null) {//初始化相对安全区的布局信息
                // Moves the top margin into window coordinates by adding the safe area's top
                // offset.
                circleTopHudMargin = circleTopHudMargin + safeArea.originY;
            }
        }
    }

    /**
     * Decoded from the JSON body of the extend-config request: an optional view-area configuration
     * plus a supportFunction bit mask.
     */
    public static class ReqConfigCaptureExtend {

        private ViewAreaConfig viewAreaConfig;
        /**
         * Tested against bits such as MIRROR_SUPPORT_FUNCTION_MOVIE_MODE; it stays 0 when absent
         * or when parsing failed.
         */
        private int   supportFunction = 0;

        public ReqConfigCaptureExtend(byte[] data) {
            try {
                // The whole array is decoded as UTF-8; a null array throws before the try can
                // help.
                String dataStr = new String(data, 0, data.length, StandardCharsets.UTF_8);
                L.d(TAG, "ReqConfigCaptureExtend str:" + dataStr);
                JSONObject dataJson = new JSONObject(dataStr);
                // Without a "viewAreaConfig" object, viewAreaConfig stays null and callers must
                // handle that.
                JSONObject jsonObjectOut = dataJson.optJSONObject("viewAreaConfig");
                if (jsonObjectOut != null) {
                    viewAreaConfig = new ViewAreaConfig();
                    viewAreaConfig.initArea = jsonObjectOut.optInt("initArea");
                    viewAreaConfig.viewCount = jsonObjectOut.optInt("viewCount");
                    JSONArray jsonArray = jsonObjectOut.optJSONArray("viewAreas");
                    if (jsonArray != null) {
                        viewAreaConfig.viewAreas = new ArrayList<>(jsonArray.length());
                        // Null array entries are skipped, so viewAreas may hold fewer entries than
                        // viewCount says.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                viewAreaConfig.viewAreas.add(ViewArea.convert(jsonObject));
                            }

                        }
                    }
                    // The physical size is read from the top-level JSON object, not from inside
                    // "viewAreaConfig".
                    viewAreaConfig.setScreenPhysicsSize(ViewArea.convertPhysicSize(dataJson.optJSONObject("screenPhysicsSize")));
                    // Must run after viewAreas and the physical size are assigned, since it reads
                    // both.
                    viewAreaConfig.initDisplayArea();

                }

                supportFunction = dataJson.optInt("supportFunction");
            } catch (JSONException e) {
                // On malformed JSON the exception is only printed, so the object keeps whatever
                // fields were set before the failure.
                e.printStackTrace();
            }
        }


        public ViewAreaConfig getViewAreaConfig() {
            return viewAreaConfig;
        }

        public int getSupportFunction() {
            return supportFunction;
        }

        @Override
        public String toString() {
            return "ReqConfigCaptureExtend{" +
                    "viewAreaConfig=" + viewAreaConfig +
                    ", supportFunction=" + supportFunction +
                    '}';
        }
    }

    /**
     * Plain holder for one received message; cmdType -1 marks "not yet set".
     */
    public static class RecvWrap {
        public short cmdType = -1;
        public int token;
        public short dataLength;
        public byte[] data = null;
    }

    public static class Version {
        private int version = 0;

        public int getVersion() {
            return version;
        }

        /**
         * Reads the version int from a reply body using ByteUtils.
         */
        public static int getVersion(byte[] data) {
            return ByteUtils.getInt(data);
        }
    }

    /**
     * Touch or key event body: five little-endian shorts (10 bytes), optionally followed by an
     * 8-byte timestamp.
     */
    public static class ReqScreenEvent {
        public short eventType;
        public short pointX;
        public short pointY;
        public short slot;
        public short keyValue;
        public long timeSpan;


        /**
         * If the data is null or shorter than 10 bytes from startIndex, only an error is logged
         * and every field stays 0.
         */
        public ReqScreenEvent(byte[] data, int startIndex) {
            if (data == null || data.length - startIndex < size()) {
                L.e(TAG, "error !! size not enough!");
                return;
            }
            ByteBuffer buf = ByteBuffer.wrap(data, startIndex, data.length - startIndex);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            eventType = buf.getShort();
            pointX = buf.getShort();
            pointY = buf.getShort();
            slot = buf.getShort();
            keyValue = buf.getShort();
            // The timestamp is read only when 8 more bytes remain; otherwise timeSpan stays 0.
            if (buf.remaining() >= (Long.SIZE >> 3)) {
                timeSpan = buf.getLong();
            }
        }

        /**
         * Writes only the 10-byte fixed part; timeSpan is not serialized.
         */
        public byte[] toByteArray() {
            byte[] dst = new byte[size()];
            ByteBuffer buf = ByteBuffer.wrap(dst).order(ByteOrder.LITTLE_ENDIAN);
            buf.putShort(eventType);
            buf.putShort(pointX);
            buf.putShort(pointY);
            buf.putShort(slot);
            buf.putShort(keyValue);
            return dst;
        }

        public ReqScreenEvent() {
        }

        @Override
        public String toString() {
            return String.format("{type:%s (x:%s,y:%s) slot:%s value:0x%04X,timespan:%s}",
                    eventType, pointX, pointY, slot, keyValue, timeSpan);
        }

        public static int size() {
            return 2 * 5;
        }
    }

    /**
     * Values for ReqScreenEvent.eventType.
     */
    public static class EIPT {
        public static final short IPT_UP = 0x0001;
        public static final short IPT_DOWN = 0x0002;
        public static final short IPT_MOVE = 0x0003;
        public static final short IPT_KEY = 0x0004;
    }

    /**
     * Reply body for the capture configuration: a little-endian int encoder, then short width and
     * short height, and one extra byte only when the extend flag is non-zero.
     */
    public static class RlyConfigCapture {
        private int mEncoder = 0;
        private short captureWidth = 0;
        private short captureHeight = 0;

        //是否支持扩展协议，非0时写入 RlyConfigCapture 消息体
        // supportExtendProtocol == 0,不支持扩展协议
        // supportExtendProtocol!= 0,支持扩展协议
        private byte supportExtendProtocol = 0;

        /**
         * Builds 8 bytes, or 9 when supportExtendProtocol is non-zero, so a peer sees the flag
         * only through the longer length.
         */
        public byte[] toByteArray() {
            byte[] data = new byte[size()];
            ByteBuffer buf = ByteBuffer.wrap(data);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            buf.putInt(mEncoder);
            buf.putShort(captureWidth);
            buf.putShort(captureHeight);
            if (supportExtendProtocol != 0) {
                buf.put(supportExtendProtocol);
            }
            return data;
        }

        public void setEncoder(int encoder) {
            mEncoder = encoder;
        }

        public void setCaptureWidth(short width) {
            captureWidth = width;
        }

        public void setCaptureHeight(short height) {
            captureHeight = height;
        }

        public void setSupportExtendProtocol(byte supportExtendProtocol) {
            this.supportExtendProtocol = supportExtendProtocol;
        }

        /**
         * Must match the writes in toByteArray: 4+2+2 bytes, plus 1 for the flag.
         */
        private int size() {
            if (supportExtendProtocol != 0) {
                return 9;
            }
            return 8;
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "width:%d,height,%d,encoder:%d,supportExtendProtocol:%d"
                    , captureWidth, captureHeight, mEncoder, supportExtendProtocol);
        }
    }

    /**
     * Decoded from the capture configuration request. It derives the scaled device size and,
     * through the static cache, the video size the encoder should use.
     */
    public static class ReqConfigCapture {
        /**
         * Debug scale applied to the raw width and height in getCarDisplay, read once per
         * instance.
         */
        private final float rvScaleRatio;

        public short getDeviceWidth() {
            return deviceWidth;
        }

        /**
         * The scaled size after the listener's ratio, used for layout clamping and for video-size
         * calculation.
         */
        private short deviceWidth = 0;
        private short deviceHeight = 0;
        /**
         * The size after the debug scale and rounding in getCarDisplay; it feeds
         * getDisplayRealByScale.
         */
        private short realDeviceWidth = 0;
        private short realDeviceHeight = 0;
        private int wantFps = 0;
        private int wantEncoder = 0;
        private int supportCodec = 0;
        private int minQuality = 0;
        private int maxQuality = 0;
        private int bitRate = 0;
        private byte capScreenMode = CSM_DEFAULT;
        /**
         * After decoding, this holds only 0, 1 or 2; round values 3 and 4 are folded into
         * screenShape.
         */
        private byte orientation = SCREEN_ORIENTATION_DEFAULT; // 车机屏幕是否为圆形(以及方向)，默认0为矩形非圆形屏，1 矩形水平方向，2 矩形垂直方向，3 圆形水平方向，4 圆形垂直方向
        /**
         * 1 means rectangular and 2 means round, reusing the orientation constants' numeric
         * values.
         */
        private int screenShape = SCREEN_ORIENTATION_HORIZONTAL; // 车机屏幕形状，默认1为矩形非圆形屏，2为圆形屏
        private byte displayId = 0;
        private byte videoType = 0; // 画面构成
        // 是否支持扩展协议
        // supportExtendProtocol == 0,不支持扩展协议
        // supportExtendProtocol!= 0,支持扩展协议
        private byte supportExtendProtocol = 0;
        /**
         * Fills the last 2 bytes of the 8-byte extension so the trailing string starts at offset
         * 32.
         */
        @NonNull
        private final byte[] reserved = new byte[2];

        /**
         * Any bytes after offset 32, decoded as UTF-8; empty when the body is 32 bytes or shorter.
         */
        private String encryptedHUID;

        private byte touchMode;

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "rvScaleRatio:%s, deviceWidth:%d,deviceHeight:%d,wantFps:%d,wantEncoder:%d,supportCodec:%d,minQuality:%d,maxQuality:%d,bitRate:%d,capScreenMode:%d,getEncryptedHUID:%s,touchMode:%d,orientation:%d,displayId:%d,videoType:%d,supportExtendProtocol:%d"
                    , rvScaleRatio, deviceWidth, deviceHeight, wantFps, wantEncoder, supportCodec, minQuality, maxQuality, bitRate, capScreenMode, encryptedHUID, touchMode, orientation, displayId, videoType, supportExtendProtocol);
        }

        /**
         * Static and keyed by displayId, so it is shared across instances; each constructor
         * replaces it, which drops cached sizes for every display.
         */
        private static Map<Byte, Point> mCacheVideoSize = new HashMap<>();

        public ReqConfigCapture(byte[] data, @Nullable IMediaProjectionListener projectionListener) {
            mCacheVideoSize = new HashMap<>();
            rvScaleRatio = DebugManager.get().getRvScaleRatio();
            byteArrayToFields(data, projectionListener);
        }

        /**
         * Layout: width and height shorts, then the fps, encoder and codec ints, two quality
         * shorts and a bitRate int, for 24 bytes. An optional 8-byte extension brings it to 32,
         * and any remaining bytes are the string.
         */
        public void byteArrayToFields(byte[] data, @Nullable IMediaProjectionListener projectionListener) {
            ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            // Width and height are read as signed shorts, so values above 32767 come out negative.
            int width = buf.getShort();
            int height = buf.getShort();
            // Scales and rounds the raw size first; the listener's ratio is then applied to that
            // result to set deviceWidth and deviceHeight.
            getCarDisplay(width, height);
            getDisplayRealByScale(projectionListener, realDeviceWidth, realDeviceHeight);
            SplitMirrorManagerInterface splitMirrorManager = SplitMirrorManager.getInstance();
            // The split-mirror manager is told the scaled size only when the singleton is the
            // concrete SplitMirrorManager type.
            if (splitMirrorManager instanceof SplitMirrorManager) {
                ((SplitMirrorManager) splitMirrorManager).setRVSize(deviceWidth, deviceHeight);
            }
            wantFps = buf.getInt();
            wantEncoder = buf.getInt();
            if (wantEncoder == 0) {
                // An encoder value of 0 is treated as 1.
                wantEncoder = 1;
            }
            supportCodec = buf.getInt();
            // Masking with 0xFFFF reads the quality values as unsigned, 0..65535.
            minQuality = buf.getShort() & 0xFFFF;
            maxQuality = buf.getShort() & 0xFFFF;
            bitRate = buf.getInt();
            //剩余数据足够时才解析扩展字段
            if (buf.remaining() >= 8) {
                // The extension is decoded only when at least 8 bytes remain after the 24-byte
                // base; shorter bodies keep the defaults.
                capScreenMode = buf.get();
                touchMode = buf.get();
                orientation = buf.get();
                // Example: a received value of 3 becomes orientation 1 with screenShape 2, and 4
                // becomes orientation 2 with screenShape 2.
                if(orientation== SCREEN_ORIENTATION_HORIZONTAL_ROUND){
                    orientation = SCREEN_ORIENTATION_HORIZONTAL;
                    screenShape = SCREEN_ORIENTATION_VERTICAL;
                }else if(orientation== SCREEN_ORIENTATION_VERTICAL_ROUND){
                    orientation = SCREEN_ORIENTATION_VERTICAL;
                    screenShape = SCREEN_ORIENTATION_VERTICAL;
                }else{
                    screenShape = SCREEN_ORIENTATION_HORIZONTAL;
                }
                displayId = buf.get();
                videoType = buf.get();
                supportExtendProtocol = buf.get();
                buf.get(reserved);
            }
            // Because the base and extension together take 32 bytes, a body longer than that has
            // already had its extension read, so the position is 32 here.
            if (buf.limit() > 32) {
                byte[] b = new byte[buf.limit() - 32];
                buf.get(b);
                encryptedHUID = new String(b, StandardCharsets.UTF_8);
            } else {
                encryptedHUID = "";
            }
        }

        /**
         * With no listener, or a ratio of exactly 1, the size passes through unchanged. Example: a
         * ratio of 0.5 turns 1920x720 into 960x360.
         */
        private void getDisplayRealByScale(@Nullable IMediaProjectionListener projectionListener, short w, short h) {
            float outRVScaleRatio;
            if (projectionListener == null) {
                this.deviceWidth = w;
                this.deviceHeight = h;
            } else {
                outRVScaleRatio = projectionListener.getOutRvScaleRatio(w, h);
                if (outRVScaleRatio != 1) {
                    deviceWidth = (short) (w * outRVScaleRatio);
                    deviceHeight = (short) (h * outRVScaleRatio);
                    L.d(TAG, "RV outRvScaleRatio: " + outRVScaleRatio + " w: " + w + " h: " + h + " deviceWidth: " + deviceWidth + " deviceHeight: " + deviceHeight);
                } else {
                    this.deviceWidth = w;
                    this.deviceHeight = h;
                }
            }
        }

        /**
         * Applies the debug scale, then pushes a size up by 15 when its remainder modulo 16
         * exceeds 8. Later 16-alignment then rounds it up instead of down. Example: 1020 has
         * remainder 12, becomes 1035, and aligns to 1024, while 1000 has remainder 8 and stays
         * put.
         */
        private void getCarDisplay(int width, int height) {
            // The short cast wraps results above 32767.
            realDeviceWidth = (short) (width * rvScaleRatio);
            realDeviceHeight = (short) (height * rvScaleRatio);
            int sixteenBitWidth = (0xfffffff0 & realDeviceWidth);
            int sixteenBitHeight = (0xfffffff0 & realDeviceHeight);
            L.d(TAG, String.format("deviceSize(%s,%s) sixteenBitSize(%s,%s)", deviceWidth, deviceHeight, sixteenBitWidth, sixteenBitHeight));
            if (realDeviceWidth - sixteenBitWidth > 8) { // 后面计算时将分辨率对准16，可能导致两边有一条黑边
                realDeviceWidth = (short) (realDeviceWidth + 15);
            }
            if (realDeviceHeight - sixteenBitHeight > 8) {
                realDeviceHeight = (short) (realDeviceHeight + 15);
            }
        }

        public short getDeviceHeight() {
            return deviceHeight;
        }

        /**
         * Bit 0 of touchMode marks multi-point touch support.
         */
        public boolean isSupportMiltPoint() {
            return (touchMode & 0x0001) == 0x0001;
        }

        public boolean disableMultiThreadEncode() {
            // Each CSM test checks one bit of capScreenMode, so several can be true at once.
            return (capScreenMode & CSM_DISABLE_MULTI_THREAD_CODEC) == CSM_DISABLE_MULTI_THREAD_CODEC;
        }

        public boolean forceSoftEncode() {
            return (capScreenMode & CSM_CODEC_WITH_CPU) == CSM_CODEC_WITH_CPU;
        }

        public int capScreenMode() {
            return capScreenMode;
        }

        public boolean useFixBitrate() {
            return (capScreenMode & CSM_CODEC_USE_FIX_RATE) == CSM_CODEC_USE_FIX_RATE;
        }

        public int getOrientation() {
            return orientation;
        }
        //获取车机屏幕是否为圆形屏，1为矩形非圆形屏，2为圆形屏
        public int getScreenShape() {
            return screenShape;
        }

        public int getDisplayId() {
            return displayId;
        }

        @kotlin.Deprecated(message = "VIDEO_TYPE_")
        public int getVideoType() {
            return videoType;
        }

        public byte getSupportExtendProtocol() {
            return supportExtendProtocol;
        }

        /**
         * One specific package name uses the longest-side algorithm; every other package uses the
         * area-based one, with caching on.
         */
        public Point getDeviceVideoSize() {
            String packageName = MainApplication.getInstance().getPackageName();
            if ("com.oplus.ocar".equals(packageName)) {
                return useMaxCalculate();
            } else {
                return useAreaCalculate(displayId, deviceWidth, deviceHeight, true);
            }
        }

        @NonNull
        private Point useMaxCalculate() {
            // Aspect ratio of the scaled device size; a zero deviceHeight makes it infinite or
            // NaN.
            double videoRate = 1.0 * deviceWidth / deviceHeight;
            Point phoneSize = DisplayMetricsUtil.getPhoneDisplaySize(MainApplication.getInstance());
            int videoMaxWidth = Math.min(1920, phoneSize.x);
            int videoMaxHeight = Math.min(1080, phoneSize.y);
            // Its return value is discarded, so this line has no effect on the result.
            Math.max(videoMaxWidth, videoMaxHeight);

            L.d(TAG, String.format("useMaxCalculate() videoSize:(%s, %s), videoMaxSize:(%s, %s), videoRate:%s, phoneSize:%s"
                    , deviceWidth, deviceHeight, videoMaxWidth, videoMaxHeight, videoRate, phoneSize));

            // The phone-based limits above are overwritten here, so only the codec's maximum size
            // bounds the result.
            Point supportMaxSize = HardCodec.getHardCodecSupportMaxSize(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
            videoMaxWidth = supportMaxSize.x;
            videoMaxHeight = supportMaxSize.y;
            int videoMaxSide = Math.max(videoMaxWidth, videoMaxHeight);
            L.d(TAG, String.format("useMaxCalculate() supportMaxSize:%s videoMaxSize:(%s, %s)", supportMaxSize, videoMaxWidth, videoMaxHeight));

            // 为保证H264编码尽量使用16的整数倍数的尺寸
            int alignedWidth = 0xfffffff0 & deviceWidth;
            // Clears the low 4 bits so both sides are multiples of 16, e.g. 1000 becomes 992.
            int alignedHeight = 0xfffffff0 & deviceHeight;
            boolean directLandscape = alignedWidth > alignedHeight;
            int videoSize = Math.max(alignedWidth, alignedHeight);
            int videoSize2 = Math.min(alignedWidth, alignedHeight);
            // Example: device 2560x720 with a 1920x1080 codec limit gives side 1920. The short
            // side becomes 1920/3.556 = 540, which aligns down to 528, so the final size is
            // 1920x528.
            if (videoSize > videoMaxSide) {
                while (videoSize > videoMaxSide) { // 需要按照16对齐
                    videoSize -= 16;
                }
                videoSize2 = (int) (directLandscape ? videoSize / videoRate : videoSize * videoRate) & 0xFFFFFFF0;
            }
            Point finalSize = directLandscape ? new Point(videoSize, videoSize2) : new Point(videoSize2, videoSize);
            // Always cached under this instance's displayId, overwriting earlier entries.
            mCacheVideoSize.put(displayId, finalSize);
            L.d(TAG, String.format("useMaxCalculate() maxSize(%s, %s) finalSize:%s", videoMaxWidth, videoMaxHeight, finalSize));
            return finalSize;
        }


        /**
         * Aligns width and height down to 16. If the area then exceeds the smaller of the
         * codec/quality limit and the phone screen (each side floored at 800x480), the longer side
         * shrinks in steps of 16 while the ratio is kept. Being static, it is also callable for
         * displays other than the current one.
         */
        @NonNull
        public static Point useAreaCalculate(byte displayId, int width, int height, boolean isInstallCache) {
            double videoRate = 1.0d * width / height;

            EncodeQuality encodeQuality = MediaProjectService.getInstance().getEncodeQuality();
            Point supportMaxSize;
            // At HIGH quality the codec's reported maximum is used, falling back to 1920x1080 if
            // it is null; other quality levels supply their own size.
            if (encodeQuality == EncodeQuality.HIGH) {
                supportMaxSize = HardCodec.getHardCodecSupportMaxSize(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
                if (supportMaxSize == null) {
                    supportMaxSize = new Point(1920, 1080);
                }
            } else {
                supportMaxSize = new Point(encodeQuality.width(), encodeQuality.height());
            }

            Point phoneSize = DisplayMetricsUtil.getPhoneDisplaySize(MainApplication.getInstance());
            int phoneWidth = Math.max(phoneSize.x, 800);
            int phoneHeight = Math.max(phoneSize.y, 480);
            //求交 保证videoMaxSize不超过phoneSize与supportMaxSize
            int videoMaxWidth = Math.min(supportMaxSize.x, phoneWidth);
            int videoMaxHeight = Math.min(supportMaxSize.y, phoneHeight);

            L.d(TAG, String.format("useAreaCalculate() videoSize(%s, %s), supportMaxSize:%s, videoMaxSize:(%s, %s), videoRate:%s, phoneSize:%s"
                    , width, height, supportMaxSize, videoMaxWidth, videoMaxHeight, videoRate, phoneSize));

            // 16 alignment
            final Point finalSize = new Point(width & 0xfffffff0, height & 0xfffffff0);
            //当前分辨率超过了手机/编码硬件支持的最大分辨率  压缩动态分辨率
            int videoMaxArea = videoMaxWidth * videoMaxHeight;
            // Only oversized areas are shrunk; a smaller request keeps its aligned size even if
            // one side exceeds a single max dimension.
            if (finalSize.x * finalSize.y > videoMaxArea) {
                // Inside this branch the area limit is recomputed from the codec maximum alone,
                // replacing the phone and quality bounds.
                Point supportMaxSize2 = HardCodec.getHardCodecSupportMaxSize(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
                videoMaxWidth = supportMaxSize2.x;
                videoMaxHeight = supportMaxSize2.y;
                videoMaxArea = videoMaxWidth * videoMaxHeight;
                L.d(TAG, String.format("useAreaCalculate() supportMaxSize:%s videoMaxSize:(%s, %s)", supportMaxSize2, videoMaxWidth, videoMaxHeight));
                //按16递减较长边，保持宽高比
                while (finalSize.x * finalSize.y > videoMaxArea) {
                    // Example: 2880x1080 at ratio 2.667 steps to 2864 wide, then 2864/2.667 =
                    // 1074, which aligns to 1072. The loop repeats until the product fits.
                    if (finalSize.x > finalSize.y) {
                        finalSize.x -= 16;
                        finalSize.y = (int) (finalSize.x / videoRate) & 0xFFFFFFF0;
                    } else {
                        finalSize.y -= 16;
                        finalSize.x = (int) (finalSize.y * videoRate) & 0xFFFFFFF0;
                    }
                }
            }
            if (isInstallCache) {
                // The cached Point is the same object that is returned.
                mCacheVideoSize.put(displayId, finalSize);
            }
            L.d(TAG, String.format("useAreaCalculate() maxSize(%s,%s) finalSize(%s,%s)", videoMaxWidth, videoMaxHeight, finalSize.x, finalSize.y));
            return finalSize;
        }

        /**
         * Returns the cached size for this displayId when both sides are positive; otherwise it
         * computes one through getDeviceVideoSize, which stores the result.
         */
        @NonNull
        public Point getCacheVideoSize() {
            Point cacheVideoSize = mCacheVideoSize.get(displayId);
            if (cacheVideoSize != null && cacheVideoSize.x > 0 && cacheVideoSize.y > 0) {
                return cacheVideoSize;
            }
            return getDeviceVideoSize();
        }

        public int getWantFps() {
            return wantFps;
        }

        public int getWantEncoder() {
            return wantEncoder;
        }

        public int getSupportCodec() {
            return supportCodec;
        }

        public int getBitRate() {
            // A bitRate of 0 is reported as 3,000,000.
            if (bitRate == 0) {
                return 3000_000;
            }
            return bitRate;
        }

        public String getEncryptedHUID() {
            return encryptedHUID;
        }

        /**
         * Size of the base-plus-extension body only, not counting the trailing string.
         */
        public static int size() {
            return 32;
        }

        public int getEncodeThreadCnt() {
            // 1 means one encoder thread; 0 leaves the thread count unset.
            return disableMultiThreadEncode() ? 1 : 0;//禁用多线程编码时使用单线程
        }

        public int getMaxQuality() {
            return maxQuality;
        }
    }

    /**
     * 8-byte little-endian header: command short at offset 0, length short at 2 and token int at
     * 4, read and written in place by absolute index. Optional extra bytes after the header are
     * kept separately.
     */
    public static class ReqBase {

        /**
         * The ByteBuffer wraps this array, so setters change the bytes that toByteArray returns.
         */
        private final byte[] mRealByteBuffer;
        private final ByteBuffer mByteBuffer;
        private byte[] mExtData;

        public ReqBase() {
            mRealByteBuffer = new byte[8];
            mByteBuffer = ByteBuffer.wrap(mRealByteBuffer).order(ByteOrder.LITTLE_ENDIAN);
        }

        public ReqBase(byte[] value) {
            mRealByteBuffer = new byte[8];
            mByteBuffer = ByteBuffer.wrap(mRealByteBuffer).order(ByteOrder.LITTLE_ENDIAN);
            byteArrayToFields(value);
        }

        public short getCmdType() {
            return mByteBuffer.getShort(0);
        }

        public void setCmdType(short cmdType) {
            mByteBuffer.putShort(0, cmdType);
        }

        public short getCmdLength() {
            return mByteBuffer.getShort(2);
        }

        public void setCmdLength(short cmdLength) {
            mByteBuffer.putShort(2, cmdLength);
        }

        public void setCmdToken(int cmdToken) {
            mByteBuffer.putInt(4, cmdToken);
        }

        public int getCmdToken() {
            return mByteBuffer.getInt(4);
        }

        /**
         * Returns the backing array itself, not a copy, so later setter calls change an array
         * already handed out.
         */
        public byte[] toByteArray() {
            return mRealByteBuffer;
        }

        /**
         * Copies only input of exactly 8 bytes; any other length leaves the header unchanged. A
         * null array throws.
         */
        public void byteArrayToFields(byte[] value) {
            if (value.length == mRealByteBuffer.length) {
                System.arraycopy(value, 0, mRealByteBuffer, 0, mRealByteBuffer.length);
            }
        }

        public void setExtData(byte[] extData) {
            this.mExtData = extData;
        }

        @Nullable
        public byte[] getExtData() {
            return mExtData;
        }

        /**
         * The first extra byte is the display id, or 0 when there are none; bytes are signed, so
         * values above 127 come back negative.
         */
        public int getDisplayId() {
            if (mExtData == null || mExtData.length == 0) {
                return 0;
            }
            return mExtData[0];
        }

        /**
         * The second extra byte is the acknowledged frame count, or 0 when there are fewer than
         * two extra bytes.
         */
        public int getAckFrames(){
            if (mExtData == null || mExtData.length < 2) {
                return 0;
            }
            return mExtData[1];
        }

        /**
         * Header length only; the extra data is not counted.
         */
        public static int size() {
            return 8;
        }
    }
}
