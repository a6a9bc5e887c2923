/*
 * Fetches current weather for the city code held by WeatherPresenter and sends it to the connected
 * car as an ECP_P2C_WEATHER_RESULT command. It retries every 2000 ms until both a city code and a
 * result are available. queryWeather2 starts the cycle on a main-thread Handler and releaseQuery2
 * stops it, and both first clear every pending post. For DA products the live data is held while a
 * second query fetches forecasts, and ForCastRunnable merges the two before sending. Other
 * products get the live result sent at once.
 */
package net.fennora.sytaren.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.navi.utils.WeatherPresenter;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_WEATHER_RESULT;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.DAWeatherManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.weather.OnWeatherResultListener;
import net.fennora.sytaren.weather.entity.Lives;
import net.fennora.sytaren.weather.entity.WeatherInfo;

/**
 * 获取高德地图数据。
 * 
 */
public class AMapWeatherQuery {
	/**
	 * Application context, so no Activity is kept alive; it is used to reach PXCService and to
	 * build commands.
	 */
	private final Context context;
	/**
	 * Set by releaseQuery2 and cleared by queryWeather2. It is checked before each failed-result
	 * retry so that a stopped query does not restart itself.
	 */
	private volatile boolean released;

	AMapWeatherQuery(Context mContext) {
		this.context = mContext.getApplicationContext();
	}

	/**
	 * Bound to the main looper, so queryRunnable, ForCastRunnable and every delayed retry run on
	 * the main thread.
	 */
	private final Handler queryHandler = new Handler(Looper.getMainLooper());
	private final Runnable queryRunnable = new Runnable() {
		@Override
		public void run() {
			// A null or empty city code reposts this runnable after 2000 ms, so polling continues
			// until a code appears.
			String districtCode = WeatherPresenter.getPresenter().getCityCode();
			if (districtCode != null && districtCode.length() > 0) {
				WeatherPresenter.getPresenter().getWeatherInfo(true, districtCode, new OnWeatherResultListener() {
					@Override
					public void onWeatherResult(WeatherInfo weatherInfo) {
						if (weatherInfo != null) {
							// Clears any retry still pending before the result is used, so a
							// success is not followed by another scheduled query.
							queryHandler.removeCallbacksAndMessages(null);
							Lives mLive = weatherInfo.getLives();
							L.d("AMapWeatherQuery", "onWeatherLiveSearched " + mLive);
							if (mLive != null) {
								PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
								// For DA products the live data is handed to ForCastRunnable,
								// which issues a second query for forecasts, instead of being sent
								// here.
								if (pxcForCar.isDAProduct()) {
									queryHandler.post(new ForCastRunnable(mLive));
								}else{
									pxcForCar.addSendCmdIfConnected(new ECP_P2C_WEATHER_RESULT(context, DAWeatherManager.getWeatherJson(weatherInfo).toString()));
								}
							}
						}else {
							L.d("AMapWeatherQuery", "onReceiveQueryWeather() onWeatherLiveSearched() failed");
							// A null result retries the whole query after 2000 ms, unless
							// releaseQuery2 has run in the meantime.
							if (!released) queryHandler.postDelayed(queryRunnable, 2000);
						}
					}
				});
			} else {
				L.d("AMapWeatherQuery", "onReceiveQueryWeather() districtCode: " + districtCode);
				queryHandler.postDelayed(this, 2000);
			}
		}
	};

	void queryWeather2() {
		// When weather is disabled nothing is scheduled, and any earlier cycle is left as it is.
		boolean enableWeather = NaviBridge.getImpl().enableWeather();
		L.ps("AMapWeatherQuery", "queryWeather() enableWeather: " + enableWeather + ", mQueryWeatherHandler:" + queryHandler);
		if (enableWeather) {
			// Clears earlier posts first, so a repeated call does not stack a second pending cycle
			// on the handler.
			queryHandler.removeCallbacksAndMessages(null);
			released = false;
			queryHandler.post(queryRunnable);
		}
	}

	void releaseQuery2() {
		L.d("AMapWeatherQuery", "releaseQuery()");
		released = true;
		// Drops pending retries. A failed result that arrives later sees released and does not
		// reschedule.
		queryHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 对daProduct系列进行数据处理
	 */
	private final class ForCastRunnable implements Runnable {
		/**
		 * Live data from the first query. It is written into the forecast result before that
		 * result is serialized.
		 */
		private final Lives lives;

		public ForCastRunnable(Lives lives) {
			this.lives = lives;
		}

		@Override
		public void run() {
			String districtCode = WeatherPresenter.getPresenter().getCityCode();
			if (districtCode != null && districtCode.length() > 0) {
				// Passes false where queryRunnable passes true; the forecasts of the returned info
				// are read below.
				WeatherPresenter.getPresenter().getWeatherInfo(false, districtCode, new OnWeatherResultListener() {
					@Override
					public void onWeatherResult(WeatherInfo weatherInfo) {
						if (weatherInfo != null) {
							queryHandler.removeCallbacksAndMessages(null);
							weatherInfo.setLives(lives);
							List mForecast = weatherInfo.getForecasts();
							L.d("AMapWeatherQuery", "onWeatherLiveSearched " + mForecast);
							if (mForecast != null) {
								PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
								pxcForCar.addSendCmdIfConnected(new ECP_P2C_WEATHER_RESULT(context, DAWeatherManager.getWeatherJson(weatherInfo, mForecast).toString()));
							}
						}else {
							L.d("AMapWeatherQuery", "onReceiveQueryWeather() onWeatherLiveSearched() failed");
							// A failed forecast query restarts from queryRunnable, so the live
							// data is fetched again as well.
							if (!released) queryHandler.postDelayed(queryRunnable, 2000);
						}
					}
				});
			} else {
				L.d("AMapWeatherQuery", "onReceiveQueryWeather() districtCode: " + districtCode);
				queryHandler.postDelayed(this, 2000);
			}

		}
	}
}
