package net.fennora.sytaren.system.view.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Debug row with a switch: a title, a hint and a check box; tapping the row opens its details.
 */
public class DebugCheckedItem extends LinearLayout {
    /**
     * onClick has an empty default, so rows without details only implement onChecked.
     */
    public interface OnActionListener {
        void onChecked(boolean checked);

        default void onClick() {
        }
    }

    /**
     * Protected so subclasses such as DebugVMItem reuse these views.
     */
    protected final TextView vTitle;
    protected final TextView vHint;
    protected final CheckBox vChecked;
    private OnActionListener onActionListener;

    public DebugCheckedItem(Context context) {
        this(context, null);
    }

    public DebugCheckedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        vTitle = new TextView(context);
        vHint = new TextView(context);
        texts.addView(vTitle);
        texts.addView(vHint);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        vChecked = new CheckBox(context);
        addView(vChecked);
        // Box toggles and row taps are separate: the box consumes its own tap, so checking it does
        // not fire onClick.
        vChecked.setOnCheckedChangeListener((b, isChecked) -> {
            if (onActionListener != null) onActionListener.onChecked(isChecked);
        });
        setOnClickListener(v -> {
            if (onActionListener != null) onActionListener.onClick();
        });
    }

    public void setChecked(boolean checked) {
        // The listener is detached while the box is set, so state set in code does not echo back
        // as onChecked.
        OnActionListener listener = onActionListener;
        onActionListener = null;
        vChecked.setChecked(checked);
        onActionListener = listener;
    }

    public boolean isChecked() {
        return vChecked.isChecked();
    }

    public void setItemDescription(String title, String hint) {
        vTitle.setText(title);
        vHint.setText(hint);
        // A null or empty hint collapses its line, leaving the title alone in the row.
        vHint.setVisibility(hint == null || hint.isEmpty() ? GONE : VISIBLE);
    }

    public void setOnActionListener(OnActionListener listener) {
        onActionListener = listener;
    }
}
