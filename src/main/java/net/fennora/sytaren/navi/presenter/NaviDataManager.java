/*
 * Coordinates one AMapNavi engine across three activities: route planning followed by turn-by-turn
 * navigation, follow mode that only tracks position, and aimless mode that reports cameras and
 * congestion without a route. SDK and GPS events update shared state such as currentLocation,
 * pathData, navigationInfo and the static navigationActive flag, and are mostly posted to the main
 * thread for weakly held page callbacks. The same events become HUD, lane and junction packets for
 * a connected car through PXCForCar. init() must run first because most paths read its context; a
 * drive runs planRoutes, onPlanMultipleRoutesSuccess, startNavigation, onStartNavigation, info
 * updates, then stopNavigation and onNavigationComplete.
 */
package net.fennora.sytaren.navi.presenter;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.trinea.android.common.util.FileUtils;

import com.ReceiverUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.CrossOverlay;
import com.amap.api.maps.model.CrossOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.TTSPlayListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathSituationInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.reflect.AMapReflectUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.NaviDataBridge;
import net.fennora.sytaren.bridge.NavigationStatusBridge;
import net.fennora.sytaren.common.Constant;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.common.entity.EcMotoAuthUser;
import net.fennora.sytaren.common.entity.MotoPathStrategy;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.music.MusicPlayerStatusManager;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.NavigationCompleteData;
import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.navi.helper.NaviInfoManagerHelper;
import net.fennora.sytaren.navi.hud.HUDManager;
import net.fennora.sytaren.navi.driver.NavigationStartListener;
import net.fennora.sytaren.navi.inter.GeographicInfoListener;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData;
import net.fennora.sytaren.navi.presenter.bean.ServiceAreaInfo;
import net.fennora.sytaren.navi.presenter.inter.INaviDataManager;
import net.fennora.sytaren.navi.presenter.inter.callback.INavigationBarCallback;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationStartCallBack;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationTtsCallback;
import net.fennora.sytaren.navi.presenter.inter.listener.IAgainPlanRouteListener;
import net.fennora.sytaren.navi.presenter.inter.listener.IAimlessModeListener;
import net.fennora.sytaren.navi.presenter.inter.listener.IFollowLocationListener;
import net.fennora.sytaren.navi.presenter.inter.listener.IPlanRoutesListener;
import net.fennora.sytaren.navi.presenter.model.NaviDataManagerModel;
import net.fennora.sytaren.navi.state.ActionFrom;
import net.fennora.sytaren.navi.state.CarType;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.navi.state.RoutePlanType;
import net.fennora.sytaren.navi.utils.AMapAdapterUtils;
import net.fennora.sytaren.navi.utils.AMapMotoLicenseUtil;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.NaviRingPlayUtil;
import net.fennora.sytaren.navi.utils.NavigationUtil;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_NAVI_STATUS;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PHONE_HUDINFO;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.utils.BitmapCompressUtils;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.GsonUtils;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MyUuid;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.UmengStatisticsUtil;
import net.fennora.sytaren.utils.ViewConvertUtils;

/**
 * Implements INaviDataManager; the three SDK listener fields are built with this instance, and the
 * interface methods below receive route results, guidance updates, junction images and ring or
 * voice events.
 */
public class NaviDataManager implements INaviDataManager {

    public static final int WAY_POINT_MAX_SIZE = 3;

    private static final String TAG = "NaviDataManager";

    private static NaviDataManager instance;
    /**
     * Static so the static isOnNavigation() can read it without the instance; it is set true only
     * on the first onStartNavigation of a drive and cleared by onNavigationComplete and destroy().
     */
    private static final AtomicBoolean navigationActive = new AtomicBoolean(false);

    /**
     * Private so the only instance comes from get(); destroy() drops it and the next get() builds
     * a fresh manager with new listeners and settings.
     */
    private NaviDataManager() {
    }

    /**
     * Arrival stops through get() with AUTO, which skips the spoken end message and the
     * onStopAmapNavi bridge call, so the end is reported to NavigationStatusBridge separately
     * here, on the main thread.
     */
    @Override
    public void onArriveDestination() {
        get().stopNavigation(NavigationPage.HOME_WIDGET, NavigationStopType.AUTO);
        CBThreadPoolExecutor.runOnMainThread(() -> NavigationStatusBridge.getImpl().onAmapNaviEnd());
    }

    /**
     * Same AUTO stop as arrival, but an emulated run does not send onAmapNaviEnd to the bridge.
     */
    @Override
    public void onEmulatorNavigationFinish() {
        get().stopNavigation(NavigationPage.HOME_WIDGET, NavigationStopType.AUTO);
    }

    /**
     * Receives every value passed to setCanStartSendBleHudInfo, even when it has not changed.
     */
    public interface AMapSendBleCallback {
        void onStartSendBleChange(boolean canStartSendBleHudInfo);
    }

    /**
     * True from a route calculation or recalculation request until onPlanMultipleRoutesSuccess,
     * onRouteFailure, onNavigationComplete or the 30 s planningTimeoutRunnable clears it.
     */
    private final AtomicBoolean planning = new AtomicBoolean(false);
    /**
     * Fed by onGpsSignalWeak and copied into the HUD packet as signal intensity; starts as strong.
     */
    private final AtomicBoolean signalStrong = new AtomicBoolean(true);
    /**
     * Reset to 0 when navigation starts and when GPS is switched off; refreshNavigationData only
     * replays it when it is above 0.
     */
    private int satelliteCount;
    /**
     * Whether a current speed is known; notifyNavigationBar hides the bar info while it is false.
     */
    private boolean speedValid;
    /**
     * Set by onStartNavigation for navi type 2; while set, the speed shown comes from fixed
     * emulator constants and onLocationChange skips its speed handling.
     */
    private boolean emulating;
    /**
     * Last GPS provider state seen by LocationReceiver, seeded in init() so that only real
     * switches trigger the open and close callbacks.
     */
    private boolean gpsEnabled;
    /**
     * GPS switch state that refreshSpeed uses to choose between onGpsOpen and onGpsClose when no
     * fix exists; re-read from the system on each onStartNavigation.
     */
    private boolean gpsOpen;
    /**
     * Entered through startFollow and startAimless; startSelectedRoute forces both off when a
     * route starts.
     */
    private boolean followMode = false;
    private boolean aimlessMode = false;

    /**
     * Held weakly so registered pages can be collected; cleared references are skipped during
     * dispatch but stay in the Vector until removed. Vector synchronizes single add and remove
     * calls, and dispatch iterates a copy.
     */
    private final Vector<WeakReference<IFollowLocationListener>> followListeners = new Vector<>();
    private final Vector<WeakReference<IAimlessModeListener>> aimlessListeners = new Vector<>();
    private final Vector<WeakReference<NavigationDataCallback>> dataCallbacks = new Vector<>();
    /**
     * Held strongly, unlike the other listener lists; an entry leaves only through
     * unRegisterNaviStartCallback or by returning true from onNavigationStart in
     * notifyNavigationStart.
     */
    private final Vector<NavigationStartCallBack> startCallbacks = new Vector<>();

    /**
     * Single slots: the bar callback gets start, stop and per-step info, while the two route
     * listeners are one-shot and are nulled once they receive a result.
     */
    private INavigationBarCallback navigationBarCallback;
    private IAgainPlanRouteListener againPlanRouteListener;
    private IPlanRoutesListener planRoutesListener;

    /**
     * Overlay used only to render a model junction image; it is removed before a new one is added
     * and as soon as its bitmap has been generated.
     */
    public CrossOverlay tempCo;
    private NaviRingPlayUtil ringPlayUtil;
    private GeographicInfoListener locationListener;
    private AMapSendBleCallback bleCallback = null;

    /**
     * Goes through get(), so calling it creates the singleton if none exists.
     */
    public static boolean supportMotoDriver() {
        return setting().supportMotoDriver();
    }

    public static NavigationSetting setting() {
        return get().navigationSetting;
    }

    /**
     * GPS location callback
     */
    private final LocationProviderProxy.ILocationListener gpsLocationListener = new LocationProviderProxy.ILocationListener() {
        // Stores the count and pushes it to every live data callback; onGpsSignalWeak also routes
        // synthetic counts through here.
        @Override
        public void onGpsSatellitesUpdate(int satellites) {
            satelliteCount = satellites;
            dispatchToAll(dataCallbacks, callback -> {
                callback.onUpdateSatellites(satelliteCount);
            });
        }

        // GPS is restarted only if follow, aimless or navigation still needs it; refreshSpeed runs
        // first so navigation callbacks see the new switch state.
        @Override
        public void onGpsSwitchOpen() {
            gpsOpen = true;
            refreshSpeed();
            if (followMode || aimlessMode || isOnNavigation()) {
                LocationProviderProxy.get().startGps(gpsLocationListener);
            }
        }

        // Clears the fix and satellite count, so during GPS navigation refreshSpeed reports GPS as
        // closed. Only one listener group hears the switch-off: aimless listeners if aimless mode
        // is on, otherwise follow listeners.
        @Override
        public void onGpsSwitchClose() {
            gpsOpen = false;
            currentLocation = null;
            satelliteCount = 0;
            refreshSpeed();
            LocationProviderProxy.get().stopGps(gpsLocationListener);
            if (aimlessMode) {
                dispatchToAll(aimlessListeners, IFollowLocationListener::onGpsSwitchClose);
            } else if (followMode) {
                dispatchToAll(followListeners, IFollowLocationListener::onGpsSwitchClose);
            }
        }

        // During navigation or aimless mode the fix is handed to the SDK as external GPS data,
        // unless the debug switch keeps the SDK on its own GPS, and goes no further here; SDK
        // errors are only logged.
        @Override
        public void onGpsLocationProvider(AMapLocation l) {
            if (isOnNavigation() || aimlessMode) {
                if (aMapNavi == null) {
                    return;
                }
                if (!DebugManager.get().isEnableNaviInnerGps()) {
                    try {
                        aMapNavi.setExtraGPSData(2, l);
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                }
                return;
            }
            // Follow mode: the fix is copied into a new AMapNaviLocation. Speed arrives in metres
            // per second and is multiplied by 3.6 for km/h, so 10 m/s becomes 36. The dispatch
            // lambda reads the currentLocation field when it runs on the main thread, so listeners
            // get whatever fix is current at that moment.
            if (!followMode) {
                return;
            }
            currentLocation = new AMapNaviLocation();
            currentLocation.setCoord(new NaviLatLng(l.getLatitude(), l.getLongitude()));
            currentLocation.setAccuracy(l.getAccuracy());
            currentLocation.setAltitude(l.getAltitude());
            currentLocation.setSpeed(l.getSpeed() * 3.6f);
            currentLocation.setBearing(l.getBearing());
            currentLocation.setTime(l.getTime());
            dispatchToAll(followListeners, listener -> {
                listener.onGpsLocationProvider(currentLocation);
            });
            LocationProviderProxy.get().sendImGpsLocation(currentLocation);
        }
    };
    private final AMapNaviListener naviListener = new AMapNaviListenerImpl(this);
    private final ParallelRoadListenerImpl parallelRoadListener = new ParallelRoadListenerImpl(this);
    private final AMapAimlessModeListenerImpl aimlessModeListener = new AMapAimlessModeListenerImpl(this);
    /**
     * Built from the application instance at construction, so settings can be read through
     * setting() even before init().
     */
    private final NavigationSetting navigationSetting = new NavigationSetting(MainApplication.getInstance());
    private final NaviDataManagerModel model = new NaviDataManagerModel(this);
    private NavigationTtsCallback navigationTtsCallback;
    private Context context;
    /**
     * Becomes true once aimless mode delivers non-null statistics; onPlayNavigationText voices
     * aimless prompts only after that, and startAimless resets it.
     */
    private boolean aimlessStatsReady = false;

    private AMapNaviLocation currentLocation;
    /**
     * Created lazily when a route is selected or a recalculation arrives during navigation;
     * cleared when a new plan begins and when navigation completes.
     */
    private NavigationPathData pathData;

    /**
     * Set to YAW by onReCalculateRouteForYaw and back to NORMAL by the next successful
     * recalculation or by completion.
     */
    private RoutePlanType routePlanType = RoutePlanType.NORMAL;
    /**
     * Set when a model junction overlay is created; onHideModeCross sends the car a hide command
     * only while it is set and then clears it, so repeated hides send one command.
     */
    private final AtomicBoolean modelCrossShown = new AtomicBoolean(false);
    private TTSPlayListener ttsPlayListener;
    /**
     * Number of deviation recalculations in the current drive; reset to 0 on completion.
     */
    private int reCalculateCount = 0;
    /**
     * Accumulates guidance data such as remaining distance and time, road names, cameras and
     * service areas, which callbacks, the HUD packet and the preview text read; reset on
     * completion.
     */
    private final NavigationInfo navigationInfo = new NavigationInfo();
    /**
     * hold gaode navi instance
     */
    private AMapNavi aMapNavi;
    private SearchAddress endAddress;
    /**
     * Set when againPlanRoutes requests a recalculation; the next onReCalculateRouteForYaw
     * consumes it instead of counting a deviation, and a recalculation result or failure also
     * clears it.
     */
    private boolean againPlanPending;
    private AMapLaneInfo laneInfo;
    /**
     * Main-looper handler created in init(); refreshNavigationDelayed and stopNavigation clear all
     * of its pending work, and destroy() nulls it so later delayed refreshes do nothing.
     */
    private Handler handler;
    /**
     * Set for 5 s by setReadyToNaviByVoice; while set, startAimless refuses to start.
     * onStartNavigation, onNavigationComplete and destroy() clear it early.
     */
    private boolean readyToNaviByVoice = false;

    private boolean fullLinkLogEnabled = true;

    /**
     * May stay null if its constructor throws in init(); every use below checks for null first.
     */
    private AMapMotoLicenseUtil motoLicenseUtil;

    /**
     * Lazily creates the singleton; after destroy() nulls it, the next call builds a new manager.
     */
    public static synchronized NaviDataManager get() {
        if (instance == null) {
            synchronized (NaviDataManager.class) {
                if (instance == null) {
                    instance = new NaviDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call, while no context is stored, does any work; later calls just log. The
     * application context is kept so no activity is retained.
     */
    public void init(Context ctx, int mode) {
        long t = System.currentTimeMillis();
        if (context == null) {
            this.context = ctx.getApplicationContext();
            setSupportNaviMode(mode);
            // gpsEnabled is read before the receiver is registered, so LocationReceiver compares
            // each broadcast with the state at registration and reacts only to real switches.
            synchronized (this) {
                if (context != null && this.locationReceiver == null) {
                    gpsEnabled = NetUtils.isOpenGPS(context);
                    locationReceiver = new LocationReceiver();
                    ReceiverUtils.registerReceiver(context, locationReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION), Context.RECEIVER_EXPORTED);
                }
            }
            handler = new Handler(Looper.getMainLooper());
            ringPlayUtil = new NaviRingPlayUtil(context);
            try {
                motoLicenseUtil = new AMapMotoLicenseUtil();
            } catch (Exception e) {
                L.e(TAG, e);
            }
            setupFullLinkLog();
        }
        L.d(TAG, "init() mode: " + mode + " cost: "
                + (System.currentTimeMillis() - t) + " deviceid : " + AMapNavi.getDeviceId(context));
    }

    /**
     * Creates the SDK instance only if none exists and attaches the TTS listener to it; if an
     * instance already exists, the listener passed here is neither stored nor added.
     * isInitInnerTTS reports whether both are set.
     */
    public void initGaoDeTTS(TTSPlayListener listener) {
        if (aMapNavi == null) {
            Application application = MainApplication.getInstance();
            try {
                aMapNavi = AMapNavi.getInstance(application);
                ttsPlayListener = listener;
                aMapNavi.addTTSPlayListener(listener);
            } catch (AMapException e) {
                L.e(TAG, e);
            }
        }
    }

    public void initTrafficLightView() {
        AMapAdapterUtils.setIsOpenTaffficLight(aMapNavi);
    }

    /**
     * Flags are tested in a fixed priority: avoid highway, then avoid cost, then prefer highway,
     * else 2001. With both avoid-highway and prefer-highway set, the result is 2002 because the
     * first test wins.
     */
    public int calculateMotoStrategy(MotoPathStrategy pathStrategy) {
        if (pathStrategy.isAvoidHighSpeed()) {
            return 2002;
        }
        if (pathStrategy.isAvoidCost()) {
            return 2004;
        }
        if (pathStrategy.isPriorityHighSpeed()) {
            return 2003;
        }
        return 2001;
    }

    /**
     * The navigation flag and path are cleared before GPS stops and the SDK is released, the
     * receiver is unregistered under the same lock used in init(), pending handler work is
     * dropped, and the singleton reference is cleared near the end.
     */
    @Override
    public void destroy() {
        navigationActive.set(false);
        clearPathData();
        navigationSetting.onDestroy();
        LocationProviderProxy.get().stopGps(gpsLocationListener);
        destroyAMapNavi2();
        model.stopRecordNavigationTime();
        synchronized (this) {
            try {
                if (context != null && locationReceiver != null) {
                    context.unregisterReceiver(locationReceiver);
                    locationReceiver = null;
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        instance = null;
        readyToNaviByVoice = false;
        lastNaviInfo = null;
    }

    private void clearPathData() {
        if (pathData != null) {
            pathData = null;
        }
    }

    /**
     * Runs on a worker thread; listeners are removed before AMapNavi.destroy(). The field is
     * nulled inside the task, so until it runs other methods still see the old instance.
     */
    private void destroyAMapNavi2() {
        if (aMapNavi != null) {
            CBThreadPoolExecutor.runOnSubThread(() -> {
                try {
                    long t = System.currentTimeMillis();
                    aMapNavi.removeAMapNaviListener(naviListener);
                    aMapNavi.removeParallelRoadListener(parallelRoadListener);
                    aMapNavi.removeAimlessModeListener(aimlessModeListener);
                    aMapNavi.removeTTSPlayListener(ttsPlayListener);
                    aMapNavi = null;
                    AMapNavi.destroy();
                    L.d(TAG, "destroyAMapNavi() cost: " + (System.currentTimeMillis() - t));
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            });
        }
    }

    /**
     * Interface overload without an end POI id.
     */
    @Override
    public void planRoutes(Context ctx, NaviLatLng startPoint, NaviLatLng endPoint, List<NaviLatLng> wayPoint, IPlanRoutesListener listener) {
        planRoutes(ctx, startPoint, endPoint, null, wayPoint, listener);
    }

    public void planRoutes(Context ctx, NaviLatLng start, NaviLatLng end, String endPoiId,
                           List<NaviLatLng> wayPointList, IPlanRoutesListener routesListener) {
        planRoutes(ctx, start, end, endPoiId, wayPointList, false, routesListener);
    }

    /**
     * Fails at once with code -1 when there is no network. Otherwise it clears the old path, calls
     * prePlan with the licence flag, converts the points to NaviPoi, obtains the SDK, and
     * calculates either directly or after licence binding.
     */
    public void planRoutes(Context ctx, NaviLatLng start, NaviLatLng end, String endPoiId,
                           List<NaviLatLng> wayPointList, boolean autoMode, IPlanRoutesListener routesListener) {
        boolean isNetAvailable = NetUtils.isOpenNetWork(ctx);
        if (!isNetAvailable) {
            routesListener.onPlanFailure(-1, ctx.getString(R.string.stander_network_avoid));
            return;
        }

        setupFullLinkLog();

        clearPathData();
        AMapMotoLicenseUtil util = motoLicenseUtil;
        // True only when the licence helper exists, reports licence support, and the current
        // vehicle type is motorcycle.
        routesListener.prePlan(util != null && util.supportLicense() && navigationSetting.isMotoType());

        List<NaviPoi> wayPoints = null;
        // An empty waypoint list is treated like null, so no waypoint list reaches the SDK.
        if (wayPointList != null && wayPointList.size() > 0) {
            wayPoints = new ArrayList<>();
            for (NaviLatLng latLng : wayPointList) {
                NaviPoi poi = new NaviPoi("\u9014\u5f84", new LatLng(latLng.getLatitude(),
                        latLng.getLongitude()), null);
                wayPoints.add(poi);
            }
        }
        NaviPoi startPoi;
        NaviPoi endPoi;
        // When NavigationUtil supplies a test coordinate pair, it replaces both start and end, and
        // the end POI id is dropped.
        Pair<NaviLatLng, NaviLatLng> testNaviLatLng =  NavigationUtil.getTestCoordinate();
        if (testNaviLatLng == null) {
            startPoi = new NaviPoi("\u8d77\u70b9", new LatLng(start.getLatitude(), start.getLongitude()), null);
            endPoi = new NaviPoi("\u7ec8\u70b9", new LatLng(end.getLatitude(), end.getLongitude()), endPoiId);
        } else {
            startPoi = new NaviPoi("\u8d77\u70b9", new LatLng(testNaviLatLng.first.getLatitude(), testNaviLatLng.first.getLongitude()), null);
            endPoi = new NaviPoi("\u7ec8\u70b9", new LatLng(testNaviLatLng.second.getLatitude(), testNaviLatLng.second.getLongitude()), null);
        }

        L.d(TAG, "_planRoutes() distance: " + MapUtil.calculateTowPointDistance(startPoi, endPoi));

        long a = System.currentTimeMillis();
        // If getInstance throws, the field keeps its earlier value, so the 911 failure below only
        // occurs when no instance is held at all.
        try {
            aMapNavi = AMapNavi.getInstance(ctx);
        } catch (AMapException e) {
            L.e(TAG, e);
        }
        L.d(TAG, "AMapNavi newInstance cost: " + (System.currentTimeMillis() - a));
        if (aMapNavi == null) {
            routesListener.planFailure(911, "planRoutes() AMapNavi is null");
            return;
        }

        // When isActiveType() is true and the licence helper exists, calculation waits for licence
        // binding; both outcomes call checkMotoLicenseEnd before planning or reporting failure.
        // wayPoints is reassigned above, so final copies are what the callback captures.
        if (navigationSetting.isActiveType() && motoLicenseUtil != null) {
            // 1: motorcycle, 2: car
            int type = navigationSetting.getCurrentCarType() == CarType.MOTO ? 1 : 2;
            NaviPoi finalStartPoi = startPoi;
            NaviPoi finalEndPoi = endPoi;
            List<NaviPoi> finalWayPoints = wayPoints;
            motoLicenseUtil.setupBinding(type, new AMapMotoLicenseUtil.OnBindingCallBack() {
                @Override
                public void onSuccess() {
                    routesListener.checkMotoLicenseEnd();
                    calculateRoute(finalStartPoi, finalEndPoi, finalWayPoints, routesListener);
                }

                @Override
                public void onFailure(int code, String msg) {
                    routesListener.checkMotoLicenseEnd();
                    routesListener.planFailure(code, msg);
                }

                @Override
                public void onBinding() {
                    Log.d(TAG, "onBinding");
                }
            });
        } else {
            calculateRoute(startPoi, endPoi, wayPoints, routesListener);
        }
    }

    /**
     * Stores the listener that the first route result will consume, registers the navigation and
     * parallel-road listeners, then configures the SDK before any calculation: multiple routes,
     * external GPS unless the debug inner-GPS switch is on, voice source, 5 s socket and
     * connection timeouts, and vehicle info. Throws if no SDK instance is held; callers check
     * first.
     */
    private void calculateRoute(NaviPoi start, NaviPoi end, List<NaviPoi> wayList, IPlanRoutesListener listener) {
        if (aMapNavi == null) {
            throw new RuntimeException("mAMapNavi is null");
        }
        planRoutesListener = listener;
        aMapNavi.addAMapNaviListener(naviListener);
        aMapNavi.addParallelRoadListener(parallelRoadListener);
        aMapNavi.setMultipleRouteNaviMode(true);
        aMapNavi.setIsUseExtraGPSData(!DebugManager.get().isEnableNaviInnerGps());
        
        // The two setUseInnerVoice calls pass their arguments in opposite order depending on
        // whether the SDK itself should voice guidance.
        if (KeyConfig.get().supportBroadcastTTSByNav()) {
            aMapNavi.setUseInnerVoice(true, false);
            L.d(TAG, "setUseInnerVoice");
        } else {
            aMapNavi.setUseInnerVoice(false, true);
        }
        aMapNavi.setSoTimeout(5000);
        aMapNavi.setConnectionTimeout(5000);
        AMapCarInfo carInfo = navigationSetting.buildCarInfo();
        L.d(TAG, "_planRoutes() restrictionsAMapCarInfo\uff1a" + carInfo);
        aMapNavi.setCarInfo(carInfo);
        aMapNavi.getNaviSetting().setScreenAlwaysBright(false);
        // Bicycle routes keep waypoints, electric-bike routes go from start to end only, and
        // everything else is a drive route using getRouteStrategy2().
        if (navigationSetting.isBicycleType()) {
            AMapAdapterUtils.setIsNaviTravelView(aMapNavi, true);
            boolean ok = aMapNavi.calculateRideRoute(start, wayList, end, TravelStrategy.MULTIPLE);
            L.d(TAG, String.format("_planRoutes() start:%s, way:%s, end:%s, mAMapNavi.calculateRideRoute() ret:%s",
                    NavigationUtil.formatNaviPoi(start), NavigationUtil.formatNaviPoi(wayList), NavigationUtil.formatNaviPoi(end), ok));
        } else if (navigationSetting.isEleBike()) {
            AMapAdapterUtils.setIsNaviTravelView(aMapNavi, true);
            boolean ok = aMapNavi.calculateEleBikeRoute(start, end, TravelStrategy.MULTIPLE);
            L.d(TAG, String.format("_planRoutes() start:%s, end:%s, mAMapNavi.calculateEleBikeRoute() ret:%s",
                    NavigationUtil.formatNaviPoi(start), NavigationUtil.formatNaviPoi(end), ok));
        } else {
            AMapAdapterUtils.setIsNaviTravelView(aMapNavi, false);
            boolean ok = aMapNavi.calculateDriveRoute(start, end, wayList, getRouteStrategy2());
            L.d(TAG, String.format("_planRoutes() start:%s, way:%s, end:%s, mAMapNavi.calculateDriveRoute() ret:%s",
                    NavigationUtil.formatNaviPoi(start), NavigationUtil.formatNaviPoi(wayList), NavigationUtil.formatNaviPoi(end), ok));
        }
        // Set after the request is issued, whatever the call returned; the route result callbacks
        // clear it.
        planning.set(true);
    }

    /**
     * Motorcycles use calculateMotoStrategy's fixed codes, with the smart-recommend flag only
     * logged; cars let the SDK convert five flags into its own strategy code. Throws if no SDK
     * instance is held.
     */
    private int getRouteStrategy2() {
        if (aMapNavi == null) {
            throw new RuntimeException("getRouteStrategy() mAMapNavi null");
        }
        if (navigationSetting.isMotoType()) {
            MotoPathStrategy strategy = navigationSetting.getMotoSettings().getPathStrategy();
            boolean smartRecommend = strategy.isSmartRecommend();
            boolean avoidHighway = strategy.isAvoidHighSpeed();
            boolean avoidCost = strategy.isAvoidCost();
            boolean prioritiseHighway = strategy.isPriorityHighSpeed();
            int strategyCode = calculateMotoStrategy(strategy);
            L.d(TAG, String.format("moto getRouteStrategy() smartRecommend:%s, avoidHighway:%s, avoidCost:%s, " +
                            "prioritiseHighway:%s, strategy:%s", smartRecommend, avoidHighway, avoidCost, prioritiseHighway,
                    strategyCode));
            return strategyCode;
        } else {
            PathStrategy strategy = navigationSetting.getCarSettings().getPathStrategy();
            boolean avoidCongestion = strategy.computeAvoidCongestion();
            boolean avoidHighway = strategy.isAvoidHighSpeed();
            boolean avoidCost = strategy.isAvoidCost();
            boolean prioritiseHighway = strategy.isPriorityHighSpeed();
            boolean multipleRoute = strategy.isMultiPath();
            int strategyCode = aMapNavi.strategyConvert(avoidCongestion, avoidHighway, avoidCost, prioritiseHighway, multipleRoute);
            L.d(TAG, String.format("car getRouteStrategy() settingPathStrategy:%s " +
                            "avoidCongestion:%s avoidHighway:%s avoidCost:%s prioritiseHighway:%s multipleRoute:%s, " +
                            "mAMapNavi.strategyConvert() strategy:%s", strategy, avoidCongestion, avoidHighway,
                    avoidCost, prioritiseHighway, multipleRoute, strategyCode));
            return strategyCode;
        }
    }

    /**
     * Installs the SDK full-link log callback, writing to the NAVI_DEBUG tag, only when debug log
     * writing is on and the flag is false, then sets the flag so it happens once.
     */
    private void setupFullLinkLog() {
        if (DebugManager.get().isWriteLog() && !fullLinkLogEnabled) {
            AMapNavi.setFullLinkLogCallback((content, strategy) -> L.d("NAVI_DEBUG", content));
            fullLinkLogEnabled = true;
        }
    }

    /**
     * Uses the context stored by init().
     */
    @Override
    public void againPlanRoutes() {
        againPlanRoutes(context);
    }

    /**
     * A new listener is made for each request, and without an SDK it reports 911 at once.
     * Otherwise the pending flag is set before the request so the next onReCalculateRouteForYaw is
     * consumed rather than counted, vehicle info and strategy are reapplied, and the 30 s timeout
     * is rescheduled so only one is pending.
     */
    public void againPlanRoutes(Context context) {
        AgainPlanRouteListenerImpl againListener = new AgainPlanRouteListenerImpl(context);
        if (aMapNavi == null) {
            againListener.onAgainPlanFailure(911, "againPlanRoutes() mAMapNavi is null");
            return;
        }

        againPlanPending = true;
        againListener.prePlan();
        againPlanRouteListener = againListener;
        AMapCarInfo carInfo = navigationSetting.buildCarInfo();
        L.d(TAG, "againPlanRoutes() restrictionsAMapCarInfo\uff1a" + carInfo);
        aMapNavi.setCarInfo(carInfo);
        L.d(TAG, "mAMapNavi.reCalculateRoute() ret: " + aMapNavi.reCalculateRoute(getRouteStrategy2()));
        planning.set(true);

        CBThreadPoolExecutor.getThreadPoolExecutor().removeExecuteDelay(planningTimeoutRunnable);
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(planningTimeoutRunnable, 30000);
    }

    //region >> record navigation time
    @Override
    public void onRecordNavigationTimeArrive() {
        // Speaks the elapsed-time reminder only during navigation; the string chosen depends on
        // EngineManager.isIFlytek().
        if (isOnNavigation()) {
            String txt = MainApplication.getInstance().getString(EngineManager.isIFlytek() ?
                    R.string.navigation_time_arrive_for_ifytek : R.string.navigation_time_arrive);
            playTts(2, txt);
        }
    }

    /**
     * Overload with no follow-up navigation data.
     */
    public void stopNavigation(NavigationPage page, NavigationStopType type) {
        stopNavigation(page, type, null);
    }

    /**
     * Does nothing without an SDK instance. The SDK is stopped and the handler cleared at once;
     * completion work is posted to the main thread, and CLICK and ASR stops also notify
     * NavigationStatusBridge with an ASR flag.
     */
    @Override
    public void stopNavigation(NavigationPage page, NavigationStopType type, AgainNavigationData againNaviData) {
        if (aMapNavi == null) {
            L.w(TAG, "stopNavigation() mAMapNavi is null");
            return;
        }
        String clickType;
        L.ps(TAG, "stopNavigation: " + type);
        // Uses the enum ordinal, so reordering NavigationStopType changes behaviour: ordinal 0 is
        // recorded with one analytics label and any other ordinal with the other, and ordinals 1
        // and 3 also tell the TTS callback that navigation stopped.
        int ordinal = type.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1 || ordinal == 3) {
                if (navigationTtsCallback != null) {
                    navigationTtsCallback.onNavigationStop();
                }
            }
            clickType = "\u624b\u52a8";
        } else {
            clickType = "\u81ea\u52a8";
        }
        MobclickAgent.onAction(NewMotion.NAVI_NAVIGATING_FINISHTYPE, clickType);
        aMapNavi.stopNavi();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        CBThreadPoolExecutor.runOnMainThread(() -> {
            NavigationCompleteData data = new NavigationCompleteData();
            data.setAuto(type == NavigationStopType.AUTO);
            data.setAgainNaviData(againNaviData);
            data.setModel(null);
            onNavigationComplete(data);
            boolean isManualStop = type == NavigationStopType.CLICK || type == NavigationStopType.ASR;
            if (!isManualStop) {
                return;
            }
            NavigationStatusBridge.getImpl().onStopAmapNavi(type == NavigationStopType.ASR);
        });

        // The spoken end message is skipped for protocol refusal, PXC, AUTO and ASR stops, so only
        // the remaining stop types announce it.
        if (type == NavigationStopType.REFUSE_NAVI_PROTOCOL
                || type == NavigationStopType.PXC
                || type == NavigationStopType.AUTO
                || type == NavigationStopType.ASR) {
            return;
        }

        playTts(3, context.getString(R.string.navigation_end));
    }
    //endregion

    //region ------ IDataManager callback ------

    public void setMapTrafficOpen(boolean open) {
        // Outside navigation this sets the normal traffic layer flag; during navigation the call
        // is ignored and setNavTrafficOpen applies instead.
        if (!isOnNavigation()) {
            navigationSetting.setCurrentTrafficOpen(open);
            L.d(TAG, "setMapTrafficOpen mNaviDataCallbackContainer = " + dataCallbacks);
            dispatchCallbacks(dataCallbacks, callback ->
                    callback.onUpdateNaviSetting(navigationSetting), false);
        }
    }

    public synchronized void setNavigationBarCallback(INavigationBarCallback callback) {
        navigationBarCallback = callback;
    }

    /**
     * Each call schedules its own 5 s reset on the pool executor.
     */
    public void setReadyToNaviByVoice() {
        this.readyToNaviByVoice = true;
        CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(() -> {
            if (readyToNaviByVoice) {
                L.e(TAG, "reset isReadyToNaviByVoice");
                readyToNaviByVoice = false;
            }
        }, 5000);

    }

    @Override
    public AMapNaviLocation getCurrentLocation() {
        return currentLocation;
    }

    /**
     * The field is copied to a local first, so the value checked for null is the one used even if
     * the field changes meanwhile. Returns null when there is no fix or no coordinate.
     */
    public LatLng getCurrentPoint() {
        AMapNaviLocation location = currentLocation;
        if (location != null) {
            NaviLatLng coord = location.getCoord();
            if (coord != null) {
                return new LatLng(coord.getLatitude(), coord.getLongitude());
            }
        }
        return null;
    }

    public SearchAddress getEndAddress() {
        return endAddress;
    }

    public NavigationSetting getNavigationSetting() {
        return navigationSetting;
    }

    /**
     * Same local-copy pattern; null when no route path is held.
     */
    public LatLng getPathEndPoint() {
        NavigationPathData data = pathData;
        if (data != null) {
            return data.getEndPoint();
        }
        return null;
    }

    public LatLng getPathStartPoint() {
        NavigationPathData data = pathData;
        if (data != null) {
            return data.getStartPoint();
        }
        return null;
    }

    public List<Boolean> getPathStrategyList() {
        return navigationSetting.getPathStrategyList();
    }

    /**
     * Needs both remaining distance and time above 0, else returns an empty string. Under 60 s
     * only the distance is used: 5000 m with 45 s gives the distance-only text, 5000 m with 600 s
     * the distance-and-time text.
     */
    public String getPreviewTTS() {
        int retainAllDistance = navigationInfo.getRetainAllDistance();
        int retainAllTime = navigationInfo.getRetainAllTime();
        if (retainAllDistance > 0 && retainAllTime > 0) {
            String distance = MapUtil.getNaviFormatDistance(context, retainAllDistance);
            if (retainAllTime < 60L) {
                return String.format(context.getResources().getString(R.string.retain_distance_no_time), distance);
            }
            return String.format(context.getResources().getString(R.string.retain_distance_and_time), distance,
                    MapUtil.getPhoneNaviFormatTime(context, retainAllTime));
        }
        return "";
    }

    /**
     * @param type 1: remaining time, 2: remaining distance
     */
    public int getPreviewTimeOrDistance(int type) {
        if (type == 1) {
            return navigationInfo.getRetainAllTime();
        }
        if (type == 2) {
            return navigationInfo.getRetainAllDistance();
        }
        return 0;
    }

    /**
     * Returns null outside navigation, not an empty list.
     */
    public List<ServiceAreaInfo> getServiceAreaInfo() {
        if (isOnNavigation()) {
            return navigationInfo.getServiceAreaInfo();
        }
        return null;
    }

    /**
     * Only navi types 1 and 2 are handled, and 2 marks the run as emulated. Once-per-drive setup
     * (flag, broadcast mode, start callbacks, bar, car status, A2DP request) runs only on the
     * transition into navigation; the delayed refresh, GPS state, speed, traffic and analytics run
     * on every call.
     */
    @Override
    public void onStartNavigation(int naviType) {
        satelliteCount = 0;
        L.d(TAG, "onStartNavigation() isOnNavigation: " + isOnNavigation() + " naviType: " + naviType);
        switch (naviType) {
            case 1:
                break;
            case 2:
                emulating = true;
                break;
            default:
                return;
        }
        if (aMapNavi == null) {
            L.e(TAG, "onStartNavigation() mAMapNavi is null");
            return;
        }
        if (pathData != null) {
            pathData.setPath(aMapNavi.getNaviPath());
        }
        if (!isOnNavigation()) {
            navigationActive.set(true);
            // The broadcast type goes straight to the SDK; the log names 2 as DETAIL and 1 as
            // CONCISE.
            int broadcastMode = navigationSetting.getBroadcastType();
            boolean success = aMapNavi.setBroadcastMode(broadcastMode);
            L.d(TAG, "onStartNavigation() mAMapNavi setAMapNaviBroadcastMode: "
                    + (broadcastMode == 2 ? "BroadcastMode.DETAIL"
                    : (broadcastMode == 1 ? "BroadcastMode.CONCISE" : ""))
                    + " ret: " + success);
            // Seeds the position from LocationProviderProxy when no fix exists yet, with
            // coordinates and time only, so the first UI update has a location.
            if (currentLocation == null) {
                LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
                if (locationInfo != null) {
                    currentLocation = new AMapNaviLocation();
                    currentLocation.setCoord(new NaviLatLng(locationInfo.latitude, locationInfo.longitude));
                    currentLocation.setTime(locationInfo.time);
                }
            }
            String naviId = MyUuid.getUuid(context) + "-" + System.currentTimeMillis();
            // Both data and start callbacks are skipped when no path is held; start callbacks run
            // on a pool thread.
            if (pathData != null) {
                dispatchCallbacks(dataCallbacks, callback -> {
                    long t = System.currentTimeMillis();
                    callback.onNavigationStart(pathData);
                    L.v(TAG, "onStartNavigation() callback: " + callback + " cost: " + (System.currentTimeMillis() - t));
                }, false);
                notifyNavigationStart(startCallbacks, pathData);
            }

            if (navigationBarCallback != null) {
                navigationBarCallback.onNavigationStart();
            }

            if (navigationSetting.isBroadcastMute()) {
                if (KeyConfig.get().supportBroadcastTTSByNav()) {
                    muteSpeak();
                }
            }
            sendNavigationStatus2Car();

            PXCService service = PXCService.getInstance(MainApplication.getInstance());
            PXCForCar pxcForCar = service.getPXCForCar();
            // Asks the car for Bluetooth A2DP only when it is connected, is not taking phone TTS
            // audio, and a Bluetooth audio device is connected; the music playing state is passed
            // along.
            if (pxcForCar.isConnecting() && !pxcForCar.isPhoneTTSAudioDownload2Car()) {
                if (BluetoothUtil.isBlueToothA2DPConnectedOrHeadsetConnected()) {
                    pxcForCar.sendAcquireBtA2dpCommand("startNavi", MusicPlayerStatusManager.isOriginalPlaying());
                }
            }
        }

        // 600 ms later the SDK is asked to refresh its guidance info; scheduling this also cancels
        // any other pending handler work.
        refreshNavigationDelayed(600);
        gpsOpen = NetUtils.isOpenGPS(context);

        refreshSpeed();
        onTrafficStatusUpdate();
        readyToNaviByVoice = false;

        MobclickAgent.onAction(NewMotion.GLOBAL_NAVIGATION, Motion.MAP_NAVIGATION.toString());
        MobclickAgent.onAction(NewMotion.GLOBAL_CONNECTED_USE_FUNCTION, NewMotion.GLOBAL_NAVIGATION.toString() + (MediaProjectService.isDataReceiving() ? "-Connected" : "-NotConnected"));

        Map<String, String> values = UmengStatisticsUtil.getParamsWithChannel();
        if (values != null) {
            MobclickAgent.onAction(NewMotion.START_NAVIGATION, values);
        }
    }

    /**
     * Forwards a lock-state change to every live data callback.
     */
    public void onUpdateLockStatus() {
        dispatchCallbacks(dataCallbacks, NavigationDataCallback::onUpdateLockStatus, false);
    }

    /**
     * Per-drive state is cleared first, including navigationActive, so the car status and HUD
     * packets sent at the end report navigation as off (HUD status 1). Navigation and
     * parallel-road listeners are removed while the aimless listener stays. The completion event
     * goes only to the most recently registered callback, while onNavigationFinish goes to all.
     */
    @Override
    public void onNavigationComplete(NavigationCompleteData data) {
        navigationActive.set(false);
        reCalculateCount = 0;
        routePlanType = RoutePlanType.NORMAL;
        currentLocation = null;
        laneInfo = null;
        navigationInfo.reset();
        readyToNaviByVoice = false;

        clearPathData();
        if (aMapNavi != null) {
            aMapNavi.removeAMapNaviListener(naviListener);
            aMapNavi.removeParallelRoadListener(parallelRoadListener);
        }
        model.stopRecordNavigationTime();
        LocationProviderProxy.get().stopGps(gpsLocationListener);
        onHideCross();
        onHideModeCross();
        long t = System.currentTimeMillis();

        dispatchCallbacks(dataCallbacks, callback -> {
            long st = System.currentTimeMillis();
            callback.onNavigationComplete(data);
            L.v(TAG, "onNavigationComplete() dispatchData2TopCallback()" +
                    " callback: " + callback + " cost: " + (System.currentTimeMillis() - st));
        }, true);
        dispatchCallbacks(dataCallbacks, callback -> {
            long st = System.currentTimeMillis();
            // Runs once for each live callback, not once per completion.
            NaviInfoManagerHelper.getInstance().clearNaviSpeedInfo();
            callback.onNavigationFinish(data.getAgainNaviData());
            L.v(TAG, "onNavigationFinish() dispatchData2AllCallback" +
                    " callback: " + callback + " cost: " + (System.currentTimeMillis() - st));
        }, false);

        if (navigationBarCallback != null) {
            navigationBarCallback.onNavigationStop();
        }
        sendNavigationStatus2Car();
        sendHudInfo2Car();
        NaviDataBridge.getImpl().onNavigationComplete();
        if (planning.get()) {
            planning.set(false);
            L.e(TAG, "clear planing state");
        }
        L.d(TAG, "onNavigationComplete() cost: " + (System.currentTimeMillis() - t));
    }

    /**
     * After a recalculation request, clears the planning flag if no result arrived within 30 s; it
     * does nothing once navigation has ended.
     */
    private final Runnable planningTimeoutRunnable = () -> {
        L.d(TAG, "isPlaning = " + planning.get() + ", isOnNavigation = " + isOnNavigation());
        if (isPlaning() && isOnNavigation()) {
            planning.set(false);
        }
    };

    /**
     * Clears planning first. Outside navigation the result answers planRoutes: an error code or an
     * empty path map goes to onRouteFailure, the empty case as code -999. During navigation it is
     * a recalculation: the selected path replaces pathData, voice settings are reapplied,
     * callbacks refresh, yaw state ends and the again-plan listener is told.
     */
    @Override
    public void onPlanMultipleRoutesSuccess(AMapCalcRouteResult result) {
        planning.set(false);
        if (aMapNavi == null) {
            L.w(TAG, "onPlanMultipleRoutesSuccess() mAMapNavi is null");
            return;
        }
        int errorCode = result.getErrorCode();
        L.d(TAG, "onPlanMultipleRoutesSuccess() isOnNavigation: " + isOnNavigation());
        if (!isOnNavigation()) {
            if (errorCode != 0) {
                onRouteFailure(result);
                return;
            }
            HashMap<Integer, AMapNaviPath> paths = aMapNavi.getNaviPaths();
            L.d("terra", "onCalculateRouteSuccess: naviPaths = " + paths.toString());
            if (paths.isEmpty()) {
                result.setErrorCode(-999);
                onRouteFailure(result);
                return;
            }
            // One RouteData per SDK route id; list order follows the HashMap's iteration order.
            ArrayList<RouteData> routeDataList = new ArrayList<>();
            Set<Map.Entry<Integer, AMapNaviPath>> entries = paths.entrySet();
            for (Map.Entry<Integer, AMapNaviPath> entry : entries) {
                Integer routeId = entry.getKey();
                AMapNaviPath path = entry.getValue();
                RouteData routeData = new RouteData();
                routeData.setRouteId(routeId);
                routeData.setAMapNaviPath(path);
                routeData.setAllTime(context, path.getAllTime());
                routeData.setAllDistance(context, path.getAllLength());
                routeData.setTrafficStatuses(path.getTrafficStatuses());
                routeData.setPoints(path.getCoordList());
                routeData.setTrafficLightCount(path.getTrafficLightCount());
                routeData.setTollCost(path.getTollCost());
                routeData.setEngineType(aMapNavi.getEngineType());
                routeData.setStrategyText(path.getLabels());
                routeDataList.add(routeData);
                // Restriction and forbidden-road details are only logged here, not passed on.
                AMapRestrictionInfo restrictionInfo = path.getRestrictionInfo();
                if (restrictionInfo != null) {
                    String restrictionTitle = restrictionInfo.getRestrictionTitle();
                    int titleType = restrictionInfo.getTitleType();
                    int cityCode = restrictionInfo.getCityCode();
                    String tips = restrictionInfo.getTips();
                    L.d(TAG, String.format("restrictionTitle:%s,titleType:%s,cityCode:%s,tips:%s", restrictionTitle, titleType, cityCode, tips));
                }

                List<AMapNaviForbiddenInfo> forbiddenInfos = path.getForbiddenInfos();
                if (forbiddenInfos != null && forbiddenInfos.size() > 0) {
                    for (AMapNaviForbiddenInfo info : forbiddenInfos) {
                        String carType = info.carType;
                        String roadName = info.roadName;
                        String forbiddenTime = info.forbiddenTime;
                        int forbiddenType = info.forbiddenType;
                        L.d(TAG, String.format("roadName:%s,forbiddenType:%s,forbiddenTime:%s,carType:%s", roadName, forbiddenType, forbiddenTime, carType));
                    }
                }
                L.d(TAG, String.format("routeId:%s,allTime:%s,allLength:%s,labels:%s",
                        routeId, path.getAllTime(), path.getAllLength(), path.getLabels()));
            }
            // One-shot: the listener is cleared so a later result is not delivered to the same
            // caller.
            if (planRoutesListener != null) {
                planRoutesListener.planSuccess(routeDataList);
                planRoutesListener = null;
            }
            return;
        }
        AMapNaviPath naviPath = aMapNavi.getNaviPath();
        if (naviPath == null) {
            L.w(TAG, "startNavigation() naviPath is null");
            return;
        }
        if (pathData == null) {
            pathData = new NavigationPathData(context);
        }
        if (KeyConfig.get().supportBroadcastTTSByNav()) {
            aMapNavi.setUseInnerVoice(true, false);
            L.d(TAG, "setUseInnerVoice");
        } else {
            aMapNavi.setUseInnerVoice(false, true);
        }
        if (KeyConfig.get().supportBroadcastTTSByNav() && navigationSetting.isBroadcastMute()) {
            muteSpeak();
        }

        pathData.setPath(naviPath);
        dispatchCallbacks(dataCallbacks, cb -> {
            cb.onNaviInfoUpdate(pathData, currentLocation, navigationInfo);
        }, false);

        // A successful recalculation ends a deviation state; reCalculateCount is not reset until
        // completion.
        if (routePlanType == RoutePlanType.YAW) {
            routePlanType = RoutePlanType.NORMAL;
        }
        if (againPlanRouteListener != null) {
            againPlanRouteListener.againPlanSuccess();
            againPlanRouteListener = null;
            againPlanPending = false;
        }
        refreshLogoPosition();
    }

    /**
     * Maps error 3 to the start-point message, 6 to the end-point message, 20 to the
     * route-too-long message, and any other code to the generic failure. The result goes to the
     * again-plan listener during navigation and to the plan listener otherwise, each one-shot;
     * with no listener, only planning is cleared.
     */
    @Override
    public void onRouteFailure(AMapCalcRouteResult result) {
        L.p(TAG, "planRoutes---->>>>>>>>>>> failure result:" + GsonUtils.toJson(result));
        int errorCode = result.getErrorCode();
        int errorStrId;
        switch (errorCode) {
            case 3:
                errorStrId = R.string.error_start_point;
                break;
            case 6:
                errorStrId = R.string.error_end_point;
                break;
            case 20:
                errorStrId = R.string.error_path_too_long;
                break;
            default:
                errorStrId = R.string.multiple_route_plan_failure;
                break;
        }
        String errorMsg = context.getString(errorStrId);
        if (isOnNavigation()) {
            if (againPlanRouteListener != null) {
                againPlanRouteListener.againPlanFailure(errorCode, errorMsg);
                againPlanRouteListener = null;
                againPlanPending = false;
            }
        } else {
            if (planRoutesListener != null) {
                planRoutesListener.planFailure(errorCode, errorMsg);
                planRoutesListener = null;
            }
        }
        planning.set(false);
    }

    /**
     * Asks all callbacks to reposition the map logo, only during navigation.
     */
    @Override
    public void refreshLogoPosition() {
        if (!isOnNavigation()) {
            return;
        }
        L.d(TAG, "refreshLogoPosition() ->>>>>");
        dispatchCallbacks(dataCallbacks, NavigationDataCallback::onUpdateLogoPosition, false);
    }

    /**
     * Stored first so getServiceAreaInfo and later reads see the same data the callbacks get.
     */
    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
        navigationInfo.setServiceAreaInfos(serviceAreaInfos);
        dispatchCallbacks(dataCallbacks, callback -> callback.onServiceAreaUpdate(serviceAreaInfos), false);
    }

    /**
     * Stored so sendHudInfo2Car can pick a camera for the car's HUD.
     */
    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
        navigationInfo.setCameraInfos(aMapNaviCameraInfos);
        dispatchCallbacks(dataCallbacks, callback -> {
            callback.onUpdateCamera(aMapNaviCameraInfos);
        }, false);
    }

    /**
     * Aimless-mode data, so it goes to aimless listeners only.
     */
    @Override
    public void onUpdateAimlessModeElecCameraInfo(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        dispatchCallbacks(aimlessListeners, listener -> listener.onUpdateAimlessModeElecCameraInfo(aMapNaviTrafficFacilityInfos), false);
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo curCameraInfo, AMapNaviCameraInfo nextCameraInfo, int cameraDistance) {
        dispatchCallbacks(dataCallbacks, callback -> {
            callback.onUpdateIntervalCameraInfo(curCameraInfo, nextCameraInfo, cameraDistance);
        }, false);
    }

    /**
     * Traffic status lives in the path, so the path is re-read from the SDK before callbacks get
     * it; skipped outside navigation or without a path or SDK.
     */
    @Override
    public void onTrafficStatusUpdate() {
        if (!isOnNavigation() || pathData == null || aMapNavi == null) {
            return;
        }
        AMapNaviPath naviPath = aMapNavi.getNaviPath();
        if (naviPath == null) {
            return;
        }
        pathData.setPath(naviPath);
        dispatchCallbacks(dataCallbacks, callback -> {
            callback.onTrafficStatusUpdate(pathData, navigationInfo);
        }, false);
        notifyNavigationBar();
    }

    /**
     * Mapped onto the satellite callback: weak reports 0 satellites and strong reports 4, so the
     * UI handles both through one path.
     */
    @Override
    public void onGpsSignalWeak(boolean weak) {
        signalStrong.set(!weak);
        gpsLocationListener.onGpsSatellitesUpdate(weak ? 0 : 4);
    }

    /**
     * Every fix is forwarded to LocationProviderProxy and stored. Aimless listeners are called
     * directly on the calling thread from a copy of the list, and emulated or non-navigation fixes
     * stop there. During GPS navigation a 2.5 s watchdog is reset and re-armed only when speed is
     * above 0, so a moving fix followed by 2.5 s of silence yields speed -1, while a fix with
     * speed 0 just cancels it.
     */
    @Override
    public void onLocationChange(AMapNaviLocation location) {
        LocationProviderProxy.get().sendImGpsLocation(location);
        currentLocation = location;
        if (aimlessMode) {
            for (WeakReference<IAimlessModeListener> weakReference : new ArrayList<>(aimlessListeners)) {
                IAimlessModeListener listener = weakReference.get();
                if (listener != null) {
                    listener.onGpsLocationProvider(location);
                }
            }
            return;
        }
        if (emulating || !isOnNavigation()) {
            return;
        }
        speedValid = true;
        speedTimeoutHandler.removeMessages(1);
        if (location.getSpeed() > 0) {
            speedTimeoutHandler.sendEmptyMessageDelayed(1, 2500);
        }
        dispatchCallbacks(dataCallbacks, callback -> {
            callback.onUpdateSpeed(location.getSpeed());
        }, false);
    }

    /**
     * Handles only message 1, the speed watchdog: it tells callbacks and LocationProviderProxy
     * that the speed is unknown (-1).
     */
    private final Handler speedTimeoutHandler = new Handler(Looper
            .getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                L.d(TAG, "speed callback timeOut");
                dispatchCallbacks(dataCallbacks, callback -> {
                    callback.onUpdateSpeed(-1f);
                }, false);
                LocationProviderProxy.get().setSpeed(-1f);
            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Saves the strategy without a completion, so a running navigation is replanned after the
     * save.
     */
    public void updatePathStrategy(PathStrategy strategy) {
        updatePathStrategy(strategy, null);
    }

    /**
     * Gates the BLE navigation updates sent through NaviDataBridge in onNaviInfoUpdate.
     */
    private boolean canSendBleHud = false;

    /**
     * Stores the flag and passes it on to the BLE callback if one is set.
     */
    public void setCanStartSendBleHudInfo(boolean canSendBleHud){
        L.d(TAG, "setCanStartSendBleHudInfo :  canStartSendBleHudInfo = "+canSendBleHud);
        this.canSendBleHud = canSendBleHud;
        if (bleCallback != null) {
            bleCallback.onStartSendBleChange(canSendBleHud);
        }
    }


    public void setAMapSendBleCallback(AMapSendBleCallback callback){
        this.bleCallback = callback;
    }

    public boolean isCanStartSendBleHudInfo(){
        return canSendBleHud;
    }


    /**
     * Time of the last HUD send; car updates are throttled to calls more than 500 ms apart. With
     * the last send at 1000 ms, an update at 1300 is skipped and one at 1600 is sent.
     */
    private long lastHudUpdateTime = System.currentTimeMillis();

    /**
     * Last guidance update, replayed by hudTimeoutRunnable; cleared by destroy().
     */
    private NaviInfo lastNaviInfo = null;
    /**
     * Re-runs onNaviInfoUpdate with the last info; because that method reposts this runnable while
     * navigating, the UI and HUD refresh every 3 s when the SDK goes quiet.
     */
    private final Runnable hudTimeoutRunnable = () -> {
        L.d(TAG, "hudTimeOutRunnable() ->>");
        onNaviInfoUpdate(lastNaviInfo);
    };

    /**
     * During navigation, stores and merges the info, refreshes callbacks and the bar, shows a
     * fixed speed when emulated (100 when Config.isLHU() is true), and sends throttled car
     * updates. The 3 s replay timer is cancelled on every call and reposted only during
     * navigation, so the first call after navigation ends stops the cycle.
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
        if (isOnNavigation()) {
            lastNaviInfo = info;
            navigationInfo.updateFromNaviInfo(info);
            dispatchCallbacks(dataCallbacks, callback -> {
                callback.onNaviInfoUpdate(pathData, currentLocation, navigationInfo);
            }, false);
            if (emulating) {
                dispatchCallbacks(dataCallbacks, callback -> {
                    callback.onUpdateSpeed(Config.isLHU() ? 100 : Constant.EMULATOR_NAVIGATION_SPEED);
                }, false);
            }
            notifyNavigationBar();
            long now = System.currentTimeMillis();
            if (now - lastHudUpdateTime > 500) {
                lastHudUpdateTime = now;
                sendHudInfo2Car();
                if(canSendBleHud){
                    NaviDataBridge.getImpl().onNaviUpdate(info);
                }
            }
        }
        CBThreadPoolExecutor.removeOnMainDelayRunnable(hudTimeoutRunnable);
        if (isOnNavigation()) {
            CBThreadPoolExecutor.runOnMainThread(hudTimeoutRunnable, 3000);
        }
    }

    /**
     * The car is told to hide only when connected and taking junction pictures; UI callbacks are
     * always told.
     */
    @Override
    public void onHideCross() {
        PXCService service = PXCService.getInstance(context);
        PXCForCar pxcForCar = service.getPXCForCar();
        if (pxcForCar.isConnecting()) {
            if (pxcForCar.isDownloadRoadPicture2Car()) {
                sendHideRoadPicture2Car();
            }

        }
        dispatchCallbacks(dataCallbacks, NavigationDataCallback::onHideCross, false);
    }

    /**
     * Cached so refreshNavigationData can replay it. For a connected car that accepts lane
     * pictures, a DriveWayView is drawn offscreen, saved as a JPEG file named laneInfo and decoded
     * back, so the car receives the compressed image; nothing is sent if the view cannot become a
     * bitmap.
     */
    @Override
    public void onShowLaneInfo(AMapLaneInfo aMapLaneInfo) {
        laneInfo = aMapLaneInfo;
        dispatchCallbacks(dataCallbacks, callback -> {
            callback.onShowLaneInfo(aMapLaneInfo);
        }, false);
        PXCService pxcService = PXCService.getInstance(context);
        PXCForCar pxcForCar = pxcService.getPXCForCar();
        if (pxcForCar.isConnecting() && pxcForCar.isEnableDownloadLaneGuidancePicture()) {
            DriveWayView driveWayView = new DriveWayView(context);
            driveWayView.loadDriveWayBitmap(aMapLaneInfo);
            Bitmap bitmap = ViewConvertUtils.convertViewToBitmap(driveWayView);
            if (bitmap != null) {
                File imageFile = BitmapCompressUtils.convertJpg(bitmap, "laneInfo");
                L.d(TAG, "onShowLaneInfo size : imageFile = " + FileUtils.readableFileSize(imageFile.length()));
                Bitmap netBitmap = BitmapFactory.decodeFile(imageFile.getPath());
                PXCService service = PXCService.getInstance(context);
                PXCForCar pxcForCar1 = service.getPXCForCar();
                ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE package2Car = new ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE(context);
                package2Car.show(netBitmap);
                pxcForCar1.addSendCmdIfConnected(package2Car);
            }
        }
    }

    @Override
    public void onShowLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes2) {

    }

    /**
     * Clears the cached lane info, updates callbacks, and sends a hide packet to a car that
     * accepts lane pictures.
     */
    @Override
    public void onHideLaneInfo() {
        laneInfo = null;
        dispatchCallbacks(dataCallbacks, NavigationDataCallback::onHideLaneInfo, false);
        PXCService service = PXCService.getInstance(context);
        PXCForCar pxcForCar = service.getPXCForCar();
        if (pxcForCar.isConnecting() && pxcForCar.isEnableDownloadLaneGuidancePicture()) {
            PXCService service1 = PXCService.getInstance(context);
            PXCForCar pxcForCar1 = service1.getPXCForCar();
            ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE package2Car = new ECP_P2C_PHONE_HUDINFO_LANE_GUIDANCE_PICTURE(context);
            package2Car.hide();
            pxcForCar1.addSendCmdIfConnected(package2Car);
        }
    }


    /**
     * A junction bitmap goes to the car only when it exists and has not been recycled; callbacks
     * get the cross object even when it is null.
     */
    @Override
    public void onShowCross(AMapNaviCross aMapNaviCross) {
        PXCService service = PXCService.getInstance(context);
        PXCForCar pxcForCar = service.getPXCForCar();
        if (pxcForCar.isConnecting()) {
            if (pxcForCar.isDownloadRoadPicture2Car() && aMapNaviCross != null) {
                Bitmap bitmap = aMapNaviCross.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    sendShowRoadPicture2Car(bitmap);
                }
            }
        }
        dispatchCallbacks(dataCallbacks, callback -> callback.onShowCross(aMapNaviCross), false);
    }

    /**
     * Callbacks are always told to hide; the car is sent a hide only when a model junction was
     * shown, and the flag is cleared so the next hide sends nothing.
     */
    @Override
    public void onHideModeCross() {
        PXCService service = PXCService.getInstance(context);
        PXCForCar pxcForCar = service.getPXCForCar();
        if (pxcForCar.isConnecting()) {
            if (pxcForCar.isDownloadRoadPicture2Car() && modelCrossShown.get()) {
                modelCrossShown.set(false);
                sendHideRoadPicture2Car();
            }
        }
        dispatchCallbacks(dataCallbacks, NavigationDataCallback::onHideModelCross, false);
    }

    /**
     * Aimless-mode facility data, delivered to aimless listeners only.
     */
    @Override
    public void onUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        dispatchCallbacks(aimlessListeners, listener -> listener.onUpdateTrafficFacility(aMapNaviTrafficFacilityInfos), false);
    }

    @Override
    public void onUpdatePathSituation(AMapNaviPathSituationInfo[] aMapNaviPathSituationInfos) {

    }

    /**
     * Ignores a null cross or an empty image buffer. Callbacks are checked from the most recently
     * registered backwards, and the first with a visible map hosts a 1000 x 640 cross overlay that
     * renders the buffer; the image arrives later in OnCreateBitmapListener. The method returns
     * after that first visible map even if no overlay options were produced, and does nothing if
     * no page has a visible map.
     */
    @Override
    public void onShowModeCross(AMapModelCross aMapModelCross) {
        if (aMapModelCross == null) {
            return;
        }
        byte[] picBuf1 = aMapModelCross.getPicBuf1();
        if (picBuf1 == null || picBuf1.length <= 0){
            return;
        }
        AMap aMap;
        List<WeakReference<NavigationDataCallback>> list = new ArrayList<>(dataCallbacks);
        for (int i = list.size() - 1; i >= 0; i--) {
            NavigationDataCallback callback = list.get(i).get();
            L.d(TAG, "onShowModeCross i = "+i+", callback = "+callback);
            if (callback != null) {
                aMap = callback.getVisibleNaviPageAMap();
                L.d(TAG, "onShowModeCross aMap = "+aMap);
                if (aMap != null) {
                    if (tempCo != null) {
                        tempCo.remove();
                        tempCo = null;
                    }
                    Rect rect = new Rect(0, 0, 1000, 640);
                    CrossOverlayOptions options = AMapReflectUtil.getModelCrossOverlayOptions(context, aMap, rect);
                    if (options != null) {
                        modelCrossShown.set(true);
                        tempCo =  aMap.addCrossOverlay(options);
                        tempCo.setImageMode(true);
                        tempCo.setData(picBuf1);
                        tempCo.setGenerateCrossImageListener(new OnCreateBitmapListener());
                    }
                    return;
                }

            }
        }

    }

    /**
     * Result code 0 means a usable image: callbacks show it and the car receives it. Any other
     * code runs onHideModeCross once per live data callback and sends a hide to the car. The
     * overlay is removed either way because it only served to render the image.
     */
    private class OnCreateBitmapListener implements CrossOverlay.GenerateCrossImageListener {

        @Override
        public void onGenerateComplete(Bitmap bitmap, int i) {
            L.d(TAG, "onGenerateComplete bitmap = "+bitmap.getWidth()+"  "+bitmap.getHeight());
            if (tempCo != null){
                tempCo.remove();
                tempCo = null;
            }
            if (i == 0){
                dispatchToAll(dataCallbacks, callback -> callback.onShowModelCross(bitmap));
            } else{
                dispatchToAll(dataCallbacks,callback -> onHideModeCross());
            }

            if (i == 0) {
                sendShowRoadPicture2Car(bitmap);
            } else {
                sendHideRoadPicture2Car();
            }
        }
    }


    /**
     * Sends a junction-picture hide packet only when the car is connected and accepts junction
     * pictures; otherwise it logs.
     */
    public void sendHideRoadPicture2Car() {
        PXCService pxcService = PXCService.getInstance(context);
        PXCForCar pxcForCar = pxcService.getPXCForCar();
        if (pxcForCar.isConnecting() && pxcForCar.isDownloadRoadPicture2Car()) {
            L.w(TAG, "hide");
            ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE package2Car = new ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE(context);
            package2Car.hide();
            pxcForCar.addSendCmdIfConnected(package2Car);
        } else {
            L.e(TAG, "sendHideRoadPicture2Car: !(pxcForCar.isConnecting() && pxcForCar.isDownloadRoadPicture2Car())");
        }
    }

    /**
     * Same conditions as the hide; the bitmap is first scaled by a factor of 0.5 through
     * BitmapCompressUtils.
     */
    public void sendShowRoadPicture2Car(Bitmap bitmap) {
        PXCService pxcService = PXCService.getInstance(context);
        PXCForCar pxcForCar = pxcService.getPXCForCar();
        if (pxcForCar.isConnecting() && pxcForCar.isDownloadRoadPicture2Car()) {
            L.w(TAG, "send");
            Bitmap netBitmap = BitmapCompressUtils.scaleBitmap(bitmap, 0.5f);
            ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE package2Car = new ECP_P2C_PHONE_HUDINFO_ROAD_JUNCTION_PICTURE(context);
            package2Car.show(netBitmap);
            pxcForCar.addSendCmdIfConnected(package2Car);
        } else {
            L.e(TAG, "sendShowRoadPicture2Car: !(pxcForCar.isConnecting() && pxcForCar.isDownloadRoadPicture2Car())");
        }
    }

    /**
     * Forwarded to follow listeners only.
     */
    @Override
    public void onUpdateCarUpwards(boolean upwards, boolean isUseInnerGPS) {
        dispatchCallbacks(followListeners, listener -> listener.onUpdateCarUpwards(upwards, isUseInnerGPS), false);
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {
        dispatchCallbacks(aimlessListeners, listener -> listener.updateAimlessModeCongestionInfo(congestionInfo), false);
    }

    /**
     * A non-null statistic marks aimless stats as ready, which unlocks aimless voice prompts; null
     * sets it back to not ready.
     */
    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        aimlessStatsReady = aimLessModeStat != null;
        dispatchCallbacks(aimlessListeners, listener -> listener.updateAimlessModeStatistics(aimLessModeStat), false);
    }

    /**
     * Parallel and elevated road hints are passed on only during navigation; switchParallelRoad
     * and switchElevatedRoad act on them.
     */
    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {
        if (isOnNavigation()) {
            dispatchCallbacks(dataCallbacks, callback -> {
                callback.notifyParallelRoad(aMapNaviParallelRoadStatus);
            }, false);
        }
    }

    /**
     * Checks, in order, that a TTS callback exists, the ring helper exists, ring data is non-empty
     * and the broadcast is not muted. With SDK voice the helper plays the ring itself, otherwise
     * the data goes to the TTS callback; the callback is required in both cases.
     */
    @Override
    public void onPlayRing(int type) {
        L.d(TAG, "onPlayRing() type: " + type);
        if (navigationTtsCallback == null) {
            return;
        }
        if (ringPlayUtil == null) {
            return;
        }
        NaviRingPlayUtil.RingData ring = ringPlayUtil.getRingData(context, type);
        if (ring == null) {
            return;
        }
        if (ring.data == null || ring.data.length <= 0) {
            return;
        }
        if (navigationSetting.isBroadcastMute()) {
            return;
        }
        if (KeyConfig.get().supportBroadcastTTSByNav()) {
            ringPlayUtil.onPlayRing(type);
        } else {
            navigationTtsCallback.onPlayRing(ring);
        }
    }

    /**
     * A yaw right after againPlanRoutes only consumes the pending flag; any other marks the route
     * as a deviation and counts it.
     */
    @Override
    public void onReCalculateRouteForYaw() {
        if (againPlanPending) {
            againPlanPending = false;
            return;
        }
        routePlanType = RoutePlanType.YAW;
        reCalculateCount++;
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    /**
     * Follow mode never speaks; otherwise text needs navigation, or aimless mode with statistics
     * ready, and no mute before it reaches the TTS callback.
     */
    @Override
    public void onPlayNavigationText(int aMapTTSType, String voiceText) {
        if (followMode) {
            L.d(TAG, "onPlayNavigationText isOnFollow " + voiceText);
            return;
        }
        if (!isOnNavigation() && !(aimlessMode && aimlessStatsReady)) {
            return;
        }
        if (navigationSetting.isBroadcastMute()) {
            L.d(TAG, "onPlayNavigationText isBroadcastMute " + voiceText);
            return;
        }
        if (navigationTtsCallback != null) {
            navigationTtsCallback.onPlayTts(aMapTTSType, voiceText);
        }
    }

    //endregion

    //region ------ IDataManager control ------

    public void startNavigation(int index, NaviLatLng position, NaviProtocolCallback callback, boolean auto) {
        // With a protocol callback, the dialog is shown until acceptance is stored under
        // SHOW_NAVI_PROTOCOL, which defaults to true; after that the callback starts at once.
        // Without a callback the route starts directly and its result is ignored.
        if (callback != null) {
            boolean checkProtocol = SpUtil.getBoolean(context, "SHOW_NAVI_PROTOCOL", true);
            if (checkProtocol) {
                callback.showNaviProtocol();
            } else {
                callback.startNavigation(index, position, auto);
            }
        } else {
            startSelectedRoute(index, position, auto);
        }
    }

    /**
     * Starts the selected route at once (no protocol dialog) and tells the listener whether it
     * started.
     */
    public void startNavigation(int routeId, NaviLatLng destination, NavigationStartListener listener, boolean auto) {
        boolean started = startSelectedRoute(routeId, destination, auto);
        if (listener != null) {
            if (started) {
                listener.onNavigationStartSuccess();
            } else {
                listener.onNavigationStartFailed();
            }
        }
    }

    /**
     * A caller shows the protocol dialog in showNaviProtocol and calls startNavigation on
     * acceptance, which stores acceptance, runs the readyStartNavigation hook, then starts the
     * route; it reads the manager's context, so init() must have run.
     */
    public abstract static class NaviProtocolCallback {
        public abstract void showNaviProtocol();

        public void readyStartNavigation() {
        }

        public final void startNavigation(int index, NaviLatLng position, boolean auto) {
            SpUtil.put(NaviDataManager.get().context, "SHOW_NAVI_PROTOCOL", false);
            readyStartNavigation();
            NaviDataManager.get().startSelectedRoute(index, position, auto);
        }
    }

    /**
     * Refused during navigation or aimless mode. The listener is added once, compared by equals;
     * GPS starts only on the first activation, and true is returned even when follow mode was
     * already on.
     */
    @Override
    public boolean startFollow(IFollowLocationListener listener) {
        if (isOnNavigation()) {
            L.w(TAG, "startFollow() return because onNavigation");
            return false;
        }
        if (aimlessMode) {
            L.w(TAG, "startFollow() return because onAimless");
            return false;
        }

        boolean hasExist = false;
        for (WeakReference<IFollowLocationListener> weakReference : followListeners) {
            if (weakReference == null) {
                continue;
            }
            IFollowLocationListener dest = weakReference.get();
            if (dest == null) {
                continue;
            }
            if (dest.equals(listener)) {
                hasExist = true;
                break;
            }
        }
        if (!hasExist) {
            followListeners.add(new WeakReference<>(listener));
        }

        if (followMode) {
            return true;
        }
        followMode = true;
        speedTimeoutHandler.removeMessages(1);
        LocationProviderProxy.get().startGps(gpsLocationListener);
        L.d(TAG, "startFollow()");
        return true;
    }

    /**
     * No effect during navigation, aimless mode or outside follow mode. Removes the first matching
     * listener; cleared references are skipped but still count toward the size, so follow mode
     * ends and GPS stops only when the list is fully empty.
     */
    @Override
    public void stopFollow(IFollowLocationListener listener) {
        if (isOnNavigation()) {
            L.w(TAG, "stopFollow() return because onNavigation isOnFollow: " + followMode);
            return;
        }
        if (aimlessMode) {
            L.w(TAG, "stopFollow() return because onAimless isOnFollow: " + followMode);
            return;
        }
        if (!followMode) {
            return;
        }
        Iterator<WeakReference<IFollowLocationListener>> iterator = followListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<IFollowLocationListener> weakReference = iterator.next();
            IFollowLocationListener dest;
            if ((dest = weakReference.get()) == null) {
                continue;
            }
            if (dest.equals(listener)) {
                iterator.remove();
                break;
            }
        }
        if (followListeners.size() <= 0) {
            LocationProviderProxy.get().stopGps(gpsLocationListener);
            currentLocation = null;
            followMode = false;
            L.d(TAG, "stopFollow()");
        }
    }

    /**
     * Refused during navigation or within the voice-navigation window. Registers the listener
     * once; on first activation it obtains the SDK, adds aimless and navigation listeners, applies
     * GPS, voice and timeout settings, starts the given mode and starts GPS. Unlike startFollow,
     * it does not check follow mode.
     */
    @Override
    public boolean startAimless(int model, IAimlessModeListener congestionListener) {
        if (isOnNavigation()) {
            L.w(TAG, "startAimlessMode() return because onNavigation");
            return false;
        }
        if (readyToNaviByVoice) {
            L.w(TAG, "startAimlessMode() return because isReadyToNaviByVoice");
            return false;
        }
        boolean hasExist = false;
        for (WeakReference<IAimlessModeListener> weakReference : aimlessListeners) {
            if (weakReference == null) {
                continue;
            }
            IAimlessModeListener dest = weakReference.get();
            if (dest == null) {
                continue;
            }
            if (dest.equals(congestionListener)) {
                hasExist = true;
                break;
            }
        }
        if (!hasExist) {
            aimlessListeners.add(new WeakReference<>(congestionListener));
        }
        if (aimlessMode) {
            return true;
        }

        aimlessMode = true;
        aimlessStatsReady = false;
        speedTimeoutHandler.removeMessages(1);
        long t = System.currentTimeMillis();
        try {
            aMapNavi = AMapNavi.getInstance(context);
        } catch (AMapException e) {
            L.e(TAG, e);
        }
        L.v(TAG, "AMapNavi newInstance cost: " + (System.currentTimeMillis() - t));
        if (aMapNavi == null) {
            L.e(TAG, "AMapNavi newInstance null");
            return false;
        }
        aMapNavi.addAimlessModeListener(aimlessModeListener);
        aMapNavi.addAMapNaviListener(naviListener);
        aMapNavi.setIsUseExtraGPSData(!DebugManager.get().isEnableNaviInnerGps());
        if (KeyConfig.get().supportBroadcastTTSByNav()) {
            aMapNavi.setUseInnerVoice(true, false);
            L.d(TAG, "setUseInnerVoice");
        } else {
            aMapNavi.setUseInnerVoice(false, true);
        }
        aMapNavi.setSoTimeout(5000);
        aMapNavi.setConnectionTimeout(5000);
        aMapNavi.startAimlessMode(model);
        aMapNavi.getNaviSetting().setScreenAlwaysBright(false);
        L.d(TAG, "startAimless() mode: " + aimlessModeName(model));
        LocationProviderProxy.get().startGps(gpsLocationListener);

        return true;
    }

    /**
     * When the last listener leaves, aimless mode ends in the SDK and GPS stops unless follow mode
     * still uses it; the navigation listener stays registered. Cleared references count toward the
     * size as in stopFollow.
     */
    @Override
    public void stopAimless(IAimlessModeListener congestionListener) {
        if (isOnNavigation()) {
            L.w(TAG, "stopAimless() return because onNavigation");
            return;
        }
        if (!aimlessMode) {
            return;
        }
        Iterator<WeakReference<IAimlessModeListener>> iterator = aimlessListeners.iterator();
        while (iterator.hasNext()) {
            IAimlessModeListener dest;
            WeakReference<IAimlessModeListener> weakReference = iterator.next();
            if ((dest = weakReference.get()) == null) {
                continue;
            }
            if (dest.equals(congestionListener)) {
                iterator.remove();
                break;
            }
        }
        if (aimlessListeners.size() <= 0) {
            if (!followMode) {
                LocationProviderProxy.get().stopGps(gpsLocationListener);
            }
            currentLocation = null;
            aimlessMode = false;
            L.d(TAG, "stopAimless() isPlaning: " + isPlaning() + ", isOnFollow:" + followMode);
            if (aMapNavi != null) {
                aMapNavi.removeAimlessModeListener(aimlessModeListener);
                aMapNavi.stopAimlessMode();
            }
        }
    }

    /**
     * Reloads settings, then notifies every callback once loading finishes.
     */
    @Override
    public void refreshNavigationSetting() {
        navigationSetting.loadSettings(this::notifySettingUpdate);
    }

    /**
     * The first argument is the 3D head-up flag and the second the plain head-up flag.
     */
    public void setCarMapMode(boolean carHeadUp1, boolean carHeadUp2) {
        L.d(TAG, "set headUp = " + carHeadUp2 + ", headUp3d = " + carHeadUp1);
        navigationSetting.setHeadUp(carHeadUp2);
        navigationSetting.setHeadUp3d(carHeadUp1);
        refreshCarHeadMode();
    }

    /**
     * The setting changes and onBroadcastModeChanged runs as its completion.
     */
    @Override
    public void setBroadcastMode(int broadcastMode, ActionFrom from) {
        navigationSetting.setBroadcastMode(broadcastMode, this::onBroadcastModeChanged);
    }


    @Override
    public void setCurrentCarType(CarType carType) {
        navigationSetting.setCurrentCarType(carType);
    }


    public void setMapMode(ThemeMode themeMode) {
        navigationSetting.setMapMode(themeMode);
    }

    /**
     * Ignored for null or unchanged strategies. The strategy is saved with a completion, and
     * applySettingChange runs after it, replanning during navigation when no completion is given
     * or running the given one instead.
     */
    public void updatePathStrategy(PathStrategy strategy, Runnable complete) {
        if (strategy == null) {
            return;
        }
        CarSettings carSettings = navigationSetting.getCarSettings();
        boolean changed = carSettings.differentPathStrategy(strategy);
        if (changed) {
            carSettings.setPathStrategy(strategy, () -> applySettingChange(complete));
        }
    }

    /**
     * The motorcycle strategy is saved synchronously; a change notifies callbacks once, then
     * replans during navigation when no completion is given, or runs the completion.
     */
    public void updateMotoAgainRouteSetting(MotoPathStrategy strategy, Runnable complete) {
        if (strategy == null) {
            return;
        }
        MotoSettings motoSettings = navigationSetting.getMotoSettings();
        boolean strategyChange = motoSettings.differentPathStrategy(strategy);
        if (strategyChange) {
            motoSettings.setPathStrategy(strategy);
        }

        boolean change = strategyChange;
        if (change) {
            dispatchCallbacks(dataCallbacks, callback -> {
                callback.onUpdateNaviSetting(navigationSetting);
            }, false);
            if (complete == null) {
                if (isOnNavigation()) {
                    againPlanRoutes();
                }
            } else {
                complete.run();
            }
        }
    }

    /**
     * Each of the four values is compared and written only if it differs; a change in any of them
     * produces one notification and one replan or completion.
     */
    public void updateMotoAgainRouteSetting(MotoPathStrategy strategy, boolean restrictions, String carNumber, int motorcycleCc,
                                            Runnable complete) {
        if (strategy == null) {
            return;
        }
        MotoSettings motoSettings = navigationSetting.getMotoSettings();
        boolean strategyChange = motoSettings.differentPathStrategy(strategy);
        boolean restrictionsChange = motoSettings.differentRestrictions(restrictions);
        boolean carNumberChange = motoSettings.differentCarNumber(carNumber);
        boolean motorcycleCcChange = motoSettings.differentMotorcycleCC(motorcycleCc);

        if (strategyChange) {
            motoSettings.setPathStrategy(strategy);
        }
        if (restrictionsChange) {
            motoSettings.setRestrictions(restrictions);
        }
        if (carNumberChange) {
            motoSettings.setCarNumber(carNumber);
        }
        if (motorcycleCcChange) {
            motoSettings.setMotorcycleCC(motorcycleCc);
        }

        boolean change = strategyChange || restrictionsChange || carNumberChange || motorcycleCcChange;
        if (change) {
            dispatchCallbacks(dataCallbacks, callback -> {
                callback.onUpdateNaviSetting(navigationSetting);
            }, false);
            if (complete == null) {
                if (isOnNavigation()) {
                    againPlanRoutes();
                }
            } else {
                complete.run();
            }
        }
    }

    /**
     * Returns early when nothing changed. Restrictions and plate are written at once; a strategy
     * change is saved with runSettingChange as its completion, otherwise runSettingChange runs
     * immediately.
     */
    public void updateAgainRouteSetting(PathStrategy strategy, boolean restrictions, String carNumber, Runnable complete) {
        if (strategy == null) {
            return;
        }
        CarSettings carSettings = navigationSetting.getCarSettings();
        boolean strategyChange = carSettings.differentPathStrategy(strategy);
        boolean restrictionsChange = carSettings.differentRestrictions(restrictions);
        boolean carNumberChange = carSettings.differentCarNumber(carNumber);
        if (!strategyChange && !restrictionsChange && !carNumberChange) {
            return;
        }
        Runnable settingChanged = () -> runSettingChange(complete);
        if (restrictionsChange) {
            carSettings.setRestrictions(restrictions);
        }
        if (carNumberChange) {
            carSettings.setCarNumber(carNumber);
        }

        if (strategyChange) {
            carSettings.setPathStrategy(strategy, settingChanged);
        } else {
            settingChanged.run();
        }
    }

    /**
     * Notifies callbacks, then replans during navigation when no completion is given, or runs the
     * completion.
     */
    private void runSettingChange(Runnable complete) {
        dispatchCallbacks(dataCallbacks, callback -> {
            callback.onUpdateNaviSetting(navigationSetting);
        }, false);
        if (complete == null) {
            if (isOnNavigation()) {
                againPlanRoutes();
            }
        } else {
            complete.run();
        }
    }

    /**
     * Switches the aimless detection mode only while aimless mode is active and an SDK instance
     * exists.
     */
    public void setAimlessMode(int model) {
        if (aMapNavi == null || !aimlessMode) {
            return;
        }
        aMapNavi.startAimlessMode(model);
        L.d(TAG, "setAimlessMode() mode: " + aimlessModeName(model));
    }

    public void setActiveType(int activeType) {
        L.d(TAG, "setActiveType() activeType: " + activeType);
        navigationSetting.setActiveType(activeType);
    }

    /**
     * Binds with device type 0; nothing happens without the licence helper.
     */
    public void setupBinding(AMapMotoLicenseUtil.OnBindingCallBack callBack) {
        if (motoLicenseUtil != null) {
            motoLicenseUtil.setupBinding(0, callBack);
        }
    }

    /**
     * Licence queries answer false or 0 when the helper failed to construct.
     */
    public boolean isAuthMotoDriver() {
        return motoLicenseUtil != null && motoLicenseUtil.isAuthMoto();
    }

    public boolean isBindDriver(int driverType) {
        return motoLicenseUtil != null && motoLicenseUtil.isBindDriver(driverType);
    }

    public int getBindDeviceType() {
        if (motoLicenseUtil != null) {
            return motoLicenseUtil.getBindDeviceType();
        }
        return 0;
    }

    public void setMotoAuthUser(EcMotoAuthUser motoAuthUser, String bindToken) {
        if (motoLicenseUtil != null) {
            motoLicenseUtil.setMotoAuthUser(motoAuthUser, bindToken);
        } else {
            L.e(TAG, "setMotoAuthUser() not init");
        }
    }

    public void setEndAddress(SearchAddress endAddress) {
        this.endAddress = endAddress;
    }

    public void setSupportNaviMode(int mode) {
        L.d(TAG, "setSupportNaviMode() mode: " + mode);
        navigationSetting.applySupportNaviMode(mode);
    }

    public void setNavigationTtsCallback(NavigationTtsCallback callback) {
        this.navigationTtsCallback = callback;
    }

    public void setLocationListener(GeographicInfoListener locationListener) {
        this.locationListener = locationListener;
    }

    public void setHeadUp(boolean headUp) {
        L.d(TAG, "setHeadUp = " + headUp);
        navigationSetting.setHeadUp(headUp);
        refreshCarHeadMode();
    }

    public void setHeadUp_3D(boolean headUp) {
        L.d(TAG, "setHeadUp_3D = " + headUp);
        navigationSetting.setHeadUp3d(headUp);
        refreshCarHeadMode();
    }

    public boolean isHeadUp() {
        return navigationSetting.isHeadUp();
    }

    public boolean isHeadUp_3D() {
        return navigationSetting.isHeadUp_3d();
    }

    /**
     * Mode 3 when both head-up flags are set, 1 for head-up alone, and 2 otherwise, including 3D
     * without head-up. Settings are reloaded before every callback receives the mode.
     */
    public void refreshCarHeadMode() {
        boolean carHeadUp = navigationSetting.isHeadUp();
        boolean carHeadUp3d = navigationSetting.isHeadUp_3d();
        int mode = carHeadUp && carHeadUp3d ? 3 :
                carHeadUp ? 1 : 2;
        navigationSetting.loadSettings(() -> notifyCarModel(mode));
    }

    /**
     * A plate change updates callbacks and replans a running navigation.
     */
    public void setCarNumber(String bigCarType, String carNumberString) {
        navigationSetting.setCarNumber(bigCarType, carNumberString);
        dispatchCallbacks(dataCallbacks, callback -> {
            callback.onUpdateNaviSetting(navigationSetting);
        }, false);
        if (isOnNavigation()) {
            againPlanRoutes();
        }
    }

    /**
     * Reloads the plate but notifies callbacks only during navigation and never replans.
     */
    public void onCarNumberSettingChanged() {
        navigationSetting.reloadCarNumber();
        if (isOnNavigation()) {
            dispatchCallbacks(dataCallbacks, callback -> {
                callback.onUpdateNaviSetting(navigationSetting);
            }, false);
        }
    }

    /**
     * Posted to every live data callback on the main thread.
     */
    private void notifyCarModel(int carModel) {
        dispatchToAll(dataCallbacks, callback -> {
            callback.onUpdateCarModel(carModel);
        });
    }

    public boolean isInitInnerTTS() {
        return aMapNavi != null && ttsPlayListener != null;
    }

    /**
     * During navigation the navigation traffic flag applies, otherwise the normal map flag.
     */
    public boolean isTrafficOpen() {
        if (isOnNavigation()) {
            return navigationSetting.isNaviTrafficOpen();
        } else {
            return navigationSetting.isCurrentTrafficOpen();
        }
    }

    /**
     * Changes only the navigation traffic flag, and only while navigating.
     */
    public void setNavTrafficOpen(boolean open) {
        if (!isOnNavigation()) {
            return;
        }
        navigationSetting.setNavTrafficOpen(open);
        L.d(TAG, "setNavTrafficOpen mNaviDataCallbackContainer = " + dataCallbacks);
        dispatchCallbacks(dataCallbacks, callback -> {
            callback.onUpdateNaviSetting(navigationSetting);
        }, false);
    }

    /**
     * Unlike stopFollow, works in any state and does not stop GPS; follow mode ends when the list
     * is empty, cleared references included.
     */
    public void removeFollowListener(IFollowLocationListener listener) {
        Iterator<WeakReference<IFollowLocationListener>> iterator = followListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<IFollowLocationListener> weakReference = iterator.next();
            IFollowLocationListener dest = weakReference.get();
            if (dest == null) {
                continue;
            }
            if (dest.equals(listener)) {
                iterator.remove();
                break;
            }
        }
        if (followListeners.size() <= 0) {
            currentLocation = null;
            followMode = false;
            L.d(TAG, "removeFollowListener()");
        }
    }

    /**
     * Drops the pending plan listener so the next plan result is not delivered.
     */
    public void resetRoutesListener() {
        planRoutesListener = null;
    }

    /**
     * GPS is resumed only when the activity starts during navigation.
     */
    public void onActivityStart() {
        if (isOnNavigation()) {
            LocationProviderProxy.get().resumeGps();
        }
    }

    /**
     * Calls the SDK's readNaviInfo only during navigation and logs its result.
     */
    public void readNaviInfo() {
        if (isOnNavigation() && aMapNavi != null) {
            L.d(TAG, "mAMapNavi.readNaviInfo() ret: " + aMapNavi.readNaviInfo());
        }
    }

    /**
     * Stops SDK speech; used when the broadcast is muted and the SDK voices guidance itself.
     */
    public void muteSpeak() {
        if (aMapNavi != null) {
            aMapNavi.stopSpeak();
            L.d(TAG, "muteSpeak");
        }
    }

    public boolean isPlaning() {
        return planning.get();
    }

    public void startSpeak() {
        if (aMapNavi != null) {
            aMapNavi.startSpeak();
            L.d(TAG, "startSpeak");
        }
    }

    /**
     * Stopping and restarting cuts off the utterance in progress while keeping voice on; under
     * mute the SDK stays stopped.
     */
    public void stopSpeak() {
        if (aMapNavi != null) {
            aMapNavi.stopSpeak();
            if (!navigationSetting.isBroadcastMute()) {
                aMapNavi.startSpeak();
            }
            L.d(TAG, "stopSpeak");
        }
    }

    public static void setTtsPlaying(boolean playing) {
        AMapNavi.setTtsPlaying(playing);
    }

    /**
     * Returns false for empty text or without an SDK; otherwise the SDK's result.
     */
    public boolean speak(String text) {
        if (!TextUtils.isEmpty(text) && aMapNavi != null) {
            return aMapNavi.playTTS(text, true);
        }
        return false;
    }

    /**
     * Only during navigation, with a non-null status and a non-zero parallel-road flag, it asks
     * the SDK to switch with argument 1; switchElevatedRoad uses the elevated flag and argument 2.
     */
    public void switchParallelRoad(AMapNaviParallelRoadStatus parallelRoadStatus) {
        if (!isOnNavigation()) {
            return;
        }
        if (aMapNavi == null) {
            return;
        }
        if (parallelRoadStatus == null) {
            return;
        }
        if (parallelRoadStatus.getmParallelRoadStatusFlag() != 0) {
            aMapNavi.switchParallelRoad(1);
            L.d(TAG, "mAMapNavi.switchParallelRoad(1)");
        }
    }

    public void switchElevatedRoad(AMapNaviParallelRoadStatus parallelRoadStatus) {
        if (!isOnNavigation()) {
            return;
        }
        if (aMapNavi == null) {
            return;
        }
        if (parallelRoadStatus == null) {
            return;
        }
        if (parallelRoadStatus.getmElevatedRoadStatusFlag() != 0) {
            aMapNavi.switchParallelRoad(2);
            L.d(TAG, "mAMapNavi.switchParallelRoad(2)");
        }
    }


    /**
     * Fails without an SDK, during navigation, when the route id cannot be selected, or when the
     * selected path is null. On success it stores the path, ends aimless and follow mode by
     * dropping their listeners without telling them, starts GPS and SDK traffic updates, starts
     * emulated or GPS navigation and starts timing. navigationActive itself is set later, in
     * onStartNavigation.
     */
    private boolean startSelectedRoute(int routeId, NaviLatLng destination, boolean auto) {
        if (aMapNavi == null) {
            L.w(TAG, "startNavigation() mAMapNavi is null");
            return false;
        }
        if (isOnNavigation()) {
            L.w(TAG, "startNavigation() return because isOnNavigation");
            return false;
        }
        if (aMapNavi.selectRouteId(routeId)) {
            AMapNaviPath aMapNaviPath = aMapNavi.getNaviPath();
            if (aMapNaviPath == null) {
                return false;
            }
            if (pathData == null) {
                pathData = new NavigationPathData(context);
            }
            pathData.setPath(aMapNaviPath);
            if (aimlessMode) {
                aimlessMode = false;
                aimlessListeners.clear();
                aMapNavi.removeAimlessModeListener(aimlessModeListener);
                aMapNavi.stopAimlessMode();
            }
            if (followMode) {
                followMode = false;
                followListeners.clear();
            }
            LocationProviderProxy.get().startGps(gpsLocationListener);
            // When Config.isCFPackage() is true, the traffic light display is switched on as well.
            if (Config.isCFPackage()) {
                AMapAdapterUtils.setIsOpenTaffficLight(aMapNavi);
            }
            aMapNavi.setTrafficStatusUpdateEnabled(true);
            if (DebugManager.get().isEmulateNavigation()) {
                aMapNavi.setEmulatorNaviSpeed(Constant.EMULATOR_NAVIGATION_SPEED);
                boolean success = aMapNavi.startNavi(2);
                L.d(TAG, "startNavi(NaviType.EMULATOR) ret: " + success);
            } else {
                boolean success = aMapNavi.startNavi(1);
                L.d(TAG, "mAMapNavi.startNavi(NaviType.GPS) ret: " + success);
            }
            model.startRecordNavigationTime();

            CBThreadPoolExecutor.runOnMainThread(() -> NavigationStatusBridge.getImpl().onStartAmapNavi(auto));
            return true;
        } else {
            L.w(TAG, String.format("startNavigation()->>> mAMapNavi.selectRouteId(%s) error", routeId));
            return false;
        }
    }

    /**
     * Clears all pending handler work, so only the newest refresh stays scheduled; the state is
     * checked again when it runs.
     */
    private void refreshNavigationDelayed(long delay) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                if (!isOnNavigation()) {
                    return;
                }
                if (aMapNavi == null) {
                    return;
                }
                L.d(TAG, "refreshNavigation() ->>");
                aMapNavi.refreshNaviInfo();
                if (KeyConfig.get().supportBroadcastTTSByNav() && navigationSetting.isBroadcastMute()) {
                    muteSpeak();
                }
            }, delay);
        }
    }

    /**
     * Appends, which makes the callback the target of top-only dispatch.
     */
    public synchronized void registerDataCallback(NavigationDataCallback callback) {
        registerDataCallback(-1, callback);
    }

    /**
     * @param position -1 appends the callback, any other value inserts it at the head
     * @param callback callback to register
     */
    public synchronized void registerDataCallback(int position, NavigationDataCallback callback) {
        // Duplicates are detected by identity; a null or already registered callback is not added
        // and the whole list is logged. Appending at the tail makes this the callback
        // dispatchWeakRefs treats as top; inserting at the head keeps it out of top-only delivery
        // while later entries remain.
        if (callback != null) {
            boolean skip = false;
            for (WeakReference<NavigationDataCallback> reference : dataCallbacks) {
                if (reference == null) {
                    continue;
                }
                if (reference.get() == null) {
                    continue;
                }
                if (reference.get() == callback) {
                    skip = true;
                    break;
                }
            }
            if (!skip) {
                if (position == -1) {
                    dataCallbacks.add(new WeakReference<>(callback));
                } else {
                    dataCallbacks.add(0, new WeakReference<>(callback));
                }
                return;
            }
        }
        L.d(TAG, "skip add callback = " + callback);
        for (WeakReference<NavigationDataCallback> reference : dataCallbacks) {
            if (reference != null && reference.get() != null) {
                L.d(TAG, "printAllItem callback = " + reference.get());
            } else {
                L.d(TAG, "printAllItem callback = " + null);
            }
        }
    }

    /**
     * Compares with equals and removes only the first match.
     */
    public synchronized void unRegisterDataCallback(NavigationDataCallback callback) {
        if (callback == null) {
            return;
        }
        for (int i = 0; i < dataCallbacks.size(); i++) {
            WeakReference<NavigationDataCallback> reference = dataCallbacks.get(i);
            if (reference == null) {
                continue;
            }
            NavigationDataCallback dest = reference.get();
            if (dest == null) {
                continue;
            }
            if (dest.equals(callback)) {
                dataCallbacks.remove(reference);
                break;
            }
        }
    }

    /**
     * Takes the startCallbacks lock that notifyNavigationStart holds while iterating, so
     * registration waits for a running notification; duplicates are checked with equals.
     */
    public synchronized void registerNaviStartCallback(NavigationStartCallBack callback) {
        synchronized (startCallbacks) {
            if (callback != null) {
                if (!startCallbacks.contains(callback)) {
                    startCallbacks.add(callback);
                }
            }
        }
    }

    public synchronized void unRegisterNaviStartCallback(NavigationStartCallBack callback) {
        if (callback != null) {
            synchronized (startCallbacks) {
                startCallbacks.remove(callback);
            }
        }
    }

    /**
     * Compares by identity with the first live entry, the head of the list; cleared entries before
     * it are skipped.
     */
    public boolean isOnTop(NavigationDataCallback callback) {
        for (WeakReference<NavigationDataCallback> callbackWeakReference : dataCallbacks) {
            if (callbackWeakReference != null && callbackWeakReference.get() != null) {
                return callback == callbackWeakReference.get();
            }
            L.d(TAG, "isOnTop callback = " + null);
        }
        return false;
    }

    /**
     * Always false while MapEngineController reports isPreMapTypeBd, whatever the flag says.
     */
    public static boolean isOnNavigation() {
        if (MapEngineController.get().isPreMapTypeBd()) {
            return false;
        }
        return navigationActive.get();
    }

    /**
     * Nothing is sent unless the car is connected and accepts phone HUD data. Outside navigation a
     * packet with status 1 is sent; during navigation status 0 carries the bearing truncated to
     * int (123.7 becomes 123), the first camera whose type is at most 5, road names, step and
     * total remaining values and signal strength, and is sent only if the packet reports itself
     * valid.
     */
    public void sendHudInfo2Car() {
        PXCService service = PXCService.getInstance(context);
        PXCForCar pxcForCar = service.getPXCForCar();
        if (!pxcForCar.isConnecting() || !pxcForCar.isPhoneHUDDownload2Car()) {
            return;
        }
        ECP_P2C_PHONE_HUDINFO package2Car = new ECP_P2C_PHONE_HUDINFO(context);
        ECP_P2C_PHONE_HUDINFO.HUDINFO hudinfo = new ECP_P2C_PHONE_HUDINFO.HUDINFO();
        package2Car.setHudinfo(hudinfo);
        if (!isOnNavigation()) {
            hudinfo.setStatus(1);
            pxcForCar.addSendCmdIfConnected(package2Car);
            return;
        }
        hudinfo.setStatus(0);
        if (currentLocation != null) {
            hudinfo.setCarDirection((int) currentLocation.getBearing());
        }

        List<AMapNaviCameraInfo> cameras = navigationInfo.getCameraInfo();
        if (cameras != null && cameras.size() > 0) {
            for (AMapNaviCameraInfo info : cameras) {
                int type = info.getCameraType();
                int speed = info.getCameraSpeed();
                int distance = info.getCameraDistance();
                if (type <= 5) {
                    hudinfo.setCameraType(type);
                    hudinfo.setCameraSpeed(speed);
                    hudinfo.setCameraDistance(distance);
                    break;
                }
            }
        }
        hudinfo.setCurrentRoad(navigationInfo.getCurrentRoadName());
        hudinfo.setNaviIcon(HUDManager.convertPxcSendIcon(navigationInfo.getCrossIconType()));
        hudinfo.setNextRoad(navigationInfo.getNextRoadName());
        hudinfo.setRoadRemainingDistance(navigationInfo.getCurStepRetainDistance());
        hudinfo.setRoadRemainingTime(navigationInfo.getCurStepRetainTime());
        hudinfo.setDestinationRemainingDistance(navigationInfo.getRetainAllDistance());
        hudinfo.setDestinationRemainingTime(navigationInfo.getRetainAllTime());
        hudinfo.setSignalIntensity(signalStrong.get());

        if (package2Car.isValid()) {
            pxcForCar.addSendCmdIfConnected(package2Car);
        }
    }

    /**
     * Sends the current isOnNavigation value whenever the car is connected.
     */
    public void sendNavigationStatus2Car() {
        PXCService service = PXCService.getInstance(context);
        PXCForCar pxcForCar = service.getPXCForCar();
        if (!pxcForCar.isConnecting()) {
            return;
        }
        ECP_P2C_NAVI_STATUS package2Car = new ECP_P2C_NAVI_STATUS(context);
        package2Car.setNaviStatus(isOnNavigation());
        pxcForCar.addSendCmdIfConnected(package2Car);
    }

    /**
     * Registered in init() and unregistered in destroy(), both under the instance lock.
     */
    private BroadcastReceiver locationReceiver;

    /**
     * Outside navigation every callback is told there is none. During navigation speed state,
     * info, traffic, satellites above 0, settings and cached lane info are replayed, so a page
     * opened mid-drive catches up.
     */
    @Override
    public void refreshNavigationData() {
        if (!isOnNavigation()) {
            dispatchCallbacks(dataCallbacks, callback -> {
                callback.noNavigation();
            }, false);
            return;
        }
        L.d(TAG, "refreshNavigationData() ->>>>>");
        refreshSpeed();
        dispatchCallbacks(dataCallbacks, callback -> {
            callback.onNaviInfoUpdate(pathData, currentLocation, navigationInfo);
            callback.onTrafficStatusUpdate(pathData, navigationInfo);
            if (satelliteCount > 0) {
                callback.onUpdateSatellites(satelliteCount);
            }
            callback.onUpdateNaviSetting(navigationSetting);
            if (laneInfo != null) {
                callback.onShowLaneInfo(laneInfo);
            }
        }, false);
        notifyNavigationBar();
    }

    //endregion

    //region ------ private method ------
    private void playTts(int aMapTTSType, String voiceText) {
        // Sends text to the TTS callback if one is set; otherwise the text is dropped.
        if (navigationTtsCallback != null) {
            navigationTtsCallback.onPlayTts(aMapTTSType, voiceText);
        }
    }

    /**
     * Only during navigation. Emulation shows the fixed speed; without a fix, speed becomes
     * invalid and callbacks show the GPS open or closed state; with a fix, its last speed is
     * shown.
     */
    private void refreshSpeed() {
        if (!isOnNavigation()) {
            return;
        }
        if (emulating) {
            dispatchCallbacks(dataCallbacks, callback -> {
                callback.onUpdateSpeed(Constant.EMULATOR_NAVIGATION_SPEED);
            }, false);
        } else {
            if (currentLocation == null) {
                speedValid = false;
                dispatchCallbacks(dataCallbacks, callback -> {
                    if (gpsOpen) {
                        callback.onGpsOpen();
                    } else {
                        callback.onGpsClose();
                    }
                }, false);
            } else {
                speedValid = true;
                final float speed = currentLocation.getSpeed();
                dispatchCallbacks(dataCallbacks, callback -> {
                    callback.onUpdateSpeed(speed);
                }, false);
            }
        }
    }

    /**
     * The bar shows info only with a valid speed and a step distance from 0 to 300 m: 250 m shows
     * it, while 301 m or -1 hides it.
     */
    private void notifyNavigationBar() {
        if (navigationBarCallback != null) {
            int retainDistance = navigationInfo.getCurStepRetainDistance();
            if (speedValid) {
                if (retainDistance <= 300 && retainDistance >= 0) {
                    navigationBarCallback.onNavigationInfoUpdate(navigationInfo);
                } else {
                    navigationBarCallback.onNavigationInfoHide();
                }
            } else {
                navigationBarCallback.onNavigationInfoHide();
            }
        }
    }

    /**
     * Settings go to callbacks first. The stored mode 1 maps to SDK mode 2 and anything else to 1,
     * applied only during navigation; mute stops SDK speech when the SDK voices guidance and tells
     * the TTS callback, and unmute restarts SDK speech.
     */
    private void onBroadcastModeChanged() {
        dispatchCallbacks(dataCallbacks, callback -> {
            callback.onUpdateNaviSetting(navigationSetting);
        }, false);
        if (aMapNavi == null) {
            L.e(TAG, "setBroadcastMode() mAMapNavi is null");
            return;
        }
        int mode = navigationSetting.broadcastMode() == 1 ? 2 : 1;
        if (isOnNavigation()) {
            aMapNavi.setBroadcastMode(mode);
            if (navigationSetting.isBroadcastMute()) {
                if (KeyConfig.get().supportBroadcastTTSByNav()) {
                    muteSpeak();
                }
                if (navigationTtsCallback != null) {
                    navigationTtsCallback.onBroadcastMute();
                }
            } else {
                if (KeyConfig.get().supportBroadcastTTSByNav()) {
                    startSpeak();
                }
            }
        }
    }

    /**
     * Same follow-up as runSettingChange, used after a car path strategy save.
     */
    private void applySettingChange(Runnable complete) {
        dispatchCallbacks(dataCallbacks, callback -> {
            callback.onUpdateNaviSetting(navigationSetting);
        }, false);
        if (complete == null) {
            if (isOnNavigation()) {
                againPlanRoutes();
            }
        } else {
            complete.run();
        }
    }

    /**
     * Completion for refreshNavigationSetting.
     */
    private void notifySettingUpdate() {
        dispatchCallbacks(dataCallbacks, callback -> {
            callback.onUpdateNaviSetting(navigationSetting);
        }, false);
    }

    //endregion

    //region ------ inner classes ------

    private class AgainPlanRouteListenerImpl extends IAgainPlanRouteListener {
        /**
         * Context used only to resolve message strings.
         */
        private final Context context;

        public AgainPlanRouteListenerImpl(Context context) {
            this.context = context;
        }

        /**
         * Code 3 gets a GPS-specific message and any other code a general one, both through TTS
         * type 1.
         */
        @Override
        public void onAgainPlanFailure(int failureCode, String errorInfo) {
            if (failureCode == 3) {
                String message = context.getString(R.string.recommend_fast_route_gps_fail);
                playTts(1, message);
            } else {
                String message = context.getString(R.string.recommend_fast_route_fail);
                playTts(1, message);
            }
        }

        @Override
        public void onAgainPlanSuccess() {
        }

        /**
         * Stops any ongoing speech before announcing the replan, so the announcement is not queued
         * behind it.
         */
        @Override
        public void onPrePlan() {
            TTSPresenter.getPresenter(MainApplication.getInstance()).stopSpeak();
            String message = context.getString(R.string.replanning_routes);
            playTts(3, message);
        }
    }

    /**
     * Reacts to GPS provider broadcasts only when the state differs from gpsEnabled; a missing
     * LocationManager counts as disabled, and any exception is logged.
     */
    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    try {
                        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        boolean isGpsProviderEnable = false;
                        if (locationManager != null) {
                            isGpsProviderEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        }
                        if (isGpsProviderEnable != gpsEnabled) {
                            gpsEnabled = isGpsProviderEnable;
                            if (gpsEnabled) {
                                gpsLocationListener.onGpsSwitchOpen();
                            } else {
                                gpsLocationListener.onGpsSwitchClose();
                            }
                        }
                    } catch (Exception e) {
                        L.e(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * Lets the dispatch helpers call any single callback method on each listener.
     */
    private interface Dispatcher<T> {
        void callback(T t);
    }

    /**
     * Package-visible shortcut for delivery to all live listeners.
     */
    static <T> void dispatchToAll(List<WeakReference<T>> list, Dispatcher<T> dispatcher) {
        dispatchCallbacks(list, dispatcher, false);
    }

    /**
     * Always posts to the main thread; the list is copied when the task runs, so listeners added
     * in between are included.
     */
    private static <T> void dispatchCallbacks(final List<WeakReference<T>> callbacks, final Dispatcher<T> dispatcher, boolean dispatchTop) {
        CBThreadPoolExecutor.runOnMainThread(() -> dispatchWeakRefs(callbacks, dispatchTop, dispatcher));
    }

    /**
     * Delivers to the last registered callback only when dispatchTop is set, otherwise to all live callbacks.
     */
    private static void dispatchWeakRefs(List callbacks, boolean dispatchTop, Dispatcher dispatcher) {
        // Raw types let one helper serve every listener list. Top-only delivery uses the last
        // element; if that reference has been cleared, nobody receives the event even when earlier
        // entries are alive.
        if (callbacks.size() > 0) {
            ArrayList<WeakReference> list = new ArrayList<>(callbacks);
            if (dispatchTop) {
                WeakReference reference = list.get(list.size() - 1);
                if (reference != null) {
                    Object callback = reference.get();
                    if (callback != null) {
                        dispatcher.callback(callback);
                    }
                }
            } else {
                for (WeakReference reference : list) {
                    if (reference != null) {
                        Object callback = reference.get();
                        if (callback != null) {
                            dispatcher.callback(callback);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on a pool thread, not the main thread, holding the startCallbacks lock; a callback that
     * returns true is removed through the iterator.
     */
    private void notifyNavigationStart(Vector<NavigationStartCallBack> callbacks, NavigationPathData pathData) {
        CBThreadPoolExecutor.getThreadPoolExecutor().execute(() -> {
            synchronized (startCallbacks) {
                Iterator<NavigationStartCallBack> iterator = callbacks.iterator();
                while (iterator.hasNext()) {
                    NavigationStartCallBack callback = iterator.next();
                    if (callback == null) {
                        continue;
                    }
                    boolean selfRemove = callback.onNavigationStart(pathData);
                    if (selfRemove) {
                        iterator.remove();
                    }
                }
            }
        });
    }

    /**
     * Readable mode name for logs only; unknown modes give an empty string.
     */
    private static String aimlessModeName(int mode) {
        switch (mode) {
            case 3:
                return "CAMERA_AND_SPECIALROAD_DETECTED";
            case 2:
                return "SPECIALROAD_DETECTED";
            case 1:
                return "CAMERA_DETECTED";
        }
        return "";
    }

    //endregion

}
