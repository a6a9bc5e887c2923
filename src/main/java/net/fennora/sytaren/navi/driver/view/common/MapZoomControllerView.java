package net.fennora.sytaren.navi.driver.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

/**
 * The zoom in / zoom out buttons of the map, drawn with the current map theme.
 */
public class MapZoomControllerView extends LinearLayout {

    public interface OnActionListener {
        void onZoomInClick();

        void onZoomOutClick();
    }

    private final ImageView zoomInView;
    private final ImageView zoomOutView;
    private OnActionListener actionListener;

    public MapZoomControllerView(Context context) {
        this(context, null);
    }

    public MapZoomControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        zoomInView = new ImageView(context);
        zoomOutView = new ImageView(context);
        addView(zoomInView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(zoomOutView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Each button reports only its own action; with no listener a tap is ignored.
        zoomInView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(android.view.View v) {
                if (actionListener != null) {
                    actionListener.onZoomInClick();
                }
            }
        });
        zoomOutView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(android.view.View v) {
                if (actionListener != null) {
                    actionListener.onZoomOutClick();
                }
            }
        });
        // The icons are drawn from the current map theme at once, so they aren't blank before the
        // first call.
        onThemeChanged(ThemeManager.get().getMapTheme());
    }

    public void setActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Disabling blocks clicks, and the 0.4 alpha dims the button; enabling restores full opacity.
     */
    public void setZoomInEnabled(boolean enabled) {
        zoomInView.setEnabled(enabled);
        zoomInView.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setZoomOutEnabled(boolean enabled) {
        zoomOutView.setEnabled(enabled);
        zoomOutView.setAlpha(enabled ? 1f : 0.4f);
    }

    public void onThemeChanged(Theme theme) {
        // A null theme leaves both icons as they are.
        if (theme == null) {
            return;
        }
        zoomInView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_map_zoom_in));
        zoomOutView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_map_zoom_out));
    }
}
