/*
 * ViewGroup base with the same constructor chaining as BaseView and default measuring.
 */
package com.helper.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class BaseViewGroup extends ViewGroup {

    public BaseViewGroup(Context context) {
        this(context, null);
    }

    public BaseViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The body is empty, so children are never positioned unless a subclass overrides this with
     * its own layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
