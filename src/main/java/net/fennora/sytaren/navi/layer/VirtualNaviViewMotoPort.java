/*
 * Renders the portrait motorcycle navigation overlay and turns navigation callbacks into view
 * updates: turn and road info, lanes, junction images, cameras, speed, satellites, traffic,
 * service areas and theme changes. The constructor inflates the layout, caches its child views and
 * wires the buttons. Taps and recognized voice phrases are forwarded to the OnActionListener the
 * host sets, so navigation actions happen outside this view. The shared fields crossShown, inRoom
 * and broadcastMode decide which containers replaceConcise and replaceComplex show. The cross and
 * room callbacks change those fields first and then call resumeMode, and the constraintSet cloned
 * once at construction is edited and reapplied on each mode switch.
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
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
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
import net.fennora.sytaren.navi.layer.view.MirrorNaviInfoPortView;
import net.fennora.sytaren.navi.layer.view.MirrorSpeedView;
import net.fennora.sytaren.navi.layer.view.MirrorTalkieNotifyView;
import net.fennora.sytaren.navi.layer.view.NaviOverspeedView;
import net.fennora.sytaren.navi.layer.view.TrafficStatusVirtualBar;
import net.fennora.sytaren.navi.manager.TxzMapTools;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.presenter.NavigationSetting;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.navi.virtual.VirtualServerAreaView;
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
 * Acts as the navigation view, a theme listener, a speech-action target and a voice controller. On
 * the voice side, getMvwWords supplies the wake phrases and mvwSuccess maps recognized text to
 * actions.
 */
public class VirtualNaviViewMotoPort extends IMapModeView implements IVirtualNaviView, OnThemeChangedListener, OnSpeechGlobeAction, IVoiceController {
    private ConstraintLayout rootLayout;
    /**
     * Snapshot of rootLayout's constraints taken once in the constructor. Every mode switch edits
     * this same set and calls applyTo, so a connection made earlier stays in the set until a later
     * connect call overwrites it.
     */
    private ConstraintSet constraintSet;
    /**
     * Receives the unit half of the next-turn distance, which buildCrossDistance writes as a side
     * effect.
     */
    private TextView kmView;
    private TextView nextRoadNameEnlarge;
    private ConstraintLayout naviInfoContainer;
    private FrameLayout driveFragment;
    /**
     * Background shown while a junction image is displayed; the mode methods always set it to the
     * opposite visibility of naviInfoContainer.
     */
    public View mCrossView;
    /**
     * This icon and gpsSignalText show GPS strength; the satellite count is stored as
     * gpsSignalText's tag so refreshGpsSignal can redraw from it later.
     */
    private final ImageView gpsSignalIcon;
    private final TextView gpsSignalText;
    private LinearLayout laneLayout;
    /**
     * Null-checked by onUpdateNaviInfo and the cross callbacks. When it is present, the enlarged
     * next-turn views are filled; when it is absent, nextCrossIcon, nextRoadName and
     * surplusDistanceTime are filled instead.
     */
    private final MirrorNaviInfoPortView naviInfoView;
    private final TextView naviExitView;
    private final ImageView nextCrossIcon;
    private final TextView nextCrossDistance;
    private final TextView nextRoadName;
    private final TextView surplusDistanceTime;
    private final ImageView speakIcon;
    private final View serverAreaContainer;
    private final VirtualServerAreaView serverAreaView;
    private final ImageView crossImage;
    private final MirrorSpeedView speedView;
    private final NaviOverspeedView overspeedView;
    private final MirrorDriverWayView driverWayView;
    /**
     * Next-turn icon for the enlarged layout, used only when naviInfoView is present;
     * nextCrossIcon serves the other layout.
     */
    public ImageView mNextCrossIcon;
    private final View complexContainer;
    private final ImageView backHomeIcon;
    private final ImageView zoomInIcon;
    private final ImageView zoomOutIcon;
    private final ImageView replanIcon;
    private final ImageView broadcastIcon;

    private final View conciseContainer;
    private final TrafficStatusVirtualBar trafficBar;
    private final ImageView previewIcon;
    /**
     * This icon and elevatedRoadIcon each hold the latest AMapNaviParallelRoadStatus as their view
     * tag. The refresh methods and the click handlers read the status back from that tag.
     */
    private final ImageView parallelRoadIcon;
    private final ImageView elevatedRoadIcon;
    private final TextView currentRoadNameView;
    private final View notifyContainer;
    private final MirrorTalkieNotifyView notifyView;

    /**
     * May be null until setActionListener runs; each forward to it is guarded by a null check, so
     * taps and speech actions that need it are ignored until it is set.
     */
    private OnActionListener actionListener;
    /**
     * True between a show-cross callback and the matching hide-cross callback; it selects the
     * junction branch in replaceConcise and replaceComplex.
     */
    private boolean crossShown;
    /**
     * Set by onJoinRoom and onNoInRoom. It only affects speakIcon, in the non-junction branch of
     * replaceConcise and outside SDK builds.
     */
    private boolean inRoom;
    /**
     * A value of -1 means no mode is known yet, and refreshBroadcastIcon then leaves the icon as
     * it is. Only the broadcast tap and onUpdateNaviSetting assign this field.
     */
    private int broadcastMode = -1;
    /**
     * Mode restored when leaving mute. It stays -1 until the first mute, and unmuting from -1
     * falls back to BROADCAST_TYPE_DETAIL.
     */
    private int savedBroadcastMode = -1;

    /**
     * Computed once after driverWayView's first layout. It is 0 before that, which makes
     * onShowLaneInfo take its fitted-width branch for any lane count.
     */
    private int maxLaneCount;
    /**
     * driverWayView width in pixels, captured on its first global layout; it is 0 until then.
     */
    private float driverWayWidth;

    public VirtualNaviViewMotoPort(Context context) {
        this(context, null);
    }

    public VirtualNaviViewMotoPort(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Must inflate first, because the constraint set is cloned from the inflated root and the
     * guideline is then moved in that clone. After that, the method looks up the children, wires
     * the click handlers and sets the initial visibilities.
     */
    public VirtualNaviViewMotoPort(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RelativeLayout.inflate(context, R.layout.layout_virtual_navi_port_moto, this);
        rootLayout = findViewById(R.id.root);
        constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);

        // 设置guideline位置
        float ratio = MirrorBaseDriver.getNaviCardRatio(rootLayout.getContext());
        // -1 is treated as no ratio, so the guideline keeps the percent given in the layout file.
        if (ratio != -1) {
            constraintSet.setGuidelinePercent(R.id.port_percent_30, ratio);
            constraintSet.applyTo(rootLayout);
        }

        kmView = (TextView) findViewById(R.id.tv_km);
        nextRoadNameEnlarge = (TextView) findViewById(R.id.tv_next_road_name_enlarge_moto);
        naviInfoContainer = (ConstraintLayout) findViewById(R.id.ll_naviInfo_con);
        driveFragment = (FrameLayout) findViewById(R.id.drive_fragment);
        mCrossView = findViewById(R.id.rl_background_cross);
        gpsSignalIcon = (ImageView) findViewById(R.id.iv_gps_signal);
        gpsSignalText = (TextView) findViewById(R.id.tv_gps_signal);
        BatteryView batteryView = (BatteryView) findViewById(R.id.battery_view);
        TimeView timeView = (TimeView) findViewById(R.id.time_view);
        laneLayout = (LinearLayout) findViewById(R.id.lv_LineLayout);
        naviInfoView = (MirrorNaviInfoPortView) findViewById(R.id.navi_info_port);
        naviExitView = (TextView) findViewById(R.id.navi_exit_port);
        nextCrossIcon = (ImageView) findViewById(R.id.iv_next_cross_icon);
        nextCrossDistance = (TextView) findViewById(R.id.tv_next_cross_distance_cross);
        nextRoadName = (TextView) findViewById(R.id.tv_next_road_name);
        surplusDistanceTime = (TextView) findViewById(R.id.tv_surplus_distance_time);
        speakIcon = (ImageView) findViewById(R.id.iv_speak);
        serverAreaContainer = findViewById(R.id.server_are_container);
        serverAreaView = (VirtualServerAreaView) findViewById(R.id.server_are_view);
        crossImage = (ImageView) findViewById(R.id.iv_cross_enlarge);
        speedView = (MirrorSpeedView) findViewById(R.id.speed_view);
        // With vehicle-speed display off, the speed view is hidden here. The speed, camera and
        // satellite callbacks check the same flag before touching speedView.
        if (!KeyConfig.sdkConfig().supportDisplayVehicleSpeed()) {
            speedView.setVisibility(View.GONE);
        }
        overspeedView = (NaviOverspeedView) findViewById(R.id.navi_overspeed);
        driverWayView = (MirrorDriverWayView) findViewById(R.id.driver_way);
        mNextCrossIcon = (ImageView) findViewById(R.id.iv_next_cross_enlarge_moto);

        // The lane strip's width is unknown until layout, so a one-shot listener captures it.
        driverWayView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that later layout passes don't recompute the width or lane
                // capacity.
                driverWayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                driverWayWidth = VirtualNaviViewMotoPort.this.driverWayView.getWidth();
                // Each lane slot is taken as 54dp divided by 1.54. Example: at density 2, 108px /
                // 1.54 ≈ 70.1px per slot, so a 700px strip gives (int)(700 / 70.1) = 9.
                maxLaneCount = (int) (driverWayWidth / (DimenUtil.dp2Pixel(VirtualNaviViewMotoPort.this.getContext(), 54) / 1.54f));
                L.d("VirtualNaviViewPort", "maxLaneCount = " + maxLaneCount);
            }
        });

        ImageView driverWayImage = (ImageView) findViewById(R.id.img_driver_way);

        complexContainer = findViewById(R.id.ll_complex_container);
        backHomeIcon = (ImageView) complexContainer.findViewById(R.id.iv_back_home);
        zoomInIcon = (ImageView) complexContainer.findViewById(R.id.iv_zoomin);
        zoomOutIcon = (ImageView) complexContainer.findViewById(R.id.iv_zoomout);
        replanIcon = (ImageView) complexContainer.findViewById(R.id.iv_replan);
        broadcastIcon = (ImageView) complexContainer.findViewById(R.id.iv_broadcast);

        conciseContainer = findViewById(R.id.ll_concise_container);
        trafficBar = (TrafficStatusVirtualBar) findViewById(R.id.traffic_progress_bar);

        previewIcon = (ImageView) conciseContainer.findViewById(R.id.iv_preview);
        parallelRoadIcon = (ImageView) conciseContainer.findViewById(R.id.iv_switch_parallel_road);
        elevatedRoadIcon = (ImageView) conciseContainer.findViewById(R.id.iv_switch_elevated_road);

        currentRoadNameView = (TextView) findViewById(R.id.tv_current_road_name);
        notifyContainer = findViewById(R.id.notify_view_container);
        notifyView = (MirrorTalkieNotifyView) findViewById(R.id.notify_view);

        speakIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onReqSpeakClick(false);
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
        // Toggles mute on and off, and only when a listener is set.
        broadcastIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    // Leaving mute restores the saved mode, or DETAIL if nothing was saved yet.
                    if (broadcastMode == BROADCAST_TYPE_MUTE) {
                        broadcastMode = savedBroadcastMode == -1 ? BROADCAST_TYPE_DETAIL : savedBroadcastMode;
                    } else {
                        // Entering mute saves the mode from the navigation settings rather than
                        // the local field. Example: the setting is 1, a tap saves 1 and sets 0,
                        // and a second tap sets 1 again.
                        savedBroadcastMode = NaviDataManager.get().getNavigationSetting().broadcastMode();
                        broadcastMode = BROADCAST_TYPE_MUTE;
                    }
                    // The listener learns the new mode before the icon is redrawn. mvwSuccess
                    // reaches this same handler through performClick.
                    actionListener.onSettingBroadcast(broadcastMode);
                    Log.e("vBroadcast", "mode= " + (broadcastMode == BROADCAST_TYPE_DETAIL ? "BROADCAST_TYPE_DETAIL" : (broadcastMode == BROADCAST_TYPE_MUTE ? "BROADCAST_TYPE_MUTE" : "BROADCAST_TYPE_CONCISE")));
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
        parallelRoadIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    // The tag comes from notifyParallelRoad; when no status has arrived yet, null
                    // is passed to the listener.
                    Object tag = parallelRoadIcon.getTag();
                    AMapNaviParallelRoadStatus status = tag instanceof AMapNaviParallelRoadStatus ? (AMapNaviParallelRoadStatus) tag : null;
                    actionListener.onSwitchParallelRoadClick(status);
                }
            }
        });
        elevatedRoadIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    Object tag = elevatedRoadIcon.getTag();
                    AMapNaviParallelRoadStatus status = tag instanceof AMapNaviParallelRoadStatus ? (AMapNaviParallelRoadStatus) tag : null;
                    actionListener.onSwitchElevatedRoadClick(status);
                }
            }
        });
        // This tap needs no listener: it asks NaviDataManager directly to read out the navigation
        // info.
        findViewById(R.id.view_hud_info).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                NaviDataManager.get().readNaviInfo();
            }
        });
        // 设置是否有回家的图标
        if (CustomMadeManager.config().showNaviBackHome(context)) {
            backHomeIcon.setVisibility(View.VISIBLE);
        } else {
            backHomeIcon.setVisibility(View.GONE);
        }
        // The preview button always starts hidden, whatever the configuration says.
        previewIcon.setVisibility(View.GONE);
        if (KeyConfig.get().supportMotoHome()) {// 摩托回家键要显示
            backHomeIcon.setVisibility(View.VISIBLE);
        }
        // The zoom buttons are hidden whenever this view is hosted by an Activity context; in any
        // other context they keep the layout's visibility.
        if (getContext() instanceof Activity) {
            zoomOutIcon.setVisibility(View.GONE);
            zoomInIcon.setVisibility(View.GONE);
        }
        trafficBar.setVisibility(NaviDataManager.setting().isBicycleType() || NaviDataManager.setting().isEleBike() ? View.GONE : View.VISIBLE); // 骑车不显示实时路况
    }

    /**
     * Does nothing until the tag holds an Integer, that is, before the first satellite update or
     * GPS close. Four or more satellites count as strong: 4 gives the strong text at size t_3 with
     * the normal icon, while 3 gives the weak text at t_2 with the red icon. Colors come from the
     * current map theme, so onThemeChanged calls this again.
     */
    private void refreshGpsSignal() {
        Object tag = gpsSignalText.getTag();
        if (tag instanceof Integer) {
            int satellites = (int) tag;
            Theme theme = ThemeManager.get().getMapTheme();
            if (satellites >= 4) {
                gpsSignalText.setText(R.string.strong);
                gpsSignalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.t_3));
                gpsSignalText.setTextColor(theme.color(R.color.c_t14));
                gpsSignalIcon.setImageResource(R.drawable.theme_ivi_map_ic_gps_moto);
            } else {
                gpsSignalText.setText(R.string.weak);
                gpsSignalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.t_2));
                gpsSignalText.setTextColor(theme.color(R.color.c_navy_w));
                gpsSignalIcon.setImageResource(R.drawable.theme_ivi_map_ic_gps_red_moto);
            }
        }
    }

    /**
     * Pixel size rounded to an int, because TextAppearanceSpan takes its text size as int pixels.
     */
    private int getDimenPx(int id) {
        return getContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * Splits the formatted distance at the first '/' into a value and a unit. The value is written
     * bold at t_10 into nextCrossDistance and the unit at t_1 into kmView, and the two are also
     * returned joined. For a text of the form "350/m", "350" goes to one view and "m" to the
     * other. Without a '/', it returns null and both views stay unchanged.
     */
    public SpannableStringBuilder buildCrossDistance(Context context, int remain) {
        String des = MapUtil.getFormatNaviDistance(context, remain);
        if (des.contains("/")) {
            String[] split = des.split("/");
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(split[0]);
            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, getDimenPx(R.dimen.t_10), ColorStateList.valueOf(Color.WHITE), null),
                    0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
            nextCrossDistance.setText(spannableString);
            spannableString = new SpannableString(split[1]);
            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPx(R.dimen.t_1), ColorStateList.valueOf(Color.WHITE), null),
                    0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
            kmView.setText(spannableString);
            return stringBuilder;
        }
        return null;
    }

    /**
     * Returns null if either formatted string is empty, and callers then keep the old text.
     * Distance and time are separated by two spaces, and every piece is styled white at t_1 by
     * buildNormalText.
     */
    public SpannableStringBuilder buildRetainDistance(Context context, int remainDistance, int remaintime) {
        String distance = MapUtil.getFormatNaviDistance(context, remainDistance);
        String time = MapUtil.getCarNaviFormatTime(context, remaintime, true);
        if (!TextUtils.isEmpty(distance) && !TextUtils.isEmpty(time)) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(buildNormalText(distance));
            stringBuilder.append("  ");
            // A time with exactly one '-' is appended with the dash dropped, so "A-B" becomes
            // "AB". Any other shape is appended whole.
            String[] times = time.split("-");
            if (times.length == 2) {
                stringBuilder.append(buildNormalText(times[0]));
                stringBuilder.append(buildNormalText(times[1]));
            } else {
                stringBuilder.append(buildNormalText(time));
            }
            return stringBuilder;
        }
        return null;
    }

    /**
     * Both sides of a '/' get the same white t_1 span, so the only visible change is that the
     * slash is removed. Text without a '/' gets one span over its whole length.
     */
    private SpannableStringBuilder buildNormalText(String des) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (des.contains("/")) {
            String[] split = des.split("/");
            SpannableString spannableString = new SpannableString(split[0]);
            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPx(R.dimen.t_1), ColorStateList.valueOf(Color.WHITE), null),
                    0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
            spannableString = new SpannableString(split[1]);
            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPx(R.dimen.t_1), ColorStateList.valueOf(Color.WHITE), null),
                    0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
        } else {
            SpannableString spannableString = new SpannableString(des);
            spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPx(R.dimen.t_1), ColorStateList.valueOf(Color.WHITE), null),
                    0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
        }
        return stringBuilder;
    }

    /**
     * Fills one of two layouts depending on naviInfoView. A null turn icon leaves the previous
     * bitmap in place, and a null remaining-distance text leaves the previous text. The current
     * road name is updated in both cases.
     */
    @Override
    public void onUpdateNaviInfo(NavigationInfo info) {
        SpannableStringBuilder retainDistance = buildRetainDistance(getContext(), info.getRetainAllDistance(), info.getRetainAllTime());
        if (naviInfoView == null) {
            Bitmap bitmap = info.getRoadCrossIcon(getContext());
            if (bitmap != null) {
                nextCrossIcon.setImageBitmap(bitmap);
            }
            nextRoadName.setText(info.getNextRoadName());
            if (retainDistance != null) {
                surplusDistanceTime.setText(retainDistance);
            }
        } else {
            Bitmap bitmap = info.getRoadCrossIcon(getContext());
            if (bitmap != null)
                mNextCrossIcon.setImageBitmap(bitmap);
            // Used only for its side effect on nextCrossDistance and kmView; the returned builder
            // is discarded.
            buildCrossDistance(getContext(), info.getCurStepRetainDistance());
            nextRoadNameEnlarge.setText(info.getNextRoadName());
            naviInfoView.onUpdateNaviInfo(info);
            if (retainDistance != null) {
                // toString drops the spans, so naviExitView shows plain text in its own style.
                String disTime = retainDistance.toString();
                naviExitView.setText(disTime);
            }
        }
        currentRoadNameView.setText(info.getCurrentRoadName());
    }

    /**
     * Copies the mode from the settings and redraws the icon. Before the first call the mode is
     * -1, so the icon stays as inflated.
     */
    public void onUpdateNaviSetting(NavigationSetting setting) {
        broadcastMode = setting.broadcastMode();
        refreshBroadcastIcon();
    }

    /**
     * The same status object goes to both icons, and each refresh reads a different flag from it.
     */
    public void notifyParallelRoad(AMapNaviParallelRoadStatus status) {
        parallelRoadIcon.setTag(status);
        refreshParallelRoadIcon();
        elevatedRoadIcon.setTag(status);
        refreshElevatedRoadIcon();
    }

    /**
     * Flag 0 hides the icon, and 1 or 2 show it with the main-road or side-road drawable. Any
     * other non-zero flag shows it with whatever drawable it already had. When no status tag is
     * present, the icon is hidden.
     */
    private void refreshParallelRoadIcon() {
        Object tag = parallelRoadIcon.getTag();
        if (tag instanceof AMapNaviParallelRoadStatus) {
            int flag = ((AMapNaviParallelRoadStatus) tag).getmParallelRoadStatusFlag();
            if (flag == 0) {
                parallelRoadIcon.setVisibility(GONE);
            } else {
                parallelRoadIcon.setVisibility(VISIBLE);
                if (flag == 1) {
                    parallelRoadIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_mainroad));
                } else if (flag == 2) {
                    parallelRoadIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_side));
                }
            }
        } else {
            parallelRoadIcon.setVisibility(GONE);
        }
    }

    /**
     * Same rules as refreshParallelRoadIcon, but reading the elevated flag: 1 selects the
     * on-bridge drawable and 2 the under-bridge drawable.
     */
    private void refreshElevatedRoadIcon() {
        Object tag = elevatedRoadIcon.getTag();
        if (tag instanceof AMapNaviParallelRoadStatus) {
            int flag = ((AMapNaviParallelRoadStatus) tag).getmElevatedRoadStatusFlag();
            if (flag == 0) {
                elevatedRoadIcon.setVisibility(GONE);
            } else {
                elevatedRoadIcon.setVisibility(VISIBLE);
                if (flag == 1) {
                    elevatedRoadIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_onbridge));
                } else if (flag == 2) {
                    elevatedRoadIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_underbridge));
                }
            }
        } else {
            elevatedRoadIcon.setVisibility(GONE);
        }
    }

    /**
     * Only detail (1) and mute (0) are named here. Any other value from the settings is treated as
     * non-mute by refreshBroadcastIcon and by the voice handlers.
     */
    private static final int BROADCAST_TYPE_DETAIL = 1;
    private static final int BROADCAST_TYPE_MUTE = 0;

    /**
     * The bar is rotated 90 degrees, so its height is set to naviExitView's width to make it span
     * horizontally, and its width is 24 raw pixels. This runs on every mode switch and traffic
     * update; before layout, naviExitView's width is 0.
     */
    private void updateTrafficBarLayout() {
        ViewGroup.LayoutParams layoutParams = trafficBar.getLayoutParams();
        layoutParams.width = 24;
        layoutParams.height = naviExitView.getWidth();
        trafficBar.setLayoutParams(layoutParams);
        trafficBar.setRotation(90);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the lane area keeps its space. It also puts back the
     * background used when no lanes are shown.
     */
    @Override
    public void onHideLaneInfo() {
        driverWayView.removeAllViews();
        driverWayView.setVisibility(View.INVISIBLE);
        driveFragment.setVisibility(View.INVISIBLE);
        naviInfoContainer.setBackground(getResources().getDrawable(R.drawable.bg_virtual_navi_info_hud_bg));
    }

    /**
     * Ignores a null laneInfo. If maxLaneCount exceeds the lane count, each lane is a fixed
     * 36×50dp tile. Otherwise the lanes share driverWayWidth, each narrowed by 1dp, with a height
     * of 1.5 times the width. Example at density 2: 700px and 10 lanes with maxLaneCount 9 give 70
     * − 2 = 68px wide and 102px tall. Equal counts also take the shared-width branch.
     */
    @Override
    public void onShowLaneInfo(AMapLaneInfo laneInfo) {
        if (laneInfo != null) {
            int useWidth, useHeight;
            if (maxLaneCount > laneInfo.laneCount) {
                useHeight = (int) DimenUtil.dp2Pixel(getContext(), 50);
                useWidth = (int) DimenUtil.dp2Pixel(getContext(), 36);
            } else {
                useWidth = (int) (driverWayWidth / laneInfo.laneCount - DimenUtil.dp2Pixel(getContext(), 1));
                useHeight = (int) (useWidth * 1.5f);
            }
            L.d("VirtualNaviViewPort", "count = " + laneInfo.laneCount + ", width = " + useWidth + ", height = " + useHeight);
            driverWayView.setDriverViewParams(useWidth, useHeight, laneInfo.laneCount);
            driverWayView.loadDriveWayBitmap(laneInfo);
            // Raised above its siblings so the lane images aren't covered by other views in the
            // layout.
            driverWayView.bringToFront();
            driverWayView.setVisibility(View.VISIBLE);
            driveFragment.setVisibility(View.VISIBLE);
            // Switches naviInfoContainer to the background used while lanes are shown;
            // onHideLaneInfo switches it back.
            naviInfoContainer.setBackground(getResources().getDrawable(R.drawable.bg_virtual_navi_info_top_moto));
        }
    }

    /**
     * Mute shows the silence drawable and every other known mode shows the broadcast drawable,
     * both taken from the current map theme.
     */
    private void refreshBroadcastIcon() {
        if (broadcastMode != -1) {
            if (broadcastMode == BROADCAST_TYPE_MUTE) {
                broadcastIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_silence));
            } else {
                broadcastIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_broadcast));
            }
        }
    }

    /**
     * Used when the junction image goes away. Builds fresh params from the current ones, centers
     * the strip horizontally and sets its top to the bottom of the info container, with a 50dp
     * height.
     */
    private void moveDriverWayBelowInfo() {
        ConstraintLayout.LayoutParams layoutParamsBelow = new ConstraintLayout.LayoutParams(driverWayView.getLayoutParams());
        layoutParamsBelow.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParamsBelow.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParamsBelow.topToBottom = R.id.ll_naviInfo_con;
        layoutParamsBelow.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        layoutParamsBelow.height = DimenUtil.dp2PixelSize(getContext(), 50);
        driverWayView.setLayoutParams(layoutParamsBelow);
    }

    /**
     * Used while a junction image is shown. Centers the strip horizontally and aligns its bottom
     * edge with the bottom of the cross container, with a 50dp height.
     */
    private void moveDriverWayAboveCross() {
        ConstraintLayout.LayoutParams layoutParamsAbove = new ConstraintLayout.LayoutParams(driverWayView.getLayoutParams());
        layoutParamsAbove.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParamsAbove.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParamsAbove.bottomToBottom = R.id.fl_cross_enlarge_container;
        layoutParamsAbove.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        layoutParamsAbove.height = DimenUtil.dp2PixelSize(getContext(), 50);
        driverWayView.setLayoutParams(layoutParamsAbove);
    }

    /**
     * Replaces any earlier listener; passing null makes the later guarded forwards do nothing.
     */
    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Lays out concise mode. With a junction image, the service-area, toolbar, notify and speak
     * views are hidden, and mCrossView and laneLayout take the place of naviInfoContainer. Without
     * one, naviInfoContainer comes back and the concise toolbar is shown, while the complex
     * toolbar is kept INVISIBLE.
     */
    @Override
    public void replaceConcise() {
        L.d("VirtualNaviViewPort", "replaceConcise, onShowCross: " + crossShown);
        if (crossShown) {
            // When isSafeAreaPort is true, the speed and lane views are re-anchored under the
            // cross container. Otherwise, the current road name starts at the 30% guideline and
            // the remaining-distance text is hidden.
            if (OrientationManager.get().isSafeAreaPort(getContext())) {
                constraintSet.connect(R.id.speed_view, ConstraintSet.TOP, R.id.fl_cross_enlarge_container, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.driver_way, ConstraintSet.TOP, R.id.fl_cross_enlarge_container, ConstraintSet.BOTTOM);
                constraintSet.applyTo(rootLayout);
            } else {
                constraintSet.connect(R.id.tv_current_road_name, ConstraintSet.LEFT, R.id.port_percent_30, ConstraintSet.LEFT);
                constraintSet.applyTo(rootLayout);
                surplusDistanceTime.setVisibility(INVISIBLE);
            }
            serverAreaContainer.setVisibility(GONE);
            conciseContainer.setVisibility(GONE);
            complexContainer.setVisibility(GONE);
            notifyContainer.setVisibility(GONE);
            speakIcon.setVisibility(GONE);
            currentRoadNameView.setVisibility(VISIBLE);

            mCrossView.setVisibility(View.VISIBLE);
            laneLayout.setVisibility(View.VISIBLE);
            naviInfoContainer.setVisibility(View.INVISIBLE);
            driveFragment.setVisibility(View.INVISIBLE);
        } else {
            if (OrientationManager.get().isSafeAreaPort(getContext())) {
                constraintSet.connect(R.id.speed_view, ConstraintSet.TOP, R.id.ll_naviInfo_con, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.driver_way, ConstraintSet.TOP, R.id.ll_naviInfo_con, ConstraintSet.BOTTOM);
                constraintSet.applyTo(rootLayout);
                complexContainer.setVisibility(INVISIBLE);
                conciseContainer.setVisibility(VISIBLE);
            } else {
                constraintSet.connect(R.id.tv_current_road_name, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.applyTo(rootLayout);
                surplusDistanceTime.setVisibility(VISIBLE);
                complexContainer.setVisibility(INVISIBLE);
                conciseContainer.setVisibility(VISIBLE);
                currentRoadNameView.setVisibility(VISIBLE);
            }
            naviInfoContainer.setVisibility(View.VISIBLE);
            mCrossView.setVisibility(View.INVISIBLE);
            laneLayout.setVisibility(View.INVISIBLE);
            serverAreaContainer.setVisibility(VISIBLE);
            notifyContainer.setVisibility(VISIBLE);
            // SDK builds never show the speak button; other builds show it only while inRoom is
            // true.
            if (Config.isSdk()) {
                speakIcon.setVisibility(GONE);
            } else {
                speakIcon.setVisibility(inRoom ? VISIBLE : GONE);
            }
        }
        // Runs after the visibility changes in both branches, followed by
        // MVWPresenter.updatePageDomain.
        updateTrafficBarLayout();
        MVWPresenter.getInstance().updatePageDomain();
    }

    /**
     * Mirrors replaceConcise with the isSafeAreaPort branches swapped. Here the safe-area branch
     * moves the road name and toggles the remaining-distance text, and the other branch re-anchors
     * the speed and lane views. Without a junction image, the complex toolbar is VISIBLE and the
     * concise one GONE. In this mode speakIcon and notifyContainer end up hidden on every path.
     */
    @Override
    public void replaceComplex() {
        L.d("VirtualNaviViewPort", "replaceComplex, onShowCross: " + crossShown);
        if (crossShown) {
            if (OrientationManager.get().isSafeAreaPort(getContext())) {
                constraintSet.connect(R.id.tv_current_road_name, ConstraintSet.LEFT, R.id.port_percent_30, ConstraintSet.LEFT);
                constraintSet.applyTo(rootLayout);
                surplusDistanceTime.setVisibility(INVISIBLE);
                serverAreaView.setVisibility(GONE);
                conciseContainer.setVisibility(GONE);
                complexContainer.setVisibility(GONE);
            } else {
                constraintSet.connect(R.id.speed_view, ConstraintSet.TOP, R.id.fl_cross_enlarge_container, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.driver_way, ConstraintSet.TOP, R.id.fl_cross_enlarge_container, ConstraintSet.BOTTOM);
                constraintSet.applyTo(rootLayout);
            }
            serverAreaContainer.setVisibility(GONE);

            conciseContainer.setVisibility(GONE);
            complexContainer.setVisibility(GONE);
            speakIcon.setVisibility(GONE);
            currentRoadNameView.setVisibility(VISIBLE);

            mCrossView.setVisibility(View.VISIBLE);
            laneLayout.setVisibility(View.VISIBLE);
            naviInfoContainer.setVisibility(View.INVISIBLE);
        } else {
            if (OrientationManager.get().isSafeAreaPort(getContext())) {
                constraintSet.connect(R.id.tv_current_road_name, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                constraintSet.applyTo(rootLayout);
                surplusDistanceTime.setVisibility(VISIBLE);
                complexContainer.setVisibility(VISIBLE);
                conciseContainer.setVisibility(GONE);
                // In the isSafeAreaPort layout without a junction image, the current road name is
                // hidden in complex mode, while the other layout keeps it visible.
                currentRoadNameView.setVisibility(GONE);
            } else {
                constraintSet.connect(R.id.speed_view, ConstraintSet.TOP, R.id.ll_naviInfo_con, ConstraintSet.BOTTOM);
                constraintSet.connect(R.id.driver_way, ConstraintSet.TOP, R.id.ll_naviInfo_con, ConstraintSet.BOTTOM);
                constraintSet.applyTo(rootLayout);
                complexContainer.setVisibility(VISIBLE);
                conciseContainer.setVisibility(GONE);
                currentRoadNameView.setVisibility(VISIBLE);
            }
            serverAreaContainer.setVisibility(VISIBLE);
            speakIcon.setVisibility(GONE);

            naviInfoContainer.setVisibility(View.VISIBLE);
            mCrossView.setVisibility(View.INVISIBLE);
            laneLayout.setVisibility(View.INVISIBLE);
        }
        updateTrafficBarLayout();
        notifyContainer.setVisibility(GONE);
        MVWPresenter.getInstance().updatePageDomain();
    }

    /**
     * crossShown is cleared before resumeMode because the mode methods read it. The image is
     * swapped for a transparent drawable rather than being hidden.
     */
    @Override
    public void onHideCross() {
        crossShown = false;
        crossImage.setImageResource(R.drawable.transparent);
        if (naviInfoView != null) {
            naviInfoView.onHideCross();
        }
        resumeMode();
        moveDriverWayBelowInfo();
    }

    @Override
    public void onShowCross(Bitmap bitmap) {
        L.ps("VirtualNaviViewPort", "onShowCross :  ");
        // Set before resumeMode for the same reason as in onHideCross.
        crossShown = true;
        // Redraws the junction image scaled to crossImage's current size, then wraps it in
        // CrossDrawable with an 8dp value. If crossImage has not been laid out yet (0×0), the
        // bitmap is used unscaled.
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dest = new Rect(0, 0, crossImage.getWidth(), crossImage.getHeight());

        Bitmap newBitmap = bitmap;
        if (!dest.isEmpty()) {
            // The copy keeps the source config, and drawBitmap with the two rects stretches each
            // axis on its own. Example: a 400×300 source in a 600×600 view is scaled 1.5 times
            // horizontally and 2 times vertically.
            newBitmap = Bitmap.createBitmap(dest.width(), dest.height(), bitmap.getConfig());  //创建一个指定画面大小的图片
            Canvas canvas = new Canvas(newBitmap);  //创建画布
            canvas.drawBitmap(bitmap, src, dest, null);
        }

        crossImage.setScaleType(ImageView.ScaleType.FIT_XY);
        crossImage.setVisibility(VISIBLE);
        // 8dp is converted to pixels through the display metrics; at density 2, CrossDrawable
        // receives 16.
        crossImage.setImageDrawable(new CrossDrawable(newBitmap, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics())));
        if (naviInfoView != null) {
            naviInfoView.onShowCross();
        }
        resumeMode();
        moveDriverWayAboveCross();
    }

    /**
     * Only shows the bitmap. Unlike the no-argument onShowModelCross, it leaves crossShown,
     * naviInfoView, the mode and the lane position untouched.
     */
    public void onShowModelCross(Bitmap bitmap) {
        L.d("VirtualNaviViewPort", "onShowModelCross : " + "bitmap ");
        crossImage.setScaleType(ImageView.ScaleType.FIT_XY);
        crossImage.setVisibility(VISIBLE);
        crossImage.setImageBitmap(bitmap);
    }

    /**
     * Unlike onHideCross, this leaves the bitmap in crossImage; it only resets the flag and the
     * layout.
     */
    @Override
    public void onHideModelCross() {
        crossShown = false;
        if (naviInfoView != null) {
            naviInfoView.onHideCross();
        }
        resumeMode();
        moveDriverWayBelowInfo();
    }

    @Override
    public void onShowModelCross() {
        crossShown = true;
        if (naviInfoView != null) {
            naviInfoView.onShowCross();
        }
        resumeMode();
        moveDriverWayAboveCross();
    }

    /**
     * Returns 0 until crossImage has been laid out.
     */
    @Override
    public int getNextCrossIconEnLargeHeight() {
        return crossImage.getHeight();
    }

    /**
     * Converts crossImage's visible rect from screen coordinates into the parent's coordinates by
     * subtracting the parent's global origin. Example: an area of (100,400)-(500,700) with the
     * parent at (0,80) gives (100,320)-(500,620). If the parent is not a View, root stays at (0,0)
     * and the global rect is returned unchanged.
     */
    @Override
    public Rect getCrossArea() {
        Rect area = new Rect();
        Rect root = new Rect();
        crossImage.getGlobalVisibleRect(area);
        ViewParent parent = getParent();
        if (getParent() instanceof View) {
            ((View) parent).getGlobalVisibleRect(root);
        }
        L.e("VirtualNaviViewPort", "getCrossArea: area = " + area + ", root = " + root);
        int width = area.width();
        int height = area.height();
        int left = area.left - root.left;
        int top = area.top - root.top;
        area.set(left, top, width + left, height + top);
        L.e("VirtualNaviViewPort", "modify: area = " + area);
        return area;
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo info, AMapNaviCameraInfo info1, int i) {
        if (KeyConfig.sdkConfig().supportDisplayVehicleSpeed()) {
            speedView.updateIntervalCameraInfo(info, info1, i);
        }
    }

    /**
     * overspeedView always receives the cameras, even when speedView is hidden by configuration.
     */
    @Override
    public void updateSpeedCamera(AMapNaviCameraInfo[] infos) {
        if (KeyConfig.sdkConfig().supportDisplayVehicleSpeed()) {
            speedView.updateSpeedCamera(infos);
        }
        overspeedView.updateSpeedCamera(infos);
    }

    @Override
    public void onUpdateSatellites(int satellites) {
        // Kept as a tag so onThemeChanged can redraw the GPS state without waiting for a new
        // update.
        gpsSignalText.setTag(satellites);
        refreshGpsSignal();

        if (KeyConfig.sdkConfig().supportDisplayVehicleSpeed()) {
            speedView.updateSatellites(satellites);
        }
    }

    @Override
    public void onUpdateSpeed(float speed) {
        if (KeyConfig.sdkConfig().supportDisplayVehicleSpeed()) {
            speedView.updateSpeed(speed);
        }
        // overspeedView gets every speed update, whatever the speed-display configuration says.
        overspeedView.updateSpeed(speed);
    }

    /**
     * The tag-driven refreshers redraw the GPS and road icons from stored state, and the static
     * icons are reloaded from the new theme. Corner radii are raw pixels in top-left, top-right,
     * bottom-right, bottom-left pairs. The road name gets 8 on all corners, while naviExitView
     * rounds only its top two corners.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        refreshGpsSignal();
        refreshParallelRoadIcon();
        refreshElevatedRoadIcon();
        backHomeIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_back_home));
        zoomInIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_enlarge));
        zoomOutIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_lessen));
        replanIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_refresh));
        previewIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_viewall));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
        drawable.setColor(theme.color(R.color.c_nav_info_bg));
        currentRoadNameView.setTextColor(theme.color(R.color.c_t18));
        currentRoadNameView.setBackground(drawable);
        drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{8, 8, 8, 8, 0, 0, 0, 0});
        drawable.setColor(theme.color(R.color.c_nav_info_bg));
        naviExitView.setTextColor(theme.color(R.color.c_t18));
        naviExitView.setBackground(drawable);

        naviExitView.setTextColor(theme.color(R.color.c_t18));

        speakIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_talk));

        notifyView.onThemeChanged(theme);
        refreshBroadcastIcon();
    }

    @Override
    public void onContinueNavi() {
        if (actionListener != null) {
            actionListener.onContinueNaviClick();
        }
    }

    /**
     * Releases only the service-area view.
     */
    @Override
    public void onDestroy() {
        serverAreaView.onRemove();
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
        // A service-area update arriving before any mode switch still reaches the view, whatever
        // its container's visibility.
        if (serverAreaView != null) {
            serverAreaView.onServiceAreaUpdate(infos);
        }
    }

    /**
     * North-up speech maps to onCarModeClick(false), and head-up speech maps to
     * onCarModeClick(true).
     */
    @Override
    public void onSpeechSettingLayerCarNorthUp() {
        if (actionListener != null) {
            actionListener.onCarModeClick(false);
        }
    }

    @Override
    public void onSpeechPreview() {
        if (actionListener != null) {
            actionListener.onPreviewClick(false);
        }
    }

    @Override
    public void onSpeechTraffic(boolean open) {
        // The stored traffic setting is read from SettingsDao on every call, because
        // onTrafficClick takes no argument and can only flip the current state.
        if (actionListener != null) {
            // 不相同才点击
            if (open != SettingsDao.getInstance(getContext()).queryCurrentNaviTraffic(getContext()))
                actionListener.onTrafficClick();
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
    public void onSpeechStopNavigationClick() {
        if (actionListener != null) {
            actionListener.onStopNaviClick();
        }
    }

    public void onUpdateRoomMessage(ImMessage message) {
        notifyView.onUpdateRoomMessage(message);
    }

    /**
     * inRoom is set before resumeMode, because replaceConcise reads it to decide speakIcon
     * visibility.
     */
    public void onJoinRoom() {
        inRoom = true;
        resumeMode();
    }

    public void onNoInRoom() {
        inRoom = false;
        resumeMode();
    }

    /**
     * Head-up maps to concise mode and north-up to complex mode.
     */
    public void onUpdateCarMode(boolean headUpMode) {
        if (headUpMode) {
            replaceMode(Mode.CONCISE);
        } else {
            replaceMode(Mode.COMPLEX);
        }
    }

    /**
     * Resizes the bar before drawing, so it uses naviExitView's current width.
     */
    @Override
    public void onUpdateTraffic(int direction, int noData, List<AMapTrafficStatus> trafficStatuses) {
        updateTrafficBarLayout();
        trafficBar.update(direction, noData, trafficStatuses);
    }

    @Override
    public void onGpsClose() {
        // A tag of 0 makes refreshGpsSignal show the weak state.
        gpsSignalText.setTag(0);
        refreshGpsSignal();
    }

    @Override
    public String[] getBizTypes() {
        // Builds a new array on every call.
        return new String[]{"navigation_guide", "navigation_moving"};
    }

    @Override
    public List<String> getMvwWords() {
        // Arrays.asList returns a fixed-size list over a fresh array. Only some of these phrases
        // have a branch in mvwSuccess; for the others it returns false.
        return Arrays.asList(new String[]{"继续导航", "全览", "躲避拥堵",
                "避免收费", "不走高速", "高速优先",
                "导航设置", "打开设置", "静音模式",
                "语音播报", "还有多久", "前方怎么走",
                "2D模式", "3D模式", "白天模式", "夜间模式",
                "夜晚模式", "自动模式", "切换路线",
                "换条路", "停止导航", "打开实时路况",
                "关闭实时路况", "回到当前位置",
                "回到自车位置", "退出移图", "取消移图",
                "正北向上", "正北朝上", "我的公司",
                "我要去公司", "回公司", "我要回家",
                "我的家", "目的地搜索", "收藏这里",
                "去这里"});
    }

    @Override
    public double getHudWidth() {
        // int division happens before widening to double, so a width of 1081 gives 540.0.
        return getWidth() / 2;
    }

    @Override
    public double getViewWidth() {
        return getWidth();
    }

    @Override
    public String getStatFriendlyName() {
        return "VirtualNaviViewPort";
    }

    @Override
    public int getRlHeight() {
        return 0;
    }

    @Override
    public void isFullView(boolean isfullView) {
    }

    @Override
    public void setNoneHudParams() {
    }

    /**
     * mvwSuccess returns true on a match but takes no action for it here.
     */
    public static final Pattern BACK_RECOVER = Pattern.compile("(回自车)|(返回((当前)|(车辆)|(自车))位置)|((退出)|(取消))移图");


    /**
     * Most taps and speech commands in this view end in one of these methods; the host implements
     * them.
     */
    public interface OnActionListener {

        void onZoomInClick();

        void onZoomOutClick();

        void onBackHomeClick();

        void onContinueNaviClick();

        /**
         * This view always passes false.
         */
        void onPreviewClick(boolean isViewAll);

        void onRePlanClick();

        void onSettingClick();

        void onStopNaviClick();

        void onSwitchParallelRoadClick(AMapNaviParallelRoadStatus status);

        void onSwitchElevatedRoadClick(AMapNaviParallelRoadStatus status);

        /**
         * This view always passes false.
         */
        void onReqSpeakClick(boolean speak);

        /**
         * Receives 0 when muting, or the restored mode (1 if none was saved) when unmuting.
         */
        void onSettingBroadcast(int mode);

        void onTrafficClick();

        void onCarModeClick(boolean isHeadUp);
    }

    /**
     * Patterns are tested in order with matches(), so the whole text must fit a pattern. A true
     * result means the phrase belongs to this page, even when nothing happens here: CLOSE,
     * STOP_NAVI, BACK_RECOVER, EXIT_PREVIEW, CONTINUE_NAVI and SETTING are consumed with no
     * action. Actions on views or the listener are posted, while theme and TTS actions run inline.
     */
    @Override
    public boolean mvwSuccess(String text, IProcessInterceptor callback) {
        Context context = getContext();
        L.d("VirtualNaviViewPort", "text = " + text);
        boolean isHandle = false;
        if (CLOSE.matcher(text).matches()) {
            return true;
        }
        if (STOP_NAVI.matcher(text).matches()) {
            return true;
        }
        if (BACK_RECOVER.matcher(text).matches()) {
            return true;
        }
        if (EXIT_PREVIEW.matcher(text).matches()) {
            return true;
        }
        if (CONTINUE_NAVI.matcher(text).matches()) {
            return true;
        } else if (HEAD_UP.matcher(text).matches()) {
            // post runs the handler later on this view's message queue, after mvwSuccess has
            // already returned true.
            post(this::onSpeechSettingLayerCarHeadUp);
            return true;
        } else if (NORTH_UP.matcher(text).matches()) {
            post(this::onSpeechSettingLayerCarNorthUp);
            return true;
        } else if (TRAFFIC_ON.matcher(text).matches()) {
            post(() -> onSpeechTraffic(true));
            return true;
        } else if (TRAFFIC_OFF.matcher(text).matches()) {
            post(() -> onSpeechTraffic(false));
            return true;
        } else if (PREVIEW.matcher(text).matches()) {
            post(this::onSpeechPreview);
            return true;
        } else if (ZOOM_IN.matcher(text).matches()) {
            // Voice zoom reuses the button's click handler through performClick, so it takes the
            // same listener path as a tap.
            post(zoomInIcon::performClick);
            return true;
        } else if (ZOOM_OUT.matcher(text).matches()) {
            post(zoomOutIcon::performClick);
            return true;
        } else if (DAY_MODE.matcher(text).matches()) {
            // Changes the map theme setting directly, with no listener; theme listeners such as
            // onThemeChanged then redraw.
            ThemeSetting.setMapMode(context, ThemeMode.LIGHT);
            return true;
        } else if (NIGHT_MODE.matcher(text).matches()) {
            ThemeSetting.setMapMode(context, ThemeMode.DARK);
            return true;
        } else if (AUTO_MODE.matcher(text).matches()) {
            ThemeSetting.setMapMode(context, ThemeMode.AUTO);
            return true;
        } else if (HOW_FAR.matcher(text).matches() || HOW_LONG.matcher(text).matches()) {
            String preViewTTS = NaviDataManager.get().getPreviewTTS();
            TTSPresenter.getPresenter(context).directionSpeak(preViewTTS);
            return true;
        } else if (SWITCH_ROUTE.matcher(text).matches()) {
            // Without network nothing is spoken or done, but the phrase is still consumed.
            if (NetUtils.isOpenNetWork(getContext())) {
                String text1 = context.getString(R.string.find_results_as_follow);
                TTSPresenter.getPresenter(context).directionSpeak(text1);
                TxzMapTools.getInstance(context).doAction(66);
            }
            return true;
        } else if (SETTING.matcher(text).matches()) {
            return true;
        } else if (BROADCAST_ON.matcher(text).matches()) {
            // 当前：静音模式，播报意图：打开语音播报 ，则打开
            if (broadcastMode == BROADCAST_TYPE_MUTE) {
                // The click handler leaves mute and restores the saved mode; the guard keeps an
                // extra click from toggling into mute.
                broadcastIcon.post(broadcastIcon::performClick);
            }
            return true;
        } else if (MUTE.matcher(text).matches()) {
            // 当前：播报模式，播报意图：打开静音 ，则关闭
            if (broadcastMode != BROADCAST_TYPE_MUTE) {
                // Non-mute includes -1, the state before any settings update. The click then saves
                // the settings' mode and mutes.
                broadcastIcon.post(broadcastIcon::performClick);
            }
            return true;
        } else if (REFRESH.matcher(text).matches()) {
            // Replan reuses the replan button's click path, so the listener's onRePlanClick runs.
            replanIcon.post(replanIcon::performClick);
            return true;
        }
        // Reached only when no pattern matched; isHandle is still false here.
        return isHandle;
    }

    /**
     * 设置
     */
    private static final Pattern SETTING = Pattern.compile("((打开)|(我的)|(导航))?(设置)");
    /**
     * 3D模式
     */
    public static final Pattern HEAD_UP = Pattern.compile("(车头[向朝]上)|((地图|(切换)(到)?)?3D(模式|视图)(显示)?)|(三维视图(显示)?)");
    /**
     * 2D模式
     */
    private static final Pattern NORTH_UP = Pattern.compile("(正?北[向朝]上)|((地图|(切换)(到)?)?2D(模式|视图)(显示)?)|(二维视图(显示)?)");
    /**
     * 打开路况
     */
    private static final Pattern TRAFFIC_ON = Pattern.compile("打开(实时)?路况");
    /**
     * 关闭路况
     */
    private static final Pattern TRAFFIC_OFF = Pattern.compile("关闭(实时)?路况");
    /**
     * 全览
     */
    private static final Pattern PREVIEW = Pattern.compile("(全览小窗)|((预览)|(查看)全程)|(航线预览)");
    /**
     * 关闭全览
     */
    private static final Pattern EXIT_PREVIEW = Pattern.compile("((退出)|(取消))((预览)|(查看全程))");
    /**
     * 停止导航
     */
    private static final Pattern STOP_NAVI = Pattern.compile("((停止)|(取消)|(结束))(导航)?");
    /**
     * 关闭
     */
    private static final Pattern CLOSE = Pattern.compile("((停止)|(退出)|(取消)|(关闭))");
    /**
     * 切换路线
     */
    private static final Pattern SWITCH_ROUTE = Pattern.compile("(切换路线)|(换条路)|(删除路线)");
    /**
     * 继续导航
     */
    private static final Pattern CONTINUE_NAVI = Pattern.compile("继续导航");
    /**
     * 放大地图
     */
    private static final Pattern ZOOM_IN = Pattern.compile("放大地图");
    /**
     * 缩小地图
     */
    private static final Pattern ZOOM_OUT = Pattern.compile("缩小地图");
    /**
     * 自动模式
     */
    private static final Pattern AUTO_MODE = Pattern.compile("自动模式");
    /**
     * 白天模式
     */
    private static final Pattern DAY_MODE = Pattern.compile("白天模式");
    /**
     * 夜间模式
     */
    private static final Pattern NIGHT_MODE = Pattern.compile("夜间模式");
    /**
     * 还有多远,还有多久
     */
    private static final Pattern HOW_LONG = Pattern.compile("还有多久");
    /**
     * Matches only the exact phrase, and mvwSuccess treats it the same as HOW_LONG. Because every
     * pattern below is whole-text, the phrase to close broadcasting does not fit BROADCAST_ON,
     * whose bare broadcast alternative must be the entire text, so it reaches MUTE.
     */
    private static final Pattern HOW_FAR = Pattern.compile("还有多远");
    /**
     * 取消或关闭静音 ,打开语音播报
     */
    private static final Pattern BROADCAST_ON = Pattern.compile("(((取消)|(关闭))(静音模式))|(打开语音播报)|(语音播报)");
    /**
     * "关闭或者 静音模式"
     */
    private static final Pattern MUTE = Pattern.compile("(关闭语音播报)|(静音模式)");
    /**
     * 刷新
     */
    private static final Pattern REFRESH = Pattern.compile("刷新");

}
