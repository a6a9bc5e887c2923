/*
 * An image view that appears and disappears with a 300 ms animation of alpha and scale together
 * between 0 and 1. show and hide each first remove the other's pending Runnable, so a newer
 * request replaces an older one that has not started yet. show waits twice the animation time
 * before it starts.
 */
package com.example.mylibrary.base.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class FloatActionButton extends AppCompatImageView {

    private final static int ANIM_TIME = 300;// 动画时间

    public FloatActionButton(Context context) {
        super(context);
    }

    public FloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示这个视图
     */
    public void show() {
        removeCallbacks(mHideRunnable);
        postDelayed(mShowRunnable, ANIM_TIME * 2);
    }

    /**
     * 隐藏这个视图
     */
    public void hide() {
        removeCallbacks(mShowRunnable);
        post(mHideRunnable);
    }

    /**
     * Showing always animates from 0, so a view that is already fully visible vanishes and then
     * grows back.
     */
    private final Runnable mShowRunnable = () -> {
        if (getVisibility() == INVISIBLE) {
            setVisibility(VISIBLE);
        }
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f);
        valueAnimator.setDuration(ANIM_TIME);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            final float currentFraction = (Float) valueAnimator1.getAnimatedValue();
            setAlpha(currentFraction);
            setScaleX(currentFraction);
            setScaleY(currentFraction);
        });
        valueAnimator.start();
    };

    private final Runnable mHideRunnable = () -> {
        // An already invisible view is not animated again.
        if (getVisibility() == INVISIBLE) {
            return;
        }
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0);
        valueAnimator.setDuration(ANIM_TIME);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            final float currentFraction = (Float) valueAnimator1.getAnimatedValue();
            setAlpha(currentFraction);
            setScaleX(currentFraction);
            setScaleY(currentFraction);
            // INVISIBLE is set only when the animated value is exactly 0, which the last frame of
            // the 1-to-0 animation gives.
            if (currentFraction == 0) {
                setVisibility(INVISIBLE);
            }
        });
        valueAnimator.start();
    };

}
