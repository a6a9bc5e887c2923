package net.fennora.sytaren.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in or out along its own height and sets its visibility at the end.
 */
public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW_DOWN,
        STATE_HIDDEN_DOWN,
        STATE_SHOW_UP,
        STATE_HIDDEN_UP,
        /** Fades in or out in place. */
        STATE_SHOW,
        STATE_HIDDEN
    }

    public static void showAndHiddenAnimation(final View view, AnimationState state, long duration) {
        if (view == null) return;
        final boolean show = state == AnimationState.STATE_SHOW_DOWN || state == AnimationState.STATE_SHOW_UP || state == AnimationState.STATE_SHOW;
        Animation running = view.getAnimation();
        if (show == (view.getVisibility() == View.VISIBLE) && (running == null || running.hasEnded())) return;
        boolean fade = state == AnimationState.STATE_SHOW || state == AnimationState.STATE_HIDDEN;
        // DOWN: the view hides by moving down and shows by rising from below; UP the other way.
        float out = (state == AnimationState.STATE_SHOW_DOWN || state == AnimationState.STATE_HIDDEN_DOWN) ? 1f : -1f;
        Animation animation = fade ? new AlphaAnimation(show ? 0f : 1f, show ? 1f : 0f) : show
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, out, Animation.RELATIVE_TO_SELF, 0)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, out);
        animation.setDuration(duration);
        view.clearAnimation();
        if (show) view.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (!show) view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
