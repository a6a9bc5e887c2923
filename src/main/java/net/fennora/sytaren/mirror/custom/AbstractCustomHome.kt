/*
 * Base class for home layouts that works out which home widgets to show and in what order, and
 * reports page start and end to analytics as the home is shown, hidden, resumed and paused. The
 * widget list is rebuilt on every read of allWidgets. In SDK mode it comes from KeyConfig.
 * Otherwise it comes from a JSON array stored in SharedPreferences. Names are mapped from
 * "module_*" to "widget_*", and a fixed five-widget default is used when no list can be read. Two
 * independent flags make sure each start report is matched by at most one end report for the same
 * pair of events.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import net.fennora.sytaren.MobclickAgent
import net.fennora.sytaren.common.CustomMadeManager
import net.fennora.sytaren.config.KeyConfig
import net.fennora.sytaren.utils.Config
import net.fennora.sytaren.utils.GsonUtils
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.OrientationManager
import net.fennora.sytaren.utils.SpUtil
import net.fennora.sytaren.view.Rectangle
import net.fennora.custom.home.LogUtil
import net.fennora.custom.home.base.BaseHomeLayout
import net.fennora.custom.home.base.BaseWidgetView

/**
 *
 * 首页继承自BaseHomeLayout
 *
 */
abstract class AbstractCustomHome @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseHomeLayout(context, attrs, defStyleAttr) {
    /**
     * Set by onDisplay and cleared by onHidden, so repeated onDisplay calls report a page start
     * only once until the home is hidden again.
     */
    private var displayed = false
    /**
     * Works like displayed but for the onResume/onPause pair, and is tracked separately from it.
     */
    private var resumed = false
    /**
     * Not cached: each read goes back to KeyConfig or SharedPreferences and builds a new list.
     */
    protected val allWidgets: List<String>
        get() {
            if (Config.isSdk()) {
                // A null sort falls back to the defaults. A non-null list whose names are all
                // unknown gives an empty list, not the defaults.
                return KeyConfig.get().homeWidgetSort?.let { convertWidgetNames(it) } ?: getDefaultWidgets()
            }

            // A missing key becomes "", so the isEmpty check below covers both a missing and an
            // empty value.
            val widgetsJson: String = SpUtil.getString(context, "home_widget_sp_key", null) ?: ""
            if (TextUtils.isEmpty(widgetsJson)) {
                return getDefaultWidgets()
            }

            try {
                // Any exception from parsing, such as malformed JSON, is caught below, logged, and
                // answered with the default list.
                val list: List<String> = GsonUtils.parseArray(widgetsJson)
                return convertWidgetNames(list)
            } catch (e: Exception) {
                L.e(TAG, e)
                return getDefaultWidgets()
            }
        }
    /**
     * Returns a new mutable list on every call, in the order map, weather, music, mirror, twin.
     */
    private fun getDefaultWidgets(): List<String> {
        val list = ArrayList<String>()
        list.add("widget_map")
        list.add("widget_weather")
        list.add("widget_music")
        list.add("widget_mirror")
        list.add("widget_twin")
        return list
    }


    /**
     * Keeps input order and duplicates, and drops unknown names. For example, ["module_music",
     * "foo", "module_map"] becomes ["widget_music", "widget_map"].
     */
    private fun convertWidgetNames(widgetsJsonList: List<String>): List<String> {
        val list = ArrayList<String>()
        for (name in widgetsJsonList) {
            // The else branch's continue skips the name, so only the five known modules can reach
            // the result.
            val realName = when (name) {
                "module_mirror" -> "widget_mirror"
                "module_twin" -> "widget_twin"
                "module_map" -> "widget_map"
                "module_weather" -> "widget_weather"
                "module_music" -> "widget_music"
                else -> continue
            }
            list.add(realName)
        }
        return list
    }

    /** Area of the home whose horizontal drags don't turn the page (empty: none). */
    open fun getHorizontalNoPagingRect(): Rectangle = Rectangle()

    override fun initView() {
        super.initView()
        // Runs after the base setup and takes the orientation from OrientationManager each time
        // initView is called.
        isLand = OrientationManager.get().isLand(context)
    }

    /**
     * Empty by default. Subclasses override it when their widgets need redrawing.
     */
    open fun refreshWidgetViews() {
    }

    /**
     * The analytics start is sent only on the transition from hidden to displayed.
     * super.onDisplay() is called in every case.
     */
    override fun onDisplay() {
        if (!displayed) {
            displayed = true
            L.d(TAG, "onDisplay()")
            MobclickAgent.onPageStart("AbstractCustomHome")
        }
        super.onDisplay()
    }

    override fun onHidden() {
        if (displayed) {
            displayed = false
            L.d(TAG, "onHidden()")
            MobclickAgent.onPageEnd("AbstractCustomHome")
        }
        super.onHidden()
    }

    /**
     * The flag is cleared before super runs, so the log line below always prints resume:false.
     */
    override fun onPause() {
        if (resumed) {
            resumed = false
            MobclickAgent.onPageEnd("AbstractCustomHome")
        }
        super.onPause()
        L.d(TAG, "onPause() resume:$resumed")
    }

    override fun onResume() {
        if (!resumed) {
            resumed = true
            MobclickAgent.onPageStart("AbstractCustomHome")
        }
        super.onResume()
        L.d(TAG, "onResume() resume:$resumed")
    }

    override fun onDestroy() {
        super.onDestroy()
        L.d(TAG, "onDestroy()")
    }

    /**
     * Only logs by default. The layout subclasses override it to pass the state on to their map
     * widgets.
     */
    open fun onPXCConnectStateChange(connected: Boolean) {
        L.d(TAG, "onPXCConnectStateChange() connected:$connected")
    }

    /**
     * 获取是否支持天气
     *
     * @return boolean
     */
    protected fun supportWeather(): Boolean {
        return CustomMadeManager.config().supportWeather()
    }

    /**
     * 移除View并暂停生命周期
     *
     * @param view 容器
     */
    protected fun removeViewAndPauseDestroy(view: ViewGroup) {
        // Each BaseWidgetView child gets onPause and then onDestroy, in that order. Other children
        // are skipped, and a container with no children does nothing.
        val count = view.childCount

        if (count > 0) {
            for (i in 0 until count) {
                val childView = view.getChildAt(i)
                if (childView is BaseWidgetView) {
                    LogUtil.i(" zmin ", "生命周期 控件移除")
                    childView.onPause()
                    childView.onDestroy()
                }
            }
        }

    }

    companion object {
        private const val TAG = "AbstractCustomHome"
    }
}
