/*
 * Square 1:1 split-screen variant of SplitScreenMainView. It passes view_split_screen_square_port
 * as the default layout and answers each override with a fixed dimen, color or string for the
 * remaining time and distance, the next crossing distance, the enter label, the next road name and
 * the go-home and go-company entries, plus three fixed flags. Every value is a constant, so
 * adjusting this layout's look means editing these returns.
 */
package net.fennora.sytaren.mirror

import android.content.Context
import android.util.AttributeSet

import net.fennora.sytaren.ec.R

/**
 * 1：1正方形屏幕布局
 */
class SplitScreenSquarePort @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    layoutId: Int = R.layout.view_split_screen_square_port
) : SplitScreenMainView(context, attrs, defStyleAttr, layoutId) {

    override fun getSurplusDistanceTimeDimen(): Int = R.dimen.t_1
    override fun getSurplusDistanceTimeUnitDimen(): Int = R.dimen.t_1

    // 剩余时间时分 颜色设置
    override fun getSurplusDistanceTimeColorRes(): Int = R.color.c_t1
    override fun getSurplusDistanceTimeUnitColorRes(): Int = R.color.c_t1

    // 剩余距离时分 颜色设置
    override fun getNextCrossDistanceDimen(): Int = R.dimen.t_0
    override fun getNextCrossDistanceUnitDimen(): Int = R.dimen.t_1
    override fun getNextCrossDistanceColorRes(): Int = R.color.c_t1

    // 进入 颜色设置
    override fun getNextCrossDistanceEnterColorRes(): Int = R.color.c_t5
    override fun getNextCrossDistanceEnterText(): String = "  进入"
    override fun getNextCrossDistanceEnterDimen(): Int = R.dimen.t_1


    // 下一个路名 颜色设置
    override fun getNextRoadNameDimen(): Int = R.dimen.t_1
    override fun getNextRoadNameColorRes(): Int = R.color.c_t1


    // 回家回公司背景变色设置
    override fun getGoHomeBackgroundRes(): Int = 0
    override fun getGoCompanyBackgroundRes(): Int = 0

    override fun getGoCompanyTextColorRes(): Int = R.color.c_t1
    override fun getGoHomeTextColorRes(): Int = R.color.c_t1

    override fun fixUseDark(): Boolean = false
    override fun enabledNextCrossIconColorFilter(): Boolean = true


    override fun naviInfoThemeFollowMainTheme(): Boolean {
        return true
    }
}
