package net.fennora.sytaren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * One route preference of the navigation settings (avoid congestion, avoid highways, ...): a
 * checkable item that a tap toggles; like a CompoundButton, each change of state, from a tap or
 * from setChecked, is told to the listener.
 */
public class NavigationSettingItemView extends CheckedTextView {
    private OnCheckedChangeListener listener;
    private boolean notifying;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NavigationSettingItemView view, boolean checked);
    }

    public NavigationSettingItemView(Context context) {
        this(context, null);
    }

    public NavigationSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggled before super.performClick, so a click listener already sees the new checked
        // state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Returns early on no change, so the listener is called only for a real change of state.
        if (checked == isChecked()) {
            return;
        }
        super.setChecked(checked);
        // The flag keeps a listener that calls setChecked from being called again inside itself;
        // the nested change is still applied.
        if (listener != null && !notifying) {
            notifying = true;
            try {
                listener.onCheckedChanged(this, checked);
            } finally {
                // Reset in finally, so a listener that throws doesn't silence later changes.
                notifying = false;
            }
        }
    }
}
