package net.fennora.sytaren.navi.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds slide animations for panels.
 */
public final class AnimatorUtil {

    private AnimatorUtil() {
    }

    /**
     * Moves the view from (fromX, fromY) to (toX, toY) in translation over the duration, then runs
     * endAction (if any). The caller starts the returned animator.
     */
    public static Animator getTranslationAnimator(float fromX, float toX, float fromY, float toY, long duration,
                                                  View view, Runnable endAction) {
        // Both axes run in one set with one duration, so they start and end together.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, fromX, toX),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY));
        set.setDuration(duration);
        if (endAction != null) {
            // An AnimatorSet also calls onAnimationEnd after a cancel, so endAction runs when the
            // slide is cut short too.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }
            });
        }
        return set;
    }
}
