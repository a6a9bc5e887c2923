/*
 * Shows a weather card made of two parts: a live block (city, temperature, condition text and
 * icon) and a horizontally paged forecast list, with loading and error views that can replace
 * them. Once the view is created, a network check leads to checkPermissionAndLocate and then
 * checkPermission, which starts a one-shot location fix and calls startQuery. startQuery resolves
 * a district code and calls queryWeather, which sends one live request and one forecast request
 * through WeatherPresenter. Each result either schedules a delayed retry or fills the views.
 * showNetErrorView switches between the error state and the content state, and theme changes
 * recolour the views and pick the icon again from the stored weather text.
 */
package net.fennora.sytaren.navi.layer;

import android.Manifest;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.baidumap.BMapLocationController;
import net.fennora.sytaren.bridge.BaiduCallBack;
import net.fennora.sytaren.bridge.NaviBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.layer.adapter.MirroWeatherAdapter;
import net.fennora.sytaren.navi.location.LocationProviderProxy;
import net.fennora.sytaren.navi.model.LocationInfo;
import net.fennora.sytaren.navi.utils.WeatherPresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;
import net.fennora.sytaren.utils.OpenAndSafeDriveAppState;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.PermissionCheck;
import net.fennora.sytaren.view.MirrorCommonEmptyView;
import net.fennora.sytaren.view.MirrorWeatherLoadingView;
import net.fennora.sytaren.view.PagerIndicatorView;
import net.fennora.sytaren.weather.WeatherDataFormatter;
import net.fennora.sytaren.weather.entity.Forecasts;

/**
 * Acts as the empty view's retry listener, so a tap on the error view comes back here through
 * clickCallBack.
 */
public class WeatherLayer extends BaseLayer implements MirrorCommonEmptyView.NoNetWorkListener {
    /**
     * Measured width of the forecast container, set after the first layout pass, and used as the
     * base of the page-indicator threshold in the scroll listener.
     */
    private int containerWidth;
    private ImageView todayIcon;
    private ImageView locationIcon;
    private TextView locationText;
    private TextView temperatureText;
    private TextView weatherText, nowText, unitText;
    private RecyclerView contentRecycler;
    private MirroWeatherAdapter adapter;
    public static final String TAG = "WeatherLayer";
    private PagerIndicatorView indicatorView;
    private PagerSnapHelper snapHelper;
    private ConstraintLayout contentLayout;
    private MirrorCommonEmptyView emptyView;
    /**
     * Last live condition text received. onThemeChanged needs it to pick the icon again, and it
     * stays null until the first live result arrives.
     */
    private String currentWeather;
    private MirrorWeatherLoadingView loadingView;
    /**
     * Set to true on the first successful result of each request and never cleared in this class.
     * Loading stays visible until both flags are true, and each flag's negation is passed to
     * WeatherPresenter with its request.
     */
    private boolean forecastLoaded = false;
    private boolean liveLoaded = false;
    private View locationContainer;
    private View todayContainer;
    private View bottomView;

    private View forecastContainer;

    @Override
    public void clickCallBack() {
        // The retry runs only when fine location permission is already granted. Without it the tap
        // only logs, and the error view keeps the permission message that showNetErrorView chose.
        if (PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
            startQuery();
        }

        Log.e(TAG, "clickCallBackclickCallBack");
    }

    /**
     * Checks the preconditions, shows loading, then either queries at once or first gets a
     * location fix when no district code is cached yet. A failed precondition shows the error view
     * and returns before any request starts.
     */
    private void startQuery() {
        if (!PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
            L.e(TAG(), "startQuery no permission");
            showNetErrorView(true);
            return;
        }
        // Calls resolveDistrictCode. The result can be non-null even while location services are
        // off, because it comes from whatever the active provider last stored.
        String districtCode = resolveDistrictCode();
        // Gives up only when both sources are missing. If location services are off but a code is
        // already known, the query still goes ahead with that code.
        if (!NetUtils.isLocationEnabled(getContext()) && districtCode == null) {
            L.e(TAG(), "startQuery no districtCode");
            showNetErrorView(true);
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            showNetErrorView(false);
        }
        // With no code yet, a location fix is needed before the query. The provider used depends
        // on the same config checks as resolveDistrictCode, tried in the same order.
        if (districtCode == null) {
            if (CustomMadeManager.config().supportNavi()) {
                // One-shot LBS request. On success it removes its own listener so later fixes do
                // not start more queries, then begins the two-attempt query.
                LocationProviderProxy.get().startLbsOnce(new LocationProviderProxy.ILocationListener() {
                    @Override
                    public void onLbsLocationProvider(LocationInfo locationInfo) {
                        LocationProviderProxy.get().removeLbsLocationProviderListener(this);
                        queryWeather(2);
                    }

                    @Override
                    public void onLocationError(int code, String message) {
                        super.onLocationError(code, message);
                        L.d("WeatherLayer", "onLocationError() code: " + code + ", message: " + message);
                        if (emptyView != null) {
                            showNetErrorView(true);
                        }
                    }
                });
            } else if (NaviBridge.getImpl().enableBaidu()) {
                // Baidu location is only started here and not awaited. queryWeather covers the
                // wait, because it retries after 2000 ms while the city code is still null or
                // empty.
                BMapLocationController.get().startLocationIfEmpty(getContext());
                queryWeather(2);
            }
        } else {
            queryWeather(2);
        }
    }

    /**
     * Chooses the landscape or portrait layout from the current orientation. Both layouts must
     * define every id looked up in onCreate.
     */
    @Override
    public int getLayoutId() {
        return OrientationManager.get().isLand(getContext()) ? R.layout.layer_weather_land : R.layout.layer_weather_port;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        todayIcon = view.findViewById(R.id.iv_icon_today);
        locationText = view.findViewById(R.id.tv_location);
        locationIcon = view.findViewById(R.id.iv_location);
        temperatureText = view.findViewById(R.id.temperature);
        weatherText = view.findViewById(R.id.weather);
        indicatorView = view.findViewById(R.id.indicator);
        contentRecycler = view.findViewById(R.id.rv_content);
        forecastContainer = view.findViewById(R.id.rv_container);
        contentLayout = view.findViewById(R.id.content_all);
        nowText = view.findViewById(R.id.tv_now);
        unitText = view.findViewById(R.id.tv_c);
        bottomView = view.findViewById(R.id.v_bottom);
        locationContainer = view.findViewById(R.id.current_location_container);
        todayContainer = view.findViewById(R.id.today_container);
        // Sets up the indicator for the two forecast pages. The scroll listener below only ever
        // selects index 0 or 1.
        indicatorView.createIndicators(2, 0);
        emptyView = view.findViewById(R.id.empty_view);
        emptyView.setClickListener(this);
        loadingView = view.findViewById(R.id.loading_view);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(contentRecycler);
        OutlineProvider.clipRoundRect(contentLayout, R.dimen.r_2);
        // A horizontal manager whose scrolling is switched off in split-mirror mode when the host
        // context is not an Activity. Together with PagerSnapHelper, this makes the list move one
        // item per swipe.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                // In split mirror mode only an Activity host may scroll
                if (OrientationManager.get().getMirrorScreenType() == 1
                        && !(WeatherLayer.this.getContext() instanceof Activity)) {
                    return false;
                }

                return true;
            }
        };
        contentRecycler.setLayoutManager(linearLayoutManager);
        // The measured width is known only after layout, so it is read in a posted runnable. Until
        // that runnable runs, containerWidth is 0.
        getView().post(() -> containerWidth = forecastContainer.getMeasuredWidth());

        adapter = new MirroWeatherAdapter();
        contentRecycler.setAdapter(adapter);
        contentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The indicator is updated only when scrolling stops, after the snap helper has
                // settled the list. It is not updated on every pixel of movement.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int scrollX = getScrollX(recyclerView);
                    L.d(TAG, "onScrollStateChanged() scrollX:" + scrollX);
                    // A quarter of the container width counts as being on the second page.
                    // Example: containerWidth 400 gives a threshold of 100, so a scrollX of 150
                    // selects page 1 and a scrollX of 60 selects page 0.
                    if (scrollX >= containerWidth / 4) {
                        indicatorView.onPageSelected(1);
                    } else {
                        indicatorView.onPageSelected(0);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The first load starts only through OpenAndSafeDriveAppState. With a network it goes on
        // to the permission and location chain; without one it shows the error view.
        OpenAndSafeDriveAppState.getInstance().runOnEasyConnect(() -> {
            if (NetUtils.isOpenNetWork(getContext())) {
                checkPermissionAndLocate();
            } else {
                // Showing the error view touches views, so it is posted to the main thread.
                CBThreadPoolExecutor.runOnMainThread(() -> {
                    showNetErrorView(true);
                });
            }
        }, false);


    }

    /**
     * Works out the horizontal scroll offset from the first visible item's index, width and left
     * edge. This assumes every item has the same width. It returns 0 when the layout manager is
     * not linear or the item view is not attached.
     */
    private int getScrollX(@NonNull RecyclerView recyclerView) {
        int scrollX = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            View viewByPosition = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
            if (viewByPosition != null) {
                // Example: item 0 with width 400 and left -150 gives 0*400 - (-150) = 150. Item 1
                // with left 0 gives 1*400 - 0 = 400.
                scrollX = firstVisibleItemPosition * viewByPosition.getWidth() - viewByPosition.getLeft();
            }
        }
        return scrollX;
    }

    /**
     * Entering split-mirror mode changes the recycler's width, so the adapter gets the new width
     * and rebinds every item to size them again.
     */
    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        // This reads the width at the moment of the call. If layout has not happened yet after the
        // mode change, the value is the previous width.
        int width = contentRecycler.getWidth();
        adapter.setParentWidth(width);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        int width = contentRecycler.getWidth();
        adapter.setParentWidth(width);
        adapter.notifyDataSetChanged();
    }

    /**
     * An inner item decoration.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The base offsets are replaced with zero on every side, so items sit flush against
            // each other.
            outRect.set(0, 0, 0, 0);
        }

        @Override
        public void onDraw(@NonNull Canvas c,
                           @NonNull RecyclerView parent,
                           @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);

            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            if (parent.getChildCount() <= 0) {
                return;
            }

            RecyclerView.LayoutParams params;

            View child = parent.getChildAt(0);
            params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            // Get the child view right edge
            // and its right margin
            final int right = child.getRight();
            final int rightMargin = params.rightMargin;

            // Always throws once a first child exists
            throw null;
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        L.d(TAG, "onThemeChanged.isDark " + theme.isDark());
        // The icon is refreshed only once live data has set currentWeather. Before that, the
        // layout's own drawable is left in place.
        if (todayIcon != null && currentWeather != null) {
            todayIcon.setImageDrawable(theme.drawable(getContext(), getWeatherIcon(currentWeather)));
        }
        nowText.setTextColor(theme.color(R.color.c_t1));
        unitText.setTextColor(theme.color(R.color.c_t1));
        if (locationText != null) {
            locationText.setTextColor(theme.color(R.color.c_t2));
        }
        if (temperatureText != null) {
            temperatureText.setTextColor(theme.color(R.color.c_t1));
        }
        if (weatherText != null) {
            weatherText.setTextColor(theme.color(R.color.c_t2));
        }
        if (locationIcon != null) {
            locationIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_weather_ic_position));
        }
        if (indicatorView != null) {
            indicatorView.onThemeChanged(theme);
        }

        if (loadingView != null) {
            loadingView.onThemeChanged(theme);
        }

        if (emptyView != null) {
            emptyView.onThemeChanged(theme);
        }

        if (loadingView != null) {
            loadingView.onThemeChanged(theme);
        }

        if (locationContainer != null) {
            locationContainer.setBackgroundColor(theme.color(R.color.c_card_we));
        }
        if (forecastContainer != null) {
            forecastContainer.setBackgroundColor(theme.color(R.color.c_popup_btn));
        }
        // Rebinds the forecast items so that any theme-dependent styling in the adapter is applied
        // again.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the district code from the navigation location provider if that config is supported,
     * otherwise the Baidu city code, otherwise null. It can also return null when the chosen
     * provider has no code yet.
     */
    private String resolveDistrictCode() {
        if (CustomMadeManager.config().supportNavi()) {
            return LocationProviderProxy.get().getDistrictCode();
        } else if (NaviBridge.getImpl().enableBaidu()) {
            return BMapLocationController.get().getCityCode();
        } else {
            L.e(TAG, "cannot get location because not support amap and bmap");
            return null;
        }
    }

    /**
     * Maps the type code returned by WeatherDataFormatter for the given text to the phone-sized
     * drawable. Any code not listed falls back to the unknown icon, so an unrecognised string
     * still yields a valid resource id.
     */
    public static int getPhoneWeatherIcon(String weather) {
        WeatherDataFormatter formatter = WeatherDataFormatter.INSTANCE;
        int weatherType = formatter.getWeatherType(weather);
        L.d(TAG, "getPhoneWeatherIcon.weather " + weather + ", type: " + weatherType);
        switch (weatherType) {
            case 1:
                return R.drawable.theme_ivi_weather_ic_sunny_phone;
            case 2:
                return R.drawable.theme_ivi_weather_ic_partlycloudy_phone;
            case 3:
                return R.drawable.theme_ivi_weather_ic_cloudy_phone;
            case 4:
                return R.drawable.theme_ivi_weather_ic_breeze_phone;
            case 5:
                return R.drawable.theme_ivi_weather_ic_gale_phone;
            case 8:
                return R.drawable.theme_ivi_weather_ic_shower_phone;
            case 6:
                return R.drawable.theme_ivi_weather_ic_haze_phone;
            case 7:
                return R.drawable.theme_ivi_weather_ic_severehaze_phone;
            case 9:
                return R.drawable.theme_ivi_weather_ic_thundershower_phone;
            case 10:
                return R.drawable.theme_ivi_weather_ic_thundershowerorhail_phone;
            case 11:
                return R.drawable.theme_ivi_weather_ic_lightrain_phone;
            case 12:
                return R.drawable.theme_ivi_weather_ic_moderaterain_phone;
            case 13:
                return R.drawable.theme_ivi_weather_ic_heavyrain_phone;
            case 14:
                return R.drawable.theme_ivi_weather_ic_rainstorm_phone;
            case 15:
                return R.drawable.theme_ivi_weather_ic_heavyrainstorm_phone;
            case 26:
                return R.drawable.theme_ivi_weather_ic_bigheavyrainstorm_phone;
            case 17:
                return R.drawable.theme_ivi_weather_ic_extremerainfall_phone;
            case 18:
                return R.drawable.theme_ivi_weather_ic_sleet_phone;
            case 19:
                return R.drawable.theme_ivi_weather_ic_snow_phone;
            case 20:
                return R.drawable.theme_ivi_weather_ic_snowshowers_phone;
            case 21:
                return R.drawable.theme_ivi_weather_ic_mediumsnow_phone;
            case 22:
                return R.drawable.theme_ivi_weather_ic_heavysnow_phone;
            case 23:
                return R.drawable.theme_ivi_weather_ic_snowstorm_phone;
            case 24:
                return R.drawable.theme_ivi_weather_ic_floatingdust_phone;
            case 25:
                return R.drawable.theme_ivi_weather_ic_dust_phone;
            case 16:
                return R.drawable.theme_ivi_weather_ic_bigheavyrainstorm_phone;
            case 27:
                return R.drawable.theme_ivi_weather_ic_tornado_phone;
            case 28:
                return R.drawable.theme_ivi_weather_ic_fog_phone;
            case 29:
                return R.drawable.theme_ivi_weather_ic_heavyfog_phone;
            case 30:
                return R.drawable.theme_ivi_weather_ic_heat_phone;
            case 31:
                return R.drawable.theme_ivi_weather_ic_cold_phone;
            case 32:
                return R.drawable.theme_ivi_weather_ic_light_blowing_snow;
            default:
                return R.drawable.theme_ivi_weather_ic_unknown_phone;
        }
    }


    /**
     * Same mapping from type code to drawable as getPhoneWeatherIcon, using the standard-size
     * drawables. Used for the live icon in this card.
     */
    public static int getWeatherIcon(String weather) {
        WeatherDataFormatter formatter = WeatherDataFormatter.INSTANCE;
        int weatherType = formatter.getWeatherType(weather);
        L.d(TAG, "getWeatherIcon.weather " + weather + ", type: " + weatherType);
        switch (weatherType) {
            case 1:
                return R.drawable.theme_ivi_weather_ic_sunny;
            case 2:
                return R.drawable.theme_ivi_weather_ic_partlycloudy;
            case 3:
                return R.drawable.theme_ivi_weather_ic_cloudy;
            case 4:
                return R.drawable.theme_ivi_weather_ic_breeze;
            case 5:
                return R.drawable.theme_ivi_weather_ic_gale;
            case 8:
                return R.drawable.theme_ivi_weather_ic_shower;
            case 6:
                return R.drawable.theme_ivi_weather_ic_haze;
            case 7:
                return R.drawable.theme_ivi_weather_ic_severehaze;
            case 9:
                return R.drawable.theme_ivi_weather_ic_thundershower;
            case 10:
                return R.drawable.theme_ivi_weather_ic_thundershowerorhail;
            case 11:
                return R.drawable.theme_ivi_weather_ic_lightrain;
            case 12:
                return R.drawable.theme_ivi_weather_ic_moderaterain;
            case 13:
                return R.drawable.theme_ivi_weather_ic_heavyrain;
            case 14:
                return R.drawable.theme_ivi_weather_ic_rainstorm;
            case 15:
                return R.drawable.theme_ivi_weather_ic_heavyrainstorm;
            case 26:
                return R.drawable.theme_ivi_weather_ic_bigheavyrainstorm;
            case 17:
                return R.drawable.theme_ivi_weather_ic_extremerainfall;
            case 18:
                return R.drawable.theme_ivi_weather_ic_sleet;
            case 19:
                return R.drawable.theme_ivi_weather_ic_snow;
            case 20:
                return R.drawable.theme_ivi_weather_ic_snowshowers;
            case 21:
                return R.drawable.theme_ivi_weather_ic_mediumsnow;
            case 22:
                return R.drawable.theme_ivi_weather_ic_heavysnow;
            case 23:
                return R.drawable.theme_ivi_weather_ic_snowstorm;
            case 24:
                return R.drawable.theme_ivi_weather_ic_floatingdust;
            case 25:
                return R.drawable.theme_ivi_weather_ic_dust;
            case 16:
                return R.drawable.theme_ivi_weather_ic_bigheavyrainstorm;
            case 27:
                return R.drawable.theme_ivi_weather_ic_tornado;
            case 28:
                return R.drawable.theme_ivi_weather_ic_fog;
            case 29:
                return R.drawable.theme_ivi_weather_ic_heavyfog;
            case 30:
                return R.drawable.theme_ivi_weather_ic_heat;
            case 31:
                return R.drawable.theme_ivi_weather_ic_cold;
            case 32:
                return R.drawable.theme_ivi_weather_ic_light_blowing_snow;
            default:
                return R.drawable.theme_ivi_weather_ic_unknown;
        }
    }

    /**
     * retry is the number of attempts left. Every path that fails posts queryWeather(retry - 1)
     * after 2000 ms. Example: starting from 2 with no district code, it tries again with 1 after 2
     * s, then with 0 after 4 s, and at 0 it shows the error view.
     */
    private void queryWeather(int retry) {
        L.d(TAG(), "queryWeather: " + retry);
        // Stops the retries. Whatever caused the last failure, the message shown is the one
        // showNetErrorView picks from the current permission and location state.
        if (retry <= 0) {
            showNetErrorView(true);
            return;
        }

        String districtCode = resolveDistrictCode();
        // An empty code is treated the same as a missing one, because the provider may not have
        // resolved it yet.
        if (districtCode == null || districtCode.length() <= 0) {
            L.d(TAG, "onReceiveQueryWeather() districtCode: " + districtCode);
            getView().postDelayed(() -> queryWeather(retry - 1), 2000);
            return;
        }

        L.d(TAG(), "districtCode:" + districtCode);
        // Live request. The third argument is true until the first live result has succeeded. A
        // null result, or one with no lives, leads to a delayed retry with one fewer attempt.
        WeatherPresenter.getPresenter().getWeatherInfo(true, districtCode, !liveLoaded, weather -> {
            if (weather == null || weather.getLives() == null) {
                L.d(TAG, "querWeather() getLives() failed, retry");
                getView().postDelayed(() -> queryWeather(retry - 1), 2000);
                return;
            }

            // Marks the live part as loaded before showNetErrorView(false) runs, so that call does
            // not show the loading view again for the live part.
            if (!liveLoaded) {
                liveLoaded = true;
            }

            showNetErrorView(false);
            locationText.setText(weather.getCity());
            temperatureText.setText(weather.getLives().getTemperature());
            currentWeather = weather.getLives().getWeather();
            weatherText.setText(currentWeather);
            todayIcon.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), getWeatherIcon(currentWeather)));
            // Loading is hidden only when both requests have succeeded at least once. The forecast
            // callback performs the same check, so whichever result arrives second does the
            // hiding.
            if (liveLoaded && forecastLoaded && loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        });

        // Forecast request. It is built the same way as the live one and uses forecastLoaded for
        // the third argument. It retries separately from the live request, with the same retry
        // budget.
        WeatherPresenter.getPresenter().getWeatherInfo(false, districtCode, !forecastLoaded, weatherInfo -> {
            if (weatherInfo == null || weatherInfo.getForecasts() == null) {
                L.d(TAG, "querWeather() getForecasts failed, retry");
                getView().postDelayed(() -> queryWeather(retry - 1), 2000);
                return;
            }

            if (!forecastLoaded) {
                forecastLoaded = true;
            }

            showNetErrorView(false);
            List<Forecasts> weatherForecast = weatherInfo.getForecasts();
            // An empty forecast list still counts as loaded. The adapter simply keeps its previous
            // data.
            if (weatherForecast == null || weatherForecast.isEmpty()) {
                L.d(TAG, "weatherForecast is null or is empty");
            } else {
                L.d(TAG, "adapter.setWeatherForecast");
                adapter.setWeatherForecast(weatherForecast);
            }
            if (liveLoaded && forecastLoaded && loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Asks for front location permission when it is missing and shows the permission message
     * meanwhile. When permission is granted, it calls the same result handler directly with true.
     */
    private void checkPermissionAndLocate() {
        PermissionCheck.RequestResultListener listener = this::checkPermission;
        if (!PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
            showNetErrorView(true);
            L.d(TAG(), "checkPermission: startCheckPermission");
            // The request result comes back asynchronously through checkPermission.
            PermissionCheck.startCheckPermission(PermissionCheck.PERMISSION_FRONT_LOCATION, listener);
        } else {
            listener.onResult(true);
        }
    }

    /**
     * Switches the card between the error state (show true) and the content state (show false). It
     * sets the empty view, loading view, content containers, indicator and bottom spacer together.
     */
    private void showNetErrorView(boolean show) {
        L.ps(TAG, "showNetErrorView show " + show);
        if (emptyView != null) {
            // The message is chosen by priority: a missing permission comes first, then disabled
            // location services, and only then no network. The second argument to setContent
            // differs between these cases.
            if (show) {
                boolean hasPermission = PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION);
                boolean locationEnable = NetUtils.isLocationEnabled(getContext());
                if (!hasPermission) {
                    emptyView.setContent(R.string.please_open_location_permission, 3);
                } else if (!locationEnable) {
                    emptyView.setContent(R.string.empty_location_disable, 3);
                } else {
                    emptyView.setContent(R.string.empty_no_network, 1);
                }
                emptyView.setIgnoreErrorType(true);
            } else {
                emptyView.setVisible(View.GONE);
            }
        }
        // The error state always hides loading. The content state shows loading only while either
        // request still lacks its first success.
        if (show) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        } else {
            if ((!forecastLoaded || !liveLoaded) &&
                    loadingView != null &&
                    loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        if (forecastContainer != null) {
            // INVISIBLE rather than GONE, so the containers keep their space and the card's layout
            // does not shift when the error view appears.
            forecastContainer.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }

        if (locationContainer != null) {
            locationContainer.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }

        if (todayContainer != null) {
            todayContainer.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
        boolean isSplitScreen = OrientationManager.get().getMirrorScreenType(getContext()) == 1;
        if (indicatorView != null) {
            // The indicator is hidden in the error state and in split-mirror mode. The bottom
            // spacer then takes the same visibility.
            indicatorView.setVisibility(show || isSplitScreen ? View.GONE : View.VISIBLE);
            if (bottomView != null) {
                bottomView.setVisibility(indicatorView.getVisibility());
            }
        }
    }

    /**
     * Handles the permission result. A granted permission combined with enabled location services
     * leads to a one-shot location fix followed by startQuery. Any other outcome shows the error
     * view.
     */
    private void checkPermission(boolean result) {
        boolean isLocationEnable = NetUtils.isLocationEnabled(getContext());
        // This checks location services again even after a grant, because a granted permission
        // alone cannot produce a fix.
        if (result && isLocationEnable) {
            if (!PermissionCheck.checkPermissionGrant(Manifest.permission.ACCESS_FINE_LOCATION)) {
                L.e(TAG(), "startQuery no permission");
                showNetErrorView(true);
            } else {
                // Checks the same preconditions as startQuery in advance so the loading or error
                // view appears at once. The location request below starts either way.
                String districtCode = resolveDistrictCode();
                if (!NetUtils.isLocationEnabled(getContext()) && districtCode == null) {
                    L.e(TAG(), "startQuery no districtCode");
                    showNetErrorView(true);
                } else {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    if (emptyView != null) {
                        showNetErrorView(false);
                    }
                }
            }

            // After a fix, control goes through startQuery, which now finds the district code and
            // calls queryWeather directly.
            if (CustomMadeManager.config().supportNavi()) {
                LocationProviderProxy.get().startLbsOnce(new LocationProviderProxy.ILocationListener() {
                    @Override
                    public void onLbsLocationProvider(LocationInfo locationInfo) {
                        LocationProviderProxy.get().removeLbsLocationProviderListener(this);
                        L.d(TAG(), "checkPermission: isRequestOk && isLocationEnable -> onLbsLocationProvider");
                        startQuery();
                    }

                    @Override
                    public void onLocationError(int code, String message) {
                        L.d(TAG(), "checkPermission: isRequestOk && isLocationEnable -> onLocationError: code=" + code + " message" + message);
                        showNetErrorView(true);
                    }
                });
            } else if (NaviBridge.getImpl().enableBaidu()) {
                // The Baidu path waits for a city-code callback instead of starting location
                // itself. On success it calls startQuery, and on error it shows the error view.
                BMapLocationController.get().addCityCodeCallback(new BaiduCallBack() {
                    @Override
                    public boolean isError() {
                        L.d(TAG(), "isError");
                        showNetErrorView(true);
                        return false;
                    }

                    @Override
                    public boolean isSuccess() {
                        L.d(TAG(), "isSuccess");
                        startQuery();
                        return false;
                    }
                });
            }
        } else {
            L.d(TAG(), "checkPermission: !isRequestOk");
            showNetErrorView(true);
        }
    }

    /**
     * Returns the shared TAG constant, which the logging calls in this class use as their tag.
     */
    @Override
    public String TAG() {
        return TAG;
    }
}
