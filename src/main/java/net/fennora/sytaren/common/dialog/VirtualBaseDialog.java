/*
 * Base for dialogs that live inside a VirtualDialogLayer rather than in a window. The constructor
 * builds a full-size container whose first child is a shade layer. A subclass then calls
 * setContentView to add its content above the shade. show and dismiss hand the dialog to the
 * layer, which keeps the stack and calls back runShowAnimator and onShow, or runDismissAnimator
 * and onDismiss(type). The content view must be set before show or dismiss, because both animators
 * scale contentView().
 */
package net.fennora.sytaren.common.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.ScreenParams;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public abstract class VirtualBaseDialog {

    @Retention(RetentionPolicy.SOURCE)
    public @interface DismissType {
    }

    /**
     * Dismiss causes passed to dismiss(int) and back to onDismiss(int); the layer uses
     * TYPE_OUT_SIDE for a press outside the content, and dismiss() with no argument reports
     * TYPE_NORMAL.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_PHONE_BACK = 2;
    public static final int TYPE_OUT_SIDE = 3;

    protected boolean mCancelable = true;

    protected boolean mCanceledOnTouchOutside = true;

    protected boolean mDismissOnEasyConnected = true;

    private final VirtualDialogLayer layer;

    private final Context context;

    private final FrameLayout container;

    private View content;

    protected FrameLayout vShade;

    public VirtualBaseDialog(@NonNull VirtualDialogLayer layer) {

        this.layer = layer;
        this.context = layer.getContext();
        this.container = new FrameLayout(context);
        // The shade is added first, so it sits below any content view and covers the whole
        // container; runShowAnimator colors it and runDismissAnimator clears it.
        vShade = new FrameLayout(context);
        container.addView(vShade, new FrameLayout
                .LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    View getContainer() {

        return container;
    }

    public boolean cancelable() {

        return mCancelable;
    }

    public boolean canceledOnTouchOutside() {

        return mCanceledOnTouchOutside;
    }

    public View contentView() {

        return content;
    }

    public void dismiss() {

        dismiss(TYPE_NORMAL);
    }

    public void dismiss(@DismissType int type) {

        layer.dismiss(this, type);
    }

    public boolean dismissOnEasyConnected() {

        return mDismissOnEasyConnected;
    }

    protected final <T extends View> T findViewById(@IdRes int id) {

        // Returns null until setContentView has run, so a lookup made in a constructor must come
        // after that call.
        if (content != null) {
            return content.findViewById(id);
        }
        return null;
    }

    @ColorInt
    public int getBackgroundShaderColor() {

        return ThemeManager.get().getPhoneTheme().color(R.color.C_Pop_Mask);
    }

    public Rect getContainerSize() {

        Rect rect = new Rect();
        layer.getGlobalVisibleRect(rect);
        return rect;
    }

    public Context getContext() {

        return context;
    }

    public Resources getResources() {

        return context.getResources();
    }

    public boolean isShowing() {

        return layer.isShowing(this);
    }

    public void onCreate() {

    }

    public void onDismiss() {

    }

    /**
     * The default forwards to onDismiss() and drops the cause; the layer's dismissAll calls
     * onDismiss() directly, so only the animated single dismiss reaches this overload.
     */
    public void onDismiss(@DismissType int type) {

        onDismiss();
    }

    public void onShow() {

    }

    public void onThemeChanged(Theme theme) {

        // When the factory calls this right after construction, the dialog is not yet on the
        // layer's stack, so the base version changes nothing; only a showing dialog is recolored.
        if (isShowing()) {

            vShade.setBackgroundColor(theme.color(R.color.C_Pop_Mask));
        }
    }

    protected static final long DURATION_SHOW = 200;
    protected static final long DURATION_DISMISS = 60;

    public void runDismissAnimator(Runnable onDismiss) {

        // The shade is cleared at once rather than faded, so only the content shrinks, from full
        // size to 90% over 60 ms, before onDismiss runs from onAnimationEnd.
        vShade.setBackgroundColor(Color.TRANSPARENT);
        ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 1f, 0.9f);
        animator.setDuration(DURATION_DISMISS);
        animator.addUpdateListener(animation -> {

            float value = (float) animation.getAnimatedValue();
            contentView().setScaleX(value);
            contentView().setScaleY(value);
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                onDismiss.run();
            }
        });
        animator.start();
    }

    public void runShowAnimator() {

        // The shade is colored at once while the content grows from 80% to full size over 200 ms;
        // there is no end listener, so the layer calls onShow while the animation is still
        // running.
        vShade.setBackgroundColor(getBackgroundShaderColor());
        ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0.8f, 1f);
        animator.setDuration(DURATION_SHOW);
        animator.addUpdateListener(animation -> {

            float value = (float) animation.getAnimatedValue();
            contentView().setScaleX(value);
            contentView().setScaleY(value);
        });
        animator.start();
    }

    public void setCancelable(boolean mCancelable) {

        this.mCancelable = mCancelable;
    }

    public void setCanceledOnTouchOutside(boolean mCancelableOnTouchOutside) {

        this.mCanceledOnTouchOutside = mCancelableOnTouchOutside;
    }

    protected void setContentView(@LayoutRes int layoutId) {

        // Inflating with a null root ignores the layout file's own root layout params; size and
        // gravity come from the overload that finally adds the view.
        setContentView(LayoutInflater.from(getContext()).inflate(layoutId, null));
    }

    protected void setContentView(@LayoutRes int layoutId, int gravity) {

        setContentView(LayoutInflater.from(getContext()).inflate(layoutId, null), gravity);
    }

    protected void setContentView(@LayoutRes int layoutId, FrameLayout.LayoutParams params) {

        setContentView(LayoutInflater.from(getContext()).inflate(layoutId, null), params);
    }

    protected void setContentView(@NonNull View view) {

        setContentView(view, Gravity.CENTER);

    }

    protected void setContentView(@NonNull View view, int gravity) {

        // Size is ScreenParams.getMin() minus two dimension resources; if getMin() gives 1080 and
        // x100 and x500 resolve to 100 and 500 px, the box is 980 by 580 px, centered by default.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ScreenParams.getMin() - (int) getResources().getDimension(R.dimen.x100),
                ScreenParams.getMin() - (int) getResources().getDimension(R.dimen.x500));
        params.gravity = gravity;
        setContentView(view, params);
    }

    protected void setContentView(@NonNull View view, @NonNull FrameLayout.LayoutParams params) {

        // Clickable content consumes its own taps, so only touches outside it reach the layer's
        // onTouchEvent and can trigger an outside dismiss. Each call adds another child, and
        // content tracks just the latest one.
        view.setClickable(true);
        container.addView(view, params);
        content = view;
    }

    public void setDismissOnEasyConnected(boolean mDismissOnProjectionConnected) {

        this.mDismissOnEasyConnected = mDismissOnProjectionConnected;
    }

    public void setDismissOnProjectionConnected(boolean flag) {

        setDismissOnEasyConnected(flag);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {

    }

    public void show() {

        layer.show(this);
    }
}
