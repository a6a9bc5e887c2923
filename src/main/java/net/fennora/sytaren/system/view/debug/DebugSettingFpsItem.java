/*
 * Debug settings row for choosing one of three frame-rate levels and toggling a 60 fps cap. The
 * constructor inflates the layout into this view and copies the stored level from SpUtil and the
 * cap flag from DebugManager into the controls. Only after that does it attach listeners, which
 * write each later change straight back to those same two stores.
 */
package net.fennora.sytaren.system.view.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.radiobutton.MaterialRadioButton;

import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.EcFps;
import net.fennora.sytaren.utils.SpUtil;

public class DebugSettingFpsItem extends ConstraintLayout {
    private final RadioGroup rgSettingFps;
    private final MaterialRadioButton mrbFpsHigh;
    private final MaterialRadioButton mrbFpsMiddle;
    private final MaterialRadioButton mrbFpsLow;
    private final MaterialCheckBox vMax60CheckBox;

    public DebugSettingFpsItem(Context context) {
        this(context, null);
    }

    public DebugSettingFpsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugSettingFpsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.debug_setting_fps_item, this);

        rgSettingFps = findViewById(R.id.rg_setting_fps);
        mrbFpsHigh = findViewById(R.id.mrb_fps_high);
        mrbFpsMiddle = findViewById(R.id.mrb_fps_middle);
        mrbFpsLow = findViewById(R.id.mrb_fps_low);
        vMax60CheckBox = findViewById(R.id.v_max_60_checked);

        // Saved states are applied before any listener exists, so showing them does not write them
        // back as if the user had just changed them.
        initShow();

        initListener();
    }

    private void initShow() {
        vMax60CheckBox.setChecked(DebugManager.get().isSupportMax60Fps());

        EcFps ecFps = SpUtil.getEcFps();
        // Each stored level checks exactly one radio button; a level not covered by these three
        // cases leaves all of them unchecked.
        switch (ecFps) {
            case HIGH:
                mrbFpsHigh.setChecked(true);
                break;
            case MIDDLE:
                mrbFpsMiddle.setChecked(true);
                break;
            case LOW:
                mrbFpsLow.setChecked(true);
                break;
        }
    }

    private void initListener() {
        // Each known checked id maps to one level; any other id, such as the one a RadioGroup
        // reports when its selection is cleared, is ignored and nothing is saved.
        rgSettingFps.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.mrb_fps_high) {
                SpUtil.setEcFps(EcFps.HIGH);
            } else if (checkedId == R.id.mrb_fps_middle) {
                SpUtil.setEcFps(EcFps.MIDDLE);
            } else if (checkedId == R.id.mrb_fps_low) {
                SpUtil.setEcFps(EcFps.LOW);
            }
        });
        vMax60CheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> DebugManager.get().setSupportMax60Fps(isChecked));
    }

}
