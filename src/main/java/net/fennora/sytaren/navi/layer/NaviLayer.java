/*
 * Runs the in-navigation map screen as a layer. onCreate sets up a map view (naviMap) and a
 * control overlay (naviView), registers dataCallback with NaviDataManager, and onDestroy undoes
 * each of these registrations. Route, speed, camera and junction updates travel from
 * NaviDataManager through dataCallback into naviView and the map. Button presses and voice
 * commands travel back through the action listener and carModeListener into NaviDataManager. The
 * shared flags carLocked, paused, mapLoaded and navigationStarted gate junction images and delayed
 * work, and onMapLoaded has to run before the lock point, the overview padding and the first data
 * refresh are applied. Room callbacks keep user markers and the room banner in step.
 */
package net.fennora.sytaren.navi.layer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.AMapModeCrossOverlay;
import com.amap.api.reflect.AMapReflectUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.NaviDataBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.ImDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MapBaseLayer;
import net.fennora.sytaren.common.base.mirror.MirrorStandardDialog;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomAroundInfo;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.bean.NavigationCompleteData;
import net.fennora.sytaren.navi.fragment.navi.AMapNaviViewAdapter;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.hud.HUDManager;
import net.fennora.sytaren.navi.layer.helper.IMirrorTalkieAction;
import net.fennora.sytaren.navi.layer.helper.UserMarkerHelper;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.presenter.NavigationPathData;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback;
import net.fennora.sytaren.navi.presenter.overlay.NaviModelCrossOverLay;
import net.fennora.sytaren.navi.state.ActionFrom;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.navi.utils.AMapAdapterUtils;
import net.fennora.sytaren.navi.utils.NavigationUtil;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.controller.VoiceController;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LocationPermissionManager;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

public class NaviLayer extends MapBaseLayer implements OnThemeChangedListener, INaviLayer, IMirrorTalkieAction, IVoiceController {
    private MirrorNaviView naviView;
    private MirrorNaviMap naviMap;
    private AMap aMap;
    private View mapShadowView;
    /**
     * True while a plain junction image is on screen. onShowCross sets it and onHideCross clears
     * it, and updateLockCenter reads it in portrait to pick the lower lock point.
     */
    private boolean crossShowing;
    /**
     * True while a model junction image is shown or being drawn. onShowModelCross sets it before
     * drawing and onHideModelCross clears it. updateLockCenter treats it like crossShowing.
     */
    private boolean modelCrossShowing;
    private MirrorStandardDialog locationDialog;
    private NaviModelCrossOverLay modelCrossOverLay;
    /**
     * lockX and lockY are fractions of the map width and height where the car is pinned while
     * locked. onMapLoaded computes them from orientation and view width, and updateLockCenter
     * applies them.
     */
    private double lockX;
    private double lockY;
    /**
     * Lock point used in portrait while a junction image is shown. Only the portrait branch of
     * onMapLoaded assigns it, and updateLockCenter never reads it in landscape.
     */
    private double crossLockX;
    private double crossLockY;

    static void invokeOnMapLoaded(NaviLayer layer) {
        layer.onMapLoaded();
    }

    /**
     * Starts true, so the first onMapLoaded reports locked mode to naviView. While it is false,
     * both junction callbacks refuse to show images, and LogoPositionRunnable moves the logo away
     * from the left edge.
     */
    private boolean carLocked = true;//车辆是否锁定
    /**
     * Starts true. onResume clears it, and so does onActivityResume when the layer is hosted in an
     * Activity. While it is set, junction images are ignored and getVisibleNaviPageAMap returns
     * null.
     */
    private boolean paused = true;
    /**
     * Set only inside the delayed task posted by onMapLoaded. Until then, NaviViewAdapter ignores
     * map-type and head-up events coming from the map.
     */
    private boolean navigationStarted = false;
    /**
     * Leaves the navigation screen when navigation ends, and only when MapEngineController reports
     * isPreMapTypeGd. The external-app flag is cleared here and handed on to the replacement
     * AMapLayer, so back on that layer still returns to the caller. When the layer is not inside
     * an Activity, MediaProjectService receives no data, and the car link is connecting, every
     * layer is popped instead of being replaced.
     */
    public void finishByNavigationStop() {
        if (!MapEngineController.get().isPreMapTypeGd()) {
            L.d(TAG(), "finishByNavigationStop isPreMapTypeGd:" + MapEngineController.get().isPreMapTypeGd());
            return;
        }
        boolean isDataReceiving = MediaProjectService.isDataReceiving();
        L.d(TAG(), "onNavigationComplete() dataReceiving: " + isDataReceiving);
        boolean onOpenedFromExternalApp = isOpenedFromExternalApp();
        if (onOpenedFromExternalApp) {
            setOpenedFromExternalApp(false);
        }
        if (!(getContext() instanceof Activity) && !isDataReceiving && PXCService.getInstance(getContext()).getPXCForCar().isConnecting()) {
            getLayerManager().popAll();
            return;
        }
        MapBaseLayer layer = new AMapLayer();
        if (onOpenedFromExternalApp) {
            layer.setOpenedFromExternalApp(true);
        }
        getLayerManager().replaceAll(layer);
    }

    @Override
    public AMap getAMap() {
        return aMap;
    }

    @Override
    public String TAG() {
        return "NaviLayer";
    }

    @Override
    public String[] getBizTypes() {
        return naviView.getBizTypes();
    }

    /**
     * Builds a platform Location from NaviDataManager's latest navigation fix, with provider "gps"
     * and only latitude, longitude, speed and bearing filled in. Returns null when there is no fix
     * or the fix has no coordinate.
     */
    @Override
    public Location getCurrentLocation() {
        Location tempLocation ;
        AMapNaviLocation location = NaviDataManager.get().getCurrentLocation();
        if (location != null) {
            NaviLatLng coord = location.getCoord();
            if (coord != null) {
                tempLocation = new Location("gps");
                tempLocation.setLatitude(coord.getLatitude());
                tempLocation.setLongitude(coord.getLongitude());
                tempLocation.setSpeed(location.getSpeed());
                tempLocation.setBearing(location.getBearing());
                return tempLocation;
            }
        }
        return null;
    }

    @Override
    public String getStatFriendlyName() {
        return "导航漫游";
    }

    @Override
    public int getLayoutId() {
        // Picks the landscape or portrait layout according to OrientationManager for the current
        // context.
        return OrientationManager.get().isLand(getContext()) ? R.layout.layer_navi_land : R.layout.layer_navi_port;
    }

    /**
     * Returns the camera zoom, or -1 when the map view, its map or its camera position is missing.
     * Callers should treat a negative value as unknown.
     */
    public float getMapLevel() {
        if (naviMap != null && naviMap.getMap() != null) {
            CameraPosition cameraPosition = naviMap.getMap().getCameraPosition();
            if (cameraPosition != null) {
                return cameraPosition.zoom;
            }
        }
        return -1;
    }

    @Override
    public View getMapView() {
        return naviMap;
    }

    @Override
    public List<String> getMvwWords() {
        // Returns null before onCreate has found naviView.
        if (naviView != null) {
            return naviView.getMvwWords();
        }
        return null;
    }

    @Override
    public boolean isMapLoaded() {
        return mapLoaded;
    }

    @Override
    public boolean mvwSuccess(String words, IProcessInterceptor interceptor) {
        if (naviView != null) {
            return naviView.mvwSuccess(words, interceptor);
        }
        return false;
    }

    @Override
    public void onNoLogin() {

    }

    @Override
    public void onPreSeeAll() {

    }

    /**
     * Returns true because onCreate adds this layer to ThemeManager directly and onDestroy removes
     * it.
     */
    @Override
    public boolean useThemeListenerBySelf() {
        return true;
    }

    @Override
    protected boolean shouldApplyStatusBarMargin() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // When another app opened this screen, back goes to that caller and the event is consumed.
        // Otherwise the base layer handles it.
        if (isOpenedFromExternalApp()) {
            finishToExternalCaller();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(View parent) {
        super.onCreate(parent);
        TranslucentStatusUtil.setTextDark(getContext(), false);
        // Registers the current map with MapEngineController before any map view is created.
        MapEngineController.get().admitCurrentMap(10);
        // Outside an Activity, the map SDK's context is switched through AMapReflectUtil before
        // the map view below is created.
        if (!(getContext() instanceof Activity)) {
            AMapReflectUtil.change2PresentationContext(getContext(), "MirrorNaviLayer initMap");
        }
        mapShadowView = parent.findViewById(R.id.v_map_shadow);
        View mapShadowBg = parent.findViewById(R.id.v_map_shadow_bg);
        // In an Activity the shadow background is hidden. Elsewhere it takes the shadow color for
        // the current day or night map theme.
        if (getContext() instanceof Activity) {
            mapShadowBg.setVisibility(View.GONE);
        } else {
            mapShadowBg.setBackgroundColor(AMapReflectUtil.getMapShadowColor(ThemeManager.get().getMapTheme().isMapNight()));
        }
        // mapShadowView covers the map until onMapLoaded hides it and makes it transparent.
        // Config.isCFPackage builds hide it straight away.
        mapShadowView.setBackgroundColor(AMapReflectUtil.getMapShadowColor());
        if (Config.isCFPackage()) {
            mapShadowView.setVisibility(View.GONE);
        }
        // The layout may not contain the map view, so later code checks naviMap for null before
        // using it.
        naviMap = parent.findViewById(R.id.navi_map);
        if (naviMap != null) {
            // The view is created first. It then gets its orientation, the adapter that turns lock
            // and show-mode events into layer calls, and its simple options. aMap is read only
            // after all of that.
            naviMap.create(null);
            naviMap.setOrientation(OrientationManager.get().isLand(getContext()));
            naviViewAdapter = new NaviViewAdapter(this);
            naviMap.setAMapNaviViewListener(naviViewAdapter);
            naviMap.initSimpleOptions();
            aMap = naviMap.getMap();
            // Caps map rendering at 15 frames per second.
            aMap.setRenderFps(15);
            // onMapLoaded is reached through NaviLayerMapLoadedListener and invokeOnMapLoaded, because the
            // method is private.
            aMap.setOnMapLoadedListener(new NaviLayerMapLoadedListener(this));
        }
        naviView = parent.findViewById(R.id.navi_view);
        // Handles buttons on the control overlay. Each handler forwards to NaviDataManager, to the
        // map, or to the layer stack.
        naviView.setActionListener(new MirrorNaviView.OnActionListener() {
            @Override
            public void onBackHomeClick() {
                // An external caller takes priority. Next, when KeyConfig.supportMotoHome is set
                // and the host is an Activity, that Activity is finished. Otherwise the mirror
                // stack goes back.
                if (isOpenedFromExternalApp()) {
                    finishToExternalCaller();
                    return;
                }
                if (KeyConfig.get().supportMotoHome() && getContext() instanceof Activity) {
                    ((BaseActivity) getContext()).finish();
                    return;
                }
                getLayerManager().pressMirrorBack();
            }

            @Override
            public void onCarModeClick(int state) {
                // Applies the mode now, then replays onLifeCycle(true) one second later. That
                // replay does nothing unless 3D head-up is enabled in the navigation setting.
                carModeListener.onCarModeClick(state);
                naviView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        carModeListener.onLifeCycle(true);
                    }
                }, 1000L);
            }

            @Override
            public void onRePlanClick() {
                // Replans only when GeneralUtil reports a network connection.
                if (naviMap != null && GeneralUtil.isNetworkConnectToast(naviMap.getContext())) {
                    NaviDataManager.get().againPlanRoutes(naviMap.getContext());
                }
            }

            @Override
            public void onStopNaviClick() {
                NaviDataManager.get().stopNavigation(NavigationPage.MIRROR_NAVI_MAIN, NavigationStopType.CLICK);
            }

            @Override
            public void onSettingClick() {
                L.d(TAG(), "onSettingClick");
                if (naviMap != null) {
                    // Puts the map back in show mode 1, then opens MirrorNaviSettingLayer with
                    // page type 3 and the current car type. It passes the same carModeListener, so
                    // a mode chosen in settings follows the same path as this screen's button.
                    naviMap.setShowMode(1);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_PAGE_TYPE", 3);
                bundle.putString("KEY_CAR_TYPE", NaviDataManager.setting().getCurrentCarType().type());
                MirrorNaviSettingLayer layer = new MirrorNaviSettingLayer();
                layer.setCarModeActionListener(carModeListener);
                getLayerManager().add(layer, bundle);
            }

            @Override
            public void onContinueNaviClick() {
                L.d(TAG(), "onContinueNaviClick: " + naviMap);
                if (naviMap != null) {
                    naviMap.setShowMode(1);
                }
            }

            @Override
            public void onPreviewClick(boolean isPreview) {
                // The preview speech plays whenever TTS is not muted and the text is non-empty,
                // even when the map is already in overview. The early return below stops only the
                // map switch.
                if (!NavigationUtil.isTTSMute(getContext())) {
                    String previewTTS = NaviDataManager.get().getPreviewTTS();
                    if (previewTTS.length() > 0) {
                        VoiceController.getController().startPlay(getContext(), 1, previewTTS);
                    }
                }
                if (naviMap == null || naviMap.isRouteOverviewNow()) {
                    return;
                }
                L.d(TAG(), "onPreviewClick");
                if (naviMap != null) {
                    naviMap.setShowMode(2);
                }
                // Switches to show mode 2 and raises the animation flag. A main-thread task clears
                // the flag 600 ms later if the map still exists.
                if (naviMap != null) {
                    naviMap.setShowMode(2);
                    naviMap.setShowingAnimation(true);
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        if (naviMap != null) {
                            naviMap.setShowingAnimation(false);
                        }
                    }, 600);
                }
            }

            @Override
            public void onZoomInClick() {
                if (naviMap != null) {
                    naviMap.zoomIn();
                }
            }

            @Override
            public void onZoomOutClick() {
                if (naviMap != null) {
                    naviMap.zoomOut();
                }
            }

            @Override
            public void onReqSpeakClick(boolean isOwner) {
                // Requires a login and a current room, and shows a toast when either is missing.
                // An owner without advanced-speak permission calls this method again with false,
                // which always ends at the ordinary reqSpeak(2).
                if (!SpUtil.isOnLogin(getContext())) {
                    MToast.show(getContext(), R.string.login_first);
                    return;
                }
                IRoom room = ImDispatcher.get().getCurrentRoom();
                if (room == null) {
                    MToast.show(getContext(), R.string.current_not_in_room);
                    return;
                }
                if (isOwner) {
                    Permission permission = room.getPermission();
                    if (permission == null || !permission.allowAdvancedSpeak()) {
                        onReqSpeakClick(false);
                        return;
                    }
                    ImDispatcher.get().reqOwnerSpeak(2);
                    return;
                }
                ImDispatcher.get().reqSpeak(2);
            }

            @Override
            public void onSettingBroadcast(int broadcastMode) {
                // Broadcast mode 0 also stops any speech in progress before the new mode is
                // stored.
                if (broadcastMode == 0) {
                    TTSPresenter.getPresenter(getContext()).stopSpeak();
                }
                NaviDataManager.get().setBroadcastMode(broadcastMode, ActionFrom.FROM_CLICK);
            }

            @Override
            public void onTrafficClick() {
                // Asks NaviDataManager for the opposite of what aMap currently shows, rather than
                // changing the map directly.
                NaviDataManager.get().setNavTrafficOpen(!aMap.isTrafficEnabled());
            }

            @Override
            public void onSwitchParallelRoadClick(AMapNaviParallelRoadStatus status) {
                NaviDataManager.get().switchParallelRoad(status);
            }

            @Override
            public void onSwitchElevatedRoadClick(AMapNaviParallelRoadStatus status) {
                NaviDataManager.get().switchElevatedRoad(status);
            }
        });
        // The theme listener and dataCallback registered here are both removed in onDestroy.
        ThemeManager.get().addMapThemeChangeListener(this);
        // Applies the stored traffic setting now. onResume applies it again on the first resume.
        applyTrafficSetting();
        if (naviMap != null) {
            // The model junction overlay needs the map's context and map, so it exists only when
            // naviMap does. onShowModelCross refuses to draw without it.
            modelCrossOverLay = new NaviModelCrossOverLay(naviMap.getContext(), naviMap.getMap());
        }
        NaviDataManager.get().registerDataCallback(dataCallback);
        userMarkerHelper = new UserMarkerHelper();
        userMarkerHelper.setCurrentDriver(this);
        presenter = new NaviLayerPresenter(getContext(), this);
        // From Android 10, background location needs a separate request. The request is made
        // against the top Activity, and skipped when there is none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
            if (topActivity != null) {
                LocationPermissionManager.getInstance().requestBackgroundLocationPermission(topActivity);
            }
        }
        initDebugHud(parent);
    }

    /**
     * Adds the debug HUD panel only when DebugManager enables the icon. The call is posted so the
     * parent has been laid out and its width and height are known.
     */
    private void initDebugHud(View view) {
        if (!DebugManager.get().isShowHudIcon()) {
            return;
        }
        view.post(() -> showHudDebugIcon(view));
    }

    /**
     * Stays null until the debug panel is shown. onNaviInfoUpdate checks it on every update before
     * building the HUD line.
     */
    private HudDebugListener hudDebugListener;

    private interface HudDebugListener {
        /**
         * hud 信息更新
         * @param updateInfo 发送信息
         * @param iconIndex icon 索引
         */
        void onHudInfoChange(String updateInfo, int iconIndex);
    }

    private void showHudDebugIcon(View view) {
        // Adds a panel with the parent's full width and half its height, and only when the parent
        // is a ViewGroup. Tapping anywhere on the panel removes it.
        View debugHudView = LayoutInflater.from(getContext()).inflate(R.layout.layout_debug_hud_icon, null);
        int width = view.getWidth();
        int height = view.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height / 2);
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            vp.removeView(debugHudView);
            vp.addView(debugHudView, layoutParams);
            debugHudView.findViewById(R.id.tv_close);
            debugHudView.setOnClickListener(v -> vp.removeView(debugHudView));
            ListView hudList = debugHudView.findViewById(R.id.lv_hud_list);
            List<Map<String, String>> list = new ArrayList<>();
            SimpleAdapter simpleAdapter = new SimpleAdapter(
                    getContext(),
                    list,
                    R.layout.item_hud_debug,
                    new String[]{"key", "index"},
                    new int[]{R.id.text1, R.id.text2});
            hudList.setAdapter(simpleAdapter);
            // Each update is prepended on the main thread, so the newest entry sits at the top.
            // For example, cross icon type 5 produces the row key "send ble->b , pxc->p" and index
            // "5", where b and p are the HUDManager conversions.
            hudDebugListener = (updateInfo, iconIndex) -> {
                L.d(TAG(),"onHudInfoChange hudKey=" + updateInfo + " ,iconIndex=" + iconIndex);
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    Map<String, String> map = new HashMap<>();

                    map.put("key", updateInfo);
                    map.put("index", String.valueOf(iconIndex));
                    list.add(0, map);
                    simpleAdapter.notifyDataSetChanged();
                });
            };
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once paused, junction images are refused until the next resume.
        paused = true;
    }

    @Override
    public void onResume() {
        // Clears paused on every resume. Only the first resume also reapplies traffic, resumes the
        // map, refreshes the logo position and then clears firstResume.
        super.onResume();
        paused = false;
        if (firstResume) {
            applyTrafficSetting();
            if (naviMap != null) {
                naviMap._onResume();
            }
            NaviDataManager.get().refreshLogoPosition();
            firstResume = false;
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (getContext() instanceof Activity) {
            paused = false;
            if (firstResume) {
                if (naviMap != null) {
                    naviMap._onResume();
                }
                NaviDataManager.get().refreshLogoPosition();
            }
            AMapReflectUtil.printGlThreadField(getAMap(), "NaviLayer onActivityResume");
        }
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // When hosted in an Activity, the layer also counts as paused while that Activity is
        // paused.
        if (getContext() instanceof Activity) {
            paused = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the configured status-bar text color unless the top layer is an AMapLayer.
        if (!(LayerManager.get().getTop() instanceof AMapLayer)) {
            TranslucentStatusUtil.setTextDark(getContext(), Config.get().isStatusColorDark());
        }
        ThemeManager.get().removeMapThemeChangeListener(this);
        NaviDataManager.get().unRegisterDataCallback(dataCallback);
        // AMapReflectUtil.releaseResources runs only when the top layer is not another NaviLayer.
        if (!(getLayerManager().getTop() instanceof NaviLayer)) {
            AMapReflectUtil.releaseResources("NaviLayer onDestroy()");
        }
        // Clearing the adapter's weak reference makes any map callback that still arrives return
        // early.
        if (naviViewAdapter != null) {
            naviViewAdapter.clearLayer();
            naviViewAdapter = null;
        }
        // Removes the pending logo task from the main queue and clears its reference, so a run
        // already dequeued also does nothing.
        if (logoPositionRunnable != null) {
            CBThreadPoolExecutor.removeOnMainDelayRunnable(logoPositionRunnable);
            logoPositionRunnable.clearLayer();
            logoPositionRunnable = null;
        }
        // The listener is detached before destroy, so the map view no longer calls into the
        // adapter.
        if (naviMap != null) {
            naviMap.setAMapNaviViewListener(null);
            naviMap.destroy();
            naviMap = null;
        }
        if (naviView != null) {
            naviView.setActionListener(null);
            naviView.onDestroy();
        }
        if (presenter != null) {
            presenter.release();
        }
        if (userMarkerHelper != null) {
            userMarkerHelper.setCurrentDriver(null);
            userMarkerHelper.onDestroy();
            userMarkerHelper = null;
        }
        if (modelCrossOverLay != null) {
            modelCrossOverLay.onDestroy();
            modelCrossOverLay = null;
        }
    }

    /**
     * Both split-animation starts forward to naviView.onSplitMirrorAnimationStart. The
     * split-mirror start and stop methods below both forward to onSplitMirrorChange.
     */
    @Override
    public void onSplitEndAnimationStart() {
        super.onSplitEndAnimationStart();
        if (naviView != null) {
            naviView.onSplitMirrorAnimationStart();
        }
    }

    @Override
    public void onSplitMirrorAnimationStart() {
        super.onSplitMirrorAnimationStart();
        if (naviView != null) {
            naviView.onSplitMirrorAnimationStart();
        }
    }

    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        if (naviView != null) {
            naviView.onSplitMirrorChange();
        }
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        if (naviView != null) {
            naviView.onSplitMirrorChange();
        }
    }

    /*------------------------- Talkie Relative -------------------------*/
    private UserMarkerHelper userMarkerHelper;
    /**
     * Created at the end of onCreate. updateTalkieState skips syncing while it is null.
     */
    private NaviLayerPresenter presenter;
    /**
     * Guards the one-time map resume, traffic reapply and logo refresh in onResume.
     */
    private boolean firstResume = true;

    @Override
    public void onPlayImEnd() {
        // Shows the end of a member's speech as a MEMBER_SPEAK_FINISH banner message.
        onUpdateRoomMessage(new ImMessage(ImMessage.Type.MEMBER_SPEAK_FINISH));
    }

    @Override
    public void onPlayImStart(String userId) {
        // The speaking banner appears only when ImDispatcher can resolve the user id.
        IUser user = ImDispatcher.get().getSpeakingUser(userId);
        if (user != null) {
            onUpdateRoomMessage(new ImMessage(ImMessage.Type.MEMBER_SPEAKING, user));
        }
    }

    @Override
    public void onAddUserMarker(IUser user) {
        // Marker changes apply only while the current room shares locations. In any other case the
        // event is dropped, and the same rule holds for removal and update below.
        if (user != null) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room != null && room.isLocationSharing()) {
                userMarkerHelper.onAddUser(user);
            }
        }
    }

    @Override
    public void onRemoveUserMarker(IUser user) {
        if (user != null) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room != null && room.isLocationSharing()) {
                userMarkerHelper.onRemoveUser(user);
            }
        }
    }

    @Override
    public void onUpdateUserMarker(IUser user) {
        if (user != null) {
            IRoom room = ImDispatcher.get().getCurrentRoom();
            if (room != null && room.isLocationSharing()) {
                userMarkerHelper.onUpdateUser(user);
            }
        }
    }

    @Override
    public void onSelfOnline(boolean isMaster) {
        // The marker reset is posted so it runs after naviView has handled the join.
        naviView.onJoinRoom();
        naviView.post(this::resetUserMarkers);
    }

    @Override
    public void onSelfOffline(boolean nearbyUserSharing) {
        naviView.onNoInRoom();
        // Markers are cleared only when nearby-user sharing was on.
        if (nearbyUserSharing) {
            if (userMarkerHelper != null) {
                userMarkerHelper.remove();
            }
        }
    }

    @Override
    public void onSelfKickedNtf() {
        // Resyncs room state before the kicked user's markers are removed.
        updateTalkieState();
        if (userMarkerHelper != null) {
            userMarkerHelper.remove();
        }
    }

    @Override
    public void onSelfLocationSharingChanged(String roomId) {
        // Reacts only when the change is for the current room. Other room ids are ignored.
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null && room.getId().equals(roomId)) {
            userMarkerHelper.onLocationSharingChanged(room, false);
        }
    }

    @Override
    public void onUserListResp() {
        updateTalkieState();
    }

    @Override
    public void onUpdateRoomMessage(ImMessage message) {
        // Assumes naviView exists, so this must not be called before onCreate.
        naviView.onUpdateRoomMessage(message);
    }

    @Override
    public void onJoinRoom(IRoom room) {
        naviView.onJoinRoom();
        naviView.post(this::resetUserMarkers);
    }

    @Override
    public void onNoInRoom() {
        naviView.onNoInRoom();
    }

    @Override
    public void onRoomAroundResp(IRoomAroundInfo iRoomAroundInfo) {
        if (userMarkerHelper != null) {
            userMarkerHelper.onRoomAroundResp(iRoomAroundInfo);
        }
    }

    @Override
    public void onRoomAroundRespError() {
        if (userMarkerHelper != null) {
            userMarkerHelper.onRoomAroundRespError();
        }
    }

    private void onMapLoaded() {
        // Hides the loading shadow once the first frame is ready. A shadow that is already hidden
        // is left as it is.
        if (mapShadowView.getVisibility() == View.VISIBLE) {
            mapShadowView.setVisibility(View.GONE);
            mapShadowView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Set before the talkie sync and the junction gates, so callbacks from here on are
        // accepted.
        mapLoaded = true;
        updateTalkieState();
        // Shows the open-location dialog when the GPS provider is off. No second dialog is created
        // while one is showing.
        Object locationService = getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationService instanceof LocationManager) {
            LocationManager locationManager = (LocationManager) locationService;
            boolean locationEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!locationEnable && (locationDialog == null || !locationDialog.isShowing())) {
                locationDialog = DialogFactory.createDialog(MirrorStandardDialog.class);
                if (locationDialog != null) {
                    locationDialog.setTitle(R.string.open_location);
                    locationDialog.setContent(R.string.open_location_hint_message);
                    locationDialog.setCenterEnterText(R.string.i_know);
                    locationDialog.show();
                }
            }
        }
        // Pushes the current lock state, true unless changed, to naviView and schedules the logo
        // position.
        onCarLockChanged(carLocked);
        refreshShowMode();
        NaviDataManager.get().refreshLogoPosition();
        if (naviMap != null) {
            AMapNaviViewOptions options = naviMap.getViewOptions();
            View view = getView();
            int defaultMargin = DimenUtil.dp2PixelSize(getContext(), 48);
            int padding = DimenUtil.dp2PixelSize(getContext(), 108);
            // In landscape the map area is the right 60% of the view. The car is pinned at the
            // middle of that strip and the overview keeps to it. For example, with width 1000:
            // cutWidth 600 and lockX = (1000 - 300) / 1000 = 0.7. The left overview padding is the
            // container width minus 600, plus 48 dp.
            if (OrientationManager.get().isLand(getContext())) {
                double width = view.getWidth();
                double cutWidth = 0.6 * width;
                lockX = (width - cutWidth / 2.0) / width;
                lockY = 0.72;
                routeOverviewPadding.left = (int) (getContainerSize().width() - cutWidth + defaultMargin);
                routeOverviewPadding.top = routeOverviewPadding.right = routeOverviewPadding.bottom = padding;
            } else {
                // In portrait the car is centered horizontally at 72% of the height. While a
                // junction image is shown it drops to 80%.
                lockX = 0.5;
                lockY = 0.72;
                routeOverviewPadding.left = routeOverviewPadding.top = routeOverviewPadding.right = routeOverviewPadding.bottom = padding;
                crossLockX = 0.5;
                crossLockY = 0.8;
            }
            // Applies the new lock point right away, using crossLockX and crossLockY if a junction
            // is already showing.
            updateLockCenter();

            options.setDrawBackUpOverlay(true);
            //设置全览padding区域
            RouteOverlayOptions overlayOptions = options.getRouteOverlayOptions();
            L.d(TAG(), "initMapOptions mRouteOverviewPadding: " + routeOverviewPadding);
            // The same Rect serves as both the route overview rectangle and the map view padding
            // before the options are reapplied.
            overlayOptions.setRect(routeOverviewPadding);
            naviMap.setMapViewPadding(routeOverviewPadding);
            naviMap.initViewOptions(options);
        }
        // Config.isCFPackage builds refresh the navigation data after 700 ms, others on the next
        // main-loop turn. navigationStarted is set in the same task, so adapter callbacks that
        // arrive earlier are ignored.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            navigationStarted = true;
            NaviDataManager.get().refreshNavigationData();
            NaviDataBridge.getImpl().setFirstNaviStart(false);
        }, Config.isCFPackage() ? 700 : 0);
        if (naviMap != null) {
            // Passes true unless the car link reports isNiProduct.
            naviMap.joinRoom(!PXCService.getInstance(getContext()).getPXCForCar().isNiProduct());
        }
    }

    /**
     * Sets show mode 3 and then 1 and resumes the map immediately. A main-thread task repeats mode
     * 1 and the resume 100 ms later. Each step is skipped when naviMap is null.
     */
    private void refreshShowMode() {
        if (naviMap != null) {
            naviMap.setShowMode(3);
            naviMap.setShowMode(1);
            naviMap._onResume();
        }
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (naviMap != null) {
                naviMap.setShowMode(1);
                naviMap._onResume();
            }
        }, 100);
    }

    public void refreshNavi() {
        NaviDataManager.get().refreshNavigationData();
    }

    public void northUp() {
        // Runs on naviView's queue. When head-up is active it sends mode 2, which carModeListener
        // turns into setCarMapMode(false, false). Otherwise it speaks the already-north-up notice.
        naviView.post(() -> {
            if (NaviDataManager.get().isHeadUp()) {
                carModeListener.onCarModeClick(2);
            } else {
                VoiceBridge.getImpl().ttsDirection(MainApplication.getInstance().getString(R.string.speech_navi_north_up_already), true);
            }
        });
    }

    public void headUp() {
        // Sends mode 1, which carModeListener turns into setCarMapMode(false, true), unless
        // head-up is already active. In that case it speaks the already-head-up notice instead.
        naviView.post(() -> {
            if (!NaviDataManager.get().isHeadUp()) {
                carModeListener.onCarModeClick(1);
            } else {
                VoiceBridge.getImpl().ttsDirection(MainApplication.getInstance().getString(R.string.speech_navi_head_up_already), true);
            }
        });
    }

    public void onSpeechZoomIn() {
        if (naviMap != null) {
            naviMap.zoomIn();
        }
    }

    public void onSpeechZoomOut() {
        if (naviMap != null) {
            naviMap.zoomOut();
        }
    }

    /**
     * Toggles overview. It enters overview through naviView's speech preview, or returns to
     * following the car through onContinueNavi. Nothing happens without a map.
     */
    public void onPreviewSwitch() {
        if (naviMap != null) {
            if (!naviMap.isRouteOverviewNow()) {
                onSpeechPreview();
            } else {
                naviView.post(() -> naviView.onContinueNavi());
            }
        }
    }

    public void onSpeechPreview() {
        naviView.post(() -> naviView.onSpeechPreview());
    }

    public void setTrafficEnabled(boolean trafficEnabled) {
        // Only a request that differs from aMap's current traffic state reaches NaviDataManager,
        // so repeating a command does nothing.
        if (trafficEnabled != aMap.isTrafficEnabled()) {
            NaviDataManager.get().setNavTrafficOpen(trafficEnabled);
        }
    }

    private void updateTalkieState() {
        // Syncs room state only when KeyConfig supports the talkie and the presenter exists.
        if (KeyConfig.get().supportTalkie() && presenter != null) {
            presenter.syncRoomState();
        }
    }

    private void resetUserMarkers() {
        // Rebuilds markers for the current room. Nothing happens when there is no room or the
        // helper has been destroyed.
        IRoom room = ImDispatcher.get().getCurrentRoom();
        if (room != null && userMarkerHelper != null) {
            userMarkerHelper.resetUserMarker(room, false);
        }
    }

    private NaviViewAdapter naviViewAdapter;
    private LogoPositionRunnable logoPositionRunnable;
    /**
     * Filled in by onMapLoaded. The same instance is kept and shared by the overview options and
     * the map padding.
     */
    private final Rect routeOverviewPadding = new Rect();

    /**
     * Set once in onMapLoaded. It gates junction images, LogoPositionRunnable and
     * getVisibleNaviPageAMap.
     */
    private boolean mapLoaded = false;

    /**
     * Called by onMapLoaded and by the adapter's lock and show-mode events. It updates naviView
     * and reschedules the logo position. When unlocking it hides the model junction first, or else
     * the plain junction. onHideModelCross also hides the plain junction view.
     */
    private void onCarLockChanged(boolean isLock) {
        carLocked = isLock;
        naviView.onUpdateCarMode(isLock);
        scheduleLogoPosition();
        if (!isLock) {
            if (modelCrossShowing) {
                dataCallback.onHideModelCross();
            } else if (crossShowing) {
                dataCallback.onHideCross();
            }
        }
    }

    /**
     * Landscape always uses lockX and lockY. Portrait switches to crossLockX and crossLockY while
     * either junction image is shown, for example (0.5, 0.8) instead of (0.5, 0.72). The view
     * options and the customized lock center always receive the same point.
     */
    private void updateLockCenter() {
        if (naviMap != null) {
            double dx ;
            double dy ;

            if (OrientationManager.get().isLand(getContext())) {
                dx = lockX;
                dy = lockY;
            } else if (crossShowing || modelCrossShowing) {
                dx = crossLockX;
                dy = crossLockY;
            } else {
                dx = lockX;
                dy = lockY;
            }
            AMapNaviViewOptions options = naviMap.getViewOptions();
            options.setPointToCenter(dx, dy);
            naviMap.setViewOptions(options);
            naviMap.setCustomizedLockCenter(dx, dy);
        }
    }

    /**
     * Mode 3 maps to setCarMapMode(true, true), mode 1 to (false, true), and any other value to
     * (false, false).
     */
    private final MirrorNaviSettingLayer.OnCarModeActionListener carModeListener = new MirrorNaviSettingLayer.OnCarModeActionListener() {
        @Override
        public void onCarModeClick(int mode) {
            if (mode == 3) {
                NaviDataManager.get().setCarMapMode(true, true);
            } else {
                NaviDataManager.get().setCarMapMode(false, mode == 1);
            }
        }

        @Override
        public void onLifeCycle(boolean showMode) {
            // Acts only when the setting has 3D head-up enabled and showMode is true. It then
            // steps through show modes 1 and 3 and returns to mode 1 after 100 ms, provided the
            // map still exists.
            if (!NaviDataManager.get().getNavigationSetting().isHeadUp_3d()) {
                return;
            }
            if (showMode) {
                L.d(TAG(), "onLifeCycle");
                if (naviMap != null) {
                    //触发一次auto show rotate
                    naviMap.setShowMode(1);
                    naviMap.setShowMode(3);
                    naviMap.postDelayed(() -> {
                        if (naviMap != null) {
                            naviMap.setShowMode(1);
                        }
                    }, 100);
                }
            }
        }
    };

    /**
     * Receives NaviDataManager updates between onCreate and onDestroy. Most methods forward to
     * naviView behind a null check. The junction methods also check lock, pause and load state.
     */
    private final NavigationDataCallback dataCallback = new NavigationDataCallback() {
        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] areaInfo) {
            if (naviView != null) {
                naviView.onServiceAreaUpdate(areaInfo);
            }
        }

        @Override
        public void onNaviInfoUpdate(NavigationPathData path, AMapNaviLocation location, NavigationInfo navigationInfo) {
            if (naviView != null) {
                naviView.onUpdateNaviInfo(navigationInfo);
            }
            // The HUD debug line is built only while the debug panel exists. The traffic bar is
            // refreshed on every info update, whether or not the panel exists.
            if (hudDebugListener != null) {
                int bleSendIcon = HUDManager.convertBleSendIcon(navigationInfo.getCrossIconType());
                int pxcSendIcon = HUDManager.convertPxcSendIcon(navigationInfo.getCrossIconType());
                hudDebugListener.onHudInfoChange("send ble->" + bleSendIcon + " , pxc->" + pxcSendIcon, navigationInfo.getCrossIconType());
            }
            onTrafficStatusUpdate(path, navigationInfo);
        }

        @Override
        public void onUpdateSpeed(float speed) {
            if (naviView != null) {
                naviView.onUpdateSpeed(speed);
            }
        }

        @Override
        public void onUpdateSatellites(int satellite) {
            if (naviView != null) {
                naviView.onUpdateSatellites(satellite);
            }
        }

        @Override
        public void onTrafficStatusUpdate(NavigationPathData pathData, NavigationInfo naviInfo) {
            // Needs both naviView and a path. The bar gets the total route length, the remaining
            // distance and the per-segment traffic statuses.
            if (naviView != null && pathData != null) {
                AMapNaviPath path = pathData.getPath();
                if (path != null) {
                    int totalLength = path.getAllLength();
                    List<AMapTrafficStatus> trafficStatusList = path.getTrafficStatuses();
                    naviView.onUpdateTraffic(totalLength, naviInfo.getRetainAllDistance(), trafficStatusList);
                }
            }
        }

        @Override
        public void onUpdateCamera(AMapNaviCameraInfo[] infos) {
            if (naviView != null) {
                naviView.updateSpeedCamera(infos);
            }
        }

        @Override
        public void onUpdateIntervalCameraInfo(AMapNaviCameraInfo info, AMapNaviCameraInfo nextInfo, int intervalType) {
            if (naviView != null) {
                naviView.updateIntervalCameraInfo(info, nextInfo, intervalType);
            }
        }

        @Override
        public void onShowLaneInfo(AMapLaneInfo laneInfo) {
            if (naviView != null) {
                naviView.onShowLaneInfo(laneInfo);
            }
        }

        @Override
        public void onHideLaneInfo() {
            if (naviView != null) {
                naviView.onHideLaneInfo();
            }
        }

        @Override
        public void onShowModelCross(AMapModelCross cross) {
            // Refused when there is no overlay, the car is unlocked, the layer is paused or the
            // map is not loaded. A null cross hides instead. The flag is set before drawing. On
            // naviView's queue the overlay renders into the junction area: result code 0 shows the
            // bitmap and moves the lock point, and any other code hides it.
            if (modelCrossOverLay == null) {
                L.w(TAG(), "onShowModelCross() return because mModelCrossOverLay null");
                return;
            }
            if (!carLocked) {
                L.w(TAG(), "onShowModelCross() return because isCarLock false");
                return;
            }
            if (paused) {
                L.w(TAG(), "onShowModelCross() return because onPause");
                return;
            }
            if (!mapLoaded) {
                L.w(TAG(), "onShowModelCross() return because isMapLoaded false");
                return;
            }
            if (cross == null) {
                onHideModelCross();
                return;
            }
            modelCrossShowing = true;
            if (naviView != null) {
                naviView.post(() -> {
                    L.d(TAG(), "onShowModelCross: area = " + naviView.getCrossArea());
                    naviView.onShowModelCross();
                    modelCrossOverLay.draw(cross, naviView.getCrossArea(), false, new AMapModeCrossOverlay.OnCreateBitmapFinish() {
                        @Override
                        public void onGenerateComplete(Bitmap bitmap, int code) {
                            switch (code) {
                                case 0:
                                    naviView.onShowModelCross(bitmap);
                                    updateLockCenter();
                                    break;
                                default:
                                    onHideModelCross();
                                    break;
                            }
                        }
                    });
                });
            }
        }

        @Override
        public void onHideModelCross() {
            if (modelCrossShowing) {
                modelCrossShowing = false;
                if (naviView != null) {
                    naviView.onHideModelCross();
                    updateLockCenter();
                }
                if (modelCrossOverLay != null) {
                    modelCrossOverLay.removeModelCrossOverLay();
                }
            }
            if (naviView != null) {
                naviView.onHideCross();
                updateLockCenter();
            }
        }

        @Override
        public void onShowCross(AMapNaviCross cross) {
            // Uses the same gates as the model junction except for the overlay check. A missing or
            // recycled bitmap is handled as a hide.
            super.onShowCross(cross);
            if (!carLocked) {
                L.w(TAG(), "onShowCross() return because isCarLock false");
                return;
            }
            if (paused) {
                L.w(TAG(), "onShowCross() return because onPause");
                return;
            }
            if (!mapLoaded) {
                L.w(TAG(), "onShowCross() return because isMapLoaded false");
                return;
            }
            if (cross == null) {
                onHideCross();
                return;
            }
            Bitmap bitmap = cross.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                onHideCross();
                return;
            }
            crossShowing = true;
            if (naviView != null) {
                naviView.onShowCross(bitmap);
                updateLockCenter();
            }
        }

        @Override
        public void onHideCross() {
            if (crossShowing) {
                crossShowing = false;
                if (naviView != null) {
                    naviView.onHideCross();
                    updateLockCenter();
                }
            }
        }

        @Override
        public void onUpdateCarModel(int mapType) {
            AMapNaviViewOptions options = naviMap.getViewOptions();
            if (mapType == 3) {
                if (naviMap != null) {
                    naviMap.setNaviMode(0);
                    AMapAdapterUtils.setNaviMode(options, 0);
                    options.setAutoChangeZoom(false);
                    options.setTilt(60);
                    options.setZoom(18);
                    naviMap.setViewOptions(options);
                }
            } else if (mapType == 1) {
                if (naviMap != null) {
                    naviMap.setNaviMode(0);
                    AMapAdapterUtils.setNaviMode(options, 0);
                    options.setAutoChangeZoom(true);
                    options.setZoom(18);
                    options.setTilt(35);
                    naviMap.setViewOptions(options);
                }
            } else {
                if (naviMap != null) {
                    naviMap.setNaviMode(1);
                    AMapAdapterUtils.setNaviMode(options, 1);
                    options.setAutoChangeZoom(true);
                    options.setZoom(18);
                    options.setTilt(35);
                    naviMap.setViewOptions(options);
                }
            }
            if (naviMap != null) {
                naviMap._onResume();
            }
        }

        @Override
        public void onUpdateLogoPosition() {
            scheduleLogoPosition();
        }

        @Override
        public void onUpdateNaviSetting(NavigationSetting setting) {
            naviView.onUpdateNaviSetting(setting);
            boolean trafficOpen = setting.isNaviTrafficOpen();
            AMapNaviViewOptions options = naviMap.getViewOptions();
            if (trafficOpen != aMap.isTrafficEnabled()) {
                if (naviMap != null) {
                    options.setTrafficLine(trafficOpen);
                }
                naviView.setTrafficEnabled(trafficOpen);
                if (naviMap != null) {
                    naviMap.setViewOptions(options);
                }
                onUpdateLogoPosition();
            }
        }

        @Override
        public void notifyParallelRoad(AMapNaviParallelRoadStatus status) {
            naviView.notifyParallelRoad(status);
        }

        @Override
        public void onShowModelCross(Bitmap bitmap) {
            if (modelCrossOverLay == null) {
                L.w(TAG(), "onShowModelCross() return because mModelCrossOverLay null");
                return;
            }
            if (!carLocked) {
                L.w(TAG(), "onShowModelCross() return because isCarLock false");
                return;
            }
            if (paused) {
                L.w(TAG(), "onShowModelCross() return because onPause");
                return;
            }
            if (!mapLoaded) {
                L.w(TAG(), "onShowModelCross() return because isMapLoaded false");
                return;
            }
            if (naviView != null && bitmap != null) {
                naviView.onShowModelCross(bitmap);
                modelCrossShowing = true;
            }
        }

        @Override
        public void onGpsOpen() {

        }

        @Override
        public void onGpsClose() {
            if (naviView != null) {
                naviView.onGpsClose();
            }
        }

        @Override
        public void onNavigationComplete(NavigationCompleteData navigationCompleteData) {
            if (navigationCompleteData == null || navigationCompleteData.getAgainNaviData() != null) {
                return;
            }
            finishByNavigationStop();
        }

        @Override
        public AMap getVisibleNaviPageAMap() {
            if (mapLoaded && !paused) {
                return aMap;
            }
            return null;
        }
    };

    /**
     * Reads the stored navigation traffic setting and applies it both to the map's traffic line
     * and to naviView's traffic state.
     */
    private void applyTrafficSetting() {
        boolean show = SettingsDao.getInstance(getContext()).queryCurrentNaviTraffic(getContext());
        if (naviMap != null) {
            AMapNaviViewOptions options = naviMap.getViewOptions();
            options.setTrafficLine(show);
            naviMap.setViewOptions(options);
        }
        naviView.setTrafficEnabled(show);
    }

    /**
     * Positions the map logo and scale bar. It holds the layer weakly, so a queued task does not
     * keep a destroyed layer reachable, and clearLayer makes a late run return.
     */
    private static class LogoPositionRunnable implements Runnable {
        private final WeakReference<NaviLayer> layerRef;

        public LogoPositionRunnable(NaviLayer layer) {
            this.layerRef = new WeakReference<>(layer);
        }

        void clearLayer() {
            layerRef.clear();
        }

        @Override
        public void run() {
            NaviLayer layer = layerRef.get();
            if (layer == null) {
                return;
            }
            // Skips the run when the map view is gone, not yet loaded, or has no map.
            if (layer.naviMap == null
                    || !layer.mapLoaded
                    || layer.aMap == null) {
                return;
            }
            // Locked: the scale bar is hidden and the logo sits at the left edge. In portrait the
            // logo is also raised above the exit view.
            if (layer.carLocked) {
                layer.aMap.getUiSettings().setScaleControlsEnabled(false);
                layer.aMap.getUiSettings().setLogoLeftMargin(0);
                if (OrientationManager.get().isPort(layer.getContext())) {
                    layer.aMap.getUiSettings().setLogoBottomMargin(DimenUtil.getDimensionPixelSize(layer.getContext(), R.dimen.mirror_navi_port_exit_view_height));
                    L.d(layer.TAG(), "phone setLogoBottomMargin 56dp");
                }
                return;
            }
            // Unlocked: the scale bar is shown and the logo is pushed right by a fraction of the
            // map width. For width 1280 that gives 0.68 → 870 px for mirror screen type 1, or 0.72
            // → 921 px otherwise. A width of zero, before layout, leaves the margins unchanged.
            layer.aMap.getUiSettings().setScaleControlsEnabled(true);
            int mapWidth = layer.naviMap.getWidth();
            if (mapWidth <= 0) {
                return;
            }
            if (OrientationManager.get().isLand(layer.getContext())) {
                if (OrientationManager.get().getMirrorScreenType() == 1) {
                    layer.aMap.getUiSettings().setLogoLeftMargin((int) (mapWidth * 0.68f));
                } else {
                    layer.aMap.getUiSettings().setLogoLeftMargin((int) (mapWidth * 0.72f));
                }
            } else {
                layer.aMap.getUiSettings().setLogoLeftMargin((int) (mapWidth * 0.72f));
                layer.aMap.getUiSettings().setLogoBottomMargin(DimenUtil.getDimensionPixelSize(layer.getContext(), R.dimen.mirror_navi_port_exit_view_height));
                L.d(layer.TAG(), "phone setLogoBottomMargin 56dp");
            }
        }
    }

    /**
     * Debounces logo updates by cancelling any pending run and posting a fresh one 300 ms later,
     * so a burst of lock or setting changes is applied once.
     */
    private void scheduleLogoPosition() {
        if (logoPositionRunnable != null) {
            CBThreadPoolExecutor.removeOnMainDelayRunnable(logoPositionRunnable);
            logoPositionRunnable = null;
        }
        logoPositionRunnable = new LogoPositionRunnable(this);
        CBThreadPoolExecutor.runOnMainThread(logoPositionRunnable, 300);
    }

    /**
     * Turns map view events into layer calls. It holds the layer weakly so the map view cannot
     * keep a destroyed layer alive.
     */
    private static class NaviViewAdapter extends AMapNaviViewAdapter {
        private final WeakReference<NaviLayer> layerRef;

        NaviViewAdapter(NaviLayer layer) {
            this.layerRef = new WeakReference<>(layer);
        }

        void clearLayer() {
            layerRef.clear();
        }

        @Override
        public void onLockMap(boolean isLock) {
            L.d("NaviLayer", "onLockMap()->> isLock:" + isLock);
            NaviLayer layer = layerRef.get();
            if (layer == null) {
                return;
            }
            // Every lock change from the map goes through onCarLockChanged, the same path
            // onMapLoaded uses.
            layer.onCarLockChanged(isLock);
        }

        @Override
        public void onMapTypeChanged(int type) {
            L.p("NaviLayer", "onMapTypeChanged()->> type:" + type);
            NaviLayer layer = layerRef.get();
            if (layer == null) {
                return;
            }
            // Map-type changes before the first data refresh are ignored.
            if (!layer.navigationStarted) {
                return;
            }
            NaviDataManager.get().refreshLogoPosition();
        }

        @Override
        public void onNaviMapMode(int isLock) {
            L.d("NaviLayer", "onNaviMapMode()->> mode:" + isLock);
            NaviLayer layer = layerRef.get();
            if (layer == null || !layer.navigationStarted) {
                Layer topLayer = LayerManager.get().getTop();
                if (topLayer != null) {
                    L.e("NaviLayer", "WeakReference == null , topLayer = " + topLayer + ", isAttach = " + topLayer.getView().isAttachedToWindow());
                } else {
                    L.e("NaviLayer", "WeakReference == null , topLayer = null");
                }
                return;
            }

            if (NaviDataManager.get().isHeadUp() && isLock == 0) {//车头向上
                L.d("NaviLayer", "already car up");
                return;
            }
            if (!NaviDataManager.get().isHeadUp_3D() && !NaviDataManager.get().isHeadUp() && isLock == 1) {//正北向上
                L.d("NaviLayer", "already north up");
                return;
            }
            NaviDataManager.get().setHeadUp(isLock == 0);
        }

        @Override
        public void onNaviViewLoaded() {
            super.onNaviViewLoaded();
            L.d("NaviLayer", "onNaviViewLoaded");
            NaviLayer layer = layerRef.get();
            if (layer == null) {
                return;
            }
        }

        @Override
        public void onNaviViewShowMode(int mode) {
            L.p("NaviLayer", "onNaviViewShowMode()->> mode:" + mode);
            NaviLayer layer = layerRef.get();
            if (layer == null) {
                return;
            }
            if (mode == 2) {
                layer.onCarLockChanged(false);
            } else if (mode == 1) {
                layer.onCarLockChanged(true);
            }
            NaviDataManager.get().refreshLogoPosition();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (naviMap != null) {
            naviMap.onThemeChanged(theme);
        }
        if (naviView != null) {
            naviView.onThemeChanged(theme);
        }
        NaviDataManager.get().refreshNavigationSetting();
    }
}
