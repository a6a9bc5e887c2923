/*
 * A confirmation dialog anchored to the bottom of the screen with two buttons, which can switch to
 * a single centered button and can be driven by taps or remote keys. onCreate inflates the layout
 * from getDialogLayoutId, which a subclass can override to supply another layout with the same
 * view ids, and then initView wires the three buttons. Each button dismisses the dialog and then
 * calls the matching StandardOnActionListener method. setCenterEnterText swaps the two-button row
 * for the center button, and onRightDownKey follows that choice by checking which one is visible.
 * onDismiss passes -1 to the OnDismissListener.
 */
package net.fennora.sytaren.common.dialog;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.ble.listener.OnWrcKeyListener;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;

public class StandardDialog extends VirtualBaseDialog implements BaseDialog, OnWrcKeyListener {

    protected View mRoot;
    protected TextView vTitle;
    protected TextView vContent;
    protected LinearLayout vTwoButtonParent;
    protected TextView vCancel;
    protected TextView vEnter;
    protected TextView vCenterEnter;
    protected View vActionLine;

    private StandardOnActionListener actionListener;
    private OnDismissListener dismissListener;

    public StandardDialog(VirtualDialogLayer virtualDialogLayer) {
        super(virtualDialogLayer);
    }

    /**
     * A subclass layout must keep every id that initView dereferences. tv_title is the only one
     * that may be missing, since vTitle is null-checked wherever it is used.
     */
    public int getDialogLayoutId() {
        return R.layout.dialog_standard;
    }

    public void initView() {
        mRoot = findViewById(R.id.ll_root);
        vTitle = findViewById(R.id.tv_title);
        vContent = findViewById(R.id.tv_content);
        vTwoButtonParent = findViewById(R.id.ll_two_button_layout);
        vCancel = findViewById(R.id.tv_cancel);
        vEnter = findViewById(R.id.tv_enter);
        vCenterEnter = findViewById(R.id.tv_center_enter);
        vActionLine = findViewById(R.id.line_action);
        vCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Each button dismisses the dialog first and only then calls the listener, if one
                // is set.
                dismiss();
                if (null != actionListener) {
                    actionListener.onCancelClick();
                }
            }
        });
        vEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
                if (null != actionListener) {
                    actionListener.onEnterClick();
                }
            }
        });
        vCenterEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
                if (null != actionListener) {
                    actionListener.onCenterEnterClick();
                }
            }
        });
    }

    /**
     * The center and mini keys close the dialog without calling any StandardOnActionListener
     * method.
     */
    @Override
    public int onCenterKey(int type) {
        dismiss();
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        setContentView(getDialogLayoutId(), layoutParams);
        initView();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (dismissListener != null) {
            // A fixed -1 is passed on every dismiss, whichever button or key closed the dialog.
            dismissListener.onDismiss(-1);
        }
    }

    @Override
    public boolean onLeftDownKey(int code) {
        // The left down key clicks cancel even after setCenterEnterText has hidden it, so it still
        // fires cancel.
        vCancel.performClick();
        return false;
    }

    @Override
    public boolean onLeftUpKey(int code) {
        return false;
    }

    @Override
    public int onMiniCenterKey(int code) {
        dismiss();
        return 0;
    }

    @Override
    public boolean onMiniLeftKey(int code) {
        dismiss();
        return false;
    }

    @Override
    public boolean onMiniRightKey(int code) {
        dismiss();
        return false;
    }

    @Override
    public boolean onRightDownKey(int code) {
        // For example, after setCenterEnterText the two-button row is GONE and the center button
        // is VISIBLE, so the right key fires onCenterEnterClick instead of onEnterClick.
        if (vCenterEnter.getVisibility() == View.VISIBLE) {
            vCenterEnter.performClick();
        } else {
            vEnter.performClick();
        }
        return false;
    }

    @Override
    public boolean onRightUpKey(int code) {
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        mRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        // This matches the null check in setTitle, since a layout from getDialogLayoutId may have
        // no tv_title.
        if (null != vTitle) {
            vTitle.setTextColor(theme.color(R.color.C_Pop_Text_Title));
        }
        vContent.setTextColor(theme.color(R.color.C_Pop_Text_Main));
        vCancel.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_cancel_bg));
        vCancel.setTextColor(theme.color(R.color.C_Pop_Text_Main));
        vCenterEnter.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_center_bg));
        vCenterEnter.setTextColor(theme.color(R.color.C_Pop_Text_Focus));
        vEnter.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_ensure_bg));
        vEnter.setTextColor(theme.color(R.color.C_Pop_Text_Focus));
        vActionLine.setBackgroundColor(theme.color(R.color.C_Pop_Line));
    }

    @Override
    public void runShowAnimator() {
        vShade.setBackgroundColor(getBackgroundShaderColor());
        Rect rect = getContainerSize();
        if (!rect.isEmpty()) {
            // translationY runs from the container height to 0 over 200 ms, for example from 600
            // to 0 for a 600 px container. An empty container rect skips the slide.
            ValueAnimator va = ValueAnimator.ofObject(new FloatEvaluator(), rect.height(), 0);
            va.setDuration(200);
            va.addUpdateListener(animation -> contentView().setTranslationY((Float) animation.getAnimatedValue()));
            va.start();
        }
    }

    @Override
    public void runDismissAnimator(Runnable endRun) {
        // The shade is cleared and endRun runs at once, with no exit animation.
        vShade.setBackgroundColor(Color.TRANSPARENT);
        endRun.run();
    }

    @Override
    public void setActionListener(StandardOnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void setCancelText(int resId) {
        setCancelText(getResources().getString(resId));
    }

    @Override
    public void setCancelText(String text) {
        vCancel.setText(text);
    }

    @Override
    public void setCenterEnterText(int resId) {
        setCenterEnterText(getResources().getString(resId));
    }

    public void setCenterEnterText(String text) {
        // The switch is one-way: nothing shown here restores the two-button row. It also changes
        // which button onRightDownKey clicks.
        vTwoButtonParent.setVisibility(View.GONE);
        vCenterEnter.setVisibility(View.VISIBLE);
        vCenterEnter.setText(text);
    }

    @Override
    public void setContent(int resId) {
        setContent(getResources().getString(resId));
    }

    @Override
    public void setContent(String text) {
        vContent.setText(text);
    }

    @Override
    public void setEnterText(int resId) {
        setEnterText(getResources().getString(resId));
    }

    @Override
    public void setEnterText(String text) {
        vEnter.setText(text);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setTitle(String text) {
        if (vTitle != null) {
            vTitle.setText(text);
        }
    }

    /**
     * Gives all three callbacks empty bodies, so callers override only the ones they need.
     */
    public static abstract class OnActionListener extends StandardOnActionListener {
        @Override
        public void onCancelClick() {
        }

        @Override
        public void onCenterEnterClick() {

        }

        @Override
        public void onEnterClick() {
        }
    }
}
