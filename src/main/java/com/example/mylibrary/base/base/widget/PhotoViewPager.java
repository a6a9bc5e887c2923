/*
 * ViewPager for photos that keeps two exception types from the parent's intercept check out of
 * touch dispatch.
 */
package com.example.mylibrary.base.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.example.mylibrary.base.base.layout.NestedViewPager;

public final class PhotoViewPager extends NestedViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean interceptTouchEvent1 = false;
        // If the parent's check throws either exception, intercept stays false, so the pager does
        // not take the event and it goes on to the child view.
        try {
            interceptTouchEvent1 = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ignored) {
        }

        boolean interceptTouchEvent;
        interceptTouchEvent = interceptTouchEvent1;
        return interceptTouchEvent;
    }
}
