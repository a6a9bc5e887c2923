/*
 * A vehicle-type picker for routing that offers motorcycle, electric bike, car and bicycle
 * options. showType reads a mode bitmask, a license bitmask and link/key state to decide which
 * options appear, and records how many qualify and which one should be the default. A click on an
 * option, or a later call to selectFirstExceptMoto, goes through setCurrentType, which stores the
 * type and repaints the view from the map theme, and then reports the type to the listener.
 * onThemeChanged repaints from the same currentType, so the view's look always follows that field.
 */
package net.fennora.sytaren.navi.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import net.fennora.sytaren.CBThreadPoolExecutor
import net.fennora.sytaren.bridge.PsnBridge
import net.fennora.sytaren.common.base.mirror.MirrorLoadingUtils
import net.fennora.sytaren.common.view.OnSingleClickListener
import net.fennora.sytaren.config.KeyConfig
import net.fennora.sytaren.navi.R
import net.fennora.sytaren.navi.presenter.NaviDataManager
import net.fennora.sytaren.navi.state.CarType
import net.fennora.sytaren.navi.state.SupportNaviMode
import net.fennora.sytaren.navi.utils.PSNChecker
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.BleConnectHelper
import net.fennora.sytaren.utils.ChannelUtil
import net.fennora.sytaren.utils.DensityUtils
import net.fennora.sytaren.utils.L

class RouteTypeSelectedView : LinearLayout, OnThemeChangedListener {

    private val motoView: TextView
    private val eleBikeView: TextView
    private val carView: TextView
    private val bicycleView: TextView

    /**
     * Receives the chosen type plus a flag that is true only when selectFirstExceptMoto made the
     * choice, and false for user clicks.
     */
    private var selectedListener: ((CarType, Boolean) -> Unit)? = null
    /**
     * Number of options that qualified in the last showType call; the whole view is hidden when
     * this is 0 or 1.
     */
    private var supportCount = 0
    private var currentType = CarType.DEFAULT
    /**
     * Default type worked out by the last showType call; stays null before showType runs or when
     * no option qualifies.
     */
    private var firstSelectType: CarType? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        // The styled attributes are obtained and recycled straight away, and no value is read from
        // them.
        val array = context.obtainStyledAttributes(attr, R.styleable.RouteTypeSelectedView)

        array.recycle()

        // Sets a 4 dp padding on every side, converted to pixels for the screen density.
        val padding = DensityUtils.dpToPx(context, 4)
        setPadding(padding, padding, padding, padding)

        inflate(context, R.layout.view_route_type_selected_land, this)
        motoView = findViewById(R.id.tv_moto)
        eleBikeView = findViewById(R.id.tv_ele_bike)
        carView = findViewById(R.id.tv_car)
        bicycleView = findViewById(R.id.tv_bicycle)

        motoView.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                // The loading indicator is shown and MOTO is written to NaviDataManager before the
                // check runs. When the check calls back, the loader is dismissed, and the view
                // changes only if the stored type is still MOTO. A different type stored while the
                // check was running is therefore kept.
                MirrorLoadingUtils.show(context)
                NaviDataManager.get().setCurrentCarType(CarType.MOTO)
                PSNChecker.checkCarMotoPSN(PsnBridge.getImpl().callback) {
                    MirrorLoadingUtils.dismiss()
                    if (NaviDataManager.get().navigationSetting.currentCarType === CarType.MOTO) {
                        // Tapping the option that is already selected does nothing, so the
                        // listener is not notified a second time.
                        if (currentType != CarType.MOTO) {
                            setCurrentType(CarType.MOTO)
                            selectedListener?.invoke(CarType.MOTO, false)
                        }
                    }
                }
            }

        })
        eleBikeView.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                if (currentType != CarType.ELE_BIKE) {
                    setCurrentType(CarType.ELE_BIKE)
                    selectedListener?.invoke(CarType.ELE_BIKE, false)
                }
            }
        })
        carView.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                if (currentType != CarType.GASOLINE_CAR) {
                    setCurrentType(CarType.GASOLINE_CAR)
                    selectedListener?.invoke(CarType.GASOLINE_CAR, false)
                }
            }
        })
        bicycleView.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                if (currentType != CarType.BICYCLE) {
                    setCurrentType(CarType.BICYCLE)
                    selectedListener?.invoke(CarType.BICYCLE, false)
                }
            }
        })
    }


    /**
     * Sets the background and each option's selected flag from currentType, then gives the
     * selected option the c_navy color and the others c_t2. For CarType.DEFAULT or any unlisted
     * type, the else branch clears no colors, so the text keeps whatever colors it was last given.
     */
    private fun refreshTheme(theme: Theme) {
        L.d(TAG, "refreshTheme currentCarType:$currentType")
        background = theme.drawable(context, R.drawable.baidu_c_card_r1_bg)
        motoView.isSelected = (currentType == CarType.MOTO)
        eleBikeView.isSelected = (currentType == CarType.ELE_BIKE)
        carView.isSelected = (currentType == CarType.GASOLINE_CAR)
        bicycleView.isSelected = (currentType == CarType.BICYCLE)
        when (currentType) {
            CarType.MOTO -> {
                motoView.setTextColor(theme.color(R.color.c_navy))
                eleBikeView.setTextColor(theme.color(R.color.c_t2))
                carView.setTextColor(theme.color(R.color.c_t2))
                bicycleView.setTextColor(theme.color(R.color.c_t2))
            }
            CarType.ELE_BIKE -> {
                motoView.setTextColor(theme.color(R.color.c_t2))
                eleBikeView.setTextColor(theme.color(R.color.c_navy))
                carView.setTextColor(theme.color(R.color.c_t2))
                bicycleView.setTextColor(theme.color(R.color.c_t2))

            }
            CarType.GASOLINE_CAR -> {
                motoView.setTextColor(theme.color(R.color.c_t2))
                eleBikeView.setTextColor(theme.color(R.color.c_t2))
                carView.setTextColor(theme.color(R.color.c_navy))
                bicycleView.setTextColor(theme.color(R.color.c_t2))
            }
            CarType.BICYCLE -> {
                motoView.setTextColor(theme.color(R.color.c_t2))
                eleBikeView.setTextColor(theme.color(R.color.c_t2))
                carView.setTextColor(theme.color(R.color.c_t2))
                bicycleView.setTextColor(theme.color(R.color.c_navy))
            }
            else -> {
                // nothing to do
            }
        }
    }

    override fun onThemeChanged(theme: Theme) {
        refreshTheme(theme)
    }

    /**
     * Does nothing until showType has set firstSelectType. The work runs on the main thread, and
     * the listener is only called when the type actually changes.
     */
    fun selectFirstExceptMoto() {
        L.d(TAG, "selectFirstExceptMoto firstSelectType:$firstSelectType")
        val it = firstSelectType ?: return
        CBThreadPoolExecutor.runOnMainThread {
            // firstSelectType can only still be MOTO when motorcycle was the only option that
            // qualified. In that case the view is already hidden, so nothing is applied.
            if (it !== CarType.MOTO) {
                if (currentType != it) {
                    setCurrentType(it)
                    selectedListener?.invoke(it, true)
                }
                L.d(TAG, "selectFirstExceptMoto performClick")
            }
        }
    }

    /**
     * Turns all four options on or off together, including ones that are currently hidden.
     */
    fun setClickEnable(enable: Boolean) {
        motoView.isEnabled = enable
        eleBikeView.isEnabled = enable
        carView.isEnabled = enable
        bicycleView.isEnabled = enable
    }

    /**
     * Does not notify the listener; only the click handlers and selectFirstExceptMoto do that
     * after calling this.
     */
    fun setCurrentType(carType: CarType) {
        currentType = carType
        refreshTheme(ThemeManager.get().mapTheme)
    }

    fun setOnSelectedListener(selectedAction: (carType: CarType, isFirst:Boolean) -> Unit) {
        selectedListener = selectedAction
    }

    /**
     * Uses licenseType 1, which has only bit 1 set, so the electric bike option can never qualify
     * through this overload.
     */
    fun showType(mode: Int) {
        showType(mode, 1)
    }

    fun showType(mode: Int, licenseType: Int) {
        // True when a BLE handshake response exists or ChannelUtil reports a link.
        val motoLink = BleConnectHelper.get().linkHandShakeResponse != null || ChannelUtil.isLinked(context)
        val isProvideBaiDuKey = motoLink || KeyConfig.get().isProviderAmapKey
        // Motorcycle needs the link or the key flag, bit 1 of licenseType, a bound driver for 1,
        // and every MOTO_ONLY bit present in mode. Electric bike uses bit 2 and driver 2 in the
        // same way.
        val showMotoSelect = isProvideBaiDuKey
                && (licenseType and 1) != 0
                && NaviDataManager.get().isBindDriver(1)
                && ((SupportNaviMode.MOTO_ONLY.value() and mode) == (SupportNaviMode.MOTO_ONLY.value()))

        val showEleBikeSelect = isProvideBaiDuKey
                && (licenseType and 2) != 0
                && NaviDataManager.get().isBindDriver(2)
                && (SupportNaviMode.ELE_BIKE.value() and mode) == SupportNaviMode.ELE_BIKE.value()

        // Car and bicycle depend only on their bits in mode.
        val showCarSelect = (mode and SupportNaviMode.DEFAULT.value()) == SupportNaviMode.DEFAULT.value()
        val showBicycleSelect = (mode and SupportNaviMode.BICYCLE.value()) == SupportNaviMode.BICYCLE.value()

        // Count and first-choice type are rebuilt on every call.
        supportCount = 0
        firstSelectType = null
        // Checks run in the order motorcycle, electric bike, car, bicycle. The first qualifying
        // option that isn't motorcycle becomes firstSelectType, replacing MOTO. Example: if
        // motorcycle, car and bicycle qualify, MOTO is set first, then replaced by GASOLINE_CAR;
        // bicycle leaves it unchanged, and supportCount ends at 3.
        if (showMotoSelect) {
            firstSelectType = CarType.MOTO
            supportCount++
        }

        if (showEleBikeSelect) {
            if (firstSelectType == null || firstSelectType === CarType.MOTO) {
                firstSelectType = CarType.ELE_BIKE
            }
            supportCount++
        }

        if (showCarSelect) {
            if (firstSelectType == null || firstSelectType === CarType.MOTO) {
                firstSelectType = CarType.GASOLINE_CAR
            }
            supportCount++
        }

        if (showBicycleSelect) {
            if (firstSelectType == null || firstSelectType === CarType.MOTO) {
                firstSelectType = CarType.BICYCLE
            }
            supportCount++
        }

        L.d(TAG, "showMotoSelect:$showMotoSelect" +
                "   showCarSelect:$showCarSelect" +
                "   showBicycleSelect:$showBicycleSelect" +
                ", showEleBike:$showEleBikeSelect" +
                ",supportCount:$supportCount")

        // An option is shown only if it qualifies and at least one other option also qualifies, so
        // a single option never appears by itself.
        motoView.visibility = if (showMotoSelect && (showCarSelect || showBicycleSelect || showEleBikeSelect)) View.VISIBLE else View.GONE
        eleBikeView.visibility = if (showEleBikeSelect && (showCarSelect || showBicycleSelect || showMotoSelect)) View.VISIBLE else View.GONE
        carView.visibility = if (showCarSelect && (showMotoSelect || showBicycleSelect || showEleBikeSelect)) View.VISIBLE else View.GONE
        bicycleView.visibility = if (showBicycleSelect && (showMotoSelect || showCarSelect || showEleBikeSelect)) View.VISIBLE else View.GONE
        // With 0 or 1 qualifying options, nothing is left to choose from, so the whole picker is
        // hidden.
        visibility = if (supportCount <= 1) View.GONE else View.VISIBLE
    }

    companion object {
        private const val TAG = "RouteTypeSelectedView"
    }
}
