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

/**
 * The "back to my location" button of the map, drawn with the current map theme.
 */
public class MapSingleLocationView extends AppCompatImageView implements OnThemeChangedListener {

    public interface OnActionListener {
        void onLocationClick();
    }

    private OnActionListener listener;

    public MapSingleLocationView(Context context) {
        this(context, null);
    }

    public MapSingleLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener != null) {
                    listener.onLocationClick();
                }
            }
        });
        // The icon is drawn from the current map theme at once, so it isn't blank before the first
        // theme change.
        onThemeChanged(ThemeManager.get().getMapTheme());
    }

    public void setActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // A null theme keeps the current icon.
        if (theme != null) {
            setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_map_location));
        }
    }
}
