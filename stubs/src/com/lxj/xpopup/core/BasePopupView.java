// Stand-in for XPopup (com.lxj.xpopup): the base of all popups. show() puts the popup into a
// full-screen transparent Dialog: this view is the (optionally shaded) backdrop and holds the
// layout of getImplLayoutId() in a content box that each popup type places itself.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;

public class BasePopupView extends FrameLayout {
    protected static final long ANIMATION_DURATION = 250;

    public PopupInfo popupInfo;
    /** Holds the popup's own layout; its place on screen depends on the popup type. */
    protected final FrameLayout contentContainer;
    private View implView;
    private Dialog dialog;
    private boolean created;
    private boolean showing;
    private Runnable afterDismiss;

    public BasePopupView(Context context) {
        super(context);
        contentContainer = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(limit(widthMeasureSpec, getPopupWidth(), getMaxWidth()),
                        limit(heightMeasureSpec, getPopupHeight(), getMaxHeight()));
            }
        };
        contentContainer.setClickable(false);
    }

    private static int limit(int spec, int exact, int max) {
        if (exact > 0) return MeasureSpec.makeMeasureSpec(exact, MeasureSpec.EXACTLY);
        if (max <= 0) return spec;
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.UNSPECIFIED) return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        return MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(spec), max), mode);
    }

    /** The popup's own layout resource. */
    protected int getImplLayoutId() { return 0; }

    /** Builds the popup's own view; by default inflates getImplLayoutId(). */
    protected View onCreateImplView(ViewGroup parent) {
        int id = getImplLayoutId();
        return id == 0 ? null : LayoutInflater.from(getContext()).inflate(id, parent, false);
    }

    /** Where the content box sits in the full-screen backdrop. */
    protected FrameLayout.LayoutParams createContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    protected PopupAnimation getDefaultAnimation() { return PopupAnimation.ScaleAlphaFromCenter; }

    protected void onCreate() { }
    protected void beforeShow() { }
    protected void onShow() { }
    protected void onDismiss() { }
    protected void onDestroy() { }

    protected int getMaxWidth() { return popupInfo == null ? 0 : popupInfo.maxWidth; }
    protected int getMaxHeight() { return popupInfo == null ? 0 : popupInfo.maxHeight; }
    protected int getPopupWidth() { return popupInfo == null ? 0 : popupInfo.popupWidth; }
    protected int getPopupHeight() { return popupInfo == null ? 0 : popupInfo.popupHeight; }

    public View getPopupImplView() { return implView; }
    public int getAnimationDuration() { return (int) ANIMATION_DURATION; }
    public View getPopupContentView() { return contentContainer; }

    public boolean isShow() { return showing; }
    public boolean isDismiss() { return !showing; }

    public BasePopupView show() {
        if (showing) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        Activity activity = findActivity(getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) return this;
        if (!created) {
            if (contentContainer.getParent() == null) addView(contentContainer, createContentLayoutParams());
            implView = onCreateImplView(contentContainer);
            if (implView != null) contentContainer.addView(implView);
            applyBorderRadius();
            created = true;
            onCreate();
        }
        if (dialog == null) dialog = createDialog();
        applyBackdrop();
        beforeShow();
        showing = true;
        dialog.show();
        contentContainer.setVisibility(INVISIBLE);
        post(() -> {
            contentContainer.setVisibility(VISIBLE);
            animate(true, null);
            if (popupInfo.autoOpenSoftInput && popupInfo.autoFocusEditText) {
                EditText edit = findEditText(contentContainer);
                if (edit != null) XPopupUtils.showSoftInput(edit);
            }
            onShow();
        });
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        XPopupUtils.hideSoftInput(this);
        animate(false, () -> {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            else onDialogDismissed();
        });
    }

    public void dismissWith(Runnable runnable) {
        afterDismiss = runnable;
        dismiss();
    }

    public void delayDismiss(long delay) {
        postDelayed(this::dismiss, delay);
    }

    public void delayDismissWith(long delay, Runnable runnable) {
        afterDismiss = runnable;
        delayDismiss(delay);
    }

    /** Closes the keyboard first when it is open, else the popup. */
    public void smartDismiss() {
        // This stub always dismisses the popup, whether or not the keyboard is open, unlike
        // XPopup, which only hides the keyboard when it is open and leaves the popup showing.
        dismiss();
    }

    private Dialog createDialog() {
        Dialog d = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        d.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = d.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setSoftInputMode((popupInfo.isMoveUpToKeyboard
                    ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                    | (popupInfo.autoOpenSoftInput
                    ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN));
            if (popupInfo.navigationBarColor != 0) window.setNavigationBarColor(popupInfo.navigationBarColor);
            if (popupInfo.isLightStatusBar != null) {
                View decor = window.getDecorView();
                int flags = decor.getSystemUiVisibility();
                flags = popupInfo.isLightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decor.setSystemUiVisibility(flags);
            }
        }
        d.setCancelable(popupInfo.isDismissOnBackPressed);
        d.setCanceledOnTouchOutside(false);
        d.setOnDismissListener(di -> onDialogDismissed());
        return d;
    }

    private void onDialogDismissed() {
        showing = false;
        onDismiss();
        Runnable r = afterDismiss;
        afterDismiss = null;
        if (r != null) r.run();
        if (popupInfo != null && popupInfo.isDestroyOnDismiss) {
            onDestroy();
            dialog = null;
        }
    }

    /** Shades the backdrop when the popup has a shadow. */
    protected void applyBackdrop() {
        setBackgroundColor(popupInfo.hasShadowBg ? popupInfo.shadowBgColor : Color.TRANSPARENT);
    }

    private void applyBorderRadius() {
        final float radius = popupInfo.borderRadius;
        if (radius <= 0 || implView == null) return;
        implView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        implView.setClipToOutline(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect box = new Rect();
            contentContainer.getHitRect(box);
            if (!box.contains((int) event.getX(), (int) event.getY()) && popupInfo != null
                    && popupInfo.isDismissOnTouchOutside) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentContainer.getParent() == this) positionContent();
    }

    /** Moves the content box after the normal layout; attached popups place it by their anchor. */
    protected void positionContent() { }

    private void animate(boolean in, Runnable end) {
        PopupAnimation anim = popupInfo.popupAnimation != null ? popupInfo.popupAnimation : getDefaultAnimation();
        View v = contentContainer;
        float dx = 0, dy = 0, scale = 1f, alpha = 1f;
        switch (anim) {
            case NoAnimation: break;
            case ScaleAlphaFromCenter: scale = 0.85f; alpha = 0f; break;
            case ScrollAlphaFromTop: case TranslateAlphaFromTop: dy = -v.getHeight() / 4f; alpha = 0f; break;
            case ScrollAlphaFromBottom: case TranslateAlphaFromBottom: dy = v.getHeight() / 4f; alpha = 0f; break;
            case TranslateFromTop: dy = -(v.getBottom()); break;
            case TranslateFromBottom: dy = getHeight() - v.getTop(); break;
            case TranslateFromLeft: dx = -(v.getRight()); break;
            case TranslateFromRight: dx = getWidth() - v.getLeft(); break;
        }
        if (anim == PopupAnimation.NoAnimation) {
            if (end != null) end.run();
            return;
        }
        if (in) {
            v.setTranslationX(dx); v.setTranslationY(dy); v.setScaleX(scale); v.setScaleY(scale); v.setAlpha(alpha);
            dx = 0; dy = 0; scale = 1f; alpha = 1f;
        }
        ViewPropertyAnimator a = v.animate().translationX(dx).translationY(dy).scaleX(scale).scaleY(scale)
                .alpha(alpha).setDuration(ANIMATION_DURATION);
        if (end != null) a.withEndAction(end);
        a.start();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText e = findEditText(group.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
