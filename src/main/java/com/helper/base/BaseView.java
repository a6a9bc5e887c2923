/*
 * Plain View subclass whose one- and two-argument constructors chain into the three-argument one,
 * so subclasses need only put setup there; onMeasure just defers to View's default measuring.
 */
package com.helper.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BaseView extends View {

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
