/*
 * Moves a view's translationX and translationY from start to end values over a duration, 200 ms by
 * default. Alongside the move, a 0-to-1 animator reports progress to mListener. Each start builds
 * a new AnimatorSet, so cancel reaches only the latest run. mListener is cleared after onEnd or
 * onCancel. A listener therefore gets one final callback and must be set again for the next run.
 */
package net.fennora.sytaren.common.base.mirror.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

public class TranslateAnim extends Anim {
    private float startX;
    private float endX;
    private float startY;
    private float endY;
    private long duration;
    private Interpolator interpolator;

    /**
     * Holds only the most recently started set; earlier sets keep running if start is called
     * again.
     */
    private AnimatorSet animatorSet;

    public TranslateAnim(float startX, float endX, float startY, float endY) {
        this(startX, endX, startY, endY, 200L);
    }

    public TranslateAnim(float startX, float endX, float startY, float endY, long duration) {
        this(startX, endX, startY, endY, duration, DECELERATE_CUBIC);
    }

    public TranslateAnim(float startX, float endX, float startY, float endY, long duration, Interpolator interpolator) {
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    @Override
    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void start(View view, Runnable endAction) {
        start(view, endAction, null);
    }

    @Override
    public void start(View view, Runnable endAction, Runnable cancelAction) {

        animatorSet = new AnimatorSet();

        // The set's interpolator is applied to this child too, so the reported fraction follows
        // the same curve as the movement.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(animation -> {
            if (mListener != null) {
                mListener.onUpdate((Float) animation.getAnimatedValue());
            }
        });
        // Values are absolute, so the view jumps to startX and startY when the set starts,
        // whatever its current translation.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY),
                valueAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {

            // On cancel, the animator framework calls onAnimationCancel and then onAnimationEnd.
            // This flag keeps endAction and onEnd from running after a cancel, and
            // onAnimationStart resets it.
            boolean cancelled = false;
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!cancelled) {
                    if (endAction != null) {
                        endAction.run();
                    }
                    if (mListener != null) {
                        mListener.onEnd();
                        mListener = null;
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
                if (cancelAction != null) {
                    cancelAction.run();
                }
                if (mListener != null) {
                    mListener.onCancel();
                    mListener = null;
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
                if (mListener != null) {
                    mListener.onStart();
                }
            }
        });

        // The set's duration overrides the duration of every child, so all three animators finish
        // together.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }
}
