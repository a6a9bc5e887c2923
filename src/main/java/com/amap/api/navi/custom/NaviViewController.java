/*
 * Builds the navigation screen: it inflates an overlay layout, puts a map-drawing view (naviView)
 * underneath it as the bottom child, and hands the lane, intersection, direction, traffic and zoom
 * widgets to that view. It then listens to the navigation engine (naviEngine) and to naviView's
 * own callbacks, and turns route data, parallel-road status, cross-image show/hide and
 * map-show-mode changes into text, visibility and margin updates. Many update methods read the
 * same shared state (viewWidth/viewHeight, crossImageShowing, mapCenterX/Y,
 * parallelRoadStatusFlag, viewOptions), so whenever one of these changes, the layout pass in
 * updateInfoLayouts or refreshLayout has to run again. The host calls onCreate2, onResume2,
 * onPause2, onSaveInstanceState2 and onDestroy2 in lifecycle order, and delayed or cross-thread
 * work goes through a handler bound to the main looper.
 */
package com.amap.api.navi.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.col._3nsl.gb;
import com.amap.api.col._3nsl.gl;
import com.amap.api.col._3nsl.hf;
import com.amap.api.col._3nsl.hi;
import com.amap.api.col._3nsl.hk;
import com.amap.api.col._3nsl.hp;
import com.amap.api.col._3nsl.hr;
import com.amap.api.col._3nsl.nl;
import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.R;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPathSituationInfo;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviToViaInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.AbstractNaviView;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NaviInfoLayout_L;
import com.amap.api.navi.view.NaviInfoLayout_P;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomButtonView;
import com.amap.api.navi.view.ZoomInIntersectionView;
import com.amap.api.navi.view.nightmode.NightModeImageView;
import com.amap.api.navi.view.nightmode.NightModeLinearLayout;
import com.amap.api.navi.view.nightmode.NightModeTextView;
import com.amap.api.navi.view.statusbar.TimeChangeBroadcastReceiver;
import com.autonavi.amap.navicore.AMapNaviCoreManager;

import java.lang.ref.WeakReference;

/**
 * Implements six callback interfaces so that one object receives view clicks, naviView events,
 * engine events, parallel-road status, view-change events and clock ticks. Many engine callbacks
 * have empty bodies. Only the callbacks that affect this overlay do any work.
 */
final public class NaviViewController implements View.OnClickListener, AMapNaviViewListener, MyNaviListener,
        ParallelRoadListener, AbstractNaviView.OnViewChangeListener, TimeChangeBroadcastReceiver.OnTimeChangeCallBack {

    /**
     * Grows the exit panel horizontally from zero to full width, pivoting on its left edge. The
     * height stays at full scale.
     */
    private ScaleAnimation exitPanelShowAnim = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0);

    /**
     * Reverse of exitPanelShowAnim: shrinks the exit panel's width to zero toward its left edge.
     */
    private ScaleAnimation exitPanelHideAnim = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0);

    /**
     * Pivot x is 1 (the right edge), so the info layout grows leftward from its right side.
     * initAnimations sets the duration to 300 ms.
     */
    private ScaleAnimation infoLayoutShowAnim = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1,
            Animation.RELATIVE_TO_SELF, 0);

    /**
     * Shrinks the portrait info layout toward its right edge. showExitPanel plays it while the
     * exit panel grows from the left.
     */
    private ScaleAnimation infoLayoutHideAnim = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 1,
            Animation.RELATIVE_TO_SELF, 0);

    /**
     * Same right-edge scale as infoLayoutShowAnim, applied to the layout used when the navi type
     * is 2.
     */
    private ScaleAnimation simLayoutShowAnim = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1,
            Animation.RELATIVE_TO_SELF, 0);

    private ScaleAnimation simLayoutHideAnim = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 1,
            Animation.RELATIVE_TO_SELF, 0);

    /**
     * Holds the naviView's context, or that context's base context when it is wrapped in an hi;
     * see the constructor.
     */
    private Context context = null;
    /**
     * Obtained through hf.c from the context. Passed to the route-recalculation helpers and to
     * hf.b in onDestroy2.
     */
    private Activity activity = null;
    /**
     * The map-drawing view, created as an hp. It is inserted at index 0 of rootLayout so every
     * overlay child draws above the map.
     */
    private AbstractNaviView naviView;
    private RelativeLayout rootLayout;
    private DriveWayView driveWayView;
    /**
     * The external* fields hold widgets supplied by the host. They are registered with naviView
     * using a false flag, while the built-in widgets from findViews are registered with true.
     */
    private DriveWayView externalDriveWayView;
    private ZoomInIntersectionView zoomInIntersectionView;
    private ZoomInIntersectionView externalZoomInIntersectionView;
    private TrafficProgressBar trafficProgressBar;
    private TrafficProgressBar externalTrafficProgressBar;
    private DirectionView directionView;
    private DirectionView externalDirectionView;
    private TrafficButtonView trafficButtonView;
    private TrafficButtonView externalTrafficButtonView;
    private NextTurnTipView nextTurnTipView;
    private ZoomButtonView zoomButtonView;
    private ZoomButtonView externalZoomButtonView;
    private OverviewButtonView overviewButtonView;
    private OverviewButtonView externalOverviewButtonView;

    private NaviInfoLayout_L naviInfoLayoutLand;
    private NaviInfoLayout_P naviInfoLayoutPort;
    private TextView naviSpeedView;
    private NightModeLinearLayout navigationInfoLayout;
    private NightModeLinearLayout simNavigationInfoLayout;
    private RelativeLayout footerLandContainer;
    private TextView keepOnNavigationCaption;
    private LinearLayout expectInfoPortrait;

    private NightModeTextView exitNavigationPortrait;
    private NightModeTextView exitNavigationLand;

    private RelativeLayout exitLayout;
    private NightModeLinearLayout naviAlertLayout;

    private NightModeTextView exitNaviText;

    private NightModeTextView cancelNaviText;
    private NightModeImageView footerLineEnd;
    private NightModeTextView navigationSettingsPortrait;
    private NightModeTextView navigationSettingsLand;
    private RelativeLayout naviMiddleLayout;

    private TextView forbiddenText;
    private NightModeTextView forbiddenLabel;
    private LinearLayout forbiddenLayout;
    private TextView speedModeText;
    private RelativeLayout roadNameContainer;
    private NightModeTextView roadNameText;
    private NightModeTextView remainingLabel;
    private NightModeTextView remainingDistanceView;
    private NightModeTextView expectDateView;
    private NightModeTextView remainingTimeView;
    private NightModeTextView trafficLightCountView;
    private NightModeImageView trafficLightIcon;
    private LinearLayout remainingInfoPortrait;
    private LinearLayout zoomAndPreviewLayout;
    private RelativeLayout driveWayContainer;
    private FrameLayout roadSwitchesContainer;
    private NightModeImageView refreshButton;
    private NightModeImageView roadSwitchesButton;
    private NightModeImageView elevateSwitchesButton;

    private NightModeTextView exitSimNavigationText;

    private NightModeTextView continueNaviText;

    /**
     * Starts as defaults. The constructor and setViewOptions replace it only with non-null values,
     * so code reading it never sees null.
     */
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();

    /**
     * Bound to the main looper. It carries the delayed auto-overview message and the runnables
     * posted from engine callbacks.
     */
    private NaviViewHandler naviHandler;

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep a
     * discarded controller alive. It uses the main looper, so handleMessage and posted runnables
     * run on the UI thread whichever thread posted them.
     */
    static final class NaviViewHandler extends Handler {
        private WeakReference<NaviViewController> naviViewRef;

        NaviViewHandler(NaviViewController view) {
            super(Looper.getMainLooper());
            naviViewRef = new WeakReference<NaviViewController>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                NaviViewController naviView = naviViewRef.get();
                // The controller has already been collected, so the message is dropped with no
                // effect.
                if (naviView == null) {
                    return;
                }
                // message 8: switch to the route overview after a path update
                if (msg.what == 8) {
                    // Sent only by onUpdateNaviPath, one second after the last path update, when
                    // auto overview display is on.
                    naviView.showOverviewMode();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Failures are logged rather than rethrown so one bad message cannot crash the
                // main looper.
                nl.c(e, "AMapNaviView", "NaviViewHandler.handleMessage(android.os.Message msg) ");
            }
        }
    }

    /**
     * mapCenterX and mapCenterY are fractions of the view width and height that naviView uses as
     * the lock center. The start values 0.5 and 0.75 hold until updateMapCenter runs.
     */
    private double mapCenterX = 0.5D;
    private double mapCenterY = 0.75D;

    /**
     * Sum of the parallel-road and elevated-road flags from the last notifyParallelRoad.
     * updateLogoMargin only checks whether it is zero.
     */
    private int parallelRoadStatusFlag = 0;
    /**
     * Whether the enlarged intersection image is on screen. It is written only on the handler
     * thread in showOrHideCrossImage and read by most layout methods.
     */
    private boolean crossImageShowing = false;
    /**
     * Together with intervalOffset, records the last interval-segment state reported by naviView.
     * updateForbiddenMargin uses both to push the forbidden banner down.
     */
    private boolean intervalSegmentShown = false;
    private int intervalOffset = 0;

    /**
     * Emulator speed step, cycled 1, 2, 3 by switchEmulatorSpeed and starting at 2. The speed
     * itself is set only when the user taps the speed button.
     */
    private int emulatorSpeedLevel = 2;

    /**
     * Pause state of the settings button, which acts as a pause/resume toggle when the navi type
     * is 2.
     */
    private boolean naviResumed = true;
    private boolean mapCenterLockEnabled = true;
    private boolean routeOverlayShown = true;
    private boolean headerVisible = true;
    private boolean cameraBubbleShown = true;
    /**
     * Boxed so that null means no click has been sent yet. The first click on the road switch
     * therefore always reaches the engine.
     */
    private Boolean lastRoadSwitchState = null;
    private Boolean lastElevateSwitchState = null;

    /**
     * viewHeight and viewWidth stay 0 until onViewLayout sees a real size. Layout methods that run
     * earlier compute margins from zero.
     */
    private int viewHeight = 0;
    private int viewWidth = 0;
    TimeChangeBroadcastReceiver timeChangeReceiver;

    private AMapNaviViewListener naviViewListener;

    private AMapNotAvoidInfo notAvoidInfo;

    private AMap map;
    private AMapNavi naviEngine;
    /**
     * Last info from onInnerNaviInfoUpdate. onTimeUpdate reuses it so the arrival time can be
     * refreshed when the clock changes without new engine data.
     */
    InnerNaviInfo currentNaviInfo = null;
    /**
     * Time of the last manual recalculation in milliseconds. It starts at 0, so the first request
     * always passes the six-second throttle.
     */
    private long lastRecalcTime;

    /**
     * The order matters: context, engine, handler and naviView must exist before findViews, and
     * initListeners attaches to views that findViews looks up. If any step throws, the catch only
     * logs, and every field assigned after the failure stays null.
     */
    public NaviViewController(AMapNaviView aMapNaviView, AMapNaviViewOptions options) {
        try {
            // A null options argument keeps the default AMapNaviViewOptions created at field
            // initialisation.
            if (options != null) {
                this.viewOptions = options;
            }
            if (aMapNaviView.getContext() instanceof hi) {
                context = ((hi) aMapNaviView.getContext()).getBaseContext();
            } else {
                context = aMapNaviView.getContext();
            }
            // Obtained after the context has been unwrapped, so hf.c receives the base context in
            // the hi case.
            activity = hf.c(context);
            naviEngine = AMapNavi.getInstance(context);
            naviHandler = new NaviViewHandler(this);
            naviView = new hp(context);
            rootLayout = (RelativeLayout) hk.a(context, R.layout.amap_navi_api_navi_fragment, null);
            rootLayout.addView(naviView, 0);
            // rootLayout, with the map at its bottom, becomes the only child this controller adds
            // to the host view.
            aMapNaviView.addView(rootLayout);
            // Read once here. getMap, updateLogoMargin and setRoadModeEnabled all use this cached
            // reference.
            this.map = naviView.getMap();

            initAnimations();
            findViews();
            initListeners();
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "AMapNaviView", "init()");
        }
    }

    /**
     * Called by TimeChangeBroadcastReceiver after onCreate2 registers this object. Before the
     * first engine update currentNaviInfo is null, and updateExpectDate returns without touching
     * the view.
     */
    @Override
    public void onTimeUpdate() {
        updateExpectDate(currentNaviInfo);
    }

    /**
     * All six animations share a 300 ms duration. Their scale and pivot values are fixed in the
     * field initialisers.
     */
    private void initAnimations() {
        exitPanelShowAnim.setDuration(300);
        exitPanelHideAnim.setDuration(300);
        infoLayoutShowAnim.setDuration(300);
        infoLayoutHideAnim.setDuration(300);
        simLayoutShowAnim.setDuration(300);
        simLayoutHideAnim.setDuration(300);
    }

    /**
     * Registers this controller with naviView and with the engine; onDestroy2 removes the engine
     * listeners again. Every clickable overlay control routes into the single onClick, which
     * dispatches on view id.
     */
    private void initListeners() {
        try {
            naviView.addAMapNaviViewListener(this);
            naviView.setNaviViewChangeListener(this);
            naviEngine.addAMapNaviListener(this);
            naviEngine.addParallelRoadListener(this);
            exitNavigationPortrait.setOnClickListener(this);
            exitNavigationLand.setOnClickListener(this);
            exitNaviText.setOnClickListener(this);
            cancelNaviText.setOnClickListener(this);
            keepOnNavigationCaption.setOnClickListener(this);
            navigationSettingsPortrait.setOnClickListener(this);
            navigationSettingsLand.setOnClickListener(this);
            roadSwitchesButton.setOnClickListener(this);
            elevateSwitchesButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);
            exitSimNavigationText.setOnClickListener(this);
            continueNaviText.setOnClickListener(this);
            speedModeText.setOnClickListener(this);
            naviInfoLayoutLand.getContinueButton().setOnClickListener(this);
            naviInfoLayoutLand.getSimSpeedButton().setOnClickListener(this);
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "AMapNaviView", "initListener()");
        }

    }

    /**
     * Looks up every overlay widget by id in the inflated layout. It then registers the built-in
     * lane, intersection, direction, traffic, overview, zoom and progress widgets with naviView
     * using the true flag, which marks them as internal.
     */
    private void findViews() {
        try {
            zoomInIntersectionView = (ZoomInIntersectionView) rootLayout
                .findViewById(R.id.navi_sdk_enlarge_road_layout);

            directionView = (DirectionView) rootLayout.findViewById(R.id.navi_sdk_directionView);
            driveWayContainer = (RelativeLayout) rootLayout.findViewById(R.id.drive_way_container);
            driveWayView = (DriveWayView) rootLayout.findViewById(R.id.navi_sdk_drive_way);
            naviInfoLayoutLand = (NaviInfoLayout_L) rootLayout.findViewById(R.id.navi_sdk_info_expand_land);
            naviInfoLayoutPort = (NaviInfoLayout_P) rootLayout.findViewById(R.id.navi_sdk_info_expand_port);
            // Seeds both info layouts with the core's current GPS strength so they show a status
            // before the first onUpdateGpsSignalStrength callback arrives.
            gl status = gl.a(AMapNaviCoreManager.getCurrentGpsStrength());
            naviInfoLayoutLand.updateGpsStatus(status);
            naviInfoLayoutPort.updateGpsStatus(status);
            naviSpeedView = (TextView) rootLayout.findViewById(R.id.navi_sdk_navi_speed);
            navigationInfoLayout = (NightModeLinearLayout) rootLayout.findViewById(R.id.navigation_info_layout);
            simNavigationInfoLayout = (NightModeLinearLayout) rootLayout.findViewById(R.id.navigation_info_layout_sim);
            footerLandContainer = (RelativeLayout) rootLayout.findViewById(R.id.navigation_footer_land_container);

            keepOnNavigationCaption = (TextView) rootLayout.findViewById(R.id.keep_on_navigation_caption_portrait);
            expectInfoPortrait = (LinearLayout) rootLayout.findViewById(R.id.expect_info_portrait);
            exitNavigationPortrait = (NightModeTextView) rootLayout.findViewById(R.id.exit_navigation_portrait);
            exitNavigationLand = (NightModeTextView) rootLayout.findViewById(R.id.exit_navigation_land);
            exitLayout = (RelativeLayout) rootLayout.findViewById(R.id.exit_layout);
            naviAlertLayout = (NightModeLinearLayout) rootLayout.findViewById(R.id.navi_alert_layout);
            exitNaviText = (NightModeTextView) rootLayout.findViewById(R.id.exit_navi_tv);
            cancelNaviText = (NightModeTextView) rootLayout.findViewById(R.id.cancel_navi_tv);
            footerLineEnd = (NightModeImageView) rootLayout.findViewById(R.id.navi_footer_line_end);
            navigationSettingsPortrait = (NightModeTextView) rootLayout
                .findViewById(R.id.navigation_settings_portrait);
            navigationSettingsLand = (NightModeTextView) rootLayout.findViewById(R.id.navigation_settings_land);
            remainingInfoPortrait = (LinearLayout) rootLayout.findViewById(R.id.remaining_info_portrait);
            remainingDistanceView = (NightModeTextView) rootLayout.findViewById(R.id.remaining_distance_portrait);
            expectDateView = (NightModeTextView) rootLayout.findViewById(R.id.expect_date_portrait);
            remainingTimeView = (NightModeTextView) rootLayout.findViewById(R.id.remaining_time_portrait);
            trafficLightCountView = (NightModeTextView) rootLayout
                .findViewById(R.id.traffic_light_count_portrait);
            trafficLightIcon = (NightModeImageView) rootLayout.findViewById(R.id.traffic_light);
            roadSwitchesContainer = (FrameLayout) rootLayout.findViewById(R.id.navigation_road_switches_container);
            roadSwitchesButton = (NightModeImageView) rootLayout.findViewById(R.id.navigation_road_switches);
            elevateSwitchesButton = (NightModeImageView) rootLayout.findViewById(R.id.navigation_elevate_switches);
            trafficButtonView = (TrafficButtonView) rootLayout.findViewById(R.id.navi_sdk_lbs_navi_route_tmc);
            zoomAndPreviewLayout = (LinearLayout) rootLayout
                .findViewById(R.id.navi_sdk_autonavi_zoom_and_preview_view);
            zoomButtonView = (ZoomButtonView) rootLayout.findViewById(R.id.navi_sdk_zoom_button_view);
            overviewButtonView = (OverviewButtonView) rootLayout.findViewById(R.id.navi_sdk_autonavi_btn_preview);
            trafficProgressBar = (TrafficProgressBar) rootLayout.findViewById(R.id.navi_traffic_bar);
            roadNameContainer = (RelativeLayout) rootLayout.findViewById(R.id.road_name_container);
            roadNameText = (NightModeTextView) rootLayout.findViewById(R.id.navi_road_name);
            naviMiddleLayout = (RelativeLayout) rootLayout.findViewById(R.id.navi_sdk_lbs_navi_middle_layout);
            refreshButton = (NightModeImageView) rootLayout.findViewById(R.id.navi_sdk_refresh);
            forbiddenLayout = (LinearLayout) rootLayout.findViewById(R.id.navi_sdk_forbidden);
            forbiddenText = (TextView) rootLayout.findViewById(R.id.navi_sdk_text_forbidden);
            forbiddenLabel = (NightModeTextView) rootLayout.findViewById(R.id.navi_sdk_text_forbidden_label);
            exitSimNavigationText = (NightModeTextView) rootLayout.findViewById(R.id.exit_navigation_sim);
            continueNaviText = (NightModeTextView) rootLayout.findViewById(R.id.autonavi_continue_navi);
            speedModeText = (TextView) rootLayout.findViewById(R.id.autonavi_speed_mode);
            // Sets only the left and right padding, keeping the layout's top and bottom padding.
            // onMapTypeChanged applies the same values again after each night-mode switch.
            roadNameText.setPadding(hf.a(context, 15), roadNameText.getPaddingTop(),
                hf.a(context, 15), roadNameText.getPaddingBottom());
            naviView.setZoomInIntersectionView(zoomInIntersectionView, true);
            naviView.setDirectionView(directionView, true);
            naviView.setDriveWayView(driveWayView, true);
            naviView.setTrafficButtonView(trafficButtonView, true);
            naviView.setOverviewButtonView(overviewButtonView, true);
            naviView.setZoomButtonView(zoomButtonView, true);
            naviView.setTrafficProgressBar(trafficProgressBar, true);
            naviView.setNaviSpeedView(naviSpeedView);
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "AMapNaviView", "findView()");
        }
    }

    /**
     * Returns the fraction last computed by updateMapCenter, or the initial 0.5 if it has not run
     * yet.
     */
    public double getMapCenterX() {
        return mapCenterX;
    }

    public double getMapCenterY() {
        return mapCenterY;
    }

    /**
     * The lock zoom and lock tilt accessors pass straight through to naviView and keep no copy
     * here.
     */
    public int getLockZoom() {
        return naviView.getLockZoom();
    }

    public void setLockZoom(int lockZoom) {
        naviView.setLockZoom(lockZoom);
    }

    public int getLockTilt() {
        return naviView.getLockTilt();
    }

    public void setLockTilt(int lockTilt) {
        naviView.setLockTilt(lockTilt);
    }

    public int getNaviMode() {
        return naviView.getNaviMode();
    }

    public void setNaviMode(int naviMode) {
        naviView.setNaviMode(naviMode);
    }

    /**
     * Read from viewOptions, not naviView, so it reflects the options object most recently passed
     * in.
     */
    public boolean isAutoZoomEnabled() {
        return viewOptions.isAutoChangeZoom();
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    /**
     * Null is ignored, so options cannot be cleared. The overlay is updated from the new options
     * before naviView receives them.
     */
    public void setViewOptions(AMapNaviViewOptions viewOptions) {
        if (viewOptions == null) {
            return;
        }
        this.viewOptions = viewOptions;
        applyViewOptions();
        naviView.setViewOptions(viewOptions);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * An explicit rect in the route overlay options wins. Otherwise fixed insets are picked by
     * orientation: the landscape left inset adds 68 to the 180 that updateInfoLayouts uses as the
     * info-panel width, and the portrait top inset adds 68 to the 114 used as the portrait panel
     * height.
     */
    private void updateMapViewPadding() {
        RouteOverlayOptions options = viewOptions.getRouteOverlayOptions();
        Rect p = null;
        if (options == null || options.getRect() == null) {
            if (naviView.isOrientationLandscape()) {
                p = new Rect(hf.a(context, 180) + hf.a(context, 68), hf
                    .a(context, 58), hf.a(context, 40),
                    hf.a(context, 65));
            } else {
                int left = hf.a(context, 65);
                int top = hf.a(context, 114) + hf.a(context, 68);
                int right = hf.a(context, 65);
                int bottom = hf.a(context, 120);
                p = new Rect(left, top, right, bottom);
            }
        } else {
            p = options.getRect();
        }
        // Current view size goes along with the padding. Before the first onViewLayout both values
        // are 0.
        naviView.setMapViewPadding(p, viewWidth, viewHeight);
    }

    private void updateTmcLayout() {
        naviView.layoutTMC(naviView.isOrientationLandscape(), viewWidth, viewHeight);
    }

    /**
     * The speed layout call applies only when naviView is an hr. The speed text's top margin is
     * then set by orientation either way.
     */
    private void updateSpeedViewLayout() {

        if (naviView instanceof hr) {
            naviView.layoutSpeed(crossImageShowing, naviView.isOrientationLandscape(), viewWidth,
                viewHeight);
        }
        RelativeLayout.LayoutParams speedTextLp = (RelativeLayout.LayoutParams) naviSpeedView
            .getLayoutParams();
        if (naviView.isOrientationLandscape()) {
            speedTextLp.topMargin = hf.a(context, 30);
        } else {
            speedTextLp.topMargin = hf.a(context, 5);
        }
        naviSpeedView.setLayoutParams(speedTextLp);
    }

    /**
     * In landscape the lane container is shifted right by viewWidth*(2*mapCenterX-1). For example,
     * a width of 2000 and mapCenterX 0.65 give a left margin of 600, so the lanes follow the
     * off-center car.
     */
    private void updateDriveWayLayout() {

        final boolean landscape = naviView.isOrientationLandscape();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) driveWayContainer
            .getLayoutParams();
        if (landscape) {
            layoutParams.topMargin = hf.a(context, 20);
            layoutParams.leftMargin = (int) (viewWidth * (mapCenterX * 2D - 1D));
        } else {
            if (crossImageShowing) {
                // Integer division runs before the multiply. For example, a viewHeight of 1921
                // gives 1921/10*4 = 768, not 768.4, and that is added between the two fixed
                // offsets.
                layoutParams.topMargin = hf.a(context, 46) + viewHeight / 10 * 4
                    - hf.a(context, 51);
            } else {
                layoutParams.topMargin = hf.a(context, 140);
            }
            layoutParams.leftMargin = 0;
        }
        driveWayContainer.setLayoutParams(layoutParams);
    }

    /**
     * Uses the same landscape shift as the lane container so the road name stays under the car. In
     * portrait the bottom margin is smaller while the cross image is on screen.
     */
    private void updateRoadNameLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) roadNameContainer
            .getLayoutParams();
        if (naviView.isOrientationLandscape()) {
            layoutParams.leftMargin = (int) (viewWidth * (mapCenterX * 2D - 1D));
            layoutParams.bottomMargin = hf.a(context, 10);
        } else {
            if (crossImageShowing) {
                layoutParams.bottomMargin = hf.a(context, 10);
            } else {
                layoutParams.bottomMargin = hf.a(context, 64);
            }
            layoutParams.leftMargin = 0;
        }
        roadNameContainer.setLayoutParams(layoutParams);
    }

    /**
     * Skipped entirely while the overlay layout is hidden. Otherwise naviView places the
     * intersection view for the current orientation and size.
     */
    private void updateIntersectionLayout() {
        if (!viewOptions.isLayoutVisible()) {
            return;
        }
        naviView.layoutIntersectionView(naviView.isOrientationLandscape(), viewWidth, viewHeight);
    }

    /**
     * When the overlay is visible, exactly one of the landscape and portrait info panels is shown,
     * matching the orientation. When it is hidden, both are GONE.
     */
    private void updateInfoLayoutVisibility() {
        final boolean landscape = naviView.isOrientationLandscape();
        naviInfoLayoutLand.setVisibility(!viewOptions.isLayoutVisible() || !landscape ? View.GONE
                : View.VISIBLE);
        naviInfoLayoutPort.setVisibility(!viewOptions.isLayoutVisible() || landscape ? View.GONE
                : View.VISIBLE);
    }

    /**
     * Shows nothing while the overlay is hidden or the cross image is up. Otherwise the landscape
     * footer appears only in landscape, and in portrait one of the two info layouts is chosen by
     * navi type.
     */
    private void updateNaviInfoVisibility() {
        if (viewOptions.isLayoutVisible() && !crossImageShowing) {
            final boolean landscape = naviView.isOrientationLandscape();
            // navi type 2 uses the simulation info layout instead of the regular one
            navigationInfoLayout.setVisibility(landscape || exitLayout.isShown()
                    || naviEngine.getNaviType() == 2 ? View.GONE : View.VISIBLE);
            simNavigationInfoLayout.setVisibility(landscape || exitLayout.isShown()
                    || naviEngine.getNaviType() != 2 ? View.GONE : View.VISIBLE);
            footerLandContainer.setVisibility(landscape ? View.VISIBLE : View.GONE);
        } else {
            navigationInfoLayout.setVisibility(View.GONE);
            simNavigationInfoLayout.setVisibility(View.GONE);
            footerLandContainer.setVisibility(View.GONE);
        }
    }

    private void updateSecondActionVisibility() {

        // Pushes the second-action flag to the core manager as well as to the portrait panel, so
        // the core setting changes along with the view.
        AMapNaviCoreManager.setOpenNextRoadInfo(viewOptions.isSecondActionVisible());
        if (naviInfoLayoutPort != null) {
            naviInfoLayoutPort.setSecondActionVisible(viewOptions.isSecondActionVisible());
        }

    }

    private void updateRoadSwitchesVisibility() {
        if(roadSwitchesContainer != null) {
            // The parallel and elevated switch container is hidden whenever the cross image covers
            // its area or the overlay is off.
            roadSwitchesContainer.setVisibility(!viewOptions.isLayoutVisible() || crossImageShowing ? View.GONE : View.VISIBLE);
        }
    }

    private void updateOverviewButtonVisibility() {
        if (overviewButtonView != null) {
            // Hidden in map show mode 3, when the route-list button is disabled, or when the
            // overlay is hidden.
            overviewButtonView.setVisibility(!viewOptions.isLayoutVisible() || !viewOptions.isRouteListButtonShow()
                    || naviView.getMapShowMode() == 3 ? View.GONE : View.VISIBLE);
        }
    }

    private void updateTrafficButtonVisibility() {
        if (trafficButtonView != null) {
            // The opposite rule to the overview button: shown only in map show mode 3, and only if
            // the traffic layer is enabled.
            trafficButtonView.setVisibility(!viewOptions.isTrafficLayerEnabled()
                    || naviView.getMapShowMode() != 3 ? View.GONE : View.VISIBLE);
        }
    }

    private void updateSpeedViewVisibility() {
        // The speed readout appears only for engine type 0 with navi type 1, and never in map show
        // mode 3.
        naviView.setSpeedViewVisibility(naviEngine.getEngineType() == 0
                && naviEngine.getNaviType() == 1
                && naviView.getMapShowMode() != 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs from onViewLayout when the size changes. It first applies the existing center, then
     * updateInfoLayouts recomputes the center through updateMapCenter. Padding, TMC and
     * intersection placement follow and use the new size.
     */
    private void refreshLayout() {
        naviView.setCustomizedLockCenter(mapCenterX, mapCenterY);
        final boolean landscape = naviView.isOrientationLandscape();
        // The bottom padding of the zoom/preview column comes from a dimension resource in
        // portrait and from a small fixed value in landscape.
        int paddingPixel = landscape ? hf.a(context, 3) : (int) hk
            .b(context).getDimension(R.dimen.navi_below_margin_footer);
        zoomAndPreviewLayout.setPadding(zoomAndPreviewLayout.getPaddingLeft(),
            zoomAndPreviewLayout.getPaddingTop(), zoomAndPreviewLayout.getPaddingRight(), paddingPixel);
        updateInfoLayouts();
        updateMapViewPadding();
        updateInfoLayoutVisibility();
        updateTmcLayout();
        updateIntersectionLayout();
        updateLogoMargin();
    }

    /**
     * Called when naviView reports it has loaded and on every setViewOptions. The camera-bubble
     * flag is pushed into the route overlay options only when it differs from the last value seen,
     * so repeated calls with unchanged options do not touch it.
     */
    private void applyViewOptions() {
        try {
            if (cameraBubbleShown != viewOptions.isCameraBubbleShow()) {
                cameraBubbleShown = viewOptions.isCameraBubbleShow();
                viewOptions.getRouteOverlayOptions().setOnRouteCameShow(cameraBubbleShown);
            }
            boolean isMenuEnabled = viewOptions.isSettingMenuEnabled();
            footerLineEnd.setVisibility(isMenuEnabled ? View.VISIBLE : View.GONE);
            navigationSettingsPortrait.setVisibility(isMenuEnabled ? View.VISIBLE : View.GONE);
            // The landscape settings button also stays visible for navi type 2, where onClick uses
            // it as the pause/resume toggle.
            navigationSettingsLand
                .setVisibility((isMenuEnabled || 2 == naviEngine.getNaviType()) ? View.VISIBLE : View.GONE);
            if (overviewButtonView != null) {
                overviewButtonView.reDrawBackground(viewOptions.getDefaultOverBitmap(),
                    viewOptions.getPressedOverBitmap());
            }
            if (trafficButtonView != null) {
                trafficButtonView.reDrawBackground(viewOptions.getDefaultTrafficBitmap(),
                    viewOptions.getPressedTrafficBitmap());
            }
            zoomAndPreviewLayout.setVisibility(viewOptions.isLayoutVisible() ? View.VISIBLE
                    : View.GONE);
            naviMiddleLayout.setVisibility(!viewOptions.isLayoutVisible() ? View.GONE
                    : View.VISIBLE);
            updateIntersectionLayout();
            updateOverviewButtonVisibility();
            updateTrafficButtonVisibility();
            updateRoadSwitchesVisibility();
            updateNaviInfoVisibility();
            updateInfoLayoutVisibility();
            updateRoadNameVisibility();
            updateLogoMargin();
            this.setTrafficLine(viewOptions.isTrafficLine());
            // updateMapCenter runs before the padding update, so the padding is applied against
            // the recomputed lock center.
            updateMapCenter();
            updateSecondActionVisibility();
            updateMapViewPadding();

        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "AMapNaviView", "checkViewOptions()");
        }
    }

    /**
     * Chooses among three cases: overlay hidden, cross image shown, or normal. In the normal case
     * the x margin grows when parallelRoadStatusFlag is nonzero, the same case in which
     * notifyParallelRoad shows a switch button. For example, in landscape with no cross image and
     * a flag of 1, x comes from hf.a with 252 instead of 192.
     */
    private void updateLogoMargin() {
        int x;
        int y;

        if (!viewOptions.isLayoutVisible()) {
            y = hf.a(context, 12);
            x = hf.a(context, 5);
        } else if (crossImageShowing) {
            if (naviView.isOrientationLandscape()) {
                y = hf.a(context, 12);
                // In landscape the cross image takes the left half (see updateInfoLayouts), so the
                // logo moves just past the middle of the view.
                x = viewWidth / 2 + hf.a(context, 12);
            } else {
                y = hf.a(context, 10);
                x = hf.a(context, 5);
            }
        } else {
            if (naviView.isOrientationLandscape()) {
                x = parallelRoadStatusFlag == 0 ? hf.a(context, 192) : hf
                    .a(context, 252);
                y = hf.a(context, 72);
            } else {
                x = parallelRoadStatusFlag == 0 ? hf.a(context, 5) : hf
                    .a(context, 65);
                y = hf.a(context, 70);
            }
        }
        // The margins are computed even when map is null. They are applied only if the map exists.
        if (map != null) {
            map.getUiSettings().setLogoBottomMargin(y);
            map.getUiSettings().setLogoLeftMargin(x);
        }
    }

    /**
     * Must precede the other lifecycle calls: naviView is created here from the saved state, then
     * receives the options, and the navi-type-dependent views are set. The clock callback
     * registered here is removed in onDestroy2.
     */
    public void onCreate2(Bundle savedInstanceState) {
        try {
            naviView.onCreate(savedInstanceState);
            naviView.setViewOptions(viewOptions);
            updateNaviTypeViews();

            timeChangeReceiver = TimeChangeBroadcastReceiver.getInstance();
            timeChangeReceiver.addOnTimeChangeCallBack(context, this);
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "AMapNaviView", "onCreate(Bundle bundle)");
        }
    }

    /**
     * Refreshes every view whose look depends on navi type or map show mode. It runs on create and
     * on each onStartNavi, because the engine's navi type can change between sessions.
     */
    private void updateNaviTypeViews() {
        int naviType = naviEngine.getNaviType();
        // The refresh button appears only in map show mode 3 and only for navi type 1, the same
        // rule onNaviViewShowMode applies.
        refreshButton.setVisibility((naviView.getMapShowMode() != 3 || naviType != 1)
                ? View.GONE : View.VISIBLE);
        // The landscape settings button shows a different fixed label when navi type is 2, because
        // onClick then treats it as pause/resume.
        navigationSettingsLand.setText(naviType == 2 ? "\u6682\u505c" : "\u8BBE\u7F6E");
        navigationSettingsLand.setVisibility(viewOptions.isSettingMenuEnabled() || naviType == 2
                ? View.VISIBLE : View.GONE);
        naviInfoLayoutLand.updateEmulatorInfo(emulatorSpeedLevel);
        naviInfoLayoutLand.updateLandContinueLayout(naviView.getMapShowMode() != 3,
            naviType);
        naviInfoLayoutLand.setGPSViewVisible(naviType != 2);
        naviInfoLayoutPort.setGPSViewVisible(naviType != 2);
        expectInfoPortrait.setVisibility(View.VISIBLE);
        updateNaviInfoVisibility();
        updateSpeedViewVisibility();
    }

    public void onResume2() {
        try {
            naviView.onResume();
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "AMapNaviView", "onResume()");
        }
    }

    public void onPause2() {
        try {
            naviView.onPause();
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "AMapNaviView", "onPause()");
        }
    }

    /**
     * Unregisters the clock callback and engine listeners before tearing views down, so late
     * callbacks do not land on destroyed widgets. Pending handler messages are cleared first so a
     * delayed overview switch cannot reach a destroyed naviView.
     */
    public void onDestroy2() {
        try {
            hf.b(activity);
            if (timeChangeReceiver != null) {
                timeChangeReceiver.removeOnTimeChangeCallBack(context, this);
            }
            naviEngine.removeAMapNaviListener(this);
            naviEngine.removeParallelRoadListener(this);
            naviHandler.removeCallbacksAndMessages(null);
            rootLayout.removeAllViews();
            naviView.onDestroy();
            hk.a();
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "AMapNaviView", "onDestroy()");
        }
    }

    public void onSaveInstanceState2(Bundle outState) {
        try {
            naviView.onSaveInstanceState(outState);
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "AMapNaviView", "onSaveInstanceState(android.os.Bundle paramBundle)");
        }
    }

    /**
     * Re-sizes the info panels for the cross-image state and orientation, then re-runs the
     * dependent updates. updateMapCenter goes first because the lane and road-name margins read
     * mapCenterX.
     */
    private void updateInfoLayouts() {
        naviInfoLayoutLand.expandNaviInfo(!crossImageShowing);
        naviInfoLayoutPort.expandNaviInfo(!crossImageShowing);
        if (naviView.isOrientationLandscape()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) naviInfoLayoutLand
                .getLayoutParams();
            if (crossImageShowing) {
                // With the cross image up, the landscape panel shrinks to half the view width and
                // a fixed height, leaving the other half for the image. Otherwise it is a fixed
                // width with height -1 (match parent).
                layoutParams.width = viewWidth / 2;
                layoutParams.height = hf.a(context, 74);
            } else {
                layoutParams.width = hf.a(context, 180);
                layoutParams.height = -1;
            }
            naviInfoLayoutLand.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) naviInfoLayoutPort
                .getLayoutParams();
            if (crossImageShowing) {
                layoutParams.height = hf.a(context, 40);
            } else {
                layoutParams.height = hf.a(context, 114);
            }
            naviInfoLayoutPort.setLayoutParams(layoutParams);
        }
        updateMapCenter();
        updateDriveWayLayout();
        updateRoadNameLayout();
        updateSpeedViewLayout();
        updateNaviInfoVisibility();
        updateForbiddenVisibility();
        updateOverviewButtonVisibility();
        updateRoadSwitchesVisibility();
        updateLogoMargin();
    }

    /**
     * An explicit option above 0 overrides each axis. Otherwise, for example, landscape with the
     * cross image gives x 0.75, and a naviMode other than 0 in portrait with the cross image gives
     * y 0.7. A naviMode of 0 always gives y 0.75, because that check comes before the cross-image
     * one.
     */
    private void updateMapCenter() {

        if (viewOptions.getMapCenter_X() > 0d) {
            mapCenterX = viewOptions.getMapCenter_X();
        } else if (naviView.isOrientationLandscape()) {
            if (crossImageShowing) {
                mapCenterX = 0.75D;
            } else {
                mapCenterX = 0.65D;
            }
        } else {
            mapCenterX = 0.5D;
        }
        if (viewOptions.getMapCenter_Y() > 0d) {
            mapCenterY = viewOptions.getMapCenter_Y();
        } else if (naviView.getNaviMode() == 0) {
            mapCenterY = 0.75D;
        } else if (crossImageShowing && !naviView.isOrientationLandscape()) {
            mapCenterY = 0.7D;
        } else {
            mapCenterY = 0.5D;
        }
        naviView.setCustomizedLockCenter(mapCenterX, mapCenterY);
    }

    /**
     * Show mode 2 is what isOverviewMode and updateOverviewCheckState test for. Follow mode is 1.
     */
    public void showOverviewMode() {
        naviView.updateMapShowMode(2);
    }

    public void showFollowMode() {
        naviView.updateMapShowMode(1);
    }

    public void setMapShowMode(int showMode) {
        naviView.updateMapShowMode(showMode);
    }

    /**
     * Dispatches on view id. Any exception is logged and swallowed, so a failing action leaves the
     * UI unchanged rather than crashing.
     */
    @Override
    public void onClick(View view) {
        try {

            if (R.id.navi_sdk_lbs_naviinfo_land_navi_continue == view.getId()
                    || R.id.keep_on_navigation_caption_portrait == view.getId()) {
                naviView.updateMapShowMode(1);
            }

            else if (R.id.exit_navigation_portrait == view.getId()
                    || R.id.exit_navigation_land == view.getId()
                    || R.id.exit_navigation_sim == view.getId()) {
                if (naviViewListener != null) {
                    // A host listener returning true from onNaviBackClick takes over the back
                    // action. Without a listener, or when it returns false, the exit confirmation
                    // panel opens.
                    if (!naviViewListener.onNaviBackClick()) {
                        showExitPanel();
                    }
                } else {
                    showExitPanel();
                }
            }

            else if (R.id.exit_navi_tv == view.getId()) {
                com.amap.api.navi.core.d_2.b("AMapNaviView", "action:stopNavi");
                // Stops navigation before hiding the panel and telling the host, so the host's
                // onNaviCancel runs after the engine has stopped.
                naviEngine.stopNavi();
                hideExitPanel();
                if (naviViewListener != null) {
                    naviViewListener.onNaviCancel();
                }
            }

            else if (R.id.cancel_navi_tv == view.getId()) {
                hideExitPanel();
            }

            else if (R.id.navigation_settings_portrait == view.getId()
                    || R.id.navigation_settings_land == view.getId()
                    || R.id.autonavi_continue_navi == view.getId()) {

                // navi type 2 turns the settings button into a pause/resume toggle
                if(naviEngine.getNaviType() == 2) {
                    if(naviResumed) {
                        navigationSettingsLand.setText("\u5F00\u59CB");
                        continueNaviText.setText("\u5F00\u59CB");
                        naviEngine.pauseNavi();
                        naviResumed = false;
                    } else {

                        navigationSettingsLand.setText("\u6682\u505C");
                        continueNaviText.setText("\u6682\u505C");
                        naviEngine.resumeNavi();
                        naviResumed = true;
                    }
                } else {
                    if (naviViewListener != null) {
                        naviViewListener.onNaviSetting();
                    }
                }
            }

            else if (R.id.navigation_road_switches == view.getId()) {
                // Sends a switch only when the button's selected state differs from the one last
                // sent. The state is set by notifyParallelRoad, so repeated taps before the engine
                // reports a new status send nothing.
                if (lastRoadSwitchState == null || lastRoadSwitchState != view.isSelected()) {
                    lastRoadSwitchState = view.isSelected();
                    naviEngine.switchParallelRoad(1);
                }
            }

            else if (R.id.navigation_elevate_switches == view.getId()) {
                if (lastElevateSwitchState == null || lastElevateSwitchState != view.isSelected()) {
                    lastElevateSwitchState = view.isSelected();
                    naviEngine.switchParallelRoad(2);
                }
            }

            else if (R.id.navi_sdk_refresh == view.getId()) {
                // The argument comes from k_2.b and is passed through unchanged to the engine's
                // reCalculateRoute.
                recalculateRoute(com.amap.api.navi.core.k_2.b());
            }

            else if (R.id.autonavi_speed_mode == view.getId() || R.id.sim_speed == view.getId()) {
                switchEmulatorSpeed();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "AMapNaviView", "onClick(View v)");
        }
    }


    /**
     * Cycles the level 2 to 3 to 1 to 2, setting emulator speeds 120, 40 and 80 in turn. From the
     * default level 2, the first tap sets 120 and level 3. An unknown level changes nothing but is
     * still sent to the landscape panel.
     */
    private void switchEmulatorSpeed() {
        switch (emulatorSpeedLevel) {
        case 1:
            naviEngine.setEmulatorNaviSpeed(80);
            emulatorSpeedLevel = 2;
            speedModeText.setText("\u4E2D\u901F");
            break;
        case 2:
            naviEngine.setEmulatorNaviSpeed(120);
            emulatorSpeedLevel = 3;
            speedModeText.setText("\u9AD8\u901F");
            break;
        case 3:
            naviEngine.setEmulatorNaviSpeed(40);
            emulatorSpeedLevel = 1;
            speedModeText.setText("\u4F4E\u901F");
            break;
        default:
            break;
        }
        naviInfoLayoutLand.updateEmulatorInfo(emulatorSpeedLevel);
    }

    /**
     * Refuses once the destination is reached and shows a message instead. Otherwise, when i_2
     * reports c() as 0, it allows one manual recalculation per six seconds.
     */
    private void recalculateRoute(int gpsList) {
        if (naviView.isArrivedEnd()) {
            gb.a(context, "\u5df2\u5230\u8fbe\u76ee\u7684\u5730");
            return;
        }

        if (com.amap.api.navi.core.i_2.a(activity).c() == 0) {
            // allow at most one manual recalculation every six seconds
            if (System.currentTimeMillis() - lastRecalcTime > 6 * 1000) {
                hf.a(activity);
                naviEngine.reCalculateRoute(gpsList);
                lastRecalcTime = System.currentTimeMillis();
            } else {
                gb.a(context, "当前为最优路线");
            }
        }

    }

    /**
     * The panel is set GONE before updateNaviInfoVisibility so that exitLayout.isShown is already
     * false and the info layout comes back. Both info layouts animate, but only the visible one is
     * seen.
     */
    private void hideExitPanel() {
        exitLayout.setVisibility(View.GONE);
        exitLayout.startAnimation(exitPanelHideAnim);
        updateNaviInfoVisibility();
        navigationInfoLayout.startAnimation(infoLayoutShowAnim);
        simNavigationInfoLayout.startAnimation(simLayoutShowAnim);
    }

    /**
     * Mirror of hideExitPanel. exitLayout becomes VISIBLE first so the visibility update hides the
     * portrait info layouts while the panel slides in.
     */
    private void showExitPanel() {
        exitLayout.setVisibility(View.VISIBLE);
        exitLayout.startAnimation(exitPanelShowAnim);
        updateNaviInfoVisibility();
        navigationInfoLayout.startAnimation(infoLayoutHideAnim);
        simNavigationInfoLayout.startAnimation(simLayoutHideAnim);
    }

    public boolean isTrafficLineEnabled() {
        return naviView.isTrafficLine();
    }

    public void setTrafficLine(boolean enabled) {
        naviView.setTrafficLine(enabled);
    }

    /**
     * Null is ignored, so a listener once set cannot be cleared here. The listener is registered
     * with naviView for view callbacks and is also kept for the back, cancel and settings clicks
     * handled in onClick.
     */
    public void setNaviViewListener(AMapNaviViewListener listener) {
        if (listener == null) {
            return;
        }
        naviView.addAMapNaviViewListener(listener);
        naviViewListener = listener;
    }

    public boolean isCrossImageShowing() {
        return crossImageShowing;
    }

    public boolean isOrientationLandscape() {
        return naviView.isOrientationLandscape();
    }

    /**
     * Returns early when the size is unchanged, so refreshLayout runs once per real size change,
     * including orientation swaps.
     */
    public void onViewLayout() {
        try {
            if (viewHeight == naviView.getHeight() && viewWidth == naviView.getWidth()) {
                return;
            }
            this.viewHeight = naviView.getHeight();
            this.viewWidth = naviView.getWidth();
            refreshLayout();
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "AMapNaviView",
                "onLayout(boolean changed, int left, int top, int right,\n                            int bottom)");
        }
    }

    public DriveWayView getExternalDriveWayView() {
        return externalDriveWayView;
    }

    /**
     * Each external-widget setter ignores null and registers the widget with naviView using false.
     * The built-in widget from findViews stays registered too.
     */
    public void setExternalDriveWayView(DriveWayView externalDriveWayView) {

        if (externalDriveWayView == null) {
            return;
        }
        this.externalDriveWayView = externalDriveWayView;
        naviView.setDriveWayView(externalDriveWayView, false);
    }

    public ZoomInIntersectionView getExternalZoomInIntersectionView() {
        return externalZoomInIntersectionView;
    }

    public void setExternalZoomInIntersectionView(
                                                  ZoomInIntersectionView externalZoomInIntersectionView) {
        if (externalZoomInIntersectionView == null) {
            return;
        }
        this.externalZoomInIntersectionView = externalZoomInIntersectionView;
        naviView.setZoomInIntersectionView(externalZoomInIntersectionView, false);
    }

    public TrafficProgressBar getExternalTrafficProgressBar() {
        return externalTrafficProgressBar;
    }

    public void setExternalTrafficProgressBar(TrafficProgressBar externalTrafficProgressBar) {
        if (externalTrafficProgressBar == null) {
            return;
        }
        this.externalTrafficProgressBar = externalTrafficProgressBar;
        naviView.setTrafficProgressBar(externalTrafficProgressBar, false);
    }

    public DirectionView getExternalDirectionView() {
        return externalDirectionView;
    }

    public void setExternalDirectionView(DirectionView externalDirectionView) {
        if (externalDirectionView == null) {
            return;
        }
        this.externalDirectionView = externalDirectionView;
        naviView.setDirectionView(externalDirectionView, false);
    }

    public TrafficButtonView getExternalTrafficButtonView() {
        return externalTrafficButtonView;
    }

    public void setExternalTrafficButtonView(TrafficButtonView externalTrafficButtonView) {
        if (externalTrafficButtonView == null) {
            return;
        }
        this.externalTrafficButtonView = externalTrafficButtonView;
        naviView.setTrafficButtonView(this.externalTrafficButtonView, false);
    }

    public NextTurnTipView getNextTurnTipView() {
        return nextTurnTipView;
    }

    /**
     * Only stored here. onInnerNaviInfoUpdate feeds it the turn icon on each update.
     */
    public void setNextTurnTipView(NextTurnTipView nextTurnTipView) {
        if (nextTurnTipView == null) {
            return;
        }
        this.nextTurnTipView = nextTurnTipView;
    }

    public void setExternalZoomButtonView(ZoomButtonView externalZoomButtonView) {
        if (externalZoomButtonView == null) {
            return;
        }
        this.externalZoomButtonView = externalZoomButtonView;
        naviView.setZoomButtonView(externalZoomButtonView, false);
    }

    public void setExternalOverviewButtonView(OverviewButtonView externalOverviewButtonView) {
        if (externalOverviewButtonView == null) {
            return;
        }
        this.externalOverviewButtonView = externalOverviewButtonView;
        naviView.setOverviewButtonView(this.externalOverviewButtonView, false);
    }

    public void zoomIn() {
        naviView.zoomIn();
    }

    public void zoomOut() {
        naviView.zoomOut();
    }

    /**
     * True only for show mode 2. Modes 1 and 3 both count as not overview.
     */
    public boolean isOverviewMode() {
        return naviView.getMapShowMode() == 2;
    }

    public void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        naviView.setOnMarkerClickListener(listener);
    }

    public void setOnPolylineClickListener(AMap.OnPolylineClickListener listener) {
        naviView.setOnPolylineClickListener(listener);
    }

    public void setOnMapLoadedListener(AMap.OnMapLoadedListener listener) {
        naviView.setOnMapLoadedListener(listener);
    }

    public void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
        naviView.setOnCameraChangeListener(listener);
    }

    public void setOnMapTouchListener(AMap.OnMapTouchListener listener) {
        naviView.setOnMapTouchListener(listener);
    }

    public void setOnMapScreenShotListener(AMap.OnMapScreenShotListener listener) {
        try {
            map.setOnMapScreenShotListener(listener);
        } catch (Throwable e) {
            e.printStackTrace();
            nl.c(e, "AmapNaviViewCore", "setOnMapScreenShotListener");
        }
    }

    /**
     * Returns null when the map call throws, so callers must handle a missing bitmap.
     */
    public Bitmap getMapScreenShot() {
        try {
            return map.getMapScreenShot();
        } catch (Throwable e) {
            nl.c(e, "AmapNaviViewCore", "getMapScreenShot");
        }
        return null;
    }

    public void setCarOverlayVisible(boolean visible) {
        naviView.setCarOverlayVisible(visible);
    }

    public void setTrafficLightsVisible(boolean visible) {
        naviView.setTrafficLightsVisible(visible);
    }


    public void setRouteMarkerVisible(boolean startVisible, boolean endVisible,
                                      boolean yawPointVisible, boolean midPointVisible,
                                      boolean staticPointVisible) {
        naviView.setRouteMarkerVisible(startVisible, endVisible, yawPointVisible, midPointVisible,
            staticPointVisible);
    }

    /**
     * A change of naviMode moves the vertical lock center, because updateMapCenter picks y 0.75
     * for naviMode 0.
     */
    @Override
    public void onNaviMapMode(int i) {
        updateMapCenter();
    };

    /**
     * Options are applied once naviView reports it has loaded, in addition to any earlier
     * setViewOptions call.
     */
    @Override
    public void onNaviViewLoaded() {

        applyViewOptions();
    }

    /**
     * Map type 6 switches every overlay widget to night styling. Any other type switches them back
     * to day. Each widget is null-checked because a failed findViews can leave fields unset.
     */
    @Override
    public void onMapTypeChanged(int i) {
        boolean isNigntMode = false;
        if (i == 6) {
            isNigntMode = true;
        }
        if (trafficButtonView != null) {
            trafficButtonView.processNightMode(isNigntMode);
        }
        if (navigationSettingsPortrait != null) {
            navigationSettingsPortrait.processNightMode(isNigntMode);
        }
        if (navigationSettingsLand != null) {
            navigationSettingsLand.processNightMode(isNigntMode);
        }
        if (exitNavigationPortrait != null) {
            exitNavigationPortrait.processNightMode(isNigntMode);
        }
        if (exitNavigationLand != null) {
            exitNavigationLand.processNightMode(isNigntMode);
        }
        if (remainingTimeView != null) {
            remainingTimeView.processNightMode(isNigntMode);
        }
        if (trafficLightCountView != null) {
            trafficLightCountView.processNightMode(isNigntMode);
        }
        if (trafficLightIcon != null) {
            trafficLightIcon.processNightMode(isNigntMode);
        }
        if (remainingDistanceView != null) {
            remainingDistanceView.processNightMode(isNigntMode);
        }

        if (remainingLabel != null) {
            remainingLabel.processNightMode(isNigntMode);
        }
        if (exitNaviText != null) {
            exitNaviText.processNightMode(isNigntMode);
        }
        if (cancelNaviText != null) {
            cancelNaviText.processNightMode(isNigntMode);
        }
        if (overviewButtonView != null) {
            overviewButtonView.processNightMode(isNigntMode);
        }
        if (zoomButtonView != null) {
            zoomButtonView.processNightMode(isNigntMode);
        }

        if (roadNameText != null) {
            roadNameText.processNightMode(isNigntMode);
            // Horizontal padding is set again to the same value findViews used, after the
            // night-mode styling has been applied.
            roadNameText.setPadding(hf.a(context, 15), roadNameText.getPaddingTop(),
                hf.a(context, 15), roadNameText.getPaddingBottom());
        }
        if (refreshButton != null) {
            refreshButton.processNightMode(isNigntMode);
        }
        if (navigationInfoLayout != null) {
            navigationInfoLayout.processNightMode(isNigntMode);
        }
        if (simNavigationInfoLayout != null) {
            simNavigationInfoLayout.processNightMode(isNigntMode);
        }
        if (naviAlertLayout != null) {
            naviAlertLayout.processNightMode(isNigntMode);
        }
        if (roadSwitchesButton != null) {
            roadSwitchesButton.processNightMode(isNigntMode);
        }
        if (elevateSwitchesButton != null) {
            elevateSwitchesButton.processNightMode(isNigntMode);
        }
        if (forbiddenLabel != null) {
            forbiddenLabel.processNightMode(isNigntMode);
        }
        if (continueNaviText != null) {
            continueNaviText.processNightMode(isNigntMode);
        }
        if (exitSimNavigationText != null) {
            exitSimNavigationText.processNightMode(isNigntMode);
        }
    }

    /**
     * In show mode 3 this shows the zoom buttons, scale control and continue caption, and hides
     * the remaining-info and arrival blocks. Other modes reverse that. The refresh button
     * additionally needs navi type 1.
     */
    @Override
    public void onNaviViewShowMode(int showMode) {
        updateOverviewCheckState();
        updateTrafficButtonVisibility();
        updateRoadNameVisibility();
        updateSpeedViewVisibility();
        updateOverviewButtonVisibility();
        naviInfoLayoutLand.updateLandContinueLayout(showMode != 3, naviEngine.getNaviType());
        keepOnNavigationCaption.setVisibility(showMode != 3 ? View.GONE : View.VISIBLE);
        remainingInfoPortrait.setVisibility(showMode != 3 ? View.VISIBLE : View.GONE);
        zoomButtonView.setVisibility(showMode == 3 ? View.VISIBLE : View.GONE);
        refreshButton.setVisibility(showMode == 3 && naviEngine.getNaviType() == 1 ? View.VISIBLE : View.GONE);
        expectInfoPortrait.setVisibility(showMode != 3 ? View.VISIBLE : View.GONE);
        if (map != null) {
            map.getUiSettings().setScaleControlsEnabled(showMode == 3);
        }
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo facilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] facilityInfos) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void notifyParallelRoad(int i) {
    }

    @Override
    public void onAMapNaviViewExit() {
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onControlMusicVolumeModeChanged(int i) {

    }

    @Override
    public void onDayAndNightModeChanged(int i) {
    }

    @Override
    public void onEagleChanged(boolean b) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onGetNavigationText(int i, String s) {
    }

    @Override
    public void onGetNavigationText(String s) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onGpsSignalWeak(boolean b) {
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo[] naviInfos) {
    }

    @Override
    public void onListenToVoiceDuringCallChanged(boolean b) {
    }

    @Override
    public void onLockMap(boolean b) {
    }

    /**
     * This controller registers itself as a naviView listener but never claims the back action.
     * Only a host listener can suppress the exit panel.
     */
    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviCancel() {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData naviroutenotifydata) {
    }

    @Override
    public void onNaviSetting() {
    }

    @Override
    public void onNaviTurnClick() {
    }

    @Override
    public void onNextRoadClick() {
    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {
    }

    @Override
    public void onScanViewButtonClick() {
    }

    @Override
    public void onSelectRouteId(int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapserviceareainfo) {

    }

    @Override
    public void onStopNavi() {
    }

    @Override
    public void onStopSpeaking() {
    }

    @Override
    public void onStrategyChanged(int i) {
    }

    @Override
    public void onSuggestChangePath(long firstId, long secondId, int code, String text) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onUpdatePathSituation(AMapNaviPathSituationInfo[] situationInfos) {
    }

    @Override
    public void onUpdateTmcStatus(NaviCongestionInfo naviinfo) {
    }

    @Override
    public void onViewTypeChanged(AmapPageType pageType) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBytes, byte[] extraLaneBytes) {
    }

    @Override
    public void showModeCross(AMapModelCross modelCross) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo congestionInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateBackupPath(NaviPath[] paths) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo firstCamera, AMapNaviCameraInfo secondCamera, int value) {
    }

    /**
     * Keeps both the built-in and any external overview button checked exactly when the show mode
     * is 2.
     */
    private void updateOverviewCheckState() {
        try {
            boolean isChecked = naviView.getMapShowMode() == 2;
            if (overviewButtonView != null) {
                overviewButtonView.setChecked(isChecked);
            }
            if (externalOverviewButtonView != null) {
                externalOverviewButtonView.setChecked(isChecked);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Caches the info for clock-driven refreshes, then fills the remaining info, both panels, the
     * turn icon and road name, and the arrival time. An icon bitmap is preferred, and the icon
     * type is used only when none is supplied.
     */
    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo naviInfo) {
        if (naviInfo == null) {
            return;
        }
        try {
            currentNaviInfo = naviInfo;
            updateRemainingInfo(naviInfo);
            naviInfoLayoutLand.updateNaviInfo(naviInfo);
            naviInfoLayoutPort.updateNaviInfo(naviInfo);
            if (nextTurnTipView != null) {
                if (naviInfo.getIconBitmap() != null) {
                    nextTurnTipView.setIconBitmap(naviInfo.getIconBitmap());
                } else {
                    nextTurnTipView.setIconType(naviInfo.getIconType());
                }
            }
            if (roadNameText != null) {
                roadNameText.setText(naviInfo.getCurrentRoadName());
                // Visibility is re-evaluated after each text change, because an empty or
                // placeholder name hides the road label.
                updateRoadNameVisibility();
            }
            updateExpectDate(naviInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first via point, or null when there is no info, no via array, or an empty one.
     */
    private static AMapNaviToViaInfo getCurrentViaInfo(NaviInfo naviInfo) {
        AMapNaviToViaInfo viaInfo = null;
        if (naviInfo != null && naviInfo.getToViaInfo() != null && naviInfo.getToViaInfo().length > 0) {
            viaInfo = naviInfo.getToViaInfo()[0];
        }
        return viaInfo;
    }

    /**
     * Synchronized because it is reached both from engine updates and from the clock callback. It
     * hides the arrival time when the ETA show mode is 1 and a via exists, or in map show mode 3.
     * Otherwise it joins three hf pieces built from the remaining path time and the 24-hour
     * setting.
     */
    private synchronized void updateExpectDate(InnerNaviInfo naviInfo) {
        if (naviInfo == null) {
            return;
        }
        try {
            AMapNaviToViaInfo currentViaInfo = getCurrentViaInfo(naviInfo);
            if (AMapNavi.getInstance(context).getNaviSetting().getEtaShowMode() == 1
                    && currentViaInfo != null) {
                expectDateView.setVisibility(View.GONE);
            } else if (naviView.getMapShowMode() == 3) {
                expectDateView.setVisibility(View.GONE);
            } else {
                boolean is24Hour = DateFormat.is24HourFormat(context);
                StringBuffer expectDateBuffer = new StringBuffer();
                expectDateBuffer.append(hf.a((long) naviInfo.getPathRetainTime()));
                String expectDateTypeString = hf.a(is24Hour, naviInfo.getPathRetainTime());
                // The middle piece may be null, and is then left out of the text.
                if (expectDateTypeString != null) {
                    expectDateBuffer.append(expectDateTypeString);
                }
                expectDateBuffer.append(hf.a(naviInfo.getPathRetainTime(), is24Hour));
                expectDateView.setVisibility(View.VISIBLE);
                expectDateView.setText(expectDateBuffer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateRoadNameVisibility() {
        if (!viewOptions.isLayoutVisible() || TextUtils.isEmpty(roadNameText.getText().toString())
                || "\u65E0\u540D\u9053\u8DEF".equals(roadNameText.getText().toString())
                || naviView.getMapShowMode() == 3) {
            roadNameText.setVisibility(View.GONE);
        } else {
            roadNameText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With ETA show mode 1 and a via point, the figures describe the next via. Otherwise they
     * describe the whole remaining route.
     */
    private void updateRemainingInfo(NaviInfo naviInfo) {
        try {
            int remainTime;
            int remainDis;
            int lightCount;
            AMapNaviToViaInfo viaInfo = getCurrentViaInfo(naviInfo);
            if (AMapNavi.getInstance(context).getNaviSetting().getEtaShowMode() == 1
                    && viaInfo != null) {
                remainTime = viaInfo.getTime();
                remainDis = viaInfo.getDistance();
                lightCount = viaInfo.getTrafficlightNum();
            } else {
                remainTime = naviInfo.getPathRetainTime();
                remainDis = naviInfo.getPathRetainDistance();
                lightCount = naviInfo.getRouteRemainLightCount();
            }
            String time = hf.b(remainTime);
            // Fonts shrink as the two texts grow. For example, a 6-digit distance plus an
            // 8-character time gives 14, which is above 13, so the delta is 2 and the sizes become
            // 21 and 13. A total of 15 or more gives a delta of 4.
            int length = String.valueOf(remainDis).length() + time.length();
            // shrink fonts when the time and distance texts get long
            int fontDelta = 0;
            if (length >= 15) {
                fontDelta = 4;
            } else if (length > 13) {
                fontDelta = 2;
            }
            if (remainingLabel != null) {
                SpannableStringBuilder sBuilder = new SpannableStringBuilder();
                sBuilder.append("\u5269\u4F59");
                // The span covers characters 0 to 2, the two-character label that was just
                // appended.
                sBuilder.setSpan(new AbsoluteSizeSpan(15 - fontDelta, true), 0, 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                remainingLabel.setTextSize(15 - fontDelta);
                remainingLabel.setText(sBuilder);
            }
            if (remainingDistanceView != null) {
                SpannableStringBuilder sBuilder = hf.a(remainDis, 23 - fontDelta,
                    15 - fontDelta);
                remainingDistanceView.setText(sBuilder);
            }
            if (remainingTimeView != null) {
                SpannableStringBuilder sBuilder = hf.a(time, 23 - fontDelta, 15 - fontDelta);
                remainingTimeView.setText(sBuilder);
            }
            if (trafficLightCountView != null) {
                // The traffic-light count appears only when there is at least one light and the
                // remaining distance is under 100000. Its icon shrinks by the same font delta.
                if (lightCount > 0 && remainDis < 100000) {
                    trafficLightCountView.setVisibility(View.VISIBLE);
                    trafficLightIcon.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams vLayoutParams = trafficLightIcon.getLayoutParams();
                    vLayoutParams.width = vLayoutParams.height = hf.a(context, 19 - fontDelta);
                    trafficLightIcon.setLayoutParams(vLayoutParams);
                    trafficLightCountView.setText(hf.a(String.valueOf(lightCount), 23
                            - fontDelta, "", 0));
                } else {
                    trafficLightCountView.setVisibility(View.GONE);
                    trafficLightIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateGpsSignalStrength(int gpsStrength) {
        gl status = gl.a(gpsStrength);
        naviInfoLayoutLand.updateGpsStatus(status);
        naviInfoLayoutPort.updateGpsStatus(status);
    }

    /**
     * Removing the pending message before sending a new one debounces path updates: several within
     * one second produce a single switch to overview, one second after the last.
     */
    @Override
    public void onUpdateNaviPath() {
        if (viewOptions.isAutoDisplayOverview()) {
            naviHandler.removeMessages(8);
            naviHandler.sendEmptyMessageDelayed(8, 1000);
        }
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
        try {
            // Location type 1 shows a placeholder instead of a number. Otherwise the speed is
            // truncated, so 13.9 shows as 13.
            if (1 == location.getLocationType()) {
                naviView.setSpeed("--");
            } else {
                naviView.setSpeed(String.valueOf((int) location.getSpeed()));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * For navi type 2 both switches are hidden and the method returns without updating
     * parallelRoadStatusFlag. In that case the logo margin also keeps its previous value.
     */
    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus parallelRoadStatus) {
        if (parallelRoadStatus == null) {
            return;
        }
        try {
            if (naviEngine.getNaviType() == 2) {
                roadSwitchesButton.setVisibility(View.GONE);
                // The elevate switch is made INVISIBLE rather than GONE, so it keeps its space,
                // while the road switch is removed with GONE.
                elevateSwitchesButton.setVisibility(View.INVISIBLE);
                return;
            }
            parallelRoadStatusFlag = parallelRoadStatus.getmParallelRoadStatusFlag()
                    + parallelRoadStatus.getmElevatedRoadStatusFlag();
            if (parallelRoadStatusFlag == 0) {
                roadSwitchesButton.setVisibility(View.GONE);
                elevateSwitchesButton.setVisibility(View.INVISIBLE);
            } else {
                if (parallelRoadStatus.getmParallelRoadStatusFlag() != 0) {
                    roadSwitchesButton.setVisibility(View.VISIBLE);
                    // A flag of 1 selects the button and 2 deselects it. Any other nonzero value
                    // shows it but leaves the selection as it was.
                    if (parallelRoadStatus.getmParallelRoadStatusFlag() == 1) {
                        roadSwitchesButton.setSelected(true);
                    }
                    if (parallelRoadStatus.getmParallelRoadStatusFlag() == 2) {
                        roadSwitchesButton.setSelected(false);
                    }
                } else {
                    roadSwitchesButton.setVisibility(View.GONE);
                }
                if (parallelRoadStatus.getmElevatedRoadStatusFlag() != 0) {
                    elevateSwitchesButton.setVisibility(View.VISIBLE);
                    if (parallelRoadStatus.getmElevatedRoadStatusFlag() == 1) {
                        elevateSwitchesButton.setSelected(true);
                    }
                    if (parallelRoadStatus.getmElevatedRoadStatusFlag() == 2) {
                        elevateSwitchesButton.setSelected(false);
                    }
                } else {
                    elevateSwitchesButton.setVisibility(View.INVISIBLE);
                }
            }
            updateLogoMargin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        updateNotAvoidInfo(naviInfo);
    }

    @Override
    public void onArriveDestination() {
        keepOnNavigationCaption.setVisibility(View.GONE);
        expectInfoPortrait.setVisibility(View.GONE);
        naviView.onArrivedEnd();
    }

    /**
     * Engine type 0 with the travel-view flag set is refused: navigation is stopped at once and an
     * error is logged. The views are not updated in that case.
     */
    @Override
    public void onStartNavi(int type) {
        if (naviEngine.getIsNaviTravelView() && naviEngine.getEngineType() == 0) {
            naviEngine.stopNavi();
            Log.e("AMap",
                    "\u8bbe\u7f6e\u4e86\u9a91\u6b65\u884c\u5bfc\u822a\u6a21\u5f0f\uff0c\u4e0d\u80fd\u4f7f\u7528\u9a91\u6b65\u884c\u4e4b\u5916\u7684\u5176\u4ed6\u65b9\u5f0f\u8fdb\u884c\u5bfc\u822a\uff01");
            return;
        }
        naviView.onNaviStart();
        updateNaviTypeViews();
    }


    /**
     * Calls hf.a with the activity under the same i_2 check that recalculateRoute uses. The route
     * success and failure callbacks call hf.b, as onDestroy2 does.
     */
    @Override
    public void onReCalculateRouteForYaw() {
        if (com.amap.api.navi.core.i_2.a(activity).c() == 0) {
            hf.a(activity);
        }
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        if (com.amap.api.navi.core.i_2.a(activity).c() == 0) {
            hf.a(activity);
        }
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult naviCalcRouteResult) {
        hf.b(activity);
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult naviCalcRouteResult) {
        hf.b(activity);
    }

    /**
     * The engine may call this off the UI thread. The flag write and the layout pass are therefore
     * posted to the main-looper handler, which keeps every read of crossImageShowing on one
     * thread.
     */
    @Override
    public void showOrHideCrossImage(final boolean pShowCross) {

        naviHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    crossImageShowing = pShowCross;
                    updateInfoLayouts();
                    // GPS status is hidden while the cross image is up and always for navi type 2.
                    naviInfoLayoutLand.setGPSViewVisible(2 != naviEngine.getNaviType() && !crossImageShowing);
                    naviInfoLayoutPort.setGPSViewVisible(2 != naviEngine.getNaviType() && !crossImageShowing);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Acts only when the shown state changes, and truncates the offset to whole units. The
     * forbidden-banner margin is recomputed only if the banner is currently shown.
     */
    @Override
    public void speedViewShowOrHideIntervalSegment(boolean pShow, float offsetDp) {
        if (intervalSegmentShown != pShow) {
            intervalSegmentShown = pShow;
            intervalOffset = (int) offsetDp;
            if (forbiddenLayout.isShown()) {
                naviHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            updateForbiddenMargin();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }



    /**
     * Only a non-null, valid not-avoid record is kept; anything else clears it, which hides the
     * banner. An empty prompt leaves the previous banner text in place, and the distance label
     * appears only for a distance above 0.
     */
    private void updateNotAvoidInfo(NaviInfo naviInfo) {
        if (naviInfo != null && naviInfo.getNotAvoidInfo() != null
                && naviInfo.getNotAvoidInfo().isValid()) {
            notAvoidInfo = naviInfo.getNotAvoidInfo();
            String prompt = AMapNotAvoidInfo.getLimitText(notAvoidInfo.type);
            if (!TextUtils.isEmpty(prompt)) {
                forbiddenText.setText(prompt);
            }
            if (notAvoidInfo.distToCar > 0) {
                forbiddenLabel.setVisibility(View.VISIBLE);
                forbiddenLabel.setText(hf.a(notAvoidInfo.distToCar));
            } else {
                forbiddenLabel.setVisibility(View.GONE);
            }
        } else {
            notAvoidInfo = null;
        }
        updateForbiddenVisibility();
    }

    /**
     * The banner needs a stored not-avoid record and is suppressed in map show mode 3, while the
     * cross image is up, or after arrival.
     */
    private void updateForbiddenVisibility() {
        if (naviView.getMapShowMode() == 3 || crossImageShowing
                || naviView.isArrivedEnd() || notAvoidInfo == null) {
            forbiddenLayout.setVisibility(View.GONE);
        } else {
            forbiddenLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the interval offset to the base 8 before calling hf.a. For example, an offset of 12
     * gives hf.a(context, 20).
     */
    private void updateForbiddenMargin() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) forbiddenLayout.getLayoutParams();
        if (intervalSegmentShown) {
            params.topMargin = hf.a(context, 8 + intervalOffset);
        } else {
            params.topMargin = hf.a(context, 8);
        }
        forbiddenLayout.setLayoutParams(params);
    }

    public void setMapBackgroundColor(int value) {
        if(naviView != null) {
            naviView.setMapBackgroundColor(value);
        }
    }

    public void setMapPausedDraw(boolean pause) {
        if(naviView != null) {
            naviView.setMapPausedDraw(pause);
        }
    }

    /**
     * Enabling changes the current options object in place: the overlay is hidden, several markers
     * become 1x1 transparent bitmaps, and the camera is locked and tilted. Disabling replaces it
     * with fresh defaults, so earlier host settings are not restored.
     */
    public void setRoadModeEnabled(boolean enabled) {
        AMapNaviViewOptions options;
        if(enabled) {
            final Bitmap empty_bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            options = getViewOptions();
            options.setAfterRouteAutoGray(true);
            options.setLayoutVisible(false);
            options.setNaviNight(false);
            options.setNaviArrowVisible(false);
            options.getRouteOverlayOptions().setOnRouteCameShow(false);
            options.setCarBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.amap_navi_popup));
            options.setFourCornersBitmap(empty_bitmap);
            options.setAutoLockCar(true);
            options.setLockMapDelayed(10);
            options.setTilt(55);
            options.setAutoChangeZoom(false);
            options.setStartPointBitmap(empty_bitmap);
            options.setEndPointBitmap(empty_bitmap);
            options.setTrafficLine(false);
        }  else {
            options = new AMapNaviViewOptions();
        }

        setViewOptions(options);
        setTrafficLightsVisible(!enabled);
        // Map gestures and scale controls are turned off while road mode is on and back on when it
        // is turned off.
        map.getUiSettings().setAllGesturesEnabled(!enabled);
        map.getUiSettings().setScaleControlsEnabled(!enabled);

        naviView.setRoadMode(enabled);
    }

}
