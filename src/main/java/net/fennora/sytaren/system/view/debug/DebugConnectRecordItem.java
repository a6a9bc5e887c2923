/*
 * A debug row whose card forwards each tap to an OnActionListener; the view holds no other state.
 */
package net.fennora.sytaren.system.view.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.system.R;

public class DebugConnectRecordItem extends ConstraintLayout {
    private OnActionListener mActionListener;

    public DebugConnectRecordItem(Context context) {
        this(context, null);
    }

    public DebugConnectRecordItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugConnectRecordItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.debug_connect_record_item, this);

        View vCard = findViewById(R.id.v_card);
        vCard.setOnClickListener(view -> {
            // Taps that arrive before setOnActionListener is called, or after it is passed null,
            // are dropped.
            if (mActionListener != null) {
                mActionListener.onClick();
            }
        });
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setOnActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Callback for taps on the card. It carries no data, so the receiver decides what a tap means.
     */
    public interface OnActionListener {
        void onClick();
    }
}
