package net.fennora.sytaren.mirror;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

/**
 * Status bar at the top of the split-screen mirror: the home bar (usedType 0) or the bar above
 * the layers (usedType 1). The screen drives it through these calls.
 */
public abstract class BaseSplitScreenStatusBar extends ConstraintLayout implements OnThemeChangedListener {

    /** 0: home bar, 1: layer bar, -1: not set. */
    protected int usedType = -1;

    public BaseSplitScreenStatusBar(Context context) {
        this(context, null);
    }

    /**
     * Each constructor passes down to the three-argument one, so any setup a subclass needs
     * belongs there.
     */
    public BaseSplitScreenStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSplitScreenStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The screen calls onResume and onDestroy in step with its own life. onDestroy is where an
     * implementation stops its work.
     */
    public abstract void onResume();

    public abstract void onDestroy();

    @Override
    public abstract void onThemeChanged(Theme theme);

    public abstract void startGoldFingerMarquee();

    public abstract void stopGoldFingerMarquee();
}
