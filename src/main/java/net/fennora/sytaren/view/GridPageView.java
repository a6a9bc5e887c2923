/*
 * Lays out the views of an Adapter as a grid of mColCount by mRowCount equal cells that fill the
 * space the parent offers. Children are rebuilt from the adapter when it is set, when it reports a
 * data change, when the view is attached and when setParams changes the grid; detaching removes
 * them all. onMeasure sizes every visible child to one cell, and onLayout places them row by row
 * from the top-left, with the spacing values between them.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.utils.L;

public class GridPageView extends ViewGroup {

    /**
     * Lint-only annotation that limits an int to MODE_LIST or MODE_GRID.
     */
    @IntDef({MODE_LIST, MODE_GRID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {

    }

    public static final int MODE_LIST = 0;
    public static final int MODE_GRID = 1;

    private Adapter mAdapter;
    
    protected int mColCount;
    protected int mRowCount;
    /**
     * Spacing in pixels, applied before the first cell and after each cell, on both axes.
     */
    protected int mHorizontalSpacing;
    protected int mVerticalSpacing;


    /**
     * Defaults to a 3 by 3 grid with 8 px spacing; the other two constructors repeat the same
     * values.
     */
    public GridPageView(Context context) {
        super(context);
        mColCount = 3;
        mRowCount = 3;
        mHorizontalSpacing = 8;
        mVerticalSpacing = 8;
    }

    public GridPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColCount = 3;
        mRowCount = 3;
        mHorizontalSpacing = 8;
        mVerticalSpacing = 8;
    }

    public GridPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mColCount = 3;
        mRowCount = 3;
        mHorizontalSpacing = 8;
        mVerticalSpacing = 8;
    }

    /**
     * Discards all children and creates one per adapter item, passing null as convertView, so no
     * views are reused. addViewInLayout skips a layout request for each child, and a single
     * requestLayout follows. With no adapter nothing is rebuilt and no layout is requested.
     */
    private void refreshViews(){
        if(mAdapter!=null){
            removeAllViewsInLayout();

            for (int i = 0; i < mAdapter.getCount(); i++) {
                View view = mAdapter.getView(i, null, GridPageView.this);
                addViewInLayout(view, i, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
            }

            requestLayout();
        }
    }

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshViews();
        }

        @Override
        public void onInvalidated() {
            refreshViews();
        }
    };


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the children on attach, since onDetachedFromWindow removed them.
        dataSetObserver.onChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int validWidth = width - getPaddingLeft() - getPaddingRight();
        int validHeight = height - getPaddingTop() - getPaddingBottom();
        // Cell size is the remaining space split evenly with integer division: width 1080, no
        // padding, spacing 8 and 3 columns give (1080 - 8*4)/3 = 349 px.
        int w = (validWidth - mHorizontalSpacing*(mColCount+1))/mColCount;
        int h = (validHeight - mVerticalSpacing*(mRowCount+1))/mRowCount;
        if (getChildCount() > 0) { // has children views
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null && child.getVisibility() != GONE) {
                    child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                }
            }
        }
        L.v("GridPageView", String.format("measureGrid()-> width:%s height:%s validWidth:%s" +
                        " validHeight:%s colCount:%s rowCount:%s mHorizontalSpacing:%s mVerticalSpacing:%s" +
                        " childWidth:%s childHeight:%s", width, height, validWidth, validHeight, mColCount,
                mRowCount, mHorizontalSpacing, mVerticalSpacing, w, h));
        // Takes the full size from both specs whatever their mode, so the grid always fills what
        // the parent offers.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int startX = getPaddingLeft() + mHorizontalSpacing;
        int startY = getPaddingTop() + mVerticalSpacing;

        int rowNum = 1;
        int colNum = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                int h = child.getMeasuredHeight();
                int w = child.getMeasuredWidth();
                // Once the current row is full (colNum has reached mColCount*rowNum), it moves to
                // the next row and, through i--, retries the same child there; with 3 columns the
                // fourth visible child starts row two. GONE children take no cell.
                if (colNum > mColCount * rowNum - 1) {
                    rowNum++;
                    startX = getPaddingLeft() + mHorizontalSpacing;
                    // Rows advance by the measured height of the child that wraps, which equals
                    // every cell's height because all cells were measured EXACTLY.
                    startY += h + mVerticalSpacing;
                    i--;
                } else {
                    child.layout(startX, startY, startX + w, startY + h);
                    L.v("GridPageView", String.format("onLayout()-> child %s :[%s, %s, %s, %s]", colNum, child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
                    colNum++;

                    startX += w + mHorizontalSpacing;
                }
            }
        }
    }

    public void setAdapter(Adapter adapter) {
        if(mAdapter!=null){
            mAdapter.unregisterDataSetObserver(dataSetObserver);
            // While detached, the children were already removed by onDetachedFromWindow.
            if(isAttachedToWindow()){
                removeAllViewsInLayout();
            }
        }


        mAdapter = adapter;

        if (mAdapter != null){
            mAdapter.registerDataSetObserver(dataSetObserver);
            // Children added while detached are built again by onAttachedToWindow.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View view = mAdapter.getView(i, null, GridPageView.this);
                addViewInLayout(view, i, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
            }

            requestLayout();
        }

    }

    /**
     * The new counts take effect through the rebuild in refreshViews and the layout it requests.
     */
    public void setParams(int colCount, int rowCount) {
        mColCount = colCount;
        mRowCount = rowCount;
        refreshViews();
    }

    public void setParams(int colCount, int rowCount,
                          int horizontalSpacing, int verticalSpacing) {
        mColCount = colCount;
        mRowCount = rowCount;
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
        refreshViews();
    }
}
