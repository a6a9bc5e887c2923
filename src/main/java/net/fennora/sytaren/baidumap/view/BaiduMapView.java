/*
 * Hosts a Baidu map screen that switches a ViewAnimator between a map child (index 0) and a
 * navigation child (index 1). The map child holds a SytarenMapView; the navigation child holds
 * either a SytarenNaviLayout (non-mirror phone type) or a SytarenMirrorLayout (when the context is
 * a VirtualContext). The constructor reads the bmapType attribute, picks the starting child from
 * the current navigation and route-plan state, and registers route-plan, navigation-status,
 * navi-view, theme and EventBus listeners whose callbacks drive the private show/destroy helpers.
 * The host forwards lifecycle calls; onDestroy unregisters the listeners and force-releases every
 * child. For the split type, unforced show/destroy calls leave the current content unchanged.
 */
package net.fennora.sytaren.baidumap.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.ViewAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.sytaren.baidumap.SytarenBaiduMapSdk;
import net.sytaren.baidumap.base.BaseFloatChildView;
import net.sytaren.baidumap.bridge.EngineBaiduBridge;
import net.sytaren.baidumap.communication.DataInputManager;
import net.sytaren.baidumap.inter.BaiduViewChangeListener;
import net.sytaren.baidumap.utils.BdLocationManager;
import net.sytaren.baidumap.utils.BdMapUtils;
import net.sytaren.baidumap.utils.BdNaviDataManager;
import net.sytaren.baidumap.view.SytarenMapView;
import net.sytaren.baidumap.view.SytarenMirrorLayout;
import net.sytaren.baidumap.view.SytarenNaviLayout;
import net.sytaren.baidumap.view.MirrorCarSearchSpeechView;
import net.sytaren.baidumap.view.SearchSpeechView;
import net.sytaren.baidumap.view.ViewUtils;
import net.sytaren.baidumap.view.mirror.MirrorSearchView;
import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.baidumap.BMapDataController;
import net.fennora.sytaren.baidumap.GroupInfoController;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.BMapEngineBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.NavigationStatusBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.VirtualContext;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.utils.PxcOrBleConnectedHelp;
import net.fennora.sytaren.navi.view.BaiduMapChoiceViewProxy;
import net.fennora.sytaren.permission.CheckingPermissionEntityUtils;
import net.fennora.sytaren.permission.CheckingPostNotificationPermission;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.LocationPermissionManager;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.utils.Protocol;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The layout from getLayoutId() must contain cl_root (a ViewAnimator whose children 0 and 1 match
 * STATE), fl_map_container and fl_navi_container, because initView looks them up by those ids
 * right after inflation.
 */
public class BaiduMapView extends ConstraintLayout implements OnThemeChangedListener {
    /**
     * Suffixed in the constructor with the type name, e.g. raw index 0 gives flag 1 and the tag
     * "BaiduMapView-Phone".
     */
    private String tag = "BaiduMapView";
    private ViewAnimator viewAnimator;
    private SytarenMapView mapView;
    private SytarenNaviLayout naviLayout;
    private FrameLayout mapContainer;
    private FrameLayout naviContainer;
    /**
     * True from onResume until onPause or onDestroy; exposed through getIsOnResume.
     */
    private boolean resumed;
    private SytarenMirrorLayout mirrorLayout;
    /**
     * One-shot flag, so car display metrics are initialized only on the first showMap of a mirror
     * view for this instance.
     */
    private boolean needCarDisplayMetrics = true;
    /**
     * Vertical target point of the mirror map as a fraction of display height, passed to
     * setTargetScreen; starts at 0.85 and is recomputed in addMirrorNaviContent when a safe area
     * is known.
     */
    private float mapCenterPointHeightRatio = 0.85f;
    // raw bmapType attribute index; see getMapType() for the mapped flag
    private int mapType;

    /**
     * Each value's number is the ViewAnimator child index it shows, so state and displayed child
     * are the same thing.
     */
    public enum STATE {
        MAP(0),
        NAVI(1);


        private final int value;

        STATE(int value) {
            this.value = value;
        }

        public int getState() {
            return this.value;
        }

        /**
         * Int overload beside the generated valueOf(String); returns null when the index matches
         * neither value, so getBaiduMapState can return null.
         */
        public static STATE valueOf(int state) {
            STATE[] states = STATE.values();
            for (STATE s : states) {
                if (s.getState() == state) {
                    return s;
                }
            }
            return null;
        }
    }

    /**
     * Set only by notifyNaviStarted and cleared by onNaviStopped, so a stop is reported to
     * NavigationStatusBridge only after this view reported a start; mirror views never set it.
     */
    private final java.util.concurrent.atomic.AtomicBoolean naviStarted = new AtomicBoolean(false);

    public BaiduMapView(Context context) {
        this(context, null);
    }

    public BaiduMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers, including the listener fields declared further down, run before this
     * body, so initView can already register them. The attribute is read before building the tag
     * and the layout is inflated before initView because initView finds its views by id.
     */
    public BaiduMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BaiduMapView);
        mapType = a.getInt(R.styleable.BaiduMapView_bmapType, 0);
        // Example: raw index 2 maps to flag 4, giving the tag "BaiduMapView-Car".
        tag = tag + "-" + getMapTypeName(getMapType());
        a.recycle();
        inflate(context, getLayoutId(), this);
        initView();
        // Balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        choiceViewProxy = BaiduMapChoiceViewProxy.getProxy();
    }

    private String getMapTypeName(int type) {
        String result = "";
        switch (type) {
            case 1:
                result = "Phone";
                break;
            case 2:
                result = "Moto";
                break;
            case 4:
                result = "Car";
                break;
            case 8:
                result = "Group";
                break;
            case 16:
                result = "Split";
                break;
            default:
                break;
        }
        return result;
    }

    private boolean destroyOnDetach = true;
    /**
     * Chooses the initial child: navigation content when navigation runs or a route plan with an
     * end node exists, otherwise the map; then subscribes to navigation status, navi-view and map
     * theme events.
     */
    private void initView() {
        L.d(tag, "init getContext() = " + getContext().getClass().getSimpleName());
        viewAnimator = findViewById(R.id.cl_root);
        viewAnimator.setBackgroundColor(BdMapUtils.getMapShadowColor(ThemeManager.get().getMapTheme().isMapNight()));
        mapContainer = findViewById(R.id.fl_map_container);
        naviContainer = findViewById(R.id.fl_navi_container);
        boolean isNavigation = BMapBridge.get().isNavigation();
        BMapBridge.RoutePlanInfo planInfo = BMapBridge.get().getRoutePlanInfo();
        boolean isEndNode = (planInfo != null && planInfo.endNode != null);
        L.d(tag, "showStatus isNavigation:" + isNavigation + " routePlanInfo:" + planInfo);

        // A route plan with an end node is treated like an active navigation for choosing the
        // first child; the route-plan listener is registered here because showMap, which also
        // registers it, may not run.
        if (isNavigation || isEndNode) {
            BMapBridge.get().registerRoutePlanListener(routePlanListener);
            if (isMirror()) {
                // Mirror split (16) and moto (2) types that only have a plan stay on the map; once
                // navigation runs they show mirror navigation content.
                if ((getMapType() == 16 || getMapType() == 2) && !isNavigation) {
                    showMap(true);
                } else {
                    showMirrorNaviContent(false);
                }
            } else {
                showNaviContent();
            }
        } else {
            // Forced so that the split type, which ignores unforced showMap calls, still builds
            // its map on creation.
            showMap(true);
        }
        BdNaviDataManager.get().registerNaviStatusCallback(naviStatusCallback);
        BdNaviDataManager.get().registerNaviViewCallBack(naviViewInterface);
        ThemeManager.get().addMapThemeChangeListener(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        if (viewAnimator != null) {
            int mapShadowColor =  BdMapUtils.getMapShadowColor(ThemeManager.get().getMapTheme().isMapNight());
            viewAnimator.setBackgroundColor(mapShadowColor);
        }
    }

    public void onNavigationMapFragmentCreate() {
    }

    /**
     * Reacts to route planning: a failed speech plan falls back to the map, and a plan start
     * switches to navigation content.
     */
    private final BMapBridge.RoutePlanListener routePlanListener = new SafeRoutePlanListener() {
        @Override
        public void onRoutePlanSuccess() {
        }

        @Override
        public void onRoutePlanFailed(BMapBridge.RoutePlanError error) {
            BMapBridge.RoutePlanInfo planInfo = BMapBridge.get().getRoutePlanInfo();
            if (planInfo != null) {
                // Only speech-started plans revert; other failed plans leave the current child as
                // it is.
                if (planInfo.routePlanType == BMapBridge.RoutePlanType.SPEECH) {
                    showMap(false);
                    destroyNaviContent(false);
                }
            }
        }

        @Override
        public void onRoutePlanStart() {
            // Both calls guard themselves, showMirrorNaviContent returning for non-mirror views
            // and showNaviContent for mirror views, so at most one of them builds content.
            if (isMirrorNaviType(BaiduMapView.this)) {
                showMirrorNaviContent(false);
            }
            showNaviContent();
        }


    };

    /**
     * Driven by BdNaviDataManager; every exit path switches back to the map and tears down both
     * navigation layouts (split keeps them, since these calls are unforced).
     */
    private final BMapBridge.OnNaviStatusCallback naviStatusCallback = new BMapBridge.OnNaviStatusCallback() {

        @Override
        public void onNaviStart(BMapBridge.StartType startType) {
            L.d(tag,"onNaviStart , mNaviStartType = " + startType);
            // A speech start while a moto connection exists also shows the Baidu map container and
            // reattaches the map to the navigation layout.
            if(startType == BMapBridge.StartType.SPEECH) {
                if (PxcOrBleConnectedHelp.isPxcOrBleConnectedMoto()) {
                    BMapEngineBridge.getImpl().showBaiduMapContainer();
                    if (naviLayout != null) {
                        naviLayout.onAttachMap();
                    }
                }
            }
            // Reports the start first so that the later exit can be paired with it through
            // naviStarted.
            notifyNaviStarted(BaiduMapView.this, startType);
            showMirrorNaviContent(false);
            // The map view is released only once the navigation child is displayed; the split type
            // keeps it because the call is unforced.
            if (isShowBaiduNavi()) {
                releaseMap(false);
            }
            // An active voice session is closed once navigation begins.
            if (VoicePresenter.getPresenter().isAlive()) {
                VoiceStateProxy.get().destroyVoice();
            }
            showHudDebugIcon();
        }

        @Override
        public void onNaviExit(BMapBridge.StopType stopType) {
            L.d(tag, "onNaviExit");
            // Reports the stop before tearing down, while naviStarted still reflects the started
            // navigation.
            onNaviStopped(stopType);
            showMap(false);
            destroyMirrorNavi(false);
            destroyNaviContent(false);
        }

        @Override
        public void onExitRoutePlan() {
            L.d(tag, "onExitRoutePlan");
            showMap(false);
            destroyMirrorNavi(false);
            destroyNaviContent(false);
        }

        @Override
        public void onRefuseProtocol() {
            if (mapView != null) {
                mapView.onRefuseProtocol();
            }
        }

        @Override
        public void onHomeClick(int mapType) {
            // The mapType argument is only logged; the branch uses this view's own flag, phone
            // going back home and car (flag 4) popping every layer.
            L.d(tag, "onHomeClick mapType:" + mapType);
            if(getMapType() == 1) {
                NaviBridge.getImpl().onBackHomeClick();
            }else if(getMapType() == 4) {
                LayerManager.get().popAll();
            }
        }

    };

    /**
     * A back click in the navigation view counts as a CLICK stop.
     */
    private final BMapBridge.NaviViewInterface naviViewInterface = new SafeNaviViewInterface() {
        @Override
        public void onNaviBackClick() {
            L.d(tag, "onNaviBackClick");
            onNaviStopped(BMapBridge.StopType.CLICK);
        }
    };

    /**
     * Remembers whether the speech choice action is registered, so it is unregistered once when a
     * different view comes to the top.
     */
    private boolean speechChoiceRegistered  = false;
    private BaiduMapChoiceViewProxy choiceViewProxy;
    /**
     * Attached to the map view in showMap; keeps the speech choice action registered only while a
     * search or speech view is on top.
     */
    private final BaiduViewChangeListener viewChangeListener = new BaiduViewChangeListener() {
        @Override
        public void onTopViewChanged(BaseFloatChildView topView) {
            L.d(tag, "onTopViewChanged topView = " + topView);
            if(topView instanceof SearchSpeechView || topView instanceof MirrorSearchView || topView instanceof MirrorCarSearchSpeechView) {
                choiceViewProxy.registerSpeechChoiceAction();
                speechChoiceRegistered = true;
                if(topView instanceof MirrorSearchView) {
                    // The mirror search view also leaves group see-all mode and stops the mirror
                    // looper.
                    GroupInfoController.get().exitSeeAll();
                    GroupInfoController.get().stopOnMirrorLooper();
                }
            } else {
                if(speechChoiceRegistered) {
                    speechChoiceRegistered = false;
                    choiceViewProxy.unRegisterSpeechChoiceAction();
                    VoiceBridge.getImpl().unRegisterMulSpeechChoiceAction(choiceViewProxy);
                }
            }
        }
    };

    /**
     * A view counts as mirror only when it was created with a VirtualContext.
     */
    public boolean isMirror() {
        return getContext() instanceof VirtualContext;
    }

    public boolean isShowBaiduMap() {
        return getBaiduMapState() == STATE.MAP;
    }

    public boolean isShowBaiduNavi() {
        return getBaiduMapState() == STATE.NAVI;
    }

    public boolean isMapOnMax() {
        if(mapView != null){
            L.d(tag, "isMapOnMax");
            return mapView.isMapOnMax();
        }else{
            return false;
        }
    }

    public boolean isMapOnMin() {
        if(mapView != null){
            return mapView.isMapOnMin();
        }else{
            return false;
        }
    }

    public void fullView(boolean isLand) {
        if (mirrorLayout != null) {
            mirrorLayout.fullView(isLand);
        }
    }

    /**
     * Reads the displayed child index; returns null if the animator shows a child other than 0 or
     * 1.
     */
    public STATE getBaiduMapState() {
        int state = viewAnimator.getDisplayedChild();
        return STATE.valueOf(state);
    }

    private void setBaiduMapState(STATE result) {
        // Skips setDisplayedChild when already showing the requested child.
        if (result == getBaiduMapState()) {
            return;
        }
        L.d(tag, "setBaiduMapState state:" + result.getState());
        viewAnimator.setDisplayedChild(result.getState());
    }

    public void setRoadCondition(boolean enabled) {
        if (naviLayout != null) {
            naviLayout.setRoadCondition(enabled);
        }
    }

    /**
     * Defaults to true while no navigation layout exists.
     */
    public boolean getRoadCondition() {
        if (naviLayout != null) {
            return naviLayout.getRoadCondition();
        } else {
            return true;
        }
    }

    public int getLayoutId() {
        return R.layout.layer_baidu_navi;
    }

    /**
     * Force variants are used, so the split type also follows this call: mirror navigation while
     * navigating, otherwise the map with both navigation layouts destroyed.
     */
    public void onDisplay() {
        if (SytarenBaiduMapSdk.get().isNavigation()) {
            showMirrorNaviContent(true);
        } else {
            showMap(true);
            destroyMirrorNavi(true);
            destroyNaviContent(true);
        }
    }

    public void continueNavi() {
        PXCService service = PXCService.getInstance(getContext());
        PXCForCar pxcForCar = service.getPXCForCar();
        // The second argument is true only when no moto connection exists and the car connection
        // reports connecting.
        BMapBridge.get().planRouteContinue(getContext(), !PxcOrBleConnectedHelp.isPxcOrBleConnectedMoto() && pxcForCar.isConnecting());
    }

    public void onMapResetLocation() {
        L.d(tag, "onMapResetLocation");
        boolean isNavigation = BMapBridge.get().isNavigation();
        // Refuses to reset during navigation, since resetting would tear down the active
        // navigation layouts.
        if (isNavigation) {
            L.e(tag, "isNavigation is TRUE,onMapResetLocation ERROR");
            return;
        }
        // Returns to the map, exits the route plan and drops navigation content before recentering
        // the map.
        showMap(false);
        SytarenBaiduMapSdk.get().onExitRoutePlan();
        destroyMirrorNavi(false);
        destroyNaviContent(false);
        if (mapView != null) {
            mapView.popReserveFollow();
            mapView.resetLocation();
        }
    }

    /**
     * Returns true when the press was consumed. With a navigation layout: not consumed while
     * navigating; otherwise the layout handles it, or the route plan is exited and the press is
     * consumed. Without one, the map view decides.
     */
    public boolean onBackPressed() {
        if (naviLayout != null) {
            if (BMapBridge.get().isNavigation()) {
                return false;
            } else {
                if (naviLayout.onBackPressed()) {
                    return true;
                }
                this.naviLayout.onExitRoutePlan();
                return true;
            }
        } else if (mapView != null) {
            return mapView.onBackPressed() || false;
        } else {
            return false;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        L.d(tag, "onCreate");
    }

    /**
     * Forwards to the first existing child in the order mirror layout, map view, navigation
     * layout; only one receives the zoom.
     */
    public void zoomIn() {
        L.d(tag, "zoomIn()");
        if (mirrorLayout != null) {
            mirrorLayout.zoomIn();
        } else if (mapView != null) {
            mapView.zoomIn();
        } else if (naviLayout != null) {
            naviLayout.zoomInMap();
        }
    }

    public void zoomOut() {
        L.d(tag, "zoomOut()");
        if (mirrorLayout != null) {
            mirrorLayout.zoomOut();
        } else if (mapView != null) {
            mapView.zoomOut();
        } else if (naviLayout != null) {
            naviLayout.zoomOutMap();
        }
    }

    /**
     * Delegates to the map view only; ignored when none exists.
     */
    public void onTraffic(boolean isOn) {
        L.d(tag, "onTraffic()");
        if (mapView != null) {
            mapView.onTraffic(isOn);
        }
    }

    public void popReserveFollow() {
        if (mapView != null) {
            mapView.popReserveFollow();
        }
    }

    public void setCarVisual(int carIndex) {
        L.d(tag, "setCarVisual:" + carIndex);
        if (mapView != null) {
            mapView.setCarHead(carIndex);
        }
    }


    /**
     * Skipped for the split type. Uses the top activity: if fine location is already granted,
     * location starts at once and the background request follows; otherwise both wait for the
     * front-location grant callback.
     */
    private void requestLocationPermission() {
        if (getMapType() == 16) {
            L.d(tag, "This Map type is split,Do not apply for permission");
            return;
        }
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        L.d(tag, "activity:" + activity);
        if (activity != null) {
            if (PermissionCheck.checkPermissionGrant(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
                BdLocationManager.get().startLocation(activity);
                requestBackgroundLocationPermission2();
                return;
            }
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_FRONT_LOCATION, isGrant -> {
                if (isGrant) {
                    BdLocationManager.get().startLocation(activity);
                    requestBackgroundLocationPermission2();
                }
            });
        } else {
            L.w(tag, "activity is null");
        }
    }

    /**
     * Only on Android Q and later. After the background-location request, its result is checked
     * again; on Android 13 and later the notification permission is then checked once, unless it
     * was already requested.
     */
    private void requestBackgroundLocationPermission2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Activity activity = ActivityStackManager.getInstance().getTopActivity();
            if (activity != null) {
                L.d(tag, "requestBackgroundLocationPermission");
                LocationPermissionManager.getInstance().requestBackgroundLocationPermission(activity, param -> {
                    if (PermissionCheck.checkPermissionGrant(activity, PermissionCheck.getRequestPermissions(PermissionCheck.PERMISSION_BACKGROUND_LOCATION))) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (!CheckingPostNotificationPermission.isIsRequestedForAndroid13()) {
                                PermissionCheck.checkFennoRaPermissions(CheckingPermissionEntityUtils.getCheckingPermissionFromType(getContext(), PermissionCheck.PERMISSION_POST_NOTIFICATION_BAR), result -> {
                                    L.d(tag, "NOTIFICATION_BAR permission = " + result);
                                });
                            }
                        }
                    }
                });
            } else {
                L.d(tag, "activity is null");
            }
        }
    }

    public void onResume() {
        L.d(tag, "onResume   mtype:" + mapType);
        // Runs on every resume, so the permission flow repeats until fine location is granted.
        requestLocationPermission();
        resumed = true;
        if (naviLayout != null) {
            naviLayout.onResume();
            // The navigation layout reattaches the map on each resume.
            naviLayout.onAttachMap();
        }
        if (mirrorLayout != null) {
            mirrorLayout.onResume();
        }
        // Logs the animator size once layout has completed.
        ViewUtils.ensureViewLayoutComplete(viewAnimator, () -> {
            if (null != viewAnimator) {
                L.d(tag, "ensureViewLayoutComplete w = " + viewAnimator.getWidth() + " , h = " + viewAnimator.getHeight());
            }
        });
    }

    public boolean getIsOnResume() {
        return resumed;
    }

    public void onPause() {
        L.d(tag, "onPause");
        resumed = false;
        if (naviLayout != null) {
            naviLayout.onPause();
        }
        if (mirrorLayout != null) {
            mirrorLayout.onPause();
        }
    }

    public void onStart() {
        L.d(tag, "onStart");
        if (naviLayout != null) {
            naviLayout.onStart();
        }
        if (mirrorLayout != null) {
            mirrorLayout.onStart();
        }
    }

    public void onStop() {
        L.d(tag, "onStop");
        if (naviLayout != null) {
            naviLayout.onStop();
        }
        if (mirrorLayout != null) {
            mirrorLayout.onStop();
        }
    }

    /**
     * Unregisters EventBus and the bridge, navigation and theme listeners, reports a CLICK stop if
     * navigation still runs, then force-releases the map and both navigation layouts.
     */
    public void onDestroy() {
        L.d(tag, "onDestroy");
        resumed = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (BMapBridge.get().isNavigation()) {
            onNaviStopped(BMapBridge.StopType.CLICK);
        }
        BdNaviDataManager.get().unregisterNaviStatusCallback(naviStatusCallback);
        BdNaviDataManager.get().unregisterNaviViewCallBack(naviViewInterface);
        BMapBridge.get().unregisterRoutePlanListener(routePlanListener);
        ThemeManager.get().removeMapThemeChangeListener(this);
        releaseMap(true);
        destroyMirrorNavi(true);
        destroyNaviContent(true);
    }

    /**
     * Tears the mirror layout down in pause, stop, destroy order and drops it so the next show
     * creates a new one; for raw index 4 (split) this happens only when forced.
     */
    private void destroyMirrorNavi(boolean forceDestroy) {
        L.d(tag, "destroyMirrorNavi");
        if (mapType == 4 && !forceDestroy) {
            L.d(tag, "split-map notChange");
            return;
        }
        if (mirrorLayout != null) {
            mirrorLayout.onPause();
            mirrorLayout.onStop();
            mirrorLayout.onDestroy();
            mirrorLayout = null;
        }
    }


    /**
     * Same teardown for the phone navigation layout; the split type keeps it unless forced.
     */
    private void destroyNaviContent(boolean forceDestroy) {
        L.d(tag, "destroyNaviContent");
        if (mapType == 4 && !forceDestroy) {
            L.d(tag, "split-map notChange");
            return;
        }
        if (naviLayout != null) {
            naviLayout.onPause();
            naviLayout.onStop();
            naviLayout.onDestroy();
            naviLayout = null;
        }
    }

    /**
     * Debug aid for non-mirror views when the HUD icon is enabled: overlays a list of HUD updates
     * sized to full width and half height, removed by clicking it.
     */
    private void showHudDebugIcon() {
        if (!isMirror() && DebugManager.get().isShowHudIcon()) {
            View hudDebugView = LayoutInflater.from(getContext()).inflate(R.layout.layout_debug_hud_icon, null);
            LayoutParams layoutParams = new LayoutParams(getWidth(), getHeight() / 2);
            removeView(hudDebugView);
            addView(hudDebugView, layoutParams);
            hudDebugView.findViewById(R.id.tv_close);
            hudDebugView.setOnClickListener(v -> removeView(hudDebugView));
            ListView listView = hudDebugView.findViewById(R.id.lv_hud_list);
            List<Map<String, String>> debugTab = new ArrayList<>();
            SimpleAdapter adapter = new SimpleAdapter(getContext(), debugTab,
                    R.layout.item_hud_debug, new String[]{"key", "index"},
                    new int[]{R.id.text1, R.id.text2});
            listView.setAdapter(adapter);
            BMapDataController.get().setHudDebugListener(new BMapDataController.HudDebugListener() {
                @Override
                public void onHudInfoChange(String hudKey, String iconIndex) {
                    L.d(tag, "onHudInfoChange hudKey=" + hudKey + " ,iconIndex=" + iconIndex);
                    // The listener may be called off the main thread, so the list update is posted
                    // to the main thread.
                    CBThreadPoolExecutor.runOnMainThread(() -> {
                        Map<String, String> map = new HashMap<>();
                        if (TextUtils.isEmpty(iconIndex)) {
                            map.put("key", hudKey);
                        } else {
                            // Example: hudKey "turn" with iconIndex "3" gives "turn\n 3"; an empty
                            // iconIndex shows the key alone.
                            map.put("key", hudKey + "\n " + iconIndex);
                        }
                        map.put("index", "");
                        // Newest entries are inserted at the top of the list.
                        debugTab.add(0, map);
                        adapter.notifyDataSetChanged();
                    });
                }
            });
        }
    }

    /**
     * Registered in showMap and removed in releaseMap.
     */
    private final BMapBridge.OnMapStatusCallback mapStatusCallback = new BMapBridge.OnMapStatusCallback() {
        @Override
        public void onMapLoaded(int bmapType, long time) {
            if(naviLayout == null) {
                // When no phone navigation layout exists and the loaded map has this view's type
                // flag, the navigation container is cleared.
                if(bmapType == getMapType()) {
                    naviContainer.removeAllViews();
                }
            }
        }
    };
    private void showNaviContent() {
        // Only the non-mirror phone view (flag 1) hosts SytarenNaviLayout; mirror views use
        // showMirrorNaviContent instead.
        if (isMirror() || getMapType() != 1) {
            L.d(tag, "showNaviContent isMirror is true, getMapType : " + getMapType());
            return;
        }
        L.d(tag, "showNaviContent naviViewLayout=" + naviLayout);
        // Does nothing while the navigation child is already showing.
        if (isShowBaiduNavi()) {
            L.e(tag, "showNaviContent: is showing");
            return;
        }
        L.d(tag, "showNaviContent");
        // The child switches before the activity check, so with no remaining activity the
        // navigation child shows an empty container.
        setBaiduMapState(STATE.NAVI);

        // The navigation layout is built on an activity rather than this view's context.
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        L.d(tag, "onRoutePlanSuccess activity = " + activity);

        if (activity != null) {
            if (naviLayout == null) {
                // Clears any previous content so the container holds only the new layout, which is
                // then configured, started and resumed in that order.
                naviContainer.removeAllViews();
                naviLayout = new SytarenNaviLayout(activity);
                naviContainer.addView(naviLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Orientation comes from this view's context; real navigation unless emulation is
                // enabled in DebugManager.
                naviLayout.setNaviConfig(getContext(), OrientationManager.get().isLand(getContext()), !DebugManager.get().isEmulateNavigation());
                naviLayout.onStart();
                naviLayout.onResume();
            }
        }
    }

    /**
     * Detaches and destroys the map view and its route-plan and map-status registrations; showMap
     * builds a new one later. The split type keeps its map unless forced.
     */
    private void releaseMap(boolean forceDestroy) {
        L.d(tag, "destroyMap sytarenMapView=" + mapView);
        if (mapType == 4 && !forceDestroy) {
            L.d(tag, "split-map notChange");
            return;
        }
        if (mapView != null) {
            mapContainer.removeAllViews();
            BMapBridge.get().unregisterRoutePlanListener(routePlanListener);
            BMapBridge.get().unregisterMapStatusCallback(mapStatusCallback);
            mapView.onMapDestroy();
            mapView = null;
        }
    }

    /**
     * Delegates to the map view without detaching it; the reference stays set.
     */
    public void destroyMap() {
        if (mapView != null) {
            mapView.destroyMap();
        }
    }

    /**
     * Stored so that map views created later by showMap get the same value, and forwarded to the
     * current one.
     */
    public void setDestroyOnDetach(Boolean destroyOnDetach) {
        this.destroyOnDetach = destroyOnDetach;
        if (mapView != null) {
            mapView.setDestroyOnDetach(destroyOnDetach);
        }
    }

    /**
     * Runs after layout is complete (see showMirrorNaviContent). Creates the mirror layout once,
     * but starts and resumes it on every call.
     */
    private void addMirrorNaviContent() {
        L.d(tag, "addMirrorNaviContent w = " + viewAnimator.getWidth() + " , h = " + viewAnimator.getHeight());
        if (naviContainer != null) {
            if (mirrorLayout == null) {
                naviContainer.removeAllViews();
                mirrorLayout = new SytarenMirrorLayout(getContext(), getMapType());
                naviContainer.addView(mirrorLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mirrorLayout.onStart();
            mirrorLayout.onResume();
            Protocol.ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();
            Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture();
            if (viewAreaConfig != null) {
                // The map target point is adjusted only for simple layouts or circular screens.
                if (OrientationManager.isSimpleLayout() || OrientationManager.isScreenCircle()) {

                    Rect rect = viewAreaConfig.getDisplayRect();
                    // The ratio is recalculated only with a capture config, a display rect and a
                    // non-zero device height; otherwise the previous value is kept.
                    if (reqConfigCapture != null && rect != null && reqConfigCapture.getDeviceHeight() != 0) {
                        Protocol.ViewArea viewArea = viewAreaConfig.getSafeArea();
                        if (viewArea != null) {
                            float exceptAreaTopPixel = viewArea.getOriginY();
                            float safeAreaHeightPixel = viewArea.getHeight();
                            // Places the target at 85% of the safe area, offset by the area's top.
                            // Example: origin 100, safe height 600 and display height 800 give
                            // (510 + 100) / 800 = 0.7625.
                            mapCenterPointHeightRatio = (0.85f * safeAreaHeightPixel + exceptAreaTopPixel) / viewAreaConfig.getDisPlayHeight();
                        } else {
                            mapCenterPointHeightRatio = 0.85f;
                        }

                    }
                    if (mirrorLayout != null) {
                        L.d(tag, "mapCenterPointHeightRatio = " + mapCenterPointHeightRatio);
                        // Horizontal center (0.5) and the computed vertical ratio.
                        mirrorLayout.setTargetScreen(0.5f, mapCenterPointHeightRatio);
                    }
                }
            }
        }
    }

    /**
     * Mirror-only counterpart of showNaviContent. Leaves group see-all mode and stops the mirror
     * looper before switching to the navigation child.
     */
    private void showMirrorNaviContent(boolean force) {
        if (!isMirror()) {
            L.d(tag, "showMirrorNaviContent isMirror is false");
            return;
        }
        if (mapType == 4 && !force) {
            L.d(tag, "split-map notChange");
            return;
        }
        GroupInfoController.get().exitSeeAll();
        GroupInfoController.get().stopOnMirrorLooper();
        L.d(tag, "showMirrorNaviContent mirrorNaviLayout=" + mirrorLayout + " , Type=" + getMapType());
        // The split type passes this check, so a forced call rebuilds or restarts its content even
        // while it is already showing.
        if (isShowBaiduNavi() && mapType != 4) {
            L.e(tag, "showMirrorNaviContent: is showing");
            return;
        }
        setBaiduMapState(STATE.NAVI);
        L.d(tag, "showMirrorNaviContent w = " + viewAnimator.getWidth() + " , h = " + viewAnimator.getHeight());
        // Adding waits for layout to complete, as the mirror setup logs and uses the animator's
        // measured size.
        ViewUtils.ensureViewLayoutComplete(viewAnimator, this::addMirrorNaviContent);
    }

    /**
     * Mirror views report nothing; otherwise the flag is set and the start is reported, with true
     * for speech starts.
     */
    static void notifyNaviStarted(BaiduMapView baiduMapView, BMapBridge.StartType startType) {
        if (baiduMapView.isMirror()) {
            return;
        }
        baiduMapView.naviStarted.set(true);
        NavigationStatusBridge.getImpl().onStartBmapNavi(startType == BMapBridge.StartType.SPEECH);
    }

    /**
     * True for every type except split (16) and moto (2).
     */
    static boolean isMirrorNaviType(BaiduMapView view) {
        return view.getMapType() != 16 && view.getMapType() != 2;
    }

    /**
     * Forwards to the phone navigation layout only.
     */
    public void updateParams(int mapType) {
        if (naviLayout != null) {
            naviLayout.updateParams(mapType);
        }
    }

    /**
     * Applies the split-mirror flag to whichever of the mirror layout and map view exist.
     */
    public void onSplitMirrorStart(boolean isSplitOnMirror) {
        if (mirrorLayout != null) {
            mirrorLayout.setSplitMirror(isSplitOnMirror);
        }
        if (mapView != null) {
            mapView.setSplitMirror(isSplitOnMirror);
        }
        L.d(tag, "isPlantViewChange: return");

    }

    /**
     * Switches to the map child and builds the map view if absent. Returns early when the map is
     * already shown with a view, or for the split type unless forced.
     */
    private void showMap(boolean forceShow) {
        L.d(tag, "showMap sytarenMapView=" + mapView + " , destroyOnDetach=" + destroyOnDetach + " , Type=" + mapType);
        if (isShowBaiduMap() && mapView != null) {
            L.d(tag, "showMap:  flMapContainer is visible");
            return;
        }
        if (mapType == 4 && !forceShow) {
            L.d(tag, "split-map notChange");
            return;
        }

        setBaiduMapState(STATE.MAP);
        if (mapView == null) {
            mapContainer.removeAllViews();
            mapView = new SytarenMapView(getContext());
            mapView.setDestroyOnDetach(destroyOnDetach);
            mapContainer.addView(mapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Created with this view's type flag, not the raw attribute index.
            mapView.createMap(getMapType());
            mapView.showScaleControl(true);
            mapView.addViewChangeListener(viewChangeListener);
            BMapBridge.get().registerRoutePlanListener(routePlanListener);
        }
        // Registered on every call, including when the map view already exists.
        BMapBridge.get().registerMapStatusCallback(mapStatusCallback);
        // Each show recenters the map on the current location.
        mapView.resetLocation();
        // On mirror views the car display metrics are set up only on the first showMap.
        if (needCarDisplayMetrics && isMirror()) {
            needCarDisplayMetrics = false;
            EngineBaiduBridge.getImpl().intCarDisplayMetrics(getContext());
        }
    }

    /**
     * Reports the end of a navigation that this non-mirror view reported as started, choosing the
     * bridge call by stop type; other stop types only clear the flag.
     */
    private void onNaviStopped(BMapBridge.StopType stopType) {
        if (isMirror()) {
            return;
        }
        if (naviStarted.get()) {
            if (naviStarted.get()) {
                naviStarted.set(false);
            }
            // A normal end is not reported during emulated navigation.
            if (stopType == BMapBridge.StopType.DEFAULT) {
                if (DebugManager.get().isEmulateNavigation()) {
                    L.d(tag, "bmap emulate navigation end");
                    return;
                }
                NavigationStatusBridge.getImpl().onBmapNaviEnd();
            } else if (stopType == BMapBridge.StopType.CLICK || stopType == BMapBridge.StopType.AUTH) {
                NavigationStatusBridge.getImpl().onStopBmapNavi(false);
            } else if (stopType == BMapBridge.StopType.SPEECH) {
                NavigationStatusBridge.getImpl().onStopBmapNavi(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter<Bundle> event) {
        if (null != event) {
            if (event.getEventCode() == EventCenter.EVENT_BAIDU_MAP_SETTING_CAR_NUM) {
                Bundle bundle = event.getData();
                if (null != bundle) {
                    String carNumberProvince = bundle.getString("KEY_CAR_NUMBER_PROVINCE", "");
                    String carNumber = bundle.getString("KEY_CAR_NUMBER", "");
                    int cc = bundle.getInt("KEY_MOTO_MOTORCYCLE_CC", 0);
                    DataInputManager.get().onCarNumCallBack(carNumberProvince + carNumber, cc);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread2(String eventCode) {
        if ("event_has_location_permission".equals(eventCode)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    L.d(tag, "getLocation permission -> 02 star location for baidu map");
                    if (!BdLocationManager.get().isListenersEmpty()) {
                        BdLocationManager.get().startLocation(getContext());
                    }
                }
            }, 1000L);
        }
    }

    public boolean isOnNavi() {
        if (BMapBridge.get().isNavigation()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards to the phone navigation layout with true; the overload with isLand targets the
     * mirror layout instead.
     */
    public void fullView() {
        if (naviLayout != null) {
            naviLayout.fullView(true);
        }
    }

    /**
     * Delegates to the map view; does nothing when none exists.
     */
    public void onClickSearchButton() {
        L.d(tag, "onClickSearchButton");
        if (mapView != null) {
            mapView.onClickSearchButton();
        }
    }

    public void onClickSearchItem(int position, boolean isFirst) {
        L.d(tag, "onClickSearchItem");
        if (mapView != null) {
            mapView.onClickSearchItem(position, isFirst);
        }
    }

    // maps the bmapType attribute index to its map type flag
    public int getMapType() {
        // Example: raw index 3 returns flag 8 (Group); an index outside 0 to 4 falls back to 1
        // (Phone). Note that raw index 4, tested directly elsewhere, is flag 16.
        switch (mapType) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 8;
            case 4:
                return 16;
            default:
                return 1;
        }
    }
}
