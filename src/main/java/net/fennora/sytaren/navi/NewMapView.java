/*
 * Hosts one "driver" at a time on an AMap TextureMapView. Drivers are swapped by integer type, and
 * the view forwards lifecycle, back-press, zoom, theme, traffic and IM-playback events to
 * whichever driver is current. create must run first: it obtains the AMap instance, builds the
 * layout params and helpers, and registers for map theme changes, and most other methods rely on
 * those objects. replaceDriver removes the old driver, builds the new one, hands it to the IM,
 * location and way-point helpers, attaches it with the given data, then re-syncs traffic and
 * theme. Back presses walk DriverData.popFrom back to an earlier driver or pop the top fragment.
 */
package net.fennora.sytaren.navi;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CustomRenderer;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.base.inter.OnImPlayingListener;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.navi.driver.BaseMapDriver;
import net.fennora.sytaren.navi.driver.ClickSelectDriver;
import net.fennora.sytaren.navi.driver.DestinationSearchDriver;
import net.fennora.sytaren.navi.driver.FavoriteDriver;
import net.fennora.sytaren.navi.driver.FollowMapDriver;
import net.fennora.sytaren.navi.driver.NavigationEndDriver;
import net.fennora.sytaren.navi.driver.NearbyDriver;
import net.fennora.sytaren.navi.driver.NeutralDestinationDriver;
import net.fennora.sytaren.navi.driver.RouteSelectDriver;
import net.fennora.sytaren.navi.driver.SearchResultDriver;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.fragment.AMapFragment;
import net.fennora.sytaren.navi.helper.ImHelper;
import net.fennora.sytaren.navi.helper.LbsLocationHelper;
import net.fennora.sytaren.navi.helper.MapViewHelper;
import net.fennora.sytaren.navi.helper.SpeechHelper;
import net.fennora.sytaren.navi.helper.WayPointGuideHelper;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.presenter.FollowOverlayManager;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData;
import net.fennora.sytaren.navi.state.ActionFrom;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class NewMapView extends TextureMapView implements INewMapView, Serializable, OnThemeChangedListener, OnImPlayingListener {
    private static final String TAG = "NewMapView";
    /**
     * The single receiver of forwarded events. It is null before the first replaceDriver, during
     * each swap, and after a swap to a type that has no case.
     */
    private BaseMapDriver currentDriver;
    private ImHelper imHelper;
    private SpeechHelper speechHelper;
    private WayPointGuideHelper wayPointGuideHelper;
    private LbsLocationHelper lbsLocationHelper;
    private FollowOverlayManager followOverlayManager;
    /**
     * These three params objects are reused for the map's first child and are only created in
     * create, so replaceDriver and onOrientationChanged depend on create having run.
     */
    private FrameLayout.LayoutParams routeSelectLayoutParams;
    private FrameLayout.LayoutParams navigationEndLayoutParams;
    private FrameLayout.LayoutParams defaultLayoutParams;
    private Context context;
    private NewMapViewModel viewModel;
    /**
     * Set to true once, by the custom renderer's first onSurfaceCreated; it is read only for the
     * destroy log line.
     */
    private final AtomicBoolean surfaceCreated = new AtomicBoolean(false);

    private AMap aMap;
    /**
     * Reset to false before each zoom animation, then set true by its onFinish, so the max or min
     * zoom toast in onFinish fires at most once per request.
     */
    boolean zoomToastShown = false;

    private MapViewHelper mapViewHelper;

    private ViewGroup mapViewParent;

    private OnActionListener actionListener;

    /**
     * True from the start of a driver swap until a task posted to this view's queue runs after it;
     * onBackPressed swallows presses while it is set.
     */
    private boolean replacingDriver = false;

    public NewMapView(Context context) {
        this(context, null);
    }

    public NewMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the view model is built here; the map, helpers and layout params stay null until create
     * is called.
     */
    public NewMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.viewModel = new NewMapViewModel();
        setClickable(true);
        setFocusable(true);
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public boolean isDriverOnTop() {
        return ActivityBridge.getImpl().getTopFragment() instanceof AMapFragment;
    }

    @Override
    public boolean onBackPressed() {
        // Swallow presses during a swap so the old or half-built driver never handles them.
        if (replacingDriver) {
            return true;
        }

        L.p(TAG, "mCurrentDriver:" + currentDriver);
        if (currentDriver != null) {
            if (currentDriver.onBackPressed()) {
                return true;
            } else {
                int type = currentDriver.type();
                // Types 6 and 10 release the press to the caller instead of stepping back.
                if (type == 6 || type == 10) {
                    return false;
                }

                DriverData driverData = currentDriver.getDriverData();
                // With no DriverData the press is consumed but nothing changes on screen.
                if (driverData == null) {
                    return true;
                }

                int popFrom = driverData.popFrom();
                // Pop sources -1 and 0 mean there is no earlier driver here, so the caller handles
                // the press. Any other value, for example 4, falls through to backPreDriver and
                // replaces the current driver with type 4.
                if (popFrom == -1 || popFrom == 0) {
                    return false;
                }

                backPreDriver(driverData);
                return true;
            }
        }
        return false;
    }

    @Override
    public void backPreDriver(DriverData driverData) {
        if (driverData == null) {
            backHomeWidgetDriver();
            return;
        }

        int popFrom = driverData.popFrom();
        if (popFrom == -1 || popFrom == 0) {
            backHomeWidgetDriver();
            return;
        }

        if (popFrom == 14) {
            ActivityBridge.getImpl().toTalkieMainFragment();
        } else {
            replaceDriver(popFrom, driverData);
        }
    }

    @Override
    public void backHomeWidgetDriver() {
        ActivityBridge.getImpl().popTopFragment();
    }

    @Override
    public synchronized void replaceDriver(final int driverFlag, final DriverData adapterData) {
        if (driverFlag == 0) {
            ActivityBridge.getImpl().popTopFragment();
            return;
        }

        ((Runnable) () -> {
            int originalType = driverFlag;

            // -1 picks the driver from the navigation state
            if (originalType == -1) {
                // For example, -1 becomes 6 while navigation is active and 9 otherwise.
                if (NaviDataManager.isOnNavigation()) {
                    originalType = 6;
                } else {
                    originalType = 9;
                }
            }

            replacingDriver = true;
            // LBS location is started only outside navigation and only for targets other than 6, 9
            // and 10. Switching to 3 while idle starts it; switching to 9 does not.
            if (!NaviDataManager.isOnNavigation() && originalType != 6 && originalType != 9 &&
                    originalType != 10) {
                if (lbsLocationHelper != null) {
                    lbsLocationHelper.startLbsLocation();
                }
            }

            // The old driver is removed and cleared before the switch, so a type without a case
            // leaves no driver at all.
            if (currentDriver != null) {
                currentDriver.onRemove();
                currentDriver = null;
            }

            switch (originalType) {
                case 1: // NeutralDestination Driver
                    currentDriver = new NeutralDestinationDriver(this);
                    break;
                case 2:  // ClickSelect Driver
                    // Types 2, 4 and 9 restore full-size default params, undoing the bottom
                    // margins that types 5 and 10 apply. Types 1, 3, 8 and 11 keep whatever params
                    // the child already had.
                    getChildAt(0).setLayoutParams(defaultLayoutParams);
                    currentDriver = new ClickSelectDriver(this);
                    break;
                case 3:  // DestinationSearch Driver
                    currentDriver = new DestinationSearchDriver(this);
                    break;
                case 4:  // SearchResult Driver
                    getChildAt(0).setLayoutParams(defaultLayoutParams);
                    currentDriver = new SearchResultDriver(this);
                    break;
                case 5:  // RouteSelect Driver
                    // These margins must match the type 5 branch of onOrientationChanged, which
                    // reapplies them.
                    routeSelectLayoutParams.leftMargin = 0;
                    routeSelectLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.driver_route_select_map_port_margin_bottom);
                    getChildAt(0).setLayoutParams(routeSelectLayoutParams);
                    // adapterData must not be null for type 5, because getClassFrom is called on
                    // it.
                    currentDriver = new RouteSelectDriver(this, adapterData.getClassFrom());
                    break;
                case 8:  // Favorite Driver
                    currentDriver = new FavoriteDriver(this);
                    break;
                case 9: // FollowMap Driver
                    getChildAt(0).setLayoutParams(defaultLayoutParams);
                    currentDriver = new FollowMapDriver(this);
                    break;
                case 10: // NavigationEnd Driver
                    navigationEndLayoutParams.leftMargin = 0;
                    navigationEndLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.driver_navigation_end_map_port_margin_bottom);
                    getChildAt(0).setLayoutParams(navigationEndLayoutParams);
                    currentDriver = new NavigationEndDriver(this);
                    break;
                case 11:  // Nearby Driver
                    currentDriver = new NearbyDriver(this);
                    break;
                // Types without a case, 6 among them, are only logged and leave currentDriver
                // null.
                default:
                    L.p("NewMapView", "replaceDriver()->>>driverFlag:" + originalType);
                    break;
            }

            if (currentDriver != null) { // update refresh current Driver
                // All three helpers learn the new driver before it attaches itself with
                // adapterData.
                if (imHelper != null) {
                    imHelper.setCurrentDriver(currentDriver);
                }
                if (lbsLocationHelper != null) {
                    lbsLocationHelper.setCurrentDriver(currentDriver);
                }
                if (wayPointGuideHelper != null) {
                    wayPointGuideHelper.setCurrentDriver(currentDriver);
                }
                currentDriver.addSelfToMapView(adapterData);
                currentDriver.type();
            }
            // Runs even when no driver was built, so traffic is still re-synced.
            resumeByReplaceDriver();
            // The flag is cleared on a later message-loop pass, so a back press already queued
            // behind this swap is still swallowed.
            this.post(() -> replacingDriver = false);
        }).run();
    }


    @Override
    public boolean isOnHomeWidgetDriver() {
        return false;
    }

    @Override
    public MapViewHelper getMapViewHelper() {
        return mapViewHelper;
    }

    @Override
    public void onTopFragmentPop(int newTopFragmentId, String newTopFrgmentTag) {
        if (currentDriver != null) {
            currentDriver.onTopFragmentPop(newTopFragmentId, newTopFrgmentTag);
        }
    }

    public void resumeByReplaceDriver() {
        // Traffic state is re-read through the view model. The theme is reapplied only when a
        // driver exists, since the driver receives it.
        syncTrafficEnabled();
        if (currentDriver != null) {
            currentDriver.onDriverReplaceResume();
            onThemeChanged(ThemeManager.get().getMapTheme());
        }
    }

    @Override
    public void onDriverResume() {
    }

    public void onEasyConnect(boolean enable) {
        if (currentDriver != null) {
            currentDriver.onEasyConnect(enable);
        }
    }

    public void onMiniGoHome(int viewId) {

    }

    /**
     * Must be called before any method that touches aMap, the layout params or the helpers.
     */
    public void create(Bundle arg0) {
        super.onCreate(arg0);
        L.d("NewMapView", " create(@" + hashCode() + ")");
        aMap = getMap();
        // This renderer exists only to learn when the GL surface is first ready. It unregisters
        // itself on that first callback, so the listener is notified once per create.
        aMap.setCustomRenderer(new CustomRenderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                surfaceCreated.set(true);
                aMap.setCustomRenderer(null);
                L.d("NewMapView", " onSurfaceCreated(@" + NewMapView.this.hashCode() + ")");
                // onSurfaceCreated arrives on the map's render thread; posting moves the listener
                // call onto this view's thread.
                NewMapView.this.post(() -> {
                    if (actionListener != null) {
                        actionListener.onSurfaceCreated();
                    }
                });
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {

            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }

            @Override
            public void OnMapReferencechanged() {

            }
        });
        // Caps map rendering at 15 frames per second.
        aMap.setRenderFps(15);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setIndoorSwitchEnabled(false);

        aMap.showBuildings(false);
        mapViewParent = this;
        defaultLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        defaultLayoutParams.leftMargin = 0;
        routeSelectLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        navigationEndLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mapViewHelper = new MapViewHelper(this);
        imHelper = new ImHelper(this);
        speechHelper = new SpeechHelper(this);
        lbsLocationHelper = new LbsLocationHelper(context);
        wayPointGuideHelper = new WayPointGuideHelper(this);

        ThemeManager.get().addMapThemeChangeListener(this);
        // currentDriver is normally still null here, so this only has an effect if a driver was
        // already set.
        onOrientationChanged();
    }

    @Override
    public void onHomeActivityPause() {
        // While back-mirror is active, the driver is not told about the pause; pause() skips the
        // map's onPause the same way.
        if (!BaseProjectableActivity.isBackMirror()) {
            if (currentDriver != null) {
                currentDriver.onHomeActivityPause();
            }
        }
    }

    @Override
    public void onHomeActivityResume() {

    }

    public void initManager() {
        // Kept separate from create. Until it runs, getFollowOverLay returns null and theme
        // changes skip the overlay.
        followOverlayManager = new FollowOverlayManager(context, this, context.getResources());
    }

    @Override
    public void moveCurrentLocation() {
        AMapNaviLocation aMapNaviLocation = NaviDataManager.get().getCurrentLocation();
        LatLng l = null;
        if (aMapNaviLocation == null) {
            LocationInfo locationInfo = LocationProviderProxy.get().getCurrentLocation();
            if (locationInfo != null) {
                l = locationInfo.point;
            }
        } else {
            NaviLatLng latLng = aMapNaviLocation.getCoord();
            if (latLng != null) {
                l = new LatLng(latLng.getLatitude(), latLng.getLongitude());
            }
        }

        if (l == null) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            return;
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(l, 16));
    }

    @Override
    public void onLeftMenuHomeClick(int position) {
        // handle left menu home click
        if (isOnHomeWidgetDriver()) {
            if (position > 0) {
                if (currentDriver != null) {
                    currentDriver.onLeftMenuHomeClick();
                }
            }
        } else {
            backHomeWidgetDriver();
        }
    }

    @Override
    public void showMapView() {
        getMapFragmentDelegate().setVisibility(VISIBLE);
    }

    @Override
    public void hiddenMapView() {
        getMapFragmentDelegate().setVisibility(INVISIBLE);
    }

    @Override
    public boolean isTrafficEnabled() {
        return aMap.isTrafficEnabled();
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        // The map, the driver and the view model are all updated. The view model's stored value is
        // what syncTrafficEnabled reads back on each driver swap.
        aMap.setTrafficEnabled(enabled);
        if (currentDriver != null) {
            currentDriver.onTrafficEnabled(enabled);
        }
        viewModel.setTrafficEnabled(context, enabled);
    }

    @Override
    public boolean isMapNightMode() {
        return aMap.getMapType() == AMap.MAP_TYPE_NIGHT;
    }

    public void onOrientationChanged() {
        // Reapplies the same margins replaceDriver sets for types 5 and 10; other types keep their
        // current params.
        if (currentDriver != null) {
            int currentDriverType = currentDriver.type();
            switch (currentDriverType) {
                case 5:  // RouteSelect Driver
                    routeSelectLayoutParams.leftMargin = 0;
                    routeSelectLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.driver_route_select_map_port_margin_bottom);
                    getChildAt(0).setLayoutParams(routeSelectLayoutParams);
                    break;
                case 10: // NavigationEnd Driver
                    navigationEndLayoutParams.leftMargin = 0;
                    navigationEndLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.driver_navigation_end_map_port_margin_bottom);
                    getChildAt(0).setLayoutParams(navigationEndLayoutParams);
                    break;
            }
        }
    }

    @Override
    public int getCurrentDriverType() {
        int currentDriverType;
        if (currentDriver == null) {
            currentDriverType = 0;
        } else {
            currentDriverType = currentDriver.type();
        }

        return currentDriverType;
    }

    public FollowOverlayManager getFollowOverLay() {
        return followOverlayManager;
    }

    public void onSpeechZoomIn() {
        if (currentDriver != null) {
            currentDriver.onSpeechMapZoomIn();
        }
    }

    public void onSpeechZoomOut() {
        if (currentDriver != null) {
            currentDriver.onSpeechMapZoomOut();
        }
    }

    public AMapNaviLocation getCurrentLocation() {
        // Uses the navigation location only while navigating and falls back to the driver's
        // location otherwise. The result can be null.
        AMapNaviLocation location = null;
        if (NaviDataManager.isOnNavigation()) {
            location = NaviDataManager.get().getCurrentLocation();
        }

        if (location == null && currentDriver != null) {
            location = currentDriver.getCurrentLocation();
        }

        return location;
    }

    public void pause() {
        if (!BaseProjectableActivity.isBackMirror()) {
            // Skipped while back-mirror is active, so the map keeps running.
            super.onPause();
        }
    }

    public void resume() {
        super.onResume();
    }

    public void destroy() {
        // Listeners, helpers and the driver are released before the map's own onDestroy. The
        // renderer and overlays are cleared afterwards.
        ThemeManager.get().removeMapThemeChangeListener(this);
        if (lbsLocationHelper != null) {
            lbsLocationHelper.destroy();
            // Nulled so replaceDriver skips it and getLbsLocationHelper returns null from here on.
            lbsLocationHelper = null;
        }
        if (wayPointGuideHelper != null) {
            wayPointGuideHelper.destroy();
        }
        if (currentDriver != null) {
            currentDriver.onRemove();
        }
        if (imHelper != null) {
            imHelper.setCurrentDriver(null);
            imHelper.onDestroy();
        }
        if (followOverlayManager != null) {
            followOverlayManager.release();
        }
        // Times super.onDestroy for the log line below.
        long start = System.currentTimeMillis();
        super.onDestroy();
        L.d("NewMapView", String.format("%s --> onDestroy(@%s) surfaceCreated:%s cost:%s", Thread.currentThread(), hashCode(), surfaceCreated.get(),
                System.currentTimeMillis() - start));
        if (aMap != null) {
            aMap.setCustomRenderer(null);
            aMap.clear();
        }
    }

    @Override
    public ViewGroup getMapViewParent() {
        return mapViewParent;
    }

    @Override
    public TextureMapView getMapView() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.d("NewMapView", " onDetachedFromWindow(@" + hashCode() + ")");
    }

    public WayPointGuideHelper getWayPointGuideHelper() {
        return wayPointGuideHelper;
    }

    public BaseMapDriver getmCurrentDriver() {
        return currentDriver;
    }

    public LbsLocationHelper getLbsLocationHelper() {
        return lbsLocationHelper;
    }

    /**
     * Opens the map settings page; page 1 is its car position (home / company) part.
     */
    public void enterSystemSettingPage(int page) {
        // The page number only ends up in the tag string passed to the settings fragment.
        ActivityBridge.getImpl().toNaviSettingFragment(false, TAG + ":" + page);
    }

    public SpeechHelper getSpeechHelper() {
        return speechHelper;
    }

    public ImHelper getImHelper() {
        return imHelper;
    }

    public void onPxcConnectChanged() {
        if (currentDriver != null) {
            currentDriver.onPxcConnectChanged();
        }
    }

    @Override
    public void onNavigationSettingChange(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            // Only the report_nav key acts; its value becomes the broadcast mode, tagged as coming
            // from the settings page.
            if (key.equals("report_nav")) {
                NaviDataManager.get().setBroadcastMode(value, ActionFrom.FROM_NAVIGATION_SETTING_PAGE);
            }
        }
    }

    @Override
    public void onNavigationSettingChange(String key, boolean value) {
    }

    @Override
    public void onNaviSettingChanged(PathStrategy pathStrategy, boolean block, boolean magic) {
        if (currentDriver != null) {
            currentDriver.onNaviSettingChanged(pathStrategy, block, magic);
        }
    }

    @Override
    public void onNavigationEnd(AgainNavigationData againNavigationData) {
        if (againNavigationData != null && speechHelper != null) {
            speechHelper.onAgainNavigation(againNavigationData, againNavigationData.getClassFrom());
        }
    }

    @Override
    public void onPlayImStart(String url) {
        if (currentDriver != null) {
            currentDriver.onPlayImStart(url);
        }
    }

    @Override
    public void onPlayImEnd() {
        if (currentDriver != null) {
            currentDriver.onPlayImEnd();
        }
    }

    @Override
    public void onPlayImPause() {
        if (currentDriver != null) {
            currentDriver.onPlayImPause();
        }
    }

    @Override
    public void onThemeChanged(Theme newTheme) {
        // The theme picks the night or normal map type, which isMapNightMode reads back.
        boolean mapNight = newTheme.isMapNight();
        aMap.setMapType(mapNight ? AMap.MAP_TYPE_NIGHT : AMap.MAP_TYPE_NORMAL);
        if (currentDriver != null) {
            currentDriver.onThemeChanged(newTheme);
        }
        if (followOverlayManager != null) {
            followOverlayManager.onThemeChanged(newTheme);
        }
    }

    @Override
    public void zoomTo(float zoomLevel) {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
    }

    @Override
    public void zoomIn() {
        CameraPosition position = aMap.getCameraPosition();
        float zoomLevel = position.zoom;
        if (zoomLevel >= aMap.getMaxZoomLevel()) {
            CToast.show(R.string.is_max_zoom);
            return;
        }
        zoomToastShown = false;
        aMap.animateCamera(CameraUpdateFactory.zoomIn(), 200, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                float zoomLevel = aMap.getCameraPosition().zoom;
                if (currentDriver != null) {
                    currentDriver.onZoomInFinish(zoomLevel);
                }
                // For example, with a max of 20 and a start of 19, the animation ends at 20 and
                // the toast shows here once.
                if (!zoomToastShown && zoomLevel >= aMap.getMaxZoomLevel()) {
                    CToast.show(R.string.is_max_zoom);
                }
                zoomToastShown = true;
            }

            @Override
            public void onCancel() {
                // A cancelled animation still reports the level reached, but shows no toast.
                CameraPosition cameraPosition = aMap.getCameraPosition();
                if (cameraPosition != null && currentDriver != null) {
                    currentDriver.onZoomInFinish(cameraPosition.zoom);
                }
            }
        });
    }

    @Override
    public void zoomOut() {
        CameraPosition position = aMap.getCameraPosition();
        float zoomLevel = position.zoom;
        if (zoomLevel <= aMap.getMinZoomLevel()) {
            CToast.show(R.string.is_min_zoom);
            return;
        }
        zoomToastShown = false;
        aMap.animateCamera(CameraUpdateFactory.zoomOut(), 200, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                float zoomLevel = aMap.getCameraPosition().zoom;

                if (currentDriver != null) {
                    currentDriver.onZoomOutFinish(zoomLevel);
                }
                if (!zoomToastShown && zoomLevel <= aMap.getMinZoomLevel()) {
                    CToast.show(R.string.is_min_zoom);
                }
                zoomToastShown = true;
            }

            @Override
            public void onCancel() {
                CameraPosition cameraPosition = aMap.getCameraPosition();
                if (cameraPosition != null && currentDriver != null) {
                    currentDriver.onZoomOutFinish(cameraPosition.zoom);
                }
            }
        });
    }

    @Override
    public void moveToPoint(LatLng position, float zoomLevel) {
        // Null positions are ignored; the one-argument form below keeps the current zoom.
        if (position != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoomLevel));
        }
    }

    @Override
    public void moveToPoint(LatLng position) {
        if (position != null) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(position));
        }
    }

    @Override
    public LatLngBounds getMapBounds() {
        int screenWidth = getWidth();
        int screenHeight = getHeight();
        if (screenWidth == 0 || screenHeight == 0) {
            return null;
        } else {
            Projection projection = aMap.getProjection();
            if (projection != null) {
                Point p = new Point(screenWidth / 2, screenHeight / 2);
                LatLng center = projection.fromScreenLocation(p);
                float zoom = aMap.getCameraPosition().zoom;
                return projection.getMapBounds(center, zoom);
            } else {
                return null;
            }
        }
    }

    private void syncTrafficEnabled() {
        // A failed read counts as traffic off. The value is applied to the map and the driver but
        // not written back to the view model.
        viewModel.getTrafficEnabled(context)
                .onErrorReturn(throwable -> false)
                .subscribe(enabled -> {
                    aMap.setTrafficEnabled(enabled);
                    if (currentDriver != null) {
                        currentDriver.onTrafficEnabled(enabled);
                    }
                });
    }

    /**
     * Notified on this view's thread, once per create, after the map's GL surface first exists.
     */
    public interface OnActionListener {
        void onSurfaceCreated();
    }
}
