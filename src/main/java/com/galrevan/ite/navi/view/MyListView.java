/*
 * ListView for nesting in another scrolling view: onMeasure replaces the height spec with an
 * AT_MOST cap of three screen heights, so rows can be measured well past one screen; on a
 * 1920-pixel screen the cap is 5760.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

/**
 * 嵌套listview
 */

public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int heightSpec;
        heightSpec = MeasureSpec.makeMeasureSpec(screenHeight * 3, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
