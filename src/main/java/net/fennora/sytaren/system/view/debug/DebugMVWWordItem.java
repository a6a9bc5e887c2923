/*
 * A debug row that enables changing an integer value, steps it by 50 within fixed bounds and opens
 * a detail page through OnActionListener. The row keeps its own copy in mvwWordIntentValue, seeded
 * by setEnableChangeMvwWord, so the step buttons work from that copy and not from any outside
 * store. Each step updates the label and reports the new absolute value.
 */
package net.fennora.sytaren.system.view.debug;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

import net.fennora.sytaren.system.R;

public class DebugMVWWordItem extends ConstraintLayout {

    private final MaterialTextView vMvwWordIntent;
    private final MaterialButton vMvwWordIntentAdd, vMvwWordIntentReduce, btnMvmWordPage;
    private final MaterialCheckBox vCheckBox;

    private OnActionListener onActionListener;
    /**
     * Starts at 0 until setEnableChangeMvwWord is called. From 0, a press of add gives 50, since
     * only the upper bound is checked on that path.
     */
    private int mvwWordIntentValue;

    public DebugMVWWordItem(Context context) {
        this(context, null);
    }

    public DebugMVWWordItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugMVWWordItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.debug_wvw_word_item, this);

        vMvwWordIntent = findViewById(R.id.tv_mvm_word_intent);
        vMvwWordIntentAdd = findViewById(R.id.btn_mvm_word_intent_add);
        vMvwWordIntentReduce = findViewById(R.id.btn_mvm_word_intent_reduce);
        btnMvmWordPage = findViewById(R.id.btn_mvm_word_page);
        vCheckBox = findViewById(R.id.v_checked);
        initListener();
    }

    private void initListener() {
        vCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                vMvwWordIntent.setVisibility(VISIBLE);
                vMvwWordIntentAdd.setVisibility(VISIBLE);
                vMvwWordIntentReduce.setVisibility(VISIBLE);
            } else {
                vMvwWordIntent.setVisibility(GONE);
                vMvwWordIntentAdd.setVisibility(GONE);
                vMvwWordIntentReduce.setVisibility(GONE);
            }

            if (onActionListener != null) {
                onActionListener.enableChangeMVWWordIntent(isChecked);
            }
        });

        vMvwWordIntentAdd.setOnClickListener(v -> {
            // The current value is the wake-word value this row was last given or stepped to.
            int mvwWordIntent = mvwWordIntentValue;
            // Add only runs below 1500: 1450 becomes 1500, and later presses do nothing. A seeded
            // value off the 50 grid, such as 1480, can pass once to 1530.
            if (mvwWordIntent < 1500) {
                mvwWordIntent +=50;
                mvwWordIntentValue = mvwWordIntent;
                // The label and the kept value change here, and the listener is told the new one.
                vMvwWordIntent.setText(String.format("%s", mvwWordIntent));
                if (onActionListener != null) {
                    onActionListener.updateMVWWordIntent(mvwWordIntent);
                }
            }
        });

        vMvwWordIntentReduce.setOnClickListener(v -> {
            int mvwWordIntent = mvwWordIntentValue;
            // Reduce only runs above 500: 550 becomes 500 and then stops. Nothing is reported when
            // a press is ignored.
            if (mvwWordIntent > 500) {
                mvwWordIntent -= 50;
                mvwWordIntentValue = mvwWordIntent;
                vMvwWordIntent.setText(String.format("%s", mvwWordIntent));
                if (onActionListener != null) {
                    onActionListener.updateMVWWordIntent(mvwWordIntent);
                }
            }
        });

        // Opening the detail page is left to the listener; without one the button does nothing.
        btnMvmWordPage.setOnClickListener(v -> {
            if (onActionListener != null) {
                onActionListener.toSettingDetail();
            }
        });
    }

    public void setOnActionListener(OnActionListener listener) {
        this.onActionListener = listener;
    }

    /**
     * The stored value and label are set before the checkbox, so if setChecked changes state, the
     * enable callback runs with the new value already in place. The value is not checked against
     * the 500 to 1500 bounds.
     */
    public void setEnableChangeMvwWord(boolean enable, int mvwWord) {
        mvwWordIntentValue = mvwWord;
        vMvwWordIntent.setText(String.format("%s", mvwWord));
        vCheckBox.setChecked(enable);
    }

    public interface OnActionListener {
        void enableChangeMVWWordIntent(boolean enable);
        void updateMVWWordIntent(int mvwWordIntent);
        void toSettingDetail();
    }
}
