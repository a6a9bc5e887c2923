/*
 * A GridPageView whose cell height follows the cell width through itemRatio (width divided by
 * height), instead of the parent's height. With itemRatio 0 it measures exactly like GridPageView.
 * Otherwise its own height becomes the total of all rows, and onLayout is inherited unchanged.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.fennora.sytaren.utils.L;

public class GridRatioPageView extends GridPageView {

    private float itemRatio = 0;

    public GridRatioPageView(Context context) {
        this(context, null);
    }

    public GridRatioPageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GridRatioPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setItemRatio(float itemRatio) {
        this.itemRatio = itemRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int validWidth = width - getPaddingLeft() - getPaddingRight();
        int w = (validWidth - mHorizontalSpacing*(mColCount+1))/mColCount;
        // A cell width of 349 and a ratio of 1.5 give a height of 232 (349 / 1.5 = 232.67,
        // truncated).
        int h = (int) (w / itemRatio);

        // The height fits the rows rather than the height spec: 3 rows with 8 px spacing and 232
        // px cells give 3 * (8 + 232) = 720 px. Padding is not added.
        int parentMeasureHeight = mRowCount * (mVerticalSpacing + h);

        if (getChildCount() > 0) { // has children views
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null && child.getVisibility() != GONE) {
                    child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                }
            }
        }
        L.d("GridRatioPageView", "width:"+width+ " height:"+parentMeasureHeight+" childWidth:"+w+" childHeight:"+h);
        setMeasuredDimension(width, parentMeasureHeight);
    }
}
