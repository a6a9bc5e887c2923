package net.fennora.sytaren.common.bluetoothpair;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;

/**
 * Car screen page asking the rider to pair the phone with the car's Bluetooth: the car's
 * Bluetooth name, a button to the phone's Bluetooth settings and a skip button that goes to the
 * dialog callback.
 */
public class MirrorAutoPairView extends ConstraintLayout {

    /**
     * Protected so subclasses such as the floating-window view can resize the text.
     */
    protected final TextView titleView;
    protected final TextView contentView;
    protected final Button settingButton;
    protected final Button skipButton;
    /**
     * Null until setDialogCallBack; skip clicks do nothing before then.
     */
    private MirrorAutoPairDialog.IDialogCallBack callBack;

    public MirrorAutoPairView(Context context) {
        this(context, null);
    }

    public MirrorAutoPairView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24 dp, e.g. 72 px at density 3.
        int pad = dp(24);
        column.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(R.string.bluetooth_connect_title);
        column.addView(titleView);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, dp(12), 0, dp(12));
        column.addView(contentView);

        settingButton = new Button(context);
        settingButton.setText(R.string.connect_bluetooth);
        settingButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                BluetoothAutoLinkHelper.getInstance().openBluetoothSetting();
            }
        });
        column.addView(settingButton);

        skipButton = new Button(context);
        skipButton.setText(R.string.easy_conn_dialog_skip);
        skipButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (callBack != null) {
                    callBack.JumpOver();
                }
            }
        });
        column.addView(skipButton);

        // The wrap-content column is constrained to all four parent edges, so it stays centred.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topToTop = LayoutParams.PARENT_ID;
        params.bottomToBottom = LayoutParams.PARENT_ID;
        params.startToStart = LayoutParams.PARENT_ID;
        params.endToEnd = LayoutParams.PARENT_ID;
        addView(column, params);
        // Shows the prompt at once; this runs before any callback can be set.
        onStateChange();
    }

    private int dp(int value) {
        // Truncates, e.g. 12 dp at density 1.5 gives 18 px and 24 dp at density 1.33 gives 31 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setDialogCallBack(MirrorAutoPairDialog.IDialogCallBack callBack) {
        this.callBack = callBack;
    }

    /** Shows which car Bluetooth to connect to, as far as the helper knows it. */
    public void onStateChange() {
        String name = BluetoothAutoLinkHelper.getInstance().getBlueToothName();
        String text = getResources().getString(R.string.please_connect_car_bluetooth);
        contentView.setText(TextUtils.isEmpty(name) ? text : text + "\n" + name);
    }

    /** Pairing did not finish in time: ask the rider to do it by hand. */
    public void onTimeOut() {
        // Replaces the car name text until the next onStateChange puts it back.
        contentView.setText(R.string.please_connect_bluetooth_before_use);
    }

    public void onThemeChanged(Theme theme) {
        // Only the title and content follow the theme; the buttons keep their own colours.
        int textColor = theme.isDark() ? 0xFFFFFFFF : 0xFF000000;
        titleView.setTextColor(textColor);
        contentView.setTextColor(textColor);
    }
}
