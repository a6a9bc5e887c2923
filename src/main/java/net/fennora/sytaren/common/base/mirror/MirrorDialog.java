/*
 * Base for dialogs built as a view tree that a DialogContainer hosts. The constructor builds a
 * root FrameLayout holding a full-size shade layer. Subclasses add their content on top with
 * setContentView and then look up child views through findViewById. show, dismiss, isShowing and
 * dismissNew all delegate to the container. onShow arms an outside-tap listener on the shade, and
 * onDismiss removes it before notifying the dismiss listener. Flags for cancelling, outside taps
 * and connection-related dismissal are stored here and exposed through accessors.
 */
package net.fennora.sytaren.common.base.mirror;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.dialog.OnDismissListener;
import net.fennora.sytaren.common.factory.FontFactory;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.ThemeManager;

public abstract class MirrorDialog {

    public static final int TYPE_NORMAL = 0x01;
    public static final int TYPE_PHONE_BACK = 0x02;
    public static final int TYPE_OUT_SIDE = 0x03;

    /**
     * Marks int parameters that carry one of the TYPE_ constants. With SOURCE retention it leaves
     * nothing in the compiled class and enforces no values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DismissType {
    }

    protected static final long DURATION_SHOW = 200L;
    protected static final long DURATION_DISMISS = 60L;
    /**
     * -1 means "use the theme's shade color", which getShadeColor resolves on each call. Because
     * -1 is also opaque white (0xFFFFFFFF), passing white to setShadeColor falls back to the theme
     * color.
     */
    protected int shadeColor = -1;
    protected boolean mCancelable = true;
    protected boolean mCanceledOnTouchOutside = true;

    protected boolean mDismissOnProjectionConnected = true;
    protected boolean mDismissOnPXCConnected = false;

    private final Context context;
    private final FrameLayout root;
    private final DialogContainer container;

    protected FrameLayout vShade;
    private View content;
    private OnDismissListener dismissListener;
    private OnShowListener showListener;
    /**
     * Holds the value returned by container.show and is 10 before the first show. dismissNew
     * passes it to container.removeShowMessage.
     */
    private int showCount = 10;

    public MirrorDialog(DialogContainer container) {
        this.container = container;
        context = container.getContext();
        FontFactory.setFactory(context, LayoutInflater.from(context));
        // The shade is added first, so content added later by setContentView sits above it in
        // drawing and touch order.
        root = new FrameLayout(context);
        vShade = new FrameLayout(context);
        root.addView(vShade, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Package-private so code in this package can reach the whole tree, shade included.
     */
    View getRootView() {
        return root;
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
        container.dismiss(this, type);
    }

    /**
     * Removes any pending show message the container holds under showCount before dismissing,
     * which plain dismiss does not do.
     */
    public void dismissNew() {
        container.removeShowMessage(showCount);
        dismiss(TYPE_NORMAL);
    }

    public boolean dismissOnPXCConnected() {
        return mDismissOnPXCConnected;
    }

    public boolean dismissOnProjectionConnected() {
        return mDismissOnProjectionConnected;
    }

    /**
     * Returns null until setContentView has run, so subclass view binding must come after it.
     */
    protected final <T extends View> T findViewById(int id) {
        return content != null ? content.findViewById(id) : null;
    }

    public Rect getContainerSize() {
        Rect rect = new Rect();
        container.getGlobalVisibleRect(rect);
        return rect;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public int getShadeColor() {
        return shadeColor == -1 ? ThemeManager.get().getTheme(getContext()).color(R.color.c_s) : shadeColor;
    }

    public int getShowCount() {
        return showCount;
    }

    public boolean isShowing() {
        return container.isShowing(this);
    }

    protected void onCreate() {

    }

    /**
     * Clears the outside-tap listener and makes the shade non-clickable again before the listener
     * is told, so a late tap on the shade no longer dismisses.
     */
    public void onDismiss(@DismissType int type) {
        vShade.setOnClickListener(null);
        vShade.setClickable(false);
        vShade.setFocusable(false);

        if (dismissListener != null) {
            dismissListener.onDismiss(type);
        }
    }

    public void onShow() {
        // The outside-tap listener is installed at show time, so a setCanceledOnTouchOutside call
        // made before show is honored. A later change only takes effect on the next show.
        vShade.setOnClickListener(canceledOnTouchOutside()
                ? new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss(TYPE_OUT_SIDE);
            }
        }
                : null);

        if (showListener != null) {
            showListener.onShow();
        }
    }

    /**
     * 关闭动画
     */
    public void runDismissAnimator(Runnable onAnimatorFinish) {
        // No animation runs here: the shade is cleared and the callback runs at once, on the
        // calling thread.
        vShade.setBackgroundColor(Color.TRANSPARENT);
        onAnimatorFinish.run();
    }

    /**
     * 显示动画
     */
    public void runShowAnimator() {
        vShade.setBackgroundColor(getShadeColor());
        // Content scales from 0.8 to 1 over DURATION_SHOW (200 ms), while the shade color is set
        // instantly. contentView must be non-null while updates fire.
        ValueAnimator va = ValueAnimator.ofObject(new FloatEvaluator(), 0.8f, 1f);
        va.setDuration(DURATION_SHOW);
        va.addUpdateListener(valueAnimator -> {
            float scale = (float) valueAnimator.getAnimatedValue();
            contentView().setScaleX(scale);
            contentView().setScaleY(scale);
        });
        va.start();
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    protected void setContentView(int layoutResID, FrameLayout.LayoutParams params) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, root, false), params);
    }

    protected void setContentView(View view, FrameLayout.LayoutParams params) {
        // Clickable content consumes taps inside it, so they never reach the shade beneath and
        // cannot trigger an outside-tap dismiss.
        view.setClickable(true);
        // Each call adds another child to root, and content tracks only the latest one.
        root.addView(view, params);
        content = view;
    }

    public void setDismissOnPXCConnected(boolean mDismissOnPXCConnected) {
        this.mDismissOnPXCConnected = mDismissOnPXCConnected;
    }

    public void setDismissOnProjectionConnected(boolean mDismissOnProjectionConnected) {
        this.mDismissOnProjectionConnected = mDismissOnProjectionConnected;
    }

    public void setOnDismissListener(OnDismissListener dismissListener){
        this.dismissListener = dismissListener;
    }

    public void setOnShowListener(OnShowListener showListener) {
        this.showListener = showListener;
    }

    public void setShadeColor(int shadeColor) {
        this.shadeColor = shadeColor;
    }

    public void show() {
        showCount = container.show(this);
    }

    public interface OnShowListener {
        void onShow();
    }
}
