/*
 * ViewPager whose swiping can be switched off with a locked flag. It also catches an
 * IllegalArgumentException thrown while intercepting touches, logs it and does not intercept.
 */
package com.quabetor.imagebrowse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Location: com.quabetor.imagebrowse
 */

public class HackyViewPager extends ViewPager {

    public boolean locked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked, neither interception nor touch handling reaches the parent, so swipes
        // between pages stop.
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuiting means the parent never sees the event while locked.
        return !locked && super.onTouchEvent(event);

    }

    public void toggleLock() {
        // XOR with true flips the flag.
        locked ^= true;
    }
}
