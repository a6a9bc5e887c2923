/*
 * Supplies the portrait default-style split navigation panel, built with the
 * split_mapinfo_default_port layout unless a caller passes another. SplitMapInfoView reads these
 * constant overrides for its flags, resource ids and label. It differs from the landscape default
 * style only in the layout, the next-cross icon filter flag, the shortcut backgrounds and the two
 * theme flags. All of its text sizes and colors are the same.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet

import net.fennora.sytaren.ec.R

/**
 *  默认风格分屏地图导航竖屏Home
 */
class SplitMapInfoDefaultPort @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, layoutId: Int = R.layout.split_mapinfo_default_port) : SplitMapInfoView(context, attrs, defStyleAttr, layoutId) {

    /**
     * Among the split styles shown, this is the only one that returns false here.
     */
    override fun enabledNextCrossIconColorFilter(): Boolean {
        return false
    }

    /**
     * Both shortcut buttons share the theme_ivi_map_bg_card3 drawable, whereas every other split
     * style returns 0 for them.
     */
    override fun getGoHomeBackgroundRes(): Int {
        return R.drawable.theme_ivi_map_bg_card3
    }

    override fun getGoHomeTextColorRes(): Int {
        return R.color.c_t1
    }

    override fun getGoCompanyBackgroundRes(): Int {
        return R.drawable.theme_ivi_map_bg_card3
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

    override fun getNextCrossDistanceEnterText(): String {
        return "  进入"
    }

    override fun getNextCrossDistanceEnterDimen(): Int {
        return R.dimen.t_1
    }

    /**
     * This pair, false here and true for fixUseDark, is the reverse of every other split style
     * shown, so a theme change must account for this class separately.
     */
    override fun naviInfoThemeFollowMainTheme(): Boolean {
        return false
    }

    override fun fixUseDark(): Boolean {
        return true
    }
}
