/*
 * Measures every adapter item itself during onMeasure and sizes the RecyclerView from those sizes
 * rather than from the parent's limits. Along the scroll axis it adds one item per line, at every
 * index divisible by spanCount; across it, it adds the items of the first line. An EXACTLY spec
 * overrides either result. The totals are stored and served back through overridden getWidth and
 * getHeight, so later calls into the manager see the measured size.
 */
package net.fennora.sytaren.im.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fennora.sytaren.utils.L;

/**
 * 根据item测量出的尺寸自适应宽度和高度的GridLayoutManager
 */
public class NestedGridLayoutManager extends GridLayoutManager {

    static String TAG = "NestedGridLayoutManager";
    public NestedGridLayoutManager(Context context, int spanCount){
        super(context, spanCount);
    }
    public NestedGridLayoutManager(Context context,
                                   int spanCount,
                                   @RecyclerView.Orientation int orientation,
                                   boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }


    /**
     * Result of the last onMeasure; getWidth and getHeight return these values rather than the
     * view's own.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Scratch array holding the last measured item's width and height, margins included; it is
     * reused across items and calls.
     */
    private int[] measuredSize = new int[2];

    @Override
    public void onMeasure(RecyclerView.Recycler recycler,
                          RecyclerView.State state,
                          int widthSpec,
                          int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int maxWidth = 0, maxHeight = 0;
        // Example: vertical, spanCount 3, seven items of 100x50 each. Lines start at indexes 0, 3
        // and 6, so the height is 150, and the first three items give a width of 300.
        int count = getItemCount(), spanCount = getSpanCount();
        for (int i = 0; i < count; i++) {
            // The parent specs are UNSPECIFIED, so items measure at their natural size unless
            // their layout params give a fixed size, which getChildMeasureSpec turns into EXACTLY.
            int widthItemMeasSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            int heightItemMeasSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);

            final int[] measuredDimension = measuredSize;
            View view = null;
            if (i < getItemCount()) {
                try {
                    view = recycler.getViewForPosition(i);
                    if (view != null) {
                        final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                        // The manager's padding is subtracted when building each child spec.
                        final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthItemMeasSpec,
                                getPaddingLeft() + getPaddingRight(), p.width);
                        final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightItemMeasSpec,
                                getPaddingTop() + getPaddingBottom(), p.height);


                        view.measure(childWidthSpec, childHeightSpec);
                        measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                        measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                        // The measured view goes back to the recycler so the layout pass can reuse
                        // it.
                        recycler.recycleView(view);
                    }
                } catch (Exception e) {
                    L.e(TAG, e);
                }

            }
            // Horizontal grids grow in width one column at a time, with each column holding
            // spanCount items.
            if (getOrientation() == HORIZONTAL) {
                if (i % spanCount == 0) {
                    maxWidth += measuredSize[0];
                }
                // The cross-axis size adds up the items of the first line, one per span.
                if (i < spanCount) {
                    maxHeight += measuredSize[1];
                }
            } else {
                if (i % spanCount == 0) {
                    maxHeight += measuredSize[1];
                }
                if (i < spanCount) {
                    maxWidth += measuredSize[0];
                }
            }
        }
        // Only EXACTLY replaces the sum; the later cases are empty, so AT_MOST and UNSPECIFIED
        // keep the computed total even if it exceeds the given size.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                maxWidth = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                maxHeight = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:

        }
        // Stored before setMeasuredDimension so the getWidth and getHeight overrides report the
        // new size.
        setHeight(maxHeight);
        setWidth(maxWidth);
        setMeasuredDimension(maxWidth, maxHeight);

    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
