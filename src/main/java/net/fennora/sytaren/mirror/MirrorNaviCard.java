/*
 * Drives a home-screen navigation card and the static helpers that route the app's layer stack
 * into map, search and route screens. The card switches between an idle layout (title, icon, home
 * and company buttons) and a navigating layout (distance, turn icon, next road, stop button). A
 * NavigationDataCallback registered in onCreate and removed in onDestroy drives that switch.
 * checkPlan and checkAgainPlan look up a saved destination and either open a search layer or build
 * a SearchAddress for routePlan, which waits on runWithLocation for the location permission before
 * pushing a route layer. While navigation runs, checkAgainPlan and searchNearby first stop it with
 * an AgainNavigationData, and the follow-up happens in an onNavigationComplete callback.
 */
package net.fennora.sytaren.mirror;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.baidumap.layer.BaiduMapLayer;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.EcManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.database.dao.UserDestinationsDao;
import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.NavigationCompleteData;
import net.fennora.sytaren.navi.driver.bean.NearbyBean;
import net.fennora.sytaren.navi.driver.bean.PoiResultData;
import net.fennora.sytaren.navi.driver.bean.SearchResultDriverData;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.layer.driver.MirrorDestinationDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorFollowDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorRouteDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorSearchDetailDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorSearchDriver;
import net.fennora.sytaren.navi.layer.driver.MirrorSearchNewDriver;
import net.fennora.sytaren.navi.layer.model.MirrorBaseModel;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.presenter.NavigationPathData;
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback;
import net.fennora.sytaren.navi.state.NavigationPage;
import net.fennora.sytaren.navi.state.NavigationStopType;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.PSNChecker;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.PermissionCheck;

/**
 * onCreate must run before onThemeChanged or either state method, because those dereference view
 * fields that are only assigned there; onDestroy is expected to follow so the navigation callback
 * stops receiving updates.
 */
public class MirrorNaviCard extends IMirrorCard {

    /**
     * Each RGB channel c becomes 255 - c and alpha is kept, so a pixel with red 200 gets red 55;
     * onThemeChanged applies it to the turn icon only under a light theme.
     */
    private static final float[] invertColorMatrix = new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0
    };
    private TextView titleText;
    private ImageView iconView;
    private TextView distanceText;
    private ImageView naviIcon;
    private TextView roadText;
    private View goHomeView;
    private View goCompanyView;
    private View stopView;
    private ImageView homeIcon;
    private ImageView companyIcon;
    private ImageView stopIcon;
    /**
     * Top area of the card; a click opens the map or navigation screen through performTopClick
     * rather than starting a route.
     */
    private View blockView;
    /**
     * findViewById returns null when the inflated layout has no v_divider, so every use of this
     * field is null-checked.
     */
    private View dividerView;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered; it is set to
     * null afterwards.
     */
    private NavigationDataCallback navigationCallback;

    public MirrorNaviCard(Context context) {
        super(context);
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.NAVI;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout is chosen once by orientation, and onThemeChanged picks background drawables
        // by the same check, so both must agree; every id below except v_divider is dereferenced
        // without a null check and must exist in both layouts.
        inflate(getContext(), OrientationManager.get().isLand(getContext()) ? R.layout.mirror_navi_card_land : R
                .layout.mirror_navi_card_port, this);
        titleText = findViewById(R.id.tv_title);
        iconView = findViewById(R.id.iv_icon);
        distanceText = findViewById(R.id.tv_navi_distance);
        naviIcon = findViewById(R.id.iv_navi_icon);
        roadText = findViewById(R.id.tv_navi_road);
        goHomeView = findViewById(R.id.v_navi_go_home);
        goCompanyView = findViewById(R.id.v_navi_go_company);
        stopView = findViewById(R.id.v_navi_stop);
        homeIcon = findViewById(R.id.iv_home);
        companyIcon = findViewById(R.id.iv_company);
        stopIcon = findViewById(R.id.iv_stop);
        dividerView = findViewById(R.id.v_divider);

        blockView = findViewById(R.id.v_navi_block);
        blockView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Passing whether the host context is an Activity turns moto mode on in resetLayer
                // only for Activity-hosted cards.
                performTopClick(getContext() instanceof Activity);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "导航");
            }
        });
        goHomeView.setOnClickListener(new OnSingleClickListener(1000) {
            @Override
            public void onSingleClick(View v) {
                // checkPlan and the analytics event run only inside the PSN checker's callback, so
                // if the check does not call back, the click does nothing.
                PSNChecker.checkCarMotoPSN(EcManager.getManager().getHttpResponseCallback().getCallback(), () -> {
                    checkPlan(getContext(), 0);
                    MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "导航-回家");
                });
            }
        });
        goCompanyView.setOnClickListener(new OnSingleClickListener(1000) {
            @Override
            public void onSingleClick(View v) {
                PSNChecker.checkCarMotoPSN(EcManager.getManager().getHttpResponseCallback().getCallback(), () -> {
                    MirrorNaviCard.checkPlan(getContext(), 1);
                    MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "导航-去公司");
                });
            }
        });
        stopView.setOnClickListener(new OnSingleClickListener(1000) {
            @Override
            public void onSingleClick(View v) {
                // Stopping is attempted only while navigation is active, so a stray click on the
                // hidden stop button in idle state is ignored.
                if (NaviDataManager.isOnNavigation()) {
                    NaviDataManager.get().stopNavigation(NavigationPage.MIRROR_HOME, NavigationStopType.CLICK);
                    MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "card_button_click", "导航-结束");
                }
            }
        });
        navigationCallback = new NavigationDataCallback() {
            @Override
            public void onNaviInfoUpdate(NavigationPathData data, AMapNaviLocation location, NavigationInfo info) {
                // An empty formatted distance leaves the previous text on screen; otherwise any
                // "/" characters are stripped before display.
                String distance = MapUtil.getFormatDistance(getContext(), info.getCurStepRetainDistance());
                if (distance.length() > 0) {
                    distanceText.setText(distance.replace("/", ""));
                }
                // A null cross icon keeps the last bitmap instead of blanking the turn indicator.
                Bitmap bitmap = info.getRoadCrossIcon(getContext());
                if (bitmap != null) {
                    naviIcon.setImageBitmap(bitmap);
                }
                roadText.setText(info.getNextRoadName());
            }

            @Override
            public void onNavigationStart(NavigationPathData data) {
                super.onNavigationStart(data);
                showNavigatingState();
            }

            @Override
            public void onNavigationFinish(AgainNavigationData data) {
                super.onNavigationFinish(data);
                showIdleState();
            }

            @Override
            public void onNavigationComplete(final NavigationCompleteData data) {
                super.onNavigationComplete(data);
                // Without follow-up data, only a NaviLayer that is currently on top is closed;
                // with follow-up data, every layer is popped and a nearby search runs when
                // classFrom matches one of the two tags set by searchNearby.
                if (data != null) {
                    AgainNavigationData againNaviData = data.getAgainNaviData();
                    if (againNaviData == null) {
                        Layer top = LayerManager.get().getTop();
                        if (top instanceof NaviLayer) {
                            ((NaviLayer) top).finishByNavigationStop();
                        }
                    } else {
                        // Any other classFrom value, including null, ends here with an empty layer
                        // stack and no new search.
                        LayerManager.get().popAll();
                        String classFrom = againNaviData.getClassFrom();
                        if ("ECP_APP_PAGE_NAVI_GAS_STATION".equalsIgnoreCase(classFrom)) {
                            // Radius 35000 matches what searchNearby uses when not navigating, so
                            // both paths query the same area.
                            queryNearby(getContext(), new NearbyBean(R.drawable.driver_nearby_item_gas_station,
                                    getResources().getString(R.string.gas_station), 35000, 1));
                        } else if ("ECP_APP_PAGE_NAVI_CAR_PARK".equalsIgnoreCase(classFrom)) {
                            queryNearby(getContext(), new NearbyBean(R.drawable.driver_nearby_item_park,
                                    getResources().getString(R.string.park), 35000, 1));
                        }
                    }
                }
            }
        };
        // Registration comes before the state check so data pushed by refreshNavigationData below
        // reaches this card.
        NaviDataManager.get().registerDataCallback(navigationCallback);
        // Colours and drawables are applied only after every view has been found, since
        // onThemeChanged touches them all.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));

        if (NaviDataManager.isOnNavigation()) {
            showNavigatingState();
            // Requests the current navigation data at once so distance, icon and road text fill in
            // without waiting for the next periodic update.
            NaviDataManager.get().refreshNavigationData();
        } else {
            showIdleState();
        }
    }

    /**
     * Hides the title and destination shortcuts and shows live guidance plus the stop button;
     * onNavigationStart and onCreate call it.
     */
    private void showNavigatingState() {
        titleText.setVisibility(GONE);
        iconView.setVisibility(GONE);

        distanceText.setVisibility(VISIBLE);
        naviIcon.setVisibility(VISIBLE);
        roadText.setVisibility(VISIBLE);

        goHomeView.setVisibility(GONE);
        homeIcon.setVisibility(GONE);
        goCompanyView.setVisibility(GONE);
        companyIcon.setVisibility(GONE);

        stopView.setVisibility(VISIBLE);
        stopIcon.setVisibility(VISIBLE);
        if (dividerView != null) {
            dividerView.setVisibility(GONE);
        }
    }

    private void showIdleState() {
        titleText.setVisibility(VISIBLE);
        iconView.setVisibility(VISIBLE);

        // Clearing the icon and texts before hiding them keeps the previous route's guidance from
        // showing when the next navigation begins.
        naviIcon.setImageResource(R.drawable.transparent);
        distanceText.setText(R.string.nullstring);
        roadText.setText(R.string.nullstring);
        distanceText.setVisibility(GONE);
        naviIcon.setVisibility(GONE);
        roadText.setVisibility(GONE);

        goHomeView.setVisibility(VISIBLE);
        homeIcon.setVisibility(VISIBLE);
        goCompanyView.setVisibility(VISIBLE);
        companyIcon.setVisibility(VISIBLE);

        stopView.setVisibility(GONE);
        stopIcon.setVisibility(GONE);
        if (dividerView != null) {
            dividerView.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike the button listeners, these two entry points call checkPlan directly with type 0 and
     * 1, with no PSN check and no analytics event.
     */
    public void bottomLeftClick() {
        checkPlan(getContext(), 0);
    }

    public void bottomRightClick() {
        checkPlan(getContext(), 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before dropping the reference stops the manager from calling back into a
        // destroyed card.
        NaviDataManager.get().unRegisterDataCallback(navigationCallback);
        navigationCallback = null;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // A null filter clears any inversion left from an earlier light theme when switching to a
        // dark one.
        naviIcon.setColorFilter(theme.isLight() ? new ColorMatrixColorFilter(invertColorMatrix) : null);
        iconView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_nav));
        titleText.setTextColor(theme.color(R.color.c_t1));
        distanceText.setTextColor(theme.color(R.color.c_t1));
        roadText.setTextColor(theme.color(R.color.c_t5));

        // Background pieces differ by orientation because the land and port layouts place the top
        // block and buttons differently.
        if (OrientationManager.get().isLand(getContext())) {
            blockView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_top));
            goHomeView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom_left));
            goCompanyView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom_right));
            stopView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_land_bottom));
        } else {
            blockView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_left));
            goHomeView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right_top));
            goCompanyView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right_bottom));
            stopView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card_port_right));
        }

        homeIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_home));
        companyIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_company));
        stopIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_cancel));
        if (dividerView != null) {
            dividerView.setBackgroundColor(theme.color(R.color.c_l6));
        }
    }

    /**
     * 跳转地址
     *
     * @param type 0:家 1:单位
     */
    public static void checkAgainPlan(Context context, final int type) {
        // While navigating, every layer is popped and navigation is stopped with type stored as
        // order_id; on DA products a one-shot callback reads that order_id back on completion and
        // re-plans.
        if (NaviDataManager.isOnNavigation()) {
            LayerManager.get().popAll();
            if (MediaProjectService.getInstance().isDAProduct()) {
                // A single static callback is shared; if one already exists it is reused instead
                // of built anew.
                if (againPlanCallback == null) {
                    againPlanCallback = new NavigationDataCallback() {
                        @Override
                        public void onNavigationComplete(NavigationCompleteData data) {
                            super.onNavigationComplete(data);
                            // The callback unregisters itself and clears the static field before
                            // anything else, so it acts on one completion only.
                            NaviDataManager.get().unRegisterDataCallback(againPlanCallback);
                            againPlanCallback = null;
                            if (data != null) {
                                AgainNavigationData againNaviData = data.getAgainNaviData();
                                if (againNaviData != null) {
                                    int order_id = againNaviData.getOrder_id();
                                    // Only order ids 0 and 1 lead to re-planning; checkPlan gets
                                    // the application context because the calling context may be
                                    // gone by then.
                                    if (order_id == 0 || order_id == 1) {
                                        checkPlan(MainApplication.getInstance(), order_id);
                                    }
                                }
                            }
                        }
                    };
                }
                // Registered before stopNavigation so the completion event that stop triggers is
                // delivered to it.
                NaviDataManager.get().registerDataCallback(againPlanCallback);
            }
            AgainNavigationData data = new AgainNavigationData();
            data.setOrder_id(type);
            NaviDataManager.get().stopNavigation(NavigationPage.HOME_WIDGET, NavigationStopType.CLICK, data);
        } else {
            // Not navigating: with no saved destination a search layer replaces the whole stack;
            // otherwise the saved point is routed.
            Destination destination = UserDestinationsDao.get().queryItem(context, type);
            if (destination == null) {
                Bundle bundle = new Bundle();
                bundle.putInt("Type", 7);
                bundle.putInt("search_type", type);
                LayerManager.get().replaceAll(new AMapLayer(), bundle);
            } else {
                // Without fine-location permission the stack is first replaced by a plain map
                // layer; routePlan still runs and asks for the permission through runWithLocation.
                if (!PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRemainLast", KeyConfig.get().supportMotoHome());
                    LayerManager.get().replaceAll(new AMapLayer(), bundle);
                }
                SearchAddress addr = new SearchAddress();
                addr.setPoint_latitude(String.valueOf(destination.getLocation().getLatitude()));
                addr.setPoint_longitude(String.valueOf(destination.getLocation().getLongitude()));
                // A destination whose name equals the localized home or company label takes its
                // address as the shown name, so a saved entry named with the home label is titled
                // by its street address; any other name is kept.
                if (!context.getString(R.string.home).equals(destination.getDest_name()) &&
                        !context.getString(R.string.company).equals(destination.getDest_name())) {
                    addr.setName(destination.getDest_name());
                } else {
                    addr.setName(destination.getDest_address());
                }
                // The district field always gets the address; routePlan later passes it to
                // setEndPointName.
                addr.setDistrict(destination.getDest_address());
                routePlan(type, addr, destination.getLocation());
            }
        }
    }

    /**
     * Does nothing while navigating; otherwise behaves like the idle branch of checkAgainPlan
     * without the permission pre-check.
     */
    public static void checkPlan(Context context, final int type) {
        if (NaviDataManager.isOnNavigation()) {
            return;
        }
        Destination destination = UserDestinationsDao.get().queryItem(context, type);
        if (destination == null) {
            AMapLayer layer = new AMapLayer();
            Bundle bundle = new Bundle();
            bundle.putInt("Type", 7);
            bundle.putInt("search_type", type);
            // Only an Activity host in moto-home mode stacks the search layer on top and marks it;
            // every other case replaces all layers.
            if (KeyConfig.get().supportMotoHome() && context instanceof Activity) {
                layer.setFromMotoHome(true);
                LayerManager.get().add(layer, bundle);
            } else {
                LayerManager.get().replaceAll(layer, bundle);
            }
        } else {
            SearchAddress addr = new SearchAddress();
            addr.setPoint_latitude(String.valueOf(destination.getLocation().getLatitude()));
            addr.setPoint_longitude(String.valueOf(destination.getLocation().getLongitude()));
            if (!context.getString(R.string.home).equals(destination.getDest_name()) &&
                    !context.getString(R.string.company).equals(destination.getDest_name())) {
                addr.setName(destination.getDest_name());
            } else {
                addr.setName(destination.getDest_address());
            }
            addr.setDistrict(destination.getDest_address());
            routePlan(type, addr, destination.getLocation());
        }
    }

    /**
     * While navigating, a NaviLayer replaces the stack unless one is already on top; otherwise a
     * map layer with the given type and follow flag replaces it unless the top map layer already
     * shows the follow driver.
     */
    public static void getIntoMap(int type, int follow) {
        if (NaviDataManager.isOnNavigation()) {
            if (!(LayerManager.get().getTop() instanceof NaviLayer)) {
                NaviLayer layer = new NaviLayer();
                LayerManager.get().replaceAll(layer);
            }
        } else {
            Layer layer = LayerManager.get().getTop();
            // Both conditions must hold to skip: an AMapLayer on top and its top driver being a
            // follow driver.
            if (!(layer instanceof AMapLayer && ((AMapLayer) layer).getTopDriver() instanceof MirrorFollowDriver)) {
                Bundle bundle = new Bundle();
                bundle.putInt("Type", type);
                bundle.putInt("KEY_TYPE_FOLLOW", follow);
                LayerManager.get().replaceAll(new AMapLayer(), bundle);
            }
        }
    }

    /**
     * Picks the handler by the preferred map engine and its feature flag; when neither pair
     * matches, the click does nothing.
     */
    public static void performTopClick() {
        if (MapEngineController.get().isPreMapTypeGd() && CustomMadeManager.config().supportNavi()) {
            performTopClick(false);
        } else if (MapEngineController.get().isPreMapTypeBd() && CustomMadeManager.config().supportBaiduNavi()) {
            BaiduMapLayer.topClick(false);
        }
    }

    public static void performTopClick(boolean modeMoto) {
        // resetLayer runs only when the PSN checker calls back.
        PSNChecker.checkCarMotoPSN(EcManager.getManager().getHttpResponseCallback().getCallback(), () -> resetLayer(modeMoto));
    }

    /**
     * Brings up the map or navigation screen, leaving the stack alone when a map layer is already
     * showing one of the listed drivers.
     */
    private static void resetLayer(boolean modeMoto) {
        if (!NaviDataManager.isOnNavigation()) {
            Layer top = LayerManager.get().getTop();
            if (top instanceof AMapLayer) {
                MirrorBaseDriver baseDriver = ((AMapLayer) top).getTopDriver();
                // Any of these six drivers on top means the user is already on a map page, so the
                // stack is left unchanged.
                if ((baseDriver instanceof MirrorFollowDriver)
                        || (baseDriver instanceof MirrorRouteDriver)
                        || (baseDriver instanceof MirrorSearchNewDriver)
                        || (baseDriver instanceof MirrorDestinationDriver)
                        || (baseDriver instanceof MirrorSearchDriver)
                        || (baseDriver instanceof MirrorSearchDetailDriver)) {
                    return;
                }
            }

            // The loop stops at the first NaviLayer or AMapLayer; a NaviLayer sets isFromAMap and
            // an AMapLayer is marked as from moto home.
            if (KeyConfig.get().supportMotoHome() && modeMoto) {
                List<Layer> layerList = LayerManager.get().getAllLayer();
                boolean isOpen = NaviDataManager.isOnNavigation();
                boolean isFromAMap = false;
                if (layerList != null) {
                    for (Layer layer : layerList) {
                        if (layer instanceof NaviLayer) {
                            isFromAMap = true;
                            break;
                        }

                        if (layer instanceof AMapLayer) {
                            ((AMapLayer) layer).setFromMotoHome(true);
                            break;
                        }
                    }
                }
                LayerManager manager = LayerManager.get();
                // When the presence of a NaviLayer matches the navigation state, all layers are
                // popped; for example not navigating and no NaviLayer gives false == false, so
                // popAll runs, while a mismatch replaces the stack with the layer that fits the
                // state.
                if (isFromAMap == isOpen) {
                    manager.popAll();
                } else {
                    if (isOpen) {
                        manager.replaceAll(new NaviLayer());
                    } else {
                        manager.replaceAll(new AMapLayer());
                    }
                }
            } else {
                if (modeMoto) {
                    // requireNonNull throws a NullPointerException when getPhoneImpl returns null,
                    // rather than falling back to the default stack.
                    Objects.requireNonNull(LayerManager.get().getPhoneImpl()).replaceAll(new AMapLayer());
                } else {
                    LayerManager.get().replaceAll(new AMapLayer());
                }
            }
        } else {
            // During navigation the stack is replaced by a NaviLayer unless one is already on top.
            if (!(LayerManager.get().getTop() instanceof NaviLayer)) {
                NaviLayer layer = new NaviLayer();
                LayerManager.get().replaceAll(layer);
            }
        }
    }

    /**
     * The location snapshot is taken before the permission prompt; if permission is denied, action
     * never runs, and if granted with no snapshot, one LBS fix is awaited first.
     */
    private static void runWithLocation(final Runnable action) {
        final LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
        if (!PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_LOCATION, status -> {
                if (status) {
                    if (locationInfo != null) {
                        action.run();
                    } else {
                        LocationProviderProxy.get().startLbsOnce(new LocationProviderProxy.ILocationListener() {

                            @Override
                            public void onLbsLocationProvider(LocationInfo lbsLocationInfo) {
                                // The listener removes itself before running the action so later
                                // fixes do not run it again.
                                LocationProviderProxy.get().removeLbsLocationProviderListener(this);
                                action.run();
                            }
                        });
                    }
                }
            });
        } else {
            action.run();
        }
    }

    /**
     * Same behaviour as getIntoMap under another name.
     */
    public static void setAMapLayerTo(int type, int follow) {
        getIntoMap(type, follow);
    }

    /**
     * Does nothing while navigating or when point is null; otherwise opens a route layer from the
     * current location to address once location is available.
     */
    public static void routePlan(final int type, final SearchAddress address, NaviLatLng point) {
        if (NaviDataManager.isOnNavigation()) {
            return;
        }
        if (point != null) {
            Runnable action = () -> {
                // Location is read again when the action runs, since runWithLocation may call it
                // after a permission prompt or a fresh LBS fix.
                LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
                if (locationInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Type", 6);
                    bundle.putInt("search_type", type);
                    bundle.putParcelable("ROUTE_START", locationInfo.naviPoint);
                    bundle.putParcelable("ROUTE_END", address.getNaviPoint());
                    bundle.putParcelable("ROUTE_DESTINATION_INFO", address);
                    // The end-point name comes from the district field, which checkPlan and
                    // checkAgainPlan fill with the destination address.
                    LocationProviderProxy.get().setEndPointName(address.getDistrict());
                    // The route layer is added on top, so the layers beneath stay on the stack.
                    LayerManager.get().add(new AMapLayer(), bundle);
                } else {
                    MToast.show(R.string.current_location_has_failure);
                }
            };
            runWithLocation(action);
        }
    }

    /**
     * type 8 selects the gas-station search and any other value the car-park search; without a
     * network only a toast is shown.
     */
    public static void searchNearby(Context context, int type) {
        if (NetUtils.isOpenNetWork(context)) {
            if (NaviDataManager.isOnNavigation()) {
                LayerManager.get().popAll();
                AgainNavigationData data = new AgainNavigationData();
                // The classFrom tag is read back by the card's onNavigationComplete, which runs
                // the matching nearby query after navigation stops.
                data.setClassFrom(type == 8 ? "ECP_APP_PAGE_NAVI_GAS_STATION" : "ECP_APP_PAGE_NAVI_CAR_PARK");
                NaviDataManager.get().stopNavigation(NavigationPage.HOME_WIDGET, NavigationStopType.CLICK, data);
            } else {
                NearbyBean bean = type == 8 ?
                        new NearbyBean(R.drawable.driver_nearby_item_gas_station, context.getString(R.string.gas_station), 35000, 1)
                        : new NearbyBean(R.drawable.driver_nearby_item_park, context.getString(R.string.park), 35000, 1);
                queryNearby(context, bean);
            }
        } else {
            MToast.show(context, R.string.stander_network_avoid);
        }
    }

    /**
     * The query runs on the IO scheduler and its result is handled on the main thread, where
     * layers and toasts are touched.
     */
    private static void queryNearby(Context context, final NearbyBean bean) {
        MirrorBaseModel.queryByNearby(context, bean.getName(),
                bean.getRadiusInMeters(), 1, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rjnn -> {
                    PoiResultData data = rjnn.get();
                    // A null result returns without any message to the user.
                    if (data == null) {
                        return;
                    }
                    int code = data.getCode();
                    if (code == AMapException.CODE_AMAP_SUCCESS) {
                        List<SearchAddress> poiItems = data.getAddresses();
                        if (poiItems == null || poiItems.size() <= 0) {
                            // The radius is shown in whole kilometres by integer division, so
                            // 35000 metres appears as 35.
                            MToast.show(String.format(context.getString(R.string
                                            .no_search_nearby),
                                    Integer.toString(bean.getRadiusInMeters() / 1000),
                                    bean.getName()));
                            return;
                        }
                        SearchResultDriverData res = new SearchResultDriverData();
                        res.setKeyWord(bean.getName());
                        res.setPoiItems(poiItems);
                        Bundle bundle = new Bundle();
                        bundle.putInt("Type", 8);
                        bundle.putInt("search_type", 2);
                        bundle.putParcelable("SEARCH_DATA", res);
                        // Results replace the whole layer stack with a map layer that carries the
                        // keyword and POI list.
                        LayerManager.get().replaceAll(new AMapLayer(), bundle);
                    } else {
                        // Non-success codes go to the shared toast helper with the search name.
                        MirrorBaseModel.mirrorToastSearchResult(context, code, bean.getName());
                    }
                });
    }


    /**
     * Static and shared across all calls of checkAgainPlan; it is non-null only between
     * registration and the completion it handles.
     */
    private static NavigationDataCallback againPlanCallback;
}
