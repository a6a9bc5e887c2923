/*
 * Renders a mirrored navigation screen: it inflates one of two layouts, picked by the mirror
 * screen type, and updates child views as `IVirtualNaviView` callbacks arrive (lanes, junction
 * images, traffic, satellites, speed, route progress, cameras). Lane sizing depends on
 * `maxLaneCount` and `driveWayWidth`. These are measured once by a layout listener on the lane
 * container. Until that listener fires, both are zero and every lane count takes the proportional
 * branch. `weakGpsRunnable` is scheduled and cancelled by `onUpdateSatellites` and cancelled again
 * in `onDestroy`. The two HUD layout methods post their constraint changes onto `mHudView`, so
 * they take effect on a later UI-thread pass.
 */
package net.fennora.sytaren.navi.virtual;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.view.MirrorDriverWayView;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.inter.IVirtualNaviView;
import net.fennora.sytaren.navi.layer.view.MirrorSpeedView;
import net.fennora.sytaren.navi.layer.view.NaviOverspeedView;
import net.fennora.sytaren.navi.layer.view.TrafficStatusBar;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

public class VirtualNaviView extends RelativeLayout implements IVirtualNaviView {

    public ImageView mNextCrossIconEnlarge;
    private TextView nextCrossDistanceEnlarge;
    private ImageView crossEnlarge;
    private MirrorDriverWayView driveWayContainer;
    private TextView nextRoadNameEnlarge;

    private ImageView satelliteIcon;
    private TextView satelliteText;
    public View mHudView;
    private MirrorSpeedView speedView;
    private NaviOverspeedView overspeedView;

    private View guidelinePort;
    private LinearLayout surplusParent;
    private TextView surplusDistanceTime;
    private VirtualServerAreaView serverAreaView;
    private Guideline guideline66;
    private Context context;
    public View rlTime;
    private TrafficStatusBar roadStatusView;


    public VirtualNaviView(Context context) {
        this(context, null);
        this.context = context;
    }

    public VirtualNaviView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public VirtualNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Screen type 1 selects the wide landscape layout. Any other value falls back to the
        // `auto2` layout, so both layouts must define every id looked up below.
        if(OrientationManager.get().getMirrorScreenType(context) == 1){
            inflate(context, R.layout.layout_virtual_navi_land_wide, this);
        } else {
            inflate(context, R.layout.layout_virtual_navi_auto2, this);
        }
        speedView = findViewById(R.id.speed_view);
        // The speed view is still found and updated by later callbacks when hidden; `GONE` only
        // removes it from the layout.
        if(!KeyConfig.sdkConfig().supportDisplayVehicleSpeed()) {
            speedView.setVisibility(GONE);
        }
        ConstraintLayout rootView = findViewById(R.id.root_constrait);
        mHudView = findViewById(R.id.rl_background);
        rlTime = findViewById(R.id.rl_time);
        satelliteIcon = findViewById(R.id.img_satelite);
        satelliteText = findViewById(R.id.tv_satellite);
        guidelinePort = findViewById(R.id.guideline_port);
        mNextCrossIconEnlarge = findViewById(R.id.iv_next_cross_enlarge);
        nextCrossDistanceEnlarge = findViewById(R.id.tv_next_cross_distance_enlarge);
        nextRoadNameEnlarge = findViewById(R.id.tv_next_road_name_enlarge);
        crossEnlarge = findViewById(R.id.iv_cross_enlarge);
        overspeedView = findViewById(R.id.navi_overspeed);
        // Raises the junction image to the top of its parent's drawing order, so it covers
        // overlapping siblings when shown.
        crossEnlarge.bringToFront();
        surplusParent = findViewById(R.id.ll_surplus_parent);
        surplusDistanceTime = findViewById(R.id.tv_surplus_distance_time);
        driveWayContainer = findViewById(R.id.drive_way_container);

        // Width is zero until the container's first layout pass, so it is read here. The listener
        // unregisters itself first, so it runs exactly once.
        driveWayContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                driveWayContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                driveWayWidth = driveWayContainer.getWidth();
                // estimate how many lanes fit into the container width
                maxLaneCount = (int) (driveWayWidth / (DimenUtil.dp2Pixel(getContext(), 54) / 1.54f));
                L.d("VirtualNaviView", "maxLaneCount = " + maxLaneCount);
            }
        });
        serverAreaView = findViewById(R.id.server_are_view);
        roadStatusView = findViewById(R.id.navigation_road_status_view);
        guideline66 = findViewById(R.id.guideline_66);
        // The traffic bar stays `GONE` when the navigation setting reports the bicycle type, and
        // is shown for every other type.
        int statusBarVis = GONE;
        if (!NaviDataManager.setting().isBicycleType()) {
            statusBarVis = VISIBLE;
        }
        roadStatusView.setVisibility(statusBarVis);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Styles a distance string of the form number/unit. The part before the first "/" is drawn
     * bold at `numberSize` dp in `numberColor`, and the part after it normal at `unitSize` dp in
     * `unitColor`. Only the first two split parts are used. Returns null when the text has no "/",
     * so callers must check. Example: "1.2/km" with `marginStart` gives "1.2" bold followed by "
     * km"; `marginEnd` then adds three trailing spaces.
     */
    public static SpannableStringBuilder createCrossDistanceString(@NonNull Context context, @NonNull String distance, int numberSize, int numberColor, int unitSize, int unitColor, boolean marginStart, boolean marginEnd) {
        if (distance.contains("/")) {
            String[] span = distance.split("/");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            SpannableString ssb1 = new SpannableString(span[0]);
            ssb1.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, DimenUtil
                    .dp2PixelSize(context, numberSize), ColorStateList
                    .valueOf(numberColor), null), 0, ssb1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(ssb1);
            String spanUnit = marginStart ? " " + span[1] : span[1];
            SpannableString ssb2 = new SpannableString(spanUnit);
            ssb2.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, DimenUtil
                    .dp2PixelSize(context, unitSize), ColorStateList
                    .valueOf(unitColor), null), 0, ssb2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(ssb2);
            if (marginEnd) {
                spannableStringBuilder.append("   ");
            }
            return spannableStringBuilder;
        }
        return null;
    }

    @Override
    public void onThemeChanged(Theme theme) {

    }

    /**
     * Lane layout state written once by the container's layout listener in the constructor and
     * read by `onShowLaneInfo`.
     */
    private int maxLaneCount;
    private float driveWayWidth;

    /**
     * A null lane info is ignored and the container keeps its current state.
     */
    @Override
    public void onShowLaneInfo(AMapLaneInfo amapLaneInfo) {
        if(amapLaneInfo != null) {
            int width, height;
            // The comparison is strict, so a lane count equal to `maxLaneCount` already uses
            // proportional sizing. Fewer lanes get a fixed 36 × 54 dp cell.
            if(maxLaneCount > amapLaneInfo.laneCount) {
                height = (int) DimenUtil.dp2Pixel(getContext(), 54);
                width = (int) DimenUtil.dp2Pixel(getContext(), 36);
            } else {
                // Example: a 700 px container, 8 lanes and 1 dp = 2 px give 700 / 8 − 2 = 85.5, so
                // width 85 and height 127 after truncation.
                width = (int) (driveWayWidth / amapLaneInfo.laneCount - DimenUtil.dp2Pixel(getContext(), 1));
                height = (int) (width * 1.5f);
            }
            L.d("VirtualNaviView", "count = " + amapLaneInfo.laneCount + ", width = " + width + ", height = " + height);
            // Cell size must be set before the bitmaps are loaded so the lane views are built at
            // that size.
            driveWayContainer.setDriverViewParams(width, height, amapLaneInfo.laneCount);
            driveWayContainer.loadDriveWayBitmap(amapLaneInfo);
            driveWayContainer.bringToFront();
            driveWayContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * `INVISIBLE` rather than `GONE` keeps the container's space, so views constrained to it do
     * not move.
     */
    @Override
    public void onHideLaneInfo() {
        driveWayContainer.removeAllViews();
        driveWayContainer.setVisibility(INVISIBLE);
    }

    /**
     * The remaining-distance line and the service area panel are hidden so they do not show
     * alongside the junction image.
     */
    @Override
    public void onShowCross(Bitmap bitmap) {
        L.d("VirtualNaviView", "onShowCross: ");
        surplusParent.setVisibility(INVISIBLE);
        serverAreaView.setVisibility(INVISIBLE);
        crossEnlarge.setVisibility(VISIBLE);
        crossEnlarge.setImageBitmap(bitmap);
        // `FIT_XY` stretches the bitmap to the view bounds without keeping its aspect ratio. The
        // rect below is only logged.
        crossEnlarge.setScaleType(ImageView.ScaleType.FIT_XY);
        Rect rect = new Rect();
        crossEnlarge.getGlobalVisibleRect(rect);
        L.d("VirtualNaviView", "onShowCross: vCrossEnlarge rect = " + rect.toString());
    }

    @Override
    public void onHideCross() {
        L.d("VirtualNaviView", "onHideCross: ");
        surplusParent.setVisibility(VISIBLE);
        serverAreaView.setVisibility(VISIBLE);
        crossEnlarge.setVisibility(INVISIBLE);
    }

    /**
     * Reuses the zero-satellite path, which may show "strong" briefly before the delayed switch to
     * "weak".
     */
    @Override
    public void onGpsClose() {
        onUpdateSatellites(0);
    }

    /**
     * Restores the same two panels as `onHideCross`, but leaves the junction image untouched.
     */
    @Override
    public void onHideModelCross() {
        surplusParent.setVisibility(VISIBLE);
        serverAreaView.setVisibility(VISIBLE);
    }

    @Override
    public void onShowModelCross() {
        surplusParent.setVisibility(INVISIBLE);
        serverAreaView.setVisibility(INVISIBLE);
    }

    @Override
    public void onUpdateTraffic(int status, int icon, List<AMapTrafficStatus> list) {
        roadStatusView.update(status, icon, list);
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
        VirtualServerAreaView areaView = serverAreaView;
        if (areaView != null) {
            areaView.onServiceAreaUpdate(infos);
        }
    }

    /**
     * Three cases. A condition of 4 or more shows strong and cancels any pending switch. A
     * condition of 0 while the location proxy still counts 4 or more satellites shows strong now
     * and schedules the weak state after 1100 ms, so a following update of 4 or more can cancel
     * it. Every other value shows weak at once.
     */
    @Override
    public void onUpdateSatellites(int condition) {
        speedView.updateSatellites(condition);
        if(condition >= 4) {
            CBThreadPoolExecutor.removeOnMainDelayRunnable(weakGpsRunnable);
            satelliteText.setText(R.string.strong);
            satelliteText.setTextColor(getResources().getColor(R.color.gps_color_nor));
            satelliteIcon.setImageResource(R.drawable.theme_ivi_map_ic_gps);
        } else {
            if(condition == 0 && LocationProviderProxy.get().getmSatellites() >= 4) {
                satelliteText.setText(R.string.strong);
                satelliteText.setTextColor(getResources().getColor(R.color.gps_color_nor));
                satelliteIcon.setImageResource(R.drawable.theme_ivi_map_ic_gps);
                CBThreadPoolExecutor.runOnMainThread(weakGpsRunnable,  1100);
            } else {
                CBThreadPoolExecutor.removeOnMainDelayRunnable(weakGpsRunnable);
                satelliteText.setText(R.string.weak);
                satelliteText.setTextColor(getResources().getColor(R.color.gps_color_weak));
                satelliteIcon.setImageResource(R.drawable.theme_ivi_map_ic_gps_red);
            }
        }
    }

    /**
     * Applies the weak GPS text, colour and icon. It is posted with a delay from
     * `onUpdateSatellites` and removed there and in `onDestroy`.
     */
    private final Runnable weakGpsRunnable = new Runnable() {
        @Override
        public void run() {
            satelliteText.setText(R.string.weak);
            satelliteText.setTextColor(getResources().getColor(R.color.gps_color_weak));
            satelliteIcon.setImageResource(R.drawable.theme_ivi_map_ic_gps_red);
        }
    };

    /**
     * The same speed feeds both the speedometer and the overspeed indicator.
     */
    @Override
    public void onUpdateSpeed(float speed) {
        speedView.updateSpeed(speed);
        overspeedView.updateSpeed(speed);
    }

    /**
     * Updates the next turn's distance, icon and road name, then the remaining route summary.
     */
    @Override
    public void onUpdateNaviInfo(NavigationInfo naviInfo) {
        String curDistanceStr = MapUtil.getFormatNaviDistance(context, naviInfo.getCurStepRetainDistance());
        SpannableStringBuilder nextDistance = createCrossDistanceString(context, curDistanceStr, 22, getResources().getColor(R.color.white), 14, getResources().getColor(R.color.white), true, false);
        // When the formatted distance has no "/", the previous distance text stays on screen.
        if (nextDistance != null) {
            nextCrossDistanceEnlarge.setText(nextDistance);
        }
        Bitmap bitmap = naviInfo.getRoadCrossIcon(context);
        // A null icon leaves the previous turn icon in place.
        if (bitmap != null) {
            mNextCrossIconEnlarge.setImageBitmap(bitmap);
        }

        //下一路名
        nextRoadNameEnlarge.setText(naviInfo.getNextRoadName());
        //1.剩余总距离数话
        final int totalDistance = naviInfo.getRetainAllDistance();
        //2.剩余总时间数
        final int totalTime = naviInfo.getRetainAllTime();
        String distanceText = MapUtil.getFormatNaviDistance(context, totalDistance);
        String restTime = MapUtil.getCarNaviFormatTime(context, totalTime, true);
        //更新剩余总时间距离
        SpannableStringBuilder distanceTime = createCrossDistanceString(context, distanceText, 16, getResources().getColor(R.color.white), 10, getResources().getColor(R.color.white), true, true);
        // The time parts are appended only when both the time and the styled distance exist. A
        // time containing "-" is split into exactly two parts, each styled separately through the
        // same "/" split. For an input like "1/h-5/min", "1" and "5" are bold and " h" and " min"
        // are normal.
        if (!TextUtils.isEmpty(restTime) && distanceTime != null) {
            String[] timeInfo = restTime.split("-");
            if (timeInfo.length == 2) {
                distanceTime.append(createCrossDistanceString(context, timeInfo[0], 16, getResources().getColor(R.color.white), 10, getResources().getColor(R.color.white), true, false));
                distanceTime.append(createCrossDistanceString(context, timeInfo[1], 16, getResources().getColor(R.color.white), 10, getResources().getColor(R.color.white), true, false));
            } else {
                distanceTime.append(createCrossDistanceString(context, restTime, 16, getResources().getColor(R.color.white), 10, getResources().getColor(R.color.white), true, false));
            }
        }
        // When the distance has no "/", `distanceTime` is null and the summary text is cleared.
        surplusDistanceTime.setText(distanceTime);

    }

    /**
     * Posting defers the change until `mHudView`'s queue runs. The junction image is then anchored
     * between the bottom of the HUD view and `guideline66`.
     */
    @Override
    public void setNoneHudParams() {
        mHudView.post(() -> {
            ConstraintLayout.LayoutParams crossEnlargeParams = (ConstraintLayout.LayoutParams) crossEnlarge.getLayoutParams();
            crossEnlargeParams.topToBottom = mHudView.getId();
            crossEnlargeParams.bottomToBottom = guideline66.getId();
            crossEnlarge.requestLayout();
        });
    }

    @Override
    public void setHudParams(int width, int height, int startMargin, int topMargin, int endMargin, int crossEnlargeHeight, int serverHeight) {
        L.d("VirtualNaviView", String.format("setHudParams width=%s height=%s startMargin=%s topMargin=%s endMargin=%s crossEnlarge=%s serverHeight=%s", width, height, startMargin, topMargin, endMargin, crossEnlargeHeight, serverHeight));

        mHudView.post(() -> {
            ConstraintLayout.LayoutParams hudViewParams = (ConstraintLayout.LayoutParams) mHudView.getLayoutParams();
            hudViewParams.topMargin = topMargin;
            hudViewParams.leftMargin = startMargin;
            hudViewParams.height = height;
            mHudView.requestLayout();

            ConstraintLayout.LayoutParams rlTimeParams = (ConstraintLayout.LayoutParams) rlTime.getLayoutParams();
            rlTimeParams.height = height / 4;
            rlTime.requestLayout();

            ConstraintLayout.LayoutParams driveWayContainerParams = (ConstraintLayout.LayoutParams) driveWayContainer.getLayoutParams();
            // The lane container and the traffic bar reuse the HUD's top margin, so all three
            // share the same top edge.
            driveWayContainerParams.topMargin = topMargin;
            driveWayContainer.requestLayout();

            ConstraintLayout.LayoutParams roadStatusViewParams = ((ConstraintLayout.LayoutParams) roadStatusView.getLayoutParams());
            roadStatusViewParams.rightMargin = endMargin;
            roadStatusViewParams.topMargin = topMargin;
            roadStatusView.requestLayout();

            ConstraintLayout.LayoutParams crossEnlargeParams = (ConstraintLayout.LayoutParams) crossEnlarge.getLayoutParams();
            crossEnlargeParams.topToBottom = mHudView.getId();
            // Clearing `bottomToTop` lets the explicit `crossEnlargeHeight` take effect instead of
            // a stretched constraint height.
            crossEnlargeParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            crossEnlargeParams.height = crossEnlargeHeight;
            crossEnlarge.requestLayout();

            ConstraintLayout.LayoutParams serverViewParams = (ConstraintLayout.LayoutParams) serverAreaView.getLayoutParams();
            serverViewParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            serverViewParams.height = serverHeight;
            serverAreaView.requestLayout();
        });

    }

    /**
     * Cancelling the delayed runnable stops it from updating the satellite views after teardown.
     */
    @Override
    public void onDestroy() {
        serverAreaView.onRemove();
        driveWayContainer.setAMapNaviView(null);
        CBThreadPoolExecutor.removeOnMainDelayRunnable(weakGpsRunnable);
    }

    /**
     * `getHitRect` reports the junction image's bounds in its parent's coordinates. Before layout
     * this is an empty rect.
     */
    @Override
    public Rect getCrossArea() {
        Rect rect = new Rect();
        crossEnlarge.getHitRect(rect);
        L.e("VirtualNaviView", "getCrossArea: area = " + rect.toString() );
        return rect;
    }

    /**
     * Like the other size getters here, returns 0 until the view has been laid out.
     */
    @Override
    public int getNextCrossIconEnLargeHeight() {
        return crossEnlarge.getHeight();
    }

    @Override
    public double getHudWidth() {
        return mHudView.getWidth();
    }

    @Override
    public void isFullView(boolean isFullView) {

    }

    @Override
    public int getRlHeight() {
        return rlTime.getHeight();
    }

    @Override
    public double getViewWidth() {
        return this.getWidth();
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo info, AMapNaviCameraInfo info1, int segType) {
        speedView.updateIntervalCameraInfo(info, info1, segType);
    }

    @Override
    public void updateSpeedCamera(AMapNaviCameraInfo[] cameraInfos) {
        speedView.updateSpeedCamera(cameraInfos);
        overspeedView.updateSpeedCamera(cameraInfos);
    }
}
