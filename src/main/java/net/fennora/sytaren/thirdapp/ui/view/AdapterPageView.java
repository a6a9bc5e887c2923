/*
 * Shows every item of an Adapter as child views, placed either in a grid of evenly spaced cells or
 * in a vertical stack. Children are rebuilt from the adapter whenever its data changes, on attach,
 * and when the mode or grid shape changes. onMeasure and onLayout both branch on the mode, so
 * measuring and layout always use the same strategy. The spacing fields are shared: grid measuring
 * overwrites them, and list mode then reuses whatever verticalSpacing is left.
 */
package net.fennora.sytaren.thirdapp.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.utils.L;

/**
 * Lays out the views of an adapter either as a grid with even spacing or as a vertical list.
 */
public class AdapterPageView extends ViewGroup {
    /**
     * Values for setMode; any value other than MODE_GRID takes the list path in both onMeasure and
     * onLayout.
     */
    public static final int MODE_LIST = 0;
    public static final int MODE_GRID = 1;
    /**
     * Rebuilds all children on either a change or an invalidation; setAdapter registers it with
     * the adapter.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadViews();
        }
        @Override
        public void onInvalidated() {
            reloadViews();
        }
    };
    private Adapter adapter;
    private int mode = MODE_GRID;

    /**
     * Grid shape, default 3 by 3: measureGrid uses it to split the spare space and layoutByGrid
     * uses columnCount to wrap rows. setParams changes it.
     */
    private int columnCount = 3;
    private int rowCount = 3;
    /**
     * Start values only: measureGrid replaces both whenever it has children, and layoutByList
     * reads verticalSpacing as the last grid measure left it.
     */
    private int verticalSpacing = 8;
    private int horizontalSpacing = 8;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setAdapter adds views only while attached, so an adapter set before attach gets its
        // children here.
        dataSetObserver.onChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The next attach rebuilds the children through the observer, so they are not kept while
        // detached.
        removeAllViews();
    }

    public AdapterPageView(Context context) {
        super(context);
    }

    public AdapterPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mode == MODE_GRID) {
            layoutByGrid();
        } else {
            layoutByList();
        }
    }

    /**
     * column counts every placed child, not just those in the current row, so the test column >
     * row * columnCount - 1 fires each time a row's quota is reached. With columnCount 3, children
     * 0 to 2 go on row 1, and at column 3 the test 3 > 2 starts row 2. Cells are assumed equal in
     * size.
     */
    private void layoutByGrid() {
        int x = getPaddingLeft() + horizontalSpacing;
        int y = getPaddingTop() + verticalSpacing;
        int column = 0;
        int row = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view == null || view.getVisibility() == View.GONE) {
                continue;
            }
            int h = view.getMeasuredHeight();
            int w = view.getMeasuredWidth();
            if (column > row * columnCount - 1) {
                // row is full: move to the next row and lay out the same child again
                x = getPaddingLeft() + horizontalSpacing;
                // The next row's top uses the height of the child about to be placed, which
                // matches the row above only when all cells share one height.
                y = y + h + verticalSpacing;
                row ++;
                // i-- cancels the loop increment, so the same child is checked again and placed on
                // the new row.
                i--;
                continue;
            }
            view.layout(x, y, x + w, y + h);
            L.v("AdapterPageView", String.format("onLayout()-> child %s :[%s, %s, %s, %s]"
                    , column, view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
            column ++;
            x = x + horizontalSpacing + w;
        }
    }

    /**
     * Stacks visible children from the top padding at the left padding. Each child sits
     * verticalSpacing below the previous one, with no gap above the first.
     */
    private void layoutByList() {
        int t = getPaddingTop();
        int l = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }
            int h = child.getMeasuredHeight();
            child.layout(l, t, l + child.getMeasuredWidth(), t + h);
            L.v("AdapterPageView", String.format("onLayout()-> child:[%s, %s, %s, %s]"
                    , child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
            t += h + verticalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mode == MODE_GRID) {
            measureGrid(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureList(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Takes the full spec sizes whatever their mode and measures each visible child exactly at its
     * layout-params size. The first child with a nonzero measured size sets the cell size for all
     * spacing. Example: content width 300, cell width 80, 3 columns gives (300 - 240) / 4 = 15
     * between and around the cells. With no children the spacing keeps its previous value.
     */
    private void measureGrid(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentW = 0;
        int contentH = 0;
        if (getChildCount() > 0) {
            int childW = 0;
            int childH = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == View.GONE) {
                    continue;
                }
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                int childWS = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                int childHS = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                child.measure(childWS, childHS);
                if (childW == 0 || childH == 0) {
                    childW = child.getMeasuredWidth();
                    childH = child.getMeasuredHeight();
                }
            }
            contentW = width - getPaddingLeft() - getPaddingRight();
            contentH = height - getPaddingTop() - getPaddingBottom();
            // spread the remaining space evenly around the cells
            horizontalSpacing = (int) ((contentW - childW * columnCount) / (float) (columnCount + 1));
            verticalSpacing = (int) ((contentH - childH * rowCount) / (float) (rowCount + 1));
        }
        L.v("AdapterPageView", String.format("measureGrid()-> mHorizontalSpacing:%s mVerticalSpacing:%s width:%s height:%s colCount:%s rowCount:%s"
                , verticalSpacing, horizontalSpacing, width, height, columnCount, rowCount));
        setMeasuredDimension(width, height);
    }

    /**
     * Each child gets exactly the content width and its layout-params height. Total height is the
     * heights plus vertical padding plus a gap between each pair. Example: three 50 px children,
     * no padding, spacing 8 gives 150 + 16 = 166.
     */
    private void measureList(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int width = w - getPaddingLeft() - getPaddingRight();
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0, childCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            childCount++;
            height += child.getMeasuredHeight();
        }
        height = height + getPaddingTop() + getPaddingBottom();
        height = height + (childCount - 1) * verticalSpacing;
        setMeasuredDimension(w, height);
    }

    public void setAdapter(Adapter adapter) {
        // Unregistering stops the old adapter from rebuilding this view later.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
            if (isAttachedToWindow()) {
                removeAllViews();
            }
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            // When detached, children are only created later by onAttachedToWindow.
            if (isAttachedToWindow()) {
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    addView(this.adapter.getView(i, null, this));
                }
            }
        }
    }

    public void setMode(@Mode int mode) {
        // The rebuild adds views, which requests a new measure and layout under the new mode.
        this.mode = mode;
        reloadViews();
    }

    public void setParams(int columnCount, int rowCount) {
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        reloadViews();
    }

    private void reloadViews() {
        // Every rebuild asks the adapter for each view with a null convertView, so no views are
        // reused between rebuilds.
        if (adapter == null) return;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {

    }

}
