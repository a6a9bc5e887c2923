/*
 * Lays out one forecast card per day in a RecyclerView and sizes each card from the width of the
 * list. setWeatherForecast swaps in a new list and forces a full rebind. onCreateViewHolder
 * records the parent's width, and onBindViewHolder splits that width into four columns when the
 * screen is landscape with mirror screen type 1, or three columns otherwise. It then hands the
 * day's forecast and the current theme to the holder. A width passed to setParentWidth lasts only
 * until the next holder is created.
 */
package net.fennora.sytaren.navi.layer.adapter;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.weather.entity.Forecasts;

public class MirroWeatherAdapter extends RecyclerView.Adapter<MirroWeatherItemHolder> {
    private List<Forecasts> forecasts;
    private int parentWidth;
    private List<MirroWeatherItemHolder> holders = new ArrayList<>();

    public MirroWeatherAdapter() {
        final Application app = MainApplication.getInstance();
        OrientationManager.get().isLand(app);
        OrientationManager.get().getMirrorScreenType();
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, so onBindViewHolder never indexes into a missing
        // list.
        if (forecasts == null || forecasts.isEmpty()) {
            return 0;
        }

        return forecasts.size();
    }

    public void setParentWidth(int width) {
        this.parentWidth = width;
    }

    public void setWeatherForecast(List<Forecasts> forecasts) {
        this.forecasts = forecasts;
        this.holders.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MirroWeatherItemHolder holder, int position) {
        // With a parent width of 1200 px, a card is 300 px in the four-column case and 400 px
        // otherwise; with 1000 px and three columns the int cast truncates to 333.
        int size = parentWidth;
        final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        final Context context = holder.itemView.getContext();
        if (OrientationManager.get().isLand(context) && OrientationManager.get().getMirrorScreenType() == 1) {
            // 横屏
            lp.width = (int) (size * 1f / 4);
        } else {
            lp.width = (int) (size * 1f / 3);
        }

        // The model must be set before the theme, because onThemeChanged only refreshes the icon
        // when a forecast is bound.
        holder.setModelAndPosition(forecasts.get(position), position);
        Theme theme = ThemeManager.get().getTheme(holder.itemView.getContext());
        holder.onThemeChanged(theme);
    }

    @NonNull
    @Override
    public MirroWeatherItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final MirroWeatherItemHolder holder = MirroWeatherItemHolder.createHolder(parent, R.layout.mirror_weather_port_item);
        // Each newly created holder overwrites the width, and before the parent has been laid out
        // getWidth returns 0, which makes every card zero wide.
        parentWidth = parent.getWidth();
        return holder;
    }
}
