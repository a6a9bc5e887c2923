/*
 * A ViewGroup that splits its own size into a row-by-col grid of equal cells, separated by
 * rowSpace and colSpace and inset by padding. onMeasure computes the cell size, forces every
 * visible child to exactly that size and takes the full size from the parent specs. onLayout then
 * places visible children left to right, moving to the next row after each col children. onLayout
 * reads cellWidth and cellHeight set during measuring, so it relies on a prior measure pass.
 */
package net.fennora.sytaren.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.fennora.sytaren.common.R;

public class AverageLayout extends ViewGroup {

    private int row;

    private int col;

    private float rowSpace;

    private float colSpace;

    public AverageLayout(Context context) {
        this(context, null);
    }

    public AverageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AverageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AverageLayout);
        try {
            // Rows and columns default to 1, and spacings default to 0 when the attributes are
            // absent.
            row = array.getInt(R.styleable.AverageLayout_row, 1);
            col = array.getInt(R.styleable.AverageLayout_col, 1);
            rowSpace = array.getDimensionPixelSize(R.styleable.AverageLayout_rowSpace, 0);
            colSpace = array.getDimensionPixelSize(R.styleable.AverageLayout_colSpace, 0);
        } finally {
            array.recycle();
        }
        // Zero or negative counts would make the cell division in onMeasure meaningless, so
        // construction fails instead.
        if (row <= 0) {
            throw new RuntimeException("row must > 0");
        }
        if (col <= 0) {
            throw new RuntimeException("col must > 0");
        }
        // Negative spacing is clamped to 0.
        if (rowSpace <= 0) {
            rowSpace = 0;
        }
        if (colSpace <= 0) {
            colSpace = 0;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        // currRow is 1-based and currCol counts children placed so far across all rows; row
        // currRow is full once currCol reaches col*currRow.
        int currRow = 1;
        int currCol = 0;
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                // With col 3, children 0 to 2 fill row 1; for the fourth, currCol 3 > 2, so the
                // else branch wraps first.
                if (currCol <= col * currRow - 1) {
                    child.layout(startX, startY, startX + cellWidth, startY + cellHeight);
                    currCol += 1;
                    startX += cellWidth + colSpace;
                } else {
                    // 当前行已满，换到下一行后重新布局该子View
                    currRow += 1;
                    // Steps back so the loop retries the same child on the new row. Children
                    // beyond row*col keep being placed in rows below.
                    i -= 1;
                    startX = getPaddingLeft();
                    startY += cellHeight + rowSpace;
                }
            }
        }
    }

    private int cellWidth;

    private int cellHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int parentWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int parentHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxWidth = parentWidthSize - (getPaddingLeft() + getPaddingRight());
        // Integer division, e.g. width 320, padding 10+10, 3 cols, 10 spacing: (300-20)/3 = 93,
        // and the remainder stays unused.
        cellWidth = (maxWidth - ((int) ((col - 1) * colSpace))) / col;
        int maxHeight = parentHeightSize - (getPaddingTop() + getPaddingBottom());
        cellHeight = (maxHeight - ((int) ((row - 1) * rowSpace))) / row;
        int mWidthMeasure = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int mHeightMeasure = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                child.measure(mWidthMeasure, mHeightMeasure);
            }
        }
        // Spec sizes are taken as is in every measure mode, so wrap_content gets the parent's
        // offered size.
        setMeasuredDimension(parentWidthSize, parentHeightSize);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Pressed state shows on touch without delay, as it does for non-scrolling containers.
        return false;
    }
}
