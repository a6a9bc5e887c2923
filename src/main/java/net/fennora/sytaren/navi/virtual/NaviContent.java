/*
 * Runs the mirrored navigation map screen. It inflates a layout chosen by product and orientation,
 * binds a MirrorNaviMap and an IVirtualNaviView in onCreate, and sets the map center point and
 * route padding once the map reports it has loaded. Navigation callbacks (cross images, lanes,
 * traffic, cameras, speed, satellites) are passed on to the view, and the view options and logo
 * position are kept in step with settings. Recognized voice words are matched against the patterns
 * below in mvwSuccess, and most of the resulting actions are posted to the main thread. vNaviMap
 * and naviView are shared by every handler; each handler checks them for null, so calls that come
 * before onCreate or after onDestroy do nothing.
 */
package net.fennora.sytaren.navi.virtual;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.view.AMapModeCrossOverlay;
import com.amap.api.reflect.AMapReflectUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.NaviDataBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.fragment.navi.AMapNaviViewAdapter;
import net.fennora.sytaren.navi.inter.IVirtualNaviView;
import net.fennora.sytaren.navi.layer.MirrorNaviMap;
import net.fennora.sytaren.navi.layer.helper.UserMarkerHelper;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.presenter.NavigationPathData;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.presenter.overlay.NaviModelCrossOverLay;
import net.fennora.sytaren.navi.speech.SlaverChat;
import net.fennora.sytaren.navi.state.ActionFrom;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.navi.utils.AMapAdapterUtils;
import net.fennora.sytaren.navi.utils.NavigationUtil;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.Protocol;

public class NaviContent extends IMapContent implements MVWListener {

    private static final String TAG = "NaviContent";

    public static final Pattern BACK_RECOVER
            = Pattern.compile("(回自车)|(返回((当前)|(车辆)|(自车))位置)|((退出)|(取消))移图");
    private static final Pattern PATTERN_3D_MODE = Pattern.compile("3D模式");
    /**
     * Because the prefix group is optional, this pattern also fully matches the phrase that
     * PATTERN_3D_MODE matches. mvwSuccess therefore tests PATTERN_3D_MODE first, so that phrase
     * reaches enableHeadUp3D and not enableHeadUp.
     */
    public static final Pattern HEAD_UP = Pattern.compile("" +
            "(车头[向朝]上)|" +
            "((地图|(切换)(到)?)?3D(模式|视图)(显示)?)|" +
            "(三维视图(显示)?)");
    /**
     * Has three alternatives: a north-up phrase, an optional map or switch prefix followed by 2D
     * mode or view, and a 2D view phrase. Each may take an optional display suffix.
     */
    private static final Pattern PATTERN_2D_MODE = Pattern.compile("" +
            "(正?北[向朝]上)|" +
            "((地图|(切换)(到)?)?2D(模式|视图)(显示)?)|" +
            "(二维视图(显示)?)");
    private static final Pattern PATTERN_SETTING = Pattern.compile("((打开)|(我的)|(导航))?(设置)");
    private static final Pattern PATTERN_OPEN_TRAFFIC = Pattern.compile("打开(实时)?路况");
    private static final Pattern PATTERN_CLOSE_TRAFFIC = Pattern.compile("关闭(实时)?路况");

    /**
     * Matches only a bare verb, because mvwSuccess uses matches(), which needs the whole word. A
     * verb followed by a suffix is caught by PATTERN_END_NAVI instead, and both lead to
     * stopNavigation2.
     */
    private static final Pattern PATTERN_STOP_NAVI = Pattern.compile("((停止)|(退出)|(取消)|(关闭))");
    private static final Pattern PATTERN_EXIT_PREVIEW = Pattern.compile("((退出)|(取消))((预览)|(查看全程))");
    private static final Pattern PATTERN_ROUTE_OVERVIEW = Pattern.compile("全览小窗|(预览|查看)全程|航线预览");
    private static final Pattern PATTERN_SWITCH_ROUTE = Pattern.compile("(切换路线)|(换条路)|(删除路线)");
    private static final Pattern PATTERN_ZOOM_IN = Pattern.compile("放大地图");
    private static final Pattern PATTERN_ZOOM_OUT = Pattern.compile("缩小地图");
    private static final Pattern PATTERN_AUTO_MODE = Pattern.compile("自动模式");
    private static final Pattern PATTERN_DAY_MODE = Pattern.compile("白天模式");
    private static final Pattern PATTERN_NIGHT_MODE = Pattern.compile("夜间模式");

    private static final Pattern PATTERN_REST_TIME = Pattern.compile("还有多久");
    private static final Pattern PATTERN_REST_DISTANCE = Pattern.compile("还有多远");
    // 打开语音播报
    private static final Pattern PATTERN_BROADCAST_ON = Pattern.compile("" +
            "(((取消)|(关闭))(静音模式))|" +
            "(打开语音播报)|" +
            "(语音播报)");
    /**
     * The bare mute-mode phrase matches here. Its cancel/close forms match only
     * PATTERN_BROADCAST_ON, because both patterns must match the whole word.
     */
    private static final Pattern PATTERN_BROADCAST_OFF = Pattern.compile("(关闭语音播报)|(静音模式)");
    private static final Pattern PATTERN_REFRESH = Pattern.compile("刷新");
    private static final Pattern PATTERN_KEEP_GO = Pattern.compile("继续导航");
    private static final Pattern PATTERN_END_NAVI = Pattern.compile("((停止)|(取消)|(结束))(导航)?");

    /**
     * Bound in initMap and set to null in onDestroy. Delayed lambdas and LogoPositionRunnable
     * check it again when they run, because by then it may be null.
     */
    protected MirrorNaviMap vNaviMap;
    private View mapShadowView;
    /**
     * Set only by onMapLoaded. Until then getVisibleNaviPageAMap returns null even if the map view
     * exists.
     */
    private boolean mapLoaded;
    /**
     * A single Rect that onMapLoaded refills and hands to the route overlay options as the padding
     * used when fitting the route.
     */
    private final Rect routePadding = new Rect();
    private IVirtualNaviView naviView;
    /**
     * A single instance, so that onUpdateLogoPosition can cancel a pending post before posting
     * again.
     */
    private final LogoPositionRunnable logoPositionRunnable;
    /**
     * Created in initMap only when the map view is found. onShowModelCross returns early while it
     * is null.
     */
    protected NaviModelCrossOverLay mModelCrossOverLay;

    /**
     * Only builds the logo runnable here. Views and the map are bound later in onCreate.
     */
    public NaviContent(IMapParent parent, boolean useTextureView) {
        super(parent, useTextureView);
        logoPositionRunnable = new LogoPositionRunnable(this);
    }

    /**
     * Voice stop commands use the same CLICK stop type and main mirror page as a tap.
     */
    private void stopNavigation2() {
        NaviDataManager.get().stopNavigation(NavigationPage.MIRROR_NAVI_MAIN, NavigationStopType.CLICK);
    }

    /**
     * Speaks the preview prompt only when TTS is not muted and the prompt is non-empty. It then
     * switches to show mode 2 unless the map already reports route overview, so repeating the
     * command does not reset the mode.
     */
    private void showRouteOverview() {
        if (vNaviMap != null) {
            if (!NavigationUtil.isTTSMute(vNaviMap.getContext())) {
                String tts = NaviDataManager.get().getPreviewTTS();
                if (tts.length() > 0) {
                    VoiceController.getController().startPlay(vNaviMap.getContext(),
                            1, tts);
                }
            }
            if (vNaviMap != null && !vNaviMap.isRouteOverviewNow()) {
                if (vNaviMap != null) {
                    vNaviMap.setShowMode(2);
                }
            }
        }
    }

    /**
     * Stores the 3D flag first. The delayed onLifeCycle(true) acts only when the stored setting
     * reports 3D, so one second later it re-applies the show-mode sequence for the new flag.
     */
    private void enableHeadUp3D() {
        NaviDataManager.get().setHeadUp_3D(true);
        if (vNaviMap != null) {
            CBThreadPoolExecutor.runOnMainThread(
                    () -> onLifeCycle(true), 1000);
        }
    }

    private void enableHeadUp() {
        NaviDataManager.get().setHeadUp(true);
    }

    private void disableHeadUp() {
        NaviDataManager.get().setHeadUp(false);
    }

    /**
     * Zooms only while the camera is below the map's maximum. For example, with a maximum of 20
     * and a current zoom of 20, only the "max zoom" toast appears. NI products show it on the
     * virtual map and return; other products use the normal toast.
     */
    private void zoomMapIn() {
        if (vNaviMap != null) {
            AMap aMap = vNaviMap.getMap();
            if (aMap != null) {
                // 判断是否放到最大.
                float maxZoomLevel = aMap.getMaxZoomLevel();
                float currentZoom = aMap.getCameraPosition().zoom;
                if (currentZoom >= maxZoomLevel) {
                    if (PXCService.getInstance(mContext).getPXCForCar().isNiProduct()) {
                        MToast.showOnVirtualMap(R.string.is_max_zoom);
                        return;
                    }
                    MToast.show(R.string.is_max_zoom);
                } else {
                    vNaviMap.zoomIn();
                }
            }
        }
    }

    /**
     * The mirror of zoomMapIn. At or below the minimum zoom it shows the "min zoom" toast instead
     * of zooming out, and NI products get the virtual-map toast.
     */
    private void zoomMapOut() {
        if (vNaviMap != null) {
            AMap aMap = vNaviMap.getMap();
            if (aMap != null) {
                // 判断是否缩到最小.
                float minZoomLevel = aMap.getMinZoomLevel();
                float currentZoom = aMap.getCameraPosition().zoom;
                if (currentZoom <= minZoomLevel) {
                    if (PXCService.getInstance(mContext).getPXCForCar().isNiProduct()) {
                        MToast.showOnVirtualMap(R.string.is_min_zoom);
                        return;
                    }
                    MToast.show(R.string.is_min_zoom);
                } else {
                    vNaviMap.zoomOut();
                }
            }
        }
    }

    @Override
    protected View createRootView() {
        // Picks one of four layouts from two checks: whether the car is an NI product, and whether
        // the safe area is portrait. Every layout must contain the navi_view, navi_map and
        // v_map_shadow ids, because onCreate and initMap look them up.
        if (PXCService.getInstance(mContext).getPXCForCar().isNiProduct()) {
            return LayoutInflater.from(mContext).inflate(
                    OrientationManager.get().isSafeAreaPort(mContext)
                            ? R.layout.virtual_navi_view_moto_port : R.layout.virtual_navi_moto_view, null);
        } else {
            return LayoutInflater.from(mContext).inflate(
                    OrientationManager.get().isSafeAreaPort(mContext)
                            ? R.layout.virtual_navi_view_port : R.layout.virtual_navi_view, null);
        }
    }

    /**
     * Refreshes the logo position after each show-mode change, since the mode can move map content
     * around the logo.
     */
    private class NaviViewAdapter extends AMapNaviViewAdapter {
        @Override
        public void onNaviViewShowMode(int showMode) {
            super.onNaviViewShowMode(showMode);
            NaviDataManager.get().refreshLogoPosition();
        }
    }

    @Override
    public List<String> getMvwWords() {
        // Returns a fixed-size list of phrases. Any phrase that no branch of mvwSuccess matches
        // makes that method return false.
        return Arrays.asList(
                "继续导航",
                "全览",
                "躲避拥堵" ,
                "避免收费",
                "不走高速",
                "高速优先",
                "导航设置",
                "打开设置",
                "静音模式",
                "语音播报",
                "还有多久",
                "前方怎么走",
                "2D模式",
                "3D模式",
                "白天模式",
                "夜间模式",
                "夜晚模式",
                "自动模式",
                "切换路线",
                "换条路",
                "停止导航",
                "打开实时路况",
                "关闭实时路况",
                "回到当前位置",
                "回到自车位置",
                "退出移图",
                "取消移图",
                "正北向上",
                "正北朝上",
                "我的公司",
                "我要去公司",
                "回公司",
                "我要回家",
                "我的家",
                "目的地搜索",
                "收藏这里",
                "去这里");
    }

    /**
     * Fills the map only while the map view exists. "head" is true only in 2D with navi mode 0,
     * while "map" and "lock" are always reported as true.
     */
    public void getTopFollowState(Map<String, Boolean> map) {
        if (vNaviMap != null) {
            boolean is3d = NaviDataManager.get().isHeadUp_3D();
            map.put("map", true);
            map.put("head", !is3d && vNaviMap.getNaviMode() == 0);
            map.put("lock", true);
            map.put("navi3DModel", NaviDataManager.get().isHeadUp_3D());
        }
    }

    @Override
    public AMap getVisibleNaviPageAMap() {
        // Returns null before the load callback has run, so callers never get a map that is not
        // yet ready.
        if (mapLoaded && vNaviMap != null) {
            return vNaviMap.getMap();
        }
        return null;
    }

    @Override
    public boolean mvwSuccess(String word, IProcessInterceptor interceptor) {
        if (PATTERN_STOP_NAVI.matcher(word).matches()  || PATTERN_END_NAVI.matcher(word).matches()) {
            CBThreadPoolExecutor.runOnMainThread(this::stopNavigation2);
            return true;
        } else if (PATTERN_3D_MODE.matcher(word).matches()) {
            CBThreadPoolExecutor.runOnMainThread(this::enableHeadUp3D);
            return true;
        } else if (HEAD_UP.matcher(word).matches()) {
            CBThreadPoolExecutor.runOnMainThread(this::enableHeadUp);
            return true;
        } else if (PATTERN_2D_MODE.matcher(word).matches()) {
            CBThreadPoolExecutor.runOnMainThread(this::disableHeadUp);
            return true;
        } else if (PATTERN_ZOOM_IN.matcher(word).matches()) {
            CBThreadPoolExecutor.runOnMainThread(this::zoomMapIn);
            return true;
        } else if (PATTERN_ZOOM_OUT.matcher(word).matches()) {
            CBThreadPoolExecutor.runOnMainThread(this::zoomMapOut);
            return true;
        } else if (PATTERN_OPEN_TRAFFIC.matcher(word).matches()) {
            CBThreadPoolExecutor.runOnMainThread(() -> onSpeechTraffic(true));
            return true;
        } else if (PATTERN_CLOSE_TRAFFIC.matcher(word).matches()) {
            CBThreadPoolExecutor.runOnMainThread(() -> onSpeechTraffic(false));
            return true;
        } else if (PATTERN_DAY_MODE.matcher(word).matches()) {
            ThemeSetting.setMapMode(MainApplication.getInstance(), ThemeMode.LIGHT);
            return true;
        } else if (PATTERN_NIGHT_MODE.matcher(word).matches()) {
            ThemeSetting.setMapMode(MainApplication.getInstance(), ThemeMode.DARK);
            return true;
        } else if (PATTERN_AUTO_MODE.matcher(word).matches()) {
            ThemeSetting.setMapMode(MainApplication.getInstance(), ThemeMode.AUTO);
            return true;
        } else if (PATTERN_BROADCAST_ON.matcher(word).matches()) {
            // Switches to broadcast mode 1 only when the current mode is 0. The command still
            // counts as handled when the mode is already on.
            if (NaviDataManager.get().getNavigationSetting().broadcastMode()
                    == 0) {
                CBThreadPoolExecutor.runOnMainThread(
                        () -> NaviDataManager.get().setBroadcastMode(1, ActionFrom.FROM_CLICK));
            }
            return true;
        } else if (PATTERN_BROADCAST_OFF.matcher(word).matches()) {
            // Switches to mode 0 only from mode 1. Any other current mode leaves the setting as it
            // is, but still returns true.
            if (NaviDataManager.get().getNavigationSetting().broadcastMode()
                    == 1) {
                CBThreadPoolExecutor.runOnMainThread(
                        () -> NaviDataManager.get().setBroadcastMode(0, ActionFrom.FROM_CLICK));
            }
            return true;
        } else if (PATTERN_ROUTE_OVERVIEW.matcher(word).matches()) {
            CBThreadPoolExecutor.runOnMainThread(this::showRouteOverview);
            return true;
        }
        else if (SlaverChat.PATTERN_SEE_ALL.matcher(word).matches()) {
            CBThreadPoolExecutor.runOnMainThread(this::onSeeAll);
            return true;
        }
        else if (SlaverChat.PATTERN_EXIT_SEE_ALL.matcher(word).matches()) {
            CBThreadPoolExecutor.runOnMainThread(this::exitSeeAll);
            return true;
        }
        return false;
    }


    /**
     * initMap must run first so the map view exists. naviView is bound before the theme is
     * applied, so onThemeChanged reaches both views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initMap(savedInstanceState);
        naviView = (IVirtualNaviView) findViewById(R.id.navi_view);
        onThemeChanged(ThemeManager.get().getMapTheme());
    }

    @Override
    public void onDestroy() {
        // Setting vNaviMap to null here makes any still-pending delayed lambda or logo runnable
        // return without touching the destroyed map.
        if (vNaviMap != null) {
            vNaviMap.destroy();
            vNaviMap = null;
        }
        if (naviView != null) {
            naviView.onDestroy();
        }
        if (mModelCrossOverLay != null) {
            mModelCrossOverLay.onDestroy();
        }
    }

    @Override
    public void onGpsClose() {
        if (naviView != null) {
            naviView.onGpsClose();
        }
    }

    @Override
    public void onGpsOpen() {
    }

    @Override
    public void onHideCross() {
        if (naviView != null) {
            naviView.onHideCross();
        }
    }

    @Override
    public void onHideLaneInfo() {
        if (naviView != null) {
            naviView.onHideLaneInfo();
        }
    }

    /**
     * Also hides the plain cross image, because a generated model-cross bitmap is shown through
     * naviView.onShowCross.
     */
    @Override
    public void onHideModelCross() {
        if (naviView != null) {
            naviView.onHideModelCross();
            onHideCross();
        }
        if (mModelCrossOverLay != null) {
            mModelCrossOverLay.removeModelCrossOverLay();
        }
    }

    /**
     * Runs only on resume with the 3D setting on. It sets mode 1, then mode 3, then mode 1 again
     * after 100 ms, and the delayed step checks the map again in case it was destroyed in between.
     */
    public void onLifeCycle(boolean onResume) {
        if (vNaviMap != null) {
            if (NaviDataManager.get().getNavigationSetting().isHeadUp_3d() && onResume) {
                vNaviMap.setShowMode(1);
                vNaviMap.setShowMode(3);
                vNaviMap.postDelayed(() -> {
                    if (vNaviMap != null) {
                        vNaviMap.setShowMode(1);
                    }
                }, 100);
            }
        }
    }

    /**
     * Called once from the map-load listener. It joins the room before the early return, so that
     * step happens even when naviView is missing.
     */
    protected void onMapLoaded() {
        mapLoaded = true;
        boolean isSafeAreaPort = OrientationManager.get().isSafeAreaPort(mContext);
        if (vNaviMap != null) {
            vNaviMap.joinRoom(true);
        }
        if (naviView == null) {
            return;
        }
        double x, y;
        // In portrait the default center is 0.5 and 0.7 of the capture size. It is refined by the
        // first view area and then its safe area. Example: for a view area 1000x800 at (200,0)
        // with a safe area 600x400 at (50,20), paddingLeft = 300+200+50 = 550 and paddingTop =
        // 280+0+20 = 300, giving x = 0.55 and y = 0.375. The divisor stays the view area size.
        if (isSafeAreaPort) {
            Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture();
            x = 0.5D;
            y = 0.7F;
            if (reqConfigCapture != null) {
                int designWidth = reqConfigCapture.getDeviceWidth();
                int designHeight = reqConfigCapture.getDeviceHeight();
                float paddingLeft = (float) (designWidth * x);
                float paddingTop = (float) (designHeight * y);
                Protocol.ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();
                if (viewAreaConfig != null) {
                    List<Protocol.ViewArea> viewAreas = viewAreaConfig.getViewAreas();
                    if (viewAreas != null && !viewAreas.isEmpty()) {
                        Protocol.ViewArea viewArea = viewAreas.get(0);
                        if (viewArea != null) {
                            designWidth = viewArea.getWidth();
                            designHeight = viewArea.getHeight();
                            paddingLeft = (float) (designWidth * x + viewArea.getOriginX());
                            paddingTop = (float) (designHeight * y + viewArea.getOriginY());
                            Protocol.ViewArea safeArea = viewArea.getSafeArea();
                            if (safeArea != null) {
                                int safeWidth = safeArea.getWidth();
                                int safeHeight = safeArea.getHeight();
                                paddingLeft = (float) (safeWidth * x + viewArea.getOriginX() + safeArea.getOriginX());
                                paddingTop = (float) (safeHeight * y + viewArea.getOriginY() + safeArea.getOriginY());
                            }
                        }
                    }
                }
                L.d(TAG, "width = " + designWidth + " height = " + designHeight + ", marginLeft = " + paddingLeft + ", marginTop = " + paddingTop);
                x = paddingLeft / designWidth;
                y = paddingTop / designHeight;
            }
        } else {
            // In landscape, x points at the middle of the space to the right of the HUD panel.
            // Example: view width 1200 and HUD width 400 give left = 1200 − 400 = 800, so x ≈
            // 0.667.
            double hudWidth = naviView.getViewWidth();
            double left = (hudWidth - (hudWidth - naviView.getHudWidth()) / 2);
            // 导航视角
            // 点的位置要在 H U D 中心点
            x = (left / hudWidth);
            y = 0.65F;
        }
        L.d(TAG, "x = " + x + " y = " + y);
        // An x or y of exactly 0 is treated as unset and leaves the previous center in place.
        setMapCenterPoint(x, y);
        // In portrait the padding is 108dp on the left, right and bottom and 198dp on top. In
        // landscape the left padding clears the HUD width plus 40dp, and the other sides get 40dp.
        int crossMargin = DimenUtil.dp2PixelSize(mContext, 108);
        int crossMarginPort = DimenUtil.dp2PixelSize(mContext, 198);
        if (isSafeAreaPort) {
            routePadding.left = crossMargin;
            routePadding.top = crossMarginPort;
            routePadding.right = crossMargin;
            routePadding.bottom = crossMargin;
        } else {
            routePadding.left = (int) naviView.getHudWidth() + DimenUtil.dp2PixelSize(mContext, 40);
            routePadding.top = DimenUtil.dp2PixelSize(mContext, 40);
            routePadding.right = DimenUtil.dp2PixelSize(mContext, 40);
            routePadding.bottom = DimenUtil.dp2PixelSize(mContext, 40);
        }
        // Uses initViewOptions rather than setViewOptions, so the new route rect goes through the
        // map's option initialization.
        if (vNaviMap != null) {
            AMapNaviViewOptions mapOptions = vNaviMap.getViewOptions();
            mapOptions.getRouteOverlayOptions().setRect(routePadding);
            vNaviMap.initViewOptions(mapOptions);
        }
    }

    @Override
    public void onNaviInfoUpdate(NavigationPathData naviPathData, AMapNaviLocation aMapNaviLocation, NavigationInfo naviInfo) {
        if (naviView != null) {
            naviView.onUpdateNaviInfo(naviInfo);
            onTrafficStatusUpdate(naviPathData, naviInfo);
        }
    }

    @Override
    public void onResume() {
        if (vNaviMap != null) {
            vNaviMap._onResume();
        }
        SettingsDao settingsDao = SettingsDao.getInstance(mContext);
        boolean traffic = settingsDao.queryCurrentNaviTraffic(mContext);
        if (vNaviMap != null) {
            AMapNaviViewOptions options = vNaviMap.getViewOptions();
            options.setTrafficLine(traffic);
            vNaviMap.setViewOptions(options);
        }
    }

    public void exitSeeAll() {
    }

    /**
     * Delegates to the user-marker helper with false. Nothing happens when either the map or the
     * helper is missing.
     */
    public void onSeeAll() {
        if (vNaviMap != null) {
            final UserMarkerHelper userMarkerHelper = vNaviMap.getUserMarkerHelper();
            if (userMarkerHelper != null) {
                userMarkerHelper.onSeeAllClick(false);
            }
        }
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
        if (naviView != null) {
            naviView.onServiceAreaUpdate(serviceAreaInfos);
        }
    }

    @Override
    public void onShowCross(AMapNaviCross aMapNaviCross) {
        super.onShowCross(aMapNaviCross);
        L.d(TAG, "onShowCross: aMapNaviCross = " + aMapNaviCross);
        if (aMapNaviCross == null) {
            onHideCross();
            return;
        }
        Bitmap bitmap = aMapNaviCross.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            if (naviView != null) {
                naviView.onShowCross(bitmap);
            }
        } else {
            onHideCross();
        }
    }

    @Override
    public void onShowLaneInfo(AMapLaneInfo aMapLaneInfo) {
        if (naviView != null) {
            naviView.onShowLaneInfo(aMapLaneInfo);
        }
    }

    @Override
    public void onShowModelCross(AMapModelCross aMapModelCross) {
        if (mModelCrossOverLay == null) {
            L.w(TAG, "onShowModelCross() return because mModelCrossOverLay null");
            return;
        }
        if (aMapModelCross == null) {
            onHideModelCross();
            return;
        }
        if (naviView != null) {
            naviView.onShowModelCross();
            CBThreadPoolExecutor.runOnMainThread( () -> mModelCrossOverLay.draw(aMapModelCross, naviView.getCrossArea(), new AMapModeCrossOverlay.OnCreateBitmapFinish() {
                @Override
                public void onGenerateComplete(final Bitmap bitmap, int state) {
                    if (state == 0) {
                        if (naviView != null) {
                            naviView.onShowCross(bitmap);
                        }
                    } else {
                        onHideModelCross();
                    }
                }
            }), 50);
        }
    }

    @Override
    public void onShowModelCross(Bitmap bitmap) {
        if (naviView != null) {
            naviView.onShowCross(bitmap);
        }
    }

    /**
     * Only stores the choice. The map layer is switched in onUpdateNaviSetting when it receives a
     * setting whose traffic flag differs from the map's current state.
     */
    public void onSpeechTraffic(boolean isOpenTraffic) {
        NaviDataManager.get().setNavTrafficOpen(isOpenTraffic);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (vNaviMap != null) {
            vNaviMap.onThemeChanged(theme);
        }
        if (naviView != null) {
            naviView.onThemeChanged(theme);
        }
    }

    @Override
    public void onTrafficStatusUpdate(NavigationPathData naviPathData, NavigationInfo naviInfo) {
        if (naviView != null && naviPathData != null) {
            AMapNaviPath path = naviPathData.getPath();
            if (path != null) {
                int allLength = path.getAllLength();
                List<AMapTrafficStatus> aMapTrafficStatuses = path.getTrafficStatuses();
                naviView.onUpdateTraffic(allLength, naviInfo.getRetainAllDistance(), aMapTrafficStatuses);
            }
        }
    }

    @Override
    public void onUpdateCamera(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        if (naviView != null) {
            naviView.updateSpeedCamera(aMapNaviCameraInfos);
        }
    }

    @Override
    public void onUpdateCarModel(int vehicle) {
        super.onUpdateCarModel(vehicle);
        if (vNaviMap != null) {
            AMapNaviViewOptions options = vNaviMap.getViewOptions();
            int navi_mode = 1;
            if (vehicle == 1) {
                navi_mode = 0;
            } else if (vehicle == 3) {
                navi_mode = 0;
            }
            AMapAdapterUtils.setNaviMode(
                    options, navi_mode);
            vNaviMap.setNaviMode(navi_mode);
            if (vehicle == 3) {
                options.setAutoChangeZoom(false);
                options.setTilt(60);
                options.setZoom(18);
            } else {
                options.setAutoChangeZoom(true);
                options.setTilt(35);
            }
            vNaviMap.setViewOptions(options);
            onUpdateLogoPosition();
        }
    }

    @Override
    public void onUpdateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
        if (naviView != null) {
            naviView.updateIntervalCameraInfo(aMapNaviCameraInfo, aMapNaviCameraInfo1, i);
        }
    }

    @Override
    public void onUpdateLockStatus() {
        super.onUpdateLockStatus();
        onLifeCycle(true);
    }

    @Override
    public void onUpdateLogoPosition() {
        CBThreadPoolExecutor.removeOnMainDelayRunnable(logoPositionRunnable);
        CBThreadPoolExecutor.runOnMainThread(logoPositionRunnable, 1000L);
    }

    /**
     * A static class holding an explicit owner, so it can test the owner's map and root state at
     * run time.
     */
    private static class LogoPositionRunnable implements Runnable {
        private final NaviContent owner;

        private LogoPositionRunnable(NaviContent owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // Returns if the map has been destroyed or the root view is not attached to a window,
            // since either leaves nothing to lay out.
            if (owner == null || owner.vNaviMap == null) {
                return;
            }
            if (!owner.mRoot.isAttachedToWindow())
                return;
            boolean isSafeAreaPort = OrientationManager.get().isSafeAreaPort(owner.mContext);
            if (owner.vNaviMap != null) {
                AMap aMap = owner.vNaviMap.getAMap();
                aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
                L.d(TAG, "car set LOGO_POSITION_BOTTOM_RIGHT"+" LogoBottomMargin");
            }
            // Only the portrait safe-area layout also raises the logo by a fixed dimension from
            // above its bottom edge.
            if (isSafeAreaPort) {
                if (owner.vNaviMap != null) {
                    AMap aMap = owner.vNaviMap.getAMap();
                    aMap.getUiSettings().setLogoBottomMargin(DimenUtil.getDimensionPixelSize(owner.mContext, R.dimen.mirror_logo_port_content_height));
                    L.d(TAG, "car set LOGO_POSITION_BOTTOM_RIGHT"+" LogoBottomMargin 77dp");
                }
            }
        }
    }

    @Override
    public void onUpdateNaviSetting(NavigationSetting naviSetting) {
        if (vNaviMap != null) {
            AMap aMap = vNaviMap.getMap();
            boolean change = naviSetting.isNaviTrafficOpen();
            AMapNaviViewOptions viewOptions = vNaviMap.getViewOptions();
            if (change != aMap.isTrafficEnabled()) {
                viewOptions.setTrafficLine(change);
                vNaviMap.setViewOptions(viewOptions);
                aMap.setTrafficEnabled(change);
                onUpdateLogoPosition();
            }
        }
    }

    @Override
    public void onUpdateSatellites(int i) {
        if (naviView != null) {
            naviView.onUpdateSatellites(i);
        }
    }

    @Override
    public void onUpdateSpeed(float speed) {
        if (naviView != null) {
            naviView.onUpdateSpeed(speed);
        }
    }

    @Override
    public void setLogoMargin(int logoMargin) {
        this.logoLeftMargin = logoMargin;
    }

    protected void setMapCenterPoint(double x, double y) {
        if (x == 0 || y == 0) {
            return;
        }
        if (vNaviMap != null) {
            AMapNaviViewOptions options = vNaviMap.getViewOptions();
            options.setPointToCenter(x, y);
            vNaviMap.setViewOptions(options);
        }
    }

    @Override
    public void setNaviViewParams(int width, int height, int leftPadding, int topPadding,
                                  int rightPadding, final int bottomPadding, int naviViewBottom) {
        L.d(TAG, String.format("setNaviViewParams: width =%s  height=%s  hudStartMargin =%s" +
                "  hudTopMargin =%s  endMargin =%s crossEnlarge =%s", width, height, leftPadding, topPadding, rightPadding, bottomPadding));
        if (naviView == null) {
            L.e(TAG, "setNaviViewParams: vNaviView is null");
            return;
        }
        naviView.setHudParams(width, height, leftPadding + DimenUtil.dp2PixelSize(mContext, 5),
                topPadding + DimenUtil.dp2PixelSize(mContext, 5),
                rightPadding + DimenUtil.dp2PixelSize(mContext, 5),
                bottomPadding, naviViewBottom);
    }

    @Override
    public void setNoParams() {
        if (naviView == null) {
            L.e(TAG, "setNoParams: vNaviView is null");
            return;
        }
        naviView.setNoneHudParams();
    }

    @Override
    public String getStatFriendlyName() {
        return "纯地图导航";
    }

    /**
     * The shadow view covers the map until the load listener hides it. The listener removes itself
     * on its first call, so onMapLoaded runs only once. The overlay is created from the same map
     * after create and initSimpleOptions, and rendering is capped at 15 fps.
     */
    private void initMap(Bundle savedInstanceState) {
        mapShadowView = findViewById(R.id.v_map_shadow);
        mapShadowView.setBackgroundColor(AMapReflectUtil.getMapShadowColor());
        vNaviMap = (MirrorNaviMap) findViewById(R.id.navi_map);
        if (vNaviMap != null) {
            vNaviMap.setActionListener(() -> {
                L.d(TAG, "on map load");
                mapShadowView.setVisibility(View.GONE);
                vNaviMap.setActionListener(null);
                onMapLoaded();
                // Navigation data is refreshed only when navigation has not started yet.
                if (!NaviDataBridge.getImpl().isNaviStart()) {
                    NaviDataManager.get().refreshNavigationData();
                }
                NaviDataManager.get().refreshLogoPosition();
            });
            vNaviMap.create(savedInstanceState);
            vNaviMap.initSimpleOptions();
            AMap aMap = vNaviMap.getMap();
            aMap.setRenderFps(15);
            mModelCrossOverLay = new NaviModelCrossOverLay(vNaviMap.getContext(), aMap);
        }
    }
}
