package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A CheckedTextView for the route modes: by default it works like a radio button (a tap always leaves
 * it checked); once set cancellable a tap on a checked view unchecks it. Every tap is reported,
 * also on a checked view, so its owner can reselect the mode. Code sets it with
 * setCheckedIgnoreListener.
 */
public class CarModeCheckedTextView extends CheckedTextView {

    private OnCheckedChangedListener carModeListener;
    private boolean cancellable;

    public CarModeCheckedTextView(Context context) {
        super(context);
    }

    public CarModeCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarModeCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    @Override
    public void toggle() {
        // Not cancellable: always checked. Cancellable: checked becomes unchecked and unchecked
        // becomes checked.
        setCheckedIgnoreListener(!cancellable || !isChecked());
        // Called on every tap, also when the state did not change.
        if (carModeListener != null) {
            carModeListener.onCheckedChanged(this);
        }
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener l) {
        carModeListener = l;
    }

    public interface OnCheckedChangedListener extends CheckedTextView.OnCheckedChangedListener {
        void onCheckedChanged(CarModeCheckedTextView v);

        /**
         * Lets this listener stand in for a CheckedTextView listener. The cast throws
         * ClassCastException for any view that is not a CarModeCheckedTextView.
         */
        @Override
        default void onCheckedChanged(CheckedTextView v) {
            onCheckedChanged((CarModeCheckedTextView) v);
        }
    }
}
