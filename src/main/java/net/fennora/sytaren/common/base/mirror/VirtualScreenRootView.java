package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

/**
 * Content view of a virtual (car) screen. While attached it follows the theme when
 * {@link #useSelfTheme()} is true, and it takes the car keys and page requests of the
 * presentation.
 */
public abstract class VirtualScreenRootView extends FrameLayout implements OnThemeChangedListener {

    /**
     * Tracks registration, so the listener is added at most once and removed only if it was added,
     * across repeated attach and detach.
     */
    private boolean themeListening;

    public VirtualScreenRootView(Context context) {
        this(context, null);
    }

    public VirtualScreenRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualScreenRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called once the view is set as the content of the virtual screen. */
    public void onCreate() {
        L.d("VirtualScreenRootView", getClass().getSimpleName() + " onCreate()");
    }

    public void onDestroy() {
        L.d("VirtualScreenRootView", getClass().getSimpleName() + " onDestroy()");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // useSelfTheme() is read at attach time; a subclass that returns false never registers
        // here.
        if (useSelfTheme() && !themeListening) {
            ThemeManager.get().addThemeChangeListener(getContext(), this);
            themeListening = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removal goes by the flag, not by useSelfTheme(), so a listener added earlier is still
        // removed if that answer changed.
        if (themeListening) {
            ThemeManager.get().removeThemeChangeListener(getContext(), this);
            themeListening = false;
        }
    }

    public void onShow() {
        L.d("VirtualScreenRootView", getClass().getSimpleName() + " onShow()");
    }

    public void onDismiss() {
        L.d("VirtualScreenRootView", getClass().getSimpleName() + " onDismiss()");
    }

    /** Whether this view follows theme changes itself. */
    protected boolean useSelfTheme() {
        // Return false to skip theme listening while attached.
        return true;
    }

    @Override
    public void onThemeChanged(Theme theme) {
    }

    /** @return true when the back key was handled. */
    public boolean onCarBackPressed() {
        // By default the key is not handled here.
        return false;
    }

    public void onCarHomePressed() {
    }

    /** Pops every layer and dialog of this screen. */
    public void clearStack() {
    }

    public void onExecuteSlaverPage(int page) {
    }

    public void onExecuteAppPage(int page, int realPage) {
    }

    public MirrorDialog getCurrentDialog() {
        // Null by default: this screen shows no dialog.
        return null;
    }

    public int getPageIndex() {
        // 0 by default, for a screen without pages.
        return 0;
    }

    public int getPageSize() {
        return 0;
    }
}
