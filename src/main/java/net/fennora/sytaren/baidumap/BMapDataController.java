/*
 * Relays turn-by-turn navigation data from the map navigation bridge to a connected car unit and,
 * when enabled, to a BLE HUD device. init registers three listeners. Their callbacks write into
 * one shared mutable NaviInfo, and guidance, icon, distance, speed and remaining-trip updates all
 * funnel into sendNaviInfo2. sendNaviInfo2 is throttled to one send per 500 ms and emits a car HUD
 * command plus an optional BLE payload. While the bridge reports navigation, refreshRunnable and
 * scheduleNaviRefresh resend the state every 3 seconds. Arrival, exit or guide end runs
 * sendNaviEnd2, which sends status false and hide commands and resets NaviInfo. Junction and lane
 * pictures are rendered to bitmaps and sent on their own 500 ms throttles.
 */
package net.fennora.sytaren.baidumap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.trinea.android.common.util.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytaren.baidumap.utils.BdNaviDataManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.BleRespBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.navi.hud.HUDManager;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_NAVI_STATUS;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PHONE_HUDINFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.BitmapCompressUtils;
import net.fennora.sytaren.utils.ImageUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.UmengStatisticsUtil;

public class BMapDataController {
    private static final String TAG = "BMapDataController";
    /**
     * Written by every listener callback and read by sendNaviInfo2 and sendHudInfo. sendNaviEnd2
     * swaps in a fresh instance so values from one trip do not carry into the next.
     */
    private NaviInfo naviInfo = new NaviInfo();
    /**
     * Gates all BLE sends. It is only changed through setCanStartSendBleHudInfo.
     */
    private boolean canStartSendBleHudInfo = false;
    private HudDebugListener hudDebugListener;
    /**
     * All three throttle timestamps start at construction time, so an update arriving within 500
     * ms of the singleton being created is dropped. sendDefaultNaviInfo resets this one to 0 to
     * force an immediate send.
     */
    private long lastNaviInfoTime = System.currentTimeMillis();
    private long lastRoadPictureTime = System.currentTimeMillis();
    private long lastLaneGuidanceTime = System.currentTimeMillis();
    /**
     * Listener references are kept so destroy can unregister the same instances init registered.
     * They stay null until init runs with the feature enabled.
     */
    private BMapNaviStatusCallback naviStatusCallback =  null;
    private BMapSendBleCallback sendBleCallback =  null;
    private BMapNaviDataInterface naviDataInterface =  null;
    private BMapBridge.BikeDataInterface bikeDataInterface =  null;
    /**
     * Holder idiom: the instance is built on the first get() call, and class initialization
     * guarantees it is created once even with concurrent callers.
     */
    private static class BMapDataControllerHolder {
        private static final BMapDataController instance = new BMapDataController();
    }

    public static BMapDataController get() {
        return BMapDataControllerHolder.instance;
    }


    /**
     * Unregisters only the listeners that init actually created, and only under the same feature
     * check init used.
     */
    public void destroy() {
        if (NaviBridge.getImpl().enableBaidu()) {
            if(naviStatusCallback != null){
                BdNaviDataManager.get().unregisterNaviStatusCallback(naviStatusCallback);
            }
            if(naviDataInterface != null){
                BMapBridge.get().unregisterNaviDataCallBack(naviDataInterface);
            }
            if(bikeDataInterface != null){
                BMapBridge.get().unregisterBikeDataCallBack(bikeDataInterface);
            }
        }
    }

    public boolean isCanStartSendBleHudInfo() {
        return canStartSendBleHudInfo;
    }

    /**
     * Creates new listener objects on each call and hands them to the navigation bridge. Nothing
     * is registered when the feature check fails.
     */
    public void init() {
        if (NaviBridge.getImpl().enableBaidu()) {
            naviStatusCallback = new BMapNaviStatusCallback();
            BdNaviDataManager.get().registerNaviStatusCallback(naviStatusCallback);
            naviDataInterface = new BMapNaviDataInterface();
            bikeDataInterface = new BMapBikeDataInterface();
            BMapBridge.get().registerNaviDataCallBack(naviDataInterface);
            BMapBridge.get().registerBikeDataCallBack(bikeDataInterface);
        }
    }

    /**
     * Pushes the whole current state at once. While navigating it sends status true, forces one
     * info send and starts the 3 s refresh loop. Otherwise it runs the full end sequence so the
     * car clears any navigation display.
     */
    public void sendDefaultNaviInfo() {
        if (!CustomMadeManager.get().getNonNullResponse().supportBaiduNavi()) {
            return;
        }

        L.d(TAG, "sendDefaultNaviInfo");

        if (BMapBridge.get().isNavigation()) {
            // With the timestamp at 0, currentTimeMillis minus 0 is far above 500, so the throttle
            // in sendNaviInfo2 lets the next call through.
            lastNaviInfoTime = 0;

            L.d(TAG, "sendNaviStart");
            sendNavigationStatus2Car2(true);

            sendNaviInfo2();
            // Removing first keeps at most one pending refresh on the main thread; otherwise
            // repeated calls would stack parallel loops.
            CBThreadPoolExecutor.removeOnMainDelayRunnable(refreshRunnable);
            if (BMapBridge.get().isNavigation()) {
                CBThreadPoolExecutor.runOnMainThread(refreshRunnable, 3000L);
            }
        } else {
            sendNaviEnd2();
        }
    }

    public void setHudDebugListener(HudDebugListener hudDebugListener) {
        this.hudDebugListener = hudDebugListener;
    }


    /**
     * Besides storing the flag, it notifies the registered BMapSendBleCallback so it can react to
     * BLE sending being switched on or off.
     */
    public void setCanStartSendBleHudInfo(boolean canStartSendBleHudInfo) {
        L.d(TAG, "setCanStartSendBleHudInfo :  canStartSendBleHudInfo = " + canStartSendBleHudInfo);
        this.canStartSendBleHudInfo = canStartSendBleHudInfo;
        if (sendBleCallback != null) {
            sendBleCallback.onStartSendBleChange(canStartSendBleHudInfo);
        }
    }

    /**
     * Self-rescheduling loop: each run sends, cancels any pending copy and reposts itself 3000 ms
     * later. The loop ends on the first run where the bridge no longer reports navigation.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            sendNaviInfo2();
            CBThreadPoolExecutor.removeOnMainDelayRunnable(refreshRunnable);
            if (BMapBridge.get().isNavigation()) {
                CBThreadPoolExecutor.runOnMainThread(refreshRunnable, 3000L);
            }
        }
    };

    /**
     * Each send helper fetches the car link and returns silently when it is not connecting, so
     * these calls are no-ops without a car.
     */
    private void sendNavigationStatus2Car2(boolean isNavigation) {
        L.d(TAG, "sendNavigationStatus2Car() isNavigation =" + isNavigation);
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (!pxcForCar.isConnecting()) {
            return;
        }
        ECP_P2C_NAVI_STATUS cmd = new ECP_P2C_NAVI_STATUS(MainApplication.getInstance());
        cmd.setNaviStatus(isNavigation);
        pxcForCar.addSendCmdIfConnected(cmd);
    }

    /**
     * Sends a hide command that clears the junction picture on the car side.
     */
    private void sendHideRoadPicture2Car() {
        L.d(TAG, "sendHideRoadPicture2Car");
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (!pxcForCar.isConnecting()) {
            return;
        }
        ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE cmd = new ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE(MainApplication.getInstance());
        cmd.hide();
        pxcForCar.addSendCmdIfConnected(cmd);
    }

    /**
     * Same as sendHideRoadPicture2Car, but for the lane guidance picture.
     */
    private void sendHideLaneGuidancePicture() {
        L.d(TAG, "sendHideLaneGuidancePicture2Car");
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (!pxcForCar.isConnecting()) {
            return;
        }
        ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE cmd = new ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE(MainApplication.getInstance());
        cmd.hide();
        pxcForCar.addSendCmdIfConnected(cmd);
    }

    private BMapDataController() {
    }

    /**
     * Order: status false, HUD status 1, hide both pictures, reset NaviInfo, then the BLE end
     * message only when BLE sending is enabled. Because the reset comes after sendHudInfo(false),
     * which sends only a status, no stale fields are sent.
     */
    private void sendNaviEnd2() {
        L.d(TAG, "sendNaviEnd");
        sendNavigationStatus2Car2(false);
        sendHudInfo(false);
        sendHideRoadPicture2Car();
        sendHideLaneGuidancePicture();
        naviInfo = new NaviInfo();
        if (canStartSendBleHudInfo) {
            BleRespBridge.getImpl().sendNaviEnd();
        }
    }

    /**
     * Returns 0 for null or empty names. sendNaviInfo2 treats a crossCode of 0 as having no icon
     * when it decides whether to send BLE.
     */
    private int getCrossCodeFromIconName(String iconName) {
        if (StringUtils.isEmpty(iconName)) {
            return 0;
        }
        return BMapHudIconChangeUtil.Companion.getBaiduHudIconCode(iconName);
    }

    /**
     * Requires a connected car with lane picture download enabled. A hide action is sent at once
     * and bypasses the 500 ms throttle. The timestamp is updated before the empty-list check, so
     * an empty list still uses up the 500 ms window.
     */
    private void sendLaneGuidancePicture(int action, List<BMapBridge.BNavLineInfo> bNavLineItems) {

        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (!(pxcForCar.isConnecting() && pxcForCar.isEnableDownloadLaneGuidancePicture())) {
            L.w(TAG, "sendLaneGuidancePicture2Car: !(pxcForCar.isConnecting() && pxcForCar.isEnableDownloadLaneGuidancePicture())");
            return;
        }
        // action 2 hides the lane guidance picture
        if (action == 2) {
            sendHideLaneGuidancePicture();
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastLaneGuidanceTime > 500) {
            lastLaneGuidanceTime = currentTimeMillis;
            if (bNavLineItems == null || bNavLineItems.size() == 0) {
                L.e(TAG, "sendLaneGuidancePicture2Car bNavLineItems is null or size == 0");
                return;
            }
            // The bitmap width is the sum of the intrinsic widths, and the height comes from the
            // last drawable. For example, items 40, 40 and 60 wide and 80 high give a 140x80
            // bitmap.
            int width = 0;
            int height = 0;
            for (BMapBridge.BNavLineInfo item : bNavLineItems) {
                Drawable drawable = item.getDrawable();
                width += drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
            }
            Bitmap drawingCache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(drawingCache);
            int left = 0;
            int right = 0;
            // Lays the drawables out left to right with no gaps. In the example above the bounds
            // are 0-40, 40-80 and 80-140.
            for (BMapBridge.BNavLineInfo item : bNavLineItems) {
                Drawable drawable = item.getDrawable();
                int intrinsicWidth = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
                left = right;
                right += intrinsicWidth;
                drawable.setBounds(left, 0, right, height);
                drawable.draw(canvas);
            }
            // Detaches the bitmap from the canvas before it is handed to the command.
            canvas.setBitmap(null);
            L.d(TAG, "sendShowLaneGuidancePicture2Car bitmap=" + drawingCache);
            // Connection is checked again because the link may have dropped while the picture was
            // being rendered.
            pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            if (pxcForCar.isConnecting()) {
                ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE cmd = new ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE(MainApplication.getInstance());
                cmd.show(drawingCache);
                pxcForCar.addSendCmdIfConnected(cmd);
            }
        }
    }

    /**
     * Returns the trimmed text that follows one of the prefixes in destPattern. It returns null
     * for empty input, no match, or an empty capture. Since . excludes line terminators, text with
     * a line break before its end does not match. A capture of only spaces trims to an empty
     * string, which callers treat as empty.
     */
    private String extractRoadName(CharSequence s) {
        if (s != null && !TextUtils.isEmpty(s)) {
            Matcher matcher = destPattern.matcher(s);
            if (matcher.find()) {
                String roadName = matcher.group(1);
                if (!TextUtils.isEmpty(roadName)) {
                    return roadName.trim();
                }
            }
        }
        return null;
    }

    /**
     * The two-character alternative is listed before the single character it begins with. This way
     * it is consumed whole rather than leaving its second character at the front of the captured
     * name.
     */
    private final Pattern destPattern = Pattern.compile("^(?:到达|到|沿)(.*)$");

    /**
     * When not navigating it sends only status 1 with no other fields. When navigating it sends
     * status 0 with icon, roads, distances, time and destination. That full form goes out only if
     * isValid() accepts it. The current road stays unset when the bridge returns no
     * NavigationInfo.
     */
    private void sendHudInfo(boolean isNavigating) {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (pxcForCar.isConnecting()) {
            ECP_P2C_PHONE_HUDINFO hudInfo = new ECP_P2C_PHONE_HUDINFO(MainApplication.getInstance());
            ECP_P2C_PHONE_HUDINFO.HUDINFO info = new ECP_P2C_PHONE_HUDINFO.HUDINFO();
            if (!isNavigating) {
                info.setStatus(1);
                hudInfo.setHudinfo(info);
                pxcForCar.addSendCmdIfConnected(hudInfo);
                return;
            }
            info.setStatus(0);
            info.setNaviIcon(naviInfo.getCrossCode());
            BMapBridge.NavigationInfo navigationInfo = BMapBridge.get().getNavigationInfo();
            if (navigationInfo != null) {
                info.setCurrentRoad(navigationInfo.getCurrentRoad());
            }
            info.setNextRoad(naviInfo.getRoadName());
            info.setRoadRemainingDistance(naviInfo.getCrossDestDis());
            info.setDestinationRemainingDistance(naviInfo.getRemainDis());
            info.setDestinationRemainingTime(naviInfo.getRemainTime());
            info.setNaviDestination(naviInfo.getNaviDestination());
            hudInfo.setHudinfo(info);
            if (hudInfo.isValid()) {
                pxcForCar.addSendCmdIfConnected(hudInfo);
            }
        }
    }

    /**
     * Requires a connected car with road picture download enabled. HIDE is sent at once and
     * bypasses the 500 ms throttle. Only an ImageView's drawable is converted; any other view type
     * is ignored after the throttle window has been taken.
     */
    private void sendRoadPicture(final BMapBridge.Action action, View view) {
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        if (!(pxcForCar.isConnecting() && pxcForCar.isDownloadRoadPicture2Car())) {
            L.w(TAG, "sendRoadPicture2Car: !(pxcForCar.isConnecting() && pxcForCar.isDownloadRoadPicture2Car())");
            return;
        }

        if (action == BMapBridge.Action.HIDE) {
            sendHideRoadPicture2Car();
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastRoadPictureTime > 500) {
            lastRoadPictureTime = currentTimeMillis;
            if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                Bitmap bitmap = ImageUtils.drawableToBitmap(iv.getDrawable());
                if (bitmap == null) {
                    L.e(TAG, "sendRoadPicture2Car bitmap==null");
                    return;
                }
                L.d(TAG, "sendShowRoadPicture2Car bitmap=" + bitmap);
                pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
                if (pxcForCar.isConnecting()) {
                    // The picture is scaled by a factor of 0.5 before it is sent to the car.
                    bitmap = BitmapCompressUtils.scaleBitmap(bitmap, 0.5f);
                    ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE cmd = new ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE(MainApplication.getInstance());
                    cmd.show(bitmap);
                    pxcForCar.addSendCmdIfConnected(cmd);
                }
            }
        }
    }

    /**
     * Sends only the status flag. Guidance details reach the car later through the data callbacks.
     */
    private void sendNaviStart() {
        L.d(TAG, "sendNaviStart");
        sendNavigationStatus2Car2(true);
    }

    public void setBMapSendBleCallback(BMapSendBleCallback sendBleCallback) {
        this.sendBleCallback = sendBleCallback;
    }

    /**
     * Plain mutable holder shared by all callbacks. crossCode is the numeric icon code derived
     * from baiduIconName. Distances and times are stored as received, except the ride-mode
     * distance adjustment in onSimpleMapInfoUpdate.
     */
    public static final class NaviInfo {
        private int crossCode;
        private String baiduIconName;
        private int crossDestDis;
        private String roadName;
        private float speed;
        private int remainDis;
        private int remainTime;
        private String turnIconName;
        private String naviDestination;

        public String getBaiduIconName() {
            return baiduIconName;
        }

        public int getCrossCode() {
            return crossCode;
        }

        public int getCrossDestDis() {
            return crossDestDis;
        }


        public String getNaviDestination() {
            return naviDestination;
        }

        public int getRemainDis() {
            return remainDis;
        }

        public int getRemainTime() {
            return remainTime;
        }


        public String getRoadName() {
            return roadName;
        }

        public float getSpeed() {
            return speed;
        }

        public String getTurnIconName() {
            return turnIconName;
        }

        public void setBaiduIconName(String baiduIconName) {
            this.baiduIconName = baiduIconName;
        }

        public void setCrossCode(int crossCode) {
            this.crossCode = crossCode;
        }

        public void setCrossDestDis(int crossDestDis) {
            this.crossDestDis = crossDestDis;
        }

        public void setNaviDestination(String naviDestination) {
            this.naviDestination = naviDestination;
        }

        public void setRemainDis(int remainDis) {
            this.remainDis = remainDis;
        }

        public void setRemainTime(int remainTime) {
            this.remainTime = remainTime;
        }

        public void setRoadName(String roadName) {
            this.roadName = roadName;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public void setTurnIconName(String turnIconName) {
            this.turnIconName = turnIconName;
        }

        @Override
        public String toString() {
            return "NaviInfo{" +
                    "crossCode=" + crossCode +
                    ", baiduIconName='" + baiduIconName + '\'' +
                    ", crossDestDis=" + crossDestDis +
                    ", roadName='" + roadName + '\'' +
                    ", speed=" + speed +
                    ", remainDis=" + remainDis +
                    ", remainTime=" + remainTime +
                    ", turnIconName='" + turnIconName + '\'' +
                    ", naviDestination='" + naviDestination + '\'' +
                    '}';
        }
    }


    /**
     * sendNaviInfo2 passes the icon and distance debug text as the first argument and an empty
     * string as the second.
     */
    public interface HudDebugListener {
        void onHudInfoChange(String bleInfo,String bmapInfo);


    }

    public interface BMapSendBleCallback {
        void onStartSendBleChange(boolean canStartSendBleHudInfo);
    }


    /**
     * Listener for ride-mode navigation. It keeps the last next-route name from simple map updates
     * as a fallback road name.
     */
    public final class BMapBikeDataInterface implements BMapBridge.BikeDataInterface {

        /**
         * Starts empty, so the road-name fallback is skipped until the first
         * onSimpleMapInfoUpdate.
         */
        String nextRouteName = "";

        @Override
        public void onArriveDest() {
            L.d(TAG, "BMapBikeDataInterface onArriveDest ");
            sendNaviEnd2();
        }

        @Override
        public void onGetRouteDetailInfo(BMapBridge.IBikeRouteDetailInfo info) {
            // The speed is narrowed to float to fit NaviInfo.
            float speed = (float) info.getSpeed();
            naviInfo.setSpeed(speed);
        }

        @Override
        public void onRemainDistanceUpdate(int remainDistance) {
            L.d(TAG, "BMapBikeDataInterface remainDistance=" + remainDistance);
            naviInfo.setRemainDis(remainDistance);
        }

        @Override
        public void onRemainTimeUpdate(int remainTime) {
            naviInfo.setRemainTime(remainTime);
        }

        /**
         * When the primary text equals the status string checked below, the GPS icon and its code
         * are forced. The road name is resolved in this order: text, text2, the remembered
         * nextRouteName, and finally a fixed placeholder, so roadName is never empty after this
         * call.
         */
        @Override
        public void onRoadGuideTextUpdate(CharSequence text, CharSequence text2) {
            if ("GPS信号弱".equals(text)) {
                naviInfo.setBaiduIconName("bsdk_drawable_rg_ic_gps.png");
                naviInfo.setCrossCode(getCrossCodeFromIconName("bsdk_drawable_rg_ic_gps.png"));
                L.d(TAG, "GPS信号弱  诱导信息  ");
            }
            String roadName = extractRoadName(text);
            if (TextUtils.isEmpty(roadName)) {
                roadName = extractRoadName(text2);
            }
            if (TextUtils.isEmpty(roadName) && !TextUtils.isEmpty(nextRouteName)) {
                roadName = nextRouteName;
            }
            naviInfo.setRoadName(TextUtils.isEmpty(roadName) ? "当前道路" : roadName);

            L.d(TAG, "BMapBikeDataInterface guideOne=" + text + " guideTwo=" + text2 + naviInfo);
            sendNaviInfo2();
        }

        @Override
        public void onRouteGuideIconInfoUpdate(BMapBridge.IBikeRouteIconInfo info) {
            String iconName = info.getIconName();
            // Replaces the reported icon with the GPS icon when the stored road name equals the
            // same status string checked in onRoadGuideTextUpdate.
            if ("GPS信号弱".equals(naviInfo.getRoadName())) {
                L.d(TAG, "GPS信号弱  图标  ");
                iconName = "bsdk_drawable_rg_ic_gps.png";
            }
            naviInfo.setBaiduIconName(iconName);
            naviInfo.setCrossCode(getCrossCodeFromIconName(iconName));
            L.d(TAG, "BMapBikeDataInterface iconName=" + iconName + naviInfo);
            sendNaviInfo2();
        }

        @Override
        public void onSimpleMapInfoUpdate(BMapBridge.IBikeSimpleMapInfo info) {
            // Above 1000, a remainder of 50 or more modulo 100 subtracts 50. For example, 1275
            // becomes 1225, 1234 stays 1234, and 1000 itself is untouched.
            int distToNextGP = info.getDistToNextGP();
            if (distToNextGP > 1000) {
                if (distToNextGP % 100 >= 50) {
                    distToNextGP = distToNextGP - 50;
                }
            }
            int paragraphLength = info.getParagraphLength();
            nextRouteName = info.getNextRouteName();

            L.d(TAG, "BMapBikeDataInterface distToNextGP=" + distToNextGP
                    + " paragraphLength=" + paragraphLength + " nextRouteName=" + nextRouteName);

            naviInfo.setCrossDestDis(distToNextGP);
            // Goes through scheduleNaviRefresh, so besides the throttled send it also restarts the
            // 3 s refresh timer.
            scheduleNaviRefresh();
        }

        /**
         * Returns false for null or empty input. String.matches needs the whole string to match,
         * hence .* on both sides of the digit class. For example, "A12" is true and "Main" is
         * false.
         */
        public boolean containsNumber(String input) {
            if (input == null || input.isEmpty()) {
                return false;
            }
            return input.matches(".*\\d.*");
        }


    }


    /**
     * Of these navigation status callbacks, only exit and start have any effect.
     */
    public final class BMapNaviStatusCallback implements BMapBridge.OnNaviStatusCallback {

        @Override
        public void onExitRoutePlan() {

        }

        @Override
        public void onNaviExit(BMapBridge.StopType StopType) {
            // Every stop type ends navigation the same way.
            sendNaviEnd2();
        }

        @Override
        public void onRefuseProtocol() {

        }

        @Override
        public void onHomeClick(int type) {

        }

        @Override
        public void onNaviStart(BMapBridge.StartType startType) {
            // Sends status true to the car, then records a start-navigation statistics event only
            // when the parameter map is available.
            sendNaviStart();
            // 统计导航意图
            Map<String, String> params = UmengStatisticsUtil.getParamsWithChannel();
            if (params != null) {
                MobclickAgent.onAction(NewMotion.START_NAVIGATION, params);
            }
        }
    }

    /**
     * Listener for drive-mode navigation data. It acts only on speed, guide info, remaining info,
     * lane info, guide end and the enlarged map; the other callbacks are ignored.
     */
    public final class BMapNaviDataInterface implements BMapBridge.NaviDataInterface {
        @Override
        public void onArrivedWayPoint(int i) {

        }

        @Override
        public void onArriveDestination() {

        }

        @Override
        public void onDiyVoiceModeChanged(int mode) {

        }

        @Override
        public void onDayNightChanged(int i) {

        }

        @Override
        public void onHeavyTraffic() {

        }

        @Override
        public void onCarLogoToEndRedLineChanged(boolean isRed) {

        }

        @Override
        public void onAutoScaleChanged(boolean autoScale) {

        }


        @Override
        public void onSpeedUpdate(int speed, int limitSpeed) {
            // Negative speeds are clamped to 0 before being stored, for example -3 becomes 0.
            if (speed < 0) {
                speed = 0;
            }
            naviInfo.setSpeed(speed);
            scheduleNaviRefresh();
        }

        @Override
        public void onStartYawing(String msgShowing) {

        }

        @Override
        public void onYawingSuccess() {

        }

        @Override
        public void onYawingArriveViaPoint(int remainWayPoints) {

        }

        @Override
        public void onVoiceModeChanged(int nMode) {

        }

        @Override
        public void onPreferChanged(int prefer) {

        }

        @Override
        public void onFullViewModeChanged(int fullViewMode) {

        }

        @Override
        public void onGuideModeChanged(int guideMode) {

        }

        @Override
        public void onGuideInfoUpdate(BMapBridge.BNaviGuideInfo guideInfo) {
            // The same icon name is stored both as the turn icon and as the icon used to compute
            // crossCode. The distance and road name come straight from the guide info.
            naviInfo.setTurnIconName(guideInfo.getTurnIconName());
            String turnIconName = guideInfo.getTurnIconName();
            L.d(TAG, "BMapNaviDataInterface turnIconName=" + turnIconName);
            naviInfo.setBaiduIconName(turnIconName);
            naviInfo.setCrossCode(getCrossCodeFromIconName(turnIconName));
            naviInfo.setCrossDestDis(guideInfo.getDistance());
            naviInfo.setRoadName(guideInfo.getRoadName());
            sendNaviInfo2();
        }

        @Override
        public void onFastExitWayInfoUpdate(int iconDirection, String iconText, int distance, String distanceText) {

        }

        @Override
        public void onRoadEnlargeViewChanged(boolean isShow) {

        }

        @Override
        public void onRoadConditionInfoUpdate(double roadName, String conditionDesc) {

        }

        @Override
        public void onNotificationShow(String message) {

        }

        @Override
        public void onLocationChange(BMapBridge.NaviLocation naviLocation) {

        }

        @Override
        public void onRemainInfoUpdate(int remainDistance, int remainTime) {
            // Both values are stored together, then the refresh timer restarts so the next
            // periodic send is 3 s after this update.
            naviInfo.setRemainDis(remainDistance);
            naviInfo.setRemainTime(remainTime);
            scheduleNaviRefresh();
        }

        @Override
        public void onMapStateChange(int state) {

        }

        @Override
        public void onHighWayInfoUpdate(int iconDirection, String exitDirection) {

        }

        @Override
        public void onLaneInfoUpdate(int action, List<BMapBridge.BNavLineInfo> bNavLineItems) {
            // Action and items are forwarded unchanged. Throttling and hide handling happen in
            // sendLaneGuidancePicture.
            sendLaneGuidancePicture(action, bNavLineItems);
        }

        @Override
        public void onOverSpeed(int isOverSpeed, int speed) {

        }

        @Override
        public void onMainSideBridgeUpdate(int state) {

        }

        @Override
        public void onMainRouteChange(int routeIndex) {

        }

        @Override
        public void onViaListRemainInfoUpdate(int[] remainDistances, int[] remainTimes) {

        }

        @Override
        public void onRoadNameUpdate(String roadNames) {
        }

        @Override
        public void onNaviGuideEnd() {
            // Guide end takes the same path as a status exit.
            sendNaviEnd2();
        }

        @Override
        public void onEnlargeMapUpdate(BMapBridge.EnlargeMapInfo enlargeMapInfo) {
            // A null info is ignored, so the currently shown picture stays unchanged.
            if (enlargeMapInfo != null) {
                sendRoadPicture(enlargeMapInfo.getEnlargeAction(), enlargeMapInfo.getEnlargeMap());
            }
        }
    }

    /**
     * Throttle: a call within 500 ms of the last actual send is dropped, and the timestamp moves
     * only when a send happens while navigating. For example, after a send at t=1000, a call at
     * 1400 is dropped and a call at 1501 is sent. Dropped updates stay in naviInfo and go out with
     * the next send or refresh.
     */
    private void sendNaviInfo2() {
        long currentTimeMillis2 = System.currentTimeMillis();
        if (currentTimeMillis2 - lastNaviInfoTime > 500) {
            if (BMapBridge.get().isNavigation()) {
                // A local alias, so the rest of this send works on one instance even if the field
                // is replaced.
                final NaviInfo naviInfo = this.naviInfo;
                BMapBridge.RoutePlanInfo navigateTo = BMapBridge.get().getRoutePlanInfo();
                String name = "";
                // Prefers the end node's name and falls back to its description. The result is cut
                // to 30 UTF-16 chars, so a 35-char name keeps its first 30.
                if (navigateTo != null && navigateTo.endNode != null &&
                        (!TextUtils.isEmpty(navigateTo.endNode.name) ||
                                !TextUtils.isEmpty(navigateTo.endNode.description))) {
                    name = TextUtils.isEmpty(navigateTo.endNode.name) ? navigateTo.endNode.description : navigateTo.endNode.name;

                    if (name.length() > 30) {
                        name = name.substring(0, 30);
                    }

                }
                // Recomputed on every send, so an empty value means there is no usable end node.
                // This also restores a destination blanked for BLE on the previous send.
                naviInfo.setNaviDestination(name);

                L.d(TAG, "sendNaviInfo:" + naviInfo);
                lastNaviInfoTime = currentTimeMillis2;
                // The car HUD gets the destination before it may be blanked below for BLE devices
                // that do not support it.
                sendHudInfo(true);
                if (canStartSendBleHudInfo) {
                    if (HUDManager.isSupportNaviHudDestination() || DebugManager.get().isShowHudIcon()) {
                        // 支持目的地不做处理
                    } else {
                        // 不支持目的地
                        naviInfo.setNaviDestination("");
                    }
                    // The BLE payload is skipped while icon code and distance are both 0 and the
                    // road name is empty, which is the state right after a reset.
                    if (naviInfo.getCrossCode() != 0 || naviInfo.getCrossDestDis() != 0 || !TextUtils.isEmpty(naviInfo.getRoadName())) {
                        BleRespBridge.getImpl().sendNaviInfo(naviInfo.getCrossCode(),
                                naviInfo.getCrossDestDis(), naviInfo.getRoadName(),
                                naviInfo.getSpeed(), naviInfo.getRemainDis(),
                                naviInfo.getRemainTime(), naviInfo.getNaviDestination());
                    }

                }

                // The debug string is built on every send, whether or not a listener is set. It
                // shows the raw icon name, the mapping results and the stored crossCode side by
                // side.
                int maxNaviIcon = HUDManager.maxNaviIcon;
                String naviInfoDetail = "max:" + maxNaviIcon + " icon: " + naviInfo.getBaiduIconName() +
                        " 原始:" + BMapHudIconChangeUtil.Companion.getAllHudIcon(naviInfo.getBaiduIconName()) +
                        " ->" + BMapHudIconChangeUtil.Companion.getBaiduHudIconCode(naviInfo.getBaiduIconName()) +
                        "->" + naviInfo.getCrossCode() +
                        " " + naviInfo.getCrossDestDis() + " 米 " + naviInfo.getRoadName();
                L.d(TAG, "sendNaviInfo()  :" + naviInfoDetail);
                if (hudDebugListener != null) {
                    hudDebugListener.onHudInfoChange(naviInfoDetail,"");
                }
            }
        }
    }

    /**
     * Sends at once (subject to the 500 ms throttle) and restarts the 3 s loop from now. Frequent
     * callers therefore postpone the periodic refresh until their updates stop.
     */
    private void scheduleNaviRefresh() {
        sendNaviInfo2();
        CBThreadPoolExecutor.removeOnMainDelayRunnable(refreshRunnable);
        if (BMapBridge.get().isNavigation()) {
            CBThreadPoolExecutor.runOnMainThread(refreshRunnable, 3000L);
        }
    }

}
