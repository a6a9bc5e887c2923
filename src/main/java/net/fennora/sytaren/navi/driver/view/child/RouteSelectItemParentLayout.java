/*
 * A LinearLayout that can report how many of its direct children are currently visible.
 */
package net.fennora.sytaren.navi.driver.view.child;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 路线规划item父布局
 */
public class RouteSelectItemParentLayout extends LinearLayout {
    public RouteSelectItemParentLayout(Context context) {
        super(context);
    }

    public int getChildVisibleCount(){
        int visibleCount = 0;
        int childCount = getChildCount();
        if (childCount > 0){
            for (int i = 0; i < childCount;i ++){
                // Only VISIBLE counts; INVISIBLE and GONE children are skipped, and a layout with
                // no children returns 0, e.g. three children with one GONE give 2.
                if (getChildAt(i).getVisibility() == View.VISIBLE){
                    visibleCount ++;
                }
            }
        }
        return visibleCount;
    }

    public RouteSelectItemParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteSelectItemParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
