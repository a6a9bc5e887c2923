/*
 * Keeps one process-wide weather feed. startWeatherLooper schedules a runnable on the main thread;
 * the runnable may take a fresh location fix, then queries WeatherSDK with the code from the
 * active location provider. Each non-null result is cached and dispatched to every registered
 * OnWeatherListener. While the looper is started, the callback also schedules the next round. stop
 * cancels pending rounds, and registerLiveWeatherLooper replays the cached result to a new
 * listener.
 */
package net.fennora.sytaren.navi.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.RunnableWithParameter;
import net.fennora.sytaren.baidumap.BMapLocationController;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.weather.OnWeatherResultListener;
import net.fennora.sytaren.weather.WeatherSDK;
import net.fennora.sytaren.weather.entity.WeatherInfo;

public class WeatherPresenter {

    private static WeatherPresenter instance;

    /**
     * Guarded by its own monitor; registration, removal and dispatch all lock it.
     */
    private final List<OnWeatherListener> listeners = new ArrayList<>();

    /**
     * Holds the last non-null result. It is replayed on registration and decides between a
     * two-hour and a short first delay.
     */
    private WeatherInfo latestWeather;

    /**
     * Read by the query callbacks to decide whether to schedule the next round. stop clears it, so
     * a query already in flight does not restart the loop.
     */
    private boolean looperStarted;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WeatherPresenter() {}

    private void dispatchLiveWeather(WeatherInfo info) {
        // Listeners always run on the main thread, over a copy of the list, so a listener may
        // unregister itself during dispatch. Null entries are skipped.
        CBThreadPoolExecutor.runOnMainThread(() -> {
            synchronized (listeners) {
                for (OnWeatherListener r : new ArrayList<>(listeners))
                    if (r != null)
                        r.onLocalWeatherLiveResult(info);
            }
        });
    }

    public static WeatherPresenter getPresenter() {
        // Uses double-checked creation under the class lock.
        if (instance == null) {
            synchronized (WeatherPresenter.class) {
                if (instance == null)
                    instance = new WeatherPresenter();
            }
        }
        return instance;
    }

    public double getAltitude() {
        // Each location getter prefers the navi provider, then Baidu. With neither it logs and
        // returns 0, or null for the city code.
        if (NaviBridge.getImpl().enableNavi()) {
            return LocationProviderProxy.get().getNearestAltitude();
        } else if (NaviBridge.getImpl().enableBaidu()) {
            return BMapLocationController.get().getAltitude();
        } else {
            L.e("WeatherPresenter", "cannot get getAltitude because not support amap and bmap");
        }
        return 0d;
    }

    public String getCityCode() {
        if (NaviBridge.getImpl().enableNavi()) {
            return LocationProviderProxy.get().getDistrictCode();
        } else if (NaviBridge.getImpl().enableBaidu()) {
            return BMapLocationController.get().getCityCode();
        } else {
            L.e("WeatherPresenter", "cannot get location because not support amap and bmap");
            return null;
        }
    }

    public double getLatitude() {
        if (NaviBridge.getImpl().enableNavi()) {
            return LocationProviderProxy.get().getLatitude();
        } else if (NaviBridge.getImpl().enableBaidu()) {
            return BMapLocationController.get().getLatitude();
        } else {
            L.e("WeatherPresenter", "cannot get getLatitude because not support amap and bmap");
            return 0d;
        }
    }

    public double getLongitude() {
        if (NaviBridge.getImpl().enableNavi()) {
            return LocationProviderProxy.get().getLongitude();
        } else if (NaviBridge.getImpl().enableBaidu()) {
            return BMapLocationController.get().getLongitude();
        } else {
            L.e("WeatherPresenter", "cannot get getLongitude because not support amap and bmap");
            return 0d;
        }
    }

    public void getWeatherInfo(boolean force, String cityCode, OnWeatherResultListener listener) {
        getWeatherInfo(force, cityCode, false, listener);
    }

    public void registerLiveWeatherLooper(OnWeatherListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        // Replays the cached result at once, on the caller's thread, so a new listener need not
        // wait for the next round.
        if (latestWeather != null && listener != null) {
            listener.onLocalWeatherLiveResult(latestWeather);
        }
    }

    public void startWeatherLooper() {
        L.d("WeatherPresenter", "startWeatherLooper");

        // Returns without scheduling when weather is disabled, or in SDK builds whose key config
        // lacks weather support.
        if (!NaviBridge.getImpl().enableWeather() || (Config.isSdk() && !KeyConfig.get().supportWeather())) return;

        // Clears any pending round, so repeated calls leave exactly one scheduled.
        handler.removeCallbacksAndMessages(null);
        looperStarted = true;

        // With a code and cached weather, the next round comes after 2 * 60 * 60 * 1000 =
        // 7,200,000 ms (two hours), relocating if navi is supported. With a code but no weather,
        // it runs after 200 ms without relocating. With no code, it retries after 2000 ms, and for
        // Baidu it starts location so a code can appear.
        String cityCod = getCityCode();
        if (cityCod != null) {
            if (latestWeather != null) {
                looperRunnable.setParameter(CustomMadeManager.config().supportNavi());
                handler.postDelayed(looperRunnable, 2 * 60 * 60 * 1000);
            } else {
                looperRunnable.setParameter(false);
                handler.postDelayed(looperRunnable, 200);
            }
        } else {
            looperRunnable.setParameter(CustomMadeManager.config().supportNavi());
            handler.postDelayed(looperRunnable, 2000L);
            if (NaviBridge.getImpl().enableBaidu()) {
                BMapLocationController.get().startLocation(MainApplication.getInstance());
            }
        }
    }

    public void stop() {
        looperStarted = false;
        handler.removeCallbacksAndMessages(null);
    }

    private final RunnableWithParameter<Boolean> looperRunnable = new RunnableWithParameter<Boolean>() {
        @Override
        public void run() {
            // Relocates once only when both the scheduled parameter and the current config allow
            // it. The query then runs whether the fix succeeds or fails.
            if (getParameter() && CustomMadeManager.config().supportNavi()) {
                LocationProviderProxy.get().startLbsOnce(new LocationProviderProxy.ILocationListener() {
                    @Override
                    public void onLbsLocationProvider(LocationInfo location) {
                        queryWeather();
                    }

                    @Override
                    public void onLocationError(int errIndex, String error) {
                        L.e("WeatherPresenter", "onLocationError: " + errIndex + ", " + error);
                        queryWeather();
                    }
                });
            } else {
                queryWeather();
            }
        }

        private void queryWeather() {
            String districtCode = getCityCode();
            L.d("WeatherPresenter", "onReceiveQueryWeather() districtCode: " + districtCode + ", start = " + looperStarted);
            // A null or empty code skips the query. If the looper is started, it reschedules
            // through startWeatherLooper's delay rules, e.g. 200 ms for an empty code when no
            // weather is cached.
            if (districtCode != null && districtCode.length() > 0) {
                getWeatherInfo(true, districtCode, new OnWeatherResultListener() {
                    //获取天气回调
                    @Override
                    public void onWeatherResult(WeatherInfo info) {
                        // baidu fill city name
                        if (NaviBridge.getImpl().enableBaidu() && info != null && TextUtils.isEmpty(info.getCity())) {
                            info.setCity(BMapLocationController.get().getDistrict());
                        }
                        if (info != null) {
                            // A null result does not reschedule, so rounds stop until
                            // startWeatherLooper is called again.
                            if (looperStarted) {
                                startWeatherLooper();
                            }
                            L.d("WeatherPresenter", "onWeatherLiveSearched " + info + ", start = " + looperStarted);
                        }
                    }
                });
            } else if (looperStarted) {
                startWeatherLooper();
            }
        }

        private Boolean parameterValue = false;

        @Override
        public Boolean getParameter() {
            return parameterValue;
        }

        @Override
        public void setParameter(Boolean parameter) {
            parameterValue = parameter;
        }
    };

    public void unRegisterLiveWeatherLooper(OnWeatherListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void getWeatherInfo(boolean force, String cityCode, boolean isHourWeather, OnWeatherResultListener listener) {
        // An empty code returns without calling the listener.
        if (TextUtils.isEmpty(cityCode)) {
            L.e("WeatherPresenter", "getWeatherInfo() districtCode is empty");
            return;
        }
        WeatherSDK.INSTANCE.getWeatherInfo(force, cityCode, isHourWeather, weatherInfo -> {
            // Baidu results with no city name get the district from the Baidu controller, when it
            // has one.
            if (NaviBridge.getImpl().enableBaidu() && weatherInfo != null &&
                    !TextUtils.isEmpty(BMapLocationController.get().getDistrict()) && TextUtils.isEmpty(weatherInfo.getCity())) {
                weatherInfo.setCity(BMapLocationController.get().getDistrict());
            }
            // The caller's listener also receives null results; only non-null ones are cached and
            // dispatched to registered listeners.
            if (listener != null) {
                listener.onWeatherResult(weatherInfo);
            }
            if (weatherInfo != null) {
                this.latestWeather = weatherInfo;
                dispatchLiveWeather(weatherInfo);
            }
        });
    }

    public interface OnWeatherListener {
        void onLocalWeatherLiveResult(WeatherInfo weatherInfo);
    }

}
