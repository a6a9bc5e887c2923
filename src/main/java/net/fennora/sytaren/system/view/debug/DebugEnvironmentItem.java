package net.fennora.sytaren.system.view.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Debug row that opens the server environment choice when tapped.
 */
public class DebugEnvironmentItem extends LinearLayout {
    public interface OnActionListener {
        void onClick();
    }

    /**
     * Unlike DebugCheckedItem, the hint is never hidden, even when empty.
     */
    private final TextView vTitle;
    private final TextView vHint;

    public DebugEnvironmentItem(Context context) {
        this(context, null);
    }

    public DebugEnvironmentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        vTitle = new TextView(context);
        vHint = new TextView(context);
        addView(vTitle);
        addView(vHint);
    }

    public void setItemDescription(String title, String hint) {
        vTitle.setText(title);
        vHint.setText(hint);
    }

    public void setOnActionListener(OnActionListener listener) {
        // A null listener removes the click handler; each call replaces the previous one.
        setOnClickListener(listener == null ? null : v -> listener.onClick());
    }
}
