/*
 * RecyclerView that never intercepts touches from its children and measures against an almost
 * unbounded height, so it grows to fit all of its items instead of its parent's limit.
 */
package com.galrevan.ite.applist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false lets every touch reach the child views first; the list only sees events
        // that the children leave unhandled.
        return false;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Measure with a practically unbounded height so every item gets laid out
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 is used because a MeasureSpec keeps its mode in the top two bits, so the
        // size must fit in the remaining 30.
        super.onMeasure(widthSpec, heightSpec);
    }
}
