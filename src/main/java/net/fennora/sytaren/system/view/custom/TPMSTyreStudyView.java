package net.fennora.sytaren.system.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.bluetooth.bean.ITyre;

/**
 * One tyre of the sensor learning page: the sensor id once learnt, and a "bind" action.
 */
public class TPMSTyreStudyView extends LinearLayout {
    /**
     * Set through setActionListener; without one the bind action does nothing.
     */
    public interface OnActionListener {
        void onBindClickListener();
    }

    private final TextView vId;
    private OnActionListener actionListener;

    public TPMSTyreStudyView(Context context) {
        this(context, null);
    }

    public TPMSTyreStudyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The id sits above the bind action, stacked vertically.
        vId = new TextView(context);
        addView(vId);
        TextView bind = new TextView(context);
        bind.setText("绑定");
        addView(bind);
        // The tap is reported even while no id is shown.
        bind.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onBindClickListener();
        });
    }

    public void setActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    /** Shows the tyre's sensor id, or "--" while the tyre has no legal id. */
    public void setTyre(ITyre tyre) {
        vId.setText(tyre != null && tyre.isIdLegal() ? tyre.getIdStr() : "--");
    }
}
