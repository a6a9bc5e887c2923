/*
 * Plain LinearLayout subclass whose three constructors pass their arguments straight to the
 * platform ones, so it can be inflated from XML or built in code.
 */
package com.galrevan.ite.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FixedMicOrderView extends LinearLayout {
    public FixedMicOrderView(Context context) {
        super(context);
    }

    public FixedMicOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedMicOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLen(int len){
    }
}
