package app.navi.listener;

import app.model.BaseConfig;
import com.galrevan.ite.navi.activity.NearbyMainActivity;

/**
 * Keeps the weather data it is built with; run does nothing, and the activity argument is not
 * stored.
 */
public class WeatherUpdateRunnable implements Runnable {
    public final BaseConfig weather;

    public WeatherUpdateRunnable(NearbyMainActivity activity, BaseConfig weather) {
        this.weather = weather;
    }

    @Override
    public void run() {
    }
}
