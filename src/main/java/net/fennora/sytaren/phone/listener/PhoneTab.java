package net.fennora.sytaren.phone.listener;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;

/**
 * One tab of the head-unit phone page (call log, contacts, dialler). The tab is its own view: it
 * inflates getLayoutId() when built, and the page drives its life (onCreate, show/hide, onDestroy)
 * and theme.
 */
public abstract class PhoneTab extends FrameLayout implements OnThemeChangedListener {

    /**
     * Only show() and hide() set this, so overrides must call super to keep it right.
     */
    private boolean showing;

    public PhoneTab(Context context) {
        super(context);
        // This runs during the super constructor, before the subclass's fields are set, so
        // getLayoutId() must not depend on them.
        View.inflate(context, getLayoutId(), this);
    }

    public abstract String TAG();

    public abstract int getLayoutId();

    public void onCreate() {
    }

    public void onDestroy() {
    }

    @Override
    public void onThemeChanged(Theme theme) {
    }

    /** The tab became the visible one. */
    public void show() {
        showing = true;
    }

    /** Another tab became the visible one. */
    public void hide() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
