/*
 * Shows the in-navigation overlay for the mirror screen and keeps its widgets current. The
 * constructor picks a landscape or portrait layout, finds every widget and wires taps to an
 * OnActionListener. Navigation callbacks (cameras, satellites, lanes, cross images, route info,
 * theme) then update those widgets. Voice phrases go through mvwSuccess and end in the same
 * listener calls or programmatic clicks. State shared across calls, chiefly showingCross, inRoom,
 * broadcastMode and the lane metrics, decides what replaceComplex and replaceConcise show. Lane
 * sizes are only meaningful once resetLaneInfoRunnable has run after the first layout.
 */
package net.fennora.sytaren.navi.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.view.MirrorDriverWayView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.view.BatteryView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.mapengine.MapControlSetting;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.view.i.IMapModeView;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.inter.OnSpeechGlobeAction;
import net.fennora.sytaren.navi.layer.view.CrossDrawable;
import net.fennora.sytaren.navi.layer.view.MirrorNaviExitPortView;
import net.fennora.sytaren.navi.layer.view.MirrorNaviInfoPortView;
import net.fennora.sytaren.navi.layer.view.MirrorServerView;
import net.fennora.sytaren.navi.layer.view.MirrorSpeedView;
import net.fennora.sytaren.navi.layer.view.MirrorTalkieNotifyView;
import net.fennora.sytaren.navi.layer.view.NaviOverspeedView;
import net.fennora.sytaren.navi.layer.view.TrafficStatusBar;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.manager.TxzMapTools;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.state.CarType;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.IProcessInterceptor;
import net.fennora.sytaren.speech.inter.IVoiceController;
import net.fennora.sytaren.speech.presenter.MVWPresenter;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.theme.ThemeMode;
import net.fennora.sytaren.theme.ThemeSetting;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.TranslucentStatusUtil;
import net.fennora.sytaren.view.TimeView;

/**
 * Receives theme changes as well as speech and voice-control callbacks. Most actions are delegated
 * to the listener set by setActionListener.
 */
public class MirrorNaviView extends IMapModeView implements OnThemeChangedListener, OnSpeechGlobeAction, IVoiceController {

    /**
     * Matched with matches(), so the whole recognised text must fit, for example "回自车" or "取消移图".
     * In mvwSuccess a match is handled like a tap on the continue button.
     */
    public static final Pattern BACK_RECOVER = Pattern.compile("(回自车)|(返回((当前)|(车辆)|(自车))位置)|((退出)|(取消))移图");
    /**
     * Accepts "设置" with an optional prefix word, for example "导航设置". A match clicks the settings
     * text.
     */
    private static final Pattern settingPattern = Pattern.compile("((打开)|(我的)|(导航))?(设置)");

    /**
     * Also matches phrases such as "切换到3D视图". mvwSuccess checks mode3dPattern first, so the exact
     * text "3D模式" becomes the 3D model mode, while "车头朝上" or "地图3D模式" becomes head-up.
     */
    public static final Pattern HEAD_UP = Pattern.compile("(车头[向朝]上)|((地图|(切换)(到)?)?3D(模式|视图)(显示)?)|(三维视图(显示)?)");
    /**
     * Whole-text match of exactly "3D模式". It is tested before HEAD_UP, which would otherwise also
     * accept this text.
     */
    private static final Pattern mode3dPattern = Pattern.compile("3D模式");


    /**
     * Whole-text match for north-up phrases such as "正北朝上" or "切换到2D模式". A match requests
     * MODE_NORTH_UP.
     */
    private static final Pattern mode2dPattern = Pattern.compile("(正?北[向朝]上)|((地图|(切换)(到)?)?2D(模式|视图)(显示)?)|(二维视图(显示)?)");

    /**
     * A match calls onSpeechTraffic(true). That only toggles traffic when the stored setting is
     * currently off.
     */
    private static final Pattern openTrafficPattern = Pattern.compile("打开(实时)?路况");
    /**
     * A match calls onSpeechTraffic(false), which toggles traffic only when the stored setting is
     * currently on.
     */
    private static final Pattern closeTrafficPattern = Pattern.compile("关闭(实时)?路况");
    /**
     * Matches one of the four single words and nothing more. "退出预览" therefore fails here and
     * reaches exitPreviewPattern later in mvwSuccess.
     */
    private static final Pattern stopPattern = Pattern.compile("((停止)|(退出)|(取消)|(关闭))");
    /**
     * Leaving the route preview is handled the same way as "continue navigation", by clicking
     * continueText.
     */
    private static final Pattern exitPreviewPattern = Pattern.compile("((退出)|(取消))((预览)|(查看全程))");
    /**
     * Opening the whole-route preview goes through onSpeechPreview.
     */
    private static final Pattern previewPattern = Pattern.compile("(全览小窗)|((预览)|(查看)全程)|(航线预览)");
    /**
     * Acted on only when the network is open. The command then speaks a prompt and hands the
     * request to TxzMapTools.
     */
    private static final Pattern switchLanePattern = Pattern.compile("(切换路线)|(换条路)|(删除路线)");
    private static final Pattern zoomInPattern = Pattern.compile("放大地图");
    private static final Pattern zoomOutPattern = Pattern.compile("缩小地图");

    private static final Pattern autoModePattern = Pattern.compile("自动模式");
    private static final Pattern lightModePattern = Pattern.compile("白天模式");
    private static final Pattern darkModePattern = Pattern.compile("夜间模式");

    /**
     * This pattern and remainDistancePattern both speak the same preview text from
     * NaviDataManager.
     */
    private static final Pattern remainTimePattern = Pattern.compile("还有多久");
    private static final Pattern remainDistancePattern = Pattern.compile("还有多远");
    /**
     * Tested before silencePattern. "取消静音模式" unmutes here, while plain "静音模式" needs the prefix to
     * match this one and so falls through to silencePattern.
     */
    private static final Pattern broadcastPattern = Pattern.compile("(((取消)|(关闭))(静音模式))|(打开语音播报)|(语音播报)");
    /**
     * "关闭语音播报" does not match broadcastPattern, because its bare "语音播报" alternative must cover the
     * whole text, so it reaches this mute pattern.
     */
    private static final Pattern silencePattern = Pattern.compile("(关闭语音播报)|(静音模式)");
    private static final Pattern refreshPattern = Pattern.compile("刷新");
    private static final Pattern continuePattern = Pattern.compile("继续导航");
    /**
     * Overlaps stopPattern on a bare word; both lead to the same exit click, so which one matches
     * does not matter.
     */
    private static final Pattern stopNaviPattern = Pattern.compile("((停止)|(取消)|(结束))(导航)?");
    private final ConstraintLayout rootLayout;
    /**
     * Cloned from the inflated layout in the constructor. Later edits, the guideline ratio and the
     * portrait top constraints, are applied back onto rootLayout through this same set.
     */
    private final ConstraintSet constraintSet;
    private final LinearLayout speedMiniLayout;
    private final ImageView gpsSignalIcon;
    private final TextView gpsSignalText;
    private final BatteryView batteryView;
    private final TimeView timeView;
    private TextView arriveTimeText;
    private View distanceTimeView;
    private final MirrorNaviInfoPortView naviInfoPortView;
    private final MirrorNaviExitPortView naviExitPortView;
    private final ImageView nextCrossIcon;
    private final TextView nextCrossDistanceText;
    private final TextView nextRoadNameText;
    private final TextView surplusDistanceTimeText;
    private TextView arriveDaysText;
    private final ImageView speakIcon;
    private final TextView exitText;
    private final TextView settingText;
    private final View serverAreaContainer;
    private final MirrorServerView serverAreaView;
    private final ImageView crossEnlargeIcon;
    private final MirrorSpeedView speedView;
    private final NaviOverspeedView overspeedView;
    private final MirrorDriverWayView driverWayView;
    private final View complexContainer;
    private final ImageView backHomeIcon;
    private final ImageView zoomInIcon;
    private final ImageView zoomOutIcon;
    private final ImageView replanIcon;
    private final ImageView broadcastIcon;
    private final View conciseContainer;
    private final TrafficStatusBar trafficProgressBar;
    private final ImageView previewIcon;
    private final ImageView parallelRoadIcon;
    private final ImageView elevatedRoadIcon;
    private final TextView currentRoadNameText;
    private final TextView speedMiniText;
    private final TextView continueText;
    private final View notifyContainer;
    private final MirrorTalkieNotifyView talkieNotifyView;
    /**
     * True while a junction picture is shown. The onShow* methods set it and the onHide* methods
     * clear it, and the replace methods read it to choose the reduced layout.
     */
    private boolean showingCross;
    /**
     * Horizontal pixels available for the lane strip. It is written only by resetLaneInfoRunnable
     * and stays 0 until that runs.
     */
    private float drivewayWidth;
    /**
     * How many lanes fit at full size in drivewayWidth. It is 0 until resetLaneInfoRunnable runs,
     * so onShowLaneInfo takes its shrinking branch before then.
     */
    private int maxLaneCount;
    /**
     * Voice broadcast mode. -1 means not yet known and leaves the icon untouched, 0 is mute, 1 is
     * logged as detailed, and any other value is logged as concise.
     */
    private int broadcastMode = -1;
    /**
     * Mode to restore when unmuting. Stays -1 until the first mute, in which case unmuting falls
     * back to 1.
     */
    private int lastBroadcastMode = -1;
    private OnActionListener actionListener;
    /**
     * Whether the user is in a talk room. In concise mode without a cross it decides whether the
     * speak icon is shown.
     */
    private boolean inRoom;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Lane capacity during a split-mirror animation. Computed once on the first
     * onSplitMirrorAnimationStart and reused afterwards.
     */
    private int minAmapLaneCount = -1;
    /**
     * While true, onShowLaneInfo loads lanes but does not make the strip visible.
     * resetLaneInfoRunnable clears it after the resize settles.
     */
    private boolean splitMirrorChanging = false;

    /**
     * Recomputes lane capacity from the current size and then re-applies the current lane picture
     * so it is resized to the new capacity.
     */
    private final Runnable resetLaneInfoRunnable = new Runnable() {
        @Override
        public void run() {
            if (OrientationManager.get().isLand(getContext())) {

                // In landscape the lanes get the whole view width minus 422 dp. If that leaves
                // nothing, the lane view's own measured width is used instead.
                drivewayWidth = getMeasuredWidth() - DimenUtil.dp2Pixel(getContext(), 422);
                L.d("MirrorNaviView", "resetLaneInfoRunnable drivewayWidth = " + drivewayWidth);
                if (drivewayWidth <= 0) {
                    drivewayWidth = driverWayView.getMeasuredWidth();
                    L.d("MirrorNaviView", "drivewayWidth2 = " + drivewayWidth);
                }
            } else {
                drivewayWidth = driverWayView.getMeasuredWidth();
            }
            // Each lane slot is 54 dp divided by 1.54. If dp2Pixel(54) gives 54 px the slot is
            // about 35.06 px, so a drivewayWidth of 378 px gives (int) 10.78 = 10 lanes.
            maxLaneCount = (int) (drivewayWidth / (DimenUtil.dp2Pixel(getContext(), 54) / 1.54f));
            // Cleared before onShowLaneInfo below so that the re-applied lanes are allowed to
            // become visible.
            splitMirrorChanging = false;
            AMapLaneInfo laneInfo = driverWayView.getDriveWayBitmap();
            if (laneInfo != null) {
                onShowLaneInfo(laneInfo);
            }
            L.d("MirrorNaviView", "maxLaneCount = " + maxLaneCount + ", drivewayWidth = " + drivewayWidth + " isSplitMirrorChanging = " + splitMirrorChanging);
        }
    };
    /**
     * Fired 1100 ms after a zero satellite report was masked, so that the weak-signal state is
     * finally shown.
     */
    private final Runnable resetGpsSignalRunnable = new Runnable() {
        @Override
        public void run() {
            // A tag of 0 makes updateGpsSignal take its weak branch.
            gpsSignalText.setTag(0);
            updateGpsSignal();
        }
    };

    public MirrorNaviView(Context context) {
        this(context, null);
    }

    public MirrorNaviView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is chosen once by the orientation at construction time. Later code branches
        // on the orientation again and expects the matching widgets, for example distanceTimeView
        // in landscape.
        RelativeLayout.inflate(context, OrientationManager.get().isLand(getContext()) ? R.layout.layout_mirror_navi_land : R.layout.layout_mirror_navi_port, this);
        rootLayout = findViewById(R.id.root);
        constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        // A ratio of -1 keeps the guideline position from the layout. Any other value moves the
        // port_percent_30 guideline to that fraction.
        float naviCardRatio = MirrorBaseDriver.getNaviCardRatio(rootLayout.getContext());
        if (naviCardRatio != -1) {
            constraintSet.setGuidelinePercent(R.id.port_percent_30, naviCardRatio);
            constraintSet.applyTo(rootLayout);
        }
        speedMiniLayout = findViewById(R.id.ll_speed_mini);
        gpsSignalIcon = findViewById(R.id.iv_gps_signal);
        gpsSignalText = findViewById(R.id.tv_gps_signal);
        batteryView = findViewById(R.id.battery_view);
        timeView = findViewById(R.id.time_view);
        arriveTimeText = findViewById(R.id.tv_arrive_time);
        distanceTimeView = findViewById(R.id.view_distance_time);
        // Status bar padding is added to the top frame only when the view lives directly in an
        // Activity.
        if (context instanceof Activity) {
            TranslucentStatusUtil.applyStatusBarPadding(findViewById(R.id.frame_top));
        }
        naviInfoPortView = findViewById(R.id.navi_info_port);
        naviExitPortView = findViewById(R.id.navi_exit_port);
        nextCrossIcon = findViewById(R.id.iv_next_cross_icon);
        nextCrossDistanceText = findViewById(R.id.tv_next_cross_distance);
        nextRoadNameText = findViewById(R.id.tv_next_road_name);
        surplusDistanceTimeText = findViewById(R.id.tv_surplus_distance_time);
        arriveDaysText = findViewById(R.id.tv_arrive_days);
        speakIcon = findViewById(R.id.iv_speak);
        exitText = findViewById(R.id.tv_exit);
        settingText = findViewById(R.id.tv_setting);
        serverAreaContainer = findViewById(R.id.server_are_container);
        serverAreaView = findViewById(R.id.server_are_view);
        crossEnlargeIcon = findViewById(R.id.iv_cross_enlarge);
        speedView = findViewById(R.id.speed_view);
        overspeedView = findViewById(R.id.navi_overspeed);
        driverWayView = findViewById(R.id.driver_way);
        ImageView driveWayIcon = findViewById(R.id.img_driver_way);
        complexContainer = findViewById(R.id.ll_complex_container);
        backHomeIcon = complexContainer.findViewById(R.id.iv_back_home);
        zoomInIcon = complexContainer.findViewById(R.id.iv_zoomin);
        zoomOutIcon = complexContainer.findViewById(R.id.iv_zoomout);
        replanIcon = complexContainer.findViewById(R.id.iv_replan);
        broadcastIcon = complexContainer.findViewById(R.id.iv_broadcast);
        conciseContainer = findViewById(R.id.ll_concise_container);
        trafficProgressBar = conciseContainer.findViewById(R.id.traffic_progress_bar);
        previewIcon = conciseContainer.findViewById(R.id.iv_preview);
        parallelRoadIcon = conciseContainer.findViewById(R.id.iv_switch_parallel_road);
        elevatedRoadIcon = conciseContainer.findViewById(R.id.iv_switch_elevated_road);
        currentRoadNameText = findViewById(R.id.tv_current_road_name);
        speedMiniText = findViewById(R.id.tv_speed_mini);
        continueText = findViewById(R.id.tv_continue);
        notifyContainer = findViewById(R.id.notify_view_container);
        talkieNotifyView = findViewById(R.id.notify_view);
        // Every tap handler forwards only when a listener is set, so taps before setActionListener
        // are dropped.
        speakIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onReqSpeakClick(false);
                }
            }
        });
        exitText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onStopNaviClick();
                }
            }
        });
        settingText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onSettingClick();
                }
            }
        });
        backHomeIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onBackHomeClick();
                }
            }
        });
        // The zoom buttons alone pass 0 to OnSingleClickListener, whereas the other buttons use
        // its default constructor.
        zoomInIcon.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onZoomInClick();
                }
            }
        });
        zoomOutIcon.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onZoomOutClick();
                }
            }
        });
        replanIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onRePlanClick();
                }
            }
        });
        // Toggles mute, reports the new mode to the listener and redraws the icon. Example: the
        // mode is 2 and the user taps, so lastBroadcastMode becomes the stored setting (2) and the
        // mode becomes 0; a second tap restores 2.
        broadcastIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    // 0 is mute: restore the previous mode, otherwise remember the current one and mute
                    if (broadcastMode == 0) {
                        broadcastMode = lastBroadcastMode == -1 ? 1 : lastBroadcastMode;
                    } else {
                        // The mode to restore is read from the stored navigation setting, not from
                        // the broadcastMode field.
                        lastBroadcastMode = NaviDataManager.get().getNavigationSetting().broadcastMode();
                        broadcastMode = 0;
                    }
                    actionListener.onSettingBroadcast(broadcastMode);
                    Log.e("vBroadcast", "mode= " + (broadcastMode == 1 ? "BROADCAST_TYPE_DETAIL" : broadcastMode == 0 ? "BROADCAST_TYPE_MUTE" : "BROADCAST_TYPE_CONCISE"));
                    updateBroadcastIcon();
                }
            }
        });
        previewIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onPreviewClick(false);
                }
            }
        });
        parallelRoadIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    // The tag is the status object stored by notifyParallelRoad. Without one, the
                    // listener receives null.
                    Object tag = parallelRoadIcon.getTag();
                    AMapNaviParallelRoadStatus status = (tag instanceof AMapNaviParallelRoadStatus) ? (AMapNaviParallelRoadStatus) tag : null;
                    actionListener.onSwitchParallelRoadClick(status);
                }
            }
        });
        elevatedRoadIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    Object tag = elevatedRoadIcon.getTag();
                    AMapNaviParallelRoadStatus status = (tag instanceof AMapNaviParallelRoadStatus) ? (AMapNaviParallelRoadStatus) tag : null;
                    actionListener.onSwitchElevatedRoadClick(status);
                }
            }
        });
        continueText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                L.d("MirrorNaviView", "continue button click: " + actionListener);
                if (actionListener != null) {
                    actionListener.onContinueNaviClick();
                }
            }
        });
        // A tap on the HUD info area asks NaviDataManager to read the navigation info. It does not
        // depend on actionListener.
        findViewById(R.id.view_hud_info).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                NaviDataManager.get().readNaviInfo();
            }
        });
        // Back-home is shown when any one of the three conditions holds.
        if (CustomMadeManager.config().showNaviBackHome(context) || KeyConfig.get().supportMotoHome() || Config.isCFPackage()) {
            backHomeIcon.setVisibility(VISIBLE);
        } else {
            backHomeIcon.setVisibility(GONE);
        }
        // Runs after the rule above, so for this product outside an Activity it hides back-home
        // even when that rule showed it.
        if (PXCService.getInstance(getContext()).getPXCForCar().isFWNCCProduct()) {
            if (!(getContext() instanceof Activity)) {
                backHomeIcon.setVisibility(View.GONE);
            }
        }
        // Inside an Activity the zoom buttons are always hidden. The voice zoom commands still
        // click these hidden views.
        if (getContext() instanceof Activity) {
            zoomOutIcon.setVisibility(View.GONE);
            zoomInIcon.setVisibility(View.GONE);
        }
        // Hidden for bicycle and e-bike navigation. onUpdateTraffic then skips every update
        // because it checks this visibility.
        trafficProgressBar.setVisibility(NaviDataManager.setting().isBicycleType() || NaviDataManager.setting().isEleBike() ? GONE : VISIBLE);
        // Must come after driverWayView is found, because the listener is attached to that view.
        addLayoutListener();
    }
    /**
     * Reads the satellite count from gpsSignalText's tag. A count of 4 or more shows strong and a
     * lower count shows weak. A non-Integer tag, such as the initial null, leaves everything
     * unchanged.
     */
    private void updateGpsSignal() {
        Object tag = gpsSignalText.getTag();
        if (tag instanceof Integer) {
            int count = (int) tag;
            Theme theme = ThemeManager.get().getMapTheme();
            if (count >= 4) {
                gpsSignalText.setText(R.string.strong);
                gpsSignalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.t_3));
                // In portrait the strong state always uses the dark theme's colour and icon,
                // whatever the map theme is.
                if (OrientationManager.get().isPort(getContext())) {
                    theme = ThemeManager.get().forceGetDarkTheme();
                }
                gpsSignalText.setTextColor(theme.color(R.color.c_t1));
                gpsSignalIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_gps));
            } else {
                // Weak always uses the fixed red icon. Only its text colour follows the map theme.
                gpsSignalText.setText(R.string.weak);
                gpsSignalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.t_2));
                gpsSignalText.setTextColor(theme.color(R.color.c_navy_w));
                gpsSignalIcon.setImageResource(R.drawable.theme_ivi_map_ic_gps_red);
            }
        }
    }

    /**
     * Only shown for gasoline cars. Flag 0 or a missing status hides the icon, 1 shows the
     * main-road image and 2 the side-road image. Any other flag leaves the icon visible with
     * whatever image it already had.
     */
    private void updateParallelRoadIcon() {
        if(NaviDataManager.get().getNavigationSetting().getCurrentCarType() != CarType.GASOLINE_CAR){
            parallelRoadIcon.setVisibility(View.GONE);
            return;
        }
        Object tag = parallelRoadIcon.getTag();
        if (tag instanceof AMapNaviParallelRoadStatus) {
            AMapNaviParallelRoadStatus status = (AMapNaviParallelRoadStatus) tag;
            int flag = status.getmParallelRoadStatusFlag();
            if (flag == 0) {
                parallelRoadIcon.setVisibility(View.GONE);
            } else {
                parallelRoadIcon.setVisibility(View.VISIBLE);
                if (flag == 1) {
                    parallelRoadIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_mainroad));
                } else if (flag == 2) {
                    parallelRoadIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_side));
                }
            }
        } else {
            parallelRoadIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Same rules as updateParallelRoadIcon, but reads the elevated flag: 1 shows the on-bridge
     * image and 2 the under-bridge image.
     */
    private void updateElevatedRoadIcon() {
        if(NaviDataManager.get().getNavigationSetting().getCurrentCarType() != CarType.GASOLINE_CAR){
            elevatedRoadIcon.setVisibility(View.GONE);
            return;
        }
        Object tag = elevatedRoadIcon.getTag();
        if (tag instanceof AMapNaviParallelRoadStatus) {
            AMapNaviParallelRoadStatus status = (AMapNaviParallelRoadStatus) tag;
            int flag = status.getmElevatedRoadStatusFlag();
            if (flag == 0) {
                elevatedRoadIcon.setVisibility(View.GONE);
            } else {
                elevatedRoadIcon.setVisibility(View.VISIBLE);
                if (flag == 1) {
                    elevatedRoadIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_onbridge));
                } else if (flag == 2) {
                    elevatedRoadIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_underbridge));
                }
            }
        } else {
            elevatedRoadIcon.setVisibility(View.GONE);
        }
    }

    /**
     * At -1 nothing is drawn, so the icon keeps its layout image until the mode becomes known.
     */
    private void updateBroadcastIcon() {
        if (broadcastMode != -1) {
            if (broadcastMode == 0) {
                broadcastIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_silence));
            } else {
                broadcastIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_broadcast));
            }
        }
    }

    /**
     * Removes one slash by joining the first two pieces, so "12/km" becomes "12km". Text after a
     * second slash is dropped, so "a/b/c" becomes "ab".
     */
    private String mergeSlashText(String text) {
        StringBuilder sb = new StringBuilder();
        if (text.contains("/")) {
            String[] texts = text.split("/");
            sb.append(texts[0]);
            sb.append(texts[1]);
        } else {
            sb.append(text);
        }
        return sb.toString();
    }

    /**
     * Hooks a one-shot listener on the lane view. The first global layout triggers
     * resetLaneInfoRunnable, so lane capacity is measured from real sizes.
     */
    private void addLayoutListener() {
        if(driverWayView == null){
            return;
        }
        driverWayView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so later layouts do not repeat the work. Split-mirror resizes
                // use onSplitMirrorChange instead.
                driverWayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Posted rather than run inline, so that measurement happens after the current
                // layout pass ends.
                mainHandler.post(resetLaneInfoRunnable);
            }
        });
    }

    /**
     * 拼接距离文本
     */
    public SpannableStringBuilder buildCrossDistance(Context context, int distance) {
        // Only text of the form "value/unit" is styled. Without a slash the method returns null
        // and the caller leaves the old text in place.
        String naviDistance = MapUtil.getFormatNaviDistance(context, distance);
        if (naviDistance.contains("/")) {
            String[] split = naviDistance.split("/");

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            SpannableString spannableStr1 = new SpannableString(split[0]);
            // The value is bold at size t_7, the unit gets a leading space at t_8, and a fixed
            // "进入" suffix uses colour c_t16. "300/米" becomes "300 米进入".
            spannableStr1.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, getDimenPixelSize(R.dimen.t_7),
                    ColorStateList.valueOf(getContext().getResources().getColor(R.color.c_t14)), null),
                    0, spannableStr1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableStr1);

            SpannableString spannableStr2 = new SpannableString(" " + split[1]);
            spannableStr2.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPixelSize(R.dimen.t_8),
                    ColorStateList.valueOf(getContext().getResources().getColor(R.color.c_t14)), null),
                    0, spannableStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableStr2);


            SpannableString spannableStr3 = new SpannableString("进入");
            spannableStr3.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPixelSize(R.dimen.t_8),
                    ColorStateList.valueOf(getContext().getResources().getColor(R.color.c_t16)), null), 0, spannableStr3.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.append(spannableStr3);
            return spannableStringBuilder;
        }

        return null ;
    }

    /**
     * 拼接剩余距离与时间
     */
    public SpannableStringBuilder buildRetainDistance(Context context, int distance, int time) {
        // Returns null if either formatted part is empty, and the caller then keeps its previous
        // text.
        String naviDistance = MapUtil.getFormatNaviDistance(context, distance);
        String formatTime = MapUtil.getCarNaviFormatTime(context, time, true);

        if ((TextUtils.isEmpty(naviDistance)) || (TextUtils.isEmpty(formatTime))) {
            return  null ;
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(buildSpannableText(naviDistance));
        spannableStringBuilder.append("  ");
        // A time such as "a-b" is appended as its two pieces with the dash removed. Each piece,
        // like the distance, loses its slash through buildSpannableText. Two spaces separate
        // distance and time.
        String[] split = formatTime.split("-");
        if (split.length == 2) {
            spannableStringBuilder.append(buildSpannableText(split[0]));
            spannableStringBuilder.append(buildSpannableText(split[1]));
        } else {
            spannableStringBuilder.append(buildSpannableText(formatTime));
        }

        return spannableStringBuilder;
    }

    /**
     * 横屏时拼接剩余距离与时间 距离和时间用"·"分割
     */
    public SpannableString buildRetainDistanceWithLand(Context context, int distance, int time) {
        // Builds one line for the landscape bottom bar. Slashes are removed and distance and time
        // are joined with "·". Only that dot is bolded.
        String naviDistance = MapUtil.getFormatNaviDistance(context, distance);
        String formatTime = MapUtil.getCarNaviFormatTime(context, time, true);

        if ((TextUtils.isEmpty(naviDistance)) || (TextUtils.isEmpty(formatTime))) {
            return  null ;
        }

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(mergeSlashText(naviDistance));
        stringBuilder.append("·");
        String[] split = formatTime.split("-");
        if (split.length == 2) {
            stringBuilder.append(mergeSlashText(split[0]));
            stringBuilder.append(mergeSlashText(split[1]));
        } else {
            stringBuilder.append(mergeSlashText(formatTime));
        }

        SpannableString spannableString = new SpannableString(stringBuilder.toString());
        // The first "·" in the joined text is bolded. The separator is the first one unless the
        // distance text itself contains a dot.
        int startIndex = stringBuilder.toString().indexOf("·");
        int endIndex = startIndex + 1;
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * speedMiniText shows the highest camera limit. Limits of 60 and 80 show "80" and all-zero
     * limits hide it. A null or empty array leaves the text unchanged, while both speed views
     * still receive the array.
     */
    public void updateSpeedCamera(AMapNaviCameraInfo[] cameraInfos) {
        speedView.updateSpeedCamera(cameraInfos);
        if (speedMiniText != null) {
            if (cameraInfos != null && cameraInfos.length > 0) {
                int maxSpeed = 0;
                for (AMapNaviCameraInfo info : cameraInfos) {
                    maxSpeed = Math.max(maxSpeed, info.getCameraSpeed());
                }

                if (maxSpeed != 0) {
                    speedMiniText.setVisibility(View.VISIBLE);
                    speedMiniText.setText("" + maxSpeed);
                } else {
                    speedMiniText.setVisibility(View.GONE);
                }
            }
        }
        overspeedView.updateSpeedCamera(cameraInfos);
    }

    public void updateIntervalCameraInfo(AMapNaviCameraInfo info, AMapNaviCameraInfo nextInfo, int time){
        speedView.updateIntervalCameraInfo(info, nextInfo, time);
    }

    /**
     * Clearing the image with a transparent drawable leaves the view's visibility as it was.
     * resumeMode then re-lays out with showingCross false.
     */
    public void onHideCross() {
        showingCross = false;
        crossEnlargeIcon.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (naviInfoPortView != null) {
            naviInfoPortView.onHideCross();
        }
        resumeMode();
    }

    public void onUpdateCarMode(boolean isConcise) {
        if (isConcise) {
            replaceMode(Mode.CONCISE);
        } else {
            replaceMode(Mode.COMPLEX);
        }
    }

    /**
     * A sudden zero report is masked when the location proxy still holds 4 or more satellites.
     * Example: with 7 cached, a 0 still shows 7 and strong, and 1100 ms later the reset runnable
     * drops to weak unless a non-zero report arrives first.
     */
    public void onUpdateSatellites(int satellites) {
        if (satellites == 0 && LocationProviderProxy.get().getmSatellites() >= 4) {
            LocationProviderProxy.get().setmCacheSatellites(LocationProviderProxy.get().getmSatellites());
            speedView.updateSatellites(LocationProviderProxy.get().getmSatellites());
            gpsSignalText.setTag(LocationProviderProxy.get().getmSatellites());
            updateGpsSignal();
            CBThreadPoolExecutor.runOnMainThread(resetGpsSignalRunnable, 1100);
        } else {
            // A normal report cancels any pending reset so that a masked zero cannot override this
            // newer count.
            LocationProviderProxy.get().setmCacheSatellites(satellites);
            speedView.updateSatellites(satellites);
            CBThreadPoolExecutor.removeOnMainDelayRunnable(resetGpsSignalRunnable);
            gpsSignalText.setTag(satellites);
            updateGpsSignal();
        }
    }

    public void onUpdateSpeed(float speed) {
        speedView.updateSpeed(speed);
        overspeedView.updateSpeed(speed);
    }

    /**
     * Nothing is drawn while the bar is hidden, for example for bicycles.
     */
    public void onUpdateTraffic(int a, int b, List<AMapTrafficStatus> statuses) {
        if (trafficProgressBar.getVisibility() == View.VISIBLE) {
            trafficProgressBar.update(a, b, statuses);
        }
    }

    /**
     * Shows the junction picture, tells the port info view, and re-lays out in cross mode.
     */
    public void onShowCross(Bitmap bitmap) {
        L.ps("MirrorNaviView", "onShowCross :  ");
        showingCross = true;
        // The picture is scaled into the icon's current size. If the icon has not been laid out
        // yet (0×0), the picture is used unscaled.
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, crossEnlargeIcon.getWidth(), crossEnlargeIcon.getHeight());
        Bitmap cropBitmap = bitmap;
        if (!dst.isEmpty()) {
            cropBitmap = Bitmap.createBitmap(dst.width(), dst.height(), bitmap.getConfig());
            Canvas canvas = new Canvas(cropBitmap);
            canvas.drawBitmap(bitmap, src, dst, null);
        }
        crossEnlargeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        crossEnlargeIcon.setVisibility(View.VISIBLE);
        // In landscape the bitmap is wrapped in a CrossDrawable given 6 dp converted to pixels. In
        // portrait it is set directly.
        if (OrientationManager.get().isLand(getContext())) {
            crossEnlargeIcon.setImageDrawable(new CrossDrawable(cropBitmap, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics())));
        } else {
            crossEnlargeIcon.setImageBitmap(cropBitmap);
        }
        if (naviInfoPortView != null) {
            naviInfoPortView.onShowCross();
        }
        resumeMode();
    }


    /**
     * Unlike onShowCross, this always uses CrossDrawable regardless of orientation and does not
     * notify naviInfoPortView.
     */
    public void onShowModelCross(Bitmap bitmap) {
        L.d("MirrorNaviView", "onShowModelCross : bitmap " + bitmap.getWidth() + "   " + bitmap.getHeight());
        showingCross = true;
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dst = new Rect(0, 0, crossEnlargeIcon.getWidth(), crossEnlargeIcon.getHeight());
        Bitmap cropBitmap = bitmap;
        if (!dst.isEmpty()) {
            cropBitmap = Bitmap.createBitmap(dst.width(), dst.height(), bitmap.getConfig());
            Canvas canvas = new Canvas(cropBitmap);
            canvas.drawBitmap(bitmap, src, dst, null);
        }
        crossEnlargeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        crossEnlargeIcon.setVisibility(View.VISIBLE);
        crossEnlargeIcon.setImageDrawable(new CrossDrawable(cropBitmap, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics())));
        resumeMode();

    }

    /**
     * Enters cross mode without changing the picture, for when the model cross is drawn elsewhere.
     */
    public void onShowModelCross() {
        showingCross = true;
        if (naviInfoPortView != null) {
            naviInfoPortView.onShowCross();
        }
        resumeMode();
    }

    /**
     * If more lanes fit than are present, each lane is a fixed 36×54 dp. Otherwise the width is
     * split evenly minus 1 dp, with height 1.5× width. Example: 378 px for 12 lanes, at 1 px per
     * dp, gives 31.5-1, so a width of 30 and a height of 45.
     */
    public void onShowLaneInfo(AMapLaneInfo laneInfo) {
        if (laneInfo == null) {
            return;
        }
        int height;
        int width;
        // Uses maxLaneCount from resetLaneInfoRunnable, so the fixed-size branch only becomes
        // possible after that has run.
        if (maxLaneCount > laneInfo.laneCount) {
            height = (int) DimenUtil.dp2Pixel(getContext(), 54);
            width = (int) DimenUtil.dp2Pixel(getContext(), 36);
        } else {
            width = (int) (drivewayWidth / laneInfo.laneCount - DimenUtil.dp2Pixel(getContext(), 1));
            height = (int) (width * 1.5f);
        }
        L.d("MirrorNaviView", "vDriveWayWidth = " + drivewayWidth + ", count = " + laneInfo.laneCount + ", width = " + width + ", height = " + height);
        driverWayView.setDriverViewParams(width, height, laneInfo.laneCount);
        driverWayView.loadDriveWayBitmap(laneInfo);
        // During a split-mirror change the lanes are loaded but kept hidden. resetLaneInfoRunnable
        // calls back here after clearing the flag.
        if (!splitMirrorChanging) {
            driverWayView.setVisibility(View.VISIBLE);
        }
    }

    public void onHideLaneInfo() {
        driverWayView.removeAllViews();
        // INVISIBLE rather than GONE keeps the view's layout space, so its measured width stays
        // usable for lane sizing.
        driverWayView.setVisibility(View.INVISIBLE);
    }

    /**
     * Layouts that have navi_info_port hand the data to the port views. Otherwise this view fills
     * its own next-cross, distance and arrival widgets. The current road name is set in both
     * cases.
     */
    public void onUpdateNaviInfo(NavigationInfo info) {
        if (naviInfoPortView == null) {
            Bitmap nextCrossBitmap = info.getRoadCrossIcon(getContext());
            if (nextCrossBitmap != null) {
                nextCrossIcon.setImageBitmap(nextCrossBitmap);
            }
            SpannableStringBuilder spannableStringBuilder = buildCrossDistance(getContext(), info.getCurStepRetainDistance());
            if (spannableStringBuilder != null) {
                nextCrossDistanceText.setText(spannableStringBuilder);
            }
            nextRoadNameText.setText(info.getNextRoadName());
            if (OrientationManager.get().isLand(getContext())) {
                int formatTime = info.getRetainAllTime();
                SpannableString spannableString = buildRetainDistanceWithLand(getContext(), info.getRetainAllDistance(), formatTime);
                String arriveTime = MapUtil.getFormatArriveTime(formatTime);
                int arriveDays = MapUtil.getPlanFormatArriveDays(formatTime);
                if (spannableString != null) {
                    surplusDistanceTimeText.setText(spannableString);
                    // shrink the text so that it fits on one line
                    if (surplusDistanceTimeText.getLayout() != null && surplusDistanceTimeText.getLayout().getLineCount() > 1) {
                        int paddingLeft = getPaddingLeft();
                        int paddingRight = getPaddingRight();
                        float contentWidth = 0;
                        for (int i = 0; i < surplusDistanceTimeText.getLayout().getLineCount(); i++) {
                            contentWidth += paddingLeft + paddingRight + surplusDistanceTimeText.getLayout().getLineWidth(i);
                        }

                        float scaleFit = surplusDistanceTimeText.getMeasuredWidth() / contentWidth;
                        float textSize = surplusDistanceTimeText.getTextSize() * scaleFit;
                        surplusDistanceTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                    // "到" is appended only when the trip ends the same day. Otherwise
                    // arriveDaysText shows "+N" days.
                    arriveTimeText.setText(arriveTime + (arriveDays > 0 ? "" : "到"));
                    // The arrival time follows the possibly shrunk size of the distance text, so
                    // both stay the same size.
                    arriveTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, surplusDistanceTimeText.getTextSize());
                    if (arriveDaysText != null) {
                        if (arriveDays == 0) {
                            arriveDaysText.setVisibility(View.GONE);
                        } else {
                            arriveDaysText.setVisibility(View.VISIBLE);
                            arriveDaysText.setText("+" + arriveDays);
                        }
                    }
                }
            } else {
                SpannableStringBuilder surplusSpannableStringBuilder = buildRetainDistance(getContext(), info.getRetainAllDistance(), info.getRetainAllTime());
                if (surplusSpannableStringBuilder != null) {
                    surplusDistanceTimeText.setText(surplusSpannableStringBuilder);
                }
            }
        } else {
            naviInfoPortView.onUpdateNaviInfo(info);
            if (naviExitPortView != null) {
                naviExitPortView.onUpdateNaviInfo(info);
            }
        }
        currentRoadNameText.setText(info.getCurrentRoadName());
    }

    /**
     * Syncs the mute state from settings. broadcastMode stays -1, and the icon untouched, until
     * this is first called.
     */
    public void onUpdateNaviSetting(NavigationSetting setting) {
        broadcastMode = setting.broadcastMode();
        updateBroadcastIcon();
    }

    public void onUpdateRoomMessage(ImMessage message) {
        talkieNotifyView.onUpdateRoomMessage(message);
    }

    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
        if (serverAreaView != null) {
            serverAreaView.onServiceAreaUpdate(aMapServiceAreaInfos);
        }
    }


    /**
     * Forces the weak-signal display, as a zero satellite count would.
     */
    public void onGpsClose() {
        gpsSignalText.setTag(0);
        updateGpsSignal();
    }

    /**
     * Removes pending lane and GPS runnables so that they cannot touch views after teardown.
     */
    void onDestroy() {
        serverAreaView.onRemove();
        mainHandler.removeCallbacks(resetLaneInfoRunnable);
        CBThreadPoolExecutor.removeOnMainDelayRunnable(resetGpsSignalRunnable);
    }

    /**
     * In landscape with a cross, the bottom info bar, the exit and settings buttons and both
     * button groups are hidden. In portrait, speed and lane views are anchored below the cross
     * container and the exit panel is hidden. Without a cross the full layout returns and the
     * views are anchored below navi_info_port.
     */
    @Override
    public void replaceComplex() {
        L.d("MirrorNaviView", "replaceComplex, onShowCross: " + showingCross);
        if (showingCross) {
            if (OrientationManager.get().isLand(getContext())) {
                distanceTimeView.setVisibility(INVISIBLE);
                arriveTimeText.setVisibility(INVISIBLE);
                arriveDaysText.setVisibility(INVISIBLE);
                surplusDistanceTimeText.setVisibility(INVISIBLE);
                exitText.setVisibility(View.GONE);
                settingText.setVisibility(View.GONE);
                serverAreaView.setVisibility(View.GONE);
                conciseContainer.setVisibility(View.GONE);
                complexContainer.setVisibility(View.GONE);
            } else {
                // Each top connection replaces the earlier one in constraintSet, so switching back
                // and forth only ever uses the latest anchor.
                constraintSet.connect(R.id.speed_view, ConstraintSet.TOP, R.id.fl_cross_enlarge_container, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.driver_way, ConstraintSet.TOP, R.id.fl_cross_enlarge_container, ConstraintSet.BOTTOM);
                constraintSet.applyTo(rootLayout);
                naviExitPortView.setVisibility(View.GONE);
            }
            serverAreaContainer.setVisibility(View.GONE);
            conciseContainer.setVisibility(View.GONE);
            complexContainer.setVisibility(View.GONE);
            speakIcon.setVisibility(View.GONE);
            currentRoadNameText.setVisibility(VISIBLE);
            if (speedMiniLayout != null) {
                speedMiniLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (OrientationManager.get().isLand(getContext())) {
                distanceTimeView.setVisibility(VISIBLE);
                arriveTimeText.setVisibility(VISIBLE);
                surplusDistanceTimeText.setVisibility(VISIBLE);
                exitText.setVisibility(View.VISIBLE);
                settingText.setVisibility(View.VISIBLE);
                arriveDaysText.setVisibility(VISIBLE);
                complexContainer.setVisibility(View.VISIBLE);
                conciseContainer.setVisibility(View.GONE);
                currentRoadNameText.setVisibility(INVISIBLE);
                if (speedMiniLayout != null) {
                    speedMiniLayout.setVisibility(INVISIBLE);
                }
                continueText.setVisibility(View.VISIBLE);
            } else {
                constraintSet.connect(R.id.speed_view, ConstraintSet.TOP, R.id.navi_info_port, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.driver_way, ConstraintSet.TOP, R.id.navi_info_port, ConstraintSet.BOTTOM);
                constraintSet.applyTo(rootLayout);
                complexContainer.setVisibility(View.VISIBLE);
                conciseContainer.setVisibility(View.GONE);
                if (naviExitPortView != null) {
                    naviExitPortView.setVisibility(View.VISIBLE);
                    naviExitPortView.replaceComplex();
                }
                currentRoadNameText.setVisibility(VISIBLE);
                if (speedMiniLayout != null) {
                    speedMiniLayout.setVisibility(View.VISIBLE);
                }
            }
            serverAreaContainer.setVisibility(View.VISIBLE);
            speakIcon.setVisibility(View.GONE);
        }
        // Complex mode hides the talk notification whether or not a cross is shown.
        notifyContainer.setVisibility(View.GONE);
        // Refreshes the voice page domain after each layout switch.
        MVWPresenter.getInstance().updatePageDomain();
    }

    /**
     * Same cross handling as replaceComplex. Without a cross, the concise buttons are shown, the
     * complex group is made INVISIBLE and keeps its space, notifications are shown, and in
     * landscape exit and settings are hidden.
     */
    @Override
    public void replaceConcise() {
        L.d("MirrorNaviView", "replaceConcise, onShowCross: " + showingCross);
        if (showingCross) {
            if (OrientationManager.get().isLand(getContext())) {
                distanceTimeView.setVisibility(INVISIBLE);
                arriveTimeText.setVisibility(INVISIBLE);
                arriveDaysText.setVisibility(INVISIBLE);
                surplusDistanceTimeText.setVisibility(INVISIBLE);
                exitText.setVisibility(View.GONE);
                settingText.setVisibility(View.GONE);
            } else {
                constraintSet.connect(R.id.speed_view, ConstraintSet.TOP, R.id.fl_cross_enlarge_container, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.driver_way, ConstraintSet.TOP, R.id.fl_cross_enlarge_container, ConstraintSet.BOTTOM);
                constraintSet.applyTo(rootLayout);
                naviExitPortView.setVisibility(View.GONE);
            }
            serverAreaContainer.setVisibility(View.GONE);
            conciseContainer.setVisibility(View.GONE);
            complexContainer.setVisibility(View.GONE);
            notifyContainer.setVisibility(View.GONE);
            speakIcon.setVisibility(View.GONE);
            currentRoadNameText.setVisibility(VISIBLE);
            if (speedMiniLayout != null) {
                speedMiniLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (OrientationManager.get().isLand(getContext())) {
                distanceTimeView.setVisibility(VISIBLE);
                arriveTimeText.setVisibility(VISIBLE);
                surplusDistanceTimeText.setVisibility(VISIBLE);
                exitText.setVisibility(View.GONE);
                settingText.setVisibility(View.GONE);
                arriveDaysText.setVisibility(VISIBLE);
                complexContainer.setVisibility(View.INVISIBLE);
                conciseContainer.setVisibility(View.VISIBLE);
                continueText.setVisibility(View.GONE);
                currentRoadNameText.setVisibility(VISIBLE);
                if (speedMiniLayout != null) {
                    speedMiniLayout.setVisibility(View.VISIBLE);
                }
            } else {
                constraintSet.connect(R.id.speed_view, ConstraintSet.TOP, R.id.navi_info_port, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.driver_way, ConstraintSet.TOP, R.id.navi_info_port, ConstraintSet.BOTTOM);
                constraintSet.applyTo(rootLayout);
                complexContainer.setVisibility(View.INVISIBLE);
                conciseContainer.setVisibility(View.VISIBLE);
                if (naviExitPortView != null) {
                    naviExitPortView.setVisibility(View.VISIBLE);
                    naviExitPortView.replaceConcise();
                }
            }
            serverAreaContainer.setVisibility(View.VISIBLE);
            notifyContainer.setVisibility(View.VISIBLE);
            // The speak icon is never shown in SDK builds. Otherwise it follows inRoom.
            if (Config.isSdk()) {
                speakIcon.setVisibility(View.GONE);
            } else {
                speakIcon.setVisibility(inRoom ? VISIBLE : GONE);
            }
        }
        MVWPresenter.getInstance().updatePageDomain();

    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * Debounces size changes. Each call resets the 200 ms delay, so lanes are measured once after
     * the last change, and lanes stay hidden until then.
     */
    public void onSplitMirrorChange() {
        splitMirrorChanging = true;
        mainHandler.removeCallbacks(resetLaneInfoRunnable);
        mainHandler.postDelayed(resetLaneInfoRunnable, 200);
    }

    /**
     * Hides the lane strip when the upcoming narrower width cannot hold the current lanes.
     * Capacity comes from the mirror width minus splitMirror, 422 dp and a side margin of 68 dp
     * with a sidebar or 4 dp without.
     */
    public void onSplitMirrorAnimationStart() {
        AMapLaneInfo laneInfo = driverWayView.getDriveWayBitmap();
        int laneCount = minAmapLaneCount;
        if (minAmapLaneCount == -1) {
            float drivewayWidth;
            if (CustomMadeManager.get().getNonNullResponse().showSideBar(getContext())) {
                drivewayWidth = (OrientationManager.get().getMirrorWidth() - MapControlSetting.splitMirror) - DimenUtil.dp2Pixel(getContext(), 422) - DimenUtil.dp2Pixel(getContext(), 68);
            } else {
                drivewayWidth = (OrientationManager.get().getMirrorWidth() - MapControlSetting.splitMirror) - DimenUtil.dp2Pixel(getContext(), 422) - DimenUtil.dp2Pixel(getContext(), 4);
            }
            L.d("MirrorNaviView", "getMinAMapLaneCount drivewayWidth = " + drivewayWidth);
            if (drivewayWidth <= 0) {
                drivewayWidth = driverWayView.getMeasuredWidth();
                L.d("MirrorNaviView", "drivewayWidth2 = " + drivewayWidth);
            }
            // Uses the same 54 dp / 1.54 slot as resetLaneInfoRunnable. The result is cached in
            // minAmapLaneCount, and the local drivewayWidth does not change the field.
            minAmapLaneCount = (int) (drivewayWidth / (DimenUtil.dp2Pixel(getContext(), 54) / 1.54f));
            L.d("MirrorNaviView", "getMainAMapLaneCount : " + minAmapLaneCount);
            laneCount = minAmapLaneCount;
        }
        if (laneInfo != null) {
            L.d("MirrorNaviView", "onSplitMirrorAnimationStart, laneCount: " + laneInfo.laneCount + " minAmapLaneCount: " + laneCount);
            // Lanes are hidden only when there are more than fit. resetLaneInfoRunnable later
            // shows them again at the new size.
            if (laneInfo.laneCount > laneCount) {
                driverWayView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same clearing as onHideCross: the picture becomes transparent, the port view is told, and
     * the layout leaves cross mode.
     */
    public void onHideModelCross() {
        showingCross = false;
        crossEnlargeIcon.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (naviInfoPortView != null) {
            naviInfoPortView.onHideCross();
        }
        resumeMode();
    }

    public void setTrafficEnabled(boolean enable) {
    }

    /**
     * Re-applies every theme-dependent image and colour. The GPS, road-status and broadcast icons
     * are redrawn from ThemeManager's current map theme, the rest from the theme passed in.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        updateGpsSignal();
        updateParallelRoadIcon();
        updateElevatedRoadIcon();
        backHomeIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_back_home));
        zoomInIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
        zoomOutIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
        replanIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_refresh));
        previewIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_viewall));
        currentRoadNameText.setTextColor(theme.color(R.color.c_t1));
        if (speedMiniLayout != null) {
            speedMiniLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card7));
            speedMiniText.setTextColor(theme.color(R.color.c_t20));
        } else {
            currentRoadNameText.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card7));
        }
        // These widgets only take theme colours in landscape.
        if (OrientationManager.get().isLand(getContext())) {
            timeView.setTextColor(theme.color(R.color.c_t1));
            batteryView.setBatteryColor(theme.color(R.color.c_t1));
            distanceTimeView.setBackground(theme.drawable(getContext(), R.drawable.bg_navi_info_bottom_light));
            surplusDistanceTimeText.setTextColor(theme.color(R.color.c_t1));
            arriveDaysText.setTextColor(theme.color(R.color.c_t1));
            continueText.setTextColor(theme.color(R.color.c_t14));
            arriveTimeText.setTextColor(theme.color(R.color.c_t1));
            continueText.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card8));
            exitText.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_exit));
            settingText.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_setting));
        }
        speakIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_talk));
        talkieNotifyView.onThemeChanged(theme);
        if (naviExitPortView != null) {
            naviExitPortView.onThemeChanged(theme);
        }
        updateBroadcastIcon();
    }

    @Override
    public String[] getBizTypes() {
        // Two business types used for the voice context.
        return new String[]{"navigation_guide", "navigation_moving"};
    }

    @Override
    public String getStatFriendlyName() {
        return "MirrorNaviView";
    }

    @Override
    public List<String> getMvwWords() {
        // Wake words offered while this view is active. A word that matches none of the patterns
        // in mvwSuccess, such as "我的家", makes it return false.
        return Arrays.asList("继续导航", "全览", "躲避拥堵", "避免收费", "不走高速", "高速优先", "导航设置", "打开设置", "静音模式", "语音播报", "还有多久", "前方怎么走", "2D模式", "3D模式", "白天模式", "夜间模式", "夜晚模式", "自动模式", "切换路线", "换条路", "停止导航", "打开实时路况", "关闭实时路况",
                "回到当前位置", "回到自车位置", "退出移图", "取消移图", "正北向上", "正北朝上", "我的公司", "我要去公司", "回公司", "我要回家", "我的家", "目的地搜索", "收藏这里", "去这里");
    }

    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor interceptor) {
        Context context = getContext();
        L.d("MirrorNaviView", "text = " + text);
        if (stopPattern.matcher(text).matches() || stopNaviPattern.matcher(text).matches()) {
            // Handled as a tap on the exit text, so it ends in onStopNaviClick.
            post(() -> exitText.performClick());
        } else if (BACK_RECOVER.matcher(text).matches() || exitPreviewPattern.matcher(text).matches() || continuePattern.matcher(text).matches()) {
            post(() -> continueText.performClick());
        } else if (mode3dPattern.matcher(text).matches()) {
            post(() -> {
                if (actionListener != null) {
                    actionListener.onCarModeClick(OnActionListener.MODE_3D_MODEL);
                }
            });
        } else if (HEAD_UP.matcher(text).matches()) {
            post(() -> {
                if (actionListener != null) {
                    actionListener.onCarModeClick(OnActionListener.MODE_HEAD_UP);
                }
            });
        } else if (mode2dPattern.matcher(text).matches()) {
            post(() -> {
                if (actionListener != null) {
                    actionListener.onCarModeClick(OnActionListener.MODE_NORTH_UP);
                }
            });
        } else if (openTrafficPattern.matcher(text).matches()) {
            post(() -> onSpeechTraffic(true));

        } else if (closeTrafficPattern.matcher(text).matches()) {
            post(() -> onSpeechTraffic(false));
        } else if (previewPattern.matcher(text).matches()) {
            post(() -> onSpeechPreview());
        } else if (zoomInPattern.matcher(text).matches()) {
            post(() -> zoomInIcon.performClick());

        } else if (zoomOutPattern.matcher(text).matches()) {
            post(() -> zoomOutIcon.performClick());

        } else if (lightModePattern.matcher(text).matches()) {
            ThemeSetting.setMapMode(context, ThemeMode.LIGHT);
        } else if (darkModePattern.matcher(text).matches()) {
            ThemeSetting.setMapMode(context, ThemeMode.DARK);
        } else if (autoModePattern.matcher(text).matches()) {
            ThemeSetting.setMapMode(context, ThemeMode.AUTO);
        } else if (remainDistancePattern.matcher(text).matches()) {
            String previewTTS = NaviDataManager.get().getPreviewTTS();
            TTSPresenter.getPresenter(context).directionSpeak(previewTTS);
        } else if (remainTimePattern.matcher(text).matches()) {
            String previewTTS = NaviDataManager.get().getPreviewTTS();
            TTSPresenter.getPresenter(context).directionSpeak(previewTTS);
        } else if (switchLanePattern.matcher(text).matches()) {
            // Without an open network, the route switch is silently skipped but the phrase still
            // counts as handled.
            if (NetUtils.isOpenNetWork(getContext())) {
                final String msg = context.getString(R.string.find_results_as_follow);
                TTSPresenter.getPresenter(context).directionSpeak(msg);
                TxzMapTools.getInstance(context).doAction(66);
            }
        } else if (settingPattern.matcher(text).matches()) {
            settingText.post(() -> settingText.performClick());
        } else if (broadcastPattern.matcher(text).matches()) {
            // Since a tap toggles mute, the tap is only simulated when the current state differs
            // from the request.
            if (broadcastMode == 0) {
                broadcastIcon.post(() -> broadcastIcon.performClick());
            }
        } else if (silencePattern.matcher(text).matches()) {
            if (broadcastMode != 0) {
                broadcastIcon.post(() -> broadcastIcon.performClick());
            }
        } else if (refreshPattern.matcher(text).matches()) {
            replanIcon.post(() -> replanIcon.performClick());
        } else {
            return false;
        }
        return true;
    }


    /**
     * The same status object is stored on both icons. Each update method reads its own flag from
     * it.
     */
    public void notifyParallelRoad(AMapNaviParallelRoadStatus status) {
        parallelRoadIcon.setTag(status);
        updateParallelRoadIcon();
        elevatedRoadIcon.setTag(status);
        updateElevatedRoadIcon();
    }

    /**
     * Re-lays out so that the speak icon can appear in concise mode.
     */
    public void onJoinRoom() {
        inRoom = true;
        resumeMode();
    }

    public void onNoInRoom() {
        inRoom = false;
        resumeMode();
    }

    @Override
    public void onSpeechTraffic(boolean isOpen) {
        // Calls onTrafficClick only when the requested state differs from the stored traffic
        // setting. Asking for the current state does nothing.
        if (actionListener != null && isOpen != SettingsDao.getInstance(getContext()).queryCurrentNaviTraffic(getContext())) {
            actionListener.onTrafficClick();
        }
    }

    @Override
    public void onSpeechPreview() {
        if (actionListener != null) {
            actionListener.onPreviewClick(false);
        }
    }

    @Override
    public void onSpeechStopNavigationClick() {
        if (actionListener != null) {
            actionListener.onStopNaviClick();
        }
    }


    @Override
    public void onSpeechSettingLayerCarNorthUp() {
        if (actionListener != null) {
            actionListener.onCarModeClick(OnActionListener.MODE_NORTH_UP);
        }
    }

    @Override
    public void onSpeechSettingLayerCarHeadUp() {
        if (actionListener != null) {
            actionListener.onCarModeClick(OnActionListener.MODE_HEAD_UP);
        }
    }

    @Override
    public void onSpeechRePlan() {
        if (actionListener != null) {
            actionListener.onRePlanClick();
        }
    }

    @Override
    public void onContinueNavi() {
        if (actionListener != null) {
            actionListener.onContinueNaviClick();
        }
    }

    /**
     * Returns the cross picture's hit rectangle, in the coordinates of its parent.
     */
    public Rect getCrossArea() {
        Rect rect = new Rect();
        crossEnlargeIcon.getHitRect(rect);
        return rect;
    }

    /**
     * Removes one slash like mergeSlashText and gives every piece the same white t_1 style.
     * "12/km" becomes "12km" in one look.
     */
    private SpannableStringBuilder buildSpannableText(String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (text.contains("/")) {
            String[] strs = text.split("/");

            SpannableString spannableStr1 = new SpannableString(strs[0]);
            spannableStr1.setSpan(
                    new TextAppearanceSpan(null, Typeface.NORMAL , getDimenPixelSize(R.dimen.t_1),
                            ColorStateList.valueOf(Color.WHITE), null),
                    0, spannableStr1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableStr1);
            SpannableString spannableStr2 = new SpannableString(strs[1]);
            spannableStr2.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL , getDimenPixelSize(R.dimen.t_1),
                            ColorStateList.valueOf(Color.WHITE), null), 0, spannableStr2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableStr2);
            return spannableStringBuilder;
        } else {
            SpannableString spannableStr = new SpannableString(text);
            spannableStr.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL , getDimenPixelSize(R.dimen.t_1),
                            ColorStateList.valueOf(Color.WHITE), null), 0, spannableStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableStr);
        }
        return spannableStringBuilder;
    }

    private int getDimenPixelSize(int dimenRes) {
        return  getContext().getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * Receives every user and voice action raised by this view.
     */
    public interface OnActionListener {

        /**
         * Values passed to onCarModeClick: 1 for head-up, 2 for north-up and 3 for the 3D model.
         */
        int MODE_HEAD_UP = 1;
        int MODE_NORTH_UP = 2;
        int MODE_3D_MODEL = 3;

        void onBackHomeClick();

        void onZoomInClick();

        void onZoomOutClick();

        void onRePlanClick();

        /**
         * Receives 0 for mute or the restored mode when unmuting.
         */
        void onSettingBroadcast(int mode);


        void onTrafficClick();

        /**
         * This view always passes false.
         */
        void onPreviewClick(boolean isOpenLastRoute);

        /**
         * The status may be null when no parallel-road status has been stored.
         */
        void onSwitchParallelRoadClick(AMapNaviParallelRoadStatus status);

        void onSwitchElevatedRoadClick(AMapNaviParallelRoadStatus status);

        void onContinueNaviClick();

        void onSettingClick();

        void onCarModeClick(int mode);

        void onStopNaviClick();

        /**
         * The speak icon always passes false.
         */
        void onReqSpeakClick(boolean isAuto);

    }
}
