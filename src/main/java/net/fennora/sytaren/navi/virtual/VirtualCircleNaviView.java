/*
 * Builds the circular-screen navigation overlay. A top card shows the turn icon, the distance to
 * the turn, the next road and the remaining trip. An enlarged junction image replaces that card
 * while a junction is shown. applyLayoutFromConfig sizes both from the round-screen parameters or
 * the projected view-area config. It runs at construction and again on onResume, and also sets the
 * map-centre height ratio. Speed and camera updates pass straight to NaviOverspeedView, and theme
 * changes recolour the text.
 */
package net.fennora.sytaren.navi.virtual;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AMapTrafficStatus;

import java.util.List;

import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.layer.view.NaviOverspeedView;
import net.fennora.sytaren.navi.presenter.NaviDataManager;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.Protocol;

public class VirtualCircleNaviView extends RelativeLayout implements OnThemeChangedListener {
    private final ImageView crossImage;
    private final TextView crossDistanceText;
    private final TextView roadNameText;
    private final ConstraintLayout topContent;
    private final TextView crossDistanceRemainText;
    private final TextView crossTimeRemainText;
    private final TextView arrText;
    private final ImageView crossEnlargeImage;
    private final CardView topHud;
    private NaviOverspeedView overspeedView;
    private Context context;
    /**
     * Fraction of the display height where the map centre should sit. It stays at 0.85 unless a
     * safe area from the view-area config replaces it.
     */
    private float mapCenterRatio = 0.85f;

    public VirtualCircleNaviView(Context context) {
        this(context, null);
        this.context = context;
    }

    public VirtualCircleNaviView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    private void applyLayoutFromConfig() {
        // Round-screen parameters take priority. When present, only the HUD width and top margin
        // are used, and the junction image gets zero margins.
        ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS.RoundScreenShowParams roundScreenShowParams = PXCService.getInstance(context).getPXCForCar().getRoundScreenShowParams();
        Protocol.ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();
        Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getReqConfigCapture();
        int startMargin = 0;
        int topMargin = 0;
        int endMargin = 0;
        int bottomMargin = 0;
        if (roundScreenShowParams != null) {
            int showHudWidth = roundScreenShowParams.getShowHudWidth();
            int topHudMargin = roundScreenShowParams.getTopHudMargin();
            applyLayoutMargins(showHudWidth, topHudMargin, topMargin, startMargin, endMargin, bottomMargin);
            return;
        }
        // The view-area config is used only in the simple layout. Without a non-zero HUD width,
        // nothing is applied and the layout stays as inflated.
        if (viewAreaConfig != null && OrientationManager.isSimpleLayout()) {
            int showHudWidth = viewAreaConfig.getShowHudWidth();
            int topHudMargin = viewAreaConfig.getTopHudMargin();
            Rect displayRect = viewAreaConfig.getDisplayRect();
            if (reqConfigCapture != null
                    && displayRect != null
                    && reqConfigCapture.getDeviceHeight() != 0) {
                Protocol.ViewArea safeArea = viewAreaConfig.getSafeArea();
                if (safeArea != null) {
                    // Safe-area insets become the junction-image margins, and the map centre is
                    // set 85% of the way down the safe area. Example: display 1000x1000 with a
                    // safe area at (50,100) of size 900x800 gives ratio (100+680)/1000 = 0.78,
                    // with margins top 100, start 50, end 50 and bottom 100.
                    mapCenterRatio = (safeArea.getOriginY() + safeArea.getHeight() * 0.85f) / viewAreaConfig.getDisPlayHeight();
                    topMargin = safeArea.getOriginY();
                    startMargin = safeArea.getOriginX();
                    endMargin = viewAreaConfig.getDisPlayWidth() - safeArea.getOriginX() - safeArea.getWidth();
                    bottomMargin = viewAreaConfig.getDisPlayHeight() - safeArea.getOriginY() - safeArea.getHeight();
                } else {
                    // Without a safe area the ratio returns to its default. If the capture config
                    // or display rect is missing, it keeps whatever value it had before.
                    mapCenterRatio = 0.85f;
                }
            }
            if (showHudWidth != 0) {
                applyLayoutMargins(showHudWidth, topHudMargin, topMargin, startMargin, endMargin, bottomMargin);
            }
        }
    }

    private void applyLayoutMargins(int showHudWidth, int topHudMargin, int topMargin, int startMargin, int endMargin, int bottomMargin) {
        L.d("VirtualNaviView", String.format("setLayoutParams  hudWidth %s,  topHudMargin %s,  crossTop %s,  crossStart %s,  crossEnd %s,  crossBottom %s",
                showHudWidth,
                topHudMargin,
                topMargin,
                startMargin,
                endMargin,
                bottomMargin));
        int hudWidth = showHudWidth;
        // Applied 100 ms later on the UI thread. This re-shows the top content even after
        // hideTopContent has hidden it.
        topContent.postDelayed(() -> {
            topContent.setVisibility(VISIBLE);
            ViewGroup.LayoutParams layoutParams1 = topContent.getLayoutParams();
            // Builds new params from the old ones so the existing values carry over, then only the
            // width is replaced with the HUD width.
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(layoutParams1);
            frameLayoutParams.width = hudWidth;
            topContent.setLayoutParams(frameLayoutParams);
            // Centres the top card horizontally and pins it below the top edge by topHudMargin.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(topHud.getLayoutParams());
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topMargin = topHudMargin;
            topHud.setLayoutParams(layoutParams);

            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) crossEnlargeImage.getLayoutParams();
            layoutParams2.topMargin = topMargin;
            layoutParams2.leftMargin = startMargin;
            layoutParams2.rightMargin = endMargin;
            layoutParams2.bottomMargin = bottomMargin;
            crossEnlargeImage.setLayoutParams(layoutParams2);
            crossEnlargeImage.requestLayout();
        }, 100);
    }

    public VirtualCircleNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before applyLayoutFromConfig below, which needs the context to reach PXCService.
        this.context = context;
        inflate(context, R.layout.layout_circle_virtual_navi_auto2, this);
        crossImage = findViewById(R.id.iv_cross);
        crossDistanceText = findViewById(R.id.tv_cross_distance);
        roadNameText = findViewById(R.id.tv_road_name);
        topContent = findViewById(R.id.v_top_content);
        crossDistanceRemainText = findViewById(R.id.tv_cross_distance_remain);
        crossTimeRemainText = findViewById(R.id.tv_cross_time_remain);
        arrText = findViewById(R.id.tv_arr);
        crossEnlargeImage = findViewById(R.id.iv_cross_enlarge);
        topHud = findViewById(R.id.cv_top_hud);

        // Receives all speed and camera updates; this class keeps no speed state of its own.
        overspeedView = findViewById(R.id.navi_overspeed);

        applyLayoutFromConfig();
    }

    void hideTopContent() {
        this.topContent.setVisibility(GONE);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Primary text (turn distance and road name) uses c_t14; remaining distance, remaining
        // time and arrText use c_t9.
        crossDistanceText.setTextColor(theme.color(R.color.c_t14));
        roadNameText.setTextColor(theme.color(R.color.c_t14));
        crossDistanceRemainText.setTextColor(theme.color(R.color.c_t9));
        arrText.setTextColor(theme.color(R.color.c_t9));
        crossTimeRemainText.setTextColor(theme.color(R.color.c_t9));
    }

    public void onUpdateNaviInfo(NavigationInfo navigationInfo) {
        Bitmap roadCrossIcon = navigationInfo.getRoadCrossIcon(context);
        // A null icon keeps the previous one on screen rather than clearing it.
        if (roadCrossIcon != null) {
            crossImage.setImageBitmap(roadCrossIcon);
        }
        String formatNaviDistanceByCycle = MapUtil.getFormatNaviDistanceByCycle(context, navigationInfo.getCurStepRetainDistance());
        // The number is drawn at size 36 and its unit at size 24, both in white.
        SpannableStringBuilder spannableStringBuilder = VirtualNaviView.createCrossDistanceString(context, formatNaviDistanceByCycle, 36, getResources().getColor(R.color.white), 24, getResources().getColor(R.color.white), true, false);
        if (spannableStringBuilder != null) {
            crossDistanceText.setText(spannableStringBuilder);
        }
        roadNameText.setText(navigationInfo.getNextRoadName());
        int remainDistance = NaviDataManager.get().getPreviewTimeOrDistance(2);
        int remainTime = NaviDataManager.get().getPreviewTimeOrDistance(1);
        // Only positive values update the text, so a 0 leaves the last shown time or distance in
        // place. arrText, once made visible, is not hidden here.
        if (remainTime > 0) {
            String formatArriveTime = MapUtil.getFormatArriveTime(remainTime);
            crossTimeRemainText.setText(formatArriveTime);
            arrText.setVisibility(VISIBLE);
        }
        if (remainDistance > 0) {
            String naviFormatDistanceByCycle = MapUtil.getNaviFormatDistanceByCycle(context, remainDistance);
            crossDistanceRemainText.setText(naviFormatDistanceByCycle);
            // Lets the remaining-distance text shrink from 24 dp down to 12 dp in 1 dp steps, so
            // long values still fit.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(crossDistanceRemainText,
                    DimenUtil.dp2PixelSize(getContext(), 12),
                    DimenUtil.dp2PixelSize(getContext(), 24),
                    DimenUtil.dp2PixelSize(getContext(), 1), 0);
        }
    }

    /**
     * Hit rect of the junction image in its parent's coordinates, which reflects the margins set
     * by applyLayoutMargins.
     */
    public Rect getCrossArea() {
        Rect area = new Rect();
        crossEnlargeImage.getHitRect(area);
        L.d("VirtualNaviView", "area = " + area);
        return area;
    }

    public void onUpdateSpeed(float speed) {
        overspeedView.updateSpeed(speed);
    }

    public void updateSpeedCamera(AMapNaviCameraInfo[] cameraInfos) {
        overspeedView.updateSpeedCamera(cameraInfos);
    }

    /**
     * Read by callers to place the map centre. It reflects the last applyLayoutFromConfig run.
     */
    public float getMapCenterPointHeightRatio() {
        return mapCenterRatio;
    }

    /**
     * Reports zero satellites through the same path as a normal satellite update.
     */
    public void onGpsClose() {
        onUpdateSatellites(0);
    }

    public void onUpdateTraffic(int naviType, int trafficStatusMaxLen, List<AMapTrafficStatus> trafficStatuses) {
    }

    public void onShowLaneInfo(AMapLaneInfo laneInfo) {
    }

    public void onUpdateSatellites(int satellites) {
    }

    public void onHideLaneInfo() {
    }

    public void onHideCross() {
        topHud.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the image's laid-out size, which onShowCross uses as
        // its target size.
        crossEnlargeImage.setVisibility(INVISIBLE);
    }

    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfo) {
    }

    public void onResume() {
        // Re-reads the layout config, since the round-screen or projection parameters may have
        // changed while the view was paused.
        applyLayoutFromConfig();
    }

    public void onShowCross(Bitmap bmp) {
        topHud.setVisibility(INVISIBLE);
        crossEnlargeImage.setVisibility(VISIBLE);
        Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        // The target size is the image view's current size. Bitmap.createBitmap rejects a zero
        // width or height, so the view must have been laid out first.
        Rect dst = new Rect(0, 0, crossEnlargeImage.getWidth(), crossEnlargeImage.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(dst.width(), dst.height(), bmp.getConfig());
        Canvas canvas = new Canvas(bitmap);
        // Scales the whole source bitmap onto the new bitmap at the view's exact size; FIT_XY then
        // shows it with no further scaling.
        canvas.drawBitmap(bmp, src, dst, null);
        crossEnlargeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        crossEnlargeImage.setImageBitmap(bitmap);
    }

    public void onShowModelCross() {
        // Only hides the top card; the enlarged junction image is left as it was.
        topHud.setVisibility(INVISIBLE);
    }

    public void onHideModelCross() {
    }
}
