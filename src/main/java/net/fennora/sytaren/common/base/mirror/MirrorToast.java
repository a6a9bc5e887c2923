/*
 * Base for toasts shown through a ToastContainer. The constructor wraps everything in a
 * FrameLayout that is neither clickable nor focusable. A subclass's onCreate calls setContentView,
 * which adds the content to that wrapper and records it for findViewById and the show animation.
 * show hands the toast to the container, while onCreate, onShow, the animator duration and the
 * shade colour are overridable defaults.
 */
package net.fennora.sytaren.common.base.mirror;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class MirrorToast {
    private final ToastContainer container;
    private final Context context;
    private final FrameLayout rootLayout;
    /**
     * A new toast starts at LENGTH_SHORT (1000). Any other int, including the 2000 and 3000
     * constants, can be set with setDuration.
     */
    private int duration = LENGTH_SHORT;
    private View contentView;

    public MirrorToast(ToastContainer container) {
        this.container = container;
        this.context = container.getContext();

        rootLayout = new FrameLayout(context);
        rootLayout.setClickable(false);
        rootLayout.setFocusable(false);
    }

    public Context getContext() {
        return context;
    }

    int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    View getRootView() {
        return rootLayout;
    }

    protected final <T extends View> T findViewById(int id) {
        // This returns null until setContentView has run, so lookups made before that come back
        // empty.
        return contentView != null ? contentView.findViewById(id) : null;
    }

    public Resources getResources() {
        return context.getResources();
    }

    protected int getRootWidth() {
        return container.getWidth();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Duration {
    }

    public static final int LENGTH_LONG = 3000;
    public static final int LENGTH_STANDARD = 2000;
    public static final int LENGTH_SHORT = 1000;

    public void onCreate() {

    }

    public void onShow() {

    }

    public int getShowAnimatorDuration() {
        return 120;
    }

    public int getShadeColor() {
        return Color.TRANSPARENT;
    }

    protected void setContentView(int resId, FrameLayout.LayoutParams params) {
        // The wrapper is passed as the parent so the layout's root attributes are read as
        // FrameLayout params. attachToRoot is false so the overload below adds the view with the
        // given params instead.
        setContentView(LayoutInflater.from(getContext()).inflate(resId, rootLayout, false), params);
    }

    protected void setContentView(View contentView, FrameLayout.LayoutParams params) {
        // Making the content clickable lets it consume touches on the toast itself. The wrapper
        // stays non-clickable, so touches outside the content are not taken by it.
        contentView.setClickable(true);
        rootLayout.addView(contentView, params);
        this.contentView = contentView;
    }

    public void show() {
        container.show(this);
    }

    public void runShowAnimator() {
        // Scales the content from 90% to full size over getShowAnimatorDuration (120 by default).
        // Each frame is skipped while there is no content view.
        ValueAnimator animator1 = ValueAnimator.ofObject(new FloatEvaluator(), 0.9f, 1.0f);
        animator1.setDuration(getShowAnimatorDuration());
        animator1.addUpdateListener((e) -> {
            float value = (float) e.getAnimatedValue();
            if (contentView != null) {
                contentView.setScaleX(value);
                contentView.setScaleY(value);
            }
        });
        animator1.start();
    }
}
