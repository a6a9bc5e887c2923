package net.fennora.sytaren.system.view.debug;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Debug row showing the phone's model and Android version; five taps call the action (which
 * reveals the advanced debug rows).
 */
public class DebugDeviceInfoItem extends TextView {
    public interface ActionListener {
        void onAction();
    }

    private static final int TAPS = 5;
    private int taps;
    private ActionListener actionListener;

    public DebugDeviceInfoItem(Context context) {
        this(context, null);
    }

    public DebugDeviceInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The build values are read once, at construction.
        setText(Build.MANUFACTURER + " " + Build.MODEL + "  Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")");
        setOnClickListener(v -> {
            // The counter restarts after each fifth tap, so every fifth tap fires; there is no
            // time window between taps.
            if (++taps >= TAPS) {
                taps = 0;
                if (actionListener != null) actionListener.onAction();
            }
        });
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }
}
