/*
 * Grid view that sizes itself to all its rows instead of scrolling, and flags whether a measure
 * pass is still waiting for layout.
 */
package com.jieli.running2.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public boolean measured;

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context) {
        super(context);
    }

    public boolean isMeasure() {
        return measured;
    }

    @Override
    public void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        measured = false;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measured = true;
        // Integer.MAX_VALUE >> 2 is 536870911, well within the 30 bits a measure spec leaves
        // beside its two mode bits, so AT_MOST lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
