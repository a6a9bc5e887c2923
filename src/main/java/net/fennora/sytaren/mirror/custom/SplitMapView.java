package net.fennora.sytaren.mirror.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

/**
 * Base of a map card of the split screen. The screen that holds it calls the lifecycle hooks
 * (display, hide, pause, resume, destroy) and passes on connection and theme changes; a card
 * overrides the ones its map needs.
 */
abstract class SplitMapView extends ConstraintLayout implements OnThemeChangedListener {

    /**
     * Package-private, so only cards in this package can extend it.
     */
    SplitMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every hook defaults to doing nothing.
     */
    public void onDisplay() {
    }

    public void onHidden() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /**
     * Boxed, so it may be null; unboxing it unchecked throws.
     */
    public void onPXCConnectStateChange(Boolean isConnected) {
    }

    @Override
    public void onThemeChanged(Theme theme) {
    }
}
