/*
 * Turns voice-assistant commands and speech results into map and navigation actions on a stack of
 * layers and fragments. executeCMDNavi snapshots the route strategy and posts
 * dispatchSpeechCommand to the main thread. That method either switches the map theme or maps the
 * code to a MapEventManager call, a strategy replan or a stop. toRoutePlan and startRouteToPoi
 * build a route-plan Bundle; while navigation runs, they stop it first and open the plan only from
 * a completion callback. Both startNav(RouteData, NaviSpeechItem) calls share one protocol
 * callback, which may show a consent dialog before navigation starts.
 */
package net.fennora.sytaren.navi.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.DialogFactory;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorNaviProtocolDialog;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserHistoryDao;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.RouteSelectDriver;
import net.fennora.sytaren.navi.driver.bean.NavigationCompleteData;
import net.fennora.sytaren.navi.driver.bean.PoiItemSearchResult;
import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.navi.fragment.AMapFragment;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.MirrorNaviSettingLayer;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.layer.model.MirrorBaseModel;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.manager.MapEventManager;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback;
import net.fennora.sytaren.navi.speech.NaviRouteSelectItem;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.navi.utils.SearchResultUtil;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.RxJavaNonNull;

public class TxzMapToolView {

    /**
     * Passed as the type argument of executeCMDNavi; only this value resets the saved strategy
     * before it is copied.
     */
    public static int FROM_DESTINATION_AND_STRATEGY = 1;
    public static int FROM_ONLY_STRATEGY = 2;
    /**
     * One instance serves every startNav call, so each call's setData overwrites the end point and
     * route used by a later protocol dialog.
     */
    private final TxzMapNaviProtocolCallback naviCallback = new TxzMapNaviProtocolCallback();

    /**
     * Resets all four flags, then sets one: 3 prefers highways, 1 avoids tolls, 2 avoids highways,
     * 0 avoids congestion. For example, strategy 2 leaves only avoidHighSpeed true, and any other
     * value such as 7 leaves all four false.
     */
    public void clearPathStrategy(final PathStrategy pathStrategy, int strategy) {
        pathStrategy.setPriorityHighSpeed(false);
        pathStrategy.setAvoidCost(false);
        pathStrategy.setAvoidHighSpeed(false);
        pathStrategy.setAvoidCongestion(false);
        switch (strategy) {
            case 3: {
                pathStrategy.setPriorityHighSpeed(true);
                break;
            }
            case 1: {
                pathStrategy.setAvoidCost(true);
                break;
            }
            case 2: {
                pathStrategy.setAvoidHighSpeed(true);
                break;
            }
            case 0: {
                pathStrategy.setAvoidCongestion(true);
                break;
            }
        }
    }

    /**
     * Runs on the caller's thread up to the post. The strategy is read and copied here, and the
     * command itself runs later on the main thread.
     */
    public void executeCMDNavi(Context context, int cmd, int type) {
        L.e("TxzMapToolView", "cmdNav === " + cmd);
        if (type == FROM_DESTINATION_AND_STRATEGY) {
            NaviDataManager.get().getNavigationSetting().resetStrategy();
        }
        // The lambda gets a new PathStrategy instance, so the flags that replanWithStrategy
        // changes land on it and not on the object held by the navigation settings.
        PathStrategy pathStrategy = copyPathStrategy(NaviDataManager.get().getNavigationSetting().pathStrategy());
        CBThreadPoolExecutor.runOnMainThread(() ->
                dispatchSpeechCommand(cmd, context, pathStrategy));
    }

    /**
     * Tries the layer stack first, then the fragment stack; if neither shows a route-selection
     * driver on top, the selection is dropped silently.
     */
    public void executeItemSelect(NaviRouteSelectItem select) {
        Layer topLayer = LayerManager.get().getTop();
        BaseFragment frag = ActivityBridge.getImpl().getTopFragment();
        if (topLayer instanceof AMapLayer && ((AMapLayer) topLayer).getTopDriver() instanceof MirrorRouteDriver) {
            AMapLayer aMaplayer = (AMapLayer) topLayer;
            MirrorRouteDriver mDriver = (MirrorRouteDriver) aMaplayer.getTopDriver();
            if (mDriver != null) {
                mDriver.speechStartClick(select, false);
            }
        } else if (frag instanceof AMapFragment
                && ((AMapFragment) frag).getTopDriver() == 5) {
            AMapFragment map = (AMapFragment) frag;
            // Casts the fragment's current driver after the getTopDriver() == 5 check; only that
            // check guards the cast.
            RouteSelectDriver routeSelectDriver = (RouteSelectDriver) map.getvMapView().getmCurrentDriver();
            if (routeSelectDriver != null) {
                routeSelectDriver.speechStartClick(select);
                L.d("TxzMapToolView", "show speech return AMapFragment ");
            }
        }
    }

    /**
     * Either argument null aborts with a log. Otherwise the end point comes from the speech item's
     * coordinates.
     */
    public void startNav(RouteData mRouteData, NaviSpeechItem currentNavSpeech) {
        if (mRouteData == null || currentNavSpeech == null) {
            L.e("TxzMapToolView", "route or currentNavSpeech == null");
            return;
        }
        final NaviLatLng endPoint = new NaviLatLng(currentNavSpeech.getLat(), currentNavSpeech.getLng());
        // Must run before startNavigation, because showNaviProtocol may fire from it and then
        // reads endPoint and routeData.
        naviCallback.setData(endPoint, mRouteData);
        NaviDataManager.get().startNavigation(mRouteData.getRouteId(), endPoint, naviCallback, true);
    }

    /**
     * An empty POI id means the speech item's own coordinates are used at once. A non-empty id
     * triggers an asynchronous POI lookup whose result continues in startRouteToPoi.
     */
    public void toRoutePlan(Context mContext, NaviSpeechItem naviSpeech) {
        L.e("TxzMapToolView", "toRoutePlan() speechItem === " + naviSpeech);
        if (naviSpeech == null) {
            return;
        } else if (TextUtils.isEmpty(naviSpeech.getPoiId())) {
            // Route start is the live location; with no fix a toast is shown and nothing is
            // planned.
            final LocationInfo info = LocationProviderProxy.get().getCurrentLocation();
            if (info == null) {
                MToast.show(R.string.current_location_has_failure);
                return;
            }
            // Bundle keys read by the route driver: "Type" 6, start, end, the origin tag "voice"
            // and the destination converted by SearchResultUtil.
            Bundle bundle = new Bundle();
            bundle.putInt("Type", 6);
            bundle.putParcelable("ROUTE_START", info.naviPoint);
            bundle.putParcelable("ROUTE_END", new NaviLatLng(naviSpeech.getLat(), naviSpeech.getLng()));
            bundle.putString("ROUTE_FROM", "voice");
            bundle.putParcelable("ROUTE_DESTINATION_INFO", SearchResultUtil.convert(naviSpeech));
            // During navigation the plan cannot open directly. The code stops navigation with the
            // speech page and ASR stop type, and replaces all layers only when completion is
            // reported.
            if (NaviDataManager.isOnNavigation()) {
                final NavigationDataCallback callback = new NavigationDataCallback() {
                    @Override
                    public void onNavigationComplete(NavigationCompleteData data) {
                        super.onNavigationComplete(data);
                        // The callback unregisters itself first, so a later navigation completion
                        // does not reopen this plan.
                        NaviDataManager.get().unRegisterDataCallback(this);
                        final AMapLayer layer = new AMapLayer();
                        LayerManager.get().replaceAll(layer, bundle);
                    }
                };
                // Registration comes before stopNavigation so that a completion reported during
                // the stop call is not missed.
                NaviDataManager.get().registerDataCallback(callback);
                NaviDataManager.get().stopNavigation(NavigationPage.SPEECH, NavigationStopType.ASR);
            } else {
                Layer layer = LayerManager.get().getTop();
                L.d("TxzMapToolView", "toRoutePlan() ->>> top: " + layer);
                // When a map layer is on top, only its driver is swapped and the layer stays. Any
                // other top layer, or none, causes the whole stack to be replaced by a new map
                // layer.
                if (layer instanceof AMapLayer) {
                    AMapLayer aMapLayer = (AMapLayer) layer;
                    MirrorBaseDriver driver = aMapLayer.getTopDriver();
                    // Only a route driver that is currently on top is flagged with
                    // setDestroyVoicePresenter(false) before replaceDriver swaps it out.
                    if (driver instanceof MirrorRouteDriver) {
                        ((MirrorRouteDriver) driver).setDestroyVoicePresenter(false);
                    }
                    aMapLayer.replaceDriver(new MirrorRouteDriver(), bundle);
                } else {
                    LayerManager.get().replaceAll(new AMapLayer(), bundle);
                }
            }
        } else {
            // The history entry at the next step is added right away, whether or not the lookup
            // later succeeds.
            MirrorBaseModel.searchPoiItemById(mContext, naviSpeech)
                    .subscribe(res -> {
                        startRouteToPoi(naviSpeech, mContext, res);
                    });
            UserHistoryDao.get().addByPoi(mContext, naviSpeech);
        }
    }

    /**
     * Runs from the lookup subscription in toRoutePlan. It builds the same bundle and follows the
     * same navigating and not-navigating branches, except that here the old route driver is not
     * flagged before it is replaced.
     */
    private void startRouteToPoi(NaviSpeechItem naviSpeech, Context mContext, RxJavaNonNull result) throws Throwable {
        LatLng start = new LatLng(naviSpeech.getLat(), naviSpeech.getLng());
        LatLng end = null;
        // The lookup result is cast to PoiItemSearchResult, and a null or non-success code skips
        // the exit lookup.
        PoiItemSearchResult res = (PoiItemSearchResult) result.get();
        if (res != null && res.getCode() == AMapException.CODE_AMAP_SUCCESS) {
            PoiItem item = res.getPoiItem();
            if (item != null) {
                LatLonPoint endPoint = item.getExit();
                if (endPoint != null) {
                    end = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
                }
            }
        }
        // A missing location fix ends the flow with a toast even when the POI search succeeded.
        final LocationInfo info = LocationProviderProxy.get().getCurrentLocation();
        if (info == null) {
            MToast.show(R.string.current_location_has_failure);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("Type", 6);
        bundle.putParcelable("ROUTE_START", info.naviPoint);
        bundle.putParcelable("ROUTE_END", new NaviLatLng(naviSpeech.getLat(), naviSpeech.getLng()));
        bundle.putString("ROUTE_FROM", "voice");
        bundle.putParcelable("ROUTE_DESTINATION_INFO", SearchResultUtil.convert(naviSpeech));

        // Same stop-then-replace sequence as in toRoutePlan: the callback unregisters itself, and
        // registration precedes stopNavigation.
        if (NaviDataManager.isOnNavigation()) {
            final NavigationDataCallback callback = new NavigationDataCallback() {
                @Override
                public void onNavigationComplete(NavigationCompleteData data) {
                    super.onNavigationComplete(data);
                    NaviDataManager.get().unRegisterDataCallback(this);
                    AMapLayer layer = new AMapLayer();
                    LayerManager.get().replaceAll(layer, bundle);
                }
            };
            NaviDataManager.get().registerDataCallback(callback);
            NaviDataManager.get().stopNavigation(NavigationPage.SPEECH, NavigationStopType.ASR);
        } else {
            Layer layer = LayerManager.get().getTop();
            if (layer instanceof AMapLayer) {
                ((AMapLayer) layer).replaceDriver(new MirrorRouteDriver(), bundle);
            } else {
                LayerManager.get().replaceAll(new AMapLayer(), bundle);
            }
        }
    }

    /**
     * Unlike clearPathStrategy, this changes only some flags and keeps the rest. For example, 0
     * adds avoidCongestion while leaving the toll and highway flags as they were, and 3 turns off
     * toll and highway avoidance but keeps avoidCongestion.
     */
    public void impPathStrategy(final PathStrategy pathStrategy, int strategy) {
        switch (strategy) {
            case 3: {
                pathStrategy.setAvoidHighSpeed(false);
                pathStrategy.setAvoidCost(false);
                pathStrategy.setPriorityHighSpeed(true);
                break;
            }
            case 1: {
                pathStrategy.setAvoidCost(true);
                pathStrategy.setPriorityHighSpeed(false);
                break;
            }
            case 2: {
                pathStrategy.setAvoidHighSpeed(true);
                pathStrategy.setPriorityHighSpeed(false);
                break;
            }
            case 0: {
                pathStrategy.setAvoidCongestion(true);
                break;
            }
        }
    }

    /**
     * Returns a new object filled by PathStrategy.set, so the caller can change the result without
     * touching the instance passed in.
     */
    public PathStrategy copyPathStrategy(PathStrategy strategy) {
        PathStrategy pathStrategy = new PathStrategy();
        pathStrategy.set(strategy);
        return pathStrategy;
    }

    // Defers the action until the voice presenter is gone, or runs it at once
    private void runAfterVoiceDestroy(Runnable runnable) {
        // A null action is only logged. If the presenter is alive, the action is queued with
        // addOnDestroy; otherwise it runs at once on the current thread.
        if (runnable == null) {
            L.d("TxzMapToolView", "runnable = null");
        } else if (VoicePresenter.getPresenter().isAlive())
            VoicePresenter.getPresenter().addOnDestroy(runnable);
        else
            runnable.run();
    }

    /**
     * Acts only when the context is a BaseActivity and a route driver is on top of a top-level map
     * layer; otherwise the call does nothing.
     */
    public void startNav(Context context) {
        if (context instanceof BaseActivity) {
            Layer layer = LayerManager.get().getTop();
            if (layer instanceof AMapLayer) {
                MirrorBaseDriver driver = ((AMapLayer) layer).getTopDriver();
                if (driver instanceof MirrorRouteDriver) {
                    ((MirrorRouteDriver) driver).performStartNavigation();
                }
            }
        }
    }

    /**
     * The toast, the flag reset and the change-route event all wait for runAfterVoiceDestroy. The
     * strategy numbers are those handled by clearPathStrategy.
     */
    private void replanWithStrategy(final Context context, int strategy, final PathStrategy mirrorPathStrategy) {
        runAfterVoiceDestroy(() -> {
            MToast.show(context.getString(R.string.replanning_routes));
            clearPathStrategy(mirrorPathStrategy, strategy);
            MapEventManager.get().onSpeechChangeRoute(mirrorPathStrategy);
        });
    }

    /**
     * Stops speech output, cancels any countdown on a top route driver, and then raises the stop
     * event. After that it leaves the route screen: with mirror back while projection is connected
     * in cover mode, otherwise by popping all fragments.
     */
    private void stopSpeechNavigation(Context mContext) {
        TTSPresenter.getPresenter(mContext).stopSpeak();
        Layer layer = LayerManager.get().getTop();
        if (layer instanceof AMapLayer && ((AMapLayer) layer).getTopDriver() instanceof MirrorRouteDriver
                && ((AMapLayer) layer).getTopDriver() != null) {
            ((MirrorRouteDriver) ((AMapLayer) layer).getTopDriver()).stopCountdown();
        }
        MapEventManager.get().onSpeechStopNavigation();
        if (MediaProjectService.getInstance().isProjectionConnected()
                && PXCService.getInstance(mContext).getPXCForCar().isCoverMode()) {
            // The search skips speech layers, so a voice layer shown over the map does not hide
            // the route driver beneath it.
            final Layer topLayer = LayerManager.get().getTopExcludeSpeech();
            if (topLayer instanceof AMapLayer) {
                AMapLayer aMapLayer = (AMapLayer) topLayer;
                if (aMapLayer != null && aMapLayer.getmDriverManager() != null
                        && aMapLayer.getmDriverManager().getTop() instanceof MirrorRouteDriver) {
                    // Only a route driver at the top of that map layer triggers the mirror back
                    // press; other drivers are just logged.
                    LayerManager.get().pressMirrorBack();
                } else {
                    L.d("TxzMapToolView", "Top Layer is AMapLayer");
                }
            }
        } else {
            ActivityBridge.getImpl().popAllFragment();
        }
    }

    /**
     * Theme commands are checked first and end dispatch. The remaining codes map to one action
     * each, and unknown codes fall to default and do nothing.
     */
    private void dispatchSpeechCommand(int cmd, Context context, PathStrategy mirrorPathStrategy) {
        if (sendNightOrDaySetting(cmd, context)) {
            return;
        }
        switch (cmd) {
            case 51:
                runAfterVoiceDestroy(() -> NaviDataManager.get().readNaviInfo());
                break;
            // Differs from command 5 because, after stopping, it also pops back to the map layer
            // and the navi layer where they exist and removes their backgrounds.
            case 4:
                stopSpeechNavigation(context);
                if (LayerManager.get().findLayerByTag(AMapLayer.class.getSimpleName()) != null) {
                    LayerManager.get().popTo(AMapLayer.class.getSimpleName());
                    LayerManager.get().removeBackground(AMapLayer.class.getSimpleName());
                }
                if (LayerManager.get().findLayerByTag(NaviLayer.class.getSimpleName()) != null) {
                    LayerManager.get().popTo(NaviLayer.class.getSimpleName());
                    LayerManager.get().removeBackground(NaviLayer.class.getSimpleName());
                }
                break;
            case 5:
                stopSpeechNavigation(context);
                break;
            case 6:
                MapEventManager.get().onStartNav();
                break;
            case 21:
                MapEventManager.get().onSpeechZoomIn();
                break;
            case 22:
                MapEventManager.get().onSpeechZoomOut();
                break;
            // Codes 23 and 48 share this action, and like 49 and 51 it waits until the voice
            // presenter is destroyed.
            case 23:
            case 48:
                runAfterVoiceDestroy(() -> MapEventManager.get().onPreviewRoute());
                break;
            case 49:
                runAfterVoiceDestroy(() -> MapEventManager.get().onPreviewSwitch());
                break;
            case 31: // 开启实时路况
                MapEventManager.get().onSpeechMapTraffic(true);
                break;
            case 32: // 关闭实时路况
                MapEventManager.get().onSpeechMapTraffic(false);
                break;
            case 33: // 开启导航播报
                MapEventManager.get().onSpeechNavigationBroadcast(true);
                break;
            case 34: // 关闭导航播报
                MapEventManager.get().onSpeechNavigationBroadcast(false);
                break;
            case 41: // 车头朝上
                MapEventManager.get().onSpeechHeadUp();
                break;
            case 42: // 正北朝上
            case 43: // 正北朝上
                MapEventManager.get().onSpeechNorthUp();
                break;
            case 44:
                MapEventManager.get().onSpeech3DModel();
                break;
            // Codes 61 and 69 both replan with strategy 0, which avoids congestion after
            // clearPathStrategy; 62 maps to 2 (avoid highways), 63 to 3 (prefer highways) and 64
            // to 1 (avoid tolls).
            case 61:
            case 69:
                replanWithStrategy(context, 0, mirrorPathStrategy);
                break;
            case 62:
                replanWithStrategy(context, 2, mirrorPathStrategy);
                break;
            case 63:
                replanWithStrategy(context, 3, mirrorPathStrategy);
                break;
            case 64:
                replanWithStrategy(context, 1, mirrorPathStrategy);
                break;
            // switchRoute acts only during navigation and returns otherwise.
            case 66:
                switchRoute();
                break;
            case 67: // 收藏当前位置
                // Saves the current point with no address object.
                MapEventManager.get().favorAddress(null, NaviDataManager.get().getCurrentPoint());
                break;
            case 68: { // 收藏终点
                // With a map layer on top, only a route driver's end address is saved, and a null
                // one is skipped. Any other top layer falls back to the navigation manager's end
                // address, which is passed on even when null.
                Layer topLayer = LayerManager.get().getTop();
                if (topLayer instanceof AMapLayer) {
                    AMapLayer aMapLayer = (AMapLayer) topLayer;
                    MirrorBaseDriver driver = aMapLayer.getmDriverManager().getTop();
                    if (driver instanceof MirrorRouteDriver) {
                        SearchAddress endAddress = ((MirrorRouteDriver) driver).getEndAddress();
                        L.d("TxzMapToolView", "driver = " + driver + " EndAddress = " + endAddress);
                        if (endAddress != null) {
                            MapEventManager.get().favorAddress(endAddress, null);
                        }
                    }
                } else {
                    final SearchAddress address = NaviDataManager.get().getEndAddress();
                    L.d("TxzMapToolView", "EndAddress = " + address);
                    MapEventManager.get().favorAddress(address, null);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns true only for 46, 45 and 47, which set the map theme to LIGHT, DARK and AUTO; every
     * other code returns false so that normal dispatch continues.
     */
    private boolean sendNightOrDaySetting(int cmd, Context context) {
        boolean handle = true;
        switch (cmd) {
            case 46:
                ThemeSetting.setMapMode(context, ThemeMode.LIGHT);
                break;
            case 45:
                ThemeSetting.setMapMode(context, ThemeMode.DARK);
                break;
            case 47:
                ThemeSetting.setMapMode(context, ThemeMode.AUTO);
                break;
            default:
                handle = false;
                break;
        }
        return handle;
    }

    /**
     * Needs a top layer and running navigation. Both the current point and the path end must be
     * present, and they are captured now because navigation is stopped before they are used.
     */
    public void switchRoute() {
        L.d("TxzMapToolView", "switchRoute()");
        if (LayerManager.get().getTop() == null || !NaviDataManager.isOnNavigation()) {
            return;
        }
        final LatLng currentPoint = NaviDataManager.get().getCurrentPoint();
        final LatLng pathEndPoint = NaviDataManager.get().getPathEndPoint();
        if (currentPoint == null || pathEndPoint == null) {
            L.e("TxzMapToolView", "switchRoute() start: " + currentPoint + " end: " + pathEndPoint);
            return;
        }
        // This waits for onNavigationFinish, not onNavigationComplete, which the route-plan flows
        // use. The callback removes itself before rebuilding the plan.
        final NavigationDataCallback callback = new NavigationDataCallback() {
            @Override
            public void onNavigationFinish(AgainNavigationData data) {
                NaviDataManager.get().unRegisterDataCallback(this);
                // The bundle carries no destination-info key; unlike the voice route-plan bundles,
                // it sets NEED_VOICE_HINT.
                Bundle bundle = new Bundle();
                bundle.putParcelable("ROUTE_START", new NaviLatLng(currentPoint.latitude, currentPoint.longitude));
                bundle.putParcelable("ROUTE_END", new NaviLatLng(pathEndPoint.latitude, pathEndPoint.longitude));
                bundle.putInt("Type", 6);
                bundle.putString("ROUTE_FROM", "voice");
                bundle.putBoolean("NEED_VOICE_HINT", true);
                final AMapLayer aMapLayer = new AMapLayer();
                LayerManager.get().replaceAll(aMapLayer, bundle);
            }
        };
        NaviDataManager.get().registerDataCallback(callback);
        // Stops with the mirror main page and ASR stop type, and the registered callback then
        // opens a new map layer over the stack.
        NaviDataManager.get().stopNavigation(NavigationPage.MIRROR_NAVI_MAIN, NavigationStopType.ASR);
    }

    /**
     * Finds a map layer anywhere in the stack by tag, not just on top, and reports whether that
     * layer's top driver is a route driver.
     */
    public boolean isInRoutePlaning() {
        final Layer layer = LayerManager.get().findLayerByTag(AMapLayer.class.getSimpleName());
        if (layer instanceof AMapLayer) {
            final MirrorRouteDriver driver = ((AMapLayer) layer).getTopDriver() instanceof MirrorRouteDriver ?
                    ((MirrorRouteDriver) ((AMapLayer) layer).getTopDriver()) : null;
            return driver != null;
        } else {
            return false;
        }
    }

    /**
     * True when a settings layer is anywhere in the stack, found by its class-name tag.
     */
    public boolean isInSetting() {
        final Layer mirrorNaviSetting = LayerManager.get().findLayerByTag(MirrorNaviSettingLayer.class.getSimpleName());
        return mirrorNaviSetting != null;
    }

    public boolean isContainAmap() {
        return isContainAmap(false);
    }

    /**
     * A fragment tagged AMapFragment or NavigationMapFragment, in any case, returns true before
     * the settings check runs. The settings check returns false only when no such fragment exists
     * and a settings layer is on top, ignoring speech layers.
     */
    public boolean isContainAmap(boolean checkSetting) {
        final List<BaseFragment> fragments = ActivityBridge.getImpl().getStackFragments();
        if (fragments != null && fragments.size() != 0) {
            for (BaseFragment fragment : fragments) {
                if ("AMapFragment".equalsIgnoreCase(fragment.getSelfTag())
                        || "NavigationMapFragment".equalsIgnoreCase(fragment.getSelfTag())) {
                    return true;
                }
            }
        }
        if (checkSetting && LayerManager.get().getTopExcludeSpeech() instanceof MirrorNaviSettingLayer) {
            return false;
        }
        // Otherwise true when a map layer or a navi layer exists anywhere in the layer stack.
        return LayerManager.get().findLayerByTag(AMapLayer.class.getSimpleName()) != null ||
                LayerManager.get().findLayerByTag(NaviLayer.class.getSimpleName()) != null;
    }

    /**
     * Hooks into the navigation manager's start sequence; startNav fills it through setData before
     * each start request.
     */
    private static class TxzMapNaviProtocolCallback extends NaviDataManager.NaviProtocolCallback {
        private NaviLatLng endPoint;
        /**
         * Set only in onSure; the dismiss listener reads it to tell acceptance from cancel.
         */
        private boolean protocolAccepted = false;
        private RouteData routeData;

        @Override
        public void readyStartNavigation() {
            L.d("TxzMapToolView", "readyStartNavigation");
            // Registers a start listener that replaces all layers with a NaviLayer through
            // runOnEasyConnect. The listener returns true.
            NaviDataManager.get().registerNaviStartCallback(data -> {
                L.d("TxzMapToolView", "onNavigationStart");
                OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(() ->
                        LayerManager.get().replaceAll(new NaviLayer()));
                return true;
            });
        }

        public void setData(NaviLatLng endPoint, RouteData data) {
            this.endPoint = endPoint;
            this.routeData = data;
        }

        @Override
        public void showNaviProtocol() {
            // The dialog work runs inside runOnEasyConnect. Any open dialogs are dismissed first,
            // and a null dialog from the factory means nothing is shown.
            OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(() -> {
                DialogFactory.dismissAll();
                final MirrorNaviProtocolDialog protocolDialog = DialogFactory.createDialog(MirrorNaviProtocolDialog.class);
                if (protocolDialog != null) {
                    protocolDialog.setActionListener(new MirrorNaviProtocolDialog.OnActionListener() {
                        @Override
                        public void onSure() {
                            protocolAccepted = true;
                            // Starts navigation with the route id and end point stored by the
                            // latest setData.
                            startNavigation(routeData.getRouteId(), endPoint, true);
                        }
                    });
                    protocolDialog.setOnDismissListener((targetDialog) -> {
                        // A dismiss without acceptance, with no layer on top and a product where
                        // isDAProduct is true, switches to the background with a cancel reason
                        // string.
                        if (!protocolAccepted) {
                            final PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
                            if (LayerManager.get().getTop() == null && pxcForCar.isDAProduct()) {
                                pxcForCar.switchEc2Background("directStartNavBySpeechItem cancel");
                            }
                        }
                    });
                    protocolDialog.show();
                }
            });
        }
    }
}
