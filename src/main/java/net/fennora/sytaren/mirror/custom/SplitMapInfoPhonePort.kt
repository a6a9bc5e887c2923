/*
 * Supplies the phone portrait split navigation panel, built with the shared split_mapinfo_default
 * layout unless a caller passes another. SplitMapInfoView reads these constant overrides for its
 * flags, resource ids and label. The values match the landscape default style except for the three
 * next-cross size resources and the spacing in the enter label.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet

import net.fennora.sytaren.ec.R

/**
 * 默认风格分屏地图导航Home
 */
class SplitMapInfoPhonePort @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, layoutId: Int = R.layout.split_mapinfo_default) : SplitMapInfoView(context, attrs, defStyleAttr, layoutId) {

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
     * The next-cross distance uses t_7, and both its unit and the enter label use t_5, where the
     * landscape default style uses t_0 and t_1.
     */
    override fun getNextCrossDistanceDimen(): Int {
        return R.dimen.t_7
    }

    override fun getNextCrossDistanceColorRes(): Int {
        return R.color.c_t1
    }

    override fun getNextCrossDistanceUnitDimen(): Int {
        return R.dimen.t_5
    }

    override fun getNextCrossDistanceEnterColorRes(): Int {
        return R.color.c_t5
    }

    /**
     * This label has only one leading space, against two in the other styles, and the space is
     * part of the returned text.
     */
    override fun getNextCrossDistanceEnterText(): String {
        return " 进入"
    }

    override fun getNextCrossDistanceEnterDimen(): Int {
        return R.dimen.t_5
    }

    override fun naviInfoThemeFollowMainTheme(): Boolean {
        return true
    }

    override fun fixUseDark(): Boolean {
        return false
    }
}
