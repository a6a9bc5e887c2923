package net.fennora.sytaren.system.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Title bar of the Bluetooth device pages: the title, and a help action on the right.
 */
public class BleDeviceTitleView extends FrameLayout {
    /**
     * Set through setActionListener; with none, taps on the help mark do nothing.
     */
    public interface OnActionListener {
        /** The help action was tapped; content is the action's text. */
        void onActionClick(String content);
    }

    private final TextView vTitle;
    private final TextView vHelp;
    private OnActionListener actionListener;

    public BleDeviceTitleView(Context context) {
        this(context, null);
    }

    public BleDeviceTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vTitle = new TextView(context);
        // Both children share the frame: the title centred across the full width, help pinned to
        // the end and centred vertically.
        addView(vTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        vHelp = new TextView(context);
        vHelp.setText("?");
        addView(vHelp, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        vHelp.setOnClickListener(v -> {
            // Passes the help view's text, always "?" since nothing here changes it.
            if (actionListener != null) actionListener.onActionClick(vHelp.getText().toString());
        });
    }

    public void setActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    public void setTitleText(int resId) {
        vTitle.setText(resId);
    }

    public void setTitleText(CharSequence text) {
        vTitle.setText(text);
    }
}
