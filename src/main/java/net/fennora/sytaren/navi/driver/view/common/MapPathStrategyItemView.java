package net.fennora.sytaren.navi.driver.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A route preference (avoid jams, avoid highways, ...) that a tap turns on or off. Checked items
 * take the focus colour.
 */
public class MapPathStrategyItemView extends AppCompatTextView {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    private boolean checked;
    private int normalColor;
    private int focusColor;
    private OnCheckedChangeListener listener;

    public MapPathStrategyItemView(Context context) {
        this(context, null);
    }

    public MapPathStrategyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Both colours start as the layout's text colour, so checking shows no colour change until
        // onUpdateColor.
        normalColor = getCurrentTextColor();
        focusColor = normalColor;
        setOnClickListener(v -> {
            // The state flips first, so the listener receives the new value.
            setChecked(!checked);
            if (listener != null) {
                listener.onCheckedChanged(checked);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        // The selected state lets a selector background follow the check.
        setSelected(checked);
        setTextColor(checked ? focusColor : normalColor);
    }

    public boolean isChecked() {
        return checked;
    }

    public void onUpdateColor(int normalColor, int focusColor) {
        this.normalColor = normalColor;
        this.focusColor = focusColor;
        // The colour is reapplied at once, so new colours show without a toggle.
        setTextColor(checked ? focusColor : normalColor);
    }
}
