/*
 * Weather tile for a staggered home grid that shows the current weather icon and temperature. On
 * each bind it stores the view finder and registers a live-weather listener with the presenter. If
 * the presenter already has a city code, it loads the weather right away. Otherwise it waits for
 * one location result and then loads. The one-off load and the live listener both write the same
 * three views through the stored view finder, and onDestroy unregisters the listener.
 */
package net.fennora.sytaren.mirror.staggered;

import net.fennora.sytaren.baidumap.BMapLocationController;
import net.fennora.sytaren.bridge.BaiduCallBack;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.layer.WeatherLayer;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.WeatherPresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.weather.entity.WeatherInfo;
import net.fennora.custom.home.staggered_grid.StaggeredGridItem;
import net.fennora.custom.home.staggered_grid.viewholder.IViewFinder;

/**
 * @Description: 天气item StaggeredGridWeather
 */

public class StaggeredGridWeather extends StaggeredGridItem {

    public static final String TAG = "StaggeredGridWeather";
    /**
     * Set on every bind and read later by the asynchronous weather callbacks, so they always draw
     * into the most recently bound views; it is null until the first bind.
     */
    private IViewFinder viewFinder;

    public StaggeredGridWeather(String staggeredGridKey) {
        super(staggeredGridKey);
    }

    @Override
    public int getItemLayout() {
        return R.layout.staggered_grid_weather;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public boolean isSingleLine() {
        return true;
    }

    @Override
    public void onBindViewHolder(IViewFinder viewFinder, int position) {
        this.viewFinder = viewFinder;
        // Registered before the first load so that later live results also reach this tile;
        // onDestroy removes the same listener instance.
        WeatherPresenter.getPresenter().registerLiveWeatherLooper(weatherListener);
        // With a city code the weather loads at once; without one the tile waits for a location
        // source to report first.
        if (WeatherPresenter.getPresenter().getCityCode() != null) {
            loadWeather();
        } else {
            if (MapEngineController.get().isPreMapTypeGd()) {
                LocationProviderProxy.ILocationListener locationProviderListener = new LocationProviderProxy.ILocationListener() {
                    @Override
                    public void onLbsLocationProvider(LocationInfo info) {
                        // The listener removes itself before loading, so only the first location
                        // result triggers a load.
                        LocationProviderProxy.get().removeLbsLocationProviderListener(this);
                        loadWeather();
                    }

                    @Override
                    public void onLocationError(int errorCode, String errorInfo) {
                        // A location error is only logged; nothing is retried, and the tile keeps
                        // whatever the layout shows by default.
                        super.onLocationError(errorCode, errorInfo);
                        L.d(TAG, "onLocationError() code: " + errorCode + ", message: " + errorInfo);
                    }
                };
                LocationProviderProxy.get().startLbsOnce(locationProviderListener);
            } else if (NaviBridge.getImpl().enableBaidu()) {
                BaiduCallBack cb = new BaiduCallBack() {
                    @Override
                    public boolean isSuccess() {
                        loadWeather();
                        return false;
                    }

                    @Override
                    public boolean isError() {
                        return false;
                    }
                };
                BMapLocationController.get().addCityCodeCallback(cb);
            }
        }
    }

    private void loadWeather() {
        // The city code is read again at call time rather than captured at bind, so a load started
        // from a location callback uses whatever code the presenter holds by then.
        String cityCode = WeatherPresenter.getPresenter().getCityCode();
        WeatherPresenter.getPresenter().getWeatherInfo(true, cityCode, info -> {
            L.d(TAG, "onBindViewHolder: " + info);
            // Null info or a missing live block leaves the views unchanged; otherwise a
            // temperature of "23" is shown as "23℃".
            if (info != null && info.getLives() != null) {
                // The theme is looked up for each result, so the icon and text color follow the
                // theme that is current when the data arrives.
                Theme theme = ThemeManager.get().getTheme(viewFinder.getContext());
                viewFinder.setImageResource(R.id.iv_weather_image, theme.drawable(viewFinder.getContext(), WeatherLayer.getPhoneWeatherIcon(info.getLives().getWeather())));
                viewFinder.setText(R.id.tv_weather, String.format("%s℃", info.getLives().getTemperature()));
                viewFinder.setTextColor(R.id.tv_weather, theme.color(R.color.P_Text_main));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG, "onDestroy: " + weatherListener);
        // Without this the presenter would keep a reference to the item and its view finder after
        // the tile is gone.
        WeatherPresenter.getPresenter().unRegisterLiveWeatherLooper(weatherListener);
    }

    /**
     * Created once per item, so the same object is passed to register and unregister.
     */
    private final WeatherPresenter.OnWeatherListener weatherListener = new WeatherPresenter.OnWeatherListener() {
        @Override
        public void onLocalWeatherLiveResult(WeatherInfo info) {
            // Skips results that arrive while no view is bound or that lack live data.
            if (viewFinder != null && info != null && info.getLives() != null) {
                Theme theme = ThemeManager.get().getTheme(viewFinder.getContext());
                L.d(TAG, "onLocalWeatherLiveResult: " + info);
                viewFinder.setImageResource(R.id.iv_weather_image, theme.drawable(viewFinder.getContext(), WeatherLayer.getPhoneWeatherIcon(info.getLives().getWeather())));
                viewFinder.setText(R.id.tv_weather, String.format("%s℃", info.getLives().getTemperature()));
                viewFinder.setTextColor(R.id.tv_weather, theme.color(R.color.P_Text_main));
            }
        }
    };
}
