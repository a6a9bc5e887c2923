/*
 * Draws a row of rounded pill indicators for a pager, one per page, with the selected pill wider
 * than the rest. createIndicators rebuilds the row from a count and a selection and stores both.
 * onPageSelected then restyles only the old and new pills, onDataSetChanged rebuilds when the page
 * count differs from the number of children, and onThemeChanged recolors and rebuilds. All pills
 * of one state share a single ShapeDrawable, so a color set on it applies to every pill in that
 * state. Taps only report an index to the listener; the caller must call onPageSelected to move
 * the highlight.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

public class PagerIndicatorView extends LinearLayout implements OnThemeChangedListener {
    private int selectedWidth = -1;
    private int unselectedWidth = -1;
    private int indicatorHeight = -1;
    private int indicatorMargin = -1;

    /**
     * Shared by every selected pill. Its paint color is set only in onThemeChanged, so pills drawn
     * before any theme call use the default paint.
     */
    private ShapeDrawable selectedDrawable = new ShapeDrawable();
    private ShapeDrawable unselectedDrawable = new ShapeDrawable();
    private OnSelectedIndexChanged indexChangedListener;
    /**
     * Stays -1 until createIndicators runs; onPageSelected may set it to a position that has no
     * child.
     */
    private int currentIndex = -1;
    private int indicatorCount = -1;


    public PagerIndicatorView(Context context) {
        this(context, null);
    }

    public PagerIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        // The fields still hold -1 here, so these defaults always apply: 16dp for the selected
        // pill, 8dp for the others, 8dp height and an 8dp margin on each side.
        selectedWidth = selectedWidth < 0 ? dipToPx(16) : selectedWidth;
        unselectedWidth = unselectedWidth < 0 ? dipToPx(8) : unselectedWidth;
        indicatorHeight = indicatorHeight < 0 ? dipToPx(8) : indicatorHeight;
        indicatorMargin = indicatorMargin < 0 ? dipToPx(8) : indicatorMargin;
        // A corner radius of half the height makes the ends fully round; for example, 8dp at
        // density 2 is 16px tall with 8px radii. The same radii array serves both shapes.
        float r = indicatorHeight / 2f;
        float[] outerRadii = new float[]{r, r, r, r, r, r, r, r};
        selectedDrawable.setShape(new RoundRectShape(outerRadii, null, null));
        unselectedDrawable.setShape(new RoundRectShape(outerRadii, null, null));
    }

    private int dipToPx(int dp) {
        // Truncates to int, so 8dp at density 1.33125 gives 10px rather than 10.65.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private void addIndicatorView(ShapeDrawable shapeDrawable, int width, int height, int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        // Margins on both sides put twice the margin, 16dp by default, between neighboring pills.
        layoutParams.rightMargin = layoutParams.leftMargin = indicatorMargin;
        View view = new View(getContext());
        view.setBackground(shapeDrawable);
        addView(view, layoutParams);
        // Indexes 0 to 10 get their own id; any other index falls back to the shared
        // home_page_index id.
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
        // Only reports the tapped index; the highlight moves when the owner calls onPageSelected.
        view.setOnClickListener(v -> {
            if (indexChangedListener != null) {
                indexChangedListener.onSelectIndex(index);
            }
        });
    }


    public void createIndicators(int indicatorCount, int selectedIndex) {
        removeAllViews();
        // Count and index are stored before validation, so a later rebuild draws what this call
        // drew. A single page, a count of zero or less, or a negative selection leaves the row
        // empty.
        this.indicatorCount = indicatorCount;
        this.currentIndex = selectedIndex;
        if (indicatorCount > 0 && selectedIndex >= 0 && 1 != indicatorCount) {
            for (int i = 0; i < this.indicatorCount; i++) {
                // The selected pill gets the wider width, and every pill uses indicatorHeight.
                ShapeDrawable drawable = currentIndex == i ? selectedDrawable : unselectedDrawable;
                int width = currentIndex == i ? selectedWidth : unselectedWidth;
                addIndicatorView(drawable, width, indicatorHeight, i);
            }
        }
    }


    public void onPageSelected(int position) {
        // The previous pill is reset first, so when position equals currentIndex the same pill
        // still ends up selected.
        if (currentIndex >= 0) {
            View lastView = getChildAt(currentIndex);
            if (lastView != null) {
                applyIndicatorStyle(lastView, unselectedDrawable, unselectedWidth, indicatorHeight);
            }
        }
        View curView = getChildAt(position);
        if (curView != null) {
            applyIndicatorStyle(curView, selectedDrawable, selectedWidth, indicatorHeight);
        }
        // Stored even if no child exists at that position, for example before createIndicators;
        // later calls then find no previous child to reset.
        currentIndex = position;
    }

    private void applyIndicatorStyle(View curView, ShapeDrawable selectedDrawable, int selectedWidth, int indicatorHeight) {
        LayoutParams lp1 = (LayoutParams) curView.getLayoutParams();
        lp1.width = selectedWidth;
        lp1.height = indicatorHeight;
        curView.setLayoutParams(lp1);
        curView.setBackground(selectedDrawable);
    }

    public void onDataSetChanged(int count) {
        // Skips the rebuild only when the child count already matches. A single page leaves the
        // row empty, so a count of 1 never equals the 0 children and rebuilds each time, still
        // empty.
        if (count == getChildCount()) {
            return;
        }
        // The old selection is kept; if it is at or beyond the new count, no pill is drawn as
        // selected.
        createIndicators(count, currentIndex);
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
        // Rebuilds so every pill is re-added with the recolored drawables. Before the first
        // createIndicators the stored count is -1, so the row stays empty.
        createIndicators(indicatorCount, currentIndex);
    }


    public interface OnSelectedIndexChanged {
        void onSelectIndex(int index);
    }

    public void setOnSelectedIndexChanged(OnSelectedIndexChanged indexChanged) {
        this.indexChangedListener = indexChanged;
    }
}
