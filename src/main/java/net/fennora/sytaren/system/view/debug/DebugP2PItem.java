/*
 * A debug row that enables changing the Wi-Fi Direct group owner intent and steps it by one. Each
 * press reads the current value from DebugManager, changes the label and reports the new value
 * through OnActionListener. The row itself never writes DebugManager, so repeated presses only
 * move further if something updates what getGroupOwnerIntent returns.
 */
package net.fennora.sytaren.system.view.debug;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.system.R;

public class DebugP2PItem extends ConstraintLayout {

    private final MaterialTextView vGroupOwnerIntent;
    private final MaterialButton vGroupOwnerIntentAdd, vGroupOwnerIntentReduce;
    private final MaterialCheckBox vCheckBox;

    private OnActionListener onActionListener;

    public DebugP2PItem(Context context) {
        this(context, null);
    }

    public DebugP2PItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugP2PItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.debug_p2p_item, this);

        vGroupOwnerIntent = findViewById(R.id.tv_group_owner_intent);
        vGroupOwnerIntentAdd = findViewById(R.id.btn_group_owner_intent_add);
        vGroupOwnerIntentReduce = findViewById(R.id.btn_group_owner_intent_reduce);
        vCheckBox = findViewById(R.id.v_checked);
        initListener();
    }

    private void initListener() {
        // Checking shows the value label and both buttons; unchecking sets them GONE, and then the
        // listener is told.
        vCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                vGroupOwnerIntent.setVisibility(VISIBLE);
                vGroupOwnerIntentAdd.setVisibility(VISIBLE);
                vGroupOwnerIntentReduce.setVisibility(VISIBLE);
            } else {
                vGroupOwnerIntent.setVisibility(GONE);
                vGroupOwnerIntentAdd.setVisibility(GONE);
                vGroupOwnerIntentReduce.setVisibility(GONE);
            }

            if (onActionListener != null) {
                onActionListener.enableChangeGroupOwnerIntent(isChecked);
            }
        });

        vGroupOwnerIntentAdd.setOnClickListener(v -> {
            int intent = DebugManager.get().getGroupOwnerIntent();
            // Below 15 the value goes up by one, so 14 becomes 15, and a stored 15 is left
            // unchanged with no callback.
            if (intent < 15) {
                intent++;
                vGroupOwnerIntent.setText(String.format("%s", intent));
                if (onActionListener != null) {
                    onActionListener.updateOwnerIntent(intent);
                }
            }
        });

        vGroupOwnerIntentReduce.setOnClickListener(v -> {
            int intent = DebugManager.get().getGroupOwnerIntent();
            // Only values of 0 or more are lowered, so 0 becomes -1, the lowest this button
            // reaches.
            if (intent > -1) {
                intent--;
                vGroupOwnerIntent.setText(String.format("%s", intent));
                if (onActionListener != null) {
                    onActionListener.updateOwnerIntent(intent);
                }
            }
        });
    }

    public void setOnActionListener(OnActionListener listener) {
        this.onActionListener = listener;
    }

    /**
     * Only the label takes the given value; the step buttons still start from DebugManager on the
     * next press. setChecked fires the checkbox listener when the state changes.
     */
    public void setEnableChangeGroupOwnerIntent(boolean enable, int intent) {
        vGroupOwnerIntent.setText(String.format("%s", intent));
        vCheckBox.setChecked(enable);
    }

    public interface OnActionListener {
        void enableChangeGroupOwnerIntent(boolean enable);
        void updateOwnerIntent(int intent);
    }
}
