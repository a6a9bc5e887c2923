/*
 * Image toggle for the traffic layer: it keeps an on/off flag and shows the matching icon from the
 * current map theme. The icon is refreshed whenever the flag is set or the theme changes.
 */
package net.fennora.sytaren.navi.layer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class MirrorTrafficView extends ImageView implements OnThemeChangedListener {

    /**
     * Starts false, and the constructors set no icon, so nothing is shown until setTrafficEnabled
     * or onThemeChanged runs.
     */
    private boolean trafficEnabled;

    public MirrorTrafficView(Context context) {
        super(context);
    }

    public MirrorTrafficView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorTrafficView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateTrafficIcon() {
        // The drawable comes from the map theme held by ThemeManager, not from the theme passed to
        // onThemeChanged.
        Theme theme = ThemeManager.get().getMapTheme();
        if (trafficEnabled) {
            setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_lighton));
        } else {
            setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_ic_lightoff));
        }
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        updateTrafficIcon();
    }

    public void setTrafficEnabled(boolean trafficEnabled) {
        this.trafficEnabled = trafficEnabled;
        updateTrafficIcon();
    }
}
