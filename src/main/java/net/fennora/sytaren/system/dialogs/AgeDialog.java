/*
 * Shows a bottom-anchored wheel date picker for choosing a birthday in yyyy-MM-dd form. onCreate
 * sets the layout and calls initView, which binds the views that every other method uses, so
 * setBirthdayStr and onThemeChanged need onCreate to have run first. Cancel and Enter both dismiss
 * the dialog and then call the optional OnActionListener; Enter also passes the picker's formatted
 * date. The BLE left and right down keys act as Cancel and Enter clicks. Showing slides the
 * content up from the bottom, while dismissing clears the shade at once with no animation.
 */
package net.fennora.sytaren.system.dialogs;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fennora.sytaren.ble.listener.OnBleLeftDownKeyListener;
import net.fennora.sytaren.ble.listener.OnBleRightDownKeyListener;
import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogLayer;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.common.view.wheel_picker.WheelDatePicker;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public class AgeDialog extends VirtualBaseDialog implements OnBleLeftDownKeyListener, OnBleRightDownKeyListener {
    private static final String TAG = "AgeDialog";

    protected WheelDatePicker vDatePicker;
    protected TextView vCancel;
    protected TextView vEnter;
    protected TextView vTitle;
    protected View vRoot;
    protected View vActionLine;

    private OnActionListener mActionListener;

    public AgeDialog(VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT height, this pins the panel to the bottom edge, which is where
        // runShowAnimator slides it up from.
        params.gravity = Gravity.BOTTOM;
        setContentView(R.layout.dialog_user_age, params);
        initView();
    }

    public void initView() {
        vDatePicker = (WheelDatePicker) findViewById(R.id.wheel_date_picker);
        vCancel = (TextView) findViewById(net.fennora.sytaren.common.R.id.tv_cancel);
        vEnter = (TextView) findViewById(net.fennora.sytaren.common.R.id.tv_enter);
        vTitle = (TextView) findViewById(R.id.tv_title);
        vRoot = findViewById(R.id.v_root);
        vActionLine = findViewById(R.id.line_action);

        // This is the same dash-separated year-month-day form that setBirthdayStr splits, so a
        // value passed to onEnterClick can be fed back in.
        vDatePicker.setFormatPattern("yyyy-MM-dd");

        vCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if(mActionListener != null){
                    mActionListener.onCancelClick();
                }
            }
        });
        vEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if(mActionListener != null){
                    mActionListener.onEnterClick(vDatePicker.getFormatTime());
                }
            }
        });
    }

    /**
     * For example, "1990-05-17" splits into three parts and calls setDefaultDate(1990, 5, 17). A
     * null or empty string, or one that does not split into exactly three parts on '-', leaves the
     * picker as it is.
     */
    public void setBirthdayStr(String str){
        try {
            if (!TextUtils.isEmpty(str)) {
                String[] dateStr = str.split("-");
                if (dateStr.length == 3) {
                    int year = Integer.parseInt(dateStr[0]);
                    int month = Integer.parseInt(dateStr[1]);
                    int day = Integer.parseInt(dateStr[2]);
                    vDatePicker.setDefaultDate(year, month, day);
                }
            }
        }catch (NumberFormatException ex){
            L.e(TAG, ex);
        }
    }

    public void setActionListener(OnActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    @Override
    public boolean onLeftDownKey(int keyCode) {
        // The hardware key goes through the same click path as a tap, including the single-click
        // guard, the dismiss and the listener call. It returns false whatever the click does.
        vCancel.performClick();
        return false;
    }

    @Override
    public boolean onRightDownKey(int keyCode) {
        vEnter.performClick();
        return false;
    }

    @Override
    public void runShowAnimator() {
        // The shade colour is set even when the animation below is skipped.
        vShade.setBackgroundColor(getBackgroundShaderColor());
        Rect size = getContainerSize();
        if(!size.isEmpty()){
            // Translation runs from the container height down to 0. For example, with a 600 px
            // tall container, the content starts 600 px lower and rises into place over 200 ms.
            // With an empty rect there is no animation, and the content keeps its current
            // translation.
            ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(),size.height(), 0);
            animator.setDuration(200L);
            animator.addUpdateListener(animation -> contentView().setTranslationY((Float) animation.getAnimatedValue()));
            animator.start();
        }
    }

    @Override
    public void runDismissAnimator(Runnable onAnimatorEnd) {
        // There is no exit animation: the shade turns transparent and the end callback runs
        // synchronously, so the caller's teardown happens right away.
        vShade.setBackgroundColor(Color.TRANSPARENT);
        onAnimatorEnd.run();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        vRoot.setBackground(theme.drawable(getContext(),
                net.fennora.sytaren.common.R.drawable.theme_phone_dialog_base_bg));
        vTitle.setTextColor(theme.color(net.fennora.sytaren.common.R.color.C_Pop_Text_Title));
        vActionLine.setBackgroundColor(theme.color(net.fennora.sytaren.common.R.color.C_Pop_Line));
        vCancel.setBackground(theme.drawable(getContext(),
                net.fennora.sytaren.common.R.drawable.theme_phone_dialog_base_cancel_bg));
        vEnter.setBackground(theme.drawable(getContext(),
                net.fennora.sytaren.common.R.drawable.theme_phone_dialog_base_ensure_bg));
        vDatePicker.onThemeChanged(theme);
    }

    /**
     * The callbacks have empty default bodies, so a subclass overrides only the ones it needs.
     */
    public static abstract class OnActionListener{
        public void onCancelClick(){}
        public void onEnterClick(String birthdayStr){}
    }

}
