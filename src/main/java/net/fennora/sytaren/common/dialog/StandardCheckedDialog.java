/*
 * A confirmation dialog anchored to the bottom of the screen, with a title, a message, cancel and
 * enter buttons and a do-not-remind checkbox, which can also be driven by remote keys through
 * OnWrcKeyListener. onCreate inflates the layout and initView wires the buttons, so the setters
 * need onCreate to have run. Each button dismisses the dialog and then passes the checkbox state
 * to the OnActionListener. onDismiss forwards to the listener's onDismiss. The dialog reports
 * itself as neither cancelable nor closable by an outside touch.
 */
package net.fennora.sytaren.common.dialog;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fennora.sytaren.ble.listener.OnWrcKeyListener;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;

public class StandardCheckedDialog extends VirtualBaseDialog implements OnWrcKeyListener {

    protected View vRoot;
    protected TextView vTitle;
    protected TextView vContent;

    protected CheckBox vNotRemind;

    protected TextView vCancel;
    protected TextView vEnter;
    protected View vActionLine;

    private OnActionListener actionListener;

    public StandardCheckedDialog(VirtualDialogLayer virtualDialogLayer) {
        super(virtualDialogLayer);
    }

    @Override
    public boolean cancelable() {
        return false;
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }

    public void initView() {
        vRoot = findViewById(R.id.v_root);
        vTitle = findViewById(R.id.tv_title);

        vContent = findViewById(R.id.tv_content);
        vNotRemind = findViewById(R.id.cb_do_not_remind);
        vCancel = findViewById(R.id.tv_cancel);
        vEnter = findViewById(R.id.tv_enter);
        vActionLine = findViewById(R.id.line_action);
        vCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // dismiss runs before the callback, and the checkbox state is read at the moment
                // of the tap.
                dismiss();
                if (null != actionListener) {
                    actionListener.onCancelClick(vNotRemind.isChecked());
                }
            }
        });
        vEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
                if (null != actionListener) {
                    actionListener.onEnterClick(vNotRemind.isChecked());
                }
            }
        });
    }

    /**
     * The center and mini keys close the dialog without calling onCancelClick or onEnterClick.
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
        setContentView(R.layout.dialog_standard_checked, layoutParams);
        initView();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        if (null != actionListener) {
            actionListener.onDismiss();
        }
    }

    @Override
    public boolean onLeftDownKey(int code) {
        // The left and right keys act like tapping cancel or enter, callbacks included.
        // performClick still fires a button that setOneBtnEnterText has hidden.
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
        vEnter.performClick();
        return false;
    }

    @Override
    public boolean onRightUpKey(int code) {
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // Every themed view is restyled here, so a view added to the layout needs a matching line
        // to follow theme changes.
        vRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        vTitle.setTextColor(theme.color(R.color.C_Pop_Text_Title));
        vContent.setTextColor(theme.color(R.color.C_Pop_Text_Main));
        vCancel.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_cancel_bg));
        vCancel.setTextColor(theme.color(R.color.C_Pop_Text_Scend));
        vEnter.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_ensure_bg));
        vEnter.setTextColor(theme.color(R.color.C_Pop_Text_Focus));
        vActionLine.setBackgroundColor(theme.color(R.color.C_Pop_Line));

        vNotRemind.setTextColor(theme.color(R.color.C_Pop_Text_Scend));
        vNotRemind.setButtonDrawable(theme.drawable(getContext(), R.drawable.theme_mp_common_ic_checkbox));
    }

    @Override
    public void runShowAnimator() {
        vShade.setBackgroundColor(getBackgroundShaderColor());
        Rect rect = getContainerSize();
        if (!rect.isEmpty()) {
            // Same slide-in as the other dialogs: translationY runs from the container height to 0
            // over 200 ms, and an empty container rect skips it.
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

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setCancelText(int resId) {
        setCancelText(getResources().getString(resId));
    }

    public void setCancelText(String text) {
        vCancel.setText(text);
    }

    public void setContent(int resId) {
        setContent(getResources().getString(resId));
    }

    public void setContent(String text) {
        vContent.setText(text);
    }

    public void setEnterText(int resId) {
        setEnterText(getResources().getString(resId));
    }

    public void setEnterText(String text) {
        vEnter.setText(text);
    }

    /**
     * Makes this a one-button dialog by hiding cancel and the divider. Unlike setEnterText(int),
     * it passes the resource id straight to TextView.setText.
     */
    public void setOneBtnEnterText(int res) {
        vEnter.setText(res);
        vActionLine.setVisibility(View.GONE);
        vCancel.setVisibility(View.GONE);
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String text) {
        vTitle.setText(text);
    }

    /**
     * Only onEnterClick must be implemented, and cancel and dismiss default to doing nothing.
     * checked is the do-not-remind state at the moment of the tap.
     */
    public static abstract class OnActionListener {
        public void onCancelClick(boolean checked) {
        }

        public abstract void onEnterClick(boolean checked);

        public void onDismiss() {
        }
    }
}
