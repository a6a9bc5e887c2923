/*
 * Drives the home navigation card: it switches an INaviCardUI between a default view and a live
 * guidance view, and turns card taps into navigation, route-selection or nearby-search actions.
 * create() registers a callback with NaviDataManager and builds the location helper, and destroy()
 * unregisters that callback. refreshCard() runs from create() and resume() and picks the view from
 * NaviDataManager.isOnNavigation(). Guidance updates arrive through the callback and are pushed to
 * the UI, which is held only weakly and checked for null on each use. Gas station and car park
 * searches run on the io scheduler and open the map search results when they find anything.
 */
package net.fennora.sytaren.view.home2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.driver.bean.NavigationCompleteData;
import net.fennora.sytaren.navi.driver.bean.NearbyBean;
import net.fennora.sytaren.navi.driver.model.BaseSearchDriverModel;
import net.fennora.sytaren.navi.driver.model.NearbyDriverModel;
import net.fennora.sytaren.navi.helper.LbsLocationHelper;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.manager.MapEventManager;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.presenter.NavigationPathData;
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.system.fragment.CommonInformationSettingFragment;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class NaviCardPresenter {
    private LbsLocationHelper locationHelper;
    /**
     * Any location fix, whether cached or newly obtained, only shows the default card; the
     * LocationInfo itself is not read here.
     */
    private LbsLocationHelper.Callback locationCallback = new LbsLocationHelper.Callback() {
        @Override
        public void onLbsLocationSuccess(LocationInfo info) {
            showDefaultCard();
        }
    };
    /**
     * Receives navigation events from NaviDataManager between create() and destroy(); the start,
     * complete and finish handlers call the super implementation first.
     */
    private NavigationDataCallback navigationCallback = new NavigationDataCallback() {

        @Override
        public void onNavigationStart(NavigationPathData data) {
            super.onNavigationStart(data);
            showNaviPage();
        }

        @Override
        public void onNavigationComplete(NavigationCompleteData data) {
            super.onNavigationComplete(data);
            // A completion without data has no follow-up action.
            if (data == null) {
                return;
            }
            AgainNavigationData againNaviData = data.getAgainNaviData();
            // Completion data may carry a follow-up request. Gas station and car park tags start a
            // nearby search here; any other tag re-runs navigation through MapEventManager with
            // the stored order id, start, end and address.
            if (againNaviData != null) {
                String classFrom = againNaviData.getClassFrom();
                if ("ECP_APP_PAGE_NAVI_GAS_STATION".equalsIgnoreCase(classFrom)
                        || "ECP_APP_PAGE_NAVI_CAR_PARK".equalsIgnoreCase(classFrom)) {
                    // 加油站 和 停车场 的逻辑
                    if (context != null) {
                        Resources resources = context.getResources();
                        NearbyBean nearbyBean;
                        // Same icon, radius and last argument as in searchNearby(), so both entry
                        // points search alike; 35000 m shows as 35 km in the empty-result toast.
                        if("ECP_APP_PAGE_NAVI_GAS_STATION".equalsIgnoreCase(againNaviData.getClassFrom())){
                            nearbyBean = new NearbyBean(R.drawable.driver_nearby_item_gas_station, resources.getString(R.string.gas_station), 35000, 1);
                        }else{
                            nearbyBean = new NearbyBean(R.drawable.driver_nearby_item_park, resources.getString(R.string.park), 35000, 1);
                        }

                        searchNearbyPoi(nearbyBean);
                    }
                } else {
                    // 普通POI的 逻辑
                    MapEventManager.get().onAgainNavigation(againNaviData.getOrder_id(),
                            againNaviData.getStart(), againNaviData.getEnd(),
                            againNaviData.getAddress(), againNaviData.getClassFrom());
                }
            }
        }

        @Override
        public void onNavigationFinish(AgainNavigationData data) {
            super.onNavigationFinish(data);
            // 导航停止，直接切换为默认UI
            showDefaultCard();
        }

        @Override
        public void onNaviInfoUpdate(NavigationPathData data, AMapNaviLocation location, NavigationInfo info) {
            INaviCardUI ui = uiRef.get();
            if (ui == null || context == null) {
                return;
            }
            String distance = MapUtil.getFormatDistance(context, info.getCurStepRetainDistance()); // 900m
            if (distance != null && distance.length() > 0) {
                // 去掉距离中的 /
                ui.setNextCrossDistance(distance.replace("/", ""));
            }
            Bitmap crossIcon = info.getRoadCrossIcon(context);
            if (crossIcon != null) {
                ui.setNextCrossIcon(crossIcon);
            }
            String nextRoadName = info.getNextRoadName();
            if (nextRoadName != null && nextRoadName.length() > 0) {
                ui.setNextRoadName(nextRoadName);
            }
        }
    };

    /**
     * Used for resources, the location helper and searches; several methods guard against it being
     * null.
     */
    private Context context;
    /**
     * Weak, so this presenter does not keep the card view alive; every UI call re-reads it and
     * tolerates null.
     */
    private WeakReference<INaviCardUI> uiRef;

    public NaviCardPresenter(Context context, INaviCardUI ui) {
        this.context = context;
        uiRef = new WeakReference<>(ui);
    }

    /**
     * Must run before resume(): it creates locationHelper, which refreshCard() uses when not
     * navigating.
     */
    public void create() {
        NaviDataManager.get().registerDataCallback(navigationCallback);
        locationHelper = new LbsLocationHelper(context);
        refreshCard();
    }

    /**
     * Pairs with create(); after it the card no longer receives navigation events.
     */
    public void destroy() {
        NaviDataManager.get().unRegisterDataCallback(navigationCallback);
    }

    public void resume() {
        refreshCard();
    }

    /**
     * The POI query runs on the io scheduler and its result is handled on the main thread. A
     * success with at least one POI is copied into an ArrayList and opened as map search results
     * titled with the bean name. A success with none toasts the radius in whole kilometres, e.g.
     * 35000 / 1000 = 35. Other codes go to BaseSearchDriverModel.toastSearchResult, and errors are
     * only logged.
     */
    private void searchNearbyPoi(NearbyBean nearbyBean) {
        if (context != null) {
            NearbyDriverModel.getNearbyByPoiName(context, nearbyBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(poiResultData -> {
                        int code = poiResultData.getCode();
                        if (code == AMapException.CODE_AMAP_SUCCESS) {
                            List pois = poiResultData.getAddresses();
                            if (pois != null && pois.size() > 0) {
                                ArrayList poiArrayList = new ArrayList<>(pois);
                                MapSwitchManager.get().toMapSearchResult(nearbyBean.getName(), poiArrayList);
                            } else {
                                CToast.show(String.format(context.getString(R.string.no_search_nearby), Integer.toString(nearbyBean.getRadiusInMeters() / 1000), nearbyBean.getName()));
                            }
                        } else {
                            BaseSearchDriverModel.toastSearchResult(context, code, nearbyBean.getName());
                        }
                    }, throwable -> L.p("NaviCardPresenter", "nearby search failed:" + throwable));
        }
    }

    /**
     * When navigating, shows the guidance view and asks NaviDataManager to refresh its data.
     * Otherwise it shows the default card at once, then uses the cached location if there is one
     * or else starts a location request. Either path ends in locationCallback, which shows the
     * default card again.
     */
    private void refreshCard() {
        if (NaviDataManager.isOnNavigation()) {
            INaviCardUI ui = uiRef.get();
            if (ui != null) {
                ui.showNavi();
            }
            NaviDataManager.get().refreshNavigationData();
        } else {
            showDefaultCard();
            LocationInfo latestLocation = LocationProviderProxy.get().getCurrentLocation();
            if (latestLocation != null) {
                L.p("NaviCardPresenter", "首次定位成功:" + latestLocation);
                locationCallback.onLbsLocationSuccess(latestLocation);
            } else {
                L.p("NaviCardPresenter", "首次未定位成功");
                locationHelper.startLbsLocation(locationCallback);
            }
        }
    }

    private void showNaviPage() {
        INaviCardUI ui = uiRef.get();
        if (ui != null) {
            ui.showNavi();
        }
    }

    private void showDefaultCard() {
        INaviCardUI ui = uiRef.get();
        if (ui != null) {
            ui.showDefault();
        }
    }

    /**
     * typeValue selects the saved destination: 0 from homeClick(), 1 from companyClick(). Nothing
     * happens during navigation. With no saved destination, or none with a location, it calls
     * toMap(2, typeValue); otherwise it opens route selection from the current fix to the
     * destination, tagged "HOME_CARD".
     */
    private void navigateToDestination(int typeValue) {
        if (NaviDataManager.isOnNavigation()) {
            return;
        }
        if (context == null) {
            return;
        }

        Destination destination = UserDestinationsDao.get().queryItem(context, typeValue);
        if (destination == null || destination.getLocation() == null) {
            MapSwitchManager.get().toMap(2, typeValue);
            return;
        }

        NaviLatLng naviLatLng = destination.getLocation();
        if (naviLatLng != null) {
            // 此处需要获取当前高德的定位数据
            LocationInfo currentLocation = LocationProviderProxy.get().getCurrentLocation();
            // Without a current fix no route can start, so the user is told and nothing opens.
            if (currentLocation == null) {
                CToast.show(R.string.current_location_has_failure);
                return;
            }
            MapSwitchManager.get().toMapRouteSelect(typeValue, currentLocation.latitude, currentLocation.longitude,
                    naviLatLng.getLatitude(), naviLatLng.getLongitude(), "", "HOME_CARD");
        }
    }

    public void topClick() {
        MapSwitchManager.get().toMap();
    }

    public void homeClick() {
        navigateToDestination(0);
    }

    /**
     * Long presses on the home or company entry both open the common information settings page.
     */
    public void homeLongClick() {
        CommonInformationSettingFragment systemFragment = new CommonInformationSettingFragment();
        ActivityBridge.getImpl().addFragment(systemFragment);
    }

    public void companyClick() {
        navigateToDestination(1);
    }

    public void companyLongClick() {
        CommonInformationSettingFragment systemFragment = new CommonInformationSettingFragment();
        ActivityBridge.getImpl().addFragment(systemFragment);
    }

    /**
     * type 8 means gas station and any other value means car park. A network is required; offline,
     * only a toast is shown.
     */
    public void searchNearby(int type) {
        if (context != null) {
            if (NetUtils.isOpenNetWork(context)) {
                // During navigation the search is not started directly. Navigation is stopped with
                // a follow-up whose tag uses the same strings that onNavigationComplete tests, so
                // a completion carrying it starts the search there.
                if(NaviDataManager.isOnNavigation()){
                    // 导航时
                    AgainNavigationData againNavigationData = new AgainNavigationData();
                    String classFrom = type == 8 ? "ECP_APP_PAGE_NAVI_GAS_STATION" : "ECP_APP_PAGE_NAVI_CAR_PARK";
                    againNavigationData.setClassFrom(classFrom);
                    NaviDataManager.get().stopNavigation(NavigationPage.HOME_WIDGET, NavigationStopType.CLICK, againNavigationData);
                }else{
                    NearbyBean nearbyBean;
                    if (type == 8) {
                        nearbyBean = new NearbyBean(R.drawable.driver_nearby_item_gas_station, context.getString(R.string.gas_station), 35000, 1);
                    } else {
                        nearbyBean = new NearbyBean(R.drawable.driver_nearby_item_park, context.getString(R.string.park), 35000, 1);
                    }
                    searchNearbyPoi(nearbyBean);
                }
            } else {
                CToast.show(R.string.stander_network_avoid);
            }
        }
    }

    public void stopClick() {
        NaviDataManager.get().stopNavigation(NavigationPage.HOME_WIDGET, NavigationStopType.CLICK);
    }

    /**
     * Returns true when the back press was consumed by stopping navigation, and false to let the
     * caller handle it.
     */
    public boolean onBackPressed() {
        if(NaviDataManager.isOnNavigation()){
            NaviDataManager.get().stopNavigation(NavigationPage.HOME_WIDGET, NavigationStopType.CLICK);
            return true;
        }
        return false;
    }

}
