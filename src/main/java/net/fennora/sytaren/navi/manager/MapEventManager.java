/*
 * Routes speech and remote commands for the navigation map to whichever handler is active: a
 * mirrored presentation listening for wake-word commands, the top map layer, the navigation data
 * manager, or the bridged second map engine. Most methods first ask MapEngineController which
 * engine is preferred and pick a path from that. Many offer the command text to the presentation
 * before, or instead of, touching a layer. It also answers speech queries for destinations and
 * nearby places, either synchronously or through Rx callbacks to a NaviActionListener, and handles
 * favorites and group-room actions. init must run on the shared instance before any method that
 * uses the context or the speech and map models.
 */
package net.fennora.sytaren.navi.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sytaren.baidumap.utils.GroupInfoManager;
import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.baidumap.GroupInfoController;
import net.fennora.sytaren.baidumap.layer.BaiduMapLayer;
import net.fennora.sytaren.baidumap.layer.GroupMapLayer;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.bridge.BMapEngineBridge;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MapSwitchManager;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorBasePresentation;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.entity.MotoPathStrategy;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.inter.NaviActionListener;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.model.BaseSearchModel;
import net.fennora.sytaren.navi.helper.model.BaiduMapModel;
import net.fennora.sytaren.navi.helper.model.SpeechModel;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.MirrorMapDriver;
import net.fennora.sytaren.navi.layer.MirrorMapDriverManager;
import net.fennora.sytaren.navi.layer.MirrorNaviSettingLayer;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData;
import net.fennora.sytaren.navi.speech.CMDNAVI;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.navi.speech.SlaverNavi;
import net.fennora.sytaren.navi.speech.helper.MapHelper;
import net.fennora.sytaren.navi.state.ActionFrom;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.inter.ITxzController;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.RxJavaNonNull;

public class MapEventManager {
    /**
     * Created lazily by get(); every caller shares this one instance and its fields.
     */
    private static MapEventManager instance;
    /**
     * Created in init; backs the home and company lookup and the keyword and nearby searches on
     * the non-Baidu paths.
     */
    private SpeechModel speechModel;
    /**
     * Created in init only when NaviBridge reports Baidu enabled, and stays null otherwise; it is
     * read only on branches where the preferred map type is Baidu.
     */
    private BaiduMapModel baiduMapModel;
    /**
     * Application context kept from init, so the singleton does not hold on to an activity; it is
     * null until init runs, which makes the home and company checks return false.
     */
    private Context context;

    private MapEventManager() {
    }

    /**
     * Checked on the second-engine paths: when true, commands go straight to BMapEngineBridge
     * instead of to the presentation or the top BaiduMapLayer, and traffic uses setRoadCondition
     * during navigation.
     */
    private boolean isSpeechFromVoiceSource() {
        return VoicePresenter.getPresenter().getSpeechFrom() == -100
                || VoicePresenter.getPresenter().getSpeechFrom() == 1;
    }

    /**
     * Double-checked creation: the unsynchronized test skips locking once the instance exists, and
     * the inner test stops two racing threads from each building one.
     */
    public static MapEventManager get() {
        if (instance == null) {
            synchronized (MapEventManager.class) {
                if (instance == null) {
                    instance = new MapEventManager();
                }
            }
        }
        return instance;
    }

    public void init(Context ctx) {
        // Calling init again replaces the context and both models with fresh ones.
        this.context = ctx.getApplicationContext();
        this.speechModel = new SpeechModel();
        if (NaviBridge.getImpl().enableBaidu()) {
            this.baiduMapModel = new BaiduMapModel();
        }
    }

    /**
     * 查询当前用户是否有家的地址
     *
     * @return true:存在 false:没有
     */
    public boolean isHomeAddressExist() {
        // The context check keeps calls made before init away from the DAO; such calls simply
        // report no address.
        return context != null && UserDestinationsDao.get().getHomeLocation(context) != null;
    }

    /**
     * Same check as for home, applied to the company entry.
     */
    public boolean isCompanyAddressExist() {
        return context != null && UserDestinationsDao.get().getCompanyLocation(context) != null;
    }

    public void backHomeOrGoCompanyBySpeech(final String requestId, String tag, NaviActionListener naviActionListener) {
        // The result arrives in the subscriber and this method returns at once, so callers must
        // wait for the listener rather than expect a value back.
        speechModel.getCommonDestinationByType(context, tag).subscribe(result -> {

            LatLng point = result.get();
            // An empty holder means there is no saved address for the tag, so failure code -4 is
            // reported and the success call is skipped.
            if (point == null) {
                naviActionListener.naviFail(requestId, -4);
                return;
            }

            int order_id;
            // Any tag other than "home" maps to order id 1, so "company" and an unknown tag both
            // give 1, while "home" gives 0.
            if ("home".equals(tag)) {
                order_id = 0;
            } else {
                order_id = 1;
            }
            // The success payload carries the point as a two-element array with latitude first,
            // the same layout the double[] overload of onSpeechFinishRoutePlan reads.
            double[] arr = new double[2];
            arr[0] = point.latitude;
            arr[1] = point.longitude;
            naviActionListener.naviSuccessAction(requestId, order_id, "", arr);
        });
    }

    public void onSpeechFinishRoutePlan(int order_id, double latitude, double longitude, String address, String classFrom) {
        LocationInfo location = LocationProviderProxy.get().getCurrentLocation();
        // Without a current location there is no start point, so the user is told by a toast and
        // nothing is planned.
        if (location == null) {
            CToast.show(R.string.current_location_has_failure);
            return;
        }
        // A zero in either coordinate is taken as no destination and the call does nothing; for
        // example (0, 116.4) is ignored, and so is any point whose latitude is exactly 0.
        if (latitude != 0 && longitude != 0) {
            NaviLatLng end = new NaviLatLng(latitude, longitude);
            planAgainRoute(order_id, location.naviPoint, end, address, classFrom);
        }
    }

    public void onPreviewSwitch() {
        // The top activity's presentation gets the first chance; if it listens for wake-word
        // commands, it alone handles the preview toggle and the map layer is left alone.
        Activity top = ActivityStackManager.getInstance().getTopActivity();
        if (top instanceof BaseActivity) {
            MirrorBasePresentation presentation = ((BaseActivity) top).getPresentation();
            if (presentation instanceof MVWListener) {
                ((MVWListener) presentation).mvwSuccess("预览全程", null);
                return;
            }
        }
        // Otherwise only a navigation layer on top, with speech layers skipped, can toggle the
        // preview; any other top layer means nothing happens.
        Layer baseMapLayer = LayerManager.get().getTopExcludeSpeech();
        if (baseMapLayer instanceof NaviLayer) {
            ((NaviLayer) baseMapLayer).onPreviewSwitch();
        }
    }

    public void onPreviewRoute() {
        // On the AMap path both the presentation and the top navigation layer are notified, and
        // neither call stops the other.
        if (MapEngineController.get().isPreMapTypeGd()) {
            MirrorBasePresentation presentation = ActivityBridge.getImpl().getPresentation();
            if (presentation instanceof MVWListener) {
                ((MVWListener) presentation).mvwSuccess("预览全程", null);
            }

            Layer baseMapLayer = LayerManager.get().getTopExcludeSpeech();
            if (baseMapLayer instanceof NaviLayer) {
                ((NaviLayer) baseMapLayer).onSpeechPreview();
            }
        } else {
            // On the other engine, a voice-originated request shows the full route directly on the
            // engine; any other request goes to the presentation and to a top BaiduMapLayer.
            if (isSpeechFromVoiceSource()) {
                BMapEngineBridge.getImpl().fullView();
            } else {
                MirrorBasePresentation presentation = ActivityBridge.getImpl().getPresentation();
                if (presentation instanceof MVWListener) {
                    ((MVWListener) presentation).mvwSuccess("预览全程", null);
                }
                // getTop is used here, not getTopExcludeSpeech, so when a speech layer is on top
                // the type check fails and no full view is shown.
                Layer layer = LayerManager.get().getTop();
                if (layer instanceof BaiduMapLayer) {
                    ((BaiduMapLayer) layer).fullView(true);
                }
            }
        }
    }

    public void onSpeechNavigationBroadcast(boolean isEnable) {
        // Acts only while navigating; true becomes broadcast mode 1 and false becomes 0, tagged as
        // coming from speech.
        if (NaviDataManager.isOnNavigation()) {
            NaviDataManager.get().setBroadcastMode(isEnable ? 1 : 0,
                    ActionFrom.FROM_SPEECH);
        }
    }

    public void onSpeechChangeRouteByMoto(MotoPathStrategy pathStrategy) {
        // A null strategy is ignored.
        if (pathStrategy != null) {
            L.e("MapEventManager", "updatePathStrategyReRoute()  pathStrategy === " + pathStrategy);
            Layer topContainer = LayerManager.get().getTop();
            // When the route-settings layer is on top, the choice goes to that layer and the layer
            // is popped, returning the user to the screen beneath; no reroute is requested here.
            if (topContainer instanceof MirrorNaviSettingLayer) {
                ((MirrorNaviSettingLayer) topContainer).setMotoRoute(pathStrategy);
                LayerManager.get().pop();
            } else {
                //重新规划
                NaviDataManager.get().updateMotoAgainRouteSetting(pathStrategy, null);
            }

        }
    }

    /**
     * Car counterpart of onSpeechChangeRouteByMoto, with the same split between an open settings
     * layer and a direct reroute.
     */
    public void onSpeechChangeRoute(PathStrategy pathStrategy) {
        if (pathStrategy != null) {
            L.e("MapEventManager", "updatePathStrategyReRoute()  pathStrategy === " + pathStrategy);
            Layer topContainer = LayerManager.get().getTop();
            if (topContainer instanceof MirrorNaviSettingLayer) {
                ((MirrorNaviSettingLayer) topContainer).setCarRoute(pathStrategy);
                LayerManager.get().pop();
            } else {
                //重新规划
                NaviDataManager.get().updatePathStrategy(pathStrategy, null);
            }
        }
    }

    /**
     * North-up, head-up and 3D follow one scheme and differ only in the string resource and the
     * car-visual value. On AMap the presentation is told only when a virtual map is shown, and
     * separately the top non-speech layer is handled if it takes speech commands.
     */
    public void onSpeechNorthUp() {
        Layer topMapExtend = LayerManager.get().getTopExcludeSpeech();
        Layer amapLayer = LayerManager.get().findLayerByTag("AMapLayer");
        Application application = MainApplication.getInstance();
        MirrorBasePresentation top = ActivityBridge.getImpl().getPresentation();
        PXCForCar PXCForCar = PXCService.getInstance(application).getPXCForCar();
        if (MapEngineController.get().isPreMapTypeGd()) {
            if (top instanceof MVWListener) {
                if (PXCForCar.isVirtualMap()) {
                    ((MVWListener) top).mvwSuccess(MainApplication.getInstance().getString(R.string.north_up), null);
                }
            }
            if (topMapExtend instanceof ITxzController) {
                L.d("MapEventManager", "fake control north up topLayer = " + topMapExtend + ",mapLayer = " + amapLayer);
                // When the AMap layer exists beneath another controller, the command goes to that
                // layer's car-mode click, which takes no mode argument, instead of to the top
                // controller.
                if (amapLayer instanceof AMapLayer && amapLayer != topMapExtend) {
                    ((AMapLayer) amapLayer).onSpeechCarModeClick();
                } else {
                    ((ITxzController) topMapExtend).mvwSuccess(MainApplication.getInstance().getString(R.string.north_up), null);
                }
            }
        } else {
            // On the other engine, a connected virtual-map presentation takes the command and ends
            // the call; otherwise the engine's car visual is set to the value this method passes.
            if (PXCForCar.isConnecting()) {
                if (top instanceof MVWListener && PXCForCar.isVirtualMap()) {
                    ((MVWListener) top).mvwSuccess(MainApplication.getInstance().getString(R.string.north_up), null);
                    return;
                }
            }
            // This method passes 1; onSpeechHeadUp passes 2 and onSpeech3DModel passes 3.
            BMapEngineBridge.getImpl().setCarVisual(1);
        }
    }

    /**
     * Same flow as onSpeechNorthUp, with the head-up string and car-visual value 2.
     */
    public void onSpeechHeadUp() {
        Layer topMapExtend = LayerManager.get().getTopExcludeSpeech();
        Layer amapLayer = LayerManager.get().findLayerByTag("AMapLayer");
        Application application = MainApplication.getInstance();
        MirrorBasePresentation top = ActivityBridge.getImpl().getPresentation();
        PXCForCar PXCForCar = PXCService.getInstance(application).getPXCForCar();
        if (MapEngineController.get().isPreMapTypeGd()) {
            if (top instanceof MVWListener) {
                if (PXCForCar.isVirtualMap()) {
                    ((MVWListener) top).mvwSuccess(MainApplication.getInstance().getString(R.string.head_up), null);
                }
            }
            if (topMapExtend instanceof ITxzController) {
                L.d("MapEventManager", "fake control head up topLayer = " + topMapExtend + ",mapLayer = " + amapLayer);
                if (amapLayer instanceof AMapLayer && amapLayer != topMapExtend) {
                    ((AMapLayer) amapLayer).onSpeechCarModeClick();
                } else {
                    ((ITxzController) topMapExtend).mvwSuccess(MainApplication.getInstance().getString(R.string.head_up), null);
                }
            }
        } else {
            if (PXCForCar.isConnecting()) {
                if (top instanceof MVWListener && PXCForCar.isVirtualMap()) {
                    ((MVWListener) top).mvwSuccess(MainApplication.getInstance().getString(R.string.head_up), null);
                    return;
                }
            }
            BMapEngineBridge.getImpl().setCarVisual(2);
        }
    }

    /**
     * Same flow as onSpeechNorthUp, with the 3D string and car-visual value 3.
     */
    public void onSpeech3DModel() {
        Layer topMapExtend = LayerManager.get().getTopExcludeSpeech();
        Layer amapLayer = LayerManager.get().findLayerByTag("AMapLayer");
        Application application = MainApplication.getInstance();
        MirrorBasePresentation top = ActivityBridge.getImpl().getPresentation();
        PXCForCar PXCForCar = PXCService.getInstance(application).getPXCForCar();
        if (MapEngineController.get().isPreMapTypeGd()) {
            if (top instanceof MVWListener) {
                if (PXCForCar.isVirtualMap()) {
                    ((MVWListener) top).mvwSuccess(MainApplication.getInstance().getString(R.string.navi_3d_model), null);
                }
            }
            if (topMapExtend instanceof ITxzController) {
                L.d("MapEventManager", "fake control head up topLayer = " + topMapExtend + ",mapLayer = " + amapLayer);
                if (amapLayer instanceof AMapLayer && amapLayer != topMapExtend) {
                    ((AMapLayer) amapLayer).onSpeechCarModeClick();
                } else {
                    ((ITxzController) topMapExtend).mvwSuccess(MainApplication.getInstance().getString(R.string.navi_3d_model), null);
                }
            }
        } else {
            if (PXCForCar.isConnecting()) {
                if (top instanceof MVWListener && PXCForCar.isVirtualMap()) {
                    ((MVWListener) top).mvwSuccess(MainApplication.getInstance().getString(R.string.navi_3d_model), null);
                    return;
                }
            }
            BMapEngineBridge.getImpl().setCarVisual(3);
        }
    }

    public void onSpeechMapTraffic(boolean isEnable) {
        MirrorBasePresentation top = ActivityBridge.getImpl().getPresentation();
        if (top instanceof MVWListener) {
            // The presentation's answer is only logged; unlike the zoom commands, the engine
            // setting below is applied whether or not the presentation handled it.
            if (((MVWListener) top).mvwSuccess(isEnable ? "打开路况" : "关闭路况", null)) {
                L.d("MapEventManager", "dispatch by presentation = " + top);
            }
        }
        if (MapEngineController.get().isPreMapTypeGd()) {
            // On AMap the traffic setting used during navigation is separate from the plain-map
            // one, matching the two queries in getCurrentMapTraffic.
            if (NaviDataManager.isOnNavigation()) {
                NaviDataManager.get().setNavTrafficOpen(isEnable);
            } else {
                NaviDataManager.get().setMapTrafficOpen(isEnable);
            }
        } else {
            // On the other engine, road-condition display is used only for voice-originated
            // commands during that engine's navigation; every other case toggles the general
            // traffic layer.
            if (isSpeechFromVoiceSource() && BMapBridge.get().isNavigation()) {
                BMapEngineBridge.getImpl().setRoadCondition(isEnable);
            } else {
                BMapEngineBridge.getImpl().onTraffic(isEnable);
            }
        }
    }

    public void onSpeechStopNavigation() {
        // On AMap nothing happens when no navigation is running; the other engine's bridge is
        // asked to stop in every case.
        if (MapEngineController.get().isPreMapTypeGd()) {
            if (NaviDataManager.isOnNavigation()) {
                NaviDataManager.get().stopNavigation(NavigationPage.HOME_WIDGET, NavigationStopType.ASR);
            }
        } else {
            BMapBridge.get().stopNavigation(BMapBridge.StopType.SPEECH);
        }
    }

    public float getMapLevel() {
        // Searches the whole layer stack by tag, preferring the navigation layer and then the AMap
        // layer, and returns -1 when neither exists. The search is not limited to the top, so a
        // navigation layer anywhere in the stack wins over an AMap layer on top.
        Layer topNav = LayerManager.get().findLayerByTag("NaviLayer");
        Layer groupMap = LayerManager.get().findLayerByTag("AMapLayer");
        if (topNav instanceof NaviLayer) {
            return ((NaviLayer) topNav).getMapLevel();
        } else if (groupMap instanceof AMapLayer) {
            return ((AMapLayer) groupMap).getMapLevel();
        }
        return -1;
    }

    public void onSpeechZoomIn() {
        MirrorBasePresentation mirrorBasePresentation = ActivityBridge.getImpl().getPresentation();
        if (mirrorBasePresentation instanceof MVWListener) {
            // When the presentation reports that it handled the command the method returns, so
            // only an unhandled command reaches the map.
            if (((MVWListener) mirrorBasePresentation).mvwSuccess("放大地图", null)) {
                L.d("MapEventManager", "dispatch by presentation = " + mirrorBasePresentation);
                return;
            }
        }
        if (MapEngineController.get().isPreMapTypeGd()) {
            // On AMap the top non-speech layer zooms if it is the map layer or the navigation
            // layer; any other layer ignores the command.
            Layer topMapExtend = LayerManager.get().getTopExcludeSpeech();
            if (topMapExtend instanceof AMapLayer) {
                ((AMapLayer) topMapExtend).onSpeechZoomIn();
            } else if (topMapExtend instanceof NaviLayer) {
                ((NaviLayer) topMapExtend).onSpeechZoomIn();
            }
        } else {
            // On the other engine, voice-originated commands zoom the engine directly; others need
            // a BaiduMapLayer at the very top of the stack.
            if (isSpeechFromVoiceSource()) {
                BMapEngineBridge.getImpl().zoomIn();
            } else {
                Layer baiduLayer = LayerManager.get().getTop();
                if (baiduLayer instanceof BaiduMapLayer) {
                    ((BaiduMapLayer) baiduLayer).zoomIn();
                }
            }
        }
    }

    public void onSpeechZoomOut() {
        MirrorBasePresentation mirrorBasePresentation = ActivityBridge.getImpl().getPresentation();
        if (mirrorBasePresentation instanceof MVWListener) {
            // Mirror of onSpeechZoomIn, using the zoom-out command and calls.
            if (((MVWListener) mirrorBasePresentation).mvwSuccess("缩小地图", null)) {
                L.d("MapEventManager", "dispatch by presentation = " + mirrorBasePresentation);
                return;
            }
        }

        if (MapEngineController.get().isPreMapTypeGd()) {
            Layer topMapExtend = LayerManager.get().getTopExcludeSpeech();
            if (topMapExtend instanceof AMapLayer) {
                ((AMapLayer) topMapExtend).onSpeechZoomOut();
            } else if (topMapExtend instanceof NaviLayer) {
                ((NaviLayer) topMapExtend).onSpeechZoomOut();
            }
        } else {
            if (isSpeechFromVoiceSource()) {
                BMapEngineBridge.getImpl().zoomOut();
            } else {
                Layer baiduLayer = LayerManager.get().getTop();
                if (baiduLayer instanceof BaiduMapLayer) {
                    ((BaiduMapLayer) baiduLayer).zoomOut();
                }
            }
        }
    }

    public void onAgainNavigation(int order_id, NaviLatLng start, NaviLatLng end, String address, String classFrom) {
        // Opens route selection through MapSwitchManager, passing each point as separate latitude
        // and longitude values.
        MapSwitchManager.get().toMapRouteSelect(order_id, start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude(), address, classFrom);
    }

    private void planAgainRoute(int order_id, NaviLatLng start, NaviLatLng end, String address, String classFrom) {
        // When navigation is active it is stopped with the new request attached as
        // AgainNavigationData, leaving what happens next to the stop handling; otherwise route
        // selection opens right away.
        if (NaviDataManager.isOnNavigation()) {
            AgainNavigationData navigationData = new AgainNavigationData();
            navigationData.setOrder_id(order_id);
            navigationData.setStart(start);
            navigationData.setEnd(end);
            navigationData.setAddress(address);
            navigationData.setClassFrom(classFrom);
            NaviDataManager.get().stopNavigation(NavigationPage.HOME_WIDGET, NavigationStopType.CLICK, navigationData);
        } else {
            onAgainNavigation(order_id, start, end, address, classFrom);
        }
    }

    public List<NaviSpeechItem> getDestinationBySpeech(String keyword) {
        // Resolves a spoken place name to candidates. On Baidu the whole lookup is handed to the
        // Baidu model. Elsewhere null means there is no current location or the voice backend is
        // gone, and an empty list means a known keyword had no stored point.
        if (MapEngineController.get().isPreMapTypeBd()) {
            return baiduMapModel.getDestinationBySpeech(keyword);
        } else {
            LocationInfo current = LocationProviderProxy.get().getCurrentLocation();
            if (current == null) {
                return null;
            }
            if (!VoicePresenter.getPresenter().isAlive()) {
                return null;//后台死了，返回暂时不做处理
            }
            List<NaviSpeechItem> list = new ArrayList<>();
            // Home reads stored item 0 and company reads item 1; a match gives a one-item list
            // titled with the saved address, and a missing entry falls through to the empty list
            // at the end.
            if ("家".equalsIgnoreCase(keyword)) {
                Destination home = UserDestinationsDao.get().queryItem(context, 0);
                if (home != null && home.getLocation() != null) {
                    NaviSpeechItem item = new NaviSpeechItem();
                    item.setLat(home.getLocation().getLatitude());
                    item.setLng(home.getLocation().getLongitude());
                    item.setTitle(home.getDest_address());
                    list.add(item);
                    return list;
                }
            } else if ("公司".equalsIgnoreCase(keyword)) {
                Destination home = UserDestinationsDao.get().queryItem(context, 1);
                if (home != null && home.getLocation() != null) {
                    NaviSpeechItem item = new NaviSpeechItem();
                    item.setLat(home.getLocation().getLatitude());
                    item.setLng(home.getLocation().getLongitude());
                    item.setTitle(home.getDest_address());
                    list.add(item);
                    return list;
                }
            } else if ("目的地".equalsIgnoreCase(keyword) || "终点".equalsIgnoreCase(keyword)) {
                // Both destination keywords read the end of the current route; the item has
                // coordinates but no title, and the list stays empty when there is no route.
                LatLng end = NaviDataManager.get().getPathEndPoint();
                if (end != null) {
                    NaviSpeechItem item = new NaviSpeechItem();
                    item.setLat(end.latitude);
                    item.setLng(end.longitude);
                    list.add(item);
                }
                return list;
            } else {
                //无此兴趣点  则进行搜索
                List<NaviSpeechItem> speechItems = speechModel.getDestinationByKeyWordSyncFromFavorite(context, keyword, current.point);
                // Favorites are searched first, around the current point, and any hit is returned
                // without an online search.
                if (speechItems.size() > 0) {
                    return speechItems;
                }
                // The keyword search blocks, so the backend is checked again afterwards; if it has
                // died in the meantime the results are dropped and null is returned.
                speechItems = speechModel.getDestinationByKeyWordSync(context, keyword, current.point);
                if (VoicePresenter.getPresenter().isAlive()) {
                    return speechItems;
                } else {
                    return null;
                }
            }
            // Reached only when the home or company entry has no stored location.
            return list;
        }
    }

    public void onSpeechFinishRoutePlan(final int order_id, double[] start, double[] end, String address, String classFrom) {

        // Points arrive as two-element arrays with latitude at index 0 and longitude at 1, for
        // example {39.9, 116.4}; null or wrong-length arrays are ignored without notice, and
        // unlike the coordinate overload no current-location check is made.
        if (start != null && end != null
                && start.length == 2 && end.length == 2) {
            NaviLatLng startP = new NaviLatLng(start[0], start[1]);
            NaviLatLng endP = new NaviLatLng(end[0], end[1]);
            planAgainRoute(order_id, startP, endP, address, classFrom);
        }
    }

    public void onSpeechAgainPlanRoute() {
        // Replans only while the chosen engine is navigating; the other engine's bridge is given
        // the stored context.
        if (MapEngineController.get().isPreMapTypeGd()) {
            if (NaviDataManager.isOnNavigation()) {
                NaviDataManager.get().againPlanRoutes();
            }
        } else {
            if (BMapBridge.get().isNavigation()) {
                BMapBridge.get().onRefreshRoutePlan(context);
            }
        }
    }

    public void getNearbyByPoiSpeech(String requestId, String keyword, int order_id, NaviActionListener listener) {
        LocationInfo current = LocationProviderProxy.get().getCurrentLocation();
        // Results come back asynchronously: -2 when there is no current location, -1 when the
        // search fails or yields nothing, and otherwise the result maps.
        if (current == null) {
            listener.naviFail(requestId, -2);
            return;
        }
        // onErrorReturn turns any search error into an empty holder, so the subscriber still runs
        // and reports -1 instead of the error escaping.
        speechModel.getNearbyByPoiName(context, keyword, current.point, order_id).onErrorReturn(e -> new RxJavaNonNull<List<Map<String, String>>>()).subscribe(result -> {
            List<Map<String, String>> res = result.get();
            if (res == null) {
                listener.naviFail(requestId, -1);
                return;
            }
            listener.naviSuccess(requestId, res);
        });
    }

    /**
     * 全览群友
     */
    public void seeAll() {
        MirrorBasePresentation mirrorBasePresentation = ActivityBridge.getImpl().getPresentation();
        if (mirrorBasePresentation instanceof MVWListener) {
            // The presentation's result is only logged, and the top layer below is told as well.
            if (((MVWListener) mirrorBasePresentation).mvwSuccess("预览群友", null)) {
                L.d("MapEventManager", "dispatch by presentation = " + mirrorBasePresentation);
            }
        }
        Layer topLayer = LayerManager.get().getTopExcludeSpeech();
        // Only the AMap layer and the group map layer respond; any other top layer ignores the
        // command.
        if (topLayer instanceof AMapLayer) {
            ((AMapLayer) topLayer).mvwSuccess("预览群友", null);
        } else if (topLayer instanceof GroupMapLayer) {
            ((GroupMapLayer) topLayer).mvwSuccess("预览群友", null);
        }
    }

    /**
     * 退出全览群友
     */
    public void exitSeeAll() {
        MirrorBasePresentation mirrorBasePresentation = ActivityBridge.getImpl().getPresentation();
        if (mirrorBasePresentation instanceof MVWListener) {
            // Same dispatch as seeAll, using the exit command.
            if (((MVWListener) mirrorBasePresentation).mvwSuccess("退出预览群友", null)) {
                L.d("MapEventManager", "dispatch by presentation = " + mirrorBasePresentation);
            }
        }
        Layer topLayer = LayerManager.get().getTopExcludeSpeech();
        if (topLayer instanceof AMapLayer) {
            ((AMapLayer) topLayer).mvwSuccess("退出预览群友", null);
        } else if (topLayer instanceof GroupMapLayer) {
            ((GroupMapLayer) topLayer).mvwSuccess("退出预览群友", null);
        }
    }

    /**
     * 退出房间
     */
    public void exitRoom() {
        // The static flag is set before the controller's exit runs, and the phone looper is
        // stopped last.
        GroupInfoManager.isExitBySelf = true;
        GroupInfoController.get().onExitRoom();
        GroupInfoManager.get().stopOnPhoneLooper();
    }

    public void onStartNav() {
        Layer topLayer = LayerManager.get().getTopExcludeSpeech();
        // Starting requires the AMap layer on top with a route driver as its top driver; otherwise
        // the call does nothing.
        if (topLayer instanceof AMapLayer) {
            MirrorBaseDriver driver = ((AMapLayer) topLayer).getTopDriver();
            if (driver instanceof MirrorRouteDriver) {
                ((MirrorRouteDriver) driver).performStartNavigation();
            }
        }
    }

    public boolean isMapLargest() {
        AMap aMap = getTopMap();
        // Compares the floored level with the map's maximum. Level 18.7 floors to 18, so with a
        // maximum of 19 the map is not largest, while 19.2 floors to 19 and is. The level comes
        // from getMapLevel, which searches by tag and may read a different layer than getTopMap.
        return aMap != null && Math.floor(get().getMapLevel()) >= aMap.getMaxZoomLevel();
    }

    public boolean isMapSmallest() {
        AMap aMap = getTopMap();
        // A floored level at or below the minimum counts as smallest; for example 3.9 floors to 3
        // and, with a minimum of 3, returns true. With no map on top the result is false.
        return aMap != null && Math.floor(get().getMapLevel()) <= aMap.getMinZoomLevel();
    }

    private AMap getTopMap() {
        // Uses the true top layer. For the AMap layer the map of its top driver is returned; if
        // that layer has no driver manager or driver, null results because the navigation check
        // below cannot match.
        Layer layer = LayerManager.get().getTop();
        AMap map = null;

        if (layer instanceof AMapLayer) {
            MirrorMapDriverManager managerTop = ((AMapLayer) layer).getmDriverManager();
            if (managerTop != null) {
                MirrorMapDriver driverTop = managerTop.getTop();
                if (driverTop != null) {
                    return driverTop.getAMap();
                }
            }
        }
        if (layer instanceof NaviLayer) {
            map = ((NaviLayer) layer).getAMap();
        }
        return map;
    }

    /**
     * 收藏
     *
     * @param address 如果地址不为空，直接到本地数据库中修改状态
     * @param latLng  如果不知道地址，则通过经纬度进行搜索
     */
    public void favorAddress(SearchAddress address, LatLng latLng) {
        L.d("MapEventManager", "favorAddress  addrss === " + address + ", favorAddress  latLng ===" + latLng);
        // Errors map to an empty holder, which the subscriber reads as having no favorites.
        BaseSearchModel.getFavorites(MainApplication.getInstance()).onErrorReturn(throwable -> new RxJavaNonNull<>()).subscribe(result -> {
            // Looks for an existing favorite at the same point: the loop stops at the first entry
            // whose point equals latLng or, failing that, the point of address.
            SearchAddress latest = null;
            List<SearchAddress> addresses = result.get();
            //通过经纬度查找该地址是否在收藏夹中
            if (addresses != null && !addresses.isEmpty()) {
                for (SearchAddress ad : addresses) {
                    if (ad.getLatLngPoint() != null && ad.getLatLngPoint().equals(latLng)) {
                        latest = ad;
                        break;
                    } else if (address != null && ad.getLatLngPoint() != null && ad.getLatLngPoint().equals(address.getLatLngPoint())) {
                        latest = ad;
                        break;
                    }
                }
            }

            L.d("MapEventManager", "favorAddress  latest === " + latest);
            // An existing favorite is updated instead of being added again: an entry that is not
            // stuck gets stick time 0 and a stuck one gets the current time. Errors show a failure
            // toast and are turned into the value 0.
            if (latest != null) {
                if (latest.getIsStick() != 1) {
                    latest.setStickTime(0);
                } else {
                    latest.setStickTime(System.currentTimeMillis());
                }
                BaseSearchModel.updateFavorite(MainApplication.getInstance(), latest).onErrorReturn(throwable -> {
                    MToast.show("收藏失败");
                    return 0;
                }).subscribe(integer -> {
                    MToast.show("收藏成功");
                });
            } else if (latLng != null && address == null) {
                BaseSearchModel.getAddressByPoint(MainApplication.getInstance(), latLng).subscribe(info -> {
                    switch (info.code) {
                        case LocationInfo.CODE_SUCCESS:
                            SearchAddress add = SearchResultUtil.convert(info);
                            BaseSearchModel.addFavorite(MainApplication.getInstance(), add).onErrorReturn(throwable -> {
                                MToast.show("收藏失败");
                                return 0;
                            }).subscribe(integer -> {
                                MToast.show("收藏成功");
                            });
                            break;
                        case LocationInfo.CODE_NETWORK_FAILURE:
                            TTSPresenter.getPresenter(MainApplication.getInstance()).naviSpeak("网络错误，收藏失败");
                            break;
                        default:
                            break;
                    }
                });
            } else if (latLng == null && address != null) {
                BaseSearchModel.addFavorite(MainApplication.getInstance(), address).onErrorReturn(throwable -> {
                    MToast.show("收藏失败");
                    return 0;
                }).subscribe(integer -> {
                    MToast.show("收藏成功");
                });
            }
        });
    }

    //获取当前地图路况
    public boolean getCurrentMapTraffic(Context activity) {
        // Without a context the traffic setting cannot be read, so traffic is reported as on.
        if (activity == null) {
            return true;
        }
        // The navigation and plain-map traffic settings are stored separately, matching the split
        // in onSpeechMapTraffic.
        if (NaviDataManager.isOnNavigation()) {
            return SettingsDao.getInstance(activity).queryCurrentNaviTraffic(activity);
        } else {
            return SettingsDao.getInstance(activity).queryCurrentTraffic(activity);
        }
    }

    //语音查询附近的点(兴趣点、关键字等)
    public List<NaviSpeechItem> getNearbyByAddress(String query, String keyword, int count) {
        boolean supportBaiduNeddleNavi = CustomMadeManager.config().supportBaiduNavi();
        boolean supportBaiduMap = supportBaiduNeddleNavi;
        L.d("MapEventManager", "getNearbyByAddress isSupportBDMap:" + supportBaiduMap + ", isSupportBaiduMap:" + supportBaiduNeddleNavi);
        // Baidu is used only when it is the preferred map and the custom config supports it; both
        // local flags hold that one config value.
        if (MapEngineController.get().isPreMapTypeBd() && supportBaiduNeddleNavi) {
            return baiduMapModel.getNearbyByAddress(query, keyword, count);
        } else {
            // The query is first resolved like a spoken destination. Its first candidate becomes
            // the search center and supplies the area code; otherwise the current location is the
            // center and no area code is passed.
            List<NaviSpeechItem> result = getDestinationBySpeech(query);
            LocationInfo current = LocationProviderProxy.get().getCurrentLocation();
            if (current == null) {
                return null;
            }
            LatLng point ;
            String adCode= null;
            if (result != null && result.size() != 0) {
                NaviSpeechItem searchAddress = result.get(0);
                // A null first item ends the query with null rather than falling back to the
                // current location.
                if (searchAddress == null) {
                    L.e("MapEventManager", "getNearbyByAddress item == null");
                    return null;
                }
                L.d("MapEventManager", "getNearbyByAddress item = " + searchAddress);
                point = new LatLng(searchAddress.getLat(), searchAddress.getLng());
                adCode = searchAddress.getAdCode();

            } else {
                point = current.point;
            }
            // Checked after resolution because that step can block on a search.
            if (!VoicePresenter.getPresenter().isAlive()) {
                return null;//后台死了，返回暂时不做处理
            }
            // The current point is passed alongside the center even when the two are the same
            // point.
            return speechModel.getNearbyByAddress(context, keyword, adCode, point, current.point, count);
        }
    }

    //语音查询附近的点(兴趣点、关键字等)
    public List<NaviSpeechItem> getNearbyByPoiSpeech(String cityName, String keyword, int count) {
        // Here Baidu depends only on the preferred map type, not on the config check used by
        // getNearbyByAddress.
        if(MapEngineController.get().isPreMapTypeBd()) {
            return baiduMapModel.getNearbyByPoiSpeech(cityName, keyword, count);
        } else {
            List<NaviSpeechItem> result = getDestinationBySpeech(cityName);
            LocationInfo current = LocationProviderProxy.get().getCurrentLocation();
            if (current == null) {
                return null;
            }
            LatLng point = null;
            if (result == null || result.size() == 0) {
                point = current.point;
            } else {
                // Candidates are sorted by SlaverNavi and the first one after sorting becomes the
                // center; unlike getNearbyByAddress, no area code is passed on.
                SlaverNavi.sortItems(result);
                int k = 0;
                point = new LatLng(result.get(k).getLat(), result.get(k).getLng());
            }
            // Same backend check after the lookup, which may block.
            if (!VoicePresenter.getPresenter().isAlive()) {
                return null;//后台死了，返回暂时不做处理
            }
            return speechModel.getNearbyByPoiNameSyn(context, keyword, point, current.point, count);
        }
    }

    /**
     * CMDNAVI.AGAIN_PLAN_AVOID_COST:少收费 <br/>
     * CMDNAVI.AGAIN_PLAN_AVOID_HIGH_SPEED:不走高速<br/>
     * CMDNAVI.AGAIN_PLAN_AVOID_JAM:躲避拥堵<br/>
     * CMDNAVI.AGAIN_PLAN_HIGH_SPEED:高速优先<br/>
     */
    public void setSinglePathStagy(CMDNAVI cmd) {
        // On AMap the current setting is reset and copied, MapHelper applies the command to the
        // copy, and the copy is sent as the new strategy. Bicycle mode has no such preference and
        // returns early.
        if (MapEngineController.get().isPreMapTypeGd()) {
            if (NaviDataManager.setting().isBicycleType()) {
                L.e("MapEventManager", "setSinglePathStagy:  bicycle isn't necessary");
                return;
            }
            NavigationSetting setting = NaviDataManager.get().getNavigationSetting();
            // The reset runs before the command check below, so it happens even when an
            // unsupported command then returns.
            setting.resetStrategy();
            PathStrategy pathStrategy = setting.pathStrategy();
            // Working on a copy leaves the setting's own object unchanged until updatePathStrategy
            // receives the new one.
            PathStrategy strategy = new PathStrategy();
            strategy.set(pathStrategy);
            // Only the four commands listed above are accepted on AMap; the extra ones the other
            // branch handles are ignored here.
            if (cmd != CMDNAVI.AGAIN_PLAN_AVOID_COST && cmd != CMDNAVI.AGAIN_PLAN_AVOID_JAM
                    && cmd != CMDNAVI.AGAIN_PLAN_AVOID_HIGH_SPEED && cmd != CMDNAVI.AGAIN_PLAN_HIGH_SPEED) {
                return;
            }
            MapHelper.impPathByStrategy(strategy, cmd);

            NaviDataManager.get().updatePathStrategy(strategy);
        } else {
            // On the other engine the command becomes the preference label that engine's bridge
            // expects; a command not listed leaves it null and nothing is sent.
            String sty = null;
            switch (cmd) {
                case AGAIN_PLAN_AVOID_COST://少收费
                    sty = "少收费";
                    break;
                case AGAIN_PLAN_AVOID_JAM://躲避拥堵
                    sty = "躲避拥堵";
                    break;
                case AGAIN_PLAN_AVOID_HIGH_SPEED://不走高速
                    sty = "不走高速";
                    break;
                case AGAIN_PLAN_HIGH_SPEED://高速优先
                    sty = "高速优先";
                    break;
                case INTE_RECOMM:  // 智能推荐
                    sty = "智能推荐";
                    break;
                case TIME_PRIORITY:  // 时间优先
                    sty = "时间优先";
                    break;
                case AVOID_REVERSAL:  // 规避逆行
                    sty = "规避逆行";
                    break;
            }
            L.d("MapEventManager", "cmd:" + sty);
            if (sty != null) {
                BMapBridge.get().setPreference(sty);
            }
        }
    }
}
