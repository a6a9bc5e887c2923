package app.navi.listener;

import app.model.BaseConfig;
import com.galrevan.ite.navi.activity.NearbyMainActivity;

/**
 * Shows the city's weather on the nearby page (runs on the UI thread); a failed or empty answer
 * leaves the page as it is.
 */
public class WeatherUpdateRunnable implements Runnable {
    public final NearbyMainActivity activity;
    public final BaseConfig weather;

    public WeatherUpdateRunnable(NearbyMainActivity activity, BaseConfig weather) {
        this.activity = activity;
        this.weather = weather;
    }

    @Override
    public void run() {
        if (weather == null || weather.statusCode != 200 || weather.data == null || weather.data.weather == null) {
            return;
        }
        BaseConfig.Weather today = weather.data;
        activity.tvTemperature.setText(today.nightTem + "~" + today.dayTem + "℃");
        activity.tv_description.setText(today.weather);
        activity.tvWind.setText(today.wind);
        activity.tv_air.setText(today.air);
    }
}
