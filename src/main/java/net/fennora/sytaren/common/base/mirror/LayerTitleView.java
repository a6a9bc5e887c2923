/*
 * A base for title bars that registers itself with the theme and status-bar sources for exactly as
 * long as it is attached to a window. While registered, it changes its height when the status bar
 * is shown or hidden. The themeType attribute is read once at construction and chooses which
 * ThemeManager list the view joins: 1 for the map theme, 0 (the default) for the context theme,
 * and any other value for neither. Subclasses supply onThemeChanged.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public abstract class LayerTitleView extends ConstraintLayout implements OnThemeChangedListener, StatusBarDisplayCallback {
    /**
     * This is 0 when the attribute is absent. It is fixed after construction, so attach and detach
     * always pick the same list.
     */
    private int themeType = 0;

    public LayerTitleView(Context context) {
        this(context, null);
    }

    public LayerTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LayerTitleView);
        themeType = typedArray.getInt(R.styleable.LayerTitleView_themeType, 0);
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.d(LayerTitleView.class.getSimpleName(), "onAttachedToWindow() ->>");
        // Each add here is undone by the matching remove in onDetachedFromWindow, so a detached
        // view gets no further callbacks.
        SplitScreenStatusBarManager.get().addLayerDisplayCallback(this);
        if (themeType == 1) {
            ThemeManager.get().addMapThemeChangeListener(this);
        } else if (themeType == 0) {
            ThemeManager.get().addThemeChangeListener(getContext(), this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.d(LayerTitleView.class.getSimpleName(), "onDetachedFromWindow() ->>");
        SplitScreenStatusBarManager.get().removeLayerDisplayCallback(this);
        if (themeType == 1) {
            ThemeManager.get().removeMapThemeChangeListener(this);
        } else if (themeType == 0) {
            ThemeManager.get().removeThemeChangeListener(getContext(), this);
        }
    }

    @Override
    public void onStatusBarDisplay(boolean isDisplay) {
        // Without layout params, for example before the view has a parent, the call has no effect.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            // A shown status bar takes the L_t_min dimension and a hidden one takes L_t. Only the
            // height field of the existing params object is changed.
            layoutParams.height = isDisplay ? getResources().getDimensionPixelSize(R.dimen.L_t_min) : getResources().getDimensionPixelSize(R.dimen.L_t);
        }
    }
}
