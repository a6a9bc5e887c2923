package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.fennora.custom.home.palace_grid.PalaceGridPager;

/**
 * Pager of the phone home's cards: a fixed grid of columns x rows per page with one gap between
 * cells; orientation 0 lays the pages side by side, 1 one under the other. getPositionByXY finds
 * the card under a touch (MainViewPager reaches it by reflection).
 */
public class HomeGridViewPager extends PalaceGridPager {

    public interface OnPageChangeListener extends net.fennora.custom.home.palace_grid.OnPageChangeListener {
    }

    private int fixedColumns = 1, fixedRows = 1;

    public HomeGridViewPager(Context context) {
        super(context);
    }

    public HomeGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeGridViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    public void setParams(int columns, int rows, int orientation) {
        // Counts below 1 are raised to 1, so a page always has a cell. Example: (0, 3) gives 1 x
        // 3.
        this.fixedColumns = Math.max(1, columns);
        this.fixedRows = Math.max(1, rows);
        // Any orientation other than 0 gives vertical pages.
        this.horizontal = orientation == 0;
        requestLayout();
    }

    public void setGridGap(int gap) {
        horizontalStep = gap;
        verticalStep = gap;
        requestLayout();
    }

    @Override
    protected boolean computeGrid(int width, int height) {
        // The measured size is ignored; the grid is always the counts from setParams.
        columns = fixedColumns;
        rows = fixedRows;
        return true;
    }

    /** Index of the child under the point (view coordinates), or -1 when the point hits no card. */
    private int getPositionByXY(int x, int y) {
        // Children sit in scrolled content coordinates, so the touch is shifted by the scroll
        // offset.
        int px = x + getScrollX();
        int py = y + getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that are not visible are skipped. Right and bottom edges are exclusive, so
            // only one of two adjoining cards matches.
            if (child.getVisibility() == View.VISIBLE && px >= child.getLeft() && px < child.getRight()
                    && py >= child.getTop() && py < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }
}
