/*
 * Drives the route-selection map page. On attach it asks NaviDataManager to plan routes from the
 * stored start point to the end point, draws one AMapRouteOverLay per returned RouteData, fits the
 * camera to all of them, and lets the user or a voice command pick a route and start navigation.
 * planRoutesListener receives every planning run, whether started by addSelfToMapView,
 * replanRoutes or the speech again-plan runnable, so all runs share routeDatas, the overlays and
 * the planning flag. Waypoints come from map long-press, POI taps and the info-window button, are
 * capped at three, and each add or remove triggers a replan. onRemove undoes the listeners,
 * overlays, markers and speech registrations set up by the constructor and addSelfToMapView.
 */
package net.fennora.sytaren.navi.driver;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.reflect.AMapReflectUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.field.Motion;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.field.Page;
import net.fennora.sytaren.common.inter.IPhoneListener;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.NewMapView;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.navi.driver.bean.RouteSelectDriverData;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.driver.model.RouteSelectDriverModel;
import net.fennora.sytaren.navi.driver.view.RouteSelectDriverView;
import net.fennora.sytaren.navi.helper.WayPointGuideHelper;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.manager.TxzMapTools;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationPathData;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback;
import net.fennora.sytaren.navi.presenter.inter.listener.IPlanRoutesListener;
import net.fennora.sytaren.navi.presenter.overlay.AMapRouteOverLay;
import net.fennora.sytaren.navi.speech.NaviRouteSelectItem;
import net.fennora.sytaren.navi.speech.SlaverRouteSelect;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

/**
 * Description:
 * 导航路线选择页面
 */
public class RouteSelectDriver extends BaseMapDriver {
    /**
     * Wake-word listener added in registerListeners and removed in onRemove. Its phrases either
     * start navigation or pick a route by a 1-based ordinal.
     */
    private final MVWListener mvwListener = new MVWListener() {

        @Override
        public List<String> getMvwWords() {
            // Seven phrases: one start-navigation phrase, and two variants for each of the
            // ordinals 1, 2 and 3 handled below.
            return Arrays.asList("开始导航", "第一个", "第一条", "第二个", "第二条", "第三个", "第三条");
        }

        @Override
        public boolean mvwSuccess(String trigger, IProcessInterceptor processInterceptor) {
            // The index stays -1 when no phrase matches, and the range check below then returns
            // false.
            int index = -1;
            if ("开始导航".equalsIgnoreCase(trigger)) {
                // The call is posted to the view's message queue rather than run inside the
                // recognition callback.
                view.post(() -> actionListener.onStartNavigationClick(false, false));
                return true;
            } else if ("第一个".equalsIgnoreCase(trigger) || "第一条".equalsIgnoreCase(trigger)) {
                index = 1;
            } else if ("第二个".equalsIgnoreCase(trigger) || "第二条".equalsIgnoreCase(trigger)) {
                index = 2;
            } else if ("第三个".equalsIgnoreCase(trigger) || "第三条".equalsIgnoreCase(trigger)) {
                index = 3;
            }
            // The ordinal is 1-based and must fit the current list. For example, the third-route
            // phrase with two routes gives 3 - 1 = 2, which is not < 2, so nothing happens and
            // false is returned.
            if (index > 0 && index - 1 < routeDatas.size()) {
                NaviRouteSelectItem item = new NaviRouteSelectItem();
                item.setIndex(index);
                // Selecting first matters: speechStartClick moves the recommend flag to the chosen
                // route, and onStartNavigationClick starts whichever route carries that flag.
                view.post(() -> {
                    speechStartClick(item);
                    actionListener.onStartNavigationClick(false, false);
                });
                return true;
            }
            return false;
        }

        @Override
        public String getStatFriendlyName() {
            return "导航路径选择";
        }
    };
    /**
     * Created once in initView from the constructor. Its callbacks all arrive through
     * actionListener.
     */
    private RouteSelectDriverView view;

    /**
     * The DriverData passed to addSelfToMapView. Start and end points for every replan are read
     * from here, while the waypoint list is written through the inherited mDriverData.
     */
    private DriverData driverData;

    /**
     * Reset in addSelfToMapView and capped at three by the POI, long-press and info-window checks.
     * Only replanRoutes passes it to planRoutes.
     */
    private List<NaviLatLng> waypoints;//途经点坐标列表

    /**
     * Kept in the same order as waypoints. A marker's position in this list decides its icon:
     * way_point1, way_point2 or way_point3.
     */
    private List<Marker> waypointMarkers;//途经点Marker列表

    /**
     * Marker for the last tapped or reverse-geocoded point. Once added as a waypoint it is also in
     * waypointMarkers, so every removal path checks that membership first.
     */
    private Marker positionMarker;//搜索兴趣点marker

    /**
     * Set when navigation starts with a non-empty ways list, so that onRemove keeps the waypoint
     * markers on the map instead of removing them. onRemove resets it.
     */
    private boolean hasWaypoints = false;//是否存在途经点planRoutes

    /**
     * 是否正在规划路线
     */
    private boolean planning = true;

    /**
     * 是否从语音进入
     */
    boolean fromSpeech;

    /**
     * 自动导航的倒计时
     */
    private long countDownSeconds = 10;

    /**
     * Replaced on each successful plan. Each entry owns its overlay, which onPrePlan, clearRoutes
     * and onRemove destroy before the list is emptied. The field is null after onRemove.
     */
    private List<RouteData> routeDatas;

    /**
     * Cached camera bounds. fitRouteBounds builds them only when this is null, so clearRoutes must
     * null it for a new plan to refit the camera.
     */
    private LatLngBounds routeBounds;

    /**
     * Refreshed from driverData on every planning call, then handed to startNavigation.
     */
    NaviLatLng endPoint;

    /**
     * A null POI shows the network toast. Otherwise, while fewer than three waypoints exist, it
     * builds a LocationInfo from the POI's coordinate and name and shows it as the position
     * marker.
     */
    AMap.OnPOIClickListener poiClickListener = new AMap.OnPOIClickListener() {

        @Override
        public void onPOIClick(Poi poi) {
            if (poi == null) {
                CToast.show(R.string.stander_network_avoid);
            } else {
                if (waypoints != null && waypoints.size() == 3) {
                    CToast.show("最多设置3个途经点...");
                    return;
                }
                LocationInfo poiInfo = new LocationInfo();
                poiInfo.setPoint(poi.getCoordinate());
                poiInfo.address = poi.getName();
                showPositionMarker(poiInfo);
            }
        }
    };

    /**
     * Holds the driver only weakly, so the presenter's reference alone does not keep the driver
     * reachable after it is removed.
     */
    static class VoicePresenterInitCompleteEvent implements VoicePresenter.IOnInitCompleteEvent {

        private WeakReference<RouteSelectDriver> driverRef;

        public VoicePresenterInitCompleteEvent(RouteSelectDriver driver) {
            driverRef = new WeakReference<>(driver);
        }

        @Override
        public void onInitComplete(VoicePresenter self, SpeechSource speechSource) {
            RouteSelectDriver driver = driverRef.get();
            // slaverRouteSelect is nulled in onRemove, so a late init event after removal does
            // nothing.
            if(driver == null || driver.slaverRouteSelect == null)return;
            // The route-select processor is attached only for ROUTE-source sessions and detached
            // for any other source.
            if(speechSource == SpeechSource.ROUTE) {
                self.addProcessor(driver.slaverRouteSelect);
            }else{
                self.removeProcessor(driver.slaverRouteSelect);
            }
        }
    }

    /**
     * Speech processor for route choices. It is initialised in addSelfToMapView, given the route
     * count and an again-plan runnable after a speech-driven plan, and nulled in onRemove.
     */
    private SlaverRouteSelect slaverRouteSelect = new SlaverRouteSelect();

    /**
     * Registered in addSelfToMapView and unregistered in onRemove. When navigation begins, it pops
     * the top fragment, switches to the navigation map and tears down this page's voice hooks.
     */
    private final NavigationDataCallback navigationDataCallback = new NavigationDataCallback() {
        @Override
        public void onNavigationStart(NavigationPathData pathData) {
            super.onNavigationStart(pathData);
            // 导航开始后,移除语音监听器
            ActivityBridge.getImpl().popTopFragment();
            MapSwitchManager.get().toNaviMap();
            VoicePresenter.getPresenter().removeProcessor(slaverRouteSelect);
            VoicePresenter.getPresenter().removeOnInitComplete(initCompleteEvent);
            // The presenter is destroyed only if it is still alive, so a presenter that has
            // already stopped is left alone.
            if(VoicePresenter.getPresenter().isAlive()){
                VoicePresenter.getPresenter().destroy(true);
            }
        }
    };

    /**
     * The driver holds this listener strongly, while the listener refers back to the driver
     * weakly. The view, the wake-word handler, the marker clicks and the speech methods all route
     * through it.
     */
    private final RouteSelectDriverView.OnActionListener actionListener = new ActionListener(this);

    /**
     * Each callback fetches the driver from the weak reference and does nothing when it has
     * already been collected.
     */
    static class ActionListener implements RouteSelectDriverView.OnActionListener{

        private WeakReference<RouteSelectDriver> driverRef;

        public ActionListener(RouteSelectDriver driver) {
            this.driverRef = new WeakReference<>(driver);
        }

        @Override
        public boolean isPlaning() {
            RouteSelectDriver driver = driverRef.get();
            if (driver != null) {
                return driver.planning;
            }
            // Reports not planning once the driver is gone.
            return false;
        }

        @Override
        public void onBackClick() {
            RouteSelectDriver driver = driverRef.get();
            if (driver != null) {
                driver.goBackInActivity();
            }
        }

        /**
         * Both "up" callbacks cancel the auto-start countdown and restyle the overlays from the
         * current recommend flags. They do not change which route is recommended.
         */
        @Override
        public void onLeftUp(boolean leftUp, RouteData routeData) {
            RouteSelectDriver driver = driverRef.get();
            if (driver != null) {
                driver.unCountDownSubscribe();
                if (routeData != null && driver.routeDatas != null) {
                    updateRouteOverlays(driver);
                }
            }
        }

        @Override
        public void onRightUp(boolean rightFinish, RouteData routeData) {
            RouteSelectDriver driver = driverRef.get();
            if (driver != null) {
                driver.unCountDownSubscribe();
                if (routeData != null && driver.routeDatas != null) {
                    updateRouteOverlays(driver);
                }
            }
        }

        /**
         * Cancels the countdown, then makes the clicked route the only recommended one by matching
         * routeId. For example, with ids 1, 2, 3, clicking 2 leaves only 2 recommended. The
         * recommend flag is the selection that onStartNavigationClick later reads.
         */
        @Override
        public void onRouteItemClick(RouteData routeData) {
            RouteSelectDriver driver = driverRef.get();
            if (driver == null) {
                return;
            }
            driver.unCountDownSubscribe();
            if (driver.routeDatas == null) {
                return;
            }
            for (RouteData route : driver.routeDatas) {
                route.setRecommend(route.getRouteId() == routeData.getRouteId());
            }
            if (driver.view != null) {
                // The list is refreshed before the overlays are restyled, so the adapter and the
                // map show the same selection.
                driver.view.onNotifyRouteAdapter(driver.routeDatas);
            }
            updateRouteOverlays(driver);
        }

        /**
         * A left press-down leaves the page in the same way as onBackClick.
         */
        @Override
        public void onLeftDown(boolean leftDown) {
            RouteSelectDriver driver = driverRef.get();
            if (driver != null) {
                driver.goBackInActivity();
            }
        }

        @Override
        public void onRightDown(boolean rightDown) {
        }

        /**
         * While planning, the view handles the centre action. Otherwise it goes to the map view's
         * home action with argument 0.
         */
        @Override
        public void onCenter(boolean centerClick) {
            RouteSelectDriver driver = driverRef.get();
            if (driver != null) {
                L.p(TAG, "onCenter()->>isPlaning:" + driver.planning);
                if (driver.planning) {
                    if (driver.view != null) {
                        driver.view.onPlaningBackWrcCenter();
                    }
                } else {
                    driver.mMapView.onLeftMenuHomeClick(0);
                }
            }
        }

        @Override
        public void onZoomInClick() {
            RouteSelectDriver driver = driverRef.get();
            if(driver != null) {
                driver.mMapView.zoomIn();
            }
        }

        @Override
        public void onZoomOutClick() {
            RouteSelectDriver driver = driverRef.get();
            if(driver != null) {
                driver.mMapView.zoomOut();
            }
        }

        /**
         * Re-anchors the map to the middle of the map view, then jumps to the current location at
         * zoom 16. If no location is known, only the anchor changes. Exceptions are printed and
         * swallowed.
         */
        @Override
        public void onLocationClick() {
            RouteSelectDriver driver = driverRef.get();
            if(driver == null) return;
            try {
                int width = driver.mMapView.getWidth();
                int height = driver.mMapView.getHeight();
                driver.mMapView.getMap().setPointToCenter(width / 2, height / 2);
                LocationInfo info = LocationProviderProxy.get().getCurrentLocation();
                if (info != null) {
                    driver.mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(info.point, 16));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Settings are blocked while a plan is in progress. Otherwise the countdown is cancelled
         * before the settings fragment opens.
         */
        @Override
        public void onSettingClick() {
            RouteSelectDriver driver = driverRef.get();
            if(driver != null) {
                if (driver.planning) {
                    CToast.show(R.string.planing_click_setting);
                    return;
                }
                driver.unCountDownSubscribe();
                ActivityBridge.getImpl().toNaviSettingFragment(false, "RouteSelectDriver");
            }
        }

        @Override
        public void onBroadcastText(String text) {
            VoiceBridge.getImpl().ttsDirection(text, true);
        }

        /**
         * automatic is true only from the speech countdown and is logged as an auto-start status
         * action. The first route flagged recommend is started; if none is flagged, nothing
         * starts.
         */
        @Override
        public void onStartNavigationClick(boolean automatic, boolean fullScreenMap) {
            RouteSelectDriver driver = driverRef.get();
            if (driver == null) {
                return;
            }
            if (automatic) {
                driver.onStatusAction(NewMotion.GLOBAL_NAVIGATION, Motion.MAP_ROUTE_SELECT_START_NAVIGATION_AUTO.toString());
            }
            driver.unCountDownSubscribe();
            if (driver.routeDatas == null) {
                return;
            }
            for (RouteData routeData : driver.routeDatas) {
                if (routeData.isRecommend()) {
                    DriverData dd = driver.mDriverData;
                    RouteSelectDriverData rsdd = null;
                    if (dd != null) {
                        rsdd = driver.mDriverData.getRouteSelectDriverData();
                    }
                    if (rsdd != null) {
                        // Derived from the ways list that the info-window handlers keep in sync
                        // with waypoints. onRemove uses it to decide whether waypoint markers
                        // survive.
                        driver.hasWaypoints = rsdd.getWaysList() != null && rsdd.getWaysList().size() > 0;
                    }
                    // Starts navigation with the chosen route id and the current endPoint. Txz
                    // tools are notified on both success and failure when that engine is active,
                    // but only success switches to the navigation map.
                    NaviDataManager.get().startNavigation(routeData.getRouteId(), driver.endPoint, new NavigationStartListener() {

                        @Override
                        public void onNavigationStartSuccess() {
                            if (EngineManager.isTxz()) {
                                TxzMapTools.getInstance(driver.mContext).callBackStartNavi();
                            }
                            MapSwitchManager.get().toNaviMap();
                        }

                        @Override
                        public void onNavigationStartFailed() {
                            if(EngineManager.isTxz()) {
                                TxzMapTools.getInstance(driver.mContext).callBackStartNavi();
                            }
                        }
                    }, false);
                    // The break ensures at most one start, even if several routes were flagged.
                    break;
                }
            }
        }

        /**
         * Records an open or close status action, then applies the setting to the map.
         */
        @Override
        public void onTrafficClick(boolean enable) {
            RouteSelectDriver driver = driverRef.get();
            if(driver != null) {
                if (enable) {
                    driver.onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_GENERAL_CLICK_TRAFFIC_OPEN.toString());
                } else {
                    driver.onStatusAction(NewMotion.GLOBAL_STATUS, Motion.MAP_GENERAL_CLICK_TRAFFIC_CLOSE.toString());
                }
                driver.mMapView.setTrafficEnabled(enable);
            }
        }
    };

    /**
     * Route markers select their route. Location markers open the info window that
     * infoWindowAdapter builds. Returning true consumes the click.
     */
    private AMap.OnMarkerClickListener markerClickListener = marker -> {
        Object object = marker.getObject();
        if (object instanceof RouteData) {
            RouteData routeData = (RouteData) object;
            actionListener.onRouteItemClick(routeData);
        } else if (object instanceof LocationInfo) {
            marker.showInfoWindow();
        }
        return true;
    };

    private final IPlanRoutesListener planRoutesListener = new IPlanRoutesListener(true) {
        /** 多路径规划开始 */
        @Override
        public void onPrePlan(boolean gps) {
            // Runs before each plan. Old overlays are destroyed before the list is cleared so they
            // do not stay on the map. Setting planning blocks settings and changes onCenter and
            // onBackPressed until the result arrives.
            L.d(TAG, "---mMultipleRoutesListener----onPrePlan------");
            if (routeDatas == null) {
                routeDatas = new ArrayList<>();
            }
            for (RouteData routeData : routeDatas) {
                RouteOverLay routeOverLay = routeData.getRouteOverLay();
                if (routeOverLay != null) {
                    routeOverLay.destroy();
                }
            }
            routeDatas.clear();
            planning = true;
            view.onPrePlan();
        }

        /** 多路径规划成功 */
        @Override
        public void onPlanSuccess(List<RouteData> aMapRoutes) {
            // The list is cleared again and routeBounds is nulled, which forces fitRouteBounds to
            // compute bounds from the new routes.
            clearRoutes(RouteSelectDriver.this);
            List<Boolean> pathStrategies = NaviDataManager.get().getPathStrategyList();
            L.d(TAG, "---mMultipleRoutesListener----onRouteSuccess------" + aMapRoutes.size() + "--------" + pathStrategies.size());
            planning = false;
            // executeMultipleRoutes combines the returned routes with the strategy flags. The
            // result is copied into a new ArrayList that this class owns and later clears.
            routeDatas = new ArrayList<>(RouteSelectDriverModel.executeMultipleRoutes(aMapRoutes, pathStrategies));
            view.onRouteSuccess(routeDatas);
            // The camera is fitted from the route points, so it does not depend on the overlays
            // drawn next.
            fitRouteBounds();
            final List<RouteData> datas = routeDatas;
            Resources res = mContext.getResources();
            if (datas.size() > 0) {
                for (RouteData data : datas) {
                    // Each overlay is styled by its recommend flag and stored on its RouteData, so
                    // updateRouteOverlays can restyle it and clearRoutes or onRemove can destroy
                    // it.
                    AMapRouteOverLay overlay = new AMapRouteOverLay(mMapView.getMap(), data.getAMapNaviPath(), mContext);
                    MirrorRouteDriver.updateOptions(res, overlay, data.isRecommend());
                    overlay.addToMap();
                    data.setRouteOverLay(overlay);
                }
            }
            // Any running countdown is cancelled before a new one may start.
            unCountDownSubscribe();
            // The condition is true when the plan was not speech-driven or returned exactly one
            // route, and the inner check requires speech. In effect, the speech view is hidden
            // only for a speech entry that returned a single route.
            if (!(fromSpeech && routeDatas.size() != 1)) {
                if (fromSpeech) {
                    view.hiddenSpeechView();
                    if(EngineManager.isIFlytek()) {
                        view.speechStop();
                    }
                }
            }
            if (fromSpeech) {
                if (routeDatas.size() == 1) {
                    // Overrides the default of 10 for the single-route case.
                    countDownSeconds = 3;
                    // Remaining time is countDownSeconds minus each emitted value. If getCountDown
                    // emits elapsed seconds 0, 1, 2, 3, the view shows 3, 2, 1, 0, and at 0 the
                    // countdown is disposed and navigation starts automatically. An error becomes
                    // a single value 0, which shows 3 and does not start navigation.
                    countDownSubscription = model.getCountDown().onErrorReturn(new Function<Throwable, Long>() {
                        @Override
                        public Long apply(Throwable throwable) throws Exception {
                            return (long) 0;
                        }
                    }).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            aLong = countDownSeconds - aLong;
                            view.onUpdateCountDownTime(aLong);
                            if (aLong == 0) {
                                unCountDownSubscribe();
                                actionListener.onStartNavigationClick(true, false);
                            }
                        }
                    });
                }
                if (routeDatas != null) {
                    slaverRouteSelect.setRouteCount(routeDatas.size());
                    // Lets the speech processor re-run the plan from driverData's start and end
                    // with no waypoints. The result again lands in this listener.
                    slaverRouteSelect.setAgainPlanRunnable(() -> {
                        final RouteSelectDriverData data = driverData.getRouteSelectDriverData();
                        NaviLatLng startPoint =  data.getStart();
                        endPoint = data.getEnd();
                        NaviDataManager.get().planRoutes(mContext, startPoint, endPoint, null, planRoutesListener);
                    });
                }
                // After 500 ms on the main thread, the speech view is shown again if the page is
                // still attached. This runs for any route count. iFlytek starts listening; other
                // engines receive the route list through Txz tools.
                Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    if (fromSpeech && view != null && view.isAttachedToWindow()) {
                        view.showSpeechView();
                        if(EngineManager.isIFlytek()) {
                            view.speechStart();
                        }else{
                            L.e(TAG, "isFromSpeech  mRouteDatas == " + routeDatas.size());
                            TxzMapTools.getInstance(mContext).callBackPathPlan(routeDatas);
                        }
                    }
                });
            }
        }

        /** 多路径规划失败 */
        @Override
        public void onPlanFailure(int errorCode, String errorMessage) {
            L.e(TAG, "---mMultipleRoutesListener----onRouteFailure------");
            planning = false;
            if (view != null) {
                view.onPlanFailure(errorMessage);
                if (fromSpeech) {
                    view.hiddenSpeechView();
                    view.speechStop();
                }
            }
            if(EngineManager.isTxz()) {
                L.e(TAG, "SpeechConfig.getInstance().isTXZ()");
                TxzMapTools.getInstance(mContext).callBackPathPlan(null);
            }
        }
    };

    /**
     * Applies the same three-waypoint cap as a POI tap, then reverse-geocodes the pressed point. A
     * marker appears only if the lookup succeeds.
     */
    private final AMap.OnMapLongClickListener mapLongClickListener = new AMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
            if (latLng == null) {
                CToast.show(R.string.stander_network_avoid);
                return;
            }
            if (waypoints != null && waypoints.size() == 3) {
                CToast.show("最多设置3个途经点...");
                return;
            }
            getAddressByPoint(latLng);
        }
    };

    /**
     * Builds a new view on every call. Only markers carrying a LocationInfo get a title and a
     * button; any other marker gets the bare layout. The button is a "remove" action when the
     * point is already a waypoint and an "add" action otherwise.
     */
    private final AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_route_infowindow, null);
            TextView title;
            TextView snippet;
            Object object = marker.getObject();
            if (object instanceof LocationInfo) {
                title = view.findViewById(R.id.title);
                snippet = view.findViewById(R.id.snippet);
                LocationInfo near = (LocationInfo) object;
                title.setText(near.address);

                // Membership is tested with contains, which uses NaviLatLng equals on this point
                // built from latitude and longitude, so removal finds the same coordinates that
                // were added.
                final NaviLatLng point = new NaviLatLng(near.latitude, near.longitude);
                if(waypoints == null) {
                    waypoints = new ArrayList<>();
                }
                if (waypoints.contains(point)) {
                    snippet.setText("删除");
                    snippet.setBackground(ThemeManager.get().getPhoneTheme().drawable(mContext, R.drawable.theme_bg_rect_warn_button));
                    snippet.setOnClickListener(new OnSingleClickListener() {

                        @Override
                        public void onSingleClick(View v) {
                            // Point and marker are removed together to keep both lists aligned.
                            // The remaining icons are then renumbered; removing the first of three
                            // gives the old second way_point1 and the old third way_point2.
                            waypoints.remove(point);
                            waypointMarkers.remove(marker);
                            marker.remove();//从地图移除
                            for (int i = 0; i < waypointMarkers.size(); i++) {
                                if (i == 0) {
                                    waypointMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.way_point1));
                                } else if (i == 1) {
                                    waypointMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.way_point2));
                                } else if (i == 2) {
                                    waypointMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.way_point3));
                                }
                            }
                            // The updated list is written to the route data so that
                            // onStartNavigationClick sees the current waypoints.
                            if (mDriverData != null) {
                                mDriverData.getRouteSelectDriverData().setWaysList(waypoints);
                            }
                            replanRoutes();
                        }
                    });
                } else {
                    snippet.setText("途经点");
                    snippet.setBackground(ThemeManager.get().getPhoneTheme().drawable(mContext, R.drawable.theme_bg_rect_button));
                    snippet.setOnClickListener(new OnSingleClickListener() {

                        @Override
                        public void onSingleClick(View v) {
                            // The waypoints list was already allocated in getInfoWindow before
                            // this click could happen.
                            if (waypoints.size() == 3) {
                                CToast.show("最多设置3个途经点...");
                                return;
                            }
                            if (waypointMarkers == null) {
                                waypointMarkers = new ArrayList<>();
                            }
                            // The marker is appended before renumbering, so a third waypoint gets
                            // way_point3. The point is added right after, keeping the two lists
                            // index-aligned.
                            waypointMarkers.add(marker);
                            for (int i = 0; i < waypointMarkers.size(); i++) {
                                if (i == 0) {
                                    waypointMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.way_point1));
                                } else if (i == 1) {
                                    waypointMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.way_point2));
                                } else if (i == 2) {
                                    waypointMarkers.get(i).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.way_point3));
                                }
                            }
                            waypoints.add(point);
                            // The window is closed because its add action no longer applies to
                            // this marker.
                            marker.hideInfoWindow();
                            if (mDriverData != null) {
                                mDriverData.getRouteSelectDriverData().setWaysList(waypoints);
                            }
                            replanRoutes();
                        }
                    });
                }
            }
            return view;
        }

        // Returning null here leaves getInfoWindow to supply the whole window.
        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    /**
     * Non-null only while a countdown runs. unCountDownSubscribe disposes it and resets it to
     * null.
     */
    private Disposable countDownSubscription;
    /**
     * Registered only for speech entry. A ringing or answered call stops the route speech without
     * leaving the page.
     */
    private final IPhoneListener phoneListener = new IPhoneListener() {
        @Override
        public void onPhoneRinging(String number) {
            cancelRouteSelectSpeech(false);
        }

        @Override
        public void onPhoneAnswer(String number) {
            cancelRouteSelectSpeech(false);
        }

        @Override
        public void onPhoneEnd() {
        }
    };
    /**
     * Added in addSelfToMapView, and removed both in onRemove and when navigation starts.
     */
    private VoicePresenterInitCompleteEvent initCompleteEvent = new VoicePresenterInitCompleteEvent(this);
    private RouteSelectDriverModel model;

    /**
     * fromSpeech is set only for the three named speech sources, compared case-insensitively, and
     * is cleared again if a call is in progress. The phone listener is added only in the speech
     * case. initView must run before registerListeners, which attaches actionListener to the view.
     */
    public RouteSelectDriver(NewMapView mapView, String classFrom) {
        super(mapView);
        L.d(TAG,"----------classFrom "+classFrom);
        fromSpeech =false;
        if (!TextUtils.isEmpty(classFrom) && ("SlaverNavi".equalsIgnoreCase(classFrom)
                || "SlaverUpdateAddress".equalsIgnoreCase(classFrom) || "SlaverWeixin".equalsIgnoreCase(classFrom))) {
            fromSpeech =true;
        }
        if(fromSpeech){
            if(PhoneListenerUtils.getInstance(mContext).isOutcoming() || PhoneListenerUtils.getInstance(mContext).isIncoming()){
                fromSpeech =false;
            }
        }
        if(fromSpeech) {
            PhoneListenerUtils.getInstance(mContext).addPhoneListener(phoneListener);
        }
        model = new RouteSelectDriverModel();
        initView();
        registerListeners();
    }

    /**
     * Restyles existing overlays by their recommend flag, then refits the camera. The bounds are
     * cached, so the camera returns to the same framing. The method is static with an explicit
     * driver so the weakly-held ActionListener can call it.
     */
    static void updateRouteOverlays(RouteSelectDriver driver) {
        Resources res = driver.mContext.getResources();
        final List<RouteData> fromData = driver.routeDatas;
        if (fromData != null) {
            for (RouteData data : fromData) {
                AMapRouteOverLay routeOverLay = data.getRouteOverLay();
                if (routeOverLay != null) {
                    MirrorRouteDriver.updateOptions(res, routeOverLay, data.isRecommend());
                }
            }
            driver.fitRouteBounds();
        }
    }

    /**
     * Destroys each overlay, empties the list and drops the cached bounds, so the next
     * fitRouteBounds rebuilds them.
     */
    static void clearRoutes(RouteSelectDriver driver) {
        if (driver.routeDatas != null) {
            for (RouteData routeData : driver.routeDatas) {
                RouteOverLay routeOverLay = routeData.getRouteOverLay();
                if (routeOverLay != null) {
                    routeOverLay.destroy();
                }
            }
            driver.routeDatas.clear();
        }
        if (driver.routeBounds != null) {
            driver.routeBounds = null;
        }
    }

    @Override
    public void addSelfToMapView(DriverData driverData) {
        super.addSelfToMapView(driverData);
        // Stored here so that replanRoutes, which checks for null, works only after the page is
        // attached.
        this.driverData = driverData;
        mMapView.getMapViewParent().addView(view);
        if (waypoints == null) {
            waypoints = new ArrayList<>();
        } else {
            waypoints.clear();
        }
        // The map anchor uses the first child's width and the map view's height.
        mMapView.getMap().setPointToCenter(mMapView.getChildAt(0).getWidth() / 2, mMapView.getHeight() / 2);
        if (view != null) {
            DriverData currentDriverData = mDriverData;
            if (currentDriverData != null) {
                view.onAddToMap(currentDriverData);
            }
        }
        final RouteSelectDriverData data = driverData.getRouteSelectDriverData();
        NaviLatLng startPoint = data.getStart();
        endPoint = data.getEnd();
        // The first plan passes null for waypoints, even though the list was just reset. Later
        // replans pass the list.
        NaviDataManager.get().planRoutes(mContext, startPoint, endPoint, null, planRoutesListener);
        WayPointGuideHelper wayPointGuideHelper = mMapView.getWayPointGuideHelper();
        if (wayPointGuideHelper != null) {
            wayPointGuideHelper.checkWayPointGuide();
        }
        // For a speech entry, the activity is brought to the foreground.
        if (fromSpeech) {
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).switchForegroundIfOnBackground();
            }
        }
        mMapView.getMap().setOnMapClickListener(mapClickListener);
        mMapView.getMap().setOnMarkerClickListener(markerClickListener);
        mMapView.getMap().setOnMapLongClickListener(mapLongClickListener);
        mMapView.getMap().setOnPOIClickListener(poiClickListener);
        mMapView.getMap().setInfoWindowAdapter(infoWindowAdapter);
        // The polyline listener only logs.
        mMapView.getMap().setOnPolylineClickListener(new AMap.OnPolylineClickListener() {
            @Override
            public void onPolylineClick(Polyline polyline) {
                L.d(TAG, "onPolylineClick() polyline:" + polyline);
            }
        });

        NaviDataManager.get().registerDataCallback(navigationDataCallback);
        if (slaverRouteSelect != null) {
            slaverRouteSelect.initSlaverRouteSelect(mContext, mMapView);
        }
        VoicePresenter.getPresenter().addOnInitComplete(initCompleteEvent);
    }

    /**
     * Acts only for speech entry with more than one route, so a single-route countdown is left
     * running. isWxSend leaves the page; otherwise only the speech UI is hidden and stopped.
     */
    public void cancelRouteSelectSpeech(boolean isWxSend){
        if(fromSpeech){
            if(routeDatas != null && routeDatas.size()>1){
                if(isWxSend){
                    goBackInActivity();
                }else{
                    if(view!=null){
                        view.hiddenSpeechView();
                        view.speechStop();
                    }
                }
            }
        }
    }

    /**
     * A map tap closes every open info window and removes the position marker unless it has become
     * a waypoint. The field keeps its reference after removal.
     */
    private final AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            if (waypointMarkers != null) {
                for (Marker marker : waypointMarkers) {
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    }
                }
            }
            if (positionMarker != null) {
                if (positionMarker.isInfoWindowShown()) {
                    positionMarker.hideInfoWindow();
                }
                if (waypointMarkers == null || !waypointMarkers.contains(positionMarker)) {
                    positionMarker.remove();
                }
            }
        }
    };

    /**
     * Success places the position marker, and a network failure shows its error text. Any other
     * result code is ignored.
     */
    public void getAddressByPoint(LatLng point) {
        BaseSearchModel.getAddressByPoint(mContext, point).subscribe(new Consumer<LocationInfo>() {
            @Override
            public void accept(LocationInfo locationInfo) throws Exception {
                switch(locationInfo.code){
                    case LocationInfo.CODE_SUCCESS:
                        showPositionMarker(locationInfo);
                        break;
                    case LocationInfo.CODE_NETWORK_FAILURE:
                        CToast.show(locationInfo.errorDescription);
                        break;
                }
            }
        });
    }

    /**
     * Returns null for both an empty and a missing list, so callers need only a null check.
     */
    public List<RouteData> getmRouteDatas(){
        if(routeDatas != null && routeDatas.size()>0){
            return routeDatas;
        }else{
            return null;
        }
    }

    public boolean isFromSpeech() {
        return fromSpeech;
    }

    @Override
    public void onAddSpeechFragment() {
        unCountDownSubscribe();
    }

    @Override
    public boolean onBackPressed() {
        // Reports whether a plan is in progress.
        return planning;
    }

    @Override
    public void onDismissWayPointGuide() {
        if (this.view != null) {
            this.view.onDismissWayPointGuide();
        }
    }

    @Override
    public void onDisplayWayPointPage(View itemView) {
        if (this.view != null) {
            this.view.onDisplayWayPointGuide(itemView);
        }
    }

    @Override
    public void onNaviSettingChanged(PathStrategy strategy, boolean isChangeCarNum, boolean updateRestrictedRoads) {
        // Returns early when nothing changed. Otherwise it updates the car-number setting and the
        // strategy, which may be null when only the car number or restricted roads changed, then
        // replans with the current waypoints.
        if (strategy == null && !isChangeCarNum && !updateRestrictedRoads) return;
        NaviDataManager.get().onCarNumberSettingChanged();
        NaviDataManager.get().updatePathStrategy(strategy);
        replanRoutes();
    }

    public void onOrientationChanged() {
        if (view != null) {
            DriverData data = mDriverData;
            if (data != null) {
                // Passes the current planning state and routes so the view can redraw either the
                // planning state or the route list.
                view.onOrientationChanged(data, planning, routeDatas);
            }
        }
    }

    /**
     * Does nothing before addSelfToMapView sets driverData. It cancels the countdown, reads start
     * and end again and includes the current waypoints. The result arrives in planRoutesListener.
     */
    private void replanRoutes() {
        if (driverData != null) {
            unCountDownSubscribe();
            final RouteSelectDriverData data = driverData.getRouteSelectDriverData();
            NaviLatLng startPoint = data.getStart();
            endPoint = data.getEnd();
            NaviDataManager.get().planRoutes(mContext, startPoint, endPoint, waypoints, planRoutesListener);
        }
    }

    /**
     * Tears down in this order: speech UI, the page view, the map listeners, the countdown, the
     * overlays, the markers, then the voice and data registrations.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        if (view != null) {
            view.hiddenSpeechView();
            view.speechStop();
        }
        mMapView.getMapViewParent().removeView(view);

        mMapView.getMap().setOnMarkerClickListener(null);
        mMapView.getMap().setOnPOIClickListener(null);
        mMapView.getMap().setOnMapLongClickListener(null);
        mMapView.getMap().setInfoWindowAdapter(null);



        // Cancelled before the routes are released, so a late tick cannot auto-start navigation on
        // a cleared list.
        unCountDownSubscribe();
        if (routeDatas != null) {
            for (RouteData routeData : routeDatas) {
                RouteOverLay overlay = routeData.getRouteOverLay();
                if (overlay != null) {
                    overlay.destroy();
                }
            }
            routeDatas.clear();
            routeDatas = null;
        }

        // Without a waypoint navigation, every waypoint marker is removed. When navigation started
        // with waypoints, the markers stay on the map with their windows closed, and the flag is
        // reset for next time.
        if (!hasWaypoints) {
            if (waypointMarkers != null) {
                for (Marker waypointMarker : waypointMarkers) {
                    waypointMarker.remove();
                }
                waypointMarkers.clear();
            }
        } else {
            hasWaypoints = false;
            if (waypointMarkers != null) {
                for (Marker waypointMarker : waypointMarkers) {
                    if (waypointMarker.isInfoWindowShown()) {
                        waypointMarker.hideInfoWindow();
                    }
                }
            }
        }
        // The position marker is removed unless it is one of the waypoint markers, which are
        // handled above.
        if (positionMarker != null) {
            if (waypointMarkers == null) {
                if (positionMarker.isInfoWindowShown()) {
                    positionMarker.hideInfoWindow();
                }
                positionMarker.remove();
            } else if (!waypointMarkers.contains(positionMarker)) {
                if (positionMarker.isInfoWindowShown()) {
                    positionMarker.hideInfoWindow();
                }
                positionMarker.remove();
            }
        }

        if (slaverRouteSelect != null) {
            VoicePresenter.getPresenter().removeProcessor(slaverRouteSelect);
            // Nulling it makes a later VoicePresenterInitCompleteEvent return early.
            slaverRouteSelect = null;
        }
        // Stops navigation-start callbacks and resets the routes listener, so a plan still in
        // flight should no longer reach this page.
        NaviDataManager.get().unRegisterDataCallback(navigationDataCallback);
        NaviDataManager.get().resetRoutesListener();
        AMapReflectUtil.releaseResources("RouteSelectDriver onDestroy()");
        if(view != null) {
            // Detaching the listener stops the view from calling back into this removed driver.
            view.setActionListener(null);
        }

        VoicePresenter.getPresenter().removeOnInitComplete(initCompleteEvent);
        PhoneListenerUtils.getInstance(mContext).removePhoneListener(phoneListener);
        MVWPresenter.getInstance().removeMVMCommandListener(mvwListener);
    }

    @Override
    public void onSpeechMapZoomIn() {
        actionListener.onZoomInClick();
    }

    @Override
    public void onSpeechMapZoomOut() {
        actionListener.onZoomOutClick();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (view != null) {
            view.onThemeChanged(theme);
        }
    }

    @Override
    public void onTrafficEnabled(boolean traffic) {
        if (view != null) {
            view.onTrafficEnabled(traffic);
        }
    }

    @Override
    public Page page() {
        return Page.MAP_PLAN_ROUTE;
    }

    public void performStartNavigation() {
        // Posted, like the wake-word start, so the start runs from the view's message queue.
        view.post(()-> actionListener.onStartNavigationClick(false, false));
    }

    /**
     * Index -2 matches a route by its strategy text. Index -1 selects the route already flagged
     * recommend. Any other index is a 1-based ordinal, so index 2 selects routeDatas.get(1). All
     * paths select through onRouteItemClick and do not start navigation.
     */
    public void speechStartClick(NaviRouteSelectItem naviRouteSelectItem){
        if(naviRouteSelectItem != null){
            if(naviRouteSelectItem.getIndex() == -2){
                if(!TextUtils.isEmpty(naviRouteSelectItem.getDesc())) {
                    List<RouteData> routeDatas = getmRouteDatas();
                    if (routeDatas != null) {
                        for (RouteData routeData : routeDatas) {
                            if (routeData.getStrategyText().equals(naviRouteSelectItem.getDesc())) {
                                actionListener.onRouteItemClick(routeData);
                                return;
                            }
                        }
                    }
                }
            }else {
                List<RouteData> routeDatas = getmRouteDatas();
                if (routeDatas != null && routeDatas.size() > 0) {
                    if (naviRouteSelectItem.getIndex() == -1) {
                        for (RouteData routeData : routeDatas) {
                            if (routeData.isRecommend()) {
                                actionListener.onRouteItemClick(routeData);
                                return;
                            }
                        }
                    } else if ((naviRouteSelectItem.getIndex() - 1) < routeDatas.size()) {
                        actionListener.onRouteItemClick(routeDatas.get(naviRouteSelectItem.getIndex() - 1));
                        return;
                    }
                }
            }
        }
    }

    public void speechStartNavi(NaviRouteSelectItem naviRouteSelectItem){
        // The item is only null-checked; the view decides how the speech start proceeds.
        if(naviRouteSelectItem != null){
            if(view!= null){
                view.speechStartNavigation();
            }
        }
    }

    /**
     * Safe to call repeatedly. The view is told to stop its countdown display only when a
     * countdown was actually active.
     */
    public void unCountDownSubscribe() {
        if (countDownSubscription != null) {
            if (!countDownSubscription.isDisposed()) {
                countDownSubscription.dispose();
            }
            countDownSubscription = null;
            if (view != null) {
                view.onStopCountDownTime();
            }
        }
    }

    @Override
    public int type() {
        return 5;
    }

    private void initView() {
        // fromSpeech is final by this point, and the view is built with it.
        view = new RouteSelectDriverView(mContext, fromSpeech);
    }

    /**
     * Builds the bounds once from every point of every route, then moves the camera with 20 dp
     * padding on the left, top and right and a dimension resource on the bottom.
     */
    private void fitRouteBounds() {
        if (routeBounds == null && routeDatas != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (RouteData data : routeDatas) {
                List<LatLng> pointList = data.getPoints();
                if (pointList != null && !pointList.isEmpty()) {
                    for (LatLng latLng : pointList) {
                        builder.include(latLng);
                    }
                }
            }
            routeBounds = builder.build();
        }
        if (routeBounds != null) {
            // Converts 20 dp to pixels; at density 2.0 this gives 40 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, mContext.getResources().getDisplayMetrics());
            int paddingB = (int) mContext.getResources().getDimension(R.dimen.driver_route_select_map_port_margin_bottom);
            mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngBoundsRect(routeBounds, padding, padding, padding, paddingB));
        }
    }

    private void registerListeners() {
        if (view != null) {
            view.setActionListener(actionListener);
        }
        // Paired with the removal at the end of onRemove.
        MVWPresenter.getInstance().addMVMCommandListener(mvwListener);
        checkPermission();
    }

    /**
     * Does nothing when no current location is known. A previous marker is removed unless it is a
     * waypoint. The new marker carries the LocationInfo as its object, so the marker-click and
     * info-window handlers treat it as a location, and showInfoWindow immediately opens the add or
     * remove button.
     */
    private void showPositionMarker(LocationInfo poiInfo) {
        if (LocationProviderProxy.get().getCurrentLocation() == null) return;
        if (positionMarker != null) {
            if (waypointMarkers != null) {
                if (!waypointMarkers.contains(positionMarker)) {
                    L.d(TAG, "-------onGetPoiSuccess-----positionMarker---");
                    positionMarker.remove();
                }
            } else {
                positionMarker.remove();
            }
        }
        positionMarker = mMapView.getMap().addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.way_point)).position(poiInfo.point).zIndex(1.6f).visible(true));
        positionMarker.setTitle("");
        positionMarker.setSnippet("");
        positionMarker.setObject(poiInfo);
        positionMarker.showInfoWindow();
    }
}
