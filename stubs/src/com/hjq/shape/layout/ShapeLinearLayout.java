// Stand-in for ShapeView (com.hjq.shape): a LinearLayout; its shape comes from the background the
// layout gives it.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShapeLinearLayout extends LinearLayout {
    public ShapeLinearLayout(Context context) { super(context); }

    /**
     * Unlike ShapeView, the shape attributes in attrs go unread.
     */
    public ShapeLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public ShapeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
