/*
 * Drives a motorcycle-style virtual navigation HUD. It inflates one of two layouts, picked once
 * from the configured layout style, and then only reacts to interface callbacks. Those callbacks
 * deliver turn distance and icons, remaining trip, speed and cameras, satellite counts, lane
 * guidance, traffic and theme changes. Showing or hiding the junction (cross) image swaps the
 * visibility of many child views and re-anchors the speed view through one cloned ConstraintSet.
 * It also records crossShowing, which later lane updates read. Lane sizing depends on a drive-way
 * width that is measured once, on the first layout pass.
 */
package net.fennora.sytaren.navi.virtual;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.view.MirrorDriverWayView;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.common.view.BatteryView;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.inter.IVirtualNaviView;
import net.fennora.sytaren.navi.layer.view.CrossDrawable;
import net.fennora.sytaren.navi.layer.view.MirrorSpeedView;
import net.fennora.sytaren.navi.layer.view.NaviOverspeedView;
import net.fennora.sytaren.navi.layer.view.TrafficStatusVirtualBar;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.view.TimeView;

/**
 * Every view field is looked up once in the three-argument constructor, and the callbacks below
 * then read those fields.
 */
public class VirtualNaviMotoView extends RelativeLayout implements IVirtualNaviView  {

    private ConstraintLayout rootLayout;
    private Guideline guideline66;
    private View portGuideline;
    /**
     * Cloned from rootLayout right after inflation. onShowCross and onHideCross edit this same set
     * and reapply the whole of it, so each call sees the edits earlier calls left behind.
     */
    private ConstraintSet constraintSet;
    public View mHudView;
    public View rlTime;
    private FrameLayout driveFragmentContainer;
    private TextView currentRoadNameText, nextRoadNameMotoText;
    private MirrorSpeedView speedView;
    private BatteryView batteryView;
    private TextView surplusDistanceTimeText;
    private TextView kmText;
    public View mCrossView;
    private LinearLayout distanceLayout;
    private LinearLayout laneLayout;
    private VirtualServerAreaView serverAreaView;
    private ImageView satelliteIcon;
    private TimeView timeView;
    public ImageView mNextCrossIconEnlarge;
    public ImageView mNextCrossIcon;
    private TextView nextCrossDistanceEnlargeText;
    private TextView nextCrossDistanceText;
    private TextView nextCrossSpanText;
    private TextView nextRoadNameEnlargeText;
    /**
     * Written only by updateDriveWayLayout. It is true after onShowCross's posted runnable has run
     * and false after onHideCross. onShowLaneInfo reads it to keep the drive fragment container
     * hidden while the cross image is up.
     */
    private boolean crossShowing = false;
    private ImageView crossEnlargeImage;
    private NaviOverspeedView overspeedView;
    private MirrorDriverWayView driveWayView;
    private TrafficStatusVirtualBar trafficStatusBar;
    /**
     * Both lane-sizing fields stay zero until the drive-way view's first global layout fills them
     * in.
     */
    private int maxLaneCount;
    private float driveWayWidth;

    /**
     * Read once at construction. Besides picking the layout, it switches the HUD and surplus
     * backgrounds, whether the drive fragment container is ever shown, and whether
     * updateDriveWayLayout moves the lane strip.
     */
    private boolean isLayoutStyle2 = false;
    private Context mContext;

    /**
     * The shorter constructors chain to the three-argument one, which does all inflation and
     * lookups.
     */
    public VirtualNaviMotoView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public VirtualNaviMotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public VirtualNaviMotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        constraintSet = new ConstraintSet();

        // A configured style of 2 selects the moto2 layout; any other value selects the plain moto
        // layout.
        isLayoutStyle2 = KeyConfig.sdkConfig().getMapNaviLayoutStyle() == 2;
        L.d("VirtualNaviView", "getBaiduLayoutType: isLayout2:" + isLayoutStyle2 );
        inflate(context, isLayoutStyle2 ? R.layout.layout_virtual_navi_auto2_moto2 : R.layout.layout_virtual_navi_auto2_moto, this);
        speedView = findViewById(R.id.speed_view);
        // Only the visibility is changed here; the speed view still receives speed, satellite and
        // camera updates.
        if (!KeyConfig.sdkConfig().supportDisplayVehicleSpeed()) {
            speedView.setVisibility(GONE);
        }
        batteryView = findViewById(R.id.iv_battery);
        timeView = findViewById(R.id.tv_current_time);
        nextCrossSpanText = findViewById(R.id.tv_next_cross_span);
        kmText = findViewById(R.id.tv_km);
        driveFragmentContainer = findViewById(R.id.drive_fragment);
        mCrossView = findViewById(R.id.rl_background_cross);
        laneLayout = findViewById(R.id.lv_LineLayout);
        distanceLayout = findViewById(R.id.ll_distance);
        rootLayout = findViewById(R.id.root_constrait);
        // Must follow inflation and the rootLayout lookup, because the clone copies the
        // constraints of the children that now exist.
        constraintSet.clone(rootLayout);
        mHudView = findViewById(R.id.rl_background);
        rlTime = findViewById(R.id.rl_time);
        currentRoadNameText = findViewById(R.id.tv_current_road_name);
        satelliteIcon = findViewById(R.id.img_satelite);
        portGuideline = findViewById(R.id.guideline_port);
        mNextCrossIconEnlarge = findViewById(R.id.iv_next_cross_enlarge);
        mNextCrossIcon = findViewById(R.id.iv_next_cross_enlarge_moto);
        nextCrossDistanceEnlargeText = findViewById(R.id.tv_next_cross_distance_enlarge);
        nextCrossDistanceText = findViewById(R.id.tv_next_cross_distance);
        nextRoadNameEnlargeText = findViewById(R.id.tv_next_road_name_enlarge);
        nextRoadNameMotoText = findViewById(R.id.tv_next_road_name_enlarge_moto);

        crossEnlargeImage = findViewById(R.id.iv_cross_enlarge);
        overspeedView = findViewById(R.id.navi_overspeed);
        LinearLayout parent = findViewById(R.id.ll_surplus_parent);
        surplusDistanceTimeText = findViewById(R.id.tv_surplus_distance_time);
        driveWayView = findViewById(R.id.drive_way_container);
        driveWayView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before measuring makes this run once, so later size
                // changes do not refresh maxLaneCount or driveWayWidth.
                driveWayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                driveWayWidth = driveWayView.getWidth();
                // One lane slot is 50dp divided by 1.54, about 32.5dp. At a density of 2 that is
                // about 64.9px, so a 600px-wide drive-way view gives 600 / 64.9 = 9.24, truncated
                // to 9 lanes.
                maxLaneCount = (int) (driveWayWidth / (DimenUtil.dp2Pixel(getContext(), 50) / 1.54f));
                L.d("VirtualNaviView", "maxLaneCount = " + maxLaneCount);
            }
        });
        serverAreaView = findViewById(R.id.server_are_view);
        // Raises the service-area view above its siblings in the same parent so it draws on top of
        // them.
        serverAreaView.bringToFront();
        trafficStatusBar = findViewById(R.id.navigation_road_status_view);
        guideline66 = findViewById(R.id.guideline_66);
        // Bicycle and e-bike settings hide the traffic bar when the view is built.
        boolean isCycling = NaviDataManager.setting().isBicycleType() || NaviDataManager.setting().isEleBike();
        trafficStatusBar.setVisibility(isCycling ? GONE : VISIBLE);
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                VirtualNaviMotoView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Splits on "/" into a number part and a unit part. The number is styled bold in colorOne and
     * the unit normal in unitColor, and both sizes are converted through DimenUtil.dp2PixelSize.
     * Only the first two split parts are used, and null is returned when there is no "/". For
     * example, "1.2/km" yields a bold "1.2" followed by "km". With addSpaceMore set, three spaces
     * are added after it.
     */
    public static SpannableStringBuilder createCrossDistanceString(Context context, String s, int textSize, int colorOne, int unitTextSize, int unitColor, boolean dp,
                                                                   boolean addSpaceMore) {
        if (s.contains("/")) {
            String[] clp = s.split("/");

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString ss1;
            ss1 = new SpannableString(clp[0]);
            ss1.setSpan(new TextAppearanceSpan(null, Typeface.BOLD,
                    dp ? DimenUtil.dp2PixelSize(context, textSize) : DimenUtil.dp2PixelSize(context, textSize), ColorStateList.valueOf(colorOne), null),
                    0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss1);
            String unit = clp[1];
            SpannableString ss2;
            ss2 = new SpannableString(unit);
            ss2.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, dp ? DimenUtil.dp2PixelSize(context, unitTextSize) : DimenUtil.dp2PixelSize(context, unitTextSize),
                            ColorStateList.valueOf(unitColor), null),
                    0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss2);
            if (addSpaceMore) {
                // This padding separates the distance from the time that onUpdateNaviInfo appends
                // next.
                ssb.append("   ");
            }
            return ssb;
        }
        return null;
    }

    @Override
    public void setHudParams(int hudWidth, int hudHeight, int marginStart, int marginTop, int crossSize, int speedViewHeight, int dimenDp) {

    }

    /**
     * getHitRect reports the cross image bounds in its parent's coordinates, and the rect is empty
     * until layout has run.
     */
    @Override
    public Rect getCrossArea() {
        Rect rect = new Rect();
        crossEnlargeImage.getHitRect(rect);
        L.e("VirtualNaviView", "getCrossArea: area = " + rect.toString());
        return rect;
    }

    /**
     * Pixel width of the HUD block; it is 0 before the first layout.
     */
    @Override
    public double getHudWidth() {
        return mHudView.getWidth();
    }

    @Override
    public int getNextCrossIconEnLargeHeight() {
        return crossEnlargeImage.getHeight();
    }

    @Override
    public int getRlHeight() {
        return rlTime.getHeight();
    }

    @Override
    public double getViewWidth() {
        return getWidth();
    }

    /**
     * Posting to the main thread lets callers on any thread toggle full view. Full view hides the
     * clock block and the current road name.
     */
    @Override
    public void isFullView(boolean isFull) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            if (isFull) {
                rlTime.setVisibility(GONE);
                currentRoadNameText.setVisibility(GONE);
            } else {
                rlTime.setVisibility(VISIBLE);
                currentRoadNameText.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        // These release the service-area view and the lane view's navi-view link, then cancel any
        // pending red-GPS runnable so it cannot touch the icon after teardown.
        serverAreaView.onRemove();
        driveWayView.setAMapNaviView(null);
        CBThreadPoolExecutor.removeOnMainDelayRunnable(gpsRedIconRunnable);
    }

    @Override
    public void onGpsClose() {
        // A closed GPS is reported as zero satellites. If the location proxy still counts at least
        // 4, the icon stays normal at first and turns red after the delayed runnable fires.
        onUpdateSatellites(0);
    }

    /**
     * Reverses onShowCross: speed_view's left edge is reconnected to the HUD background instead of
     * the cross background, and the HUD views come back.
     */
    @Override
    public void onHideCross() {
        L.d("VirtualNaviView", "onHideCross: ");
        constraintSet.connect(R.id.speed_view, ConstraintSet.LEFT, R.id.rl_background, ConstraintSet.RIGHT);
        constraintSet.applyTo(rootLayout);
        serverAreaView.setVisibility(VISIBLE);
        crossEnlargeImage.setVisibility(GONE);
        mNextCrossIconEnlarge.setVisibility(VISIBLE);
        mHudView.setVisibility(VISIBLE);
        laneLayout.setVisibility(INVISIBLE);
        distanceLayout.setVisibility(VISIBLE);
        nextRoadNameEnlargeText.setVisibility(VISIBLE);
        mCrossView.setVisibility(INVISIBLE);
        surplusDistanceTimeText.setVisibility(VISIBLE);
        trafficStatusBar.setVisibility(VISIBLE);
        rlTime.setVisibility(VISIBLE);
        // Clears crossShowing and, in style 1, moves the lane strip back under the HUD background.
        updateDriveWayLayout(false);
        // The container returns only in style 1, and only while lanes are on screen, meaning
        // onShowLaneInfo showed them and onHideLaneInfo has not hidden them since.
        if (!isLayoutStyle2 && driveWayView.getVisibility() == VISIBLE) {
            driveFragmentContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onHideLaneInfo() {
        driveWayView.removeAllViews();
        // Restores the HUD background that onShowLaneInfo replaced. In style 2 this is the same
        // top drawable, so only style 1 changes visibly.
        mHudView.setBackground(getResources().getDrawable(isLayoutStyle2 ? R.drawable.bg_virtual_navi_info_top_moto : R.drawable.bg_virtual_navi_info_hud_moto_bg));
        driveWayView.setVisibility(INVISIBLE);
        driveFragmentContainer.setVisibility(INVISIBLE);
    }

    @Override
    public void onHideModelCross() {
        serverAreaView.setVisibility(VISIBLE);
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
        if (serverAreaView != null) {
            serverAreaView.onServiceAreaUpdate(aMapServiceAreaInfos);
        }
    }

    /**
     * The visibility swap happens at once, while drawing the bitmap is posted so that mCrossView
     * has been laid out at its visible size first.
     */
    @Override
    public void onShowCross(Bitmap bitmap) {
        L.d("VirtualNaviView", "onShowCross: " +bitmap.getHeight() + "   width:" + bitmap.getWidth());
        constraintSet.connect(R.id.speed_view, ConstraintSet.LEFT, R.id.rl_background_cross, ConstraintSet.RIGHT);
        constraintSet.applyTo(rootLayout);
        serverAreaView.setVisibility(INVISIBLE);
        mCrossView.setVisibility(VISIBLE);
        laneLayout.setVisibility(VISIBLE);
        mHudView.setVisibility(INVISIBLE);
        distanceLayout.setVisibility(INVISIBLE);
        nextRoadNameEnlargeText.setVisibility(INVISIBLE);
        mNextCrossIconEnlarge.setVisibility(INVISIBLE);
        crossEnlargeImage.setVisibility(VISIBLE);
        surplusDistanceTimeText.setVisibility(INVISIBLE);
        trafficStatusBar.setVisibility(INVISIBLE);
        driveFragmentContainer.setVisibility(INVISIBLE);
        // The post runs after the pending layout, so getWidth and getHeight reflect the
        // now-visible cross view. crossShowing becomes true only inside this runnable, so a lane
        // update arriving before it still sees false.
        mCrossView.post(() -> {
            if (mCrossView == null) return;
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect rectDst = new Rect(0, 0, mCrossView.getWidth(), mCrossView.getHeight());
            Bitmap bitmapDst = Bitmap.createBitmap(rectDst.width(), rectDst.height(), bitmap.getConfig());
            Canvas canvas = new Canvas(bitmapDst);
            canvas.drawBitmap(bitmap, rect, rectDst, null);
            // The image view gets the incoming bitmap inside a CrossDrawable, with 8dp converted
            // to pixels via applyDimension. FIT_XY stretches it to the image view bounds.
            crossEnlargeImage.setImageDrawable(new CrossDrawable(bitmap, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics())));
            crossEnlargeImage.setScaleType(ImageView.ScaleType.FIT_XY);
            Rect vCrossEnlarge = new Rect();
            crossEnlargeImage.getGlobalVisibleRect(vCrossEnlarge);
            // Switching to the cross layout here, after the image is set, keeps the lane strip
            // anchored to the cross image's bottom edge.
            updateDriveWayLayout(true);
            L.d("VirtualNaviView", "onShowCross: vCrossEnlarge rect = " + vCrossEnlarge.toString());
        });
    }

    @Override
    public void onShowLaneInfo(AMapLaneInfo aMapLaneInfo) {
        // A null lane info is ignored, leaving the current lane display as it is.
        if (aMapLaneInfo != null) {
            int laneWidth;
            int laneHeight;
            // The comparison is strict, so a lane count equal to maxLaneCount takes the divide
            // branch. With driveWayWidth 600px, 10 lanes and a density of 2, that gives 600 / 10 -
            // 2 = 58px wide and 58 * 1.5 = 87px high.
            if (maxLaneCount > aMapLaneInfo.laneCount) {
                // 屏幕宽度够，直接设置固定大小
                laneHeight = (int) DimenUtil.dp2Pixel(getContext(), 54);
                laneWidth = (int) DimenUtil.dp2Pixel(getContext(), 36);
            } else {
                // 没有那么多，按车道数等分
                laneWidth = (int) (driveWayWidth / aMapLaneInfo.laneCount - DimenUtil.dp2Pixel(getContext(), 1));
                laneHeight = (int) (laneWidth * 1.5f);
            }
            L.d("VirtualNaviView", "count = " + aMapLaneInfo.laneCount + ", width = " + laneWidth + ", height = " + laneHeight);
            // The HUD background is swapped while lanes are shown; onHideLaneInfo swaps it back.
            mHudView.setBackground(getResources().getDrawable(R.drawable.bg_virtual_navi_info_top_moto));
            driveWayView.setDriverViewParams(laneWidth, laneHeight, aMapLaneInfo.laneCount);
            driveWayView.loadDriveWayBitmap(aMapLaneInfo);
            driveWayView.bringToFront();
            driveWayView.setVisibility(VISIBLE);
            // The container is shown only in style 1 and only when no cross image is being shown.
            if (!crossShowing) {
                if (!isLayoutStyle2) {
                    driveFragmentContainer.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void onShowModelCross() {
        serverAreaView.setVisibility(INVISIBLE);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The satellite icon drawable comes from the current theme, so it is rebuilt from the
        // count stored in the tag. The tag is null before the first satellite update, so that step
        // is skipped.
        if (satelliteIcon != null && satelliteIcon.getTag() instanceof Integer) {
            onUpdateSatellites((Integer) satelliteIcon.getTag());
        }
        kmText.setTextColor(theme.color(R.color.c_t14));
        // GradientDrawable takes four corners as x/y pairs in pixels, in the order top-left,
        // top-right, bottom-right, bottom-left.
        float[] radii = new float[]{8, 8, 8, 8, 8, 8, 8, 8};
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(theme.color(R.color.c_nav_info_bg));
        rlTime.setBackground(drawable);

        timeView.setTextColor(theme.color(R.color.c_t18));
        batteryView.setBatteryColor(theme.color(R.color.c_t18));

        // Only the top-left and top-right corners are rounded here, which is the shape used for
        // the surplus bar in style 1.
        radii = new float[]{8, 8, 8, 8, 0, 0, 0, 0};
        drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(theme.color(R.color.c_nav_info_bg));
        surplusDistanceTimeText.setTextColor(theme.color(R.color.c_t18));
        // Style 2 gives the surplus text a flat colour; style 1 uses the top-rounded drawable.
        if(isLayoutStyle2){
            surplusDistanceTimeText.setBackgroundColor(theme.color(R.color.c_nav_info_bg));
        }else {
            surplusDistanceTimeText.setBackground(drawable);
        }

        // A separate drawable instance is created for the road-name background instead of reusing
        // rlTime's.
        radii = new float[]{8, 8, 8, 8, 8, 8, 8, 8};
        drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(theme.color(R.color.c_nav_info_bg));

        currentRoadNameText.setTextColor(theme.color(R.color.c_t18));
        currentRoadNameText.setBackground(drawable);
    }

    @Override
    public void onUpdateNaviInfo(NavigationInfo naviInfo) {
        String distanceStr = MapUtil.getFormatNaviDistance(mContext, naviInfo.getCurStepRetainDistance());
        // The non-null result only serves as proof that distanceStr contains "/". That guarantees
        // the extractDistancePart calls below return non-null parts, so the views receive the
        // plain number and unit strings.
        if (createCrossDistanceString(mContext, distanceStr, 22, getResources().getColor(R.color.white), 14, getResources().getColor(R.color.white), true, false) != null) {
            nextCrossDistanceEnlargeText.setText(extractDistancePart(distanceStr, true));
            nextCrossDistanceText.setText(extractDistancePart(distanceStr, true));
            nextCrossSpanText.setText(extractDistancePart(distanceStr, false));
            kmText.setText(extractDistancePart(distanceStr, false));
        }
        // When no icon is returned, the previous turn icon stays on screen.
        Bitmap bitmap = naviInfo.getRoadCrossIcon(mContext);
        if (bitmap != null) {
            mNextCrossIconEnlarge.setImageBitmap(bitmap);
            mNextCrossIcon.setImageBitmap(bitmap);
        }
        nextRoadNameEnlargeText.setText(naviInfo.getNextRoadName());
        nextRoadNameMotoText.setText(naviInfo.getNextRoadName());

        int leftDistance = naviInfo.getRetainAllDistance();
        int leftTime = naviInfo.getRetainAllTime();

        String leftDistanceStr = MapUtil.getFormatNaviDistance(mContext, leftDistance);
        String leftTimeStr = MapUtil.getCarNaviFormatTime(mContext, leftTime, true);

        // Builds the remaining-trip text as distance, three spaces, then time. Given a time such
        // as "1/h-20/min", the "-" split gives two number/unit pieces, and the whole reads "12.5km
        // 1h20min" for a distance of "12.5/km".
        SpannableStringBuilder ssbLeftDistance = createCrossDistanceString(mContext, leftDistanceStr, 16,
                getResources().getColor(R.color.white), 10, getResources().getColor(R.color.white), true, true);

        if (!TextUtils.isEmpty(leftTimeStr) && ssbLeftDistance != null) {
            String[] split = leftTimeStr.split("-");

            if (split.length == 2) {
                ssbLeftDistance.append(createCrossDistanceString(mContext, split[0], 16,
                        getResources().getColor(R.color.white), 10, getResources().getColor(R.color.white), true, false));
                ssbLeftDistance.append(createCrossDistanceString(mContext, split[1], 16,
                        getResources().getColor(R.color.white), 10, getResources().getColor(R.color.white), true, false));
            } else {
                ssbLeftDistance.append(createCrossDistanceString(mContext, leftTimeStr, 16,
                        getResources().getColor(R.color.white), 10, getResources().getColor(R.color.white), true, false));
            }
        }
        if (ssbLeftDistance != null) {
            // toString drops every span, so only plain text reaches the view. trim removes the
            // trailing spaces when no time was appended.
            surplusDistanceTimeText.setText(ssbLeftDistance.toString().trim());
        }

        currentRoadNameText.setText(naviInfo.getCurrentRoadName());
    }

    @Override
    public void onUpdateSatellites(int satellites) {
        // The tag keeps the last count so onThemeChanged can redraw the icon.
        satelliteIcon.setTag(satellites);
        speedView.updateSatellites(satellites);
        // At 4 or more satellites, the normal icon shows and any pending red switch is cancelled.
        // When the count is 0 but the location proxy still counts 4 or more, the normal icon shows
        // and the red switch is scheduled with a delay of 1100. Any other count (1 to 3, or 0 with
        // a low proxy count) shows red at once.
        if (satellites >= 4) {
            CBThreadPoolExecutor.removeOnMainDelayRunnable(gpsRedIconRunnable);
            satelliteIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_gps_moto));
        } else if (satellites == 0 && LocationProviderProxy.get().getmSatellites() >= 4) {
            satelliteIcon.setImageDrawable(ThemeManager.get().getMapTheme().drawable(getContext(), R.drawable.theme_ivi_map_ic_gps_moto));
            CBThreadPoolExecutor.runOnMainThread(gpsRedIconRunnable, 1100);
        } else {
            CBThreadPoolExecutor.removeOnMainDelayRunnable(gpsRedIconRunnable);
            satelliteIcon.setImageResource(R.drawable.theme_ivi_map_ic_gps_red_moto);
        }
    }

    @Override
    public void onUpdateSpeed(float speed) {
        speedView.updateSpeed(speed);
        overspeedView.updateSpeed(speed);
    }

    /**
     * The rotation is set again on every update, keeping the bar drawn sideways.
     */
    @Override
    public void onUpdateTraffic(int i, int i1, List<AMapTrafficStatus> list) {
        trafficStatusBar.update(i, i1, list);
        trafficStatusBar.setRotation(90);
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCamera, AMapNaviCameraInfo endCamera, int status) {
        speedView.updateIntervalCameraInfo(startCamera, endCamera, status);
    }

    @Override
    public void updateSpeedCamera(AMapNaviCameraInfo[] cameraInfos) {
        speedView.updateSpeedCamera(cameraInfos);
        overspeedView.updateSpeedCamera(cameraInfos);
    }

    /**
     * Returns the text before "/" when distance is true and after it otherwise. Without a "/" it
     * returns null.
     */
    private String extractDistancePart(String s, boolean distance) {
        if (s.contains("/")) {
            String[] clp = s.split("/");
            return distance ? clp[0] : clp[1];
        }
        return null;
    }

    @Override
    public void setNoneHudParams() {
        // Posted on mHudView so the change applies after layout. The cross image's existing params
        // are edited in place to hang below the cross background and end at guideline66, then
        // layout is requested.
        mHudView.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) crossEnlargeImage.getLayoutParams();
            layoutParams.topToBottom = mCrossView.getId();
            layoutParams.bottomToBottom = guideline66.getId();
            crossEnlargeImage.requestLayout();
        });
    }

    /**
     * crossShowing is recorded before the style-2 return, so the flag is tracked in both styles.
     * Only style 1 moves the lane strip. During a cross it centres on the cross background,
     * bottom-aligned with the cross image. Otherwise it centres directly under the HUD background.
     * In both cases it is 50dp high with a wrapped width.
     */
    private void updateDriveWayLayout(boolean isCross) {
        crossShowing = isCross;
        trafficStatusBar.setRotation(90);
        if (isLayoutStyle2){
            return;
        }
        if (isCross) {

            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftToLeft = layoutParams.rightToRight = R.id.rl_background_cross;
            layoutParams.bottomToBottom = R.id.iv_cross_enlarge;
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = DimenUtil.dp2PixelSize(getContext(), 50);
            driveWayView.setLayoutParams(layoutParams);
        } else {

            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftToLeft = layoutParams.rightToRight = R.id.rl_background;
            layoutParams.topToBottom = R.id.rl_background;
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = DimenUtil.dp2PixelSize(getContext(), 50);
            driveWayView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the red GPS icon. onUpdateSatellites schedules it; later satellite updates and
     * onDestroy cancel it.
     */
    private final Runnable gpsRedIconRunnable = new Runnable() {
        @Override
        public void run() {
            satelliteIcon.setImageResource(R.drawable.theme_ivi_map_ic_gps_red_moto);
        }
    };
}
