/*
 * Home-screen weather card that shows a placeholder title until live weather arrives, then the
 * condition, the temperature and a matching icon; tapping it opens the weather layer. The
 * constructor inflates a layout chosen by orientation and applies the theme. Attaching to a window
 * registers the card with the shared WeatherPresenter looper, and detaching unregisters it.
 * onLocalWeatherLiveResult sets hasLiveWeather, which onThemeChanged reads to decide which labels
 * to colour.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.navi.layer.WeatherLayer;
import net.fennora.sytaren.navi.utils.WeatherPresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.weather.entity.Lives;
import net.fennora.sytaren.weather.entity.WeatherInfo;

public class MirrorWeatherCard extends IMirrorCard implements WeatherPresenter.OnWeatherListener {

    private ImageView weatherIcon;
    private final TextView weatherText;
    private final TextView temperatureText;
    private final View block;
    /**
     * True once a result with Lives has been shown; selects the colouring branch in
     * onThemeChanged.
     */
    private boolean hasLiveWeather = false;

    public MirrorWeatherCard(Context context) {
        this(context, null);
    }

    public MirrorWeatherCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Landscape puts the placeholder title in temperatureText and portrait puts it in weatherText;
     * onLocalWeatherLiveResult and onThemeChanged follow the same split. The block is given the id
     * v_weather after it is looked up.
     */
    public MirrorWeatherCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (OrientationManager.get().isLand(getContext())) {
            inflate(context, R.layout.mirror_weather_card_land, this);
        } else {
            inflate(context, R.layout.mirror_weather_card_port, this);
        }
        weatherIcon = findViewById(R.id.iv_weather);
        block = findViewById(R.id.v_block);
        weatherText = findViewById(R.id.tv_weather);
        block.setId(R.id.v_weather);
        temperatureText = findViewById(R.id.tv_temperature);
        block.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                performTopClick(getContext() instanceof Activity);
            }
        });
        if (OrientationManager.get().isLand(getContext())) {
            temperatureText.setText(R.string.weather_titel);
        } else {
            weatherText.setText(R.string.weather_titel);
        }
        Theme theme = ThemeManager.get().getTheme(getContext());
        weatherIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_weather));
        onThemeChanged(theme);
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.WEATHER;
    }

    /**
     * Car-side entry, equivalent to performTopClick(false).
     */
    public static void performTopClick() {
        performTopClick(false);
    }

    /**
     * isActivity chooses the phone or the car layer manager, and nothing happens if that manager
     * is missing or already shows WeatherLayer. On the phone side, supportMotoHome pushes the
     * layer on top; otherwise, and always on the car side, every layer is replaced.
     */
    public static void performTopClick(boolean isActivity) {
        if (isActivity) {
            LayerManagerImpl manager = LayerManager.get().getPhoneImpl();
            if (null == manager || manager.getTop() instanceof WeatherLayer) {
                return;
            }
            if (KeyConfig.get().supportMotoHome()) {
                LayerManager.get().add(new WeatherLayer());
            } else {
                LayerManager.get().replaceAll(new WeatherLayer());
            }
        } else {
            LayerManagerImpl manager = LayerManager.get().getCarImpl();
            if (null == manager || manager.getTop() instanceof WeatherLayer) {
                return;
            }
            LayerManager.get().replaceAll(new WeatherLayer());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Each attach registers the card and starts the looper; onDetachedFromWindow unregisters
        // it, so the two must stay paired.
        super.onAttachedToWindow();
        WeatherPresenter.getPresenter().registerLiveWeatherLooper(this);
        WeatherPresenter.getPresenter().startWeatherLooper();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WeatherPresenter.getPresenter().unRegisterLiveWeatherLooper(this);
    }

    @Override
    public void onLocalWeatherLiveResult(WeatherInfo weatherInfo) {
        Theme theme = ThemeManager.get().getTheme(getContext());
        if (null != weatherInfo) {
            Lives lives = weatherInfo.getLives();
            if (lives != null) {
                weatherText.setText(lives.getWeather());
                weatherText.setVisibility(VISIBLE);
                temperatureText.setVisibility(VISIBLE);
                temperatureText.setText(String.format("%s℃", lives.getTemperature()));
                weatherIcon.setImageDrawable(theme.drawable(getContext(), WeatherLayer.getWeatherIcon(lives.getWeather())));
                hasLiveWeather = true;
            } else {
                if (OrientationManager.get().isLand(getContext())) {
                    temperatureText.setText(R.string.weather_titel);
                    weatherText.setVisibility(GONE);
                } else {
                    weatherText.setText(R.string.weather_titel);
                    temperatureText.setVisibility(GONE);
                }
                weatherIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_weather));
                hasLiveWeather = false;
            }
            onThemeChanged(ThemeManager.get().getTheme(getContext()));
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (hasLiveWeather) {
            if (temperatureText != null) {
                temperatureText.setTextColor(theme.color(R.color.c_t1));
            }
            if (weatherText != null) {
                weatherText.setTextColor(theme.color(R.color.c_t5));
            }
        } else {
            if (OrientationManager.get().isLand(getContext())) {
                if (temperatureText != null) {
                    temperatureText.setTextColor(theme.color(R.color.c_t1));
                }
            } else {
                if (weatherText != null) {
                    weatherText.setTextColor(theme.color(R.color.c_t1));
                }
            }
        }
        block.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card));
    }
}
