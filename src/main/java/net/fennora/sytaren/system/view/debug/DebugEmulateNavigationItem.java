/*
 * A debug row that turns navigation emulation on or off, toggles the inner GPS option and steps
 * the emulation speed. The checkboxes and buttons only report through OnActionListener. The view
 * keeps no speed of its own and redraws its label from Constant.EMULATOR_NAVIGATION_SPEED.
 * setEmulateNavigation pushes state in, and because it calls setChecked, the checked listeners
 * fire and echo that state back to the listener whenever a checkbox's state changes.
 */
package net.fennora.sytaren.system.view.debug;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

import net.fennora.sytaren.common.Constant;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.L;

public class DebugEmulateNavigationItem extends ConstraintLayout {
    private static final String TAG = "DebugEmulateNavigationItem";

    private final MaterialTextView tvSpeedAdjust;
    private final MaterialButton btnSpeedAdjustAdd, btnSpeedAdjustReduce;
    private final MaterialCheckBox vCheckedNaviInnerGps;
    private final MaterialCheckBox vCheckBox;

    private OnActionListener listener;

    public DebugEmulateNavigationItem(Context context) {
        this(context, null);
    }

    public DebugEmulateNavigationItem(Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public DebugEmulateNavigationItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.debug_emulate_navigation_item, this);

        tvSpeedAdjust = findViewById(R.id.tv_speed_adjust);
        btnSpeedAdjustAdd = findViewById(R.id.btn_speed_adjust_add);
        btnSpeedAdjustReduce = findViewById(R.id.btn_speed_adjust_reduce);
        vCheckedNaviInnerGps = findViewById(R.id.v_checked_navi_inner_gps);
        vCheckBox = findViewById(R.id.v_checked);

        // Listeners are wired before the initial label is drawn. The speed controls keep the
        // layout's visibility until the main checkbox changes.
        initListener();

        updateEmulatorSpeed(Constant.EMULATOR_NAVIGATION_SPEED);
    }

    private void initListener() {
        // Checking shows the speed label and both step buttons; unchecking hides them with GONE so
        // they take no layout space. The listener is told after the visibility change.
        vCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                tvSpeedAdjust.setVisibility(VISIBLE);
                btnSpeedAdjustAdd.setVisibility(VISIBLE);
                btnSpeedAdjustReduce.setVisibility(VISIBLE);
            } else {
                tvSpeedAdjust.setVisibility(GONE);
                btnSpeedAdjustAdd.setVisibility(GONE);
                btnSpeedAdjustReduce.setVisibility(GONE);
            }

            if (listener != null) {
                listener.enableEmulator(isChecked);
            }
        });

        vCheckedNaviInnerGps.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener != null) {
                listener.enableNaviInnerGps(isChecked);
                // The log line is written only when a listener is set.
                L.e(TAG, "vCheckedNaviInnerGps: " + isChecked);
            }
        });

        btnSpeedAdjustAdd.setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets a change of +10, not a new absolute speed. The label is then
                // redrawn from the shared constant, so it shows whatever that constant holds after
                // the callback returns.
                listener.updateEmulatorSpeed(10);
            }
            updateEmulatorSpeed(Constant.EMULATOR_NAVIGATION_SPEED);
        });

        btnSpeedAdjustReduce.setOnClickListener(v -> {
            if (listener != null) {
                listener.updateEmulatorSpeed(-10);
            }
            updateEmulatorSpeed(Constant.EMULATOR_NAVIGATION_SPEED);
        });
    }

    /**
     * The label is the Chinese prefix for navigation speed followed by the number, so 60 gives
     * that prefix plus "60".
     */
    private void updateEmulatorSpeed(int speed) {
        String text = "导航速度：" + speed;
        tvSpeedAdjust.setText(text);
    }

    /**
     * The label is set first, then the main checkbox, then the GPS checkbox; each setChecked that
     * changes state triggers its own listener call in that order.
     */
    public void setEmulateNavigation(boolean enable, boolean checkNaviInnerGps, int speed) {
        updateEmulatorSpeed(speed);
        vCheckBox.setChecked(enable);
        vCheckedNaviInnerGps.setChecked(checkNaviInnerGps);
    }

    public interface OnActionListener {
        void enableEmulator(boolean enable);
        void enableNaviInnerGps(boolean enable);
        void updateEmulatorSpeed(int speed);
    }
}
