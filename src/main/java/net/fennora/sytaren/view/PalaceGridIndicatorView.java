/*
 * Draws a centered row of oval dots for a paged grid, with the selected dot larger, and shrinks
 * margins and dot sizes so that many pages still fit the available width. createIndicators resets
 * the default sizes, fits them to the parent width less 80dp, and rebuilds the children.
 * onPageSelected restyles the old and new dots with the sizes from that fit. onThemeChanged
 * recolors the shared drawables and reapplies each dot's style in place, without rebuilding. Taps
 * on a dot other than the current one report its index to the listener without moving the
 * highlight.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public class PalaceGridIndicatorView extends LinearLayout implements OnThemeChangedListener {
    private int selectedWidth = -1;
    private int unselectedWidth = -1;
    private int indicatorHeight = -1;
    private int indicatorMargin = -1;

    /**
     * Ratio of the unselected width to the selected width in pixels. It is fixed at construction
     * from the defaults and keeps the proportion when createIndicators shrinks the dots.
     */
    private float widthRatio = 0;
    private final ShapeDrawable selectedDrawable = new ShapeDrawable();
    private final ShapeDrawable unselectedDrawable = new ShapeDrawable();
    private OnSelectedIndexChanged indexChangedListener;
    private int currentIndex = -1;
    private int indicatorCount = -1;

    public PalaceGridIndicatorView(Context context) {
        this(context, null);
    }

    public PalaceGridIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PalaceGridIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setDefaultSizes();
        // For example, at density 2 this is 20px / 24px ≈ 0.833.
        widthRatio = unselectedWidth / (float) selectedWidth;

        selectedDrawable.setShape(new OvalShape());
        unselectedDrawable.setShape(new OvalShape());
    }


    /**
     * The dot sizes and margin before createIndicators shrinks them to fit.
     */
    private void setDefaultSizes() {
        selectedWidth = dipToPx(12);
        unselectedWidth = dipToPx(10);
        indicatorHeight = dipToPx(12);
        indicatorMargin = dipToPx(6);
    }

    private int dipToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private void addIndicatorView(ShapeDrawable shapeDrawable, int width, int height, int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.rightMargin = layoutParams.leftMargin = indicatorMargin;
        // Centering vertically keeps the larger selected dot and the smaller ones on one line.
        layoutParams.gravity = Gravity.CENTER;
        View view = new View(getContext());
        view.setBackground(shapeDrawable);
        addView(view, layoutParams);
        int id = R.id.home_page_index;
        switch (index) {
            case 0:
                id = R.id.home_page_index0;
                break;
            case 1:
                id = R.id.home_page_index1;
                break;
            case 2:
                id = R.id.home_page_index2;
                break;
            case 3:
                id = R.id.home_page_index3;
                break;
            case 4:
                id = R.id.home_page_index4;
                break;
            case 5:
                id = R.id.home_page_index5;
                break;
            case 6:
                id = R.id.home_page_index6;
                break;
            case 7:
                id = R.id.home_page_index7;
                break;
            case 8:
                id = R.id.home_page_index8;
                break;
            case 9:
                id = R.id.home_page_index9;
                break;
            case 10:
                id = R.id.home_page_index10;
                break;
        }
        view.setId(id);
        view.setOnClickListener(v -> {
            // Taps on the dot that is already current are ignored.
            if (currentIndex != index) {
                if (indexChangedListener != null) {
                    indexChangedListener.onSelectIndex(index);
                }
            }
        });
    }


    public void createIndicators(int indicatorCount, int selectedIndex) {
        removeAllViews();
        // Resetting first means each fit starts from the defaults rather than from sizes shrunk by
        // an earlier call.
        setDefaultSizes();
        // Count and index are stored before validation, as in PagerIndicatorView, so a later
        // rebuild uses them even when no dots are drawn.
        this.indicatorCount = indicatorCount;
        currentIndex = selectedIndex;
        // A single page, no pages or no selection leave the row empty.
        if (indicatorCount > 1 && selectedIndex >= 0) {
            View parent = getParent() instanceof View ? (View) getParent() : null;
            // When there is no parent view yet, or it has not been laid out (width 0), the screen
            // width is used.
            int parentWidth = parent != null ? parent.getWidth() : 0;
            // 80dp is kept free of the measured width; for example, a 1080px parent at density 2
            // leaves 1080 − 160 = 920px.
            int width = (parentWidth > 0 ? parentWidth : getResources().getDisplayMetrics().widthPixels) - dipToPx(80);
            L.d("PalaceGridIndicatorView", "adjust: " + (parent != null ? "isView" : "!isView") + ": width=" + width);
            // The estimate counts every dot at its unselected width plus two margins for each gap.
            float totalIndicatorWidth = (this.indicatorCount * unselectedWidth + 2 * (this.indicatorCount - 1) * indicatorMargin);
            if (width < totalIndicatorWidth) {
                // Shrinks the margin so the dots fit. For example, width 300, 20 dots, 10px each:
                // (300 − 200) / 38 = 2px. The new margin is kept in the field until the next
                // call.
                indicatorMargin = (width - indicatorCount * unselectedWidth) / (2 * (indicatorCount - 1));
                // If the selected dot's extra width is at least the shrunk gap less 2dp, both
                // sizes step down. At density 1 with a 2px margin, 12 − 10 = 2 ≥ 4 − 2, so the
                // selected width becomes 10 and the unselected width (int)(10 × 0.833) = 8.
                if (selectedWidth - unselectedWidth >= 2 * indicatorMargin - dipToPx(2)) {
                    selectedWidth = unselectedWidth;
                    unselectedWidth = (int) (selectedWidth * widthRatio);
                }
                L.d("PalaceGridIndicatorView", "adjust mIndicatorMargin=" + indicatorMargin + ",mSelectedWidth=" + selectedWidth + ",mUnSelectedWidth=" + unselectedWidth);
            }
            // In practice this is reached only after the shrink above, because the 6dp default is
            // never below 1dp. It pins the margin at 1dp and sizes the dots from what remains. At
            // density 1, width 200 and 50 dots, the shrink gives (200 − 500) / 98 = −3, so the
            // margin becomes 1, the unselected width (200 − 98) / 50 = 2 and the selected width
            // (int)(2 / 0.833) = 2.
            if (indicatorMargin < dipToPx(1)) {
                indicatorMargin = dipToPx(1);
                unselectedWidth = (width - 2 * (indicatorCount - 1) * indicatorMargin) / indicatorCount;
                selectedWidth = (int) (unselectedWidth / widthRatio);
                indicatorHeight = selectedWidth;
                L.d("PalaceGridIndicatorView", "adjust: mSelectedWidth=" + selectedWidth + ",mUnSelectedWidth=" + unselectedWidth);
            }
            for (int i = 0; i < this.indicatorCount; i++) {
                ShapeDrawable drawable = currentIndex == i ? selectedDrawable : unselectedDrawable;
                // Each dot is a square of its own width, so OvalShape draws it as a circle.
                int size = currentIndex == i ? selectedWidth : unselectedWidth;
                addIndicatorView(drawable, size, size, i);
            }
        }
    }


    public void onPageSelected(int position) {
        Log.d("PalaceGridIndicatorView", "onPageSelected:" + position);
        // Returns early so an unchanged position causes no restyling.
        if (currentIndex == position) {
            return;
        }
        if (currentIndex >= 0) {
            View lastView = getChildAt(currentIndex);
            if (lastView != null) {
                // Dots are restyled as squares using the sizes left by the last createIndicators.
                applyIndicatorStyle(lastView, unselectedDrawable, unselectedWidth, unselectedWidth);
            }
        }
        View curView = getChildAt(position);
        if (curView != null) {
            applyIndicatorStyle(curView, selectedDrawable, selectedWidth, selectedWidth);
        }
        // Stored even when no child exists at that position.
        currentIndex = position;
    }

    private void applyIndicatorStyle(View curView, ShapeDrawable drawable, int selectedWidth, int indicatorHeight) {
        LayoutParams lp1 = (LayoutParams) curView.getLayoutParams();
        lp1.width = selectedWidth;
        lp1.height = indicatorHeight;
        curView.setLayoutParams(lp1);
        curView.setBackground(drawable);
    }


    @Override
    public void onThemeChanged(Theme theme) {
        onThemeChanged(theme, false);
    }

    public void onThemeChanged(Theme theme, boolean isRegion) {
        // When isRegion is set, colors come straight from the app resources instead of the theme.
        if (isRegion) {
            selectedDrawable.getPaint().setColor(getResources().getColor(R.color.c_page_l));
            unselectedDrawable.getPaint().setColor(getResources().getColor(R.color.c_page_r));
        } else {
            selectedDrawable.getPaint().setColor(theme.color(R.color.c_page_l));
            unselectedDrawable.getPaint().setColor(theme.color(R.color.c_page_r));
        }
        // Children are restyled in place rather than rebuilt, so the sizes fitted by the last
        // createIndicators stay as they are.
        for (int i = 0; i < getChildCount(); i++) {
            View curView;
            ShapeDrawable drawable;
            int width;
            if (currentIndex == i) {
                curView = getChildAt(i);
                drawable = selectedDrawable;
                width = selectedWidth;
            } else {
                curView = getChildAt(i);
                drawable = unselectedDrawable;
                width = unselectedWidth;
            }
            applyIndicatorStyle(curView, drawable, width, width);
        }
    }


    public interface OnSelectedIndexChanged {
        void onSelectIndex(int index);
    }

    public void setOnSelectedIndexChanged(OnSelectedIndexChanged indexChanged) {
        this.indexChangedListener = indexChanged;
    }
}
