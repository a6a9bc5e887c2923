/*
 * Base dialog that sizes its content to a fraction of the screen width and follows theme changes
 * while it is shown. The setContentView overloads wrap a layout id or a view in FrameLayout params
 * built from getDialogWidth and getDialogHeight, centered by default, and hand them to
 * MirrorDialog's setContentView. onShow registers a forwarding listener with ThemeManager when
 * useDefaultTheme is true and onDismiss removes it, so subclasses override onThemeChanged to
 * restyle themselves.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.OrientationManager;

public class EcMirrorDialog extends MirrorDialog {

    /**
     * Kept in a field so that the instance removed in onDismiss is the same one added in onShow.
     */
    protected final OnThemeChangedListener onThemeChangedListener = new OnThemeChangedListener() {
        @Override
        public void onThemeChanged(Theme theme) {
            EcMirrorDialog.this.onThemeChanged(theme);
        }
    };

    public EcMirrorDialog(DialogContainer dialogContainer) {
        super(dialogContainer);
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Width is taken from the display width: landscape with mirror screen type 1 uses 38%, other
     * landscape cases 45%, and portrait 78%. Example: 1920 px in landscape with type 1 gives (int)
     * 729.6 = 729. MATCH_PARENT is returned when resources are null or any exception occurs.
     */
    protected int getDialogWidth() {
        try {
            final Resources resources = getResources();
            if (resources != null) {
                final int screenWidth = resources.getDisplayMetrics().widthPixels;
                if (OrientationManager.get().isLand(getContext())) {
                    if (OrientationManager.get().getMirrorScreenType() == 1) {
                        return (int) (screenWidth * 0.38f);
                    } else {
                        return (int) (screenWidth * 0.45f);
                    }
                } else {
                    return (int) (screenWidth * 0.78f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void onThemeChanged(Theme theme) {}

    @Override
    public void onDismiss(int cause) {
        super.onDismiss(cause);
        // Removal runs whether or not useDefaultTheme is true; a subclass returning false only
        // skips the registration.
        ThemeManager.get().removeThemeChangeListener(getContext(), onThemeChangedListener);
    }

    @Override
    public void onShow() {
        super.onShow();
        if (useDefaultTheme()) {
            ThemeManager.get().addThemeChangeListener(getContext(), onThemeChangedListener);
        }
    }

    protected void setContentView(@LayoutRes int layoutId) {
        setContentView(layoutId, Gravity.CENTER);
    }

    protected void setContentView(@LayoutRes int layoutId, int gravity) {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        params.gravity = gravity;
        setContentView(layoutId, params);
    }

    protected void setContentView(View contentView) {
        setContentView(contentView, Gravity.CENTER);
    }

    protected void setContentView(View contentView, int gravity) {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        params.gravity = gravity;
        setContentView(contentView, params);
    }

    protected boolean useDefaultTheme() {
        return true;
    }
}
