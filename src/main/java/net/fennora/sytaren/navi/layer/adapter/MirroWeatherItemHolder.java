/*
 * Fills one weather card with a day label, a month/day date, an icon, a temperature range and the
 * condition text, then recolors them for the active theme. createHolder inflates the layout and
 * caches the child views. setModelAndPosition writes the content, and it must run before
 * onThemeChanged so the icon can be swapped for the theme's drawable. getFormatDayForPublic
 * compares the forecast date with today at day precision to choose a "today" or "tomorrow" string.
 * If neither matches, it falls back to the forecast's own week label.
 */
package net.fennora.sytaren.navi.layer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.layer.WeatherLayer;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.weather.entity.Forecasts;

public class MirroWeatherItemHolder extends RecyclerView.ViewHolder implements OnThemeChangedListener {
    /**
     * One shared pattern does two jobs: it cuts the current time down to a day and it parses
     * forecast dates. Both sides therefore compare as midnight in the same time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private View itemBackground;
    private TextView weekText;
    private TextView dateText;
    private ImageView weatherIcon;
    private TextView temperatureText;
    private TextView weatherText;

    private Forecasts forecast;
    private int position;

    private MirroWeatherItemHolder(@NonNull View itemView) {
        super(itemView);
        weekText = itemView.findViewById(R.id.week);
        dateText = itemView.findViewById(R.id.date);
        weatherIcon = itemView.findViewById(R.id.icon_weather);
        temperatureText = itemView.findViewById(R.id.temperature);
        weatherText = itemView.findViewById(R.id.tv_weather);
        itemBackground = itemView.findViewById(R.id.item_bg);
    }

    public static MirroWeatherItemHolder createHolder(ViewGroup parent, int layoutId) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new MirroWeatherItemHolder(view);
    }

    public String getFormatDayForPublic(final int dayIndex, @NonNull final Forecasts forecasts) {
        final Context context = MainApplication.getInstance();
        // Formatting now and parsing it back drops the time of day, so current holds midnight
        // today and can equal a parsed forecast date for the same day.
        String strDate = dateFormat.format(new Date());
        Calendar current = Calendar.getInstance();
        try {
            final Date parse = dateFormat.parse(strDate);
            if (parse != null) {
                current.setTime(parse);
            }
            String nowDate = forecasts.getDate();
            Calendar day = Calendar.getInstance();
            // A malformed or null forecast date makes parse throw. The catch below logs it, and
            // the method returns the week label instead.
            final Date parse1 = dateFormat.parse(nowDate);
            if (parse1 != null) {
                day.setTime(parse1);
            }

            if (current.equals(day)) {
                // 当前时间
                return context.getString(R.string.today);
            } else {
                // 明天

                current.add(Calendar.DATE, 1);
                // After adding one day, current matches only a forecast dated the next day. A
                // forecast two or more days ahead falls through to getShowWeek.
                if (current.equals(day)) {
                    return context.getString(R.string.easy_conn_tomorrow);
                }
            }
        } catch (Exception ex) {
            L.e("MirroWeatherItemHolder", ex);
        }

        return forecasts.getShowWeek();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        L.d("MirroWeatherItemHolder", "onThemeChanged-vWeek.isDark " + theme.isDark());
        if (weekText != null) {
            weekText.setTextColor(theme.color(R.color.c_t1));
        }

        if (dateText != null) {
            dateText.setTextColor(theme.color(R.color.c_t1));
        }

        // The icon is re-resolved through the theme only after a forecast has been bound. The
        // theme has nothing to look up before that.
        if (weekText != null && forecast != null) {
            final Context context = itemView.getContext();
            weatherIcon.setImageDrawable(theme.drawable(context, WeatherLayer.getWeatherIcon(forecast.getDayWeather())));
        }

        if (temperatureText != null) {
            temperatureText.setTextColor(theme.color(R.color.c_t1));
        }

        if (weatherText != null) {
            weatherText.setTextColor(theme.color(R.color.c_t2));
        }
    }

    public void setModelAndPosition(Forecasts forecast, int position) {
        this.forecast = forecast;
        this.position = position;
        if (this.forecast == null) {
            return;
        }

        // A layout without a date view leaves every field unfilled, because all the setters below
        // sit behind this check.
        if (dateText == null) {
            return;
        }

        this.weekText.setText(getFormatDayForPublic(position, this.forecast));
        // The date is split on dashes, and with three or more parts the second and third are
        // joined by a slash, so parts 05 and 09 show as 05/09. An empty date or fewer than three
        // parts shows N/A.
        this.dateText.setText(TextUtils.isEmpty(forecast.getDate()) ||
                forecast.getDate().split("-") == null ||
                forecast.getDate().split("-").length < 3 ? "N/A" : this.forecast.getDate().split("-")[1] + "/" + this.forecast.getDate().split("-")[2]);
        this.weatherIcon.setImageResource(WeatherLayer.getWeatherIcon(this.forecast.getDayWeather()));
        // Night temperature comes first, so night 12 and day 20 display as 12-20℃.
        this.temperatureText.setText(String.format("%s-%s℃", this.forecast.getNightTemp(), this.forecast.getDayTemp()));
        // Auto-size shrinks the temperature text from 16 dp down to 10 dp in 1 dp steps so that
        // long ranges fit. The sizes are converted to pixels first, which is why the unit is
        // COMPLEX_UNIT_PX.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(temperatureText,
                DimenUtil.dp2PixelSize(itemView.getContext(), 10f),
                DimenUtil.dp2PixelSize(itemView.getContext(), 16f),
                DimenUtil.dp2PixelSize(itemView.getContext(), 1f),
                TypedValue.COMPLEX_UNIT_PX
        );
        this.weatherText.setText(this.forecast.getDayWeather());
    }
}
