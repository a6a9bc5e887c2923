/*
 * Shows a confirmation dialog with a title, a message, a "do not remind" checkbox, and either a
 * cancel/enter button pair or one centered enter button. onCreate inflates the layout, and
 * initView binds every view and wires the clicks. All setters and onThemeChanged use those bound
 * fields, so they only work after onCreate. Every button first requests dismissal and then reports
 * the current checkbox state to the single OnActionListener, if one is set. The dialog reports
 * itself as neither cancelable nor closable by an outside tap, so the buttons are the only way the
 * user closes it.
 */
package net.fennora.sytaren.common.base.mirror;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.OutlineProvider;

public class MirrorCheckedDialog extends EcMirrorDialog {

    protected View vRoot;
    protected TextView vTitle;
    protected TextView vContent;
    protected CheckBox vNotRemind;
    protected TextView vCancel;
    protected TextView vEnter;
    protected TextView vCenterEnter;
    protected LinearLayout llCheckBox;
    protected TextView tvNotMind;
    private OnActionListener actionListener;
    private View lineDivider;

    @Override
    public boolean cancelable() {
        return false;
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }


    /**
     * Callback for the buttons. onCancelClick is an empty default, so callers only need to
     * implement onEnterClick, which both the side enter button and the centered enter button call.
     */
    public abstract static class OnActionListener {

        public void onCancelClick(boolean isChecked) {

        }

        public abstract void onEnterClick(boolean isChecked);

    }

    public MirrorCheckedDialog(DialogContainer container) {
        super(container);
    }

    public void initView() {
        vRoot = findViewById(R.id.root_dialog_view);
        OutlineProvider.clipRoundRect(vRoot, R.dimen.r_2);
        vTitle = findViewById(R.id.tv_title);
        vContent = findViewById(R.id.tv_content);
        vNotRemind = findViewById(R.id.cb_do_not_remind);
        vCancel = findViewById(R.id.tv_cancel);
        vEnter = findViewById(R.id.tv_enter);
        lineDivider = findViewById(R.id.line_divider);
        vCenterEnter = findViewById(R.id.tv_center_enter);
        llCheckBox = findViewById(R.id.ll_do_not_remind);
        tvNotMind = findViewById(R.id.tv_do_not_remind);
        // A tap anywhere in the checkbox row flips the checkbox, so the label acts as part of the
        // toggle.
        llCheckBox.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                vNotRemind.setChecked(!vNotRemind.isChecked());
            }
        });
        vCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Dismissal is requested before the listener runs, and the checkbox state is read
                // from the view after that request.
                dismiss();
                if (null != actionListener) {
                    actionListener.onCancelClick(vNotRemind.isChecked());
                }
            }
        });
        vEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (null != actionListener) {
                    actionListener.onEnterClick(vNotRemind.isChecked());
                }
            }
        });
        // In the single-button mode set up by setCenterEnterText, presses arrive here and are
        // reported as an enter click, the same as vEnter.
        vCenterEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (null != actionListener) {
                    actionListener.onEnterClick(vNotRemind.isChecked());
                }
            }
        });
    }


    @Override
    public void onCreate() {
        setContentView(R.layout.dialog_mirror_checked);
        initView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        vRoot.setBackgroundColor(theme.color(R.color.c_popup_bg));
        vTitle.setTextColor(theme.color(R.color.c_t1));
        vContent.setTextColor(theme.color(R.color.c_t1));
        tvNotMind.setTextColor(theme.color(R.color.c_t2));
        vNotRemind.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_third_ic_checkbox));
        vCancel.setTextColor(theme.color(R.color.c_t1));
        vCenterEnter.setTextColor(theme.color(R.color.c_t_popup));
        vEnter.setTextColor(theme.color(R.color.c_t_popup));
        lineDivider.setBackgroundColor(theme.color(R.color.c_l4));
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setCancelText(int resId) {
        // Resolves the string through the dialog's context and delegates to the String overload.
        setCancelText(getResources().getString(resId));
    }

    public void setCancelText(String string) {
        vCancel.setText(string);
    }

    public void setCenterEnterText(int resId) {
        setCenterEnterText(getResources().getString(resId));
    }

    /**
     * Switches to single-button mode by hiding the cancel button, the side enter button and the
     * divider, then showing the centered button. No method here shows them again, so the switch is
     * one-way for this instance.
     */
    public void setCenterEnterText(final String temp) {
        vCancel.setVisibility(View.GONE);
        vEnter.setVisibility(View.GONE);
        lineDivider.setVisibility(View.GONE);
        vCenterEnter.setText(temp);
        vCenterEnter.setVisibility(View.VISIBLE);
    }

    public void setChecked(boolean isChecked) {
        vNotRemind.setChecked(isChecked);
    }

    public void setCheckedTxt(int resId) {
        // Passes the resource id straight to TextView, unlike the other int overloads, which
        // resolve the string first.
        tvNotMind.setText(resId);
    }

    public void setCheckedTxt(String string) {
        tvNotMind.setText(string);
    }

    public void setContent(int resId) {
        setContent(getResources().getString(resId));
    }

    public void setContent(String temp) {
        vContent.setText(temp);
    }

    public void setEnterText(int resId) {
        setEnterText(getResources().getString(resId));
    }

    public void setEnterText(String string) {
        vEnter.setText(string);
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String string) {
        vTitle.setText(string);
    }
}
