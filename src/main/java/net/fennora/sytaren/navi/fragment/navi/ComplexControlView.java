/*
 * Builds the overlay of map control buttons from the portrait layout and forwards each tap to a
 * single OnActionListener, or ignores it when none is set. Theme changes redraw every icon. The
 * car-mode icon is picked from the stored headUp flag and the map theme from ThemeManager, whether
 * it is refreshed by a theme change or by onUpdateCarMode. onOrientationChanged lets a spacer view
 * take extra room in landscape.
 */
package net.fennora.sytaren.navi.fragment.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.view.common.MapTrafficView;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class ComplexControlView extends RelativeLayout implements OnThemeChangedListener {

    private ImageView backHomeView;
    private View spaceView;
    private MapTrafficView trafficView;
    private ImageView carModeView;
    private ImageView replanView;
    private ImageView zoomInView;
    private ImageView zoomOutView;
    /**
     * Null until setActionListener is called; the click handlers check it on each tap.
     */
    private OnActionListener actionListener;
    /**
     * Starts false, so the north-up icon shows until onUpdateCarMode(true).
     */
    private boolean headUp;

    public ComplexControlView(Context context) {
        this(context, null);
    }

    public ComplexControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComplexControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_complex_control_port, this);
        backHomeView = findViewById(R.id.iv_back_home);
        spaceView = findViewById(R.id.v_space);
        trafficView = findViewById(R.id.traffic_view);
        carModeView = findViewById(R.id.iv_car_mode);
        replanView = findViewById(R.id.iv_replan_view);
        zoomInView = findViewById(R.id.iv_zoom_in);
        zoomOutView = findViewById(R.id.iv_zoom_out);
        backHomeView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onBackHomeClick();
                }
            }
        });
        // The traffic view reports the new enabled state itself, and it is passed on unchanged.
        trafficView.setActionListener(new MapTrafficView.OnActionListener() {
            @Override
            public void onTrafficClick(boolean enable) {
                if (actionListener != null) {
                    actionListener.onTrafficClick(enable);
                }
            }
        });
        carModeView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onCarModeClick();
                }
            }
        });
        replanView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onReplanClick();
                }
            }
        });
        zoomInView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onZoominClick();
                }
            }
        });
        zoomOutView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (actionListener != null) {
                    actionListener.onZoomoutClick();
                }
            }
        });
    }

    public void hideReplanView() {
        // INVISIBLE keeps the button's space in the layout, so the other controls do not shift.
        replanView.setVisibility(INVISIBLE);
    }

    public void onOrientationChanged(int orientation) {
        // Assumes the spacer sits in a LinearLayout. The weight is written onto its existing
        // params, so portrait gives 0 and landscape gives 1. Any other orientation value leaves
        // the weight unchanged.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                params.weight = 0;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                params.weight = 1.0f;
                break;
        }
    }

    /**
     * 当主题发现改变的时候启动的监听（主题相关）
     *
     * @param theme 当前的主题变成了什么值
     */
    @Override
    public void onThemeChanged(Theme theme) {
        backHomeView.setBackground(theme.drawable(getContext(), R.drawable.theme_ic_navi_back_home));
        trafficView.onThemeChanged(theme);
        replanView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_navi_replan));
        zoomInView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_navi_zoom_in));
        zoomOutView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_navi_zoom_out));
        // The car-mode icon ignores the theme passed in and reads the map theme from ThemeManager.
        updateCarModeIcon();
    }

    public void onTrafficEnabled(boolean enabled) {
        trafficView.setTrafficEnabled(enabled);
    }

    public void onUpdateCarMode(boolean headUp) {
        // Stored so that later theme changes redraw the same head-up or north-up choice.
        this.headUp = headUp;
        updateCarModeIcon();
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void showReplanView() {
        replanView.setVisibility(VISIBLE);
    }

    /**
     * Shared by onThemeChanged and onUpdateCarMode so both pick the icon the same way.
     */
    private void updateCarModeIcon() {
        Theme theme = ThemeManager.get().getMapTheme();
        if (headUp) {
            carModeView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_map_head_up));
        } else {
            carModeView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_map_north_up));
        }
    }

    /**
     * One callback per button. Traffic carries the enabled state reported by MapTrafficView.
     */
    public interface OnActionListener {
        void onBackHomeClick();

        void onTrafficClick(boolean enabled);

        void onCarModeClick();

        void onReplanClick();

        void onZoominClick();

        void onZoomoutClick();
    }
}
