/*
 * Shows the route-choice screen on a mirrored map and starts navigation from it. onCreate asks
 * NaviDataManager to plan routes from the start, end and waypoints in the arguments, and
 * MirrorRouteListener receives the result. Each returned route gets a map overlay and an item in a
 * radio group. The user can pick a route by touch, by marker tap or by voice, and navigation
 * starts from the button, a voice command or an automatic countdown. The state shared across these
 * paths is routeDatas (whose isRecommend flag marks the selected route), wayMarkers, routeBounds
 * and the countdown subscription. onResume attaches the map listeners, onPause detaches them, and
 * onDestroy removes overlays, markers and every voice and data registration.
 */
package net.fennora.sytaren.navi.layer.driver;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.bridge.NaviBridgeInterface;
import net.fennora.sytaren.bridge.VoiceBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MToast;
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils;
import net.fennora.sytaren.common.base.mirror.MirrorNaviProtocolDialog;
import net.fennora.sytaren.common.base.mirror.SpeechBaseLayer;
import net.fennora.sytaren.common.entity.MotoPathStrategy;
import net.fennora.sytaren.common.entity.PageDataInfo;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.inter.IPhoneListener;
import net.fennora.sytaren.common.inter.SpeechChoiceActionListener;
import net.fennora.sytaren.common.inter.SpeechConstant;
import net.fennora.sytaren.common.utils.PhoneListenerUtils;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.database.dao.UserHistoryDao;
import net.fennora.sytaren.navi.database.model.SearchAddress;
import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.navi.driver.model.RouteSelectDriverModel;
import net.fennora.sytaren.navi.layer.AMapLayer;
import net.fennora.sytaren.navi.layer.MirrorBaseDriver;
import net.fennora.sytaren.navi.layer.MirrorMapDriverManager;
import net.fennora.sytaren.navi.layer.MirrorMapView;
import net.fennora.sytaren.navi.layer.MirrorNaviSettingLayer;
import net.fennora.sytaren.navi.layer.NaviLayer;
import net.fennora.sytaren.navi.layer.view.GroupRadio;
import net.fennora.sytaren.navi.layer.view.MirrorRouteItem;
import net.fennora.sytaren.navi.layer.view.MirrorRouteLandItem;
import net.fennora.sytaren.navi.layer.view.MirrorRoutePortItem;
import net.fennora.sytaren.navi.layer.view.MirrorTrafficView;
import net.fennora.sytaren.navi.layer.view.PlanErrorView;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.manager.TxzMapTools;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationPathData;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback;
import net.fennora.sytaren.navi.presenter.inter.listener.IPlanRoutesListener;
import net.fennora.sytaren.navi.presenter.overlay.AMapRouteOverLay;
import net.fennora.sytaren.navi.speech.NaviRouteSelectItem;
import net.fennora.sytaren.navi.speech.SlaverRouteSelect;
import net.fennora.sytaren.navi.state.CarType;
import net.fennora.sytaren.navi.utils.AMapMotoLicenseUtil;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.utils.PSNChecker;
import net.fennora.sytaren.navi.view.RouteStrategySelectedView;
import net.fennora.sytaren.navi.view.RouteTypeSelectedView;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.SpeechSource;
import net.fennora.sytaren.speech.engine.EngineManager;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.mirror.SlideSpeechLayer;
import net.fennora.sytaren.speech.model.SRData;
import net.fennora.sytaren.speech.mvw.MVWListener;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.speech.presenter.VoiceStateProxy;
import net.fennora.sytaren.speech.txz.OnTxzCancelListener;
import net.fennora.sytaren.speech.utils.SpeechUtils;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;

/**
 * Receives voice choice actions, engine cancel callbacks and wake-word results; onCreate registers
 * it as all three and onDestroy unregisters it.
 */
public class MirrorRouteDriver extends MirrorBaseDriver
        implements SpeechChoiceActionListener, OnTxzCancelListener,
        MVWListener {

    /**
     * Group 1 holds the text between the fixed ordinal prefix and one of two suffixes. mvwSuccess
     * turns that text into a 1-based route index with SpeechUtils.getIndexFromString.
     */
    private static final Pattern ordinalPattern = Pattern.compile("第(.*)(个|条)");
    /**
     * Group 1 holds everything after the fixed plan prefix and is turned into a route index in the
     * same way as the ordinal pattern.
     */
    private static final Pattern planPattern = Pattern.compile("方案(.*)");
    /**
     * Used with matches(), so the whole recognized tag must be one of the listed start phrases,
     * not merely contain one.
     */
    private static final Pattern startNaviPattern = Pattern.compile("(((开始)|(立即)|(准备))导航)|(现在出发)");
    /**
     * Also used with matches(), and checked only in the isTxz() branch of mvwSuccess; a match
     * performs a click on the setting button.
     */
    private static final Pattern settingPattern = Pattern.compile("((打开)|(我的))设置");
    public static final String KEY_IS_FAVORITE_DATA = "KEY_IS_FAVORITE_DATA";
    /**
     * KEY_START and KEY_END hold NaviLatLng parcelables that requestPlan, the way-point distance
     * checks and navigateRecommended read from the arguments.
     */
    public static final String KEY_START = "ROUTE_START";
    public static final String KEY_END = "ROUTE_END";
    public static final String KEY_ADDRESS = "ROUTE_ADDRESS";
    /**
     * KEY_DESTINATION_INFO holds a serializable SearchAddress that supplies the end POI id and is
     * used for history saving in onCreate.
     */
    public static final String KEY_DESTINATION_INFO = "ROUTE_DESTINATION_INFO";
    /**
     * KEY_FROM holds "voice" when the route request came from speech. performStartNavigation
     * overwrites it with "click", and addWayPoint removes it, so later checks no longer treat the
     * page as voice-driven.
     */
    public static final String KEY_FROM = "ROUTE_FROM";
    public static final String KEY_NEED_COUNT_DOWN = "NEED_COUNT_DOWN";

    private ScrollView scrollView;
    private ImageView backButton;
    private TextView titleView;
    private ImageView settingButton;
    private View titleBg;
    private View contentBg;
    private View rightView;
    private MirrorTrafficView trafficView;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private ImageView addWayPointButton;
    private View titleLine;
    private ProgressBar preplanProgress;
    private TextView preplanHintView;
    private PlanErrorView planErrorView;
    private TextView pointTitleView;
    private GroupRadio routeRadioGroup;
    private TextView startNaviButton;
    private LinearLayout addWayPointLayout;

    private View planCard;
    private TextView wayDeleteButton;
    private ImageView wayCloseButton;
    private ImageView wayIconView;
    private TextView wayNameView;
    private TextView wayDistrictView;
    private TextView wayDistanceView;
    private View wayAddressCard;
    private RouteTypeSelectedView routeTypeView;
    private RouteStrategySelectedView routeStrategyView;

    /**
     * Set by onResume and onPause. startCountdown returns at once while it is true, so no
     * countdown starts behind another page.
     */
    private boolean paused;
    /**
     * Cleared and refilled on each successful plan. Voice indexes are 1-based into this order, and
     * the route whose isRecommend is true is the selected one drawn on top.
     */
    private final List<RouteData> routeDatas = new ArrayList<>();
    /**
     * Cached bounds of every route point. It is reset to null before each plan and on plan success
     * so zoomToRoutes rebuilds it from the new routes.
     */
    private LatLngBounds routeBounds;
    /**
     * Single marker at the selected route's end point. updateEndMarker recreates it, and it is
     * removed before each new plan result and in onDestroy.
     */
    private Marker endMarker;
    /**
     * Refreshed from the arguments on every requestPlan call, so it stays null until the first
     * plan request.
     */
    private SearchAddress endAddress;
    /**
     * Voice processor for route selection. initCompleteEvent adds it to the presenter only when
     * the presenter starts with the ROUTE source.
     */
    private final SlaverRouteSelect slaverRouteSelect = new SlaverRouteSelect();
    /**
     * Registered with the voice presenter in setupVoiceRouteSelect and removed in onDestroy.
     */
    private final VoicePresenterInitCompleteEvent initCompleteEvent = new VoicePresenterInitCompleteEvent(this);

    private final List<Marker> wayMarkers = new ArrayList<>();
    // 选中的途径点Marker
    private Marker selectedWayMarker;
    /**
     * Way-point markers in insertion order; requestPlan sends their positions as waypoints in the
     * same order. addWayPoint refuses a fourth one, and each marker carries its SearchAddress as
     * the marker object.
     */
    private final MirrorRouteListener routeListener = new MirrorRouteListener(true);
    /**
     * True only while routes are being chosen by voice. setupVoiceRouteSelect decides it after
     * each plan, and performStartNavigation and cancelRouteSpeech clear it.
     */
    private boolean fromSpeech;
    /**
     * Non-null while the auto-start countdown runs; stopCountdown disposes it and sets it back to
     * null.
     */
    private Disposable countdownDisposable;
    private long countdownTime;
    /**
     * Reset by onNavigationStart. While true, onDestroy delays unregistering navDataCallback by
     * 2000 ms so the navigation-start callback can still arrive after this page is gone.
     */
    boolean navStarting = false;
    /**
     * Callback for the moto login flow opened from planErrorView; a successful login triggers a
     * replan. onDestroy clears it.
     */
    private NaviBridgeInterface.OnMotoLoginListener motoLoginListener;
    /**
     * navigateRecommended checks this dialog and does nothing while it is showing, so navigation
     * is not requested twice.
     */
    MirrorNaviProtocolDialog protocolDialog ;
    /**
     * Set by the settings layer's again-plan callback. While true, the replan waits until that
     * layer returns, and onLayerResult then replans instead of just restoring the routes.
     * requestPlan clears it.
     */
    private boolean waitingAgainPlan;

    /**
     * Returns the destination read by the last requestPlan call, or null if no plan has been
     * requested yet.
     */
    public SearchAddress getEndAddress() {
        return endAddress;
    }

    /**
     * Fits the camera to the route bounds. If rightView has not been measured yet, the zoom waits
     * for the next global layout. pendingZoom is set when the map is not loaded, and onMapLoaded
     * runs this runnable later.
     */
    private class Zoom2SpanRunnable implements Runnable {
        private LatLngBounds bounds;
        private boolean pendingZoom;
        @Override
        public void run() {
            final int width = rightView.getWidth();
            final int height = rightView.getHeight();
            L.d(TAG(), "zoom2Span() width: " + width + " height: " + height);
            // A zero width or height means the view has not been laid out, so padding computed now
            // would be wrong.
            if (width > 0 && height > 0) {
                zoomToSpan();
                return;
            }
            // 未Show 监听GlobalLayout事件
            rightView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            // Removing the listener first makes the deferred zoom fire only once,
                            // not on every later layout pass.
                            rightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            zoomToSpan();
                        }
                    });
        }

        void setBounds(LatLngBounds bounds) {
            this.bounds = bounds;
        }

        void setPendingZoom(boolean pendingZoom) {
            this.pendingZoom = pendingZoom;
        }

        /**
         * Computes camera padding so the routes are framed inside the visible map area rather than
         * under the panels. In landscape, left = container width minus rightView width plus 48dp:
         * with a 1920px container, a 1200px rightView and density 2 that is 720 + 96 = 816px. In
         * portrait, bottom = 60dp plus the content panel height, plus the route-type row when it
         * is visible. At density 2 with a 400px panel and a 100px row, bottom = 120 + 500 = 620px.
         */
        private void zoomToSpan() {
            final int contentWidth = rightView.getWidth();
            int contentHeight = contentBg.getHeight();
            if (routeTypeView != null && routeTypeView.getVisibility() == View.VISIBLE) {
                contentHeight += routeTypeView.getHeight();
            }
            @SuppressWarnings("UnnecessaryLocalVariable")
            final int left, right, top, bottom;
            if (OrientationManager.get().isLand(getContext())) {
                left = getContainerSize().width() - contentWidth + DimenUtil.dp2PixelSize(getContext(), 48);
                top = DimenUtil.dp2PixelSize(getContext(), 60);
                right = DimenUtil.dp2PixelSize(getContext(), 96);
                bottom = DimenUtil.dp2PixelSize(getContext(), 24);
            } else {
                left = DimenUtil.dp2PixelSize(getContext(), 60);
                top = DimenUtil.getDimensionPixelSize(getContext(), R.dimen.L_t) +
                        DimenUtil.dp2PixelSize(getContext(), 60);
                right = DimenUtil.dp2PixelSize(getContext(), 60);
                bottom = DimenUtil.dp2PixelSize(getContext(), 60) + contentHeight;
            }
            // With no map the bounds stay stored, but nothing is animated.
            final AMap aMap = getAMap();
            if (aMap != null) {
                L.d(TAG(), String.format("left:%s right:%s top:%s bottom:%s", left, right, top, bottom));
                aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, left, right, top, bottom));
            }
        }
    }

    /**
     * One shared instance, so each zoomToRoutes call overwrites the bounds used by any deferred
     * run.
     */
    private final Zoom2SpanRunnable zoomSpanRunnable = new Zoom2SpanRunnable();

    /**
     * Read by onDestroy to decide whether to tear down the voice presenter. The back button,
     * onDomainCancel, onVoiceState, setupVoiceRouteSelect and setDestroyVoicePresenter change it.
     */
    private boolean destroyVoice = true;

    private final AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // 地图移动过程中回调
            L.v(TAG(), "onCameraChange() cameraPosition:" + cameraPosition);
        }

        // Picks the zoom icons from the final zoom. Strictly between the limits both normal icons
        // show. At or above the maximum the zoom-in icon switches to its _nc variant, and at or
        // below the minimum the zoom-out icon does.
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // 地图移动完成回调
            L.v(TAG(), "onCameraChangeFinish() cameraPosition:" + cameraPosition);
            if (getAMap() != null) {
                float zoom = cameraPosition.zoom;
                if (zoom < getAMap().getMaxZoomLevel() && zoom > getAMap().getMinZoomLevel()) {
                    zoomOutButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
                    zoomInButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
                } else if (zoom >= getAMap().getMaxZoomLevel()) {
                    zoomInButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge_nc));
                    zoomOutButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
                } else if (zoom <= getAMap().getMinZoomLevel()) {
                    zoomOutButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen_nc));
                    zoomInButton.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
                }
            }
        }
    };

    /**
     * Any touch on the map cancels the auto-start countdown.
     */
    private final AMap.OnMapTouchListener mapTouchListener = motionEvent -> {
        stopCountdown();
    };

    /**
     * Always returns true, so the map's default marker handling never runs. A marker carrying a
     * RouteData selects that route, and a way-point marker opens its address card.
     */
    private final AMap.OnMarkerClickListener markerClickListener = marker -> {
        stopCountdown();
        Object object = marker.getObject();
        if (object instanceof RouteData) {
            selectRoute(((RouteData) object));
            return true;
        }
        for (Marker wayMarker : wayMarkers) {
            if (wayMarker.equals(marker)) {
                showWayAddressCard(marker);
                return true;
            }
        }
        return true;
    };

    /**
     * Opens the way-point card when the tapped POI id equals the poi_id of a way marker's
     * SearchAddress. Other POIs are ignored.
     */
    private final AMap.OnPOIClickListener poiClickListener = poi -> {
        L.d(TAG(), "onPOIClick() poi: " + poi);
        if (poi == null) {
            return;
        }
        if (wayMarkers.size() <= 0) {
            return;
        }
        for (Marker wayMarker : wayMarkers) {
            final Object object = wayMarker.getObject();
            if (object instanceof SearchAddress) {
                if (TextUtils.equals(poi.getPoiId(), ((SearchAddress) object).getPoi_id())) {
                    // 选中后显示途径点地址Card
                    showWayAddressCard(wayMarker);
                    return;
                }
            }
        }
    };

    @Override
    public String getStatFriendlyName() {
        return TAG();
    }

    private final NavigationDataCallback navDataCallback = new NavigationDataCallback() {
        @Override
        public void onNavigationStart(NavigationPathData naviPath) {
            super.onNavigationStart(naviPath);
            navStarting = false;
            NaviDataManager.get().unRegisterDataCallback(this);
            final NaviLayer naviLayer = new NaviLayer();
            final Bundle args = new Bundle();
            args.putBoolean("isNotRemainLast", true);
            PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
            if (getContext() instanceof Activity && pxcForCar.isConnecting() && pxcForCar.isNiProduct()) {
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    MirrorLoadingUtils.show(getContext());
                });
                CBThreadPoolExecutor.runOnMainThread(()-> {
                    LayerManager.get().replaceAll(naviLayer, args);
                    MirrorLoadingUtils.dismiss();
                }, 500);
            }else {
                CBThreadPoolExecutor.runOnMainThread(() -> LayerManager.get().replaceAll(naviLayer, args));
            }
        }

        @Override
        public void onUpdateNaviSetting(NavigationSetting setting) {
            super.onUpdateNaviSetting(setting);
            final boolean currentTrafficOpen = setting.isCurrentTrafficOpen();
            final AMap aMap = MirrorRouteDriver.this.getAMap();
            if (aMap != null) {
                aMap.setTrafficEnabled(currentTrafficOpen);
                MirrorRouteDriver.this.setTrafficEnabled(currentTrafficOpen);
            }
            if (routeStrategyView != null) {
                if (setting.isMotoType()) {
                    routeStrategyView.setMotoPathStrategy(NaviDataManager.setting().getMotoSettings().getPathStrategy());
                } else {
                    routeStrategyView.setCarPathStrategy(NaviDataManager.setting().getCarSettings().getPathStrategy());
                }
            }
        }
    };

    /**
     * Selects the route behind the checked item. Children that are not MirrorRouteItem are
     * ignored.
     */
    private final GroupRadio.OnCheckedChangeListener radioCheckListener = (group, position) -> {
        stopCountdown();
        final View child = group.getCheckedChild(position);
        if (!(child instanceof MirrorRouteItem)) {
            return;
        }
        final RouteData routeData = ((MirrorRouteItem) child).getRouteData();
        selectRoute(routeData);
    };

    /**
     * A ringing or answered call ends voice route selection, so speech does not run during the
     * call.
     */
    private final IPhoneListener phoneListener = new IPhoneListener() {
        @Override
        public void onPhoneRinging(String phone) {
            cancelRouteSpeech();
        }

        @Override
        public void onPhoneAnswer(String phone) {
            cancelRouteSpeech();
        }

        @Override
        public void onPhoneEnd() {
            // UN USE
        }
    };

    @SuppressWarnings("deprecation")
    public static void updateOptions(final Resources resources, final AMapRouteOverLay amapRouteOverLay, boolean selected) {
        if (resources == null) {
            L.d("MirrorRouteDriver", "updateOptions() resources null");
            return;
        }
        final Bitmap unknown = BitmapFactory.decodeResource(resources,
                R.drawable.ec_amap_navi_lbs_custtexture);
        final Bitmap smooth = BitmapFactory.decodeResource(resources,
                R.drawable.ec_amap_navi_lbs_custtexture_green);
        final Bitmap slow = BitmapFactory.decodeResource(resources,
                R.drawable.ec_amap_navi_lbs_custtexture_slow);
        final Bitmap jam = BitmapFactory.decodeResource(resources,
                R.drawable.ec_amap_navi_lbs_custtexture_bad);
        final Bitmap veryJam = BitmapFactory.decodeResource(resources,
                R.drawable.ec_amap_navi_lbs_custtexture_grayred);
        final Bitmap fairway = BitmapFactory.decodeResource(resources,
                R.drawable.ec_amap_navi_lbs_custtexture_dott_gray);
        final Bitmap unknown_no = BitmapFactory.decodeResource(resources,
                R.drawable.ec_amap_navi_lbs_custtexture_no_unselected);
        final Bitmap smooth_no = BitmapFactory.decodeResource(resources,
                R.drawable.ec_amap_navi_lbs_custtexture_green_unselected);
        final Bitmap slow_no = BitmapFactory.decodeResource(resources,
                R.drawable.ec_amap_navi_lbs_custtexture_slow_unselected);
        final Bitmap jam_no = BitmapFactory.decodeResource(resources,
                R.drawable.ec_amap_navi_lbs_custtexture_bad_unselected);
        final Bitmap veryJam_no = BitmapFactory.decodeResource(resources,
                R.drawable.ec_amap_navi_lbs_custtexture_serious_unselected);
        final Bitmap fairway_no = BitmapFactory.decodeResource(resources,
                R.drawable.ec_amap_navi_lbs_custtexture_dott_gray_unselected);
        final Bitmap start = BitmapFactory.decodeResource(resources, R.drawable.theme_ivi_map_img_start);

        // 终点图标
        final Bitmap end = BitmapFactory.decodeResource(resources, R.drawable.theme_ivi_map_img_end);
        // The overlay's own route start, end and via markers are turned off; the end point is
        // shown instead by the merged endMarker built in updateEndMarker.
        amapRouteOverLay.setEndPointBitmap(end);
        amapRouteOverLay.showRouteStart(false);
        amapRouteOverLay.showRouteEnd(false);
        amapRouteOverLay.showViaMarker(false);
        amapRouteOverLay.setLightsVisible(false);
        amapRouteOverLay.setNaviArrowVisible(false);// 导航箭头
        amapRouteOverLay.setArrowOnRoute(false);
        final RouteOverlayOptions options = new RouteOverlayOptions();

        amapRouteOverLay.showStartMarker(selected);
        amapRouteOverLay.showEndMarker(selected);
        amapRouteOverLay.showForbiddenMarker(selected);
        if (selected) {
            final int mapSelectedRouteWidth = (int) MapUtil.getMapSelectedRouteWidth(resources);
            options.setLineWidth(mapSelectedRouteWidth);
            options.setUnknownTraffic(unknown);
            options.setSmoothTraffic(smooth);
            options.setSlowTraffic(slow);
            options.setJamTraffic(jam);
            options.setVeryJamTraffic(veryJam);
            options.setFairWayRes(fairway);

            amapRouteOverLay.setZindex(0);
        } else {
            final int mapRouteWidth = (int) MapUtil.getMapRouteWidth(resources);
            options.setLineWidth(mapRouteWidth);
            options.setSmoothTraffic(smooth_no);
            options.setUnknownTraffic(unknown_no);
            options.setSlowTraffic(slow_no);
            options.setJamTraffic(jam_no);
            options.setVeryJamTraffic(veryJam_no);
            options.setFairWayRes(fairway_no);
            amapRouteOverLay.setZindex(-1);
        }
        amapRouteOverLay.setRouteOverlayOptions(options);
        amapRouteOverLay.setStartPointBitmap(start);
    }

    /**
     * Rejects the request while a plan is in progress or when three way markers already exist.
     * Otherwise it closes or destroys any active speech, hides the routes so the search page has a
     * clear map, and opens a destination search for REQUEST_SET_WAY_POINT. onLayerResult handles
     * the reply.
     */
    static void addWayPoint(MirrorRouteDriver driver) {
        if (NaviDataManager.get().isPlaning()) {
            MToast.show(MainApplication.getInstance().getString(R.string.speech_is_route_planing));
            return;
        }
        if (driver.wayMarkers.size() >= 3) {
            MToast.show(R.string.add_way_point_max);
            return;
        }
        driver.hideWayAddressCard();
        Layer top = LayerManager.get().findLayerByTag("SlideSpeechLayer");
        if (top instanceof SpeechBaseLayer) {
            L.d(driver.TAG(), "remove SpeechBaseLayer");
            // Removing KEY_FROM makes the next setupVoiceRouteSelect treat the page as not
            // voice-driven, because the speech layer is dropped here.
            driver.getArguments().remove(KEY_FROM);
            LayerManager.get().removeBackground(top);
        } else if (VoicePresenter.getPresenter().isAlive()) {
            L.d(driver.TAG(), "destroy voice");
            VoicePresenter.getPresenter().destroy(true);
        } else {
            L.d(driver.TAG(), "destroy voice do nothing");
        }
        driver.setRoutesVisible(false);

        final Bundle params = new Bundle();
        params.putInt("search_type", 9);
        if (driver.getDriverManager() != null) {
            driver.getDriverManager().startForResult(new MirrorDestinationDriver(), params, REQUEST_SET_WAY_POINT);
        }
    }

    public List<RouteData> getmRouteDatas() {
        return routeDatas;
    }

    public boolean isFromSpeech() {
        return fromSpeech;
    }

    /**
     * Reports a single page holding all current routes, for voice paging.
     */
    @Override
    public PageDataInfo getPageInfo() {
        PageDataInfo info = new PageDataInfo();
        info.countInPage = routeDatas.size();
        info.pageTotal = 1;
        return info;
    }

    /**
     * In portrait the way-point card covers the plan card, so back closes the card and consumes
     * the event instead of leaving the page.
     */
    @Override
    public boolean onBackPressed() {
        if (OrientationManager.get().isPort(getContext()) && wayAddressCard.getVisibility() == View.VISIBLE) {
            hideWayAddressCard();
            return true;
        }
        return super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        changeCardConstrainRadio(rootView, R.id.view_content_bg);
        changeCardConstrainRadio(rootView, R.id.view_route_strategy);
        scrollView = rootView.findViewById(R.id.scroll_view);
        ImageView boundsIv = rootView.findViewById(R.id.iv_bounds);
        backButton = rootView.findViewById(R.id.iv_back);
        titleView = rootView.findViewById(R.id.tv_title);
        settingButton = rootView.findViewById(R.id.iv_setting);
        titleBg = rootView.findViewById(R.id.view_title_bg);
        applyStatusBarMargin(titleBg);
        contentBg = rootView.findViewById(R.id.view_content_bg);
        rightView = rootView.findViewById(R.id.v_right);
        pointTitleView = rootView.findViewById(R.id.tv_point);
        titleLine = rootView.findViewById(R.id.line_title);
        preplanProgress = rootView.findViewById(R.id.pb_preplan);
        preplanHintView = rootView.findViewById(R.id.tv_preplan_hint);
        // Created here and passed to toMotoLogin, so a successful login replans with the new
        // account state.
        motoLoginListener = result -> {
            if (result) {
                replan();
            }
        };
        planErrorView = rootView.findViewById(R.id.pev_moto);
        planErrorView.setListener(new PlanErrorView.OnActionListener() {
            @Override
            public void onManualConfirmBind() {
                requestPlan(false, true);
            }

            @Override
            public void onMotoStartConnect() {

            }

            @Override
            public void onMotoLogin() {
                NaviBridge.getImpl().toMotoLogin(motoLoginListener);
            }

            @Override
            public void rePlan() {
                replan();
            }
        });
        addWayPointLayout = rootView.findViewById(R.id.ll_add_way_point);
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                stopCountdown();
                if (fromSpeech) {
                    destroyVoice = true;
                    if (EngineManager.getTop() instanceof SlideSpeechLayer) {
                        EngineManager.dismissAllSpeech();
                    }
                    MirrorMapDriverManager driverManager = getDriverManager();
                    if (driverManager != null) {
                        driverManager.replaceAll(new MirrorFollowDriver());
                    } else {
                        LayerManager.get().replaceAll(new AMapLayer());
                    }
                } else {
                    LayerManager.get().pressMirrorBack();
                }
            }
        });
        trafficView = rootView.findViewById(R.id.iv_traffic);
        zoomInButton = rootView.findViewById(R.id.iv_zoomin);
        zoomOutButton = rootView.findViewById(R.id.iv_zoomout);
        addWayPointButton = rootView.findViewById(R.id.tv_add_way_point);

        trafficView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                stopCountdown();
                final MirrorMapView mapView = getMapView();
                if (mapView != null) {
                    mapView.toggleTraffic();
                }
            }
        });
        zoomInButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                stopCountdown();
                final MirrorMapView mapView = getMapView();
                if (mapView != null) {
                    mapView.zoomIn();
                }
            }
        });
        zoomOutButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                stopCountdown();
                final MirrorMapView mapView = getMapView();
                if (mapView != null) {
                    mapView.zoomOut();
                }
            }
        });
        addWayPointLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                addWayPoint(MirrorRouteDriver.this);
            }
        });
        routeRadioGroup = rootView.findViewById(R.id.group_radio);
        startNaviButton = rootView.findViewById(R.id.tv_navigation);
        startNaviButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!NaviDataManager.isOnNavigation()) {
                    performStartNavigation();
                }
            }
        });
        // The traffic button starts from the map's current traffic state.
        AMap aMap = getAMap();
        if (aMap != null) {
            setTrafficEnabled(aMap.isTrafficEnabled());
        }
        settingButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                stopCountdown();
                MirrorNaviSettingLayer myLayer = new MirrorNaviSettingLayer();
                myLayer.setAgainPlanRunnable(waitingAgainPlan -> {
                    L.d(TAG(), "againPlanRunnable run() waitingAgainPlan:" + waitingAgainPlan);
                    MirrorRouteDriver.this.waitingAgainPlan = waitingAgainPlan;
                    if (waitingAgainPlan) {
                        return;
                    }
                    replan();
                });
                myLayer.setClickAddWayPointRunnable(() -> addWayPoint(MirrorRouteDriver.this));
                final Bundle params = new Bundle();
                params.putInt("KEY_PAGE_TYPE", 2);
                params.putString("KEY_CAR_TYPE", NaviDataManager.setting().getCurrentCarType().type());
                LayerManager.get().add(myLayer, params);
            }
        });
        // These four registrations are undone in onDestroy; the page-break listener is added only
        // when EngineManager.isIFlytek() is true.
        NaviDataManager.get().registerDataCallback(navDataCallback);
        VoiceBridge.getImpl().registerSpeechChoiceAction(this);
        EngineManager.getInstance().addCancelListener(this);
        if (EngineManager.isIFlytek()) {
            MvWDispatcher.get().addPageBreakListener(this);
        }
        rightView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final int cx, cy;
                if (OrientationManager.get().isLand(getContext())) {
                    cx = (int) (contentBg.getMeasuredWidth() + rightView.getMeasuredWidth() / 2f);
                    cy = (int) (contentBg.getMeasuredHeight() / 2f);
                } else {
                    cx = (int) (rightView.getMeasuredWidth() / 2f);
                    cy = (int) (rightView.getMeasuredHeight() / 2f);
                }
                if (getMapView() != null) {
                    getMapView().setPointToCenter(cx, cy);
                }
                if (OrientationManager.get().isLand(getContext())
                        || OrientationManager.get().getMirrorScreenType(getContext()) == 1) {
                    // On short screens the content panel is limited to the root height minus 32dp.
                    // At density 2, a 600px root is below 352dp (704px), so the panel becomes 600
                    // - 64 = 536px.
                    final float rootHeight = rootView.getHeight();
                    if (rootHeight < DimenUtil.dp2Pixel(getContext(), 352)) {
                        final ViewGroup.LayoutParams layoutParams = contentBg.getLayoutParams();
                        layoutParams.height =
                                (int) (rootHeight - DimenUtil.dp2Pixel(getContext(), 32));
                        contentBg.setLayoutParams(layoutParams);
                    }
                }
            }
        });
        planCard = rootView.findViewById(R.id.cl_plan);
        wayAddressCard = rootView.findViewById(R.id.cl_way_address_card);
        wayCloseButton = rootView.findViewById(R.id.iv_close);
        wayIconView = rootView.findViewById(R.id.iv_icon);
        wayNameView = rootView.findViewById(R.id.tv_name);
        wayDistrictView = rootView.findViewById(R.id.tv_district);
        wayDistanceView = rootView.findViewById(R.id.tv_distance);
        wayDeleteButton = rootView.findViewById(R.id.tv_delete);
        // The strategy view starts hidden; updateStrategyVisibility shows it after a plan result
        // unless the type is bicycle or electric bike.
        routeStrategyView = rootView.findViewById(R.id.view_route_strategy);
        // noinspection ConstantConditions
        routeStrategyView.setVisibility(View.GONE);
        routeTypeView = rootView.findViewById(R.id.view_route_type);
        // The close button is checked for null, so this code does not depend on the layout
        // providing it.
        if (wayCloseButton != null) {
            wayCloseButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    hideWayAddressCard();
                }
            });
        }
        wayDeleteButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (selectedWayMarker != null) {
                    Object o = selectedWayMarker.getObject();
                    if (!(o instanceof SearchAddress)) {
                        return;
                    }
                    boolean ret = wayMarkers.remove(selectedWayMarker);
                    L.d(TAG(), "remove wayAddress ret:" + ret);
                    if (ret) {
                        selectedWayMarker.remove();
                        selectedWayMarker = null;
                        hideWayAddressCard();
                        replan();
                        MToast.show(R.string.deleted_way_point);
                    }
                }
            }
        });
        // Saves the destination to search history only when the request did not come from voice,
        // the address allows saving, and its name is not one of the two fixed names compared here.
        SearchAddress searchAddress = (SearchAddress) getArguments().getSerializable(KEY_DESTINATION_INFO);
        boolean fromSpeech = "voice".equals(getArguments().getString(KEY_FROM));
        if (searchAddress != null && !fromSpeech && searchAddress.isSaveHistory()) {
            if (!"家".equals(searchAddress.getName()) && !"公司".equals(searchAddress.getName())) {
                UserHistoryDao.get().addHistory(getContext(), searchAddress);
            }
        }
        // A moto strategy change is stored and replanned at once. A car strategy change replans
        // only in the callback passed to setPathStrategy.
        routeStrategyView.setOnMotoStrategyChangedListener(strategy -> {
            L.d(TAG(), "onMotoPathStrategyChanged() strategy: " + strategy);
            NaviDataManager.setting().getMotoSettings().setPathStrategy(strategy);
            replan();
            return null;
        });
        routeStrategyView.setOnCarStrategyChangedListener(strategy -> {
            L.d(TAG(), "onCarPathStrategyChanged() strategy: " + strategy);
            NaviDataManager.setting().getCarSettings().setPathStrategy(strategy, () -> {
                replan();
            });
            return null;
        });
        // In SDK builds, the stored navigation mode is brought in line with KeyConfig before the
        // type view and the plan use it.
        final int supportNaviMode = KeyConfig.get().supportNaviMode();
        if (Config.isSdk() && supportNaviMode != NaviDataManager.setting().getSupportNaviMode()) {
            NaviDataManager.get().setSupportNaviMode(supportNaviMode);
        }
        // Read once here and captured by the listeners and the plan runnable below, so later
        // setting changes are not seen by them.
        final boolean supportSelectNaviType = NaviDataManager.setting().supportSelectNaviType();
        // In portrait the route-type row is hidden while the strategy details are open, and always
        // when type selection is unsupported.
        routeStrategyView.setOnStrategyDetailVisibilityListener(detailVisibility -> {
            stopCountdown();
            if (routeTypeView != null && OrientationManager.get().isPort(getContext())) {
                routeTypeView.setVisibility(detailVisibility || !supportSelectNaviType ? View.GONE : View.VISIBLE);
            }
            return null;
        });
        // The zoom buttons are hidden when the host context is an Activity.
        if (getContext() instanceof Activity) {
            zoomInButton.setVisibility(View.GONE);
            zoomOutButton.setVisibility(View.GONE);
        }
        final Context context = MainApplication.getInstance();
        if (routeTypeView != null) {
            // Changing the route type saves it and syncs the strategy view. When the network is
            // up, it disables the type view until a plan callback calls setRouteTypeEnabled(true)
            // again. Voice-driven changes plan with the first-voice flag; touch changes use a
            // plain replan. The posted block hides strategies for bicycle and electric bike, and
            // hides the add-way-point entry for electric bike only.
            routeTypeView.setOnSelectedListener((type, fromVoice) -> {
                NaviDataManager.setting().setCurrentCarType(type);
                stopCountdown();
                syncStrategy();
                if (NetUtils.isOpenNetWork(context)) {
                    setRouteTypeEnabled(false);
                    if (fromVoice) {
                        requestPlan(true, false);
                    } else {
                        replan();
                    }
                }
                routeStrategyView.post(() -> {
                    boolean gone = type == CarType.BICYCLE || type == CarType.ELE_BIKE;
                    addWayPointLayout.setVisibility(type == CarType.ELE_BIKE ? View.GONE : View.VISIBLE);
                    routeStrategyView.setVisibility(gone ? View.GONE : View.VISIBLE);
                });
                return null;
            });
        }
        // When type selection is supported and a moto or electric-bike mode applies, binding is
        // set up first. onBinding shows the planning state, onSuccess plans after 100 ms on the
        // main thread, and onFailure plans at once. Both apply the bound device type before
        // planning. syncStrategy runs right away, even while binding is still pending.
        Runnable plan = () -> {
            if (supportSelectNaviType && routeTypeView != null) {
                final boolean showMotoDialog = (NaviDataManager.setting().supportMotoDriver() || NaviDataManager.setting().supportEleBike())
                        && !NaviDataManager.get().isAuthMotoDriver();
                final boolean showEleBikeDialog = NaviDataManager.setting().supportEleBike() && NaviDataManager.setting().supportMotoDriver();
                if (showMotoDialog || showEleBikeDialog) {
                    NaviDataManager.get().setupBinding(new AMapMotoLicenseUtil.OnBindingCallBack() {
                        @Override
                        public void onSuccess() {
                            int deviceType = NaviDataManager.get().getBindDeviceType();
                            NaviDataManager.get().setActiveType(deviceType);
                            refreshRouteType();
                            CBThreadPoolExecutor.runOnMainThread(() -> {
                                requestPlan(true, false);
                            }, 100);
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            int deviceType = NaviDataManager.get().getBindDeviceType();
                            NaviDataManager.get().setActiveType(deviceType);
                            refreshRouteType();
                            requestPlan(true, false);
                        }

                        @Override
                        public void onBinding() {
                            CBThreadPoolExecutor.runOnMainThread(() -> {
                                routeListener.onPrePlan(true);
                            });
                        }
                    });
                } else {
                    refreshRouteType();
                    requestPlan(true, false);
                }
            } else {
                refreshRouteType();
                requestPlan(true, false);
            }
            syncStrategy();
        };
        // With type selection, the PSN check runs first and receives the plan runnable.
        if (supportSelectNaviType) {
            PSNChecker.checkCarMotoPSN(null, plan);
        } else {
            plan.run();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final AMap aMap = getAMap();
        if (aMap != null) {
            aMap.setOnPOIClickListener(poiClickListener);
            aMap.addOnMarkerClickListener(markerClickListener);
            aMap.addOnMapTouchListener(mapTouchListener);
            aMap.addOnCameraChangeListener(cameraChangeListener);
            L.d(TAG(), "addOnMarkerClickListener() " +
                    AMap.OnMarkerClickListener.class.hashCode() +
                    " mMarkerClickListener: " +
                    markerClickListener);
        }
        NaviDataManager.get().refreshNavigationSetting();
        if (OrientationManager.get().isPort(getContext())) {
            getAMap();
        }
        setRoutesVisible(true);
        if (routeDatas.size() > 0 && routeBounds != null) {
            updateRouteOptions();
            zoomToRoutes();
        }
        paused = false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        pointTitleView.setTextColor(theme.color(R.color.c_t1));
        settingButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_setting));
        trafficView.onThemeChanged(theme);
        zoomInButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
        zoomOutButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
        addWayPointButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_button_ic_add));
        if (titleLine != null) {
            titleLine.setBackgroundColor(theme.color(R.color.c_l));
        }
        preplanHintView.setTextColor(theme.color(R.color.c_t1));
        final Drawable preplanPb = theme.drawable(getContext(), R.drawable.theme_ivi_common_loading_ic_cartoon);
        preplanProgress.setIndeterminateDrawable(preplanPb);
        preplanProgress.setProgressDrawable(preplanPb);

        if (titleBg != null) {
            titleBg.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card4));
        }
        if (OrientationManager.get().isLand(getContext())) {
            contentBg.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card6));
            startNaviButton.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_button));
            wayDeleteButton.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_button));
        } else {
            contentBg.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card5));
            startNaviButton.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_route_button_start_navi_port));
            wayDeleteButton.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_route_button_start_navi_port));
            if (getResources() != null) {
                // The divider is set in a post, after the group's pending layout, and only when
                // resources are available.
                routeRadioGroup.post(() ->
                        routeRadioGroup.setDividerDrawable(theme.drawable(getContext(), R.drawable.theme_line_route_port_item_divider)));
            }
        }

        startNaviButton.setTextColor(theme.color(R.color.c_t3));
        final int childCount = routeRadioGroup.getChildCount();
        if (childCount > 0) {
            View children;
            for (int i = 0; i < childCount; i++) {
                children = routeRadioGroup.getChildAt(i);
                if (children instanceof OnThemeChangedListener) {
                    ((OnThemeChangedListener) children).onThemeChanged(theme);
                }
            }
        }
        if (wayCloseButton != null) {
            wayCloseButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_close));
        }
        if (wayIconView != null) {
            wayIconView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_img_nav));
        }
        wayNameView.setTextColor(theme.color(R.color.c_t1));
        wayDistrictView.setTextColor(theme.color(R.color.c_t2));
        wayDistanceView.setTextColor(theme.color(R.color.c_t2));
        wayDeleteButton.setTextColor(theme.color(R.color.c_t3));
        NaviDataManager.get().refreshNavigationSetting();
        updateEndMarker();
        if (planErrorView != null) {
            planErrorView.onThemeChanged(theme);
        }
        if (routeTypeView != null) {
            routeTypeView.onThemeChanged(theme);
        }
        routeStrategyView.onThemeChanged(theme);
    }

    @Override
    public void onZoomInEnabled(boolean enabled) {
        if (zoomInButton != null) {
            zoomInButton.setEnabled(enabled);
        }
    }

    @Override
    public void onZoomOutEnabled(boolean enabled) {
        if (zoomOutButton != null) {
            zoomOutButton.setEnabled(enabled);
        }
    }

    @Override
    public boolean onLayerResult(int requestCode, int resultCode, Bundle data) {
        super.onLayerResult(requestCode, resultCode, data);
        // REQUEST_SET_WAY_POINT is the request code passed to startForResult in addWayPoint.
        if (requestCode == REQUEST_SET_WAY_POINT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                SearchAddress address = (SearchAddress) data.getParcelable("KEY_WAY_POINT");
                L.d(TAG(), "wayPoint = " + address);
                if (address != null) {
                    // The exit navigation point is the one checked against the distance rules; a
                    // null exit point ends handling with no toast.
                    final NaviLatLng wayPoint = address.getExitNaviPoint();
                    L.d(TAG(), "naviPoint = " + wayPoint);
                    if (wayPoint == null) {
                        return false;
                    }
                    // 如果途经点距离起点或者终点在200米之内 弹出提示 不添加
                    final Bundle arguments = getArguments();
                    NaviLatLng start = arguments.getParcelable(KEY_START);
                    if (MapUtil.calculateTowPointDistance(start, wayPoint) <= 200) {
                        MToast.show(R.string.way_point_nearby_start);
                        if (waitingAgainPlan) {
                            replan();
                        } else {
                            setRoutesVisible(true);
                            updateRouteOptions();
                            zoomToRoutes();
                        }
                        return false;
                    }
                    NaviLatLng end = arguments.getParcelable(KEY_END);
                    if (MapUtil.calculateTowPointDistance(end, wayPoint) <= 200) {
                        MToast.show(R.string.way_point_nearby_end);
                        if (waitingAgainPlan) {
                            replan();
                        } else {
                            setRoutesVisible(true);
                            updateRouteOptions();
                            zoomToRoutes();
                        }
                        return false;
                    }
                    // Way markers without a position are skipped in the nearby check.
                    for (Marker wayMarker : wayMarkers) {
                        LatLng latLng = wayMarker.getPosition();
                        if (latLng == null) {
                            continue;
                        }
                        NaviLatLng temp = new NaviLatLng(latLng.latitude, latLng.longitude);
                        if (MapUtil.calculateTowPointDistance(temp, wayPoint) <= 200) {
                            MToast.show(R.string.way_point_nearby_way_point);
                            if (waitingAgainPlan) {
                                replan();
                            } else {
                                setRoutesVisible(true);
                                updateRouteOptions();
                                zoomToRoutes();
                            }
                            return false;
                        }
                    }
                    if (NetUtils.isOpenNetWork(getContext())) {
                        MToast.show(R.string.added_way_point);
                        if (getAMap() != null) {
                            LatLng latLng = address.getLatLng();
                            if (latLng != null) {
                                // Added invisible; onPlanSuccess calls setWayMarkersVisible(true)
                                // after the new plan, unless the type is electric bike.
                                final Marker marker = getAMap().addMarker(new MarkerOptions()
                                        .position(latLng)
                                        .visible(false)
                                        .icon(BitmapDescriptorFactory.fromBitmap(
                                                BitmapFactory.decodeResource(getResources(), R.drawable.theme_ivi_map_img_after)
                                        )));
                                marker.setObject(address);
                                wayMarkers.add(marker);
                            }
                        }
                        replan();
                    } else {
                        MToast.show(R.string.stander_network_avoid);
                    }
                }else{
                    // Shown when a successful result carries no address.
                    MToast.show(R.string.im_network_error);
                }
            } else {
                if (waitingAgainPlan) {
                    replan();
                } else {
                    setRoutesVisible(true);
                    updateRouteOptions();
                }
            }
        }
        return false;
    }

    @Override
    public String TAG() {
        return "MirrorRouteDriver";
    }

    @Override
    public void onPause() {
        super.onPause();
        final AMap aMap = getAMap();
        if (aMap != null) {
            aMap.setOnPOIClickListener(null);
            aMap.removeOnMarkerClickListener(markerClickListener);
            aMap.removeOnMapTouchListener(mapTouchListener);
            aMap.removeOnCameraChangeListener(cameraChangeListener);
            L.d(TAG(), "removeOnMarkerClickListener() mMarkerClickListener: " + markerClickListener);
        }
        if (!(LayerManager.get().getTop() instanceof SlideSpeechLayer)) {
            stopCountdown();
        }
        paused = true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        super.onDestroy();
        motoLoginListener = null;
        stopCountdown();
        clearRouteOverlays();
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        if (wayMarkers.size() > 0) {
            for (Marker wayMarker : wayMarkers) {
                wayMarker.remove();
            }
            wayMarkers.clear();
        }

        final Runnable destroy = () -> NaviDataManager.get().unRegisterDataCallback(navDataCallback);
        if (!navStarting) {
            destroy.run();
        } else {
            L.d(TAG(), "ready to start Navi but MirrorRouteDriver destroy !");
            CBThreadPoolExecutor.getThreadPoolExecutor().executeDelay(destroy, 2000);
        }

        VoicePresenter.getPresenter().removeProcessor(slaverRouteSelect);
        VoicePresenter.getPresenter().removeOnInitComplete(initCompleteEvent);
        VoiceBridge.getImpl().unRegisterMulSpeechChoiceAction(this);
        MvWDispatcher.get().removePageBreakListener(this);
        if ("voice".equals(getArguments().getString(KEY_FROM))) {
            // 只有语音请求路线的才能clear session
            VoicePresenter.getPresenter().clearSceneSession();
        }
        if (VoicePresenter.getPresenter().isAlive()) {
            if (destroyVoice) {
                VoicePresenter.getPresenter().destroy(true);
                if (VoicePresenter.getPresenter().getReferenceCount() > 0) {
                    VoicePresenter.getPresenter().destroy(false);
                }
            }else {
                L.d(TAG(),"onDestroy() destroyVoicePresenter false wait tts end destroy VoicePresenter");
            }
        } else {
            if (VoicePresenter.getPresenter().getReferenceCount() > 0) {
                VoicePresenter.getPresenter().destroy(false);
            }
        }
        fromSpeech = false;
        PhoneListenerUtils.getInstance(getContext()).removePhoneListener(phoneListener);
        EngineManager.getInstance().removeCancelListener(this);
    }

    @Override
    public void exitSpeechMultiPage(boolean isMulti) {
    }

    @Override
    public void setSelectedByVoice(int type) {
        final int TYPE_OTHERS = -2;
        if (type == TYPE_OTHERS) {
            stopCountdown();
        }
    }

    @Override
    public void resetSelectIndex() {
    }

    @Override
    public void setItemData(List<SpeechConstant.ItemEntry> entries, SpeechConstant.CustomItem customItem, int pageNo, int listSize) {

    }

    @Override
    public int refreshItemData(int pageNo, int listSize) {
        return 0;
    }

    @Override
    public void changeMapZoomImageView(int type, boolean enable) {
    }

    @Override
    public void onDomainCancel(boolean isNeedDestroyRecognize) {
        stopCountdown();
        destroyVoice = isNeedDestroyRecognize;
        L.d(TAG(), "onDomainCancel():" + VoicePresenter.getPresenter().isMultiSelect());
        final AMapLayer topLayer = (AMapLayer) LayerManager.get().getTop();
        MirrorBaseDriver topDriver = topLayer.getTopDriver();
        if ((getDriverManager() != null && VoicePresenter.getPresenter().isMultiSelect())
                || (topDriver instanceof MirrorRouteDriver && fromSpeech)) {
            LayerManager.get().replace(new AMapLayer());
        }
    }

    /**
     * Dismisses all speech UI and ends voice route selection for this page.
     */
    public void cancelRouteSpeech() {
        EngineManager.dismissAllSpeech();
        fromSpeech = false;
    }

    public void setDestroyVoicePresenter(boolean destroyVoice) {
        this.destroyVoice = destroyVoice;
    }

    @Override
    public void onVoiceState(boolean hasWakeUp) {
        if (hasWakeUp) {
            stopCountdown();
            return;
        }
        if (EngineManager.isTxz()) {
            if (VoicePresenter.getPresenter().getReferenceCount() > 0) {
                VoicePresenter.getPresenter().destroy(true);
            }
            destroyVoice = false;
        } else {
            MVWPresenter.getInstance().updatePageDomain();
        }
    }

    @Override
    public boolean mvwSuccess(String tag, IProcessInterceptor interceptor) {
        VoicePresenter voicePresenter = VoicePresenter.getPresenter();
        L.d(TAG(), "words = " + tag + ",isSpeaking = " + voicePresenter.isSpeaking());

        if (MvWDispatcher.get().supportMvwBreak() && EngineManager.isIFlytek()) {
            if ("开始导航".equalsIgnoreCase(tag)) {
                // UI work is posted to a view so it runs on the main thread, whatever thread
                // delivered the tag.
                backButton.post(this::performStartNavigation);
                return true;
            }
            int index = 0;
            if ("第一个".equalsIgnoreCase(tag) || "推荐路线".equalsIgnoreCase(tag)
                    || "方案一".equalsIgnoreCase(tag) || "第一条".equalsIgnoreCase(tag)) {
                index = 1;
            } else if ("第二个".equalsIgnoreCase(tag) || "方案二".equalsIgnoreCase(tag) || "第二条".equalsIgnoreCase(tag)) {
                index = 2;
            } else if ("第三个".equalsIgnoreCase(tag) || "方案三".equalsIgnoreCase(tag) || "第三条".equalsIgnoreCase(tag)) {
                index = 3;
            }

            // An index is used only if that route exists. With two routes, a third-route tag gives
            // index 3, fails the check and falls through to the remaining tag tests.
            if (index > 0 && index - 1 < routeDatas.size()) {
                voicePresenter.stopSpeak();
                NaviRouteSelectItem item = new NaviRouteSelectItem();
                item.setIndex(index);
                backButton.post(() -> speechStartClick(item, true));
                return true;
            }

            if ("返回".equalsIgnoreCase(tag) || "取消".equalsIgnoreCase(tag) || "退出".equalsIgnoreCase(tag)) {
                // Back, cancel and exit tags are passed on as a fake recognition result only while
                // the page is voice-driven and speaking.
                if (voicePresenter.isSpeaking() && fromSpeech) {
                    SRData srData = new SRData();
                    srData.isFakeResult = true;
                    srData.setRawText(tag);
                    VoicePresenter.getPresenter().fakeAsrSuccess(srData);
                }
                return true;
            }

            if ("躲避拥堵".equalsIgnoreCase(tag)) {
                if (voicePresenter.isSpeaking()) {
                    voicePresenter.stopSpeak();
                    final PathStrategy pathStrategy = new PathStrategy();
                    pathStrategy.setAvoidCongestion(true);
                    applyPathStrategy(pathStrategy, tag);
                }
                return true;
            }
            if ("不走高速".equals(tag)) {
                if (voicePresenter.isSpeaking()) {
                    voicePresenter.stopSpeak();
                    final PathStrategy pathStrategy = new PathStrategy();
                    pathStrategy.setAvoidHighSpeed(true);
                    applyPathStrategy(pathStrategy, tag);
                }
                return true;
            }
            if ("避免收费".equals(tag)) {
                if (voicePresenter.isSpeaking()) {
                    voicePresenter.stopSpeak();
                    final PathStrategy pathStrategy = new PathStrategy();
                    pathStrategy.setAvoidCost(true);
                    applyPathStrategy(pathStrategy, tag);
                }
                return true;
            }
            if ("高速优先".equals(tag)) {
                if (voicePresenter.isSpeaking()) {
                    voicePresenter.stopSpeak();
                    final PathStrategy pathStrategy = new PathStrategy();
                    pathStrategy.setPriorityHighSpeed(true);
                    applyPathStrategy(pathStrategy, tag);
                }
                return true;
            }
        }
        if (EngineManager.isTxz()) {
            L.d(TAG(),"text = "+tag);
            if (IVoiceController.BACK.matcher(tag).matches()) {
                backButton.post(() -> backButton.performClick());
                return true;
            }
            if (startNaviPattern.matcher(tag).matches()) {
                startNaviButton.post(() -> startNaviButton.performClick());
                return true;
            }
            if (settingPattern.matcher(tag).matches()) {
                settingButton.post(() -> settingButton.performClick());
                return true;
            }
            Matcher planMatcher = planPattern.matcher(tag);
            Matcher ordinalMatcher = ordinalPattern.matcher(tag);
            int index = -1;
            if (planMatcher.matches()) {
                index = SpeechUtils.getIndexFromString(planMatcher.group(1));
            } else if (ordinalMatcher.matches()) {
                index = SpeechUtils.getIndexFromString(ordinalMatcher.group(1));
            }
            // This branch does not check the route count; speechStartClick ignores indexes beyond
            // the list.
            if (index > 0) {
                NaviRouteSelectItem item = new NaviRouteSelectItem();
                item.setIndex(index);
                backButton.post(() -> speechStartClick(item, true));
                return true;
            }
        }
        return super.mvwSuccess(tag, interceptor);
    }

    /**
     * Selects a route from a voice item and optionally starts navigation. Index -2 matches the
     * item description against each route's strategy text, -1 takes the first recommended route,
     * and any other index is 1-based: index 2 with three routes selects routeDatas.get(1). Indexes
     * past the end do nothing.
     */
    public void speechStartClick(NaviRouteSelectItem item, boolean start) {
        if (item == null) {
            return;
        }
        if (item.getIndex() != -2) {
            if (routeDatas.size() > 0) {
                if (item.getIndex() == -1) {
                    for (RouteData routeData : routeDatas) {
                        if (routeData.isRecommend()) {
                            selectRoute(routeData);
                            if (start) {
                                performStartNavigation();
                            }
                            return;
                        }
                    }
                    return;
                }
                if (item.getIndex() - 1 < routeDatas.size()) {
                    selectRoute(routeDatas.get(item.getIndex() - 1));
                    if (start) {
                        performStartNavigation();
                    }
                }
            }
        } else if (!TextUtils.isEmpty(item.getDesc())) {
            for (RouteData routeData : routeDatas) {
                if (routeData.getStrategyText().equals(item.getDesc())) {
                    selectRoute(routeData);
                    if (start) {
                        performStartNavigation();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Starts navigation directly, without the countdown stop, KEY_FROM update or statistics event
     * done by performStartNavigation.
     */
    public void speechStartNavi() {
        navigateRecommended();
    }

    @Override
    public String[] getBizTypes() {
        return new String[]{"navigation_path_choice"};
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        zoomToRoutes();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setTrafficEnabled(boolean enabled) {
        trafficView.setTrafficEnabled(enabled);
    }

    @Override
    public void onSpeechZoomIn() {
        if (zoomInButton != null) {
            zoomInButton.performClick();
        }
    }

    @Override
    public void onSpeechZoomOut() {
        if (zoomOutButton != null) {
            zoomOutButton.performClick();
        }
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        L.d(TAG(), "onMapLoaded() ->>>>");
        if (zoomSpanRunnable.pendingZoom) {
            zoomSpanRunnable.setPendingZoom(false);
            zoomSpanRunnable.run();
        }
    }

    @Override
    public int getLayoutId() {
        final int mirrorScreenType = OrientationManager.get().getMirrorScreenType(getContext());
        if (mirrorScreenType == 1) {
            return R.layout.driver_mirror_route_land_wide;
        }
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.driver_mirror_route_land;
        } else {
            return R.layout.driver_mirror_route_port;
        }
    }

    @Override
    public List<String> getMvwWords() {
        if (VoicePresenter.getPresenter().isAlive()) {
            return Arrays.asList(
                    // 语音导航发起页命令词
                    "开始导航", "第一个", "推荐路线",
                    "方案一", "第一条", "第二个",
                    "方案二", "第二条", "第三个",
                    "方案三", "第三条", "返回",
                    "取消", "退出", "躲避拥堵",
                    "不走高速", "避免收费", "高速优先");
        } else {
            return super.getMvwWords();
        }
    }

    @SuppressWarnings("deprecation")
    private void updateRouteOptions() {
        final Resources resources = getResources();
        for (RouteData routeData : routeDatas) {
            final AMapRouteOverLay amapRouteOverLay = routeData.getRouteOverLay();
            if (amapRouteOverLay != null) {
                updateOptions(resources, amapRouteOverLay, routeData.isRecommend());
            }
        }
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    private void syncStrategy() {
        final CarType carType = NaviDataManager.setting().getCurrentCarType();
        if (carType == CarType.MOTO) {
            routeStrategyView.setMotoPathStrategy(NaviDataManager.setting().getMotoSettings().getPathStrategy());
        } else {
            routeStrategyView.setCarPathStrategy(NaviDataManager.setting().getCarSettings().getPathStrategy());
        }
    }

    /**
     * Replans without the first-voice flag, so success does not restart the countdown or
     * first-time voice setup.
     */
    private void replan() {
        requestPlan(false, false);
    }

    private void zoomToRoutes() {
        // Bounds are built lazily from every point of every route and cached until reset. The zoom
        // runs now if the map is loaded; otherwise it waits for onMapLoaded.
        if (routeBounds == null && routeDatas.size() > 0) {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (RouteData routeData : routeDatas) {
                final List<LatLng> points = routeData.getPoints();
                if (points != null && !points.isEmpty()) {
                    for (LatLng point : points) {
                        builder.include(point);
                    }
                }
            }
            routeBounds = builder.build();
        }
        if (routeBounds != null) {
            final boolean mapLoaded = isMapLoaded();
            L.d(TAG(), "onMapLoaded() ->>>> isMapLoaded: " + mapLoaded);
            zoomSpanRunnable.setBounds(routeBounds);
            if (mapLoaded) {
                zoomSpanRunnable.run();
            } else {
                zoomSpanRunnable.setPendingZoom(true);
            }
        }
    }

    private void updateEndMarker() {
        // Rebuilds the end marker for each recommended route that has an end point. Its icon
        // merges the end-point name and the arrival-time bitmap, and anchor (0.5, 0) puts the top
        // center of the icon on the end point.
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }

        for (RouteData routeData : routeDatas) {
            if (routeData.isRecommend()) {
                final AMapNaviPath aMapNaviPath = routeData.getAMapNaviPath();
                if (aMapNaviPath != null) {
                    final NaviLatLng naviLatLng = aMapNaviPath.getEndPoint();
                    if (naviLatLng != null) {
                        final Bitmap arriveTimeBitmap = MapUtil.createArriveTimeBitmap(getContext(), routeData);
                        final Bitmap endPointBitmap = MapUtil.createEndPointName(getContext(), LocationProviderProxy.get().getEndPointName());
                        final Bitmap end = MapUtil.mergrBitmap(endPointBitmap, arriveTimeBitmap);
                        if (getAMap() != null) {
                            endMarker = getAMap().addMarker(new MarkerOptions()
                                    .position(new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude()))
                                    .anchor(0.5f, 0.f)
                                    .icon(BitmapDescriptorFactory.fromBitmap(end)));
                        }
                    }
                }
            }
        }
    }

    private void updateForbiddenVisibility() {
        // Checks only the first recommended route. Forbidden infos, or a restriction title type
        // among the listed values, make the forbidden indicator visible; otherwise it is hidden.
        // With no recommended route the indicator is left unchanged.
        for (RouteData routeData : routeDatas) {
            if (!routeData.isRecommend()) {
                continue;
            }
            final AMapNaviPath aMapNaviPath = routeData.getAMapNaviPath();
            if (aMapNaviPath != null) {
                final List<AMapNaviForbiddenInfo> forbiddenInfos = aMapNaviPath.getForbiddenInfos();
                if (forbiddenInfos != null && forbiddenInfos.size() > 0) {
                    routeStrategyView.setForbiddenVisibility(View.VISIBLE);
                    return;
                }
                final AMapRestrictionInfo restrictionInfo = aMapNaviPath.getRestrictionInfo();
                if (restrictionInfo != null) {
                    int titleType = restrictionInfo.getTitleType();
                    if (titleType == 3 || titleType == 4
                            || titleType == 5 || titleType == 6
                            || titleType == 8) {
                        routeStrategyView.setForbiddenVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
            routeStrategyView.setForbiddenVisibility(View.GONE);
            break;
        }
    }

    @SuppressWarnings("DuplicatedCode")
    private void showWayAddressCard(Marker marker) {
        final SearchAddress searchAddress = (SearchAddress) marker.getObject();
        wayNameView.setText(searchAddress.getName());
        wayDistrictView.setText(searchAddress.getDistrict());
        String distance = "";
        final Context context = getContext();
        final NaviLatLng start = getArguments().getParcelable(KEY_START);
        final LatLonPoint point = searchAddress.getPoint();
        if (start != null && point != null) {
            float distanceFloat = MapUtil.calculateTowPointDistance(start, new NaviLatLng(point.getLatitude(), point.getLongitude()));
            if (distanceFloat > 0) {
                distance = MapUtil.getFormatDistance(context, (int) distanceFloat);
            }
        }
        wayDistanceView.setText(distance);
        wayAddressCard.setVisibility(View.VISIBLE);
        selectedWayMarker = marker;
        planCard.setVisibility(View.GONE);
    }

    /**
     * Switches the panel from planning or error state to the route list and start button.
     */
    static void showRouteList(final MirrorRouteDriver mirrorRouteDriver) {
        mirrorRouteDriver.scrollView.setVisibility(View.VISIBLE);
        mirrorRouteDriver.routeRadioGroup.setVisibility(View.VISIBLE);
        mirrorRouteDriver.startNaviButton.setVisibility(View.VISIBLE);
        mirrorRouteDriver.preplanProgress.setVisibility(View.GONE);
        mirrorRouteDriver.preplanHintView.setVisibility(View.GONE);
        mirrorRouteDriver.planErrorView.setVisibility(View.GONE);
    }

    /**
     * Shows the planning spinner and hint and hides the list, button and error view; the scroll
     * view keeps its current visibility.
     */
    static void showPlanning(final MirrorRouteDriver mirrorRouteDriver) {
        mirrorRouteDriver.preplanProgress.setVisibility(View.VISIBLE);
        mirrorRouteDriver.preplanHintView.setVisibility(View.VISIBLE);
        mirrorRouteDriver.preplanHintView.setText(MainApplication.getInstance().getString(R.string.ec_route_planing));

        mirrorRouteDriver.routeRadioGroup.setVisibility(View.GONE);
        mirrorRouteDriver.startNaviButton.setVisibility(View.GONE);
        mirrorRouteDriver.planErrorView.setVisibility(View.GONE);
    }

    /**
     * Receives planRoutes results for this page. firstVoicePlaning is set per request by
     * requestPlan and controls first-time voice setup and the countdown. fallbackAvailable allows
     * only one automatic type fallback per page.
     */
    private class MirrorRouteListener extends IPlanRoutesListener {

        boolean firstVoicePlaning = true;
        private boolean fallbackAvailable = true;

        public MirrorRouteListener(boolean firstVoice) {
            super(firstVoice);
        }

        @Override
        public void checkMotoLicenseEnd() {
            L.d(TAG(), "checkMotoLicenseEnd()");
            refreshRouteType();
        }

        @Override
        public void onPlanFailure(int errorCode, String errorInfo) {
            L.d(TAG(), "onPlanFailure() code: " + errorCode + " message: " + errorInfo);
            // Stops when the view is gone, since the handlers below update views.
            if (getView() == null) return;
            final boolean supportSelectNaviType = NaviDataManager.setting().supportSelectNaviType();
            L.d(TAG(), "onPlanFailure() supportSelectNaviType: " + supportSelectNaviType);
            setRouteTypeEnabled(true);
            showPlanError(errorCode, errorInfo);
            // 规划失败时当前如果是激活状态 降级到设置过的第一项
            if (NaviDataManager.setting().isActiveType() && supportSelectNaviType && routeTypeView != null &&
                    (errorCode == -8 || errorCode == -9 || errorCode == -6) && fallbackAvailable) {
                // On the first qualifying failure in an active type mode, the type view switches
                // to its first non-moto entry. Later failures take the else path with normal error
                // handling.
                routeTypeView.selectFirstExceptMoto();
                fallbackAvailable = false;
            } else {
                updateStrategyVisibility();
                // A failed first plan destroys any live or still-referenced voice presenter.
                if (firstVoicePlaning && (VoicePresenter.getPresenter().isAlive() || VoicePresenter.getPresenter().getReferenceCount() > 0)) {
                    VoicePresenter.getPresenter().destroy(true);
                }
                if (EngineManager.isTxz()) {
                    // 失败后回调一个null
                    TxzMapTools.getInstance(getContext()).callBackPathPlan(null);
                }
            }
        }

        @Override
        public void onPlanSuccess(final List<RouteData> listRouteData) {
            L.d(TAG(), "onPlanSuccess " + listRouteData);
            if (isDestroyed()) {
                L.w(TAG(), "onPlanSuccess() isDestroyed true");
                return;
            }
            updateStrategyVisibility();
            setRouteTypeEnabled(true);
            clearRouteOverlays();
            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }
            MirrorRouteDriver.showRouteList(MirrorRouteDriver.this);
            routeDatas.clear();

            routeDatas.addAll(RouteSelectDriverModel.executeMultipleRoutes(listRouteData, NaviDataManager.get().getPathStrategyList()));

            if (routeDatas.size() > 0) {

                for (RouteData route : routeDatas) {
                    final AMapRouteOverLay amapRouteOverLay = new AMapRouteOverLay(getAMap(), route.getAMapNaviPath(), getContext());
                    MirrorRouteDriver.updateOptions(getResources(), amapRouteOverLay, route.isRecommend());
                    amapRouteOverLay.addToMap();
                    route.setRouteOverLay(amapRouteOverLay);
                }

                updateEndMarker();
                updateForbiddenVisibility();
                routeBounds = null;
                zoomToRoutes();
                setWayMarkersVisible(true);

                updateRouteData();
                if (getView() != null && getView().isAttachedToWindow()) {
                    setupVoiceRouteSelect(firstVoicePlaning);
                }
            }

            if (EngineManager.isTxz()) {
                L.d(TAG(), "SpeechConfig.isTXZ()");
                TxzMapTools.getInstance(getContext()).callBackPathPlan(routeDatas);
            }
        }

        @Override
        public void onPrePlan(boolean moto) {
            NaviDataManager.setting().isMotoType();
            MirrorRouteDriver.showPlanning(MirrorRouteDriver.this);
            setRouteTypeEnabled(false);
        }

        public void setFirstVoicePlaning(boolean is) {
            this.firstVoicePlaning = is;
        }
    }

    private void setupVoiceRouteSelect(boolean isFirst) {
        // Voice selection stays on only for a voice request with more than one route and no active
        // call. When EngineManager.isIFlytek() is true, the route select processor is prepared;
        // voice-driven pages also listen for calls and open the route speech after 500 ms. On the
        // first plan of a page that is not voice-driven, any live voice presenter is destroyed
        // instead.
        fromSpeech = "voice".equals(getArguments().getString(KEY_FROM));
        if (fromSpeech) {
            final boolean outgoing = PhoneListenerUtils.getInstance(getContext()).isOutcoming();
            final boolean incoming = PhoneListenerUtils.getInstance(getContext()).isIncoming();

            if (outgoing || incoming) {
                fromSpeech = false; // 通话中不启用语音选路
            } else if (routeDatas.size() == 1) {
                // 只有一条路线时不启用语音选路
                fromSpeech = false;
            }
        }

        if (EngineManager.isIFlytek()) {
            slaverRouteSelect.setAgainPlanRunnable(() -> {
                replan();
            });
            slaverRouteSelect.initSlaverRouteSelect(getContext(), MirrorRouteDriver.this);
            VoicePresenter.getPresenter().addOnInitComplete(initCompleteEvent);

            if (fromSpeech) {
                PhoneListenerUtils.getInstance(getContext())
                        .addPhoneListener(phoneListener);
                slaverRouteSelect.setRouteCount(routeDatas.size());
                titleView.postDelayed(this::showRouteSpeech, 500);
            } else {
                if (isFirst && (VoicePresenter.getPresenter().isAlive() || VoicePresenter.getPresenter().getReferenceCount() > 0)) {
                    L.d(TAG(), "init destroy voice");
                    VoicePresenter.getPresenter().destroy(true);
                }
            }
        }
        // Replans pass isFirst false, so they never restart the countdown.
        if (routeDatas.size() > 0) {
            if (!fromSpeech && isFirst) {
                // 多路线 10s 倒计时
                // 单路线 3s 倒计时
                startCountdown(routeDatas.size() == 1 ? 3 : 10);
            }
        }
        // A page that is not voice-driven leaves voice teardown to other owners, so onDestroy
        // skips destroying a live presenter.
        if (!fromSpeech) {
            destroyVoice = false;
        }
    }

    private void showRouteSpeech() {
        // Does nothing once the view is detached. When the car supports showing speech text, the
        // presenter is started with the ROUTE source, which makes initCompleteEvent attach the
        // route processor; otherwise a slide speech layer is shown.
        if (getView() != null && getView().isAttachedToWindow()) {
            boolean pxcSupportSpeechText = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar()
                    .isSupportSpeechVrShowText();
            if (pxcSupportSpeechText) {
                VoicePresenter.getPresenter().init(
                        MainApplication.getInstance(),
                        VoiceStateProxy.get(),
                        SpeechSource.ROUTE,
                        2
                );
            } else {
                Bundle data = new Bundle();
                data.putString("speechSource", "route");
                EngineManager.showSpeech(new SlideSpeechLayer(), data);
            }
        } else {
            L.d(TAG(), "null or not attach");
        }
    }

    /**
     * Brings back the plan card that showWayAddressCard hid.
     */
    private void hideWayAddressCard() {
        wayAddressCard.setVisibility(View.GONE);
        planCard.setVisibility(View.VISIBLE);
    }

    /**
     * Destroys every route overlay and empties routeDatas; used before a new plan result and on
     * destroy.
     */
    private void clearRouteOverlays() {
        for (RouteData routeData : routeDatas) {
            RouteOverLay routeOverLay = routeData.getRouteOverLay();
            if (routeOverLay != null) {
                routeOverLay.destroy();
            }
        }
        routeDatas.clear();
    }

    /**
     * Needs a map view; without one nothing happens. It clears waitingAgainPlan and stops the
     * countdown, then shows error type 2 with no network or type 1 while a plan is already
     * running. Otherwise it reloads start, end and destination from the arguments, resets the
     * bounds, and plans with the way markers' positions in list order.
     */
    private void requestPlan(boolean firstVoicePlaning, boolean manualConfirmBind) {
        final TextureMapView mapView = getMapView();
        if (mapView == null) {
            return;
        }
        final Context context = mapView.getContext();
        waitingAgainPlan = false;
        stopCountdown();
        if (!NetUtils.isOpenNetWork(context)) {
            showPlanError(2, getString(R.string.stander_network_avoid_2line));
            return;
        }

        if (NaviDataManager.get().isPlaning()) {
            showPlanError(1, getString(R.string.speech_is_route_planing));
            return;
        }

        final Bundle data = getArguments();
        final NaviLatLng start = data.getParcelable(KEY_START);
        final NaviLatLng end = data.getParcelable(KEY_END);
        endAddress = (SearchAddress) data.getSerializable(KEY_DESTINATION_INFO);
        routeListener.setFirstVoicePlaning(firstVoicePlaning);
        String poiId = null;
        routeBounds = null; // 重置routeBounds
        if (endAddress != null) {
            NaviDataManager.get().setEndAddress(endAddress);
            poiId = endAddress.getPoi_id();
        }
        final NaviDataManager manager = NaviDataManager.get();
        final ArrayList<NaviLatLng> wayPoints = new ArrayList<>();
        if (wayMarkers.size() > 0) {
            for (Marker wayMarker : wayMarkers) {
                LatLng latLng = wayMarker.getPosition();
                wayPoints.add(new NaviLatLng(latLng.latitude, latLng.longitude));
            }
        }
        manager.planRoutes(
                context,
                start,
                end,
                poiId,
                wayPoints,
                manualConfirmBind,
                routeListener);

    }

    private void navigateRecommended() {
        // Runs on the main thread and skips while the protocol dialog is showing. Only the first
        // recommended route is started, with the end point from the arguments.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            final MirrorNaviProtocolDialog dialog = protocolDialog;
            if (dialog != null && dialog.isShowing()) {
                L.w(TAG(), "checkStartNavigation() mNaviProtocolDialog isShowing");
                return;
            }
            for (RouteData routeData : routeDatas) {
                if (routeData.isRecommend()) {
                    NaviLatLng end = getArguments().getParcelable(KEY_END);
                    NaviDataManager.get().startNavigation(routeData.getRouteId(), end,
                            new MirrorRouteDriverNaviProtocolCallback(this, routeData, end), false);
                    break;
                }
            }
        });
    }

    private void updateStrategyVisibility() {
        // Bicycle and electric bike hide the strategy view; only electric bike also hides the
        // add-way-point entry.
        routeStrategyView.post(() -> {
            boolean gone = NaviDataManager.setting().isBicycleType() || NaviDataManager.setting().isEleBike();
            addWayPointLayout.setVisibility(NaviDataManager.setting().isEleBike() ? View.GONE : View.VISIBLE);
            routeStrategyView.setVisibility(gone ? View.GONE : View.VISIBLE);
        });
    }

    /**
     * Replaces the list and planning views with the error view; type is passed on to
     * planErrorView.
     */
    private void showPlanError(int type, String msg) {
        planErrorView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        routeRadioGroup.setVisibility(View.GONE);
        startNaviButton.setVisibility(View.GONE);
        preplanProgress.setVisibility(View.GONE);
        preplanHintView.setVisibility(View.GONE);

        planErrorView.setErrorType(type, msg);
    }

    private void refreshRouteType() {
        // Posted to the main thread because the binding callbacks may call it from other threads.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (routeTypeView != null) {
                routeTypeView.setCurrentType(NaviDataManager.setting().getCurrentCarType());
                routeTypeView.showType(NaviDataManager.setting().getSupportNaviMode(), NaviDataManager.get().getBindDeviceType());
            }
        });
    }

    private void setRouteTypeEnabled(boolean enable) {
        L.d(TAG(), "routeModeTypeEnable: enable = " + enable);
        if (routeTypeView != null) {
            routeTypeView.post(() -> routeTypeView.setClickEnable(enable));
        }
    }

    /**
     * Marks as recommended only the route whose id equals the chosen one, then restyles, rebuilds
     * the end marker and forbidden state, refits and rebuilds the list.
     */
    private void selectRoute(RouteData routeData) {
        final Iterator<RouteData> iterator = routeDatas.iterator();
        while (iterator.hasNext()) {
            final RouteData next = iterator.next();
            next.setRecommend(next.getRouteId() == routeData.getRouteId());
        }
        updateRouteOptions();
        updateEndMarker();
        updateForbiddenVisibility();
        zoomToRoutes();
        updateRouteData();
        onZoomInEnabled(true);
        onZoomOutEnabled(true);
    }

    private void setRoutesVisible(boolean visible) {
        // With no routes nothing changes, not even the way markers or the end marker.
        if (routeDatas.size() > 0) {
            for (RouteData routeData : routeDatas) {
                RouteOverLay routeOverLay = routeData.getRouteOverLay();
                if (routeOverLay != null) {
                    if (visible) {
                        routeOverLay.addToMap();
                    } else {
                        routeOverLay.removeFromMap();
                    }
                }
            }

            setWayMarkersVisible(visible);
            if (endMarker != null) {
                endMarker.setVisible(visible);
            }
        }
    }

    private void setWayMarkersVisible(boolean visible) {
        for (Marker marker : wayMarkers) {
            // In electric-bike mode way markers stay hidden, whatever visibility was requested.
            if (NaviDataManager.setting().isEleBike()) {
                marker.setVisible(false);
            } else {
                marker.setVisible(visible);
            }
        }
    }

    public void stopCountdown() {
        // The button label is reset first, so it loses its seconds suffix even when no countdown
        // is running.
        updateCountdownText(0);
        if (countdownDisposable != null) {
            if (!countdownDisposable.isDisposed()) {
                countdownDisposable.dispose();
            }
            countdownDisposable = null;
        }
    }

    private void startCountdown(long time) {
        // Only one interval subscription exists at a time. A call while one runs resets
        // countdownTime but keeps the existing timer. With 3, the button shows 3, then 2 and 1 on
        // the next ticks, and at 0 performStartNavigation runs, which stops the countdown.
        if (paused) {
            return;
        }
        countdownTime = time;
        updateCountdownText(time);
        if (countdownDisposable == null) {
            countdownDisposable = Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(throwable -> 0L)
                    .subscribe(aLong -> {
                        updateCountdownText(--countdownTime);
                        if (countdownTime <= 0) {
                            performStartNavigation();
                        }
                    });
        }
    }

    private void updateCountdownText(long time) {
        // For positive values the label gets the seconds in parentheses after the start text; for
        // zero or less only the start text is shown.
        L.d(TAG(), "updateCountdownTime() time:" + countdownTime + ", time = " + time);
        if (startNaviButton != null) {
            String navigationText = getString(R.string.start_navigation);
            if (time > 0) {
                navigationText += String.format("(%s)", time);
            }
            L.d(TAG(), "message = " + navigationText);
            startNaviButton.setText(navigationText);
        }
    }

    public void performStartNavigation() {
        // Marks the request as a click so onDestroy skips clearing the voice scene session, ends
        // voice selection and the countdown, and starts navigation. It then records a statistics
        // event with the selected route's strategy text and the moto or car restriction and
        // preference settings.
        L.d(TAG(), "performStartNavigation()");
        fromSpeech = false;
        getArguments().putString(KEY_FROM, "click");
        cancelRouteSpeech();
        stopCountdown();
        navigateRecommended();

        String selectedRouteName = null;
        for (RouteData route : routeDatas) {
            if (route.isRecommend()) {
                selectedRouteName = route.getStrategyText();
            }
        }
        HashMap<String, String> startNaviMap = new HashMap<>();
        if (!TextUtils.isEmpty(selectedRouteName)) {
            startNaviMap.put("Navi_Route_Plan", selectedRouteName);
        }
        if (NaviDataManager.setting().isMotoType()) {
            //摩托车导航，避免限行 & 因子
            MotoPathStrategy motoPathStrategy = NaviDataManager.setting().getMotoSettings().getPathStrategy();
            startNaviMap.put("Navi_Route_Setting_TrafficControl",NaviDataManager.setting().getMotoSettings().isRestrictions() ? "开" : "关");
            startNaviMap.put("Navi_Route_Setting_like", motoPathStrategy.toStatusString());
        } else {
            //汽车导航，避免限行 & 因子
            PathStrategy pathStrategy = NaviDataManager.setting().getCarSettings().getPathStrategy();
            startNaviMap.put("Navi_Route_Setting_TrafficControl",NaviDataManager.setting().getCarSettings().isRestrictions() ? "开" : "关");
            startNaviMap.put("Navi_Route_Setting_like", pathStrategy.toStatusString());
        }
        MobclickAgent.onAction(NewMotion.NAVI_ROUTE, startNaviMap);
    }

    /**
     * Holds the driver weakly, so this presenter registration does not keep a destroyed driver in
     * memory. It attaches the route processor only for ROUTE-source sessions and removes it for
     * any other source.
     */
    static class VoicePresenterInitCompleteEvent implements VoicePresenter.IOnInitCompleteEvent {

        private final WeakReference<MirrorRouteDriver> driverRef;

        VoicePresenterInitCompleteEvent(MirrorRouteDriver driver) {
            this.driverRef = new WeakReference<>(driver);
        }

        @Override
        public void onInitComplete(VoicePresenter vp, SpeechSource source) {
            final MirrorRouteDriver driver = driverRef.get();
            if (driver != null && driver.slaverRouteSelect != null) {
                if (source == SpeechSource.ROUTE) {
                    vp.addProcessor(driver.slaverRouteSelect);
                } else {
                    vp.removeProcessor(driver.slaverRouteSelect);
                }
            }
        }
    }

    private void applyPathStrategy(final PathStrategy pathStrategy, final String tag) {
        // If the requested strategy is not different from the current one, it only announces that,
        // and only when the presenter is not alive. Otherwise it clears the current strategy,
        // saves the new one and replans in the update callback.
        if (!NaviDataManager.get().getNavigationSetting()
                .pathStrategy()
                .different(pathStrategy)) {
            if (!VoicePresenter.getPresenter().isAlive())
                VoiceBridge.getImpl().ttsDirection(MainApplication.getInstance().getString(R.string.speech_current_is_goal, tag));
            return;
        }
        NaviDataManager.get().getNavigationSetting().resetStrategy();
        NaviDataManager.get().updatePathStrategy(pathStrategy, () -> {
            replan();
        });
    }

    private void updateRouteData() {
        // Rebuilds the radio items from routeDatas, each with the route id as its view id.
        // Landscape uses full-width rows of height L_2; portrait uses equal-weight columns. The
        // check listener is set again after the items are added.
        Context context = getContext();

        // 更新路径数据
        L.e(TAG(), "updateRouteData mRouteDatas.size() = " + routeDatas.size());
        if (context != null) {
            routeRadioGroup.removeAllViews();
            if (OrientationManager.get().isLand(getContext())) {
                final Resources resources = getResources();
                if (resources != null) {
                    final int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.L_2);
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, dimensionPixelSize);
                    for (RouteData mRouteData : routeDatas) {
                        final ConstraintLayout constraintLayout = new MirrorRouteLandItem(context, mRouteData);
                        constraintLayout.setId(mRouteData.getRouteId());
                        routeRadioGroup.addView(constraintLayout, layoutParams);
                    }
                } else {
                    L.e(TAG(), "resources = null");
                }
            } else {
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                for (RouteData mRouteData : routeDatas) {
                    final ConstraintLayout constraintLayout = new MirrorRoutePortItem(context, mRouteData);
                    constraintLayout.setId(mRouteData.getRouteId());
                    routeRadioGroup.addView(constraintLayout, layoutParams);
                }
            }
            routeRadioGroup.setOnCheckedChangeListener(radioCheckListener);
        } else {
            L.e(TAG(), "context = null");
        }
    }

}
