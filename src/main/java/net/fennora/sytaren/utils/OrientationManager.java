/*
 * Keeps the mirror projection's orientation and size in one lazily created singleton and derives
 * layout choices from them. Orientation codes are 0 unknown, 1 landscape and 2 portrait, as
 * formatMirrorOrientation prints them. calculateMirrorOrientation works out a code from the
 * phone's capture request, then from the car client info, then from width and height.
 * setMirrorOrientation and setMirrorSize store state that isPort, isLand, isMirrorLand and
 * getMirrorScreenType read, and an Activity context is always treated as portrait. Static helpers
 * map aspect ratios to a home-card grid and a card count, and isSimpleLayout combines three
 * screen-shape sources, with an override for MCU lite connections.
 */
package net.fennora.sytaren.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MCUMediaDataCache;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;

/***
 * 方向管理器
 */
public class OrientationManager
{
    /**
     * Values returned by getMirrorScreenType: 0 to 2 are landscape types and 3 and 4 are portrait
     * types.
     */
    public static final int MIRROR_SCREEN_TYPE_OF_LAND_DEFAULT = 0;    // 默认
    public static final int MIRROR_SCREEN_TYPE_OF_LAND_WIDE = 1;        // 超宽屏
    public static final int MIRROR_SCREEN_TYPE_OF_LAND_SQUARE = 2;    // 横屏方屏
    public static final int MIRROR_SCREEN_TYPE_OF_PORT_DEFAULT = 3;    // 除方屏外的竖屏
    public static final int MIRROR_SCREEN_TYPE_OF_PORT_SQUARE = 4;    // 竖屏方屏

    /**
     * A marker for fields, methods and parameters that carry one of the MIRROR_SCREEN_TYPE values;
     * it has no members and performs no checks.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
    public @interface MirrorScreenType {}

    private static OrientationManager mInstance;

    private OrientationManager()
    {
    }

    /**
     * Creates the instance on the first call, and takes the class lock only while it is still
     * null, so later calls skip the lock.
     */
    public static OrientationManager get()
    {
        if (mInstance == null)
        {
            synchronized (OrientationManager.class)
            {
                if (mInstance == null)
                {
                    mInstance = new OrientationManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 根据虚拟屏宽高和displayId计算镜像方向
     */
    public static int calculateMirrorOrientation(int width, int height, int displayId)
    {
        // 1: 横屏, 2: 竖屏
        int mirrorOrientation;
        L.d("OrientationManager", String.format("getVirtualDisplayOrientation() width:%s height:%s displayId:%s", width, height, displayId));
        // The capture request is looked up by displayId here, unlike isSafeAreaPort and
        // isSimpleLayout, which call the lookup without an id.
        Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture(displayId);
        // 首先以手机发来的初始化屏幕标志位中的方向来判断
        if (reqConfigCapture != null && reqConfigCapture.getOrientation() != 0)
        // 初始化屏幕标志位不为空
        {
            // Request orientations 1 and 3 map to 1 (landscape), and 2 and 4 map to 2 (portrait);
            // any other nonzero value falls through to the checks below.
            int reqOrientation = reqConfigCapture.getOrientation();
            if (reqOrientation == 1 || reqOrientation == 3)
            {
                return 1;
            }
            else if (reqOrientation == 2 || reqOrientation == 4)
            {
                return 2;
            }
        }
        // 否则通过车机客户端信息或宽高获取方向
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        // Client info is read only while the car connection reports connecting, and a nonzero
        // screen type is returned as it is, without being mapped to 1 or 2.
        if (pxcForCar.isConnecting())
        {
            ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
            if (clientInfo != null)
            {
                int screenType = clientInfo.getScreenType();
                if (screenType != 0)
                {
                    return screenType;
                }
            }
        }
        // Last resort: equal sides count as portrait, so 1080 x 1080 gives 2 and 1920 x 720 gives
        // 1.
        if (width > height)
        {
            mirrorOrientation = 1;
        }
        else
        {
            mirrorOrientation = 2;
        }
        return mirrorOrientation;
    }

    /**
     * 手机端投放屏幕的方向
     */
    private int mirrorOrientation = 0;

    /**
     * from is used only in the log line.
     */
    public void setMirrorOrientation(int mirrorOrientation, String from)
    {
        this.mirrorOrientation = mirrorOrientation;
        L.d("OrientationManager", String.format("setMirrorOrientation() mirrorOrientation:%s from:%s", formatMirrorOrientation(mirrorOrientation), from));
    }

    public int getMirrorOrientation()
    {
        return mirrorOrientation;
    }

    /**
     * 判断当前Context应该的展示方向
     */
    public boolean isPort(Context context)
    {
        // 当Context为Activity时认为方向为竖向
        if (context instanceof Activity)
        {
            // Any Activity context is portrait whatever orientation is stored.
            return true;
        }
        return isMirrorPort();
    }

    /**
     * 判断当前Context应该的展示方向
     */
    public boolean isLand(Context context)
    {
        boolean land = !isPort(context);
        L.d("OrientationManager", "isLand: " + land);
        return land;
    }

    /**
     * 仅根据镜像方向进行判断
     *
     * @return 是否竖屏
     */
    private boolean isMirrorPort()
    {
        return !isMirrorLand();
    }

    /**
     * 仅根据镜像方向进行判断
     *
     * @return 是否横屏
     */
    public boolean isMirrorLand()
    {
        // LHU builds always report landscape, so for a non-Activity context isLand is always true
        // there.
        if(BuildConfigBridge.getImpl().isLHU())
        {
            return true;
        }
        // Unknown (0) and portrait (2) both count as not landscape, so before any orientation is
        // set a non-Activity context reads as portrait.
        return 1 == mirrorOrientation;
    }

    public boolean isSafeAreaPort(Context context)
    {
        // Decides portrait from the phone's request size, but lets the first view area replace
        // that size, and lets the area's safe area replace it again when present.
        Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture();
        if (reqConfigCapture != null)
        {
            float ratio = 0f;
            int deviceWidth = reqConfigCapture.getDeviceWidth();
            int deviceHeight = reqConfigCapture.getDeviceHeight();
            Protocol.ViewAreaConfig config = MediaProjectService.getInstance().getViewAreaConfig();
            if (config != null)
            {
                List<Protocol.ViewArea> areas = config.getViewAreas();
                if (areas != null && !areas.isEmpty())
                {
                    // Takes the first view area only.
                    Protocol.ViewArea viewArea = areas.get(0);
                    if (viewArea != null)
                    {
                        deviceWidth = viewArea.getWidth();
                        deviceHeight = viewArea.getHeight();
                        Protocol.ViewArea viewSafeArea = viewArea.getSafeArea();
                        if (viewSafeArea != null)
                        {
                            deviceWidth = viewSafeArea.getWidth();
                            deviceHeight = viewSafeArea.getHeight();
                        }
                    }
                }
            }
            // This is float division, so a zero width does not throw: a positive height gives
            // Infinity, which is portrait, and 0/0 gives NaN, which compares false. For example, a
            // 720 x 1280 safe area gives 1.78, so portrait.
            ratio = deviceHeight * 1.0f / deviceWidth;
            return ratio > 1f;
        }
        // Without a capture request, the decision falls back to the Activity and
        // stored-orientation rules of isPort.
        return get().isPort(context);
    }

    private float mirrorRatio;

    public float getMirrorRatio()
    {
        return mirrorRatio;
    }

    /** 手机镜像宽度 */
    private int mirrorWidth;
    /** 手机镜像高度 */
    private int mirrorHeight;

    public void setMirrorSize(int width, int height)
    {
        mirrorWidth = width;
        mirrorHeight = height;
        // Width over height, so 1920 x 720 gives 2.67; a zero height yields Infinity or NaN here
        // rather than an exception.
        mirrorRatio = (float) mirrorWidth / (float) mirrorHeight;
    }

    public int getMirrorWidth()
    {
        return mirrorWidth;
    }

    public int getMirrorHeight()
    {
        return mirrorHeight;
    }

    /**
     * 获取当前镜像屏幕类型
     *
     * @return MIRROR_SCREEN_TYPE_OF_LAND_DEFAULT         - 默认
     * MIRROR_SCREEN_TYPE_OF_LAND_WIDE            - 超宽屏
     * MIRROR_SCREEN_TYPE_OF_PORT_DEFAULT         - 除方屏外的竖屏
     */
    @MirrorScreenType
    public int getMirrorScreenType()
    {
        // Passes a null context, so the Activity shortcut never applies on this path.
        int type = getMirrorScreenType(null);
        L.d("OrientationManager", "getMirrorScreenType: " + type);
        return type;
    }

    /**
     * 获取当前镜像屏幕类型
     *
     * @return MIRROR_SCREEN_TYPE_OF_LAND_DEFAULT         - 默认
     * MIRROR_SCREEN_TYPE_OF_LAND_WIDE            - 超宽屏
     * MIRROR_SCREEN_TYPE_OF_PORT_DEFAULT         - 除方屏外的竖屏
     */
    @MirrorScreenType
    public int getMirrorScreenType(Context ctx)
    {
        // Activity界面走竖屏
        if (ctx instanceof Activity)
        {
            // Activity screens use the portrait default type without looking at size or
            // orientation.
            return MIRROR_SCREEN_TYPE_OF_PORT_DEFAULT;
        }
        float width = mirrorWidth;
        float height = mirrorHeight;
        //防止出现除0异常
        if (width <= 0 || height <= 0)
        {
            // Until setMirrorSize stores positive sizes, the landscape default type is returned,
            // even if the stored orientation is portrait.
            return MIRROR_SCREEN_TYPE_OF_LAND_DEFAULT;
        }
        // 宽比高
        boolean isLand = isMirrorLand();
        float ratio = width / height;
        if (isLand)
        {
            // With landscape orientation, 1920 x 720 (2.67) is wide, 1280 x 720 (1.78) is default
            // and 1000 x 800 (1.25) is square.
            if (ratio >= 2.2F)
            {
                return MIRROR_SCREEN_TYPE_OF_LAND_WIDE;
            }
            else if (ratio > 1.33F)
            {
                return MIRROR_SCREEN_TYPE_OF_LAND_DEFAULT;
            }
            else
            {
                return MIRROR_SCREEN_TYPE_OF_LAND_SQUARE;
            }
        }
        else
        {
            // With portrait orientation, 900 x 1000 (0.9) is square and 720 x 1280 (0.56) is
            // default.
            if (ratio > 0.84F)
            {
                return MIRROR_SCREEN_TYPE_OF_PORT_SQUARE;
            }
            return MIRROR_SCREEN_TYPE_OF_PORT_DEFAULT;
        }
    }

    /**
     * 计算Home卡片容器的显示
     */
    public static Point calculateHomeCardGrid(boolean isLand, int mirrorWidth, int mirrorHeight)
    {
        // In landscape, a width-to-height ratio of 2.2 or more gives x 5 and y 2, otherwise 4 and
        // 2. The portrait branch also uses width over height: 1.3 or more gives 3 and 4, above 1.1
        // gives 4 and 4, and anything else gives 4 and 3. For example, 720 x 1280 in portrait has
        // ratio 0.56 and gets 4 and 3.
        Point grid = new Point();
        if (isLand)
        {
            if ((float) mirrorWidth / (float) mirrorHeight >= 2.2F)
            {
                grid.x = 5;
                grid.y = 2;
            }
            else
            {
                grid.x = 4;
                grid.y = 2;
            }
        }
        else
        {
            float ratio = (float) mirrorWidth / (float) mirrorHeight;
            if (ratio >= 1.3F)
            {
                grid.x = 3;
                grid.y = 4;
            }
            else if (ratio > 1.1)
            {
                grid.x = 4;
                grid.y = 4;
            }
            else
            {
                grid.x = 4;
                grid.y = 3;
            }
        }
        return grid;
    }

    /**
     * 屏幕测试：是否用户选择了简单布局
     */
    public static boolean isSimpleLayout()
    {
        // The three shape checks run in order, and each runs only while no earlier one has set
        // isScreenCircle. So the first source that reports shape 2, or a config that is not in
        // normal mode, decides true, and a later source can still turn an earlier false into true.
        boolean simple = false;
        // TODO 三次判断的顺序、优先级、需要去掉的条件?
        boolean isScreenCircle = false;

        Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture();
        if(reqConfigCapture !=null  && reqConfigCapture.getOrientation() != 0){
            // The request is used only when its orientation is nonzero, the same condition
            // calculateMirrorOrientation uses.
            boolean isReqConfigScreenCircle = reqConfigCapture.getScreenShape() == 2;
            isScreenCircle = isReqConfigScreenCircle;
            L.d("OrientationManager", "isSimpleLayout 01"+"是否是圆形仪表: " + isReqConfigScreenCircle);
        }
        if (!isScreenCircle)
        {
            Protocol.ViewAreaConfig config = MediaProjectService.getInstance().getViewAreaConfig();
            if (config != null && config.getScreenPhysicsSize() != null)
            {
                // A config for which calShowNorMode returns false counts as round here.
                boolean isConfigScreenCircle = !config.calShowNorMode(config.getScreenPhysicsSize(), config.getMirrorFeature(), config.getSafeArea());
                isScreenCircle = isConfigScreenCircle;
                L.d("OrientationManager", "isSimpleLayout 02"+"根据配置来计算是否是简易布局: " + isConfigScreenCircle);
            }
        }
        if (!isScreenCircle)
        {
            // 3.通过车机客户端信息判断是否是圆形仪表
            ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo();
            boolean isSimpleLayout = clientInfo != null && clientInfo.getScreenShape() == 2;
            isScreenCircle = isSimpleLayout;
            L.d("OrientationManager", "isSimpleLayout 03"+"是否是圆形仪表: " + isSimpleLayout);
        }

        simple = isScreenCircle;

        /* MCU:获取sdk 发送来的信息 */
        if (PXCService.getInstance(MainApplication.getInstance()).isMCULiteType()) {
            // On MCU lite connections the cached value replaces the result of all three checks,
            // although those checks have already run and logged.
            simple = MCUMediaDataCache.getInstance().isSimpleLayout();
            L.d("OrientationManager","mcu lite isSimpleLayout: " + simple);
        }

        return simple;
    }

    /**
     * 屏幕测试：是否用户选择了简单布局
     * 这个方法不要用，这个方法里包的是错误的
     */
    @Deprecated
    public static boolean isScreenCircle()
    {
        // Unlike isSimpleLayout, the first source that is present decides even when it reports not
        // round, and there is no MCU lite override.
        Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture();
        if (reqConfigCapture != null && reqConfigCapture.getOrientation() != 0)
        {
            // 当手机端配置好的时候使用手机端屏幕配置
            L.d("OrientationManager", "isScreenCircle 01 " +
                    reqConfigCapture.getScreenShape());
            return reqConfigCapture.getScreenShape() == 2;
        }
        else
        {
            Protocol.ViewAreaConfig config = MediaProjectService.getInstance().getViewAreaConfig();
            if (config != null && config.getScreenPhysicsSize() != null)
            {
                // 当车机屏幕配置好的时候使用车机屏幕配置
                L.d("OrientationManager", "isScreenCircle 02 ");
                return !config.calShowNorMode(config.getScreenPhysicsSize(), config.getMirrorFeature(), config.getSafeArea());
            }
            else
            {
                // 以c2p的参数为准
                ECP_C2P_CLIENT_INFO clientInfo = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getClientInfo();
                L.d("OrientationManager", "isScreenCircle 03 ");
                return clientInfo != null && clientInfo.getScreenShape() == 2;
            }
        }
    }

    /**
     * Used only in log messages; codes without a case print as their number.
     */
    public static String formatMirrorOrientation(int orientation)
    {
        switch (orientation)
        {
            case 0:
                return "UNKNOWN";
            case 1:
                return "LAND";
            case 2:
                return "PORT";
            default:
                return Integer.toString(orientation);
        }
    }

    /**
     * In landscape the ratio is width over height: up to 1.4 gives 3 cards, up to 1.9 gives 4, up
     * to 2.2 gives 5 and anything above gives 6, so 1920 x 720 (2.67) gives 6. In portrait the
     * ratio is height over width: up to 0.5 gives 5, up to 0.85 gives 4, and anything else gives
     * 3, so 720 x 1280 (1.78) gives 3.
     */
    public static int calculateHomeCardSize(boolean isLand, int mirrorWidth, int mirrorHeight)
    {
        int card_size;
        //根据实际的镜像宽高比计算应该显示的卡片数量
        if (isLand)
        {
            float ratio = (float) mirrorWidth / (float) mirrorHeight;
            if (ratio <= 1.4F)
            {
                card_size = 3;
            }
            else if (ratio <= 1.9F)
            {
                card_size = 4;
            }
            else if (ratio <= 2.2F)
            {
                card_size = 5;
            }
            else
            {
                card_size = 6;
            }
        }
        else
        {
            float ratio = (float) mirrorHeight / (float) mirrorWidth;
            if (ratio <= 0.50F)
            {
                card_size = 5;
            }
            else if (ratio <= 0.85F)
            {
                card_size = 4;
            }
            else
            {
                card_size = 3;
            }
        }
        return card_size;
    }
}
