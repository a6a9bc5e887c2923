/*
 * Supplies the small landscape split navigation panel, built with the split_mapinfo_small layout
 * unless a caller passes another. SplitMapInfoView reads these constant overrides for its flags,
 * resource ids and label. It matches the landscape default style except for the layout, the
 * next-cross distance size and the enter label color.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet

import net.fennora.sytaren.ec.R

/**
 * 默认风格分屏地图导航Home
 */
class SplitMapSmallLand @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, layoutId: Int = R.layout.split_mapinfo_small) : SplitMapInfoView(context, attrs, defStyleAttr, layoutId) {

    override fun enabledNextCrossIconColorFilter(): Boolean {
        return true
    }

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

    /**
     * Only this style uses t_10 for the next-cross distance, while its unit keeps t_1 as in the
     * landscape default style.
     */
    override fun getNextCrossDistanceDimen(): Int {
        return R.dimen.t_10
    }

    override fun getNextCrossDistanceColorRes(): Int {
        return R.color.c_t1
    }

    override fun getNextCrossDistanceUnitDimen(): Int {
        return R.dimen.t_1
    }

    /**
     * This style returns c_t2 here, where every other split style returns c_t5 for the enter
     * label.
     */
    override fun getNextCrossDistanceEnterColorRes(): Int {
        return R.color.c_t2
    }

    override fun getNextCrossDistanceEnterText(): String {
        return "  进入"
    }

    override fun getNextCrossDistanceEnterDimen(): Int {
        return R.dimen.t_1
    }

    /**
     * This style has the same flag pair as the landscape default: true here and false for
     * fixUseDark.
     */
    override fun naviInfoThemeFollowMainTheme(): Boolean {
        return true
    }

    override fun fixUseDark(): Boolean {
        return false
    }
}
