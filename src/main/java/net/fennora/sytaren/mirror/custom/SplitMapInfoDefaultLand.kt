/*
 * Supplies the landscape default-style split navigation panel with its layout and styling.
 * SplitMapInfoView is built with the split_mapinfo_default layout unless a caller passes another,
 * and the @JvmOverloads two-argument constructor used for XML inflation keeps that default. The
 * base class then reads these overrides for flags, color, dimension and drawable resource ids and
 * one label string. Every value is constant, so the class holds no state.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet

import net.fennora.sytaren.ec.R

/**
 * 默认风格分屏地图导航Home
 */
class SplitMapInfoDefaultLand @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, layoutId: Int = R.layout.split_mapinfo_default) : SplitMapInfoView(context, attrs, defStyleAttr, layoutId) {

    override fun enabledNextCrossIconColorFilter(): Boolean {
        return true
    }

    /**
     * 0 is never a valid Android resource id, so neither shortcut button is given a background
     * drawable here, unlike in the portrait default style.
     */
    override fun getGoHomeBackgroundRes(): Int {
        return 0
    }

    override fun getGoHomeTextColorRes(): Int {
        return R.color.c_t1
    }

    override fun getGoCompanyBackgroundRes(): Int {
        return 0
    }

    override fun getGoCompanyTextColorRes(): Int {
        return R.color.c_t1
    }

    override fun getSurplusDistanceTimeDimen(): Int {
        return R.dimen.t_1
    }

    override fun getSurplusDistanceTimeColorRes(): Int {
        return R.color.c_t1
    }

    override fun getSurplusDistanceTimeUnitDimen(): Int {
        return R.dimen.t_1
    }

    override fun getSurplusDistanceTimeUnitColorRes(): Int {
        return R.color.c_t1
    }

    override fun getNextRoadNameDimen(): Int {
        return R.dimen.t_1
    }

    override fun getNextRoadNameColorRes(): Int {
        return R.color.c_t1
    }

    override fun getNextCrossDistanceDimen(): Int {
        return R.dimen.t_0
    }

    override fun getNextCrossDistanceColorRes(): Int {
        return R.color.c_t1
    }

    override fun getNextCrossDistanceUnitDimen(): Int {
        return R.dimen.t_1
    }

    override fun getNextCrossDistanceEnterColorRes(): Int {
        return R.color.c_t5
    }

    /**
     * The two leading spaces are part of the returned text, while the phone portrait style uses a
     * single space.
     */
    override fun getNextCrossDistanceEnterText(): String {
        return "  进入"
    }

    override fun getNextCrossDistanceEnterDimen(): Int {
        return R.dimen.t_1
    }

    /**
     * This flag pair, true here and false for fixUseDark, is the reverse of the portrait default
     * style's pair.
     */
    override fun naviInfoThemeFollowMainTheme(): Boolean {
        return true
    }

    override fun fixUseDark(): Boolean {
        return false
    }
}
