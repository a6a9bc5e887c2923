/*
 * GridView that reports the height of all its rows: onMeasure replaces the height spec with an
 * AT_MOST bound of Integer.MAX_VALUE >> 2, a size that fits beside the MeasureSpec mode bits, so
 * it can sit in a scrolling parent.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部内容高度的GridView
 */


public class MyNearbyGridView extends GridView {
    public MyNearbyGridView(Context context) {
        super(context);
    }

    public MyNearbyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNearbyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
