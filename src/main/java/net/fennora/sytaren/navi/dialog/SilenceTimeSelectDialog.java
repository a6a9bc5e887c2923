/*
 * Shows a centred, content-sized dialog that offers three silence durations and reports the chosen
 * one in minutes. onCreate inflates the layout and then binds the views. The radio group's change
 * listener maps the checked button to 15, 60 or 1440 minutes, and dispatchSelectTime closes the
 * dialog before passing the value on. onThemeChanged restyles the bound views, so it depends on
 * onCreate having run first.
 */
package net.fennora.sytaren.navi.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.fennora.sytaren.common.dialog.VirtualBaseDialog;
import net.fennora.sytaren.common.dialog.VirtualDialogLayer;
import net.fennora.sytaren.common.view.SilenceTimeSelectRadioButton;
import net.fennora.sytaren.common.view.SilenceTimeSelectRadioGroup;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.theme.Theme;

public class SilenceTimeSelectDialog extends VirtualBaseDialog {

    private SilenceTimeSelectRadioGroup radioGroup;
    private View rootView;
    private View line1, line2, line3;
    private SilenceTimeSelectRadioButton rb15Minute;
    private SilenceTimeSelectRadioButton rb1Hour;
    private SilenceTimeSelectRadioButton rb24Hour;
    /**
     * Optional; when it is null, a selection only closes the dialog.
     */
    private OnSelectTimeListener selectTimeListener;

    public interface OnSelectTimeListener {
        /**
         * Receives the duration in minutes; the int from dispatchSelectTime is widened to float,
         * so 60 arrives as 60.0.
         */
        void onSelectTime(float value);
    }

    public SilenceTimeSelectDialog(final VirtualDialogLayer layer) {
        super(layer);
    }

    public void initView() {
        radioGroup = findViewById(R.id.rg_time_select);
        radioGroup.setOnCheckedChangeListener(new SilenceTimeSelectRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SilenceTimeSelectRadioGroup radioGroup, int checkedId) {
                // Only these three ids produce a callback; any other checked id is ignored.
                if (checkedId == R.id.rb_15_minute) {
                    dispatchSelectTime(15);
                } else if (checkedId == R.id.rb_1_hour) {
                    dispatchSelectTime(60);
                } else if (checkedId == R.id.rb_24_hour) {
                    // 24 hours expressed as 1440 minutes.
                    dispatchSelectTime(24 * 60);
                }
            }
        });

        rootView = findViewById(R.id.v_root);
        line1 = findViewById(R.id.v_line1);
        line2 = findViewById(R.id.v_line2);
        line3 = findViewById(R.id.v_line3);
        rb15Minute = findViewById(R.id.rb_15_minute);
        rb1Hour = findViewById(R.id.rb_1_hour);
        rb24Hour = findViewById(R.id.rb_24_hour);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The content view must be set before initView, because its findViewById lookups search
        // this layout.
        setContentView(R.layout.dialog_silence_time_select, params);
        initView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        rootView.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        line1.setBackgroundColor(theme.color(R.color.C_Pop_Line));
        line2.setBackgroundColor(theme.color(R.color.C_Pop_Line));
        line3.setBackgroundColor(theme.color(R.color.C_Pop_Line));
        rb15Minute.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_selector_list_item_bg));
        rb15Minute.setTextColor(theme.color(R.color.C_Pop_Text_Main));
        rb1Hour.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_selector_list_item_bg));
        rb1Hour.setTextColor(theme.color(R.color.C_Pop_Text_Main));
        rb24Hour.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_selector_list_item_bg));
        rb24Hour.setTextColor(theme.color(R.color.C_Pop_Text_Main));
    }

    private void dispatchSelectTime(int minute) {
        // The dialog is dismissed before the callback, so the listener runs with the dialog
        // already closed.
        dismiss();
        if (selectTimeListener != null) {
            selectTimeListener.onSelectTime(minute);
        }
    }

    public void setSelectTimeListener(OnSelectTimeListener selectTimeListener) {
        this.selectTimeListener = selectTimeListener;
    }
}
