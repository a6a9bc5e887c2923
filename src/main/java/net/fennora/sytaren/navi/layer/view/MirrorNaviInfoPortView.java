/*
 * Shows the current navigation step in portrait mirror mode, with two arrangements. In the first,
 * the turn icon sits beside separate distance and road-name views. In the second, used while a
 * junction view is showing, a smaller icon sits beside a single combined text line. onShowCross
 * and onHideCross set crossShowing and then run updateLayout before updateContent. updateContent
 * and buildCrossDistance both read crossShowing. onUpdateNaviInfo stores the latest NavigationInfo
 * and refreshes only the content.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.presenter.NavigationInfo;
import net.fennora.sytaren.navi.utils.MapUtil;
import net.fennora.sytaren.sdk_communication.PXCService;

public class MirrorNaviInfoPortView extends FrameLayout {
    
    private NavigationInfo navigationInfo;

    private View crossParent;
    
    private ImageView crossIcon;
    private TextView distanceView;
    private View crossLayout;
    private TextView roadNameView;
    private TextView crossTextView;

    /**
     * True while the junction view is shown; it selects both the layout sizes and the text
     * arrangement.
     */
    private boolean crossShowing;

    public MirrorNaviInfoPortView(Context context) {
        this(context, null);
    }

    public MirrorNaviInfoPortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorNaviInfoPortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is made clickable and focusable, so taps and focus land on this view rather
        // than on whatever lies beneath it.
        setClickable(true);
        setFocusable(true);
        // One of two layout resources is inflated depending on isNiProduct(); both must supply the
        // ids looked up below, since updateLayout uses them without null checks.
        boolean isMoto = PXCService.getInstance(getContext()).getPXCForCar().isNiProduct();
        LayoutInflater.from(getContext()).inflate(isMoto?R.layout.layout_mirror_navi_info_moto_port : R.layout.layout_mirror_navi_info_port, this);
        crossParent = findViewById(R.id.ll_cross_parent);
        crossIcon = findViewById(R.id.iv_next_cross_icon);
        crossLayout = findViewById(R.id.ll_cross);
        distanceView = findViewById(R.id.tv_next_cross_distance);
        roadNameView = findViewById(R.id.tv_next_road_name);
        crossTextView = findViewById(R.id.tv_cross_text);
    }
    
    
    /**
     * Resizes by editing the existing layout params in place. At a density of 2, cross mode gives
     * a parent height and a square icon of 160 px. Normal mode gives a 200 px parent and an icon
     * of (int)(200 × 0.85) = 170 px. The two modes also swap which of crossLayout and
     * crossTextView is visible.
     */
    private void updateLayout(){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        FrameLayout.LayoutParams frameLayoutParams = (LayoutParams) crossParent.getLayoutParams();
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) crossIcon.getLayoutParams();
        int px;
        if (crossShowing){
            px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, displayMetrics);
            frameLayoutParams.height = px;
            linearLayoutParams.width = px;
            linearLayoutParams.height = px;
            crossLayout.setVisibility(View.GONE);
            crossTextView.setVisibility(View.VISIBLE);
        }else {
            px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, displayMetrics);
            int iconSize = (int)( px * 0.85f);
            frameLayoutParams.height = px;
            linearLayoutParams.width = iconSize;
            linearLayoutParams.height = iconSize;
            crossLayout.setVisibility(View.VISIBLE);
            crossTextView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Does nothing before the first NavigationInfo arrives. If no bitmap is available, the
     * previous icon stays.
     */
    private void updateContent(){
        if (navigationInfo != null) {
            Bitmap bitmap = navigationInfo.getRoadCrossIcon(getContext());
            if (bitmap != null){
                crossIcon.setImageBitmap(bitmap);
            }
            if (crossShowing){
                if (crossTextView != null) {
                    SpannableStringBuilder distanceBuilder = buildCrossDistance(getContext(), navigationInfo.getCurStepRetainDistance());
                    // When buildCrossDistance returns null, the combined line is not updated and
                    // keeps its earlier text.
                    if (distanceBuilder != null) {
                        // The four leading spaces separate the road name from the "  进入" suffix
                        // that ends the distance builder.
                        SpannableString roadNameSpan = new SpannableString("    " + navigationInfo.getNextRoadName());
                        roadNameSpan.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPixels(R.dimen.t_5), ColorStateList.valueOf(Color.WHITE), null), 0, roadNameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        distanceBuilder.append(roadNameSpan);
                        crossTextView.setText(distanceBuilder);
                    }
                }
            }else {
                if (distanceView != null) {
                    SpannableStringBuilder distanceBuilder = buildCrossDistance(getContext(), navigationInfo.getCurStepRetainDistance());
                    if (distanceBuilder != null) {
                        distanceView.setText(distanceBuilder);
                    }
                }
                if (roadNameView != null){
                    roadNameView.setText(navigationInfo.getNextRoadName());
                }
            }
        }
    }
    
    /**
     * Only distance strings containing "/" are styled. The first piece is drawn at t_5 in cross
     * mode or t_7 otherwise. The second piece follows after one space at t_5. Then comes "  进入" at
     * t_5 in white with alpha 128, about half opacity. All other text is white.
     */
    public SpannableStringBuilder buildCrossDistance(Context context, int distance){
        String formatNaviDistance = MapUtil.getFormatNaviDistance(context, distance);
        if (formatNaviDistance.contains("/")) {
            String[] split = formatNaviDistance.split("/");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            SpannableString numberString = new SpannableString(split[0]);
            numberString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPixels(crossShowing ? R.dimen.t_5 : R.dimen.t_7), ColorStateList.valueOf(Color.WHITE), null), 0, numberString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(numberString);
            SpannableString unitString = new SpannableString(" " + split[1]);
            unitString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPixels(R.dimen.t_5), ColorStateList.valueOf(Color.WHITE), null), 0, unitString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(unitString);
            SpannableString nextString = new SpannableString("  进入");
            nextString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, getDimenPixels(R.dimen.t_5), ColorStateList.valueOf(Color.argb(128, 255, 255, 255)), null), 0, nextString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(nextString);
            return spannableStringBuilder ;
        }
        // Returning null for text without "/" makes callers skip setting the distance text.
        return null;
    }

    /**
     * Layout is updated before content so the text is built for the mode that will be visible.
     */
    public void onHideCross() {
        crossShowing = false;
        updateLayout();
        updateContent();
    }

    public void onShowCross() {
        crossShowing = true;
        updateLayout();
        updateContent();
    }

    /**
     * Stores the info for later mode switches and refreshes the text in the current mode.
     */
    public void onUpdateNaviInfo(NavigationInfo naviInfo) {
        navigationInfo = naviInfo;
        updateContent();
    }
    private int getDimenPixels(int id){
        return getContext().getResources().getDimensionPixelSize(id);
    }
}
