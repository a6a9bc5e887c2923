/*
 * Bridges navigation events to a split-screen UI and formats distance and time strings for it. On
 * construction the presenter registers an anonymous NavigationDataCallback with NaviDataManager,
 * but only when NaviBridge reports that navigation is enabled. That callback forwards each event
 * to ui and drops extra arguments such as path data and location. destroy undoes the registration
 * under the same check. The build methods split preformatted strings on slashes and dashes and
 * give the number parts and unit parts their own sizes and colors as spans.
 */
package net.fennora.sytaren.mirror.presenter

import android.content.Context
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan

import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviLocation

import net.fennora.sytaren.bridge.NaviBridge
import net.fennora.sytaren.mirror.ISplitScreenMain
import net.fennora.sytaren.navi.presenter.NaviDataManager
import net.fennora.sytaren.navi.presenter.NavigationInfo
import net.fennora.sytaren.navi.presenter.NavigationPathData
import net.fennora.sytaren.navi.presenter.bean.AgainNavigationData
import net.fennora.sytaren.navi.presenter.inter.callback.NavigationDataCallback

open class SplitScreenMainPresenter(context: Context, private val ui: ISplitScreenMain) {

    private val dataCallback: NavigationDataCallback = object : NavigationDataCallback() {
        override fun noNavigation() {
            ui.onNavigationFinish()
        }

        override fun onHideLaneInfo() {
            ui.onHideLaneInfo()
        }

        override fun onNaviInfoUpdate(pathData: NavigationPathData?, location: AMapNaviLocation?, info: NavigationInfo) {
            ui.onNaviInfoUpdate(info)
        }

        // A missing navigation and a finished one both end up as ui.onNavigationFinish, so the UI
        // cannot tell them apart.
        override fun onNavigationFinish(data: AgainNavigationData?) {
            ui.onNavigationFinish()
        }

        override fun onNavigationStart(pathData: NavigationPathData?) {
            ui.onNavigationStart()
        }

        override fun onShowLaneInfo(aMapLaneInfo: AMapLaneInfo?) {
            // Null lane info is dropped here, so the UI only ever receives a real lane object.
            aMapLaneInfo?:return
            ui.onShowLaneInfo(aMapLaneInfo)
        }

        override fun onUpdateCamera(aMapNaviCameraInfos: Array<AMapNaviCameraInfo>?) {
            ui.onUpdateSpeedCamera(aMapNaviCameraInfos)
        }

        override fun onUpdateIntervalCameraInfo(startCameraInfo: AMapNaviCameraInfo?,
                                                endCameraInfo: AMapNaviCameraInfo?,
                                                status: Int) {
            ui.onUpdateIntervalCameraInfo(startCameraInfo, endCameraInfo, status)
        }

        override fun onUpdateSatellites(satellites: Int) {
            ui.onUpdateSatellites(satellites)
        }

        override fun onUpdateSpeed(speed: Float) {
            ui.onUpdateSpeed(speed)
        }
    }

    init {
        if (NaviBridge.getImpl().enableNavi()) {
            NaviDataManager.get().registerDataCallback(dataCallback)
        }
    }

    /**
     * Wraps the whole text in one TextAppearanceSpan with the given style flags, a text size in
     * pixels and a single color for every state, and no font family or link color.
     */
    private fun createStyledText(
        text: String, 
        style: Int,
        textSize: Int, // px
        color: Int
    ): SpannableString {
        val spannableString = SpannableString(text)
        val span = TextAppearanceSpan(null, style, textSize, ColorStateList.valueOf(color), null)
        spannableString.setSpan(span, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Splits formatDistance at the slash into a value and a unit. For example, "350/m" gives "350"
     * in distancePx and distanceColor, followed by "m" in the unit size and color, and enterString
     * is appended after them if it is non-empty. Returns null when there is no slash, and any part
     * after a second slash is ignored.
     */
    fun buildCrossDistance(
        formatDistance: String, distancePx: Int, distanceColor: Int, distanceUnitPx: Int, distanceUnitColor: Int,
        enterString: String? = null, enterPx: Int = 0, enterColor: Int = 0
    ): SpannableStringBuilder? {
        if (formatDistance.contains("/")) {
            val split = formatDistance.split("/")
            return SpannableStringBuilder().apply {
                append(createStyledText(split[0], 0, distancePx, distanceColor))
                append(createStyledText(split[1], 0, distanceUnitPx, distanceUnitColor))
                if (enterString != null && enterString.isNotEmpty()) {
                    append(createStyledText(enterString, 0, enterPx, enterColor))
                }
            }
        }
        return null
    }

    /**
     * Builds the distance and then the time from slash-separated strings, and returns null when
     * formatDistance has no slash. With a dash, each side of the first dash is styled as value and
     * unit: "12/km" with "1/h-20/min" gives 12 km, two spaces, 1 h, then 20 min. Without a dash,
     * "25/min" gives 12 km, two spaces, then 25 min.
     */
    fun buildSurplusDistanceTime(
        formatDistance: String, formatTime: String, dimenPx: Int, color: Int, unitDimenPx: Int, unitColor: Int
    ): SpannableStringBuilder? {
        if (formatDistance.contains("/")) {
            val split1 = formatDistance.split("/")
            return SpannableStringBuilder().apply {
                append(createStyledText(split1[0], 0, dimenPx, color))
                append(createStyledText(split1[1], 0, unitDimenPx, unitColor))

                // A dash in the string means split2 has at least two parts, and a side without a
                // slash is left out entirely.
                if (formatTime.contains("-")) {
                    val split2 = formatTime.split("-")
                    if (split2[0].contains("/")) {
                        val split3 = split2[0].split("/")
                        append(createStyledText("  " + split3[0], 0, dimenPx, color))
                        append(createStyledText(split3[1], 0, unitDimenPx, unitColor))
                    }
                    if (split2[1].contains("/")) {
                        val split4 = split2[1].split("/")
                        append(createStyledText(split4[0], 0, dimenPx, color))
                        append(createStyledText(split4[1], 0, unitDimenPx, unitColor))
                    }
                } else {
                    if (formatTime.contains("/")) {
                        val split5 = formatTime.split("/")
                        append(createStyledText("  " + split5[0], 0, dimenPx, color))
                        append(createStyledText(split5[1], 0, unitDimenPx, unitColor))
                    }
                }
            }
        }
        return null
    }

    open fun destroy() {
        if (NaviBridge.getImpl().enableNavi()) {
            NaviDataManager.get().unRegisterDataCallback(dataCallback)
        }
    }

    // 刷新导航数据
    open fun refreshNavigation() {
        if (NaviBridge.getImpl().enableNavi()) {
            NaviDataManager.get().refreshNavigationData()
        }
    }
}
