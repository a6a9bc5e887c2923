/*
 * Shows a phone-side status bar with a menu button, back button, title, weather icon with
 * temperature, and a scan button, all inflated from one layout and wired up during construction.
 * Which parts are visible depends on KeyConfig, CustomMadeManager and PXCForCar connection state,
 * and onResume and refreshConnectState recompute it. Weather arrives through the OnWeatherListener
 * callback. The icon's weather string is kept in the view tag so onThemeChanged can redraw it.
 * Tapping scan runs a permission check, and sometimes a second one, before starting a Bluetooth
 * lookup on a worker thread and opening the QR screen.
 */
package net.fennora.sytaren

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.fennora.sytaren.common.CustomMadeManager
import net.fennora.sytaren.common.base.MainApplication
import net.fennora.sytaren.common.view.OnSingleClickListener
import net.fennora.sytaren.config.KeyConfig
import net.fennora.sytaren.dialog.SelectEasyConnectDialog
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.navi.layer.WeatherLayer
import net.fennora.sytaren.navi.utils.WeatherPresenter
import net.fennora.sytaren.navi.utils.WeatherPresenter.OnWeatherListener
import net.fennora.sytaren.sdk_communication.MDNSClient
import net.fennora.sytaren.sdk_communication.PXCForCar
import net.fennora.sytaren.sdk_communication.PXCService
import net.fennora.sytaren.sdk_communication.SDP.SdpBluetoothUtil
import net.fennora.sytaren.system.layer.SettingsLayer
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.Config
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.PermissionCheck
import net.fennora.sytaren.view.home2.HomeTitleView
import net.fennora.sytaren.weather.entity.WeatherInfo
import net.fennora.sytaren.common.base.mirror.LayerManager

/**
 * JvmOverloads generates the two-argument constructor that layout inflation from XML uses.
 */
class PhoneStatusBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), OnThemeChangedListener, OnWeatherListener {

    /**
     * These child views are assigned in initView during init, so every later method can use them
     * without null checks.
     */
    private lateinit var menuButton: ImageView
    private lateinit var backButton: TextView
    private lateinit var titleView: TextView
    private lateinit var weatherIcon: ImageView
    private lateinit var temperatureView: TextView
    private lateinit var scanButton: ImageView

    /**
     * Inflating must come before initView, because findViewById finds the children only after the
     * layout has been added to this view.
     */
    init {
        inflate(context, R.layout.view_phone_status_bar, this)
        initView()
    }


    private fun initView() {
        menuButton = findViewById(R.id.iv_menu)
        backButton = findViewById(R.id.tv_back)
        titleView = findViewById(R.id.tv_title)
        weatherIcon = findViewById(R.id.iv_weather)
        temperatureView = findViewById(R.id.tv_temperature)
        scanButton = findViewById(R.id.iv_scan)
        // With supportMotoHome, a SettingsLayer is added to the phone layers, and otherwise
        // replaceAll puts it in place of them. Nothing happens when phoneImpl is null.
        menuButton.setOnClickListener(object : OnSingleClickListener(200) {
            override fun onSingleClick(v: View?) {
                if (KeyConfig.get().supportMotoHome()) {
                    LayerManager.get().phoneImpl?.let {
                        it.add(SettingsLayer())
                    }
                } else {
                    LayerManager.get().phoneImpl?.let {
                        it.replaceAll(SettingsLayer())
                    }
                }
            }
        })
        backButton.setOnClickListener(object : OnSingleClickListener(200) {
            override fun onSingleClick(v: View?) {
                // The context is cast to Activity, so this view must be built with an Activity
                // context or the tap throws ClassCastException.
                if (KeyConfig.get().supportMotoHome()) {
                    (context as Activity).finish()
                } else {
                    (context as Activity).onBackPressed()
                }

            }
        })
        scanButton.setOnClickListener(object : OnSingleClickListener(200) {
            override fun onSingleClick(v: View?) {
                // The result callback passes a success flag to showScan, which decides whether the
                // scan flow continues.
                PermissionCheck.startCheckPermission(
                    12
                ) { success ->
                    showScan(
                        context,
                        success
                    )
                }
            }
        })

        // These calls only ever set VISIBLE; when a flag is off, the view keeps the visibility the
        // layout gives it.
        if (KeyConfig.get().supportPhoneStatusBarBack()) {
            backButton.visibility = VISIBLE
        }
        if (KeyConfig.get().supportMainTitle()) {
            titleView.visibility = VISIBLE
        }
        updateWeatherVisibility()
        updateScanVisibility()
        // After registering, live weather results reach onLocalWeatherLiveResult.
        WeatherPresenter.getPresenter().registerLiveWeatherLooper(this)
    }


    private fun updateScanVisibility() {
        // SDK builds read the default support value, other builds the current one. For example,
        // supportConnect = -1 makes showScanVisible false, so the button is shown without checking
        // BLE or QR; any other value with isFullConnect false leads to the BLE/QR check, which
        // hides the button when neither is supported.
        val supportConnect =
            if (Config.isSdk()) PXCForCar.getDefaultSupportConnect() else PXCForCar.getSupportConnect()
        val showScanVisible = supportConnect != -1
                && !KeyConfig.sdkConfig().isFullConnect()
        if (!showScanVisible) {
            scanButton.visibility = VISIBLE
        } else {
            val supportBle = if (Config.isSdk())
                SelectEasyConnectDialog.isSupportBle()
            else PXCForCar.supportBleConnect()
            val supportQr = if (Config.isSdk())
                SelectEasyConnectDialog.isSupportQr()
            else PXCForCar.supportQrConnect()
            scanButton.visibility = if (supportQr || supportBle) VISIBLE else GONE
        }
        val hasRefuseDevice = MDNSClient.getInstance().hasRefuseDevice()
        val isUSB =
            PXCForCar.getTransportType() == 0 || PXCForCar.getTransportType() == 1
        // This final override hides the button, whatever was decided above, while a connection is
        // in progress, or when a refused device exists and the transport type is neither 0 nor 1.
        // Because && binds tighter than ||, isUSB qualifies only the refused-device case.
        if (PXCService.getInstance(context).pxcForCar.isConnecting || hasRefuseDevice && !isUSB) {
            scanButton.visibility = GONE
        }
        L.d(
            TAG,
            "showScanVisible supportConnect =  $supportConnect" +
                    " ,hasRefuseDevice = $hasRefuseDevice ,isConnecting = ${PXCService.getInstance(
                        context
                    ).pxcForCar.isConnecting} " +
                    ",supportBle = ${PXCForCar.supportBleConnect()}" +
                    ",supportQRConnect = ${PXCForCar.supportQrConnect()}" +
                    ",isUSB = $isUSB"
        )
    }


    private fun updateWeatherVisibility() {
        // The icon and the temperature share one flag, so they appear or vanish together.
        val visible = CustomMadeManager.config().supportWeather()
        weatherIcon.visibility = if (visible) VISIBLE else GONE
        temperatureView.visibility = if (visible) VISIBLE else GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The weather looper starts each time the view is attached to a window.
        WeatherPresenter.getPresenter().startWeatherLooper()
    }

    fun onDestroy() {
    }

    /**
     * Restarts the looper and re-evaluates the scan button, so it matches the connection state at
     * resume time.
     */
    fun onResume() {
        WeatherPresenter.getPresenter().startWeatherLooper()
        updateScanVisibility()
    }

    override fun onLocalWeatherLiveResult(weatherInfo: WeatherInfo?) {
        // Nothing changes when weatherInfo or its lives is null. A temperature of "26" is shown as
        // "26℃". The weather string goes into the tag so a later theme change can reload the icon.
        weatherInfo?.lives?.let {
            L.d(
                TAG,
                "city:${weatherInfo.city}, adCode:${weatherInfo.adCode}, temperature:${it.temperature}, weather:${it.weather}"
            )
            temperatureView.text = String.format("%s℃", it.temperature)
            weatherIcon.tag = it.weather
            weatherIcon.setImageDrawable(
                ThemeManager.get().getTheme(context).drawable(
                    context, WeatherLayer.getWeatherIcon(
                        it.weather
                    )
                )
            )
        }
    }


    /**
     * Reapplies the colours and drawables of the new theme. The weather icon is reloaded only when
     * the tag holds a String, meaning after at least one weather result. That reload uses
     * ThemeManager's current theme rather than the theme argument.
     */
    override fun onThemeChanged(theme: Theme) {
        titleView.setTextColor(theme.color(R.color.c_t1))
        menuButton.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_navhome_ic_personal))
        scanButton.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_navhome_ic_scancode))
        backButton.setTextColor(theme.colorStateList(R.color.theme_color_navhome_exitmode))
        backButton.background = theme.drawable(context, R.drawable.theme_bg_home_mirror_card)
        backButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            theme.drawable(context, R.drawable.theme_ivi_navhome_ic_red_point),
            null, null, null
        )
        temperatureView.setTextColor(theme.color(R.color.c_t12))
        val weather = weatherIcon.tag
        if (weather is String) {
            weatherIcon.setImageDrawable(
                ThemeManager.get().getTheme(context).drawable(
                    context, WeatherLayer.getWeatherIcon(weather)
                )
            )
        }
    }

    /**
     * Recomputes the scan and weather visibility on demand, for example after the connection state
     * changes.
     */
    fun refreshConnectState() {
        updateScanVisibility()
        updateWeatherVisibility()
    }

    companion object {

        const val TAG = "PhoneStatusBar"

        /**
         * Traced flow: on API 33 with targetSdk 33 it goes straight to the Bluetooth lookup and QR
         * screen. On lower API levels or targets it first requests permission code 13 and
         * continues in checkNearbyWifiDevicesPermission.
         */
        private fun showScan(context: Context, isRequestOk: Boolean) {
            L.d(
                TAG,
                "checkBluetoothPermission() PERMISSION_BLUETOOTH isRequestOk:" + isRequestOk
            )
            // A denied first permission ends the flow, and no QR screen opens.
            if (isRequestOk) {
                // API 33 及以上且 targetSdk >= 33 时直接进入扫码，否则再申请一次权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && MainApplication.getInstance()
                        .getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU
                ) {
                    // The Bluetooth lookup runs on a worker thread while the QR fragment opens
                    // right away, so the QR screen does not wait for the lookup.
                    CBThreadPoolExecutor.runOnSubThread { connectBluetoothInfo() }
                    HomeTitleView.toQrFragment(context)
                } else {
                    PermissionCheck.startCheckPermission(
                        13
                    ) { nearbyWifiPermissionRequestResult ->
                        checkNearbyWifiDevicesPermission(
                            context,
                            nearbyWifiPermissionRequestResult
                        )
                    }
                }
            }
        }

        /**
         * Runs off the main thread, so the Bluetooth connection and Wi-Fi Direct info request do
         * not block the UI.
         */
        private fun connectBluetoothInfo() {
            SdpBluetoothUtil.connectToBtAndGetWifiDirectInfo()
        }

        /**
         * On success it takes the same final step as the direct path: lookup on a worker thread,
         * then the QR screen. Denial does nothing.
         */
        private fun checkNearbyWifiDevicesPermission(context: Context, isRequestOk: Boolean) {
            if (isRequestOk) {
                CBThreadPoolExecutor.runOnSubThread { connectBluetoothInfoAfterNearbyCheck() }
                HomeTitleView.toQrFragment(context)
            }
        }

        /**
         * Makes the same SdpBluetoothUtil call as connectBluetoothInfo, reached through the
         * second-permission path.
         */
        private fun connectBluetoothInfoAfterNearbyCheck() {
            SdpBluetoothUtil.connectToBtAndGetWifiDirectInfo()
        }
    }
}
