/*
 * Inflates a grid cell of overlay views, then overrides the framework's sizes and positions so
 * most parts scale with the cell height. onMeasure lets FrameLayout measure first. It then
 * re-measures the icon-sized views as a square of 56% of the measured height, the badges as
 * fractions of that height or of the icon width, and the title block to fill the space left below
 * the icon. onLayout also runs the FrameLayout pass first, then repositions each named child
 * relative to the click area, mirroring corner badges in right-to-left layout. The constructor
 * looks up the child views once, and both passes read them.
 */
package net.fennora.custom.home.palace_grid;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import net.fennora.custom.home.CornerRadiusImageView;
import net.fennora.custom.home.GridImageView;
import net.fennora.custom.home.R;

/**
 * 带标题的背景图标
 */
public class PalaceGridItemLayout extends FrameLayout {

    private static final String TAG = "PalaceGridItemLayout";
    /**
     * Read only by onLayout to pick the corner of vSubscript. END and BOTTOM are tested as bit
     * masks, and any value lacking them falls back to the start side and the top.
     */
    private int mSubscriptGravity = Gravity.END | Gravity.BOTTOM;

    private View vClick;
    private CornerRadiusImageView vIcon;
    private CornerRadiusImageView vHintPoint;
    private CornerRadiusImageView vNewSubscript;
    private CornerRadiusImageView vNewSubscriptHalf;
    private CornerRadiusImageView vNewSubscriptBottom_right;

    private CornerRadiusImageView vSubscript;
    private WaveProgressView vProgress;
    private CornerRadiusImageView vIconPause;
    private TextView vTitle;
    private ConstraintLayout clTitle;
    private CornerRadiusImageView vTopRight;
    private GridImageView iv_grid_view;

    public PalaceGridItemLayout(Context context) {
        this(context, null);
    }

    public PalaceGridItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must finish before the lookups, because each findViewById searches the children
     * just added. Each cast throws if the layout gives that id a different view class.
     */
    public PalaceGridItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.palace_grid_item_custom, this);
        iv_grid_view = (GridImageView) findViewById(R.id.iv_grid_view);
        clTitle = (ConstraintLayout) findViewById(R.id.cl_title);
        vClick = findViewById(R.id.v_click);
        vIcon = (CornerRadiusImageView) findViewById(R.id.iv_icon);
        vHintPoint = (CornerRadiusImageView) findViewById(R.id.iv_hint_point);
        vNewSubscript = (CornerRadiusImageView) findViewById(R.id.iv_new_subscript);
        vNewSubscriptHalf = (CornerRadiusImageView) findViewById(R.id.iv_new_subscript_half);
        vNewSubscriptBottom_right = (CornerRadiusImageView) findViewById(R.id.iv_subscript_bottom_right);
        vSubscript = (CornerRadiusImageView) findViewById(R.id.iv_subscript);
        vProgress = (WaveProgressView) findViewById(R.id.iv_progress);
        vIconPause = (CornerRadiusImageView) findViewById(R.id.iv_pause);
        vTopRight = (CornerRadiusImageView) findViewById(R.id.iv_top_right);
        vTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base pass must run first: getMeasuredHeight below reads the height it settles, and
        // children not measured again here, such as vNewSubscript, keep the sizes it gives them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeightMax = getMeasuredHeight();
        // The icon is a square whose side is 56% of the cell height; for a 200 px cell that is 112
        // px.
        float scale = 0.56f;
        int iconWidth = (int) (scale * measuredHeightMax);
        int iconHeight = (int) (scale * measuredHeightMax);

        // The click area, icon, grid image, progress and pause views all get the same exact
        // square, so onLayout can stack them on one rectangle.
        vClick.measure(MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY));
        vIcon.measure(MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY));
        iv_grid_view.measure(MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY));
        vProgress.measure(MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY));
        vIconPause.measure(MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(iconHeight, MeasureSpec.EXACTLY));


        // The hint dot is 10% of the cell height (20 px for a 200 px cell), while the corner
        // subscript below is 20% (40 px).
        int smallWidth = (int) (0.1f * measuredHeightMax);
        int smallHeight = (int) (0.1f * measuredHeightMax);

        vHintPoint.measure(MeasureSpec.makeMeasureSpec(smallWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(smallHeight, MeasureSpec.EXACTLY));
        int subscriptWidth = (int) (measuredHeightMax * 0.2f);
        int subscriptHeight = (int) (measuredHeightMax * 0.2f);
        vSubscript.measure(MeasureSpec.makeMeasureSpec(subscriptWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(subscriptHeight, MeasureSpec.EXACTLY));

        // These two badges scale with the icon width rather than the cell, at half and at 36% of
        // it: 56 px and 40 px for a 112 px icon after truncation.
        int newSubscriptWidth = (int) (iconWidth * 0.5f);
        int newSubscriptHeight = (int) (iconWidth * 0.5f);
        vNewSubscriptHalf.measure(MeasureSpec.makeMeasureSpec(newSubscriptWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newSubscriptHeight, MeasureSpec.EXACTLY));

        int newSubscriptWidth_bottom_right = (int) (iconWidth * 0.36f);
        int newSubscriptHeight_bottom_right = (int) (iconWidth * 0.36f);
        vNewSubscriptBottom_right.measure(MeasureSpec.makeMeasureSpec(newSubscriptWidth_bottom_right, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(newSubscriptHeight_bottom_right, MeasureSpec.EXACTLY));

        int titleH = 0;
        // The title gets the height left under the icon and its 10 dp top offset; titleH is zero,
        // so the last term adds nothing. With a 200 px cell, density 2 and a 112 px icon: 200 - 20
        // - 112 = 68 px. The width keeps the parent's spec unchanged.
        int measuredHeight = measuredHeightMax - dip2px(10.0f) - iconHeight + titleH / 2;
        clTitle.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        vTitle.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The base layout places every child first; the calls below then override the positions of
        // the views they name.
        super.onLayout(changed, left, top, right, bottom);
        boolean isRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.
                LAYOUT_DIRECTION_RTL;
        int hintMargin = dip2px(4.0f);
        int titleH = 0;
        int layoutW = getMeasuredWidth();
        int layoutH = getMeasuredHeight() - titleH / 2;

        int vClickW = vClick.getMeasuredWidth();
        int vClickH = vClick.getMeasuredHeight();

        int textW = vTitle.getMeasuredWidth();
        int textH = vTitle.getMeasuredHeight();

        // The click area is centred horizontally and sits 10 dp below the top, matching the 10 dp
        // taken from the title height in onMeasure. For a 180 px wide cell and a 112 px area, left
        // is (180 - 112) / 2 = 34.
        Rect rectClick = new Rect();
        rectClick.left = (layoutW - vClickW) / 2;
        rectClick.top = dip2px(10);

        rectClick.right = rectClick.left + vClickW;
        rectClick.bottom = rectClick.top + vClickH;
        vClick.layout(
                rectClick.left, rectClick.top,
                rectClick.right, rectClick.bottom);

        int left2 = rectClick.left;
        int top2 = rectClick.top;
        int right2 = rectClick.right;
        int bottom2 = rectClick.bottom;

        int imageW = vIcon.getMeasuredWidth();
        int imageH = vIcon.getMeasuredHeight();
        // Centres the icon inside the click area; both share one measured size, so both offsets
        // come out as zero.
        int iconX = (vClickW - imageW) / 2;
        int iconY = (vClickH - imageH) / 2;
        int iconLeft = left2 + iconX;
        int iconTop = top2 + iconY;
        int iconRight = iconLeft + imageW;
        int iconBottom = iconTop + imageH;
        vIcon.layout(iconLeft, iconTop, iconRight, iconBottom);
        iv_grid_view.layout(iconLeft, iconTop, iconRight, iconBottom);

        int smallH = vHintPoint.getMeasuredHeight();
        int smallW = vHintPoint.getMeasuredWidth();

        // The dot's right edge is set on the click area's right edge in left-to-right layout, or
        // on its left edge in right-to-left layout, with its top on the area's top.
        int pX = isRtl ? left2 : right2;
        vHintPoint.layout(pX - smallW, top2, pX, top2 + smallH);

        int newSmallH = vNewSubscript.getMeasuredHeight();
        int newSmallW = vNewSubscript.getMeasuredWidth();
        // In left-to-right layout the badge's right edge meets the icon's right edge. In
        // right-to-left layout newpX is moved so that the badge's left edge meets the icon's left
        // edge instead.
        int newpX = iconRight;
        if (isRtl) {
            newpX = iconLeft + newSmallW;
        }
        vNewSubscript.layout(newpX - newSmallW, iconTop, newpX, iconTop + newSmallH);

        int newSmalHalfH = vNewSubscriptHalf.getMeasuredHeight();
        int newSmalHalfW = vNewSubscriptHalf.getMeasuredWidth();
        // Same corner rule as vNewSubscript, using this badge's own measured width.
        int newHalfpX = iconRight;
        if (isRtl) {
            newHalfpX = iconLeft + newSmalHalfW;
        }
        vNewSubscriptHalf.layout(newHalfpX - newSmalHalfW, iconTop, newHalfpX, iconTop + newSmalHalfH);

        int newBottom_rightH = vNewSubscriptBottom_right.getMeasuredHeight();
        int newBottom_rightW = vNewSubscriptBottom_right.getMeasuredWidth();

        // Same mirroring, but anchored to the icon's bottom edge, so the badge's top is iconBottom
        // minus its height.
        int newpX_bottom_right = iconRight;
        if (isRtl) {
            newpX_bottom_right = iconLeft + newBottom_rightW;
        }
        vNewSubscriptBottom_right.layout(newpX_bottom_right - newBottom_rightW, iconBottom - newBottom_rightH, newpX_bottom_right, iconBottom);


        int progressW = vProgress.getMeasuredWidth();
        int progressH = vProgress.getMeasuredHeight();

        // Progress and pause overlays start at the icon's top-left corner; with the sizes from
        // onMeasure they cover the icon exactly.
        vProgress.layout(iconLeft, iconTop, iconLeft + progressW, iconTop + progressH);

        int pauseW = vIconPause.getMeasuredWidth();
        int pauseH = vIconPause.getMeasuredHeight();
        vIconPause.layout(iconLeft, iconTop, iconLeft + pauseW, iconTop + pauseH);

        int subscriptW = vSubscript.getMeasuredWidth();
        int subscriptH = vSubscript.getMeasuredHeight();

        // pRightX and pRightY are the subscript's right and bottom edges. END in left-to-right
        // puts the right edge on the click area's right edge. END in right-to-left adds the width
        // to left2, so the left edge sits on the click area's left edge, the visual end in that
        // direction. The other branch mirrors this.
        int pRightX;
        if ((mSubscriptGravity & Gravity.END) == Gravity.END) {
            if (isRtl) {
                pRightX = left2;
                pRightX += subscriptW;
            } else {
                pRightX = right2;
            }
        } else {//可以有默认值
            if (isRtl) {
                pRightX = right2;
            } else {
                pRightX = left2;
                pRightX += subscriptW;
            }
        }
        // BOTTOM aligns the badge's bottom with the click area's bottom; otherwise the badge's top
        // sits on top2.
        int pRightY;
        if ((mSubscriptGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            pRightY = bottom2;
        } else {//可以有默认值
            pRightY = top2;
            pRightY += subscriptH;
        }
        vSubscript.layout(pRightX - subscriptW, pRightY - subscriptH, pRightX, pRightY);
        // Both title views are centred horizontally at their measured size and start directly
        // under the icon.
        int leftTitle = (layoutW - textW) / 2;
        clTitle.layout(leftTitle, iconBottom, leftTitle + textW, iconBottom + textH);
        vTitle.layout(leftTitle, iconBottom, leftTitle + textW, iconBottom + textH);

        // vTopRight is measured here because its size depends on iconTop: 16% of the width, capped
        // at twice iconTop. It is shifted up by 20% of its height and left by 70% of its width
        // from the icon's top-right corner, so 30% of it sticks out. The cap keeps the upward
        // shift at most 0.4 × iconTop, so the badge never crosses the cell's top edge. Example:
        // 180 px width and iconTop 20 give min(28, 40) = 28 px, moved up 5 and left 19.
        int iconSzie = (int) (layoutW * 0.16);
        int minIcon = Math.min(iconSzie, iconTop * 2);
        vTopRight.measure(MeasureSpec.makeMeasureSpec(minIcon, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(minIcon, MeasureSpec.EXACTLY));
        int minIconW = vTopRight.getMeasuredWidth();
        int minIconH = vTopRight.getMeasuredHeight();
        int moveUp = (int) (0.2f * minIconH);
        int moveRight = (int) (0.7f * minIconW);
        vTopRight.layout(iconRight - moveRight, iconTop - moveUp, iconRight + minIconW - moveRight, iconTop + minIconH - moveUp);
    }

    /**
     * Only stores the mask and redraws. The value is read in onLayout, so a new corner applies on
     * the next layout pass.
     */
    protected void setSubscriptGravity(int subscriptGravity) {
        mSubscriptGravity = subscriptGravity;
        invalidate();
    }

    /**
     * Converts dp to px with the display density, adding 0.5 before the cast so positive values
     * round to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public int dip2px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
