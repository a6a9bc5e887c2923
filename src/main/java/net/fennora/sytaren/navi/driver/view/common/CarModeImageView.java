/*
 * Shows the map's car-mode button as one of three themed icons and reports taps on it. Callers
 * push the state in through onUpdateCarMode or the two onCar methods. A tap does not change the
 * icon; it only goes to the registered listener, so the owner decides the new mode and calls back
 * in.
 */
package net.fennora.sytaren.navi.driver.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class CarModeImageView extends AppCompatImageView {

    public CarModeImageView(Context context) {
        this(context, null);
    }

    public CarModeImageView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarModeImageView(final Context context, final AttributeSet attrs,
                            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Taps go through OnSingleClickListener; with no listener set, a tap does nothing.
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onCarModeClick();
                }
            }
        });
    }

    private OnActionListener listener;

    public void setActionListener(
            OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void onCarModeClick();
    }

    public void onCarLock(boolean isHeadUp) {
        // The map theme is read on every call, so the icon matches the theme active at call time;
        // nothing here redraws it when the theme changes later.
        Theme theme = ThemeManager.get().getMapTheme();
        if (isHeadUp) {
            this.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_map_head_up));
        } else {
            this.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_map_north_up));
        }
    }

    public void onCarUnLock() {
        Theme theme = ThemeManager.get().getMapTheme();
        this.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_map_location));
    }

    /**
     * Locked with head-up shows the head-up icon, locked without it shows north-up, and unlocked
     * shows the location icon whatever isHeadUp says.
     */
    public void onUpdateCarMode(boolean isLock, boolean isHeadUp) {
        if (isLock) {
            onCarLock(isHeadUp);
        } else {
            onCarUnLock();
        }

    }

}
