package net.fennora.sytaren.common.base.mirror.anim;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * An enter / exit animation of a layer. Subclasses run it on the layer's view and report to the
 * listener set with {@link #setAnimListener}.
 */
public abstract class Anim {
    /** Cubic deceleration (factor 1.5). */
    public static final Interpolator DECELERATE_CUBIC = new DecelerateInterpolator(1.5f);

    /**
     * Null until setAnimListener is called, so subclasses check it before reporting.
     */
    protected AnimListener mListener;

    public void setAnimListener(AnimListener listener) {
        mListener = listener;
    }

    public abstract void cancel();

    public abstract void start(View view, Runnable endAction);

    public abstract void start(View view, Runnable endAction, Runnable cancelAction);

    /** Progress callbacks of a run; override the ones needed. */
    public static class AnimListener {
        public void onStart() {
        }

        public void onUpdate(float value) {
        }

        public void onEnd() {
        }

        public void onCancel() {
        }
    }
}
