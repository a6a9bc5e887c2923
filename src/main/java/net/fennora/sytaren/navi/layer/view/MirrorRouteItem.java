/*
 * Base row for one candidate route in the mirrored route list. The constructor fills the time,
 * distance, strategy, traffic-light and toll views from a RouteData at creation, then applies the
 * current map theme. The checked state comes only from RouteData.isRecommend(): setChecked and
 * toggle do nothing, and onThemeChanged colors the row by that state.
 */
package net.fennora.sytaren.navi.layer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.bean.RouteData;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.OrientationManager;

/**
 * Suppresses the lint warning for a view that lacks the standard (Context, AttributeSet)
 * constructors; this view can only be built in code with its RouteData and layout id.
 */
@SuppressLint("ViewConstructor")
public abstract class MirrorRouteItem extends ConstraintLayout implements Checkable, OnThemeChangedListener {
    private final ImageView lightIcon;
    private final RouteData routeData;
    private final TextView timeView;
    private final TextView distanceView;
    private final TextView strategyView;
    private final TextView lightCountView;
    private final TextView tollView;

    @SuppressLint("SetTextI18n")
    public MirrorRouteItem(Context context, RouteData data, int layoutId) {
        super(context);
        this.routeData = data;
        setFocusable(true);
        setClickable(true);
        inflate(context, layoutId, this);
        timeView = findViewById(R.id.tv_time);
        distanceView = findViewById(R.id.tv_distance);
        strategyView = findViewById(R.id.tv_strategy);
        lightIcon = findViewById(R.id.iv_light_count);
        lightCountView = findViewById(R.id.tv_light_count);
        tollView = findViewById(R.id.tv_toll_cost);
        // In landscape the time and distance share timeView, separated by a space, and
        // distanceView is left untouched. That is why the theme code null-checks distanceView: a
        // landscape layout may lack it.
        if (OrientationManager.get().isLand(context)){
            timeView.setText(String.format("%s %s", data.getFormatTime(), data.getFormatDistance()));
        }else {
            timeView.setText(data.getFormatTime());
            distanceView.setText(data.getFormatDistance());
        }

        strategyView.setText(data.getStrategyText());
        if (data.isShowTrafficLightCount()) {
            lightIcon.setVisibility(VISIBLE);
            lightCountView.setVisibility(VISIBLE);
            lightCountView.setText(String.valueOf(data.getTrafficLightCount()));
        } else {
            lightIcon.setVisibility(GONE);
            lightCountView.setVisibility(GONE);
        }
        if (data.isShowTollCost()) {
            tollView.setVisibility(VISIBLE);
            int costNumber = data.getTollCost();
            // A toll of zero or less shows the free string. Any other value is passed as text into
            // toll_cost_format; for example, 15 becomes the argument "15".
            if (costNumber <= 0) {
                tollView.setText(R.string.free);
            } else {
                tollView.setText(getResources().getString(R.string.toll_cost_format, costNumber + ""));
            }
        } else {
            tollView.setVisibility(GONE);
        }
        // The theme is applied once at construction, so the row is colored before it is attached;
        // later theme changes must call onThemeChanged again.
        onThemeChanged(ThemeManager.get().getMapTheme());
    }

    public RouteData getRouteData() {
        return routeData;
    }

    /**
     * Ignored, because the checked state is fixed by the route data.
     */
    @Override
    public void setChecked(boolean checked) {

    }

    /**
     * A recommended route always reports checked, whatever setChecked was given.
     */
    @Override
    public boolean isChecked() {
        return routeData.isRecommend();
    }

    @Override
    public void toggle() {

    }

    /**
     * The background and light icon are redrawn from the theme every time. A checked row uses the
     * search color state list for all its texts and a selected icon. An unchecked row uses c_t1
     * for time and distance and c_t2 for the rest.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_music_item));
        lightIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_list_ic_lighton));
        if (isChecked()) {
            ColorStateList selectedColor = theme.colorStateList(R.color.theme_color_voice_map_search);
            timeView.setTextColor(selectedColor);
            if (distanceView != null){
                distanceView.setTextColor(selectedColor);
            }
            strategyView.setTextColor(selectedColor);
            lightCountView.setTextColor(selectedColor);
            tollView.setTextColor(selectedColor);
            lightIcon.setSelected(true);
        } else {
            int desColor = theme.color(R.color.c_t2);
            timeView.setTextColor(theme.color(R.color.c_t1));
            if (distanceView != null){
                distanceView.setTextColor(theme.color(R.color.c_t1));
            }
            strategyView.setTextColor(desColor);
            lightCountView.setTextColor(desColor);
            tollView.setTextColor(desColor);
            lightIcon.setSelected(false);
        }
    }
}
