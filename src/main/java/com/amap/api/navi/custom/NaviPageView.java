/*
 * Builds and drives the on-screen controls layered over the navigation map: it inflates one
 * layout, looks up its widgets, and then reacts to engine callbacks (route results, navigation
 * info, lane info, parallel-road status, service areas, camera moves) by changing text, visibility
 * and sizes. Nearly every map-side effect goes out through the NaviViewCallback given to
 * setListener, so until one is attached, buttons and layout passes only change local widgets.
 * Layout depends on shared state: the landscape, halfScreen, naviMode and naviType fields plus the
 * cached screen size, from which updateLayout and updateInfoLayout recompute sizes and then push
 * map padding to the listener. The host must call onCreate3 after construction, because
 * dimensions, click wiring and the settings popup are set up there, and onDestroy3 at the end. A
 * main-looper handler runs the settings popup countdown and the timed hiding of the exit
 * confirmation.
 */
package com.amap.api.navi.custom;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.col.common.ErrorReporter;
import com.amap.api.col.common.GpsSignalLevel;
import com.amap.api.col.common.NaviSettingPopup;
import com.amap.api.col.common.NaviThemeUtil;
import com.amap.api.col.common.PermissionUtil;
import com.amap.api.col.common.PoiUtils;
import com.amap.api.col.common.RouteNotifyPopup;
import com.amap.api.col.common.StrategyUtil;
import com.amap.api.col.common.SuggestRoutePopup;
import com.amap.api.col.common.ToastUtil;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.R;
import com.amap.api.navi.core.NaviEngineHolder;
import com.amap.api.navi.core.NaviLogger;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviToViaInfo;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NaviInfoLayout_L;
import com.amap.api.navi.view.NaviInfoLayout_P;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomInIntersectionView;
import com.amap.api.navi.view.nightmode.NightModeImageView;
import com.amap.api.navi.view.nightmode.NightModeLinearLayout;
import com.amap.api.navi.view.nightmode.NightModeTextView;
import com.amap.api.navi.view.nightmode.NightModeView;
import com.amap.api.navi.view.statusbar.NavigationStatusBarView;
import com.autonavi.amap.navicore.AMapNaviCoreManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 驾车界面
 */
public final class NaviPageView extends AbstractNaviView2 implements View.OnClickListener, View.OnLongClickListener {
    /**
     * These sizes are static, so every instance shares them. The values here are raw pixel
     * defaults that hold only until loadDimens replaces them with density-scaled ones: a 180 dp
     * landscape panel, a 74 dp half-screen info height, the portrait header dimension resource and
     * a 40 dp compact height. Popup placement, info panel sizes and map padding all read them, so
     * any layout done before onCreate3 uses these defaults.
     */
    public static int landPanelWidth = 540;
    public static int landInfoHeight = 220;
    public static int portHeaderHeight = 342;
    public static int portInfoHeightCompact = 120;
    private Context context;
    private Activity activity;
    /**
     * Selection state of the main/side-road button at the moment setCameraMode(1) was last sent;
     * null means nothing has been sent since the last route update. onClick compares the button's
     * current selection with this value, so a second click while the selection is unchanged sends
     * no second callback.
     */
    private Boolean lastRoadSwitchState = null;
    /**
     * Same role as lastRoadSwitchState, but for the elevated-road button and setCameraMode(2).
     * resetRoadSwitches puts both back to null after a route update.
     */
    private Boolean lastElevateSwitchState = null;
    private Resources resources;
    private RouteNotifyPopup tipPopup;
    private SuggestRoutePopup suggestPopup;
    /**
     * Starts as a default options object and is replaced only by a non-null argument to
     * setViewOptions. updateForbiddenLayout reads its vertical cross rectangle in half-screen
     * portrait, and the preview and traffic buttons take their bitmaps from it.
     */
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    /**
     * Orientation flag written by setLandscape. isLandscape just returns it, so updateLayout,
     * onLayout2 and updateInfoLayout copy the field back onto itself before laying out; the actual
     * orientation source is whoever calls setLandscape.
     */
    private boolean landscape = false;
    /**
     * Set by onStartNavi2. Value 2 changes many branches: the simulated footer replaces the
     * portrait info panel, the landscape settings button reads as pause, exit skips confirmation
     * and the parallel-road buttons stay hidden. Value 1 is required for the road name strip and
     * the refresh button.
     */
    private int naviMode = 1;
    /**
     * Sum of the parallel-road and elevated-road flags from the last updateParallelRoads. Non-zero
     * means at least one switch button is shown, which adds the button's width to the right map
     * padding and keeps the service area panels hidden. resetRoadSwitches puts it back to 0.
     */
    private int parallelRoadFlag = 0;
    /**
     * Toggle read by toggleSimPause in naviMode 2: while true the next press pauses the engine and
     * flips it to false; while false the next press resumes and flips it back.
     */
    private boolean paused = true;
    /**
     * Half-screen flag set by setHalfScreen, normally through onLayoutChanged. It hides the
     * footers, road switches, compass, forbidden panel and service areas, and selects the compact
     * info panel sizes.
     */
    private boolean halfScreen = false;
    /**
     * Simulated speed step 1, 2 or 3 rotated by cycleEmulatorSpeed. It starts at 2 and is passed
     * to the landscape panel by resetLayout and cycleEmulatorSpeed so the panel's label matches.
     */
    private int emulatorSpeedLevel = 2;
    /**
     * Display type 1, 2 or 3. It changes only through setNaviType, so setCarLockMode runs on every
     * change and the type-dependent visibility rules throughout the class stay in step with it.
     */
    private int naviType = 1;
    private int pendingState = 0;

    private NaviViewCallback listener;
    /**
     * Current state of the traffic button. updateTmcButton sets this flag and the button's checked
     * state together.
     */
    private boolean tmcEnabled = true;
    /**
     * Set by the settings popup's lane callback, setNightMode and applySettings. While it is true
     * the preview button is hidden, whatever the other preview conditions say.
     */
    private boolean nightMode = false;
    private AMapNavi naviManager;
    private InnerNaviInfo innerNaviInfo;

    // Main layout container
    private View rootView;

    private RelativeLayout topLayer;
    private LinearLayout forbiddenLayout;
    private TextView forbiddenText;
    private NightModeTextView forbiddenLabel;
    private TextView speedText;
    private NightModeImageView tmcButton;
    private NightModeImageView previewButton;
    private NightModeImageView broadcastButton;
    private NightModeLinearLayout broadcastBtnGroup;
    private NightModeImageView silenceButton;
    private NightModeImageView conciseButton;
    private NightModeImageView detailButton;
    private NightModeView broadcastDivider1;
    private NightModeView broadcastDivider2;

    private TrafficProgressBar trafficBar;
    private ZoomInIntersectionView intersectionView;
    /**
     * Last valid not-avoid notice from updateNotAvoid. Having it non-null is one of the conditions
     * for showing the forbidden panel.
     */
    private AMapNotAvoidInfo notAvoidInfo;
    private NightModeImageView elevateSwitchesButton;
    private NightModeImageView roadSwitchesButton;
    private FrameLayout roadSwitchesContainer;

    private NaviSettingPopup mainPopup;
    private RelativeLayout drivewayContainer;

    private NavigationStatusBarView statusBarView;
    private RelativeLayout exitLayout;
    private NightModeLinearLayout alertLayout;
    private DriveWayView driveWayView;
    private DirectionView directionView;

    // Zoom in/out buttons
    private NightModeImageView zoomInButton;
    private NightModeImageView zoomOutButton;

    private RelativeLayout roadNameContainer;
    private NightModeTextView roadNameText;
    private NightModeLinearLayout infoLayout;
    private NightModeLinearLayout infoLayoutSim;

    // Portrait widget
    private NaviInfoLayout_P portInfoLayout;

    private LinearLayout zoomLayout;
    private LinearLayout bottomLayout;

    private RelativeLayout footerLandContainer;
    private NaviInfoLayout_L landInfoLayout;
    private NightModeTextView settingsLandButton;
    private NightModeTextView exitLandButton;
    private TextView speedModeButton;
    private NightModeTextView continueNaviButton;
    private NightModeTextView exitSimButton;
    private NightModeTextView exitNaviButton;
    private NightModeTextView cancelNaviButton;

    private NightModeImageView trafficLightIcon;
    private NightModeTextView trafficLightCountText;

    private NightModeTextView remainingDistanceText;
    private NightModeTextView remainingTimeText;

    private NightModeTextView expectDateText;

    private NightModeImageView refreshButton;

    // Portrait layout
    private TextView keepOnCaption;
    private LinearLayout remainingInfoPortrait;
    private LinearLayout expectInfoPortrait;
    private NightModeTextView settingsPortraitButton;
    private NightModeTextView exitPortraitButton;

    /**
     * Fallback size used until refreshScreenSize reads the real display metrics. Popups, margins
     * and map padding are all computed from these cached values, so they have to be refreshed
     * before those calculations after a rotation.
     */
    private int screenWidth = 480;
    private int screenHeight = 800;

    /**
     * Time in ms of the last accepted refresh-route click. Together with recalcPending it limits
     * recalculation to one request per 6 seconds.
     */
    private long lastRecalcTime;

    private NaviViewOptions settings = new NaviViewOptions();
    /**
     * Strategy value sent to the listener by the refresh button, as setCameraTilt, and compared
     * after the settings popup closes. applyOptions seeds it from the settings' zoomLevel.
     */
    private int strategy;

    private WarningSoundPlayer warningSoundPlayer;
    /**
     * Pool created by the first warning sound and reused for later ones; onDestroy3 releases it
     * and sets it to null.
     */
    private SoundPool soundPool;
    /**
     * Pool handed to onLoadComplete and used there for playback. Only soundPool registers the
     * listener, so this refers to that same pool; onDestroy3 releases it separately.
     */
    private SoundPool loadedSoundPool;
    /**
     * Cached answer of shouldConfirmExit. It stays true, which means exit asks for confirmation,
     * as long as no listener is attached.
     */
    private boolean exitPending = true;
    /**
     * Set when a refresh request is sent and cleared by onRouteCalculated or onRouteUpdated. While
     * it is true, the refresh button only shows the toast for the current best route.
     */
    private boolean recalcPending = false;

    // Animations
    private ScaleAnimation scaleInAnim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    /**
     * Horizontal-only scale animations: y stays at 1.0 and x runs between 0 and 1. A pivot x of 0
     * grows from or shrinks to the left edge and a pivot x of 1 the right edge. They animate the
     * exit confirmation, the info panel and the broadcast picker, and loadDimens gives them their
     * 300 ms duration.
     */
    private ScaleAnimation scaleOutAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    private ScaleAnimation shrinkAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    private ScaleAnimation growAnim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    private ScaleAnimation popUpAnim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

    /**
     * Whether the engine last reported lane info. updateLaneVisibility also needs the showSignal
     * setting and type 1 before the lane view appears.
     */
    private boolean laneShown = false;
    /**
     * Keeps the once-per-second countdown message 1 re-posting itself. showMainPopup sets it;
     * message 2, sent when the popup closes, clears it.
     */
    private boolean keepRefreshing = true;
    /**
     * Main-looper handler that holds this view only weakly. It must exist before findViews runs,
     * because the preview long press is bound through it.
     */
    private NaviHandler handler;
    LinearLayout serviceIconLayout;
    LinearLayout serviceInfoLayout;
    LinearLayout serviceInfoInner;
    TextView serviceNameText;

    LinearLayout serviceMoreIconLayout;
    LinearLayout serviceMoreInfoLayout;
    LinearLayout serviceMoreInfoInner;
    TextView serviceMoreNameText;
    LinearLayout serviceContainer;
    TextView serviceDistanceText;
    Drawable blueCornerDrawable;
    Drawable smallBlueCornerDrawable;

    Drawable cornerDrawable;
    Drawable smallCornerDrawable;
    Drawable lightCornerDrawable;
    Drawable smallLightCornerDrawable;
    Drawable restIconDrawable;
    Drawable feeIconDrawable;
    /**
     * Index i holds the icon for bit i of a service area's detail mask, in the order findViews
     * fills them. serviceMoreIcons uses the same order for the first upcoming area.
     */
    ImageView[] serviceIcons = new ImageView[6];
    ImageView[] serviceMoreIcons = new ImageView[6];
    private FrameLayout serviceFrame;
    private FrameLayout serviceMoreFrame;

    /**
     * Whether an extra top layer is present. updateTopOffset changes topOffset only when this flag
     * flips, and updateForbiddenLayout adds topOffset, in dp, to the panel's top margin while it
     * is set.
     */
    private boolean topOffsetActive = false;
    private int topOffset = 0;
    /**
     * Receives changes made in the settings popup. Each callback forwards to the listener and does
     * nothing without one; only the last callback also updates this view.
     */
    private final NaviSettingPopup.TripIndexListener mapListener = new NaviSettingPopup.TripIndexListener() {
        @Override
        public final void onMapStyleChanged(MapStyle mapMode) {
            try {
                if (listener != null) {
                    // The map style's numeric value is passed unchanged to setRouteWidth.
                    listener.setRouteWidth(mapMode.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onSpeedLevelChanged(int speedLevel) {
            if (listener != null) {
                listener.setSpeedLevel(speedLevel);
            }
        }

        @Override
        public final void onCompassVisibleChanged(boolean isShow) {
            try {
                if (listener != null) {
                    listener.setCompassVisible(isShow);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onBackColorChanged(int backColor) {
            try {
                if (listener != null) {
                    listener.setBackColor(backColor);
                    // Value 3 also asks the listener to reset, after the new color has been
                    // applied.
                    if (3 == backColor) {
                        listener.reset();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onTrafficVisibleChanged(boolean isShowTMC) {
            if (listener != null) {
                listener.setTrafficVisible(isShowTMC);
            }
        }

        @Override
        public final void onSignalLevelChanged(int signalLevel) {
            if (listener != null) {
                listener.setSignalLevel(signalLevel);
            }
        }

        @Override
        public final void onLaneVisibleChanged(boolean autoPlanRoute) {
            if (listener != null) {
                listener.setLaneVisible(autoPlanRoute);
            }

            // The same boolean is stored in the nightMode field, and the preview button is
            // re-evaluated because it is hidden while that flag is true.
            setNightMode2(autoPlanRoute);
            updatePreviewVisibility();
        }
    };

    /**
     * Inflates the layout and looks up every widget at once; sizing, click wiring and the settings
     * popup wait for onCreate3.
     */
    public NaviPageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The activity is kept for the loading indicator and for dimming the window behind the
        // settings popup; those paths check it for null before use.
        this.activity = PoiUtils.getActivity(context);
        // A failure only prints the stack trace and leaves naviManager null.
        try {
            this.naviManager = AMapNavi.getInstance(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The view inflates into itself. The root is kept for every later lookup and as the anchor
        // for the route popups.
        this.rootView = NaviThemeUtil.inflate(this.context, R.layout.amap_navi_lbs_navi_view, this);
        this.resources = NaviThemeUtil.getResources(this.context);

        // Created before findViews, which passes this handler to PoiUtils.bindLongClick.
        this.handler = new NaviHandler(this);

        findViews();
    }

    /**
     * Almost every effect on the map goes through this callback, and most callers check it for
     * null. Until it is set, layout passes and buttons only change local widgets.
     */
    public final void setListener(NaviViewCallback callback) {
        listener = callback;
    }

    /**
     * Rebuilds the arrival-time label from the info last stored by updateNaviInfo; nothing happens
     * until info has arrived.
     */
    public final void refreshEta() {
        updateEta(innerNaviInfo);
    }

    /**
     * Mode code 6 selects night styling; any other code selects day styling.
     */
    public final void onNightModeChange(int mthCode) {
        applyNightMode(mthCode);
    }

    private AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    /**
     * Runs only while the autoRefresh setting is on. The popup is created once and then reused.
     * Showing it closes the suggest-route popup, so at most one of the two route popups is on
     * screen.
     */
    public final void showRouteNotify(AMapNaviRouteNotifyData notifyData) {
        if (getSettings().autoRefresh) {
            if (tipPopup == null) {
                tipPopup = new RouteNotifyPopup(context);
                tipPopup.setAnimationStyle(R.style.amap_navi_anim_tip_pop_bottom);
            }

            tipPopup.setNotifyData(notifyData);
            showPopup(tipPopup);
            SuggestRoutePopup popup = suggestPopup;
            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    /**
     * Places a route popup at the bottom (gravity 80 is Gravity.BOTTOM), 20 px from the edge.
     * Portrait uses the full width. Full-screen landscape starts after the left panel; for example
     * a 1920 px width with a 360 px panel gives x 360 and width 1560. Half-screen landscape uses
     * the right half.
     */
    private void showPopup(PopupWindow popup) {
        if (popup == null) {
            return;
        }

        // A popup that is already visible is moved and resized instead of shown again; a height of
        // -1 makes PopupWindow.update keep its current height.
        if (popup.isShowing()) {
            if (landscape) {
                if (halfScreen) {
                    popup.update(screenWidth / 2, 20, screenWidth / 2, -1);
                } else {
                    popup.update(landPanelWidth, 20, screenWidth - landPanelWidth, -1);
                }
            } else {
                popup.update(0, 20, screenWidth, -1);
            }
            return;
        }

        if (landscape) {
            if (halfScreen) {
                popup.setWidth(screenWidth / 2);
                popup.showAtLocation(rootView, 80, screenWidth / 2, 20);
            } else {
                popup.setWidth(screenWidth - landPanelWidth);
                popup.showAtLocation(rootView, 80, landPanelWidth, 20);
            }
        } else {
            popup.setWidth(screenWidth);
            popup.showAtLocation(rootView, 80, 0, 20);
        }
    }

    /**
     * Re-applies the position of each visible popup after a size or orientation change. The
     * settings popup sits right of the landscape panel with a 5 dp gap and is 22 dp shorter than
     * the screen. In portrait it fills the width and leaves out the header height plus 50 dp.
     */
    private void updatePopupLayout() {
        try {
            if (tipPopup != null && tipPopup.isShowing()) {
                showPopup(tipPopup);
            }

            if (suggestPopup != null && suggestPopup.isShowing()) {
                showPopup(suggestPopup);
            }

            if (mainPopup != null && mainPopup.isShowing()) {
                if (landscape) {
                    mainPopup.update(
                            landPanelWidth + PoiUtils.dp2px(context, 5),
                            0,
                            screenWidth - landPanelWidth - PoiUtils.dp2px(context, 5),
                            screenHeight - PoiUtils.dp2px(context, 22));
                } else {
                    mainPopup.update(
                            0,
                            0,
                            screenWidth,
                            screenHeight - portHeaderHeight - PoiUtils.dp2px(context, 50));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored unless autoRefresh is on and the suggested path id is non-zero and different from
     * the current one. The message is a fixed prefix followed by costTime as formatted by
     * PoiUtils. Showing this popup closes the route-notify popup.
     */
    public final void showSuggestChange(long timePathID, long currentPathID, int costTime, String costTimeText) {
        try {
            if (getSettings().autoRefresh && timePathID != 0 && timePathID != currentPathID) {
                String origin = "新路线大约节省";
                String timeString = origin + PoiUtils.formatDuration(costTime);

                if (suggestPopup == null) {
                    suggestPopup = new SuggestRoutePopup(context);
                    suggestPopup.setAnimationStyle(R.style.amap_navi_anim_tip_pop_bottom);
                }

                suggestPopup.setContent(costTimeText, timeString, timePathID);
                showPopup(suggestPopup);
                RouteNotifyPopup popup = tipPopup;
                if (popup != null) {
                    popup.dismiss();
                }

                NaviLogger.logWithTag("composite", "action:suggestChangePath");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings the three broadcast buttons and the main broadcast icon in line with the mode derived
     * from the settings.
     */
    private void refreshBroadcastMode() {
        updateBroadcastButtons(getBroadcastMode());
    }

    /**
     * Has to run before any layout pass. It overwrites the shared static sizes with density-scaled
     * values and gives all five scale animations a 300 ms duration.
     */
    private void loadDimens() {
        landPanelWidth = PoiUtils.dp2px(context, 180);
        landInfoHeight = PoiUtils.dp2px(context, 74);
        portHeaderHeight = (int) resources.getDimension(R.dimen.navi_header_height_p);
        portInfoHeightCompact = PoiUtils.dp2px(context, 40);

        long duration = 300L;
        scaleInAnim.setDuration(duration);
        scaleOutAnim.setDuration(duration);
        shrinkAnim.setDuration(duration);
        growAnim.setDuration(duration);
        popUpAnim.setDuration(duration);
    }

    /**
     * Full relayout after creation or a configuration change. In landscape the service area panels
     * are hidden first. The screen size is re-read before the footer padding, and then the popups,
     * info panels and map padding are recomputed in that order, since each step reads the values
     * the one before it set.
     */
    private void updateLayout() {
        landscape = isLandscape();

        NaviSettingPopup popup = mainPopup;
        if (popup != null) {
            popup.setLandscape(landscape);
        }
        if (landscape) {
            // A null array always takes the hide branch in showServiceArea.
            showServiceArea((AMapServiceAreaInfo[]) null);
        }

        refreshScreenSize();

        // Landscape uses the small common margin as bottom padding; portrait leaves room for the
        // footer.
        int dimenResId = landscape ? R.dimen.drive_common_margin_small : R.dimen.navi_below_margin_footer;
        int bottomMargin = (int) resources.getDimension(dimenResId);

        bottomLayout.setPadding(
                bottomLayout.getPaddingLeft(),
                bottomLayout.getPaddingTop(),
                bottomLayout.getPaddingRight(),
                bottomMargin);
        statusBarView.layoutView(context, PoiUtils.getStatusBarLayoutMode(context));

        updatePopupLayout();
        updateInfoLayout();
        updateMapPadding();
    }

    /**
     * Picks which footer shows. Half screen shows none. Portrait with the exit confirmation off
     * screen shows the normal panel, or the simulated panel in naviMode 2. Every other case shows
     * only the landscape footer, and only in landscape.
     */
    private void updateNavInfoVisibility() {
        if (isHalfScreen()) {
            infoLayout.setVisibility(View.GONE);
            infoLayoutSim.setVisibility(View.GONE);
            footerLandContainer.setVisibility(View.GONE);
        } else if (!landscape && !exitLayout.isShown() && naviMode != 2) {
            infoLayout.setVisibility(View.VISIBLE);
            infoLayoutSim.setVisibility(View.GONE);
            footerLandContainer.setVisibility(View.GONE);
        } else if (!landscape && !exitLayout.isShown() && naviMode == 2) {
            infoLayout.setVisibility(View.GONE);
            infoLayoutSim.setVisibility(View.VISIBLE);
            footerLandContainer.setVisibility(View.GONE);
        } else {
            infoLayout.setVisibility(View.GONE);
            infoLayoutSim.setVisibility(View.GONE);
            footerLandContainer.setVisibility(landscape ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ratio used to shift widgets in landscape. The controller's default anchor x is used until a
     * listener exists to supply getScale.
     */
    private double getMapRatio() {
        double ratio = AMapNaviViewController.defaultAnchorX;

        NaviViewCallback cb = listener;
        if (cb != null) {
            ratio = cb.getScale();
        }

        return ratio;
    }

    /**
     * Positions the road-name strip. In landscape its left margin is screenWidth * (2 * ratio -
     * 1); with ratio 0.75 and width 1920 that is 960 px, so the strip starts halfway across.
     * Portrait has no left margin and sits 10 dp from the bottom in half screen or 64 dp
     * otherwise, above the footer.
     */
    private void updateSpeedLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roadNameContainer.getLayoutParams();
        if (landscape) {
            params.leftMargin = (int) (screenWidth * (getMapRatio() * 2.0 - 1.0));
            params.bottomMargin = PoiUtils.dp2px(context, 10);
        } else {
            if (isHalfScreen()) {
                params.bottomMargin = PoiUtils.dp2px(context, 10);
            } else {
                params.bottomMargin = PoiUtils.dp2px(context, 64);
            }
            params.leftMargin = 0;
        }

        roadNameContainer.setLayoutParams(params);
    }

    /**
     * Positions the lane strip. Landscape uses the same ratio-based left margin as the road name
     * and a 20 dp top margin; full-screen portrait places it 140 dp from the top with no left
     * margin.
     */
    private void updateDrivewayLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drivewayContainer.getLayoutParams();
        if (landscape) {
            params.topMargin = PoiUtils.dp2px(context, 20);
            params.leftMargin = (int) (screenWidth * (getMapRatio() * 2.0 - 1.0));
        } else {
            if (isHalfScreen()) {
                // The integer division happens first: a height of 1925 gives 192 * 4 = 768, and
                // the top margin becomes 41 dp + 768 - 51 dp, which is 10 dp above the 40 percent
                // line.
                int halfHeight = screenHeight / 10 * 4;
                params.topMargin = PoiUtils.dp2px(context, 41) + halfHeight - PoiUtils.dp2px(context, 51);
            } else {
                params.topMargin = PoiUtils.dp2px(context, 140);
            }

            params.leftMargin = 0;
        }
        drivewayContainer.setLayoutParams(params);
    }

    /**
     * Reads the default display's metrics through the window service. Every size calculation that
     * follows uses the cached width and height, which are otherwise out of date after a rotation.
     */
    private void refreshScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService("window");
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Every button is sent to onClick, which switches on the view id. This runs once from
     * onCreate3; if a lookup in findViews failed, the first null button throws here, the remaining
     * buttons are left unwired, and the error is reported.
     */
    private void setClickListeners() {
        try {
            keepOnCaption.setOnClickListener(this);
            settingsPortraitButton.setOnClickListener(this);
            settingsLandButton.setOnClickListener(this);
            exitPortraitButton.setOnClickListener(this);
            exitLandButton.setOnClickListener(this);
            exitSimButton.setOnClickListener(this);
            continueNaviButton.setOnClickListener(this);
            roadSwitchesButton.setOnClickListener(this);
            elevateSwitchesButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);
            exitNaviButton.setOnClickListener(this);
            cancelNaviButton.setOnClickListener(this);
            speedModeButton.setOnClickListener(this);
            tmcButton.setOnClickListener(this);
            previewButton.setOnClickListener(this);
            broadcastButton.setOnClickListener(this);
            silenceButton.setOnClickListener(this);
            conciseButton.setOnClickListener(this);
            detailButton.setOnClickListener(this);
            zoomOutButton.setOnClickListener(this);
            zoomInButton.setOnClickListener(this);
            landInfoLayout.getContinueButton().setOnClickListener(this);
            landInfoLayout.getSimSpeedButton().setOnClickListener(this);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "initListener()");
        }
    }

    /**
     * Resolves every widget once from the inflated root. The whole method is one try block, so a
     * missing or mistyped view stops the lookups after it and leaves those fields null; the
     * failure is reported, not thrown. It also seeds both info panels with the current GPS level,
     * hides the enlarged-crossing view, the traffic bar and the speed text, and loads the
     * drawables that showServiceArea swaps in.
     */
    private void findViews() {
        try {
            // Road switches
            roadSwitchesContainer = (FrameLayout) rootView.findViewById(R.id.navigation_road_switches_container);
            roadSwitchesButton = (NightModeImageView) rootView.findViewById(R.id.navigation_road_switches);
            elevateSwitchesButton = (NightModeImageView) rootView.findViewById(R.id.navigation_elevate_switches);

            // Landscape/portrait layers
            landInfoLayout = (NaviInfoLayout_L) rootView.findViewById(R.id.navi_sdk_lbs_navi_expand_land);
            portInfoLayout = (NaviInfoLayout_P) rootView.findViewById(R.id.navi_sdk_lbs_navi_expand_port);
            // The initial GPS level is read straight from the core manager; later changes arrive
            // through updateGpsStatus.
            GpsSignalLevel gpsStatus = GpsSignalLevel.fromStrength(AMapNaviCoreManager.getCurrentGpsStrength());
            landInfoLayout.updateGpsStatus(gpsStatus);
            portInfoLayout.updateGpsStatus(gpsStatus);

            speedText = (TextView) rootView.findViewById(R.id.navi_sdk_lbs_navi_speed);

            forbiddenLayout = (LinearLayout) rootView.findViewById(R.id.navi_sdk_lbs_navi_forbidden);
            forbiddenText = (TextView) rootView.findViewById(R.id.navi_sdk_lbs_navi_text_forbidden);
            forbiddenLabel = (NightModeTextView) rootView.findViewById(R.id.navi_sdk_lbs_navi_text_forbidden_label);
            trafficBar = (TrafficProgressBar) rootView.findViewById(R.id.navi_sdk_lbs_navi_traffic_bar);
            refreshButton = (NightModeImageView) rootView.findViewById(R.id.btn_port_navi_refresh);
            intersectionView = (ZoomInIntersectionView) rootView.findViewById(R.id.navi_sdk_enlarge_road_layout);

            exitLayout = (RelativeLayout) rootView.findViewById(R.id.exit_layout);
            alertLayout = (NightModeLinearLayout) rootView.findViewById(R.id.navi_alert_layout);

            drivewayContainer = (RelativeLayout) rootView.findViewById(R.id.navi_sdk_lbs_driveway_container);
            driveWayView = (DriveWayView) rootView.findViewById(R.id.navi_sdk_driveway);

            // Remaining distance/time info
            remainingDistanceText = (NightModeTextView) rootView.findViewById(R.id.remaining_distance_portrait);
            remainingTimeText = (NightModeTextView) rootView.findViewById(R.id.remaining_time_portrait);
            expectDateText = (NightModeTextView) rootView.findViewById(R.id.expect_date_portrait);
            trafficLightCountText = (NightModeTextView) rootView.findViewById(R.id.traffic_light_count_portrait);
            trafficLightIcon = (NightModeImageView) rootView.findViewById(R.id.traffic_light);

            keepOnCaption = (TextView) rootView.findViewById(R.id.keep_on_navigation_caption_portrait);
            remainingInfoPortrait = (LinearLayout) rootView.findViewById(R.id.remaining_info_portrait);
            expectInfoPortrait = (LinearLayout) rootView.findViewById(R.id.expect_info_portrait);

            settingsPortraitButton = (NightModeTextView) rootView.findViewById(R.id.navigation_settings_portrait);
            settingsLandButton = (NightModeTextView) rootView.findViewById(R.id.navigation_settings_land);
            exitPortraitButton = (NightModeTextView) rootView.findViewById(R.id.exit_navigation_portrait);
            exitLandButton = (NightModeTextView) rootView.findViewById(R.id.exit_navigation_land);
            exitSimButton = (NightModeTextView) rootView.findViewById(R.id.exit_navigation_sim);
            continueNaviButton = (NightModeTextView) rootView.findViewById(R.id.autonavi_continue_navi);
            exitNaviButton = (NightModeTextView) rootView.findViewById(R.id.exit_navi_tv);
            cancelNaviButton = (NightModeTextView) rootView.findViewById(R.id.cancel_navi_tv);
            speedModeButton = (TextView) rootView.findViewById(R.id.autonavi_speed_mode);

            // Map buttons
            tmcButton = (NightModeImageView) rootView.findViewById(R.id.navi_sdk_lbs_navi_route_tmc);
            previewButton = (NightModeImageView) rootView.findViewById(R.id.navigation_preview);
            directionView = (DirectionView) rootView.findViewById(R.id.navi_sdk_directionView);
            // The long press is bound through the handler, which is why init creates the handler
            // before calling findViews.
            PoiUtils.bindLongClick(handler, previewButton, this);

            broadcastButton = (NightModeImageView) rootView.findViewById(R.id.navi_sdk_lbs_broadcast);
            topLayer = (RelativeLayout) rootView.findViewById(R.id.top_layer);
            // The top layer covers the screen while the broadcast picker is open. A touch outside
            // the picker closes it and is consumed; a touch inside returns false so it still
            // reaches the picker's buttons.
            topLayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    if (!isTouchInside(broadcastBtnGroup, (int) event.getRawX(), (int) event.getRawY())) {
                        hideBroadcastPanel();
                        return true;
                    }
                    return false;
                }
            });

            broadcastBtnGroup = (NightModeLinearLayout) rootView.findViewById(R.id.broadcast_btn_group);
            silenceButton = (NightModeImageView) rootView.findViewById(R.id.navi_lbs_silence);
            conciseButton = (NightModeImageView) rootView.findViewById(R.id.navi_lbs_concise);
            detailButton = (NightModeImageView) rootView.findViewById(R.id.navi_lbs_detail);
            broadcastDivider1 = (NightModeView) rootView.findViewById(R.id.broadcast_divider_1);
            broadcastDivider2 = (NightModeView) rootView.findViewById(R.id.broadcast_divider_2);

            zoomLayout = (LinearLayout) rootView.findViewById(R.id.navigation_zoom_layout);
            zoomOutButton = (NightModeImageView) rootView.findViewById(R.id.navigation_zoom_out);
            zoomInButton = (NightModeImageView) rootView.findViewById(R.id.navigation_zoom_in);

            roadNameContainer = (RelativeLayout) rootView.findViewById(R.id.navi_sdk_lbs_road_name_container);
            roadNameText = (NightModeTextView) rootView.findViewById(R.id.navi_sdk_lbs_road_name);

            infoLayout = (NightModeLinearLayout) rootView.findViewById(R.id.navigation_info_layout);
            infoLayoutSim = (NightModeLinearLayout) rootView.findViewById(R.id.navigation_info_layout_sim);
            footerLandContainer = (RelativeLayout) rootView.findViewById(R.id.navigation_footer_land_container);
            bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);

            statusBarView = (NavigationStatusBarView) rootView.findViewById(R.id.status_bar_container);
            statusBarView.onCreate();

            // The portrait panel's second action follows the showBarrier setting;
            // updateOpenNextRoad keeps it in step later.
            portInfoLayout.setSecondActionVisible(getSettings().showBarrier);

            roadNameText.setPadding(PoiUtils.dp2px(context, 15),
                    roadNameText.getPaddingTop(),
                    PoiUtils.dp2px(context, 15),
                    roadNameText.getPaddingBottom());

            hideIntersectionView(intersectionView);
            hideTrafficBar(trafficBar);
            resetSpeedView();

            // Small panel for the second upcoming service area. The frame field is assigned inline
            // and then searched for its children.
            serviceInfoLayout = (LinearLayout) (serviceFrame = (FrameLayout) rootView.findViewById(R.id.navigation_service_ly)).findViewById(R.id.rest_front_info);
            serviceInfoInner = (LinearLayout) serviceFrame.findViewById(R.id.rest_front_info_inner);
            serviceIconLayout = (LinearLayout) serviceFrame.findViewById(R.id.service_ly_icon);
            serviceIcons[0] = (ImageView) serviceIconLayout.findViewById(R.id.service_area_navi_icon_petrol);
            serviceIcons[1] = (ImageView) serviceIconLayout.findViewById(R.id.service_area_navi_icon_catering);
            serviceIcons[2] = (ImageView) serviceIconLayout.findViewById(R.id.service_area_navi_icon_toilet);
            serviceIcons[3] = (ImageView) serviceIconLayout.findViewById(R.id.service_area_navi_icon_repair);
            serviceIcons[4] = (ImageView) serviceIconLayout.findViewById(R.id.service_area_navi_icon_shopping);
            serviceIcons[5] = (ImageView) serviceIconLayout.findViewById(R.id.service_area_navi_icon_hotel);
            this.serviceNameText = (TextView) this.serviceFrame.findViewById(R.id.service_name);

            // Large panel for the first upcoming service area, with its own name, distance and
            // icon row.
            serviceMoreInfoLayout = (LinearLayout) (serviceMoreFrame = (FrameLayout) rootView.findViewById(R.id.navigation_service_more_ly)).findViewById(R.id.rest_front_info_more);
            serviceMoreInfoInner = (LinearLayout) serviceMoreFrame.findViewById(R.id.rest_front_info_inner_more);
            this.serviceContainer = ((LinearLayout) this.serviceMoreFrame.findViewById(R.id.service_container));
            serviceMoreIconLayout = (LinearLayout) serviceMoreFrame.findViewById(R.id.service_more_ly_icon);
            serviceMoreIcons[0] = (ImageView) serviceMoreIconLayout.findViewById(R.id.service_area_navi_icon_petrol_more);
            serviceMoreIcons[1] = (ImageView) serviceMoreIconLayout.findViewById(R.id.service_area_navi_icon_catering_more);
            serviceMoreIcons[2] = (ImageView) serviceMoreIconLayout.findViewById(R.id.service_area_navi_icon_toilet_more);
            serviceMoreIcons[3] = (ImageView) serviceMoreIconLayout.findViewById(R.id.service_area_navi_icon_repair_more);
            serviceMoreIcons[4] = (ImageView) serviceMoreIconLayout.findViewById(R.id.service_area_navi_icon_shopping_more);
            serviceMoreIcons[5] = (ImageView) serviceMoreIconLayout.findViewById(R.id.service_area_navi_icon_hotel_more);

            serviceMoreNameText = (TextView) serviceMoreFrame.findViewById(R.id.service_name_more);
            serviceDistanceText = (TextView) serviceMoreFrame.findViewById(R.id.service_distance);
            blueCornerDrawable = NaviThemeUtil.getResources(context).getDrawable(R.drawable.autonavi_corner_blue);
            smallBlueCornerDrawable = NaviThemeUtil.getResources(context).getDrawable(R.drawable.autonavi_corner_small_blue);
            cornerDrawable = NaviThemeUtil.getResources(context).getDrawable(R.drawable.autonavi_corner);
            smallCornerDrawable = NaviThemeUtil.getResources(context).getDrawable(R.drawable.autonavi_corner_small);
            lightCornerDrawable = NaviThemeUtil.getResources(context).getDrawable(R.drawable.autonavi_corner_light);
            smallLightCornerDrawable = NaviThemeUtil.getResources(context).getDrawable(R.drawable.autonavi_corner_small_light);
            restIconDrawable = NaviThemeUtil.getResources(context).getDrawable(R.drawable.navi_icon_rest);
            feeIconDrawable = NaviThemeUtil.getResources(context).getDrawable(R.drawable.ic_navi_service_fee);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "findView()");
        }
    }

    private static void hideIntersectionView(ZoomInIntersectionView view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private static void hideTrafficBar(TrafficProgressBar bar) {
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    private void setInnerNaviInfo(InnerNaviInfo info) {
        innerNaviInfo = info;
    }

    private void resetSpeedView() {
        hideSpeedText();
    }

    /**
     * Shows up to two upcoming service areas: index 0 in the large panel and index 1 in the small
     * one. Both panels are hidden for a null or empty array, a non-zero parallelRoadFlag,
     * landscape, the engine's service area detail setting turned off, any type other than 1, or
     * half screen. Callers pass null to force hiding. Any exception is reported and leaves the
     * panels as they were at that point.
     */
    public final void showServiceArea(AMapServiceAreaInfo[] serviceAreaInfoArray) {
        try {
            if (serviceMoreFrame != null && serviceFrame != null
                    && this.serviceMoreInfoLayout != null && this.serviceMoreInfoInner != null
                    && this.serviceMoreIconLayout != null && this.serviceMoreNameText != null
                    && this.serviceDistanceText != null && this.serviceContainer != null) {

                // 不满足条件，隐藏服务区图层
                if (serviceAreaInfoArray == null || serviceAreaInfoArray.length == 0 || parallelRoadFlag != 0 || isLandscape() || !this.naviManager.getServiceAreaDetailsEnable() || getNaviType() != 1 || isHalfScreen()) {
                    serviceMoreFrame.setVisibility(8);
                    serviceFrame.setVisibility(8);
                } else {
                    // 显示大图标图层
                    if (serviceAreaInfoArray.length > 0) {
                        serviceFrame.setVisibility(8);
                        serviceMoreFrame.setVisibility(0);
                        AMapServiceAreaInfo serviceAreaInfo = serviceAreaInfoArray[0];
                        // An entry with no name or a remaining distance of 0 or less hides the
                        // large panel.
                        if (serviceAreaInfo == null
                                || TextUtils.isEmpty(serviceAreaInfo.getName())
                                || serviceAreaInfo.getRemainDist() <= 0) {
                            serviceMoreFrame.setVisibility(8);
                        }
                        String serviceAreaInfoName = serviceAreaInfo.getName();
                        // A name that is exactly the toll-station word or exactly the service-area
                        // word is kept. Otherwise both words are removed, so a name ending in one
                        // of them shows only the part before it.
                        if (!serviceAreaInfoName.equals("收费站") && !serviceAreaInfoName.equals("服务区")) {
                            serviceAreaInfoName = serviceAreaInfoName.replace("收费站", "");
                            serviceAreaInfoName = serviceAreaInfoName.replace("服务区", "");
                        }

                        Drawable cornerDrawable;
                        Drawable smallCornerDrawable;
                        Drawable iconDrawable;
                        // Type 1 gets the blue corners and the fee icon; any other type gets the
                        // plain corners and the rest icon.
                        if (serviceAreaInfo.getType() == 1) {
                            cornerDrawable = this.blueCornerDrawable;
                            smallCornerDrawable = this.smallBlueCornerDrawable;
                            iconDrawable = this.feeIconDrawable;
                        } else {
                            cornerDrawable = this.cornerDrawable;
                            smallCornerDrawable = this.smallCornerDrawable;
                            iconDrawable = this.restIconDrawable;
                        }
                        this.serviceMoreInfoLayout.setBackground(cornerDrawable);
                        this.serviceMoreInfoInner.setBackground(smallCornerDrawable);

                        // A positive detail mask means there are facilities to show as icons. The
                        // name then drops its leading icon and sits bottom-right (gravity 85), and
                        // the small panel is raised to 78 dp above the bottom. Without facilities,
                        // the name shows the type icon and sits top-right (gravity 53), and the
                        // small panel sits at 53 dp.
                        if (serviceAreaInfo.getDetail() > 0) {
                            // 有内容，显示图标

                            this.serviceMoreIconLayout.setVisibility(View.VISIBLE);
                            int detail = serviceAreaInfo.getDetail();
                            int count = 0;

                            // Bit i selects icon i, and once a fourth set bit has been counted
                            // every later icon is hidden. For example detail 45 is binary 101101,
                            // so bits 0, 2, 3 and 5 are set: icons 0, 2 and 3 show, and icon 5 is
                            // hidden because the count reaches 4 there.
                            for (int i = 0; i < 6; i++) {
                                boolean visible = ((detail >> i) & 1) == 1;
                                if (visible) {
                                    count++;
                                }
                                // 最多显示3个图标
                                if (count > 3) {
                                    this.serviceMoreIcons[i].setVisibility(View.GONE);
                                } else {
                                    this.serviceMoreIcons[i].setVisibility(visible ? View.VISIBLE : View.GONE);
                                }

                            }

                            this.serviceMoreNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            this.serviceMoreNameText.setGravity(85);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.serviceMoreNameText.getLayoutParams();
                            lp.setMargins(lp.leftMargin, PoiUtils.dp2px(this.context, 5), lp.rightMargin, lp.bottomMargin);
                            this.serviceMoreNameText.setLayoutParams(lp);

                            this.serviceDistanceText.setGravity(21);
                            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) this.serviceContainer.getLayoutParams();
                            lp1.setMargins(0, 4, 0, 0);
                            this.serviceContainer.setLayoutParams(lp1);

                            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) this.serviceFrame.getLayoutParams();
                            lp2.setMargins(lp2.leftMargin, lp2.topMargin, lp2.rightMargin, PoiUtils.dp2px(this.context, 78));
                            this.serviceFrame.setLayoutParams(lp2);
                        } else {
                            // 无图标
                            this.serviceMoreIconLayout.setVisibility(View.GONE);
                            this.serviceMoreNameText.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
                            this.serviceMoreNameText.setGravity(53);

                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.serviceMoreNameText.getLayoutParams();
                            lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
                            this.serviceMoreNameText.setLayoutParams(lp);

                            this.serviceDistanceText.setGravity(21);
                            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) this.serviceContainer.getLayoutParams();
                            lp1.setMargins(0, 0, 0, 0);
                            this.serviceContainer.setLayoutParams(lp1);

                            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) this.serviceFrame.getLayoutParams();
                            lp2.setMargins(lp2.leftMargin, lp2.topMargin, lp2.rightMargin, PoiUtils.dp2px(this.context, 53));
                            this.serviceFrame.setLayoutParams(lp2);
                        }

                        this.serviceMoreNameText.setText(serviceAreaInfoName);

                        // The remaining distance is formatted by PoiUtils.formatDistance with
                        // sizes 20 and 12.
                        SpannableStringBuilder formatUtils = PoiUtils.formatDistance(serviceAreaInfo.getRemainDist(), 20, 12);
                        this.serviceDistanceText.setText(formatUtils);
                    }

                    // 显示小图标图层
                    if (serviceInfoLayout != null && serviceInfoInner != null
                            && this.serviceIconLayout != null && this.serviceNameText != null) {
                        // The small panel needs a second entry. With only one entry it keeps the
                        // hidden state set in the large-panel branch.
                        if (serviceAreaInfoArray.length >= 2) {
                            serviceFrame.setVisibility(View.VISIBLE);

                            AMapServiceAreaInfo serviceAreaInfo = serviceAreaInfoArray[1];

                            if (serviceAreaInfo == null
                                    || TextUtils.isEmpty(serviceAreaInfo.getName())
                                    || serviceAreaInfo.getRemainDist() <= 0) {
                                serviceFrame.setVisibility(View.GONE);
                            }
                            // 根据类型设置背景
                            Drawable cornerDrawable;
                            Drawable smallCornerDrawable;
                            Drawable iconDrawable;
                            // Same type rule as the large panel, but non-fee areas use the light
                            // corner drawables.
                            if (serviceAreaInfo.getType() == 1) {
                                cornerDrawable = this.blueCornerDrawable;
                                smallCornerDrawable = this.smallBlueCornerDrawable;
                                iconDrawable = this.feeIconDrawable;
                            } else {
                                cornerDrawable = this.lightCornerDrawable;
                                smallCornerDrawable = this.smallLightCornerDrawable;
                                iconDrawable = this.restIconDrawable;
                            }
                            this.serviceInfoLayout.setBackground(cornerDrawable);
                            this.serviceInfoInner.setBackground(smallCornerDrawable);

                            // Same three-icon limit as the large panel. With icons the text is
                            // right-aligned (gravity 5); without them it shows the type icon and
                            // sits top-right.
                            int detail = serviceAreaInfo.getDetail();
                            if (detail > 0) { // 判断有没有图标内容
                                int count = 0;
                                for (int i = 0; i < 6; i++) {
                                    boolean visible = ((detail >> i) & 1) == 1;
                                    if (visible) {
                                        count++;
                                    }
                                    // 最多显示3个图标
                                    if (count > 3) {
                                        this.serviceIcons[i].setVisibility(View.GONE);
                                    } else {
                                        this.serviceIcons[i].setVisibility(visible ? View.VISIBLE : View.GONE);
                                    }
                                }

                                // 显示图标布局
                                this.serviceIconLayout.setVisibility(View.VISIBLE);
                                this.serviceNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                this.serviceNameText.setGravity(5);
                            } else {
                                // 不显示图标布局
                                this.serviceIconLayout.setVisibility(View.GONE);
                                this.serviceNameText.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
                                this.serviceNameText.setGravity(53);
                            }

                            // 设置剩余里程
                            SpannableStringBuilder formatUtils = PoiUtils.formatDistance(serviceAreaInfo.getRemainDist(), 20, 12);
                            // The small panel's text view is given only the formatted remaining
                            // distance.
                            this.serviceNameText.setText(formatUtils);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "buildServiceAreaView(AMapServiceAreaInfo[] infoArray)");
        }
    }

    /**
     * Uses the view's on-screen position and measured size with inclusive edges, so a raw touch
     * exactly on the right or bottom edge counts as inside. A null view counts as outside.
     */
    private static boolean isTouchInside(View view, int x, int y) {
        if (view == null) {
            return false;
        }

        int[] viewCoords = new int[2];
        view.getLocationOnScreen(viewCoords);
        int viewLeft = viewCoords[0];
        int viewTop = viewCoords[1];
        int viewRight = viewCoords[0] + view.getMeasuredWidth();
        int viewBottom = viewCoords[1] + view.getMeasuredHeight();
        if (y < viewTop || y > viewBottom || x < viewLeft || x > viewRight) {
            return false;
        }

        return true;
    }

    /**
     * Re-runs the same reset, broadcast sync and layout as onCreate3. Orientation comes from the
     * flag set through setLandscape; a landscape flag together with a taller-than-wide cached
     * screen is only logged.
     */
    public final void onConfigurationChanged2() {
        try {
            resetLayout();
            refreshBroadcastMode();
            onLayout2();
            if (isLandscape() && this.screenHeight > this.screenWidth) {
                NaviLogger.logWithTag("layoutErr", "onConfigurationChanged err");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "onConfigurationChanged(Configuration newConfig)");
        }
    }

    /**
     * Order matters here: dimensions load before any layout uses them, and click listeners are
     * wired before the settings popup is built with its callback. Only then does the first full
     * reset and layout run.
     */
    public final void onCreate3() {
        try {
            if (viewOptions == null) {
                viewOptions = new AMapNaviViewOptions();
            }

            loadDimens();
            setClickListeners();

            mainPopup = new NaviSettingPopup(context, true);
            mainPopup.setListener(mapListener);

            resetLayout();
            refreshBroadcastMode();
            onLayout2();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "onCreate()");
        }
    }

    /**
     * Removes all pending handler messages first, so no countdown tick or auto-hide runs against
     * released fields. It then hides the loading indicator, releases both sound pools, the route
     * popups and the status bar, drops the context, activity and resources references, and removes
     * every child view. Most other methods dereference fields cleared here.
     */
    public final void onDestroy3() {
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object) null);
        }

        try {
            PoiUtils.dismissLoading(this.activity);

            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            if (loadedSoundPool != null) {
                loadedSoundPool.release();
                loadedSoundPool = null;
            }

            warningSoundPlayer = null;

            RouteNotifyPopup tipPopup = this.tipPopup;
            if (tipPopup != null) {
                // The route-notify popup is released, while the suggest popup below is only
                // dismissed before both references are dropped.
                tipPopup.release();
                this.tipPopup = null;
            }

            SuggestRoutePopup suggestPopup = this.suggestPopup;
            if (suggestPopup != null) {
                suggestPopup.dismiss();
                this.suggestPopup = null;
            }

            NavigationStatusBarView statusBarView = this.statusBarView;
            if (statusBarView != null) {
                statusBarView.onDestroy();
                this.statusBarView = null;
            }

            if (mainPopup != null) {
                mainPopup = null;
            }

            if (activity != null) {
                activity = null;
            }

            if (context != null) {
                context = null;
            }

            if (resources != null) {
                resources = null;
            }

            removeAllViews();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "onDestroy()");
        }
    }

    /**
     * Records the start mode first because resetLayout reads naviMode, then shows the audio status
     * toast.
     */
    public final void onStartNavi2(int startMode) {
        try {
            setNaviMode(startMode);
            resetLayout();
            showBluetoothToast();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "onStartNavi(int type)");
        }
    }

    /**
     * Maps engine codes to bundled asset sounds: 1, 100 and 101 each have their own file, and 102
     * and 103 share one; any other code plays nothing. When showCongestion is on, the same flag
     * isSilentMode reads, no sound plays at all.
     */
    @Override
    public final void onSegmentChanged(int segCode) {
        try {
            if (getSettings().showCongestion) {
                return;
            }

            Context context = this.context;
            switch (segCode) {
                case 1:
                    this.playWarningSound(context, "ring/autoreroute.ogg");
                    break;
                case 100:
                    this.playWarningSound(context, "ring/navi_warning.ogg");
                    break;
                case 101:
                    this.playWarningSound(context, "ring/camera.ogg");
                    break;
                case 102:
                case 103:
                    this.playWarningSound(context, "ring/edog_dingdong.mp3");
                default:
                    break;
            }
        } catch (Exception e) {
            PoiUtils.logError(e, "NaviView", "onPlayRing");
        }
    }

    /**
     * Creates the pool (up to 5 streams on STREAM_MUSIC) and the listener object on first use,
     * then asks the listener to load the asset; playback happens later in onLoadComplete. Each
     * call loads the file into the same pool again.
     */
    private void playWarningSound(Context context, String soundFile) {
        try {
            if (soundPool == null) {
                soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
            }

            if (warningSoundPlayer == null) {
                warningSoundPlayer = new WarningSoundPlayer();
            }

            soundPool.setOnLoadCompleteListener(warningSoundPlayer);
            warningSoundPlayer.loadSound(context, soundFile);
        } catch (Exception e) {
            PoiUtils.logError(e, "NaviView", "playNaviWarningSound");
        }
    }

    /**
     * Single click handler for every wired button, switching on the view id. Any exception is
     * reported and does not reach the caller.
     */
    @Override
    public final void onClick(View view) {
        try {
            int viewId = view.getId();
            if (R.id.navigation_road_switches == viewId) {
                if (this.isArrived()) {
                    ToastUtil.show(this.context, "已到达目的地");
                } else {
                    // Avoid spamming callback if state hasn't changed
                    if (this.lastRoadSwitchState == null || this.lastRoadSwitchState.booleanValue() != this.roadSwitchesButton.isSelected()) {
                        // For example, a first click with the button unselected sends mode 1 and
                        // stores false; another click while it is still unselected sends nothing
                        // until the selection flips or resetRoadSwitches clears the stored state.
                        this.lastRoadSwitchState = Boolean.valueOf(this.roadSwitchesButton.isSelected());
                        if (this.listener != null) {
                            this.listener.setCameraMode(1);
                        }
                    }
                }
            } else if (R.id.navigation_elevate_switches == viewId) {
                if (this.isArrived()) {
                    ToastUtil.show(this.context, "已到达目的地");
                } else {
                    // Avoid spamming callback if state hasn't changed
                    if (this.lastElevateSwitchState == null || this.lastElevateSwitchState.booleanValue() != this.elevateSwitchesButton.isSelected()) {
                        this.lastElevateSwitchState = Boolean.valueOf(this.elevateSwitchesButton.isSelected());
                        if (this.listener != null) {
                            this.listener.setCameraMode(2);
                        }
                    }
                }
            } else if (R.id.keep_on_navigation_caption_portrait == viewId || R.id.navi_sdk_lbs_naviinfo_land_navi_continue == viewId) {
                // Continue action: the listener resumes and the type returns to 1, which reshows
                // the remaining-info views through setCarLockMode.
                if (this.listener != null) {
                    this.listener.resume();
                }

                this.setNaviType(1);
            } else if (R.id.navigation_settings_portrait == viewId || R.id.navigation_settings_land == viewId || R.id.autonavi_continue_navi == viewId) {
                if (this.listener != null) {
                    this.listener.refreshView();
                }

                // The settings buttons and the simulated continue button share this path. In
                // naviMode 2 it pauses or resumes the simulation; otherwise it opens the settings
                // popup when showDestinationMarker is set.
                this.toggleSimPause();
            } else if (R.id.exit_navigation_portrait == viewId || R.id.exit_navigation_land == viewId || R.id.exit_navigation_sim == viewId) {
                // The exit logic lives in isRouteShown; its return value is not needed for a
                // click.
                this.isRouteShown();
            } else if (R.id.btn_port_navi_refresh == viewId) {
                // Accepted only if more than 6000 ms have passed since the last accepted click and
                // no earlier request is pending; otherwise a toast says the current route is the
                // best one. For example, a click at 10000 ms after one at 5000 ms is refused,
                // because 5000 is not over 6000.
                if (System.currentTimeMillis() - this.lastRecalcTime > 6000L && !this.recalcPending) {
                    try {
                        if (this.naviManager != null) {
                            if (this.isArrived()) {
                                ToastUtil.show(this.context, "已到达目的地");
                            } else {
                                NaviLogger.logWithTag("composite", "action:recalculate");

                                Activity activity = this.activity;
                                if (activity != null) {
                                    NaviEngineHolder holder = NaviEngineHolder.getInstance(activity.getApplicationContext());
                                    // The loading indicator appears only when the engine holder
                                    // reports state 0.
                                    if (holder.getState() == 0) {
                                        PoiUtils.showLoading(this.activity);
                                    }
                                }

                                if (this.listener != null) {
                                    // The request goes out as setCameraTilt with the stored
                                    // strategy. The pending flag and timestamp are set only on
                                    // this path and are cleared by onRouteCalculated or
                                    // onRouteUpdated.
                                    this.listener.setCameraTilt(this.strategy);
                                }

                                this.recalcPending = true;
                                this.lastRecalcTime = System.currentTimeMillis();
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.show(this.context, "当前为最优路线");
                }
            } else if (R.id.autonavi_speed_mode == viewId || R.id.sim_speed == viewId) {
                // Both the landscape speed button and the panel's simulated-speed button cycle the
                // speed step.
                this.cycleEmulatorSpeed();
            } else if (R.id.exit_navi_tv == viewId) {
                // The confirmation's exit button calls the listener's refresh and then runs the
                // full exit.
                if (this.listener != null) {
                    this.listener.refresh();
                }

                this.exitNavi();
            } else if (R.id.cancel_navi_tv == viewId) {
                this.hideExitConfirm();
            } else if (R.id.navigation_zoom_out == viewId) {
                // The zoom buttons reach the listener's stopNavi and startNavi through zoomOut and
                // zoomIn.
                this.zoomOut();
            } else if (R.id.navigation_zoom_in == viewId) {
                this.zoomIn();
            } else if (R.id.navigation_preview == viewId) {
                this.togglePreview();
            } else if (R.id.navi_sdk_lbs_navi_route_tmc == viewId) {
                // The listener receives the inverse of the current flag just before the local
                // toggle, so both end up with the same new value.
                if (this.listener != null) {
                    this.listener.setNightMode(!this.isTmcEnabled());
                }

                this.toggleTmc();
            } else if (R.id.navi_sdk_lbs_broadcast == viewId) {
                // The picker opens only in type 3; showBroadcastPanel checks that itself.
                this.showBroadcastPanel();
            } else if (R.id.navi_lbs_silence == viewId || R.id.navi_lbs_concise == viewId || R.id.navi_lbs_detail == viewId) {
                // All three picker buttons go through one method that maps the id to a broadcast
                // mode.
                this.selectBroadcast(viewId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "onClick(View v)");
        }

    }

    /**
     * A long press on the preview button sets a shared flag in PoiUtils and returns true to
     * consume the event; any other view is not handled.
     */
    @Override
    public final boolean onLongClick(View view) {
        if (view == previewButton) {
            PoiUtils.previewLongPressed = true;
            return true;
        }
        return false;
    }

    /**
     * Any route result ends a pending refresh, resumes the listener, returns to type 1 and hides
     * the loading indicator; exceptions are swallowed.
     */
    @Override
    public final void onRouteCalculated(AMapCalcRouteResult result) {
        try {
            if (recalcPending) {
                recalcPending = false;
            }

            if (listener != null) {
                listener.resume();
            }

            setNaviType(1);
            PoiUtils.dismissLoading(activity);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Ends a pending refresh and clears both switch buttons, then hides the loading indicator.
     */
    @Override
    public final void onRouteUpdated(AMapCalcRouteResult result) {
        try {
            if (recalcPending) {
                recalcPending = false;
            }

            resetRoadSwitches();
            PoiUtils.dismissLoading(activity);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Forgets the last sent switch states so the next click always reaches the listener. It hides
     * the main/side button (GONE) and the elevated button (INVISIBLE, which keeps its layout
     * slot), sets parallelRoadFlag to 0 and recomputes padding without the button width.
     */
    private void resetRoadSwitches() {
        try {
            lastRoadSwitchState = null;
            if (roadSwitchesButton != null) {
                roadSwitchesButton.setSelected(false);
                roadSwitchesButton.setVisibility(View.GONE);
            }

            lastElevateSwitchState = null;
            if (elevateSwitchesButton != null) {
                elevateSwitchesButton.setSelected(false);
                elevateSwitchesButton.setVisibility(View.INVISIBLE);
            }

            parallelRoadFlag = 0;
            updateMapPadding();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Sizes the settings popup to the free area: right of the landscape panel minus 5 dp and 22 dp
     * shorter than the screen, or the full portrait width minus the header height and 50 dp. It
     * dims the activity window to 70 percent and starts the countdown by sending message 1 with
     * keepRefreshing set. The dismiss listener undoes the dimming and stops the countdown.
     */
    private void showMainPopup() {
        try {
            if (landscape) {
                mainPopup.setHeight(screenHeight - PoiUtils.dp2px(context, 22));
                mainPopup.setWidth(screenWidth - landPanelWidth - PoiUtils.dp2px(context, 5));
                mainPopup.showAtLocation(this, 80, landPanelWidth + PoiUtils.dp2px(context, 5), 0);
            } else {
                mainPopup.setHeight(screenHeight - portHeaderHeight - PoiUtils.dp2px(context, 50));
                mainPopup.setWidth(screenWidth);
                mainPopup.showAtLocation(this, 80, 0, 0);
            }

            Activity activity = this.activity;
            if (activity != null) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 0.7f;
                this.activity.getWindow().setAttributes(params);
            }

            mainPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public final void onDismiss() {
                    try {
                        // Message 2 resets the countdown and ends the once-per-second tick loop.
                        NaviPageView.this.handler.sendEmptyMessage(2);
                        if (NaviPageView.this.activity != null) {
                            WindowManager.LayoutParams params = NaviPageView.this.activity.getWindow().getAttributes();
                            params.alpha = 1.0f;
                            NaviPageView.this.activity.getWindow().setAttributes(params);
                        }

                        NaviPageView.this.restoreBroadcastMode();
                        // The strategy is derived again from the settings the popup may have
                        // edited; only a different value is logged, stored and sent to
                        // setViewMode.
                        int updatedStrategy = StrategyUtil.getStrategy(NaviPageView.this.getSettings());
                        if (updatedStrategy != NaviPageView.this.strategy) {
                            NaviLogger.logWithTag("composite", "strategy:" + updatedStrategy);
                            NaviPageView.this.strategy = updatedStrategy;
                            if (NaviPageView.this.listener != null) {
                                NaviPageView.this.listener.setViewMode(updatedStrategy);
                            }
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            keepRefreshing = true;
            handler.sendEmptyMessage(1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void restoreBroadcastMode() {
        updateBroadcastButtons(getBroadcastMode());
    }

    /**
     * Works only in type 3. It swaps the single broadcast button for the three-choice group,
     * animates the group in from the right, and raises the touch-catching top layer that closes
     * the group on an outside touch.
     */
    private void showBroadcastPanel() {
        if (getNaviType() != 3) {
            return;
        }

        broadcastButton.setVisibility(View.GONE);

        broadcastBtnGroup.setVisibility(View.VISIBLE);

        broadcastBtnGroup.startAnimation(popUpAnim);

        topLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the single broadcast button (visible only in type 3) and hides the group and the
     * top layer. Every view is null-checked, so it can run from setCarLockMode before all views
     * exist.
     */
    private void hideBroadcastPanel() {
        if (broadcastButton != null) {
            broadcastButton.setVisibility(getNaviType() != 3 ? View.GONE : View.VISIBLE);
        }

        if (broadcastBtnGroup != null) {
            broadcastBtnGroup.setVisibility(View.GONE);
        }

        if (topLayer != null) {
            topLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Silence maps to mode 3, concise to 1, and any other id (the detail button) to 2. The
     * settings popup stores the choice so it stays in step with this picker, then the buttons are
     * updated.
     */
    private void selectBroadcast(int id) {
        hideBroadcastPanel();

        int broadCastType;

        if (id == R.id.navi_lbs_silence) {
            broadCastType = 3;
        } else if (id == R.id.navi_lbs_concise) {
            broadCastType = 1;
        } else
        broadCastType = 2;

        if (mainPopup != null) {
            mainPopup.setBroadcastType(broadCastType);
        }

        updateBroadcastButtons(broadCastType);

        NaviLogger.logWithTag("composite", "broadcast:" + broadCastType);
    }

    /**
     * Marks exactly the chosen button as selected and sets the main icon's day and night images;
     * silence uses one image for both. The status bar's volume view shows muted only for mode 3. A
     * mode outside 1 to 3 deselects all three buttons and leaves the icon unchanged.
     */
    private void updateBroadcastButtons(int navigateMode) {
        silenceButton.setSelected(navigateMode == 3);
        detailButton.setSelected(navigateMode == 2);
        conciseButton.setSelected(navigateMode == 1);

        if (navigateMode == 3) {
            broadcastButton.setDayNightModeImageResource(R.drawable.btn_broadcast_silence_selected, R.drawable.btn_broadcast_silence_selected);
        } else if (navigateMode == 2) {
            broadcastButton.setDayNightModeImageResource(R.drawable.btn_broadcast_detail_day, R.drawable.btn_broadcast_detail_night);
        } else if (navigateMode == 1) {
            broadcastButton.setDayNightModeImageResource(R.drawable.btn_broadcast_concise_day, R.drawable.btn_broadcast_concise_night);
        }

        if (statusBarView != null && statusBarView.getVolumeView() != null) {
            statusBarView.getVolumeView().setMuteMode(navigateMode == 3);
        }
    }

    private void toggleTmc() {
        updateTmcButton(!this.isTmcEnabled());
    }

    private boolean isTmcEnabled() {
        return tmcEnabled;
    }

    private void setTmcEnabled(boolean enabled) {
        tmcEnabled = enabled;
    }

    /**
     * Sets the flag and the button's checked state together, so the button always shows the stored
     * value.
     */
    private void updateTmcButton(boolean enabled) {
        setTmcEnabled(enabled);
        if (tmcButton != null) {
            tmcButton.setChecked(enabled);
        }
    }

    @Override
    public final void onPause() {
        // Hides the caption, traffic and broadcast buttons, road name and remaining info (8 is
        // View.GONE), then re-evaluates the forbidden panel. None of these are restored here;
        // setCarLockMode and resetLayout bring them back.
        keepOnCaption.setVisibility(8);
        tmcButton.setVisibility(8);
        broadcastButton.setVisibility(8);
        roadNameText.setVisibility(8);
        remainingInfoPortrait.setVisibility(8);
        expectInfoPortrait.setVisibility(8);
        updateForbiddenVisibility();
    }

    /**
     * Stores the info for refreshEta, then updates the remaining distance, time and light figures,
     * both info panels, the road name and the arrival time. Null info is ignored.
     */
    public final void updateNaviInfo(InnerNaviInfo info) {
        if (info == null) {
            return;
        }

        try {
            setInnerNaviInfo(info);
            updateRemainInfo((NaviInfo) info);
            landInfoLayout.updateNaviInfo(info);
            portInfoLayout.updateNaviInfo(info);
            roadNameText.setText(info.getCurrentRoadName());
            updateRoadNameVisibility();
            updateEta(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first via point, or null when the info is null or its via array is null or
     * empty.
     */
    private static AMapNaviToViaInfo getViaInfo(NaviInfo info) {
        if (info == null) {
            return null;
        }

        return info.getToViaInfo() != null && info.getToViaInfo().length > 0 ? info.getToViaInfo()[0] : null;

    }

    /**
     * In ETA mode 1 with a via point, the arrival date is hidden, since the remaining figures then
     * refer to the via point. Otherwise the label is built from the remaining path time as a day
     * part, an optional period part (left out when formatEtaPeriod returns null) and the time,
     * using the device's 24-hour setting.
     */
    private synchronized void updateEta(InnerNaviInfo naviInfo) {
        if (naviInfo == null) {
            return;
        }

        try {
            AMapNaviToViaInfo toViaInfo = getViaInfo((NaviInfo) naviInfo);
            if (naviManager.getNaviSetting().getEtaShowMode() == 1 && toViaInfo != null) {
                expectDateText.setVisibility(8);
                return;
            }

            boolean is24Hour = DateFormat.is24HourFormat(context);

            StringBuffer etaContent = new StringBuffer();
            etaContent.append(PoiUtils.formatEtaDay(naviInfo.getPathRetainTime()));

            String times = PoiUtils.formatEtaPeriod(is24Hour, naviInfo.getPathRetainTime());
            if (times != null) {
                etaContent.append(times);
            }

            etaContent.append(PoiUtils.formatEtaTime(naviInfo.getPathRetainTime(), is24Hour));

            expectDateText.setVisibility(0);
            expectDateText.setText(etaContent.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In ETA mode 1 with a via point, time, distance and light count refer to the via point;
     * otherwise they refer to the destination.
     */
    private void updateRemainInfo(NaviInfo info) {
        try {
            AMapNaviToViaInfo toViaInfo = getViaInfo(info);

            boolean isShowVia = naviManager.getNaviSetting().getEtaShowMode() == 1 && toViaInfo != null;
            int time = isShowVia ? toViaInfo.getTime() : info.getPathRetainTime();
            int dist = isShowVia ? toViaInfo.getDistance() : info.getPathRetainDistance();
            int lightCount = isShowVia ? toViaInfo.getTrafficlightNum() : info.getRouteRemainLightCount();

            // 剩余距离和时间文字展示
            String llTxt = PoiUtils.formatRemainTime(time);

            // Shrinks the fonts for long text by adding the number of digits in the distance to
            // the length of the time text: 15 or more subtracts 5, 13 or 14 subtracts 3. For
            // example 123456 has 6 digits, and with an 8-character time text the total is 14, so
            // the sizes become 20 and 12 and the light icon 15 dp.
            int txtSize = String.valueOf(dist).length() + llTxt.length();
            int sub = 0;

            if (txtSize >= 15) {
                sub = 5;
            } else if (txtSize >= 13) {
                sub = 3;
            }
            if (remainingDistanceText != null) {
                SpannableStringBuilder formatUtils = PoiUtils.formatDistance(dist, 23 - sub, 15 - sub);
                remainingDistanceText.setText(formatUtils);
            }

            if (remainingTimeText != null) {
                SpannableStringBuilder formatUtils = PoiUtils.formatSizedText(llTxt, 23 - sub, 15 - sub);
                remainingTimeText.setText(formatUtils);
            }
            if (trafficLightCountText != null) {
                // The light count shows only when it is positive and the remaining distance is
                // below 100000; otherwise both the count and its icon are hidden.
                if (lightCount > 0 && dist < 100000) {
                    trafficLightCountText.setVisibility(View.VISIBLE);
                    this.trafficLightIcon.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = this.trafficLightIcon.getLayoutParams();
                    lp.width = lp.height = PoiUtils.dp2px(this.context, 18 - sub);
                    this.trafficLightIcon.setLayoutParams(lp);
                    this.trafficLightCountText.setText(PoiUtils.formatUnitText(String.valueOf(lightCount), 23 - sub, "", 0));
                } else {
                    trafficLightCountText.setVisibility(View.GONE);
                    this.trafficLightIcon.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The road name shows only when it is non-empty, is not the fixed unnamed-road text, naviMode
     * is 1 and the type is not 3.
     */
    private void updateRoadNameVisibility() {
        if (roadNameText == null) {
            return;
        }

        if (!TextUtils.isEmpty(roadNameText.getText().toString()) && !"无名道路".equals(roadNameText.getText().toString()) && naviMode == 1 && getNaviType() != 3) {
            roadNameText.setVisibility(View.VISIBLE);
        } else {
            roadNameText.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the raw strength to a level once and gives it to both panels, so the landscape and
     * portrait indicators agree.
     */
    public final void updateGpsStatus(int gpsStrength) {
        GpsSignalLevel status = GpsSignalLevel.fromStrength(gpsStrength);
        landInfoLayout.updateGpsStatus(status);
        portInfoLayout.updateGpsStatus(status);
    }

    /**
     * Copies the orientation flag, runs the full relayout, then notifies the listener through
     * notifyMapLayout. Errors are reported instead of thrown.
     */
    public final void onLayout2() {
        try {
            landscape = isLandscape();
            updateLayout();
            notifyMapLayout();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "onLayout(boolean changed, int left, int top, int right, int bottom)");
        }
    }

    /**
     * Loads the lane bitmap and marks lane info as present; whether it is actually shown depends
     * on updateLaneVisibility. Null input is ignored.
     */
    public final void showLaneInfo(AMapLaneInfo laneInfo) {
        if (laneInfo == null) {
            return;
        }

        try {
            if (driveWayView != null) {
                driveWayView.loadDriveWayBitmap(laneInfo);
            }

            laneShown = true;
            updateLaneVisibility();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "showLaneInfo");
        }
    }

    /**
     * Only clears the present flag; the loaded bitmap stays in the view and is simply hidden.
     */
    public final void hideLaneInfo() {
        try {
            laneShown = false;
            updateLaneVisibility();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "hideLaneInfo");
        }
    }

    /**
     * The lane view shows only when the showSignal setting is on, lane info is present and the
     * type is 1.
     */
    private void updateLaneVisibility() {
        if (driveWayView != null) {
            boolean show = getSettings().showSignal && laneShown && getNaviType() == 1;
            driveWayView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the main/side-road and elevated-road switch buttons from the engine flags. In naviMode
     * 2 both stay hidden and nothing else changes, not even map padding. Otherwise flag 1 selects
     * a button and flag 2 deselects it, and any other non-zero value shows it without changing its
     * selection. Showing either button also hides the service area panels.
     */
    public final void updateParallelRoads(AMapNaviParallelRoadStatus roadStatus) {
        if (roadStatus == null) {
            return;
        }

        try {
            if (naviMode == 2) {
                roadSwitchesButton.setVisibility(8);
                // The elevated button uses INVISIBLE (4) rather than GONE (8), so its layout slot
                // is kept.
                elevateSwitchesButton.setVisibility(4);
                return;
            }

            // Only zero against non-zero matters for this sum; for example flags 1 and 2 give 3.
            parallelRoadFlag = roadStatus.getmParallelRoadStatusFlag() + roadStatus.getmElevatedRoadStatusFlag();

            if (parallelRoadFlag == 0) {
                roadSwitchesButton.setVisibility(8);
                elevateSwitchesButton.setVisibility(4);
            } else {
                showServiceArea((AMapServiceAreaInfo[]) null);

                if (roadStatus.getmParallelRoadStatusFlag() != 0) {
                    roadSwitchesButton.setVisibility(View.VISIBLE);
                    if (roadStatus.getmParallelRoadStatusFlag() == 0x1) {
                        roadSwitchesButton.setSelected(true);
                    }

                    if (roadStatus.getmParallelRoadStatusFlag() == 0x2) {
                        roadSwitchesButton.setSelected(false);
                    }
                } else {
                    roadSwitchesButton.setVisibility(8);
                }

                if (roadStatus.getmElevatedRoadStatusFlag() == 0) {
                    elevateSwitchesButton.setVisibility(4);
                } else {
                    elevateSwitchesButton.setVisibility(View.VISIBLE);
                    if (roadStatus.getmElevatedRoadStatusFlag() == 0x1) {
                        elevateSwitchesButton.setSelected(true);
                    }

                    if (roadStatus.getmElevatedRoadStatusFlag() == 0x2) {
                        elevateSwitchesButton.setSelected(false);
                    }
                }
            }

            updateMapPadding();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies state-dependent views: fixed 50 x 60 dp sizes for the two simulated buttons, the
     * traffic state from showSpeedometer, the pause or settings label by naviMode, the refresh
     * button only in type 3 with naviMode 1, and the GPS indicator hidden in simulation or half
     * screen. Calling setNaviType with the current type re-runs setCarLockMode.
     */
    private void resetLayout() {
        exitSimButton.setLayoutParams(new LinearLayout.LayoutParams(PoiUtils.dp2px(context, 50), PoiUtils.dp2px(context, 60)));
        continueNaviButton.setLayoutParams(new LinearLayout.LayoutParams(PoiUtils.dp2px(context, 50), PoiUtils.dp2px(context, 60)));

        updateTmcButton(getSettings().showSpeedometer);

        keepOnCaption.setVisibility(8);
        remainingInfoPortrait.setVisibility(0);
        expectInfoPortrait.setVisibility(0);
        // naviMode 2 labels the landscape button as pause ("暂停"); every other mode labels it as
        // settings ("设置").
        settingsLandButton.setText(naviMode == 2 ? "暂停" : "设置");
        refreshButton.setVisibility(getNaviType() == 3 && naviMode == 1 ? View.VISIBLE : View.GONE);
        landInfoLayout.updateEmulatorInfo(emulatorSpeedLevel);
        landInfoLayout.updateLandContinueLayout(getNaviType() != 3, naviMode);
        landInfoLayout.setGPSViewVisible(naviMode != 2 && !halfScreen);
        portInfoLayout.setGPSViewVisible(naviMode != 2 && !halfScreen);
        updateRoadNameVisibility();
        updateNavInfoVisibility();
        setNaviType(getNaviType());
        updateMapPadding();
    }

    /**
     * Sizes whichever info panel matches the orientation, then re-reads the screen size and
     * repositions every dependent widget. The order matters: the panel sizes are set first, then
     * refreshScreenSize, and every later step reads those cached values. The final state is passed
     * to the listener before map padding is recomputed.
     */
    private void updateInfoLayout() {
        landInfoLayout.expandNaviInfo(!isHalfScreen());
        portInfoLayout.expandNaviInfo(!isHalfScreen());
        landscape = isLandscape();

        RelativeLayout.LayoutParams lp;
        if (isHalfScreen()) {
            roadSwitchesContainer.setVisibility(View.GONE);
            if (landscape) {
                lp = (RelativeLayout.LayoutParams) landInfoLayout.getLayoutParams();
                lp.width = (screenWidth / 2);
                lp.height = landInfoHeight;

                landInfoLayout.setVisibility(View.VISIBLE);
                landInfoLayout.setLayoutParams(lp);
                portInfoLayout.setVisibility(View.GONE);
                // A landscape flag with a taller-than-wide cached screen is only logged.
                if (screenHeight > screenWidth) {
                    NaviLogger.logWithTag("layoutErr", "onCrossOrOrientationChange err");
                }
            } else {
                lp = (RelativeLayout.LayoutParams) portInfoLayout.getLayoutParams();
                lp.height = portInfoHeightCompact;

                portInfoLayout.setVisibility(View.VISIBLE);
                portInfoLayout.setLayoutParams(lp);
                landInfoLayout.setVisibility(View.GONE);
            }
        } else {
            roadSwitchesContainer.setVisibility(View.VISIBLE);
            if (landscape) {
                lp = (RelativeLayout.LayoutParams) landInfoLayout.getLayoutParams();
                // -1 is MATCH_PARENT, so the landscape panel takes the full height at the fixed
                // panel width.
                lp.height = -1;
                lp.width = landPanelWidth;
                landInfoLayout.setLayoutParams(lp);
                landInfoLayout.setVisibility(View.VISIBLE);
                portInfoLayout.setVisibility(View.GONE);
            } else {
                lp = (RelativeLayout.LayoutParams) portInfoLayout.getLayoutParams();
                lp.height = portHeaderHeight;

                portInfoLayout.setVisibility(View.VISIBLE);
                portInfoLayout.setLayoutParams(lp);
                landInfoLayout.setVisibility(View.GONE);
            }
        }

        // The screen size is read again here because every layout step below uses the cached width
        // and height.
        refreshScreenSize();
        notifyMapLayout();
        updateDrivewayLayout();
        updateNavInfoVisibility();
        updateSpeedLayout();
        updateForbiddenVisibility();
        updatePreviewVisibility();
        updateForbiddenLayout();
        updateRoadSwitchVisibility();

        NaviViewCallback listener = this.listener;
        if (listener != null) {
            // The listener receives the final half-screen flag, orientation and size so the map
            // can lay itself out to match.
            listener.setLayout(isHalfScreen(), landscape, screenWidth, screenHeight);
        }

        requestLayout();
        updateMapPadding();
    }

    /**
     * Calls the listener's clearRoute; every layout pass ends with this call.
     */
    private void notifyMapLayout() {
        NaviViewCallback listener = this.listener;
        if (listener != null) {
            listener.clearRoute();
        }
    }

    /**
     * Disables zoom-in at exactly level 20 and zoom-out at exactly level 3; any other level
     * enables both. The compass turns by 360 minus the bearing, so a bearing of 90 gives 270.
     */
    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        try {
            if (cameraPosition.zoom == 20.0f) {
                zoomInButton.setEnabled(false);
            } else if (cameraPosition.zoom == 3.0f) {
                zoomOutButton.setEnabled(false);
            } else {
                zoomInButton.setEnabled(true);
                zoomOutButton.setEnabled(true);
            }

            if (directionView != null) {
                float rotation = 360.0f - cameraPosition.bearing;
                directionView.setRotate(rotation);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "onCameraChange(CameraPosition cameraPosition)");
        }

    }

    /**
     * Passes the day or night choice to each themed widget one by one. Each is null-checked,
     * because this can run before the views are found or after they are cleared. The road name's
     * horizontal padding is set back to 15 dp after its theme changes.
     */
    private void applyNightMode(int modeCode) {
        boolean isNight = modeCode == 6;

        if (statusBarView != null) {
            statusBarView.processNightMode(isNight);
        }

        if (tmcButton != null) {
            tmcButton.processNightMode(isNight);
        }

        if (broadcastButton != null) {
            broadcastButton.processNightMode(isNight);
        }

        if (settingsPortraitButton != null) {
            settingsPortraitButton.processNightMode(isNight);
        }

        if (exitPortraitButton != null) {
            exitPortraitButton.processNightMode(isNight);
        }

        if (remainingDistanceText != null) {
            remainingDistanceText.processNightMode(isNight);
        }

        if (trafficLightCountText != null) {
            trafficLightCountText.processNightMode(isNight);
        }
        if (trafficLightIcon != null) {
            trafficLightIcon.processNightMode(isNight);
        }
        if (remainingTimeText != null) {
            remainingTimeText.processNightMode(isNight);
        }

        if (exitLandButton != null) {
            exitLandButton.processNightMode(isNight);
        }

        if (settingsLandButton != null) {
            settingsLandButton.processNightMode(isNight);
        }

        if (continueNaviButton != null) {
            continueNaviButton.processNightMode(isNight);
        }

        if (exitSimButton != null) {
            exitSimButton.processNightMode(isNight);
        }

        if (exitNaviButton != null) {
            exitNaviButton.processNightMode(isNight);
        }

        if (cancelNaviButton != null) {
            cancelNaviButton.processNightMode(isNight);
        }

        if (roadNameText != null) {
            roadNameText.processNightMode(isNight);
            roadNameText.setPadding(PoiUtils.dp2px(context, 15),
                    roadNameText.getPaddingTop(),
                    PoiUtils.dp2px(context, 15),
                    roadNameText.getPaddingBottom());
        }

        if (mainPopup != null) {
            mainPopup.processNightMode(isNight);
        }

        if (zoomInButton != null) {
            zoomInButton.processNightMode(isNight);
        }

        if (zoomOutButton != null) {
            zoomOutButton.processNightMode(isNight);
        }
        if (refreshButton != null) {
            refreshButton.processNightMode(isNight);
        }
        if (previewButton != null) {
            previewButton.processNightMode(isNight);
        }
        if (alertLayout != null) {
            alertLayout.processNightMode(isNight);
        }

        if (infoLayout != null) {
            infoLayout.processNightMode(isNight);
        }
        if (infoLayoutSim != null) {
            infoLayoutSim.processNightMode(isNight);
        }

        if (roadSwitchesButton != null) {
            roadSwitchesButton.processNightMode(isNight);
        }

        if (elevateSwitchesButton != null) {
            elevateSwitchesButton.processNightMode(isNight);
        }
        if (forbiddenLabel != null) {
            forbiddenLabel.processNightMode(isNight);
        }
        if (broadcastBtnGroup != null) {
            broadcastBtnGroup.processNightMode(isNight);
        }
        if (conciseButton != null) {
            conciseButton.processNightMode(isNight);
        }
        if (detailButton != null) {
            detailButton.processNightMode(isNight);
        }
        if (silenceButton != null) {
            silenceButton.processNightMode(isNight);
        }

        if (broadcastDivider1 != null) {
            broadcastDivider1.processNightMode(isNight);
        }

        if (broadcastDivider2 != null) {
            broadcastDivider2.processNightMode(isNight);
        }
    }

    /**
     * Applies all visibility that depends on the display type. Type 3 shows zoom, broadcast, the
     * continue caption and, with naviMode 1, the refresh button, and hides the remaining info.
     * Other types do the opposite and close the broadcast picker. Any type other than 1 hides the
     * service areas, and type 2 checks the preview button and sends a fresh content rect.
     */
    private void setCarLockMode(int type) {
        try {
            if (previewButton != null) {
                previewButton.setChecked(type == 2);
            }

            if (landInfoLayout != null) {
                landInfoLayout.updateLandContinueLayout(type != 3, naviMode);
            }

            if (zoomLayout != null) {
                zoomLayout.setVisibility(getNaviType() != 3 ? View.GONE : View.VISIBLE);
            }
            if (refreshButton != null) {
                refreshButton.setVisibility(type == 3 && naviMode == 1 ? View.VISIBLE : View.GONE);
            }

            if (broadcastButton != null) {
                broadcastButton.setVisibility(type != 3 ? View.GONE : View.VISIBLE);
            }

            if (keepOnCaption != null) {
                keepOnCaption.setVisibility(type != 3 ? View.GONE : View.VISIBLE);
            }

            if (remainingInfoPortrait != null) {
                remainingInfoPortrait.setVisibility(type != 3 ? View.VISIBLE : View.GONE);
            }

            if (expectInfoPortrait != null) {
                expectInfoPortrait.setVisibility(type != 3 ? View.VISIBLE : View.GONE);
            }

            if (type != 3) {
                hideBroadcastPanel();
            }

            updatePreviewVisibility();
            updateRoadNameVisibility();
            updateForbiddenVisibility();
            updateOpenNextRoad();
            updateTmcVisibility();
            updateLaneVisibility();

            if (type != 1) {
                showServiceArea((AMapServiceAreaInfo[]) null);
            }

            if (type == 2) {
                updateContentRect();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "NaviView", "setCarLock(boolean isLock, boolean autoRestore)");
        }
    }

    /**
     * Sends the inverse of the button's checked state to setAutoZoom, then switches between type 2
     * and type 1; setCarLockMode then sets the checked state to match the new type.
     */
    private void togglePreview() {
        try {
            NaviViewCallback listener = this.listener;
            if (listener != null) {
                listener.setAutoZoom(!previewButton.isChecked());
            }

            if (this.isType2Navi()) {
                this.setNaviType(1);
            } else {
                this.setNaviType(2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the pending 10-second auto-hide (message 3) so it does not fire later, shrinks the
     * confirmation away, and in portrait with naviMode 1 brings the normal info panel back.
     */
    private void hideExitConfirm() {
        handler.removeMessages(3);
        exitLayout.setVisibility(View.GONE);
        exitLayout.startAnimation(shrinkAnim);
        if (!landscape && getNaviMode() == 1) {
            infoLayout.setVisibility(View.VISIBLE);
            infoLayout.startAnimation(growAnim);
        }
    }

    /**
     * Swaps the info panel for the confirmation and schedules message 3, which hides the
     * confirmation after 10000 ms unless the user answers first.
     */
    private void showExitConfirm() {
        infoLayout.setVisibility(8);
        infoLayout.startAnimation(scaleOutAnim);
        exitLayout.setVisibility(0);
        exitLayout.startAnimation(scaleInAnim);
        handler.sendEmptyMessageDelayed(3, 10000L);
    }

    /**
     * Rotates step 1 to 2 to 3 and back to 1, setting engine speeds 80, 120 and 40, with the
     * medium, high and low labels to match. The landscape panel is updated with the new step
     * afterwards.
     */
    private void cycleEmulatorSpeed() {
        if (emulatorSpeedLevel == 1) {
            naviManager.setEmulatorNaviSpeed(80);
            emulatorSpeedLevel = 2;
            speedModeButton.setText("中速");
        } else if (emulatorSpeedLevel == 2) {
            naviManager.setEmulatorNaviSpeed(120);
            emulatorSpeedLevel = 3;
            speedModeButton.setText("高速");
        } else if (emulatorSpeedLevel == 3) {
            naviManager.setEmulatorNaviSpeed(40);
            emulatorSpeedLevel = 1;
            speedModeButton.setText("低速");
        }

        landInfoLayout.updateEmulatorInfo(emulatorSpeedLevel);
    }

    /**
     * In naviMode 2 this pauses or resumes the simulated run and changes both buttons' labels to
     * start ("开始") or pause ("暂停"). In other modes it opens the settings popup, but only when
     * showDestinationMarker is set.
     */
    private void toggleSimPause() {
        if (naviMode == 2) {
            if (paused) {
                settingsLandButton.setText("开始");
                continueNaviButton.setText("开始");
                naviManager.pauseNavi();
                paused = false;
            } else {
                continueNaviButton.setText("暂停");
                settingsLandButton.setText("暂停");
                naviManager.resumeNavi();
                paused = true;
            }
        } else if (getSettings().showDestinationMarker) {
            showMainPopup();
        }
    }

    /**
     * Posted to the main-looper handler, so the relayout runs on the UI thread after the caller
     * returns. The half flag is set first because every step below reads it, and entering half
     * screen also hides the service areas.
     */
    public final void onLayoutChanged(final boolean isHalf) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                NaviPageView.this.setHalfScreen(isHalf);
                NaviPageView.this.updateInfoLayout();
                NaviPageView.this.updateDirectionVisibility();
                NaviPageView.this.landInfoLayout.setGPSViewVisible(2 != NaviPageView.this.naviMode && !NaviPageView.this.halfScreen);
                NaviPageView.this.portInfoLayout.setGPSViewVisible(2 != NaviPageView.this.naviMode && !NaviPageView.this.halfScreen);

                if (NaviPageView.this.isHalfScreen()) {
                    NaviPageView.this.showServiceArea((AMapServiceAreaInfo[]) null);
                }
            }
        });
    }

    /**
     * Reacts only when the layer flag changes; the height is truncated to an int and later used as
     * dp. The forbidden panel is laid out again through the handler only if it is on screen now;
     * otherwise the next updateInfoLayout applies the new offset.
     */
    public final void updateTopOffset(boolean hasLayer, float height) {
        if (topOffsetActive != hasLayer) {
            topOffsetActive = hasLayer;
            topOffset = (int) height;
            if (forbiddenLayout.isShown()) {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        NaviPageView.this.refreshScreenSize();
                        NaviPageView.this.updateForbiddenLayout();
                    }
                });
            }
        }
    }

    /**
     * Location type 1 shows "--"; any other type shows the speed truncated to an int, so 12.9
     * shows as 12. The text view itself starts hidden by resetSpeedView.
     */
    public final void updateSpeed(AMapNaviLocation location) {
        try {
            if (1 == location.getLocationType()) {
                this.setSpeedText("--");
            } else {
                this.setSpeedText(String.valueOf((int) location.getSpeed()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setSpeedText(String text) {
        if (speedText != null) {
            speedText.setText(text);
        }
    }

    private void hideSpeedText() {
        if (speedText != null) {
            speedText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores a valid not-avoid notice and fills in its limit text and distance label; a missing or
     * invalid notice clears the stored one, so updateForbiddenVisibility hides the panel. An empty
     * limit text keeps the previous text.
     */
    public final void updateNotAvoid(NaviInfo info) {
        try {
            if (info != null && info.getNotAvoidInfo() != null && info.getNotAvoidInfo().isValid()) {
                notAvoidInfo = info.getNotAvoidInfo();
                String typeText = AMapNotAvoidInfo.getLimitText(notAvoidInfo.type);
                if (!TextUtils.isEmpty(typeText)) {
                    forbiddenText.setText(typeText);
                }

                if (notAvoidInfo.distToCar > 0) {
                    forbiddenLabel.setVisibility(View.VISIBLE);
                    forbiddenLabel.setText(PoiUtils.formatDistanceText(notAvoidInfo.distToCar));
                } else {
                    forbiddenLabel.setVisibility(View.GONE);
                }
            } else {
                notAvoidInfo = null;
            }

            updateForbiddenVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixes the panel at 64 dp wide and 15 dp from the left. In half-screen portrait it starts
     * below the cross rectangle from the view options, or, when none is set, at 40 percent of the
     * height minus 1 dp; for example a 2000 px height gives 800 px minus 1 dp. Then 6 dp is added,
     * or topOffset plus 6 dp while the extra layer is active.
     */
    private void updateForbiddenLayout() {
        int size = PoiUtils.dp2px(context, 64);
        int height = PoiUtils.dp2px(context, 64);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) forbiddenLayout.getLayoutParams();
        int topBase = 0;

        if (isHalfScreen() && !isLandscape()) {
            Rect cross = getViewOptions().getEyrieCrossVertical();
            topBase = cross != null ? cross.bottom : (int) ((double) screenHeight * 0.4) - PoiUtils.dp2px(context, 1);
        }

        if (topOffsetActive) {
            lp.topMargin = topBase + PoiUtils.dp2px(context, topOffset + 6);
        } else {
            lp.topMargin = topBase + PoiUtils.dp2px(context, 6);
        }

        lp.leftMargin = PoiUtils.dp2px(context, 15);
        lp.width = size;
        forbiddenLayout.setLayoutParams(lp);
        setViewSize(forbiddenText, size, height);
    }

    /**
     * Assumes LinearLayout parameters and creates new ones when the view has none, so the size is
     * always applied.
     */
    private static void setViewSize(View view, int width, int height) {
        if (view != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(width, height);
            } else {
                lp.width = width;
                lp.height = height;
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * The panel is visible only with a stored notice, a type other than 3, full screen and no
     * arrival.
     */
    private void updateForbiddenVisibility() {
        if (forbiddenLayout == null) {
            return;
        }

        if (getNaviType() != 3 && !isHalfScreen() && !isArrived() && notAvoidInfo != null) {
            forbiddenLayout.setVisibility(View.VISIBLE);
        } else {
            forbiddenLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden in night mode; otherwise shown when the autoZoom setting is on and the type is not 3.
     */
    private void updatePreviewVisibility() {
        if (previewButton != null) {
            previewButton.setVisibility(isNightMode() ? View.GONE : (getSettings().autoZoom && getNaviType() != 3 ? View.VISIBLE : View.GONE));
        }
    }

    /**
     * The compass shows only when the showCompass setting is on and the view is in full screen.
     */
    private void updateDirectionVisibility() {
        if (directionView != null) {
            boolean show = getSettings().showCompass && !isHalfScreen();
            directionView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The traffic button shows only when showTrafficLights is set and the type is 3.
     */
    private void updateTmcVisibility() {
        if (tmcButton != null) {
            boolean show = getSettings().showTrafficLights && getNaviType() == 3;
            tmcButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void updateRoadSwitchVisibility() {
        if (roadSwitchesContainer != null) {
            roadSwitchesContainer.setVisibility(isHalfScreen() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sends the showBarrier setting to the core manager and to the portrait panel's second action
     * together, so both stay in agreement.
     */
    private void updateOpenNextRoad() {
        AMapNaviCoreManager.setOpenNextRoadInfo(getSettings().showBarrier);
        if (portInfoLayout != null) {
            portInfoLayout.setSecondActionVisible(getSettings().showBarrier);
        }
    }

    /**
     * Null is ignored. The new options replace the stored ones, and the preview and traffic
     * buttons are redrawn with their default and pressed bitmaps.
     */
    public final void setViewOptions(AMapNaviViewOptions options) {
        if (options == null) {
            return;
        }

        try {
            viewOptions = options;
            if (previewButton != null) {
                previewButton.reDrawBackground(getViewOptions().getDefaultOverBitmap(), getViewOptions().getPressedOverBitmap());
            }

            if (tmcButton != null) {
                tmcButton.reDrawBackground(getViewOptions().getDefaultTrafficBitmap(), getViewOptions().getPressedTrafficBitmap());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isType2Navi() {
        return getNaviType() == 2;
    }

    /**
     * Shows one short toast about audio output when navigation starts: connected Bluetooth device
     * names, or otherwise a silent-mode notice, or a low-volume warning.
     */
    private void showBluetoothToast() {
        boolean isMute = isSilentMode();

        View contentView = NaviThemeUtil.inflate(context, R.layout.toast_view, null);
        TextView textView = (TextView) contentView.findViewById(R.id.toast_text);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.toast_image);
        boolean isConnected = false;

        try {
            // Bluetooth state is read only when one of the two Bluetooth permissions is held.
            // Without them isConnected stays false and the silent or volume checks below run.
            if (PermissionUtil.hasPermission(context, "android.permission.BLUETOOTH") || PermissionUtil.hasPermission(context, "android.permission.BLUETOOTH_CONNECT")) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

                if (adapter != null && adapter.isEnabled()) {
                    int headset = adapter.getProfileConnectionState(0x2);
                    int phone = adapter.getProfileConnectionState(0x1);
                    int a2dp = adapter.getProfileConnectionState(0x3);
                    // State 2 is BluetoothProfile.STATE_CONNECTED; a connection on any of the
                    // three queried profiles counts.
                    isConnected = headset == 2 || phone == 2 || a2dp == 2;
                } else {
                    isConnected = false;
                }

                if (isConnected) {
                    StringBuilder names = new StringBuilder("已连接蓝牙");

                    for (BluetoothDevice device : adapter.getBondedDevices()) {
                        // The device's connection check is reached by reflection. Names of bonded
                        // devices it reports as connected are appended with the enumeration comma,
                        // and the trailing comma is cut; with no names the prefix text is shown
                        // alone.
                        Method method = BluetoothDevice.class.getDeclaredMethod("isConnected");
                        method.setAccessible(true);

                        boolean connected = (Boolean) method.invoke(device);
                        if (connected && !TextUtils.isEmpty(device.getName())) {
                            names.append(device.getName()).append("、");
                        }
                    }

                    StringBuilder msg = names;
                    if (names.toString().contains("、")) {
                        msg = new StringBuilder(names.substring(0, names.length() - 1));
                    }

                    Toast toast = new Toast(context.getApplicationContext());
                    textView.setText(msg);
                    imageView.setImageResource(R.drawable.toast_icon_bluetooth);
                    toast.setView(contentView);
                    toast.setDuration(0);
                    toast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no connected device, silent mode shows its toast; otherwise a low-volume toast
        // appears when the music stream is below a third of its maximum.
        if (!isConnected) {
            if (isMute) {
                Toast toast = new Toast(context.getApplicationContext());
                textView.setText("当前导航处于静音模式");
                imageView.setImageResource(R.drawable.toast_icon_voice_silence);
                toast.setView(contentView);
                toast.setDuration(0);
                toast.show();
            } else {
                AudioManager audioManager = (AudioManager) context.getSystemService("audio");
                // Stream 3 is STREAM_MUSIC. For example, with a maximum of 15 a volume of 4 gives
                // 12, which is below 15, so the toast shows; a volume of 5 gives 15, which is not
                // below, so it does not.
                int currentVolume = 3 * audioManager.getStreamVolume(3);
                int maxVolume = audioManager.getStreamMaxVolume(3);
                if (currentVolume < maxVolume) {
                    Toast toast = new Toast(context.getApplicationContext());
                    textView.setText("音量过低，请调高");
                    imageView.setImageResource(R.drawable.toast_icon_voice_low);
                    toast.setView(contentView);
                    toast.setDuration(0);
                    toast.show();
                }
            }
        }
    }

    private boolean isLandscape() {
        return landscape;
    }

    public final void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public final boolean isHalfScreen() {
        return halfScreen;
    }

    public final void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    private int getNaviType() {
        return naviType;
    }

    /**
     * Every call re-runs setCarLockMode, even when the type is unchanged; resetLayout uses this to
     * refresh the type-dependent views.
     */
    public final void setNaviType(int navType) {
        naviType = navType;
        setCarLockMode(navType);
    }

    /**
     * Arrival here means the listener's isCameraLocked; without a listener it is false.
     */
    private boolean isArrived() {
        NaviViewCallback listener = this.listener;
        return listener != null ? listener.isCameraLocked() : false;
    }

    private boolean isNightMode() {
        return nightMode;
    }

    private void setNightMode2(boolean nightMode) {
        this.nightMode = nightMode;
    }

    private int getNaviMode() {
        return naviMode;
    }

    private void setNaviMode(int naviMode) {
        this.naviMode = naviMode;
    }

    /**
     * Confirmation is needed while the listener is not ready. With no listener the last cached
     * answer is kept, and that starts as true.
     */
    private boolean shouldConfirmExit() {
        NaviViewCallback listener = this.listener;
        if (listener != null) {
            exitPending = !listener.isReady();
        }
        return exitPending;
    }

    /**
     * Silent mode is the showCongestion setting; it also blocks warning sounds in
     * onSegmentChanged.
     */
    private boolean isSilentMode() {
        return getSettings().showCongestion;
    }

    // 播报模式
    private int getBroadcastMode() {
        // Silent mode overrides the stored choice; otherwise the mode is the settings' cameraTilt
        // value, which updateBroadcastButtons matches against 1 and 2.
        if (isSilentMode()) {
            return 3;
        }
        return getSettings().cameraTilt;
    }

    //退出导航
    private void exitNavi() {
        // Closes the confirmation, passes null to the listener's restoreState, reports code 1 to
        // the page callback's onExitPage, and stops the built-in voice when it is in use.
        hideExitConfirm();

        if (this.listener != null) {
            this.listener.restoreState((Bundle) null);
        }

        INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
        if (callback != null) {
            callback.onExitPage(1);
        }

        AMapNavi manager = this.naviManager;
        if (manager != null && manager.getIsUseInnerVoice()) {
            this.naviManager.stopSpeak();
        }
    }

    /**
     * Handles the exit buttons and returns whether navigation was exited. Route popups close
     * first. Exit is immediate when no confirmation is needed or in naviMode 2; otherwise the
     * confirmation panel is toggled and false is returned.
     */
    @Override
    public final boolean isRouteShown() {
        RouteNotifyPopup tipPopup = this.tipPopup;
        if (tipPopup != null && tipPopup.isShowing()) {
            this.tipPopup.dismiss();
        }

        SuggestRoutePopup suggestPopup = this.suggestPopup;
        if (suggestPopup != null && suggestPopup.isShowing()) {
            this.suggestPopup.dismiss();
        }

        if (!this.shouldConfirmExit()) {
            this.exitNavi();
            return true;
        }

        if (this.getNaviMode() == 2) {
            this.exitNavi();
            return true;
        }

        this.toggleExitConfirm();
        return false;
    }

    /**
     * A second press while the confirmation is visible hides it again; otherwise it is shown.
     */
    private void toggleExitConfirm() {
        RelativeLayout popup = this.exitLayout;
        if (popup != null && popup.getVisibility() == View.VISIBLE) {
            this.hideExitConfirm();
        } else {
            this.showExitConfirm();
        }
    }

    /**
     * Calls the listener's stopNavi; nothing happens without a listener.
     */
    private void zoomOut() {
        NaviViewCallback popup = this.listener;
        if (popup != null) {
            popup.stopNavi();
        }
    }

    /**
     * Calls the listener's startNavi; nothing happens without a listener.
     */
    private void zoomIn() {
        NaviViewCallback popup = this.listener;
        if (popup != null) {
            popup.startNavi();
        }
    }

    /**
     * Null is ignored. The view keeps the result of settingsNew.copy() rather than the caller's
     * object, gives it to StrategyUtil and the settings popup, seeds strategy from zoomLevel and
     * then re-applies every settings-driven view.
     */
    @Override
    public final void applyOptions(NaviViewOptions settingsNew) {
        if (settingsNew == null) {
            return;
        }

        settings = settingsNew.copy();
        StrategyUtil.applyOptions(this.getSettings());

        NaviSettingPopup popup = this.mainPopup;
        if (popup != null) {
            popup.setOptions(this.getSettings());
        }

        strategy = getSettings().zoomLevel;

        applySettings();
    }


    public final NaviViewOptions getSettings() {
        return settings;
    }

    /**
     * stripVisible is stored as showRoadName, and mapVisible goes through setNightMode into
     * showServiceArea and the nightMode flag.
     */
    @Override
    public final void setLayoutVisible(boolean stripVisible, boolean mapVisible) {
        getSettings().showRoadName = stripVisible;
        setNightMode(mapVisible);
    }

    /**
     * Stores the value as showServiceArea and as the nightMode flag; the preview button stays
     * hidden while it is true.
     */
    @Override
    public final void setNightMode(boolean isShowServiceArea) {
        getSettings().showServiceArea = isShowServiceArea;
        setNightMode2(isShowServiceArea);
        updatePreviewVisibility();
    }

    /**
     * Pushes every settings-driven state into the views in one pass. It is the only place that
     * reads showLaneInfo for the two settings buttons, and it ends by syncing the broadcast
     * buttons.
     */
    private void applySettings() {
        setNightMode2(getSettings().showServiceArea);
        updateTmcButton(getSettings().showSpeedometer);
        updateLaneVisibility();
        updatePreviewVisibility();
        updateDirectionVisibility();
        updateTmcVisibility();
        updateOpenNextRoad();
        setViewVisible(settingsPortraitButton, getSettings().showLaneInfo);
        setVisibleIfNavi(settingsLandButton, getSettings().showLaneInfo);
        setLayoutVisibleByType(zoomLayout);
        setImageVisibleByType(broadcastButton);
        restoreBroadcastMode();
    }

    private static void setViewVisible(NightModeTextView view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hidden only when the flag is false and naviMode is not 2, so in simulation the button always
     * shows.
     */
    private void setVisibleIfNavi(NightModeTextView view, boolean visible) {
        if (view != null) {
            view.setVisibility(!visible && this.getNaviMode() != 2 ? View.GONE : View.VISIBLE);
        }
    }

    private void setLayoutVisibleByType(LinearLayout layout) {
        if (layout != null) {
            layout.setVisibility(getNaviType() != 3 ? View.GONE : View.VISIBLE);
        }
    }

    private void setImageVisibleByType(NightModeImageView view) {
        if (view != null) {
            view.setVisibility(getNaviType() != 3 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Computes the right and bottom map padding for the four combinations of half or full screen
     * and orientation, then sends them to the listener. The switch button's width is added only in
     * full screen with parallelRoadFlag non-zero; for example full landscape with a 360 px panel,
     * an 80 px button and 24 px for 12 dp gives a right padding of 464.
     */
    private void updateMapPadding() {
        int unitMargin = PoiUtils.dp2px(context, 12);
        int smallMargin = PoiUtils.dp2px(context, 5);

        boolean isHalf = isHalfScreen();
        boolean isLandscape = isLandscape();

        int bottomPadding;
        int rightPadding;

        if (isHalf) {
            // 半屏状态
            if (!isLandscape) {
                // 半屏状态下竖屏
                bottomPadding = PoiUtils.dp2px(context, 10);
                rightPadding = PoiUtils.dp2px(context, 5);
            } else {
                // 半屏状态、横屏
                bottomPadding = PoiUtils.dp2px(context, 12);
                // Half-screen landscape reserves the half the panel covers; for example a width of
                // 2400 gives 1200 px plus 12 dp.
                rightPadding = (screenWidth / 2) + PoiUtils.dp2px(context, 12);
            }

        } else {
            if (!isLandscape) {
                // 全屏状态、竖屏
                bottomPadding = PoiUtils.dp2px(context, 80);

                if (this.parallelRoadFlag == 0) {
                    // 没有主辅路/高架切换按钮的情况下
                    rightPadding = PoiUtils.dp2px(context, 5);
                } else {
                    int elevatedRoadWidth = this.elevateSwitchesButton.getWidth();
                    rightPadding = PoiUtils.dp2px(context, 5) + elevatedRoadWidth;
                }
            } else {
                if (this.parallelRoadFlag == 0) {
                    bottomPadding = PoiUtils.dp2px(context, 72);
                    rightPadding = landPanelWidth + PoiUtils.dp2px(context, 12);
                } else {
                    // 全屏状态下 横屏 有主辅路/高架切换按钮
                    bottomPadding = PoiUtils.dp2px(context, 72);
                    rightPadding = landPanelWidth + this.elevateSwitchesButton.getWidth() + PoiUtils.dp2px(context, 12);
                }
            }
        }

        if (this.listener != null) {
            listener.setPadding(rightPadding, bottomPadding);
        }
    }

    /**
     * Sends fixed dp values to the listener as a Rect in left, top, right, bottom order; the
     * landscape left value includes the 180 dp panel width. At density 2, landscape gives 496,
     * 116, 80, 130 and portrait 130, 364, 130, 240.
     */
    @Override
    public final void updateContentRect() {
        if (listener != null) {
            Rect bounds;
            if (isLandscape()) {
                bounds = new Rect(PoiUtils.dp2px(context, 180) + PoiUtils.dp2px(context, 68),
                        PoiUtils.dp2px(context, 58),
                        PoiUtils.dp2px(context, 40),
                        PoiUtils.dp2px(context, 65));
            } else {
                bounds = new Rect(PoiUtils.dp2px(context, 65),
                        PoiUtils.dp2px(context, 114) + PoiUtils.dp2px(context, 68),
                        PoiUtils.dp2px(context, 65),
                        PoiUtils.dp2px(context, 120));
            }

            listener.setContentRect(bounds);
        }
    }

    /**
     * Runs on the main looper and holds the view through a weak reference, so queued messages do
     * not keep a destroyed view alive; a message for a collected view is dropped. Message 1 ticks
     * the settings popup countdown once per second, 2 stops it, and 3 hides the exit confirmation.
     */
    private final static class NaviHandler extends Handler {
        private WeakReference<NaviPageView> handlerRef;

        NaviHandler(NaviPageView view) {
            super(Looper.getMainLooper());
            handlerRef = new WeakReference<>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                NaviPageView page = handlerRef.get();
                if (page == null) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        NaviSettingPopup.tickCountdown();
                        // At zero every queued message is removed, which ends the loop, and the
                        // popup is dismissed; its dismiss listener then sends message 2.
                        if (NaviSettingPopup.getCountdown() == 0) {
                            this.removeCallbacksAndMessages(null);
                            page.mainPopup.dismiss();
                        }

                        // The tick re-posts itself every 1000 ms only while keepRefreshing is
                        // true.
                        if (page.keepRefreshing) {
                            this.sendEmptyMessageDelayed(1, 1000L);
                        }
                        break;
                    case 2:
                        // Resets the shared countdown so the next opening starts from the
                        // beginning, and clears keepRefreshing so a tick already queued does not
                        // post again.
                        NaviSettingPopup.resetCountdown();
                        page.keepRefreshing = false;
                        break;
                    case 3:
                        page.hideExitConfirm();
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class that uses the view's soundPool: loadSound starts an asynchronous load from the
     * app assets, and the pool's load-complete callback plays it.
     */
    final class WarningSoundPlayer implements SoundPool.OnLoadCompleteListener {
        /**
         * -1 until the first successful load.
         */
        private int soundId = -1;

        public final void loadSound(Context context, String soundFile) {
            try {
                AssetFileDescriptor afd = context.getAssets().openFd(soundFile);
                // Loads with priority 1 and remembers the returned id for playback. A missing
                // asset only prints the error and keeps the previous id.
                soundId = soundPool.load(afd, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        @Override
        public final void onLoadComplete(SoundPool soundPool, int status, int sampleId) {
            // Plays the id from the most recent loadSound at full left and right volume, priority
            // 1, no loop and normal rate; status and sampleId are not checked.
            loadedSoundPool = soundPool;
            loadedSoundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }
}
