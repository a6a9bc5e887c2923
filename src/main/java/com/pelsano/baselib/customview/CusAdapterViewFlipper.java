/*
 * An AdapterViewFlipper that reports every touch event as handled. The superclass still processes
 * each event, but the rest of a gesture keeps coming to this view.
 */
package com.pelsano.baselib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterViewFlipper;

public class CusAdapterViewFlipper extends AdapterViewFlipper {
    public CusAdapterViewFlipper(Context context) {
        super(context);
    }

    public CusAdapterViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusAdapterViewFlipper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CusAdapterViewFlipper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        // Returning true whatever the superclass returned makes this view the target after a down
        // event.
        return true;
    }
}
