/*
 * Portrait navigation overlay that inflates one ConstraintLayout and fills its child views from
 * navigation callbacks: guidance text, speed and cameras, satellite count, junction images, lanes,
 * traffic and service areas. It switches between a complex and a concise arrangement by
 * reconnecting anchors in a single shared ConstraintSet. The chosen arrangement depends on two
 * things: whether a junction image is showing and whether the device is in safe-area portrait.
 * Button taps and recognised voice phrases go to one OnActionListener, and most voice commands
 * post a performClick on the matching button so they follow the tap path. The fields crossShowing,
 * inRoom and broadcastMode carry state between callbacks and drive which views are visible.
 */
package net.fennora.sytaren.navi.layer;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.view.BatteryView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.view.i.IMapModeView;
import net.fennora.sytaren.navi.helper.bean.ImMessage;
import net.fennora.sytaren.navi.inter.IVirtualNaviView;
import net.fennora.sytaren.navi.inter.OnSpeechGlobeAction;
import net.fennora.sytaren.navi.layer.view.CrossDrawable;
import net.fennora.sytaren.navi.layer.view.MirrorNaviExitPortView;
import net.fennora.sytaren.navi.layer.view.MirrorNaviInfoPortView;
import net.fennora.sytaren.navi.layer.view.MirrorServerView;
import net.fennora.sytaren.navi.layer.view.MirrorSpeedView;
import net.fennora.sytaren.navi.layer.view.MirrorTalkieNotifyView;
import net.fennora.sytaren.navi.layer.view.NaviOverspeedView;
import net.fennora.sytaren.navi.layer.view.TrafficStatusBar;
import net.fennora.sytaren.navi.manager.TxzMapTools;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.utils.MapUtil;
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
import net.fennora.sytaren.view.TimeView;

/**
 * The interface callbacks below are entry points for the navigation, theme and voice layers, and
 * each one only updates views or forwards to the action listener.
 */
public class VirtualNaviViewPort extends IMapModeView implements IVirtualNaviView, OnThemeChangedListener, OnSpeechGlobeAction, IVoiceController {

    private static final String TAG = "VirtualNaviViewPort";
    /**
     * Current voice broadcast mode as this view knows it: -1 until onUpdateNaviSetting supplies
     * one, 0 for mute, and any other value for a spoken mode. The broadcast icon and the voice
     * on/off commands read it.
     */
    private int broadcastMode = -1;
    /**
     * The non-mute mode saved when the user mutes, so the next tap can restore it. It stays -1
     * until the first mute, and in that case unmuting falls back to mode 1.
     */
    private int lastBroadcastMode = -1;
    public VirtualNaviViewPort(Context context) {
        this(context, null);
    }

    private final ConstraintLayout rootLayout;
    /**
     * Cloned from the inflated layout once and then reused. Every connect call adds to the same
     * set, so each layout branch must re-point the anchors it changes, or the previous branch's
     * anchors stay in effect.
     */
    private final ConstraintSet constraintSet;
    private final ImageView gpsSignalIcon;
    private final TextView gpsSignalText;
    private final BatteryView batteryView;
    private final TimeView timeView;
    private final MirrorNaviInfoPortView naviInfoPort;
    private final MirrorNaviExitPortView naviExitPort;


    private final ImageView nextCrossIcon;
    private final TextView nextCrossDistance;
    private final TextView nextRoadName;
    private final TextView surplusDistanceTime;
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
    private final TrafficStatusBar trafficBar;
    private final ImageView previewIcon;
    private final ImageView switchParallelIcon;
    private final ImageView switchElevatedIcon;
    private final TextView currentRoadNameText;
    private final TextView continueText;

    private final View notifyContainer;
    private final MirrorTalkieNotifyView talkieNotifyView;

    /**
     * True between a show-cross and a hide-cross callback. replaceComplex and replaceConcise use
     * it to decide whether the junction image takes over the screen.
     */
    private boolean crossShowing;
    /**
     * Tracks the join and leave room callbacks and decides whether the speak button may appear in
     * concise mode when not running as SDK.
     */
    private boolean inRoom;

    /**
     * Measured width of the lane view in pixels, captured once after the first layout pass. It is
     * 0 until then.
     */
    private float laneAreaWidth;
    /**
     * How many lanes fit at the fixed lane size. It is derived from laneAreaWidth and stays 0
     * until the layout listener has run.
     */
    private int maxLaneCount;

    /**
     * Receives every user action from this view, whether from a tap or from voice. The view never
     * acts on navigation state itself, so each action needs this listener.
     */
    public interface OnActionListener {
        void onBackHomeClick();

        void onReqSpeakClick(boolean join);

        void onStopNaviClick();

        void onSettingClick();

        void onZoomInClick();

        void onZoomOutClick();

        void onRePlanClick();

        void onSettingBroadcast(int mode);

        void onPreviewClick(boolean isSelect);

        void onSwitchParallelRoadClick(AMapNaviParallelRoadStatus status);

        void onSwitchElevatedRoadClick(AMapNaviParallelRoadStatus status);

        void onTrafficClick();

        void onCarModeClick(boolean headUp);

        void onContinueNaviClick();
    }

    /**
     * May be null. Every tap and speech handler checks it first and silently drops the action when
     * it is unset.
     */
    private OnActionListener actionListener;


    public VirtualNaviViewPort(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualNaviViewPort(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout with this view as parent, so findViewById below searches the
        // inflated children.
        RelativeLayout.inflate(context, R.layout.layout_virtual_navi_port, this);
        rootLayout = findViewById(R.id.root);
        // Cloned before any change so later connect and applyTo calls start from the layout's own
        // constraints.
        constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        float ratio = MirrorBaseDriver.getNaviCardRatio(rootLayout.getContext());
        // A ratio of -1 means no override; otherwise the guideline is moved to that fraction and
        // applied at once.
        if(ratio != -1){
            constraintSet.setGuidelinePercent(R.id.port_percent_30, ratio);
            constraintSet.applyTo(rootLayout);
        }
        gpsSignalIcon = findViewById(R.id.iv_gps_signal);
        gpsSignalText = findViewById(R.id.tv_gps_signal);
        batteryView = findViewById(R.id.battery_view);
        timeView = findViewById(R.id.time_view);
        naviInfoPort = findViewById(R.id.navi_info_port);
        naviExitPort = findViewById(R.id.navi_exit_port);

        nextCrossIcon = findViewById(R.id.iv_next_cross_icon);
        nextCrossDistance = findViewById(R.id.tv_next_cross_distance);
        nextRoadName = findViewById(R.id.tv_next_road_name);
        surplusDistanceTime = findViewById(R.id.tv_surplus_distance_time);
        speakIcon = findViewById(R.id.iv_speak);
        exitText = findViewById(R.id.tv_exit);
        settingText = findViewById(R.id.tv_setting);
        serverAreaContainer = findViewById(R.id.server_are_container);
        serverAreaView = findViewById(R.id.server_are_view);
        crossEnlargeIcon = findViewById(R.id.iv_cross_enlarge);
        speedView = findViewById(R.id.speed_view);
        // The speed view is hidden for good when speed display is unsupported. Every later
        // speed-view update is guarded by the same config check.
        if (!KeyConfig.sdkConfig().supportDisplayVehicleSpeed()) {
            speedView.setVisibility(GONE);
        }
        overspeedView = findViewById(R.id.navi_overspeed);
        driverWayView = findViewById(R.id.driver_way);
        // Lane sizing needs the real width of the lane view, which is only known after layout, so
        // the listener reads it then.
        driverWayView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the width is captured once and later layouts do not
                // recompute it.
                driverWayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                laneAreaWidth = driverWayView.getWidth();
                // One lane slot is 54dp divided by 1.54 in pixels. With density 2 that is 108 /
                // 1.54 ≈ 70.1px, so a 700px wide area gives (int) 9.98 = 9 lanes.
                maxLaneCount = (int) (laneAreaWidth / (DimenUtil.dp2Pixel(getContext(), 54f) / 1.54f));
                L.d(TAG, "maxLaneCount = " + maxLaneCount);
            }
        });
        ImageView imgDriverWay = findViewById(R.id.img_driver_way);

        complexContainer = findViewById(R.id.ll_complex_container);
        backHomeIcon = complexContainer.findViewById(R.id.iv_back_home);
        zoomInIcon = complexContainer.findViewById(R.id.iv_zoomin);
        zoomOutIcon = complexContainer.findViewById(R.id.iv_zoomout);
        replanIcon = complexContainer.findViewById(R.id.iv_replan);
        broadcastIcon = complexContainer.findViewById(R.id.iv_broadcast);

        conciseContainer = findViewById(R.id.ll_concise_container);
        trafficBar = conciseContainer.findViewById(R.id.traffic_progress_bar);
        previewIcon = conciseContainer.findViewById(R.id.iv_preview);
        switchParallelIcon = conciseContainer.findViewById(R.id.iv_switch_parallel_road);
        switchElevatedIcon = conciseContainer.findViewById(R.id.iv_switch_elevated_road);
        currentRoadNameText = findViewById(R.id.tv_current_road_name);
        continueText = findViewById(R.id.tv_continue);
        // The traffic bar is kept under its FrameLayout type only for the visibility switch at the
        // end of the constructor.
        FrameLayout tmc = trafficBar;
        notifyContainer = findViewById(R.id.notify_view_container);
        talkieNotifyView = findViewById(R.id.notify_view);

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
        // The zoom buttons pass 0 to the single-click listener, unlike the other buttons, which
        // use its default constructor.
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

        broadcastIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    // The tap toggles between mute and a spoken mode. From mute it restores the
                    // saved mode, or 1 if none was saved. From any other mode it saves the
                    // setting's current mode and mutes. Example: the setting is 2, so a tap saves
                    // 2 and sets 0, and the next tap sets 2 again.
                    if (broadcastMode == 0) {
                        broadcastMode = lastBroadcastMode == -1 ? 1 : lastBroadcastMode;
                    } else {
                        // The mode is saved from the stored navigation setting, not from the
                        // broadcastMode field, so restoring follows what the setting held at the
                        // moment of muting.
                        lastBroadcastMode = NaviDataManager.get().getNavigationSetting().broadcastMode();
                        broadcastMode = 0;
                    }
                    actionListener.onSettingBroadcast(broadcastMode);
                    // Only for the log line: 1 maps to detail, 0 to mute, and every other value to
                    // concise.
                    String mode = broadcastMode == 1 ? "BROADCAST_TYPE_DETAIL" : (broadcastMode == 0 ? "BROADCAST_TYPE_MUTE" : "BROADCAST_TYPE_CONCISE");
                    Log.e("vBroadcast", "mode= " + mode);
                    refreshBroadcastIcon();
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
        switchParallelIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    Object tag = switchParallelIcon.getTag();
                    // The status is stored on the icon by notifyParallelRoad. Without a stored
                    // status the listener receives null.
                    AMapNaviParallelRoadStatus status = tag instanceof AMapNaviParallelRoadStatus ? (AMapNaviParallelRoadStatus) tag : null;
                    actionListener.onSwitchParallelRoadClick(status);
                }
            }
        });
        switchElevatedIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    Object tag = switchElevatedIcon.getTag();
                    AMapNaviParallelRoadStatus status = tag instanceof AMapNaviParallelRoadStatus ? (AMapNaviParallelRoadStatus) tag : null;
                    actionListener.onSwitchElevatedRoadClick(status);
                }
            }
        });
        continueText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                L.d(TAG, "continue button click: " + actionListener);
                if (actionListener != null) {
                    actionListener.onContinueNaviClick();
                }
            }
        });
        // Tapping the HUD info area asks the data manager to read the guidance information,
        // without going through the action listener.
        findViewById(R.id.view_hud_info).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                NaviDataManager.get().readNaviInfo();
            }
        });

        // The custom-made config decides back-home visibility first, and the moto-home check below
        // can only turn it on again.
        if (CustomMadeManager.config().showNaviBackHome(context)) {
            backHomeIcon.setVisibility(VISIBLE);
        }else {
            backHomeIcon.setVisibility(GONE);
        }
        previewIcon.setVisibility(GONE);

        // The exit panel has its own exit and setting views and divider lines. They are hidden
        // here so that only this view's own exit and setting buttons are used.
        naviExitPort.findViewById(R.id.tv_exit).setVisibility(GONE);
        naviExitPort.findViewById(R.id.tv_setting).setVisibility(GONE);
        naviExitPort.findViewById(R.id.line_begin).setVisibility(GONE);
        naviExitPort.findViewById(R.id.line_end).setVisibility(GONE);

        if (KeyConfig.get().supportMotoHome()) {
            backHomeIcon.setVisibility(VISIBLE);
        }
        // Zoom buttons are hidden whenever the view lives directly in an Activity, which also
        // makes the voice zoom commands click hidden buttons.
        if (getContext() instanceof Activity) {
            zoomOutIcon.setVisibility(GONE);
            zoomInIcon.setVisibility(GONE);
        }
        // The traffic bar is shown for every travel type except bicycle.
        tmc.setVisibility(NaviDataManager.setting().isBicycleType() ? GONE : VISIBLE);
    }

    /**
     * Builds the next-junction distance as a bold number followed by a smaller unit, both white.
     * It returns null when the formatted distance has no slash, and the caller then keeps the
     * previous text.
     */
    public SpannableStringBuilder buildCrossDistance(Context context, int distance){
        String[] spans;
        String distanceText = MapUtil.getFormatNaviDistance(context, distance);
        SpannableStringBuilder builder;
        // The formatted distance must separate number and unit with "/". For example, "350/m"
        // becomes a bold "350" followed by " m" at the smaller size.
        if(distanceText.contains("/")){
            spans = distanceText.split("/");
            builder = new SpannableStringBuilder();
            SpannableString numberPart = new SpannableString(spans[0]);
            TextAppearanceSpan span0 = new TextAppearanceSpan(null, Typeface.BOLD, getDimenPixels(R.dimen.t_10), ColorStateList.valueOf(0xFFFFFFFF), null);
            numberPart.setSpan(span0, 0, numberPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(numberPart);

            // A space is added before the unit because the slash that separated number and unit is
            // dropped.
            SpannableString unitPart = new SpannableString(" " + spans[1]);
            TextAppearanceSpan span1 = new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPixels(R.dimen.t_1), ColorStateList.valueOf(0xFFFFFFFF), null);
            unitPart.setSpan(span1, 0, unitPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(unitPart);
        }else {
            return null;
        }
        return builder;
    }

    /**
     * Builds the "remaining distance, two spaces, remaining time" text using buildStyledText for
     * each part. It returns null when either formatted string is empty, so the caller leaves the
     * old text in place.
     */
    public SpannableStringBuilder buildRetainDistance(Context context, int distance, int time){
        String distanceText = MapUtil.getFormatNaviDistance(context, distance);
        String timeText = MapUtil.getCarNaviFormatTime(context, time, true);
        SpannableStringBuilder builder;
        if(!TextUtils.isEmpty(distanceText) && !TextUtils.isEmpty(timeText)){
            builder = new SpannableStringBuilder();
            builder.append(buildStyledText(distanceText));
            builder.append("  ");
            // A time text with exactly one "-" is split and the two halves are appended with no
            // separator between them. Any other count of "-" keeps the time text whole.
            String[] timeSpans = timeText.split("-");
            if(timeSpans.length == 2){
                builder.append(buildStyledText(timeSpans[0]));
                builder.append(buildStyledText(timeSpans[1]));
            }else {
                builder.append(buildStyledText(timeText));
            }
        }else {
            return null;
        }
        return builder;
    }

    @Override
    public String[] getBizTypes() {
        // Business types this view registers for; both are fixed strings.
        return new String[]{"navigation_guide", "navigation_moving"};
    }

    @Override
    public void setNoneHudParams() {

    }

    @Override
    public void isFullView(boolean isFullView) {

    }

    @Override
    public int getRlHeight() {
        return 0;
    }

    @Override
    public double getHudWidth() {
        // Integer division happens before widening to double, so a width of 801 gives 400.0.
        return getWidth()/2;
    }

    @Override
    public double getViewWidth() {
        return getWidth();
    }

    /**
     * Returns the junction image's on-screen rectangle in the coordinates of this view's parent.
     * Width and height are kept and only the origin is shifted. If the parent is not a View, the
     * root stays empty and the global coordinates are returned unchanged.
     */
    @Override
    public Rect getCrossArea() {
        Rect area = new Rect();
        Rect root = new Rect();
        crossEnlargeIcon.getGlobalVisibleRect(area);
        ViewParent parent = getParent();
        if (parent instanceof View) {
            ((View) parent).getGlobalVisibleRect(root);
        }
        L.e(TAG, "getCrossArea: area = " + area + ", root = " + root);
        // 去除大转向图Parent的偏移
        final int width = area.width();
        final int height = area.height();
        // Example: a global area of (100,200)-(500,600) under a parent at global (0,80) becomes
        // (100,120)-(500,520).
        final int left = area.left - root.left;
        final int top = area.top - root.top;
        area.set(left, top, left + width, top + height);
        L.e(TAG, "modify: area = " + area);
        return area;
    }

    @Override
    public int getNextCrossIconEnLargeHeight() {
        return crossEnlargeIcon.getHeight();
    }

    /**
     * Replaces any previous listener, and null turns every action into a no-op.
     */
    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo info, AMapNaviCameraInfo tNextCameraInfo, int tSegAllCameraTime) {
        // Forwarded only when speed display is supported, matching the constructor, which hides
        // the speed view otherwise.
        if (KeyConfig.sdkConfig().supportDisplayVehicleSpeed()) {
            speedView.updateIntervalCameraInfo(info, tNextCameraInfo, tSegAllCameraTime);
        }
    }

    @Override
    public void updateSpeedCamera(AMapNaviCameraInfo[] infos) {
        if (KeyConfig.sdkConfig().supportDisplayVehicleSpeed()) {
            speedView.updateSpeedCamera(infos);
        }
        // The overspeed view receives camera data whatever the speed-display config says.
        overspeedView.updateSpeedCamera(infos);
    }

    @Override
    public void onUpdateNaviInfo(NavigationInfo info) {
        // When the layout has no navi-info panel, the next-junction icon, distance, road name and
        // remaining distance and time are written to this view's own fields. Otherwise the panel
        // and the exit panel receive the whole info object. The current road name is set in both
        // cases.
        if (naviInfoPort == null) {
            Bitmap cross = info.getRoadCrossIcon(getContext());
            if (cross != null) nextCrossIcon.setImageBitmap(cross);
            SpannableStringBuilder crossDistanceBuilder = buildCrossDistance(getContext(), info.getCurStepRetainDistance());
            if(crossDistanceBuilder != null){
                nextCrossDistance.setText(crossDistanceBuilder);
            }
            nextRoadName.setText(info.getNextRoadName());
            SpannableStringBuilder retainDistanceTimeBuilder = buildRetainDistance(getContext(), info.getRetainAllDistance(), info.getRetainAllTime());
            if(retainDistanceTimeBuilder != null){
                surplusDistanceTime.setText(retainDistanceTimeBuilder);
            }
        } else {
            naviInfoPort.onUpdateNaviInfo(info);
            if (naviExitPort != null) {
                naviExitPort.onUpdateNaviInfo(info);
            }
        }
        // Set on every update, even when the text view is hidden in the current mode, so it is
        // correct as soon as it appears.
        currentRoadNameText.setText(info.getCurrentRoadName());

    }

    @Override
    public void onUpdateSpeed(float speed) {
        if (KeyConfig.sdkConfig().supportDisplayVehicleSpeed()) {
            speedView.updateSpeed(speed);
        }
        overspeedView.updateSpeed(speed);
    }

    @Override
    public void onUpdateSatellites(int satellite) {
        // The satellite count is kept in the text view's tag so that theme changes and
        // refreshGpsSignal can redraw from it later.
        gpsSignalText.setTag(satellite);
        refreshGpsSignal();
        if (KeyConfig.sdkConfig().supportDisplayVehicleSpeed()) {
            speedView.updateSatellites(satellite);
        }
    }

    @Override
    public void onShowCross(Bitmap bitmap) {
        L.ps(TAG, "onShowCross :  ");
        // Set before resumeMode below, so the layout pass it triggers sees that the junction image
        // is showing.
        crossShowing = true;
        // Rescales the cross bitmap to the current size of the view. If the view has not been laid
        // out yet (0×0), the bitmap is used unscaled.
        Rect srcBound = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dstBound = new Rect(0, 0, crossEnlargeIcon.getWidth(), crossEnlargeIcon.getHeight());
        Bitmap newBitmap = bitmap;
        // Example: a 400×300 bitmap in a 600×450 view is redrawn onto a new 600×450 bitmap with
        // the source config, and FIT_XY then shows it at 1:1.
        if (!dstBound.isEmpty()) {
            newBitmap = Bitmap.createBitmap(dstBound.width(), dstBound.height(), bitmap.getConfig());
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, srcBound, dstBound, null);
        }

        crossEnlargeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        crossEnlargeIcon.setVisibility(VISIBLE);
        // In safe-area portrait the bitmap is wrapped in a CrossDrawable with a 6dp value
        // converted to pixels. Otherwise the scaled bitmap is set directly.
        if (OrientationManager.get().isSafeAreaPort(getContext())) {
            crossEnlargeIcon.setImageDrawable(new CrossDrawable(newBitmap, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, getResources().getDisplayMetrics())));
        } else {
            crossEnlargeIcon.setImageBitmap(newBitmap);
        }

        if (naviInfoPort != null) {
            naviInfoPort.onShowCross();
        }

        // Re-applies the current mode with crossShowing now true. The lane view is then anchored
        // to the bottom of the junction container.
        resumeMode();

        layoutLaneInfoBottom();
    }

    /**
     * Puts a bitmap into the junction image view without setting crossShowing or changing the
     * layout. The parameterless overload does that part.
     */
    public void onShowModelCross(Bitmap bitmap) {
        L.d(TAG, "onShowModelCross : bitmap ");
        crossEnlargeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        crossEnlargeIcon.setVisibility(VISIBLE);
        crossEnlargeIcon.setImageBitmap(bitmap);
    }

    @Override
    public void onShowModelCross() {
        // Does the same state and layout work as onShowCross but loads no image; any image must
        // come from the bitmap overload.
        crossShowing = true;
        if (naviInfoPort != null) {
            naviInfoPort.onShowCross();
        }

        resumeMode();

        layoutLaneInfoBottom();
    }

    @Override
    public void onHideCross() {
        crossShowing = false;
        // The image is cleared by swapping in a transparent drawable rather than hiding the view,
        // so its size in the layout is kept.
        crossEnlargeIcon.setImageResource(R.drawable.transparent);

        if (naviInfoPort != null) {
            naviInfoPort.onHideCross();
        }

        // Re-applies the current mode with crossShowing false, and the lane view is then anchored
        // back below the top HUD card.
        resumeMode();

        layoutLaneInfoTop();
    }

    @Override
    public void onHideModelCross() {
        crossShowing = false;
        if (naviInfoPort != null) {
            naviInfoPort.onHideCross();
        }

        resumeMode();

        layoutLaneInfoTop();
    }

    /**
     * The same status object is stored on both switch icons, and each icon reads its own flag from
     * it when refreshed or tapped.
     */
    public void notifyParallelRoad(AMapNaviParallelRoadStatus status) {
        switchParallelIcon.setTag(status);
        refreshParallelIcon();
        switchElevatedIcon.setTag(status);
        refreshElevatedIcon();
    }

    /**
     * Leaving the room re-applies the mode so that concise mode hides the speak button.
     */
    public void onNoInRoom() {
        inRoom = false;
        resumeMode();
    }

    /**
     * Joining the room re-applies the mode so that concise mode can show the speak button.
     */
    public void onJoinRoom() {
        inRoom = true;
        resumeMode();
    }

    /**
     * Shows the parallel-road icon for the stored status. Flag 0 or no status hides it, 1 and 2
     * pick the two themed drawables, and any other non-zero flag shows it with whatever drawable
     * it already had.
     */
    private void refreshParallelIcon() {
        Object tag = switchParallelIcon.getTag();
        if (tag instanceof AMapNaviParallelRoadStatus) {
            AMapNaviParallelRoadStatus status = (AMapNaviParallelRoadStatus) tag;
            if (status.getmParallelRoadStatusFlag() == 0) {
                switchParallelIcon.setVisibility(GONE);
                return;
            }
            switchParallelIcon.setVisibility(VISIBLE);
            if (status.getmParallelRoadStatusFlag() == 1) {
                switchParallelIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_mainroad));
            } else if (status.getmParallelRoadStatusFlag() == 2) {
                switchParallelIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_side));
            }
        } else {
            switchParallelIcon.setVisibility(GONE);
        }
    }

    /**
     * Mirrors refreshParallelIcon using the elevated-road flag: 0 or no status hides the icon, and
     * 1 and 2 pick the two bridge drawables.
     */
    private void refreshElevatedIcon() {
        Object tag = switchElevatedIcon.getTag();
        if (tag instanceof AMapNaviParallelRoadStatus) {
            AMapNaviParallelRoadStatus status = (AMapNaviParallelRoadStatus) tag;
            if (status.getmElevatedRoadStatusFlag() == 0) {
                switchElevatedIcon.setVisibility(GONE);
                return;
            }
            switchElevatedIcon.setVisibility(VISIBLE);
            if (status.getmElevatedRoadStatusFlag() == 1) {
                switchElevatedIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_onbridge));
            } else if (status.getmElevatedRoadStatusFlag() == 2) {
                switchElevatedIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_underbridge));
            }
        } else {
            switchElevatedIcon.setVisibility(GONE);
        }
    }

    @Override
    public void onUpdateTraffic(int index, int traffic, List<AMapTrafficStatus> statusList) {
        trafficBar.update(index, traffic, statusList);
    }

    @Override
    public void onShowLaneInfo(AMapLaneInfo laneInfo) {
        if (laneInfo != null) {
            // 可容纳的车道数多于实际车道数时使用固定尺寸，否则按可用宽度均分
            int width;
            int height;
            // Example at density 2 with a 700px area and maxLaneCount 9: 4 lanes get a fixed
            // 72×108px each. Ten lanes get 700/10 − 2 = 68px wide and (int)(68 × 1.5) = 102px
            // high.
            if (maxLaneCount > laneInfo.laneCount) {
                height = (int) DimenUtil.dp2Pixel(getContext(), 54);
                width = (int) DimenUtil.dp2Pixel(getContext(), 36);
            } else {
                width = (int) (laneAreaWidth / laneInfo.laneCount - DimenUtil.dp2Pixel(getContext(), 1));
                height = (int) (width * 1.5f);
            }
            L.d(TAG, "" + "count = " + laneInfo.laneCount + ", width = " + width + ", height = " + height);
            // The size is set before the bitmaps are loaded, so the lane images are built at the
            // size chosen here.
            driverWayView.setDriverViewParams(width, height, laneInfo.laneCount);
            driverWayView.loadDriveWayBitmap(laneInfo);
            driverWayView.bringToFront();
            driverWayView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onHideLaneInfo() {
        // Lane child views are removed and the view is made INVISIBLE rather than GONE, so it
        // keeps its place in the constraint layout.
        driverWayView.removeAllViews();
        driverWayView.setVisibility(INVISIBLE);
    }

    public void onUpdateNaviSetting(NavigationSetting navigationSetting) {
        // The setting is the source of truth for the icon. A later tap compares against this value
        // to decide mute or unmute.
        broadcastMode = navigationSetting.broadcastMode();
        refreshBroadcastIcon();
    }

    @Override
    public void replaceComplex() {
        L.d(TAG, "replaceComplex, onShowCross: " + crossShowing);
        // With a junction showing, most controls are hidden so the image has room. In safe-area
        // portrait the current road name is pinned to the 30% guideline; otherwise the speed and
        // lane views move below the junction container. Both cases hide the service area, both
        // containers and the speak button.
        if (crossShowing) {
            if (OrientationManager.get().isSafeAreaPort(getContext())) {
                // Each connect here has a counterpart in the other branch that re-points the same
                // anchor, because the shared ConstraintSet keeps earlier connections.
                constraintSet.connect(R.id.tv_current_road_name, ConstraintSet.LEFT, R.id.port_percent_30, ConstraintSet.LEFT);//添加的联动
                constraintSet.applyTo(rootLayout);
                surplusDistanceTime.setVisibility(INVISIBLE);
                exitText.setVisibility(GONE);
                settingText.setVisibility(GONE);
                serverAreaView.setVisibility(GONE);
                conciseContainer.setVisibility(GONE);
                complexContainer.setVisibility(GONE);
            } else {
                constraintSet.connect(R.id.speed_view, ConstraintSet.TOP, R.id.fl_cross_enlarge_container, ConstraintSet.BOTTOM);//添加的联动
                constraintSet.connect(R.id.driver_way, ConstraintSet.TOP, R.id.fl_cross_enlarge_container, ConstraintSet.BOTTOM);//添加的联动

                constraintSet.applyTo(rootLayout);
            }
            serverAreaContainer.setVisibility(GONE);
            conciseContainer.setVisibility(GONE);
            complexContainer.setVisibility(GONE);

            speakIcon.setVisibility(GONE);
            currentRoadNameText.setVisibility(VISIBLE);
        } else {
            // Without a junction in safe-area portrait, the road name is pinned back to the
            // parent's left edge. The complex controls and continue button are shown, and the
            // current road name is hidden.
            if (OrientationManager.get().isSafeAreaPort(getContext())) {
                constraintSet.connect(R.id.tv_current_road_name, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);//添加的联动
                constraintSet.applyTo(rootLayout);
                surplusDistanceTime.setVisibility(VISIBLE);
                exitText.setVisibility(VISIBLE);
                settingText.setVisibility(VISIBLE);
                complexContainer.setVisibility(VISIBLE);
                conciseContainer.setVisibility(GONE);
                currentRoadNameText.setVisibility(GONE);
                continueText.setVisibility(VISIBLE);
            } else {
                // Outside safe-area portrait, the speed and lane views return below the top HUD
                // card, undoing the junction branch.
                constraintSet.connect(R.id.speed_view, ConstraintSet.TOP, R.id.cv_top_hud, ConstraintSet.BOTTOM);//添加的联动
                constraintSet.connect(R.id.driver_way, ConstraintSet.TOP, R.id.cv_top_hud, ConstraintSet.BOTTOM);//添加的联动

                constraintSet.applyTo(rootLayout);
                complexContainer.setVisibility(VISIBLE);
                conciseContainer.setVisibility(GONE);
                // The exit panel is shown and switched to its own complex arrangement in this
                // branch only.
                if (naviExitPort != null) {
                    ((View) naviExitPort).setVisibility(VISIBLE);
                    naviExitPort.replaceComplex();
                }
                currentRoadNameText.setVisibility(VISIBLE);
            }
            serverAreaContainer.setVisibility(VISIBLE);
            speakIcon.setVisibility(GONE);

        }

        // The talkie notice is hidden in complex mode whether or not a junction is showing; only
        // concise mode shows it.
        notifyContainer.setVisibility(GONE);
        MVWPresenter.getInstance().updatePageDomain();
    }

    @Override
    public void replaceConcise() {
        L.d(TAG, "replaceConcise, onShowCross: " + crossShowing);
        // Uses the same junction and orientation split as replaceComplex but with the branches
        // exchanged. In safe-area portrait the speed and lane views move below the junction
        // container; otherwise the road name is pinned to the 30% guideline and exit and setting
        // are hidden.
        if (crossShowing) {
            if (OrientationManager.get().isSafeAreaPort(getContext())) {
                constraintSet.connect(R.id.speed_view, ConstraintSet.TOP, R.id.fl_cross_enlarge_container, ConstraintSet.BOTTOM);//添加的联动
                constraintSet.connect(R.id.driver_way, ConstraintSet.TOP, R.id.fl_cross_enlarge_container, ConstraintSet.BOTTOM);//添加的联动

                constraintSet.applyTo(rootLayout);
            } else {
                constraintSet.connect(R.id.tv_current_road_name, ConstraintSet.LEFT, R.id.port_percent_30, ConstraintSet.LEFT);//添加的联动
                constraintSet.applyTo(rootLayout);
                surplusDistanceTime.setVisibility(INVISIBLE);
                exitText.setVisibility(GONE);
                settingText.setVisibility(GONE);
            }
            serverAreaContainer.setVisibility(GONE);
            conciseContainer.setVisibility(GONE);
            complexContainer.setVisibility(GONE);

            notifyContainer.setVisibility(GONE);
            speakIcon.setVisibility(GONE);
            currentRoadNameText.setVisibility(VISIBLE);
        } else {
            if (OrientationManager.get().isSafeAreaPort(getContext())) {
                constraintSet.connect(R.id.speed_view, ConstraintSet.TOP, R.id.cv_top_hud, ConstraintSet.BOTTOM);//添加的联动
                constraintSet.connect(R.id.driver_way, ConstraintSet.TOP, R.id.cv_top_hud, ConstraintSet.BOTTOM);//添加的联动
                constraintSet.applyTo(rootLayout);
                // The complex container is made INVISIBLE rather than GONE, so it still holds its
                // space while the concise controls are shown.
                complexContainer.setVisibility(INVISIBLE);
                conciseContainer.setVisibility(VISIBLE);
                if (naviExitPort != null) {
                    ((View) naviExitPort).setVisibility(VISIBLE);
                    naviExitPort.replaceConcise();
                }
            } else {
                constraintSet.connect(R.id.tv_current_road_name, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);//添加的联动
                constraintSet.applyTo(rootLayout);
                surplusDistanceTime.setVisibility(VISIBLE);
                exitText.setVisibility(GONE);
                settingText.setVisibility(GONE);
                complexContainer.setVisibility(INVISIBLE);
                conciseContainer.setVisibility(VISIBLE);
                continueText.setVisibility(GONE);
                currentRoadNameText.setVisibility(VISIBLE);
            }
            serverAreaContainer.setVisibility(VISIBLE);
            notifyContainer.setVisibility(VISIBLE);
            // In SDK builds the speak button is always hidden. Otherwise it appears only while
            // inRoom is true.
            if (Config.isSdk()) {
                speakIcon.setVisibility(GONE);
            } else {
                speakIcon.setVisibility(inRoom ? VISIBLE : GONE);
            }
        }
        MVWPresenter.getInstance().updatePageDomain();
    }

    /**
     * Redraws the GPS indicator from the satellite count kept in the tag, and does nothing before
     * the first count arrives. It always uses the dark theme, whatever the map theme is.
     */
    private void refreshGpsSignal() {
        Object tag = gpsSignalText.getTag();
        if (tag instanceof Integer) {
            int count = (int) tag;
            Theme theme = ThemeManager.get().forceGetDarkTheme();
            // Four or more satellites count as strong. For example, 3 satellites shows the weak
            // text, the smaller size and the red icon.
            if (count >= 4) {
                gpsSignalText.setText(R.string.strong);
                gpsSignalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.t_3));
                gpsSignalText.setTextColor(theme.color(R.color.c_t14));
                gpsSignalIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_gps));
            } else {
                gpsSignalText.setText(R.string.weak);
                gpsSignalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.t_2));
                gpsSignalText.setTextColor(theme.color(R.color.c_navy_w));
                gpsSignalIcon.setImageResource(R.drawable.theme_ivi_map_ic_gps_red);
            }
        }
    }

    @Override
    public String getStatFriendlyName() {
        return TAG;
    }

    @Override
    public void onGpsClose() {
        // Closing GPS is shown as zero satellites, so the indicator falls to the weak state.
        gpsSignalText.setTag(0);
        refreshGpsSignal();
    }

    /**
     * Room messages are passed straight to the talkie notice view.
     */
    public void onUpdateRoomMessage(ImMessage message) {
        talkieNotifyView.onUpdateRoomMessage(message);
    }


    public void setTrafficEnabled(boolean enabled) {
    }

    /**
     * Service area data goes only to the service area view, whether or not its container is
     * currently visible.
     */
    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
        if (serverAreaView != null) {
            serverAreaView.onServiceAreaUpdate(aMapServiceAreaInfos);
        }
    }

    @Override
    public void onDestroy() {
        // Only the service area view is told to clean up when this view is destroyed.
        serverAreaView.onRemove();
    }

    @Override
    public List<String> getMvwWords() {
        // Fixed list of wake-up phrases this view offers to the voice engine while it is active.
        return Arrays.asList(
                "继续导航","全览","躲避拥堵", "避免收费", "不走高速", "高速优先", "导航设置", "打开设置",
                "静音模式", "语音播报", "还有多久", "前方怎么走", "2D模式", "3D模式", "白天模式", "夜间模式", "夜晚模式", "自动模式",
                "切换路线", "换条路", "停止导航", "打开实时路况", "关闭实时路况", "回到当前位置", "回到自车位置", "退出移图", "取消移图",
                "正北向上", "正北朝上", "我的公司", "我要去公司", "回公司", "我要回家", "我的家", "目的地搜索", "收藏这里", "去这里"
        );
    }

    @Override
    public boolean mvwSuccess(String word, IProcessInterceptor interceptor) {
        Context context = getContext();
        L.d(TAG, "text = " + word);
        // STOP_ACTION is tested first, so a word it matches fully ends navigation even if a later
        // pattern would also match.
        if (STOP_ACTION.matcher(word).matches() || STOP_NAVI.matcher(word).matches()) {
            post(exitText::performClick);
        } else if (BACK_RECOVER.matcher(word).matches() || EXIT_PREVIEW.matcher(word).matches() || CONTINUE_NAVI.matcher(word).matches()) {
            post(continueText::performClick);
        } else if (HEAD_UP.matcher(word).matches()) {
            post(this::onSpeechSettingLayerCarHeadUp);
        } else if (NORTH_UP.matcher(word).matches()) {
            post(this::onSpeechSettingLayerCarNorthUp);
        } else if (TRAFFIC_ON.matcher(word).matches()) {
            post(() -> onSpeechTraffic(true));
        } else if (TRAFFIC_OFF.matcher(word).matches()) {
            post(() -> onSpeechTraffic(false));
        } else if (PREVIEW.matcher(word).matches()) {
            post(this::onSpeechPreview);
        } else if (ZOOM_IN.matcher(word).matches()) {
            post(zoomInIcon::performClick);
        } else if (ZOOM_OUT.matcher(word).matches()) {
            post(zoomOutIcon::performClick);
        } else if (DAY_MODE.matcher(word).matches()) {
            // The theme mode commands change the map theme setting directly instead of going
            // through a button or the listener.
            ThemeSetting.setMapMode(context, ThemeMode.LIGHT);
        } else if (NIGHT_MODE.matcher(word).matches()) {
            ThemeSetting.setMapMode(context, ThemeMode.DARK);
        } else if (AUTO_MODE.matcher(word).matches()) {
            ThemeSetting.setMapMode(context, ThemeMode.AUTO);
        } else if (REMAIN_DISTANCE.matcher(word).matches()) {
            // Both the remaining-distance and remaining-time commands speak the same preview text
            // from the data manager.
            String distanceTTS = NaviDataManager.get().getPreviewTTS();
            TTSPresenter.getPresenter(context).directionSpeak(distanceTTS);
        } else if (REMAIN_TIME.matcher(word).matches()) {
            String timeTTS = NaviDataManager.get().getPreviewTTS();
            TTSPresenter.getPresenter(context).directionSpeak(timeTTS);
        } else if (SWITCH_ROUTE.matcher(word).matches()) {
            // Route switching is attempted only with a network connection. It speaks a prompt
            // first and then sends action 66 to the map tools.
            if (NetUtils.isOpenNetWork(getContext())) {
                String ttsMsg = context.getString(R.string.find_results_as_follow);
                TTSPresenter.getPresenter(context).directionSpeak(ttsMsg);
                TxzMapTools.getInstance(context).doAction(66);
            }
        } else if (SETTING.matcher(word).matches()) {
            settingText.post(settingText::performClick);
        } else if (BROADCAST_ON.matcher(word).matches()) {
            // A broadcast tap toggles the mode, so voice turn-on clicks only while muted, which
            // keeps an already-spoken mode unchanged.
            if (broadcastMode == 0) {
                broadcastIcon.post(broadcastIcon::performClick);
            }
        } else if (BROADCAST_OFF.matcher(word).matches()) {
            // Any non-mute mode is turned off by voice.
            if (broadcastMode != 0) {
                broadcastIcon.post(broadcastIcon::performClick);
            }
        } else if (REFRESH.matcher(word).matches()) {
            replanIcon.post(replanIcon::performClick);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Each pattern is used with matches(), so it must cover the whole recognised word, not just a
     * part of it.
     */
    public static final Pattern BACK_RECOVER = Pattern.compile("(回自车)|(返回((当前)|(车辆)|(自车))位置)|((退出)|(取消))移图");
    private static final Pattern SETTING = Pattern.compile("((打开)|(我的)|(导航))?(设置)");
    public static final Pattern HEAD_UP = Pattern.compile("(车头[向朝]上)|((地图|(切换)(到)?)?3D(模式|视图)(显示)?)|(三维视图(显示)?)");
    private static final Pattern NORTH_UP = Pattern.compile("(正?北[向朝]上)|((地图|(切换)(到)?)?2D(模式|视图)(显示)?)|(二维视图(显示)?)");
    private static final Pattern TRAFFIC_ON = Pattern.compile("打开(实时)?路况");
    private static final Pattern TRAFFIC_OFF = Pattern.compile("关闭(实时)?路况");
    /**
     * Matches a single bare word from its group with nothing around it, because matches() needs
     * the whole input.
     */
    private static final Pattern STOP_ACTION = Pattern.compile("((停止)|(退出)|(取消)|(关闭))");
    private static final Pattern EXIT_PREVIEW = Pattern.compile("((退出)|(取消))((预览)|(查看全程))");
    private static final Pattern PREVIEW = Pattern.compile("(全览小窗)|((预览)|(查看)全程)|(航线预览)");
    private static final Pattern SWITCH_ROUTE = Pattern.compile("(切换路线)|(换条路)|(删除路线)");
    private static final Pattern ZOOM_IN = Pattern.compile("放大地图");
    private static final Pattern ZOOM_OUT = Pattern.compile("缩小地图");
    private static final Pattern AUTO_MODE = Pattern.compile("自动模式");
    private static final Pattern DAY_MODE = Pattern.compile("白天模式");
    private static final Pattern NIGHT_MODE = Pattern.compile("夜间模式");
    private static final Pattern REMAIN_TIME = Pattern.compile("还有多久");
    private static final Pattern REMAIN_DISTANCE = Pattern.compile("还有多远");
    private static final Pattern BROADCAST_ON = Pattern.compile("(((取消)|(关闭))(静音模式))|(打开语音播报)|(语音播报)");
    private static final Pattern BROADCAST_OFF = Pattern.compile("(关闭语音播报)|(静音模式)");
    private static final Pattern REFRESH = Pattern.compile("刷新");
    private static final Pattern CONTINUE_NAVI = Pattern.compile("继续导航");
    /**
     * The trailing group is optional, so the verb alone also matches.
     */
    private static final Pattern STOP_NAVI = Pattern.compile("((停止)|(取消)|(结束))(导航)?");

    @Override
    public void onSpeechStopNavigationClick() {
        if (actionListener != null) {
            actionListener.onStopNaviClick();
        }
    }

    @Override
    public void onSpeechRePlan() {
        if (actionListener != null) {
            actionListener.onRePlanClick();
        }
    }

    @Override
    public void onSpeechSettingLayerCarHeadUp() {
        if (actionListener != null) {
            actionListener.onCarModeClick(true);
        }
    }

    @Override
    public void onSpeechSettingLayerCarNorthUp() {
        if (actionListener != null) {
            actionListener.onCarModeClick(false);
        }
    }

    /**
     * Reads the stored traffic setting and asks the listener to toggle only when it differs from
     * the requested state. Saying "on" while traffic is already on does nothing.
     */
    @Override
    public void onSpeechTraffic(boolean on) {
        if (actionListener != null) {
            boolean trafficEnabled = SettingsDao.getInstance(getContext()).queryCurrentNaviTraffic(getContext());
            if (on != trafficEnabled) {
                actionListener.onTrafficClick();
            }
        }
    }

    @Override
    public void onSpeechPreview() {
        if (actionListener != null) {
            actionListener.onPreviewClick(false);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The GPS indicator and both road switch icons are redrawn from their tags, so they pick
        // up the new theme without waiting for fresh data.
        refreshGpsSignal();
        refreshParallelIcon();
        refreshElevatedIcon();

        backHomeIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_back_home));
        zoomInIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
        zoomOutIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
        replanIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_refresh));
        previewIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_viewall));
        currentRoadNameText.setTextColor(theme.color(R.color.c_t1));
        currentRoadNameText.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card7));
        timeView.setTextColor(theme.color(R.color.c_t14));
        batteryView.setBatteryColor(theme.color(R.color.c_t14));
        continueText.setTextColor(theme.color(R.color.c_t14));
        continueText.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_bg_card8));
        exitText.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_exit));
        settingText.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_setting));
        speakIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_talk));
        talkieNotifyView.onThemeChanged(theme);
        if (naviExitPort != null) {
            naviExitPort.onThemeChanged(theme);
        }

        // The broadcast icon is redrawn last and uses the map theme, not the theme passed in.
        refreshBroadcastIcon();
    }

    public void onUpdateCarMode(boolean headUp) {
        // Head-up driving uses the concise arrangement and north-up uses the complex one.
        if (headUp) {
            replaceMode(Mode.CONCISE);
        } else {
            replaceMode(Mode.COMPLEX);
        }
    }

    @Override
    public void onContinueNavi() {
        if (actionListener != null) {
            actionListener.onContinueNaviClick();
        }
    }

    /**
     * Styles one text in the small white size. A slash-separated text is joined without the slash
     * and only its first two parts are kept, so "12.5/km" becomes "12.5km".
     */
    private SpannableStringBuilder buildStyledText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text.contains("/")) {
            String[] vals = text.split("/");
            SpannableString val0 = new SpannableString(vals[0]);
            TextAppearanceSpan valSpan0 = new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPixels(R.dimen.t_1), ColorStateList.valueOf(0xFFFFFFFF), null);
            val0.setSpan(valSpan0, 0, val0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(val0);

            SpannableString val1 = new SpannableString(vals[1]);
            TextAppearanceSpan valSpan1 = new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPixels(R.dimen.t_1), ColorStateList.valueOf(0xFFFFFFFF), null);
            val1.setSpan(valSpan1, 0, val1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(val1);
        } else {
            SpannableString val0 = new SpannableString(text);
            TextAppearanceSpan valSpan0 = new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPixels(R.dimen.t_1), ColorStateList.valueOf(0xFFFFFFFF), null);
            val0.setSpan(valSpan0, 0, val0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(val0);
        }
        return builder;
    }

    private void refreshBroadcastIcon() {
        // With mode -1 the icon is left untouched. Mode 0 shows the silence drawable and every
        // other mode shows the broadcast drawable.
        if (broadcastMode != -1) {
            if (broadcastMode == 0) {
                broadcastIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_silence));
            } else {
                broadcastIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_broadcast));
            }
        }
    }

    private int getDimenPixels(int res) {
        return getContext().getResources().getDimensionPixelSize(res);
    }

    private void layoutLaneInfoTop() {
        // Anchors the lane view horizontally centred below the top HUD card at 56dp high with a
        // 10dp top margin. It is used when the junction image is hidden.
        ConstraintLayout.LayoutParams source = new ConstraintLayout.LayoutParams(driverWayView.getLayoutParams());
        source.leftToLeft = ConstraintSet.PARENT_ID;
        source.rightToRight = ConstraintSet.PARENT_ID;
        source.topToBottom = R.id.cv_top_hud;
        source.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        source.height = DimenUtil.dp2PixelSize(getContext() , 56);
        source.topMargin = DimenUtil.dp2PixelSize(getContext() , 10);
        driverWayView.setLayoutParams(source);
    }

    private void layoutLaneInfoBottom() {
        // Same size and centring as layoutLaneInfoTop, but the lane view's bottom is aligned to
        // the bottom of the junction container so the lanes sit over the junction image.
        ConstraintLayout.LayoutParams source = new ConstraintLayout.LayoutParams(driverWayView.getLayoutParams());
        source.leftToLeft = ConstraintSet.PARENT_ID;
        source.rightToRight = ConstraintSet.PARENT_ID;
        source.bottomToBottom = R.id.fl_cross_enlarge_container;
        source.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        source.height = DimenUtil.dp2PixelSize(getContext() , 56);
        source.topMargin = DimenUtil.dp2PixelSize(getContext() , 10);
        driverWayView.setLayoutParams(source);
    }
}
