/*
 * A map button that turns live traffic on and off and shows an open or closed themed icon for the
 * current state. A tap flips trafficEnabled, redraws through setTrafficEnabled and then reports
 * the new state to the listener; owners can also set the state directly. The view implements
 * OnThemeChangedListener but does not register itself, so theme redraws depend on a caller adding
 * it.
 */
package net.fennora.sytaren.navi.driver.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class MapTrafficView extends AppCompatImageView implements OnThemeChangedListener {

    public MapTrafficView(Context context) {
        this(context, null);
    }

    public MapTrafficView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapTrafficView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                // The state flips before the listener runs, so curStatus is the new value: a tap
                // while off reports true.
                setTrafficEnabled(!trafficEnabled);
                if (listener != null) {
                    listener.onTrafficClick(trafficEnabled);
                }
            }
        });
    }

    @Override
    public void onThemeChanged(Theme theme) {
        applyTheme(theme);
    }

    private OnActionListener listener;

    public void setActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        /**
         * <pre>
         *     切换实况路况回调
         * </pre>
         *
         * @param curStatus 当前状态，true 为开，false 为关闭
         */
        void onTrafficClick(boolean curStatus);
    }

    /**
     * Starts false, but no icon is drawn until setTrafficEnabled or onThemeChanged first runs.
     */
    private boolean trafficEnabled;

    public void setTrafficEnabled(boolean enable) {
        trafficEnabled = enable;
        // Reads the current map theme, not the one last passed to onThemeChanged.
        applyTheme(ThemeManager.get().getMapTheme());
    }

    private void applyTheme(Theme theme) {
        if (trafficEnabled) {
            this.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_map_traffic_open));
        } else {
            this.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_map_traffic_close));
        }
    }
}
