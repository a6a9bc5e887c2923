package net.fennora.sytaren.mirror

import android.content.Context
import android.util.AttributeSet

import net.fennora.sytaren.ec.R
import net.fennora.sytaren.mirror.custom.SplitMapInfoView

/**
 * Page 0 of the split screen (see MainPageAdapter): the map and navigation info of
 * SplitMapInfoView in a split screen layout. The text sizes and colours default to the landscape
 * look; each screen variant overrides what differs.
 */
abstract class SplitScreenMainView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, layoutId: Int = 0
) : SplitMapInfoView(context, attrs, defStyleAttr, layoutId) {

    /**
     * Landscape defaults; a variant overrides only what differs, as SplitScreenDefaultPort does.
     */
    override fun enabledNextCrossIconColorFilter(): Boolean = true
    override fun naviInfoThemeFollowMainTheme(): Boolean = true
    override fun fixUseDark(): Boolean = false

    /**
     * 0 gives the go-home and go-company buttons no background resource; the portrait variant sets
     * a card.
     */
    override fun getGoHomeBackgroundRes(): Int = 0
    override fun getGoHomeTextColorRes(): Int = R.color.c_t1
    override fun getGoCompanyBackgroundRes(): Int = 0
    override fun getGoCompanyTextColorRes(): Int = R.color.c_t1

    override fun getSurplusDistanceTimeDimen(): Int = R.dimen.t_1
    override fun getSurplusDistanceTimeUnitDimen(): Int = R.dimen.t_1
    override fun getSurplusDistanceTimeColorRes(): Int = R.color.c_t1
    override fun getSurplusDistanceTimeUnitColorRes(): Int = R.color.c_t1

    override fun getNextRoadNameDimen(): Int = R.dimen.t_1
    override fun getNextRoadNameColorRes(): Int = R.color.c_t1

    /**
     * Only the next-cross distance number uses t_0; its unit and every other text use t_1.
     */
    override fun getNextCrossDistanceDimen(): Int = R.dimen.t_0
    override fun getNextCrossDistanceUnitDimen(): Int = R.dimen.t_1
    override fun getNextCrossDistanceColorRes(): Int = R.color.c_t1
    override fun getNextCrossDistanceEnterColorRes(): Int = R.color.c_t5
    /**
     * The two leading spaces are part of the shown text.
     */
    override fun getNextCrossDistanceEnterText(): String = "  进入"
    override fun getNextCrossDistanceEnterDimen(): Int = R.dimen.t_1
}
