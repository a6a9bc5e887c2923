package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A CheckedImageView for the route modes: by default it works like a radio button (a tap always leaves
 * it checked); once set cancellable a tap on a checked view unchecks it. Every tap is reported,
 * also on a checked view, so its owner can reselect the mode. Code sets it with
 * setCheckedIgnoreListener.
 */
public class CarModeCheckedImageView extends CheckedImageView {

    private OnCarModeCheckedChangedListener carModeListener;
    private boolean cancellable;

    public CarModeCheckedImageView(Context context) {
        super(context);
    }

    public CarModeCheckedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarModeCheckedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setOnCheckedChangedListener(OnCarModeCheckedChangedListener l) {
        carModeListener = l;
    }

    public interface OnCarModeCheckedChangedListener {
        void onCheckedChanged(CarModeCheckedImageView v);
    }
}
