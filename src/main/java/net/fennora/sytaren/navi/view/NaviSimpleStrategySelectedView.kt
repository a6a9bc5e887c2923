/*
 * A ConstraintLayout panel of route-strategy toggle buttons, with one group for cars and one for
 * motorcycles. setCarPathStrategy and setMotoPathStrategy each store a fresh strategy object, show
 * their own group, hide the other group and copy the flags onto the buttons. When a button's
 * checked state changes, a handler updates that stored object, applies the rules on which options
 * can be combined, redraws the group and passes the same object to the registered listener. The
 * performCar...Click methods let outside callers drive the car buttons on the main thread through
 * click handling.
 */
package net.fennora.sytaren.navi.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.fennora.sytaren.CBThreadPoolExecutor
import net.fennora.sytaren.common.entity.MotoPathStrategy
import net.fennora.sytaren.common.entity.PathStrategy
import net.fennora.sytaren.navi.R
import net.fennora.sytaren.navi.layer.view.CarModeCheckedTextView
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme

class NaviSimpleStrategySelectedView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), OnThemeChangedListener {

    private val titleView: TextView

    private val motoLayout: View
    private val motoSmartRecommendView: CarModeCheckedTextView
    private val motoAvoidCostView: CarModeCheckedTextView
    private val motoAvoidHighSpeedView: CarModeCheckedTextView
    private val motoPriorityHighSpeedView: CarModeCheckedTextView
    /**
     * Set only by setMotoPathStrategy and cleared by setCarPathStrategy; while it is null every
     * moto handler and refreshMotoStrategy return at once.
     */
    private var motoStrategy: MotoPathStrategy? = null
    /**
     * Receives the very object held in motoStrategy, so later taps keep changing an instance the
     * listener may still hold.
     */
    private var motoStrategyListener: ((MotoPathStrategy) -> Unit)? = null

    private val carLayout: View
    private val carAvoidCongestionView: CarModeCheckedTextView
    private val carAvoidCostView: CarModeCheckedTextView
    private val carAvoidHighSpeedView: CarModeCheckedTextView
    private val carPriorityHighSpeedView: CarModeCheckedTextView
    /**
     * Counterpart of motoStrategy; null after setMotoPathStrategy, which turns every car handler
     * into a no-op.
     */
    private var carStrategy: PathStrategy? = null
    private var carStrategyListener: ((PathStrategy) -> Unit)? = null

    init {
        // The layout must be inflated into this view before any findViewById below, or the lookups
        // find nothing.
        inflate(context, R.layout.view_navi_simple_strategy_selected, this)
        titleView = findViewById(R.id.tv_strategy_title)
        motoLayout = findViewById(R.id.cl_moto)

        motoSmartRecommendView = findViewById(R.id.iv_moto_smart_recommend)
        motoAvoidCostView = findViewById(R.id.iv_moto_avoid_cost)
        motoAvoidHighSpeedView = findViewById(R.id.iv_moto_avoid_high_speed)
        motoPriorityHighSpeedView = findViewById(R.id.iv_moto_priority_high_speed)

        motoSmartRecommendView.setCancellable(true)
        motoAvoidCostView.setCancellable(true)
        motoAvoidHighSpeedView.setCancellable(true)
        motoPriorityHighSpeedView.setCancellable(true)

        carLayout = findViewById(R.id.cl_car)
        carAvoidCongestionView = findViewById(R.id.iv_car_avoid_congestion)
        carAvoidCostView = findViewById(R.id.iv_car_avoid_cost)
        carAvoidHighSpeedView = findViewById(R.id.iv_car_avoid_high_speed)
        carPriorityHighSpeedView = findViewById(R.id.iv_car_priority_high_speed)

        carAvoidCongestionView.setCancellable(true)
        carAvoidCostView.setCancellable(true)
        carAvoidHighSpeedView.setCancellable(true)
        carPriorityHighSpeedView.setCancellable(true)

        // Each handler receives the button whose checked state changed and can read its new
        // isChecked.
        motoSmartRecommendView.setOnCheckedChangedListener(::onMotoSmartRecommendChecked)
        motoAvoidCostView.setOnCheckedChangedListener(::onMotoAvoidCostChecked)
        motoAvoidHighSpeedView.setOnCheckedChangedListener(::onMotoAvoidHighSpeedChecked)
        motoPriorityHighSpeedView.setOnCheckedChangedListener(::onMotoPriorityHighSpeedChecked)

        carAvoidCongestionView.setOnCheckedChangedListener(::onCarAvoidCongestionChecked)
        carAvoidCostView.setOnCheckedChangedListener(::onCarAvoidCostChecked)
        carAvoidHighSpeedView.setOnCheckedChangedListener(::onCarAvoidHighSpeedChecked)
        carPriorityHighSpeedView.setOnCheckedChangedListener(::onCarPriorityHighSpeedChecked)
    }

    /**
     * Checks only this view's own visibility and the car group's, not any ancestor's; the sync
     * methods act only when it is true.
     */
    private val isCarPanelVisible: Boolean
        get() = (this.visibility == View.VISIBLE) and (carLayout.visibility == View.VISIBLE)

    /**
     * Unlike refreshMotoStrategy, this writes all four flags independently through the plain
     * isChecked setter, so several car buttons can be checked together.
     */
    private fun refreshCarStrategy() {
        val carStrategy = this.carStrategy ?: return
        carAvoidCongestionView.isChecked = carStrategy.isAvoidCongestion
        carAvoidCostView.isChecked = carStrategy.isAvoidCost
        carAvoidHighSpeedView.isChecked = carStrategy.isAvoidHighSpeed
        carPriorityHighSpeedView.isChecked = carStrategy.isPriorityHighSpeed
    }

    /**
     * Checks exactly one moto button, chosen by the first true flag in the order smart, avoid
     * cost, avoid high speed, priority high speed; e.g. if isSmartRecommend and isAvoidCost were
     * both true, only the smart button ends up checked. If no flag is true, no branch runs and the
     * buttons keep their old state.
     */
    private fun refreshMotoStrategy() {
        val motoStrategy = this.motoStrategy ?: return
        when {
            motoStrategy.isSmartRecommend -> {
                motoSmartRecommendView.setCheckedIgnoreListener(true)
                motoAvoidCostView.setCheckedIgnoreListener(false)
                motoAvoidHighSpeedView.setCheckedIgnoreListener(false)
                motoPriorityHighSpeedView.setCheckedIgnoreListener(false)
            }
            motoStrategy.isAvoidCost -> {
                motoAvoidCostView.setCheckedIgnoreListener(true)
                motoSmartRecommendView.setCheckedIgnoreListener(false)
                motoAvoidHighSpeedView.setCheckedIgnoreListener(false)
                motoPriorityHighSpeedView.setCheckedIgnoreListener(false)
            }
            motoStrategy.isAvoidHighSpeed -> {
                motoAvoidHighSpeedView.setCheckedIgnoreListener(true)
                motoSmartRecommendView.setCheckedIgnoreListener(false)
                motoAvoidCostView.setCheckedIgnoreListener(false)
                motoPriorityHighSpeedView.setCheckedIgnoreListener(false)
            }
            motoStrategy.isPriorityHighSpeed -> {
                motoPriorityHighSpeedView.setCheckedIgnoreListener(true)
                motoSmartRecommendView.setCheckedIgnoreListener(false)
                motoAvoidCostView.setCheckedIgnoreListener(false)
                motoAvoidHighSpeedView.setCheckedIgnoreListener(false)
            }
        }
    }

    /**
     * Restyles the title and all eight buttons; text uses a colour state list, so the text colour
     * can differ with the button's state.
     */
    override fun onThemeChanged(theme: Theme) {
        titleView.setTextColor(theme.color(R.color.c_t1))
        motoSmartRecommendView.background =
            theme.drawable(context, R.drawable.theme_bg_navi_checked_button)
        motoAvoidCostView.background =
            theme.drawable(context, R.drawable.theme_bg_navi_checked_button)
        motoAvoidHighSpeedView.background =
            theme.drawable(context, R.drawable.theme_bg_navi_checked_button)
        motoPriorityHighSpeedView.background =
            theme.drawable(context, R.drawable.theme_bg_navi_checked_button)
        carAvoidCongestionView.background =
            theme.drawable(context, R.drawable.theme_bg_navi_checked_button)
        carAvoidCostView.background =
            theme.drawable(context, R.drawable.theme_bg_navi_checked_button)
        carAvoidHighSpeedView.background =
            theme.drawable(context, R.drawable.theme_bg_navi_checked_button)
        carPriorityHighSpeedView.background =
            theme.drawable(context, R.drawable.theme_bg_navi_checked_button)

        motoSmartRecommendView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        motoAvoidCostView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        motoAvoidHighSpeedView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        motoPriorityHighSpeedView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))

        carAvoidCongestionView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        carAvoidCostView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        carAvoidHighSpeedView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        carPriorityHighSpeedView.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
    }

    /**
     * Runs on the main thread. With open null the button is always clicked, which toggles it.
     * Otherwise it is clicked only if its state differs: open=true on an unchecked button clicks,
     * and on a checked button does nothing.
     */
    fun performCarAvoidCongestionClick(open: Boolean?) {
        CBThreadPoolExecutor.runOnMainThread { syncCarAvoidCongestion(this, open) }
    }

    fun performCarAvoidCostClick(open: Boolean?) {
        CBThreadPoolExecutor.runOnMainThread { syncCarAvoidCost(this, open) }
    }

    fun performCarAvoidHighSpeedClick(open: Boolean?) {
        CBThreadPoolExecutor.runOnMainThread { syncCarAvoidHighSpeed(this, open) }
    }

    fun performCarPriorityHighSpeedClick(open: Boolean?) {
        CBThreadPoolExecutor.runOnMainThread { syncCarPriorityHighSpeed(this, open) }
    }

    /**
     * The handlers change this fresh PathStrategy, filled by set(pathStrategy), not the argument
     * the caller passed.
     */
    fun setCarPathStrategy(pathStrategy: PathStrategy) {
        // Clearing the moto strategy here makes any later moto events return early until
        // setMotoPathStrategy is called again.
        this.motoStrategy = null
        val carStrategy = PathStrategy()
        carStrategy.set(pathStrategy)
        this.carStrategy = carStrategy
        motoLayout.visibility = View.GONE
        carLayout.visibility = View.VISIBLE
        refreshCarStrategy()
    }

    /**
     * Mirror of setCarPathStrategy: it drops the car strategy, shows only the moto group and
     * redraws it.
     */
    fun setMotoPathStrategy(pathStrategy: MotoPathStrategy) {
        this.carStrategy = null
        val motoStrategy = MotoPathStrategy()
        motoStrategy.set(pathStrategy)
        this.motoStrategy = motoStrategy
        carLayout.visibility = View.GONE
        motoLayout.visibility = View.VISIBLE
        refreshMotoStrategy()
    }

    /**
     * Holds a single listener; a second call replaces the first.
     */
    fun setOnCarStrategyChangedListener(listener: (PathStrategy) -> Unit) {
        this.carStrategyListener = listener
    }

    fun setOnMotoStrategyChangedListener(listener: (MotoPathStrategy) -> Unit) {
        this.motoStrategyListener = listener
    }

    /*** =============================================== Click Event ==================================================*/
    private fun onMotoSmartRecommendChecked(view: CarModeCheckedTextView) {
        // Ignores view.isChecked: smart recommend is set to true whatever the button reports, so
        // this option is always the one left on.
        val motoStrategy = this.motoStrategy ?: return
        motoStrategy.isSmartRecommend = true
        refreshMotoStrategy()
        this.motoStrategyListener?.invoke(motoStrategy)
    }

    /**
     * Unchecking avoid cost falls back to smart recommend. For example, with avoid cost on, a tap
     * that turns it off sets isSmartRecommend, and refreshMotoStrategy then shows the smart button
     * checked.
     */
    private fun onMotoAvoidCostChecked(view: CarModeCheckedTextView) {
        val motoStrategy = this.motoStrategy ?: return
        when (view.isChecked) {
            true -> motoStrategy.isAvoidCost = true
            else -> motoStrategy.isSmartRecommend = true
        }
        refreshMotoStrategy()
        this.motoStrategyListener?.invoke(motoStrategy)
    }

    /**
     * Same fallback as avoid cost: on sets isAvoidHighSpeed, off sets isSmartRecommend.
     */
    private fun onMotoAvoidHighSpeedChecked(view: CarModeCheckedTextView) {
        val motoStrategy = this.motoStrategy ?: return
        when (view.isChecked) {
            true -> motoStrategy.isAvoidHighSpeed = true
            else -> motoStrategy.isSmartRecommend = true
        }
        refreshMotoStrategy()
        this.motoStrategyListener?.invoke(motoStrategy)
    }

    /**
     * Same fallback pattern for priority high speed.
     */
    private fun onMotoPriorityHighSpeedChecked(view: CarModeCheckedTextView) {
        val motoStrategy = this.motoStrategy ?: return
        when (view.isChecked) {
            true -> motoStrategy.isPriorityHighSpeed = true
            else -> motoStrategy.isSmartRecommend = true
        }
        refreshMotoStrategy()
        this.motoStrategyListener?.invoke(motoStrategy)
    }

    /**
     * Avoid congestion has no exclusion rule, so it can combine with any other car option.
     */
    private fun onCarAvoidCongestionChecked(view: CarModeCheckedTextView) {
        val carStrategy = this.carStrategy ?: return
        carStrategy.isAvoidCongestion = view.isChecked
        refreshCarStrategy()
        this.carStrategyListener?.invoke(carStrategy)
    }

    /**
     * Turning avoid cost on clears priority high speed; turning it off changes nothing else. For
     * example, {cost=false, priority=true} becomes {cost=true, priority=false}.
     */
    private fun onCarAvoidCostChecked(view: CarModeCheckedTextView) {
        val carStrategy = this.carStrategy ?: return
        carStrategy.isAvoidCost = view.isChecked
        if (view.isChecked) carStrategy.isPriorityHighSpeed = false
        refreshCarStrategy()
        this.carStrategyListener?.invoke(carStrategy)
    }

    /**
     * Same rule as avoid cost: turning it on clears priority high speed.
     */
    private fun onCarAvoidHighSpeedChecked(view: CarModeCheckedTextView) {
        val carStrategy = this.carStrategy ?: return
        carStrategy.isAvoidHighSpeed = view.isChecked
        if (view.isChecked) carStrategy.isPriorityHighSpeed = false
        refreshCarStrategy()
        this.carStrategyListener?.invoke(carStrategy)
    }

    /**
     * Turning priority high speed on clears both avoid cost and avoid high speed and leaves avoid
     * congestion alone. For example, {congestion=true, cost=true, highSpeed=true} becomes
     * {congestion=true, cost=false, highSpeed=false, priority=true}. Turning it off clears only
     * its own flag.
     */
    private fun onCarPriorityHighSpeedChecked(view: CarModeCheckedTextView) {
        val carStrategy = this.carStrategy ?: return
        carStrategy.isPriorityHighSpeed = view.isChecked
        if (view.isChecked) {
            carStrategy.isAvoidCost = false
            carStrategy.isAvoidHighSpeed = false
        }
        // The refresh is needed so the buttons whose flags were just cleared show as unchecked.
        refreshCarStrategy()
        this.carStrategyListener?.invoke(carStrategy)
    }

    /**
     * Uses performClick rather than setting isChecked, so the button's own click handling runs.
     * Nothing happens while the car group or this view is hidden.
     */
    private fun syncCarAvoidCongestion(strategyView: NaviSimpleStrategySelectedView, open: Boolean?) {
        if (strategyView.isCarPanelVisible) {
            if (open == null || open != strategyView.carAvoidCongestionView.isChecked) {
                strategyView.carAvoidCongestionView.performClick()
            }
        }
    }

    /**
     * Same guard as syncCarAvoidCongestion. A click that turns this on also unchecks avoid cost
     * and avoid high speed through onCarPriorityHighSpeedChecked.
     */
    private fun syncCarPriorityHighSpeed(strategyView: NaviSimpleStrategySelectedView, open: Boolean?) {
        if (strategyView.isCarPanelVisible) {
            if (open == null || open != strategyView.carPriorityHighSpeedView.isChecked) {
                strategyView.carPriorityHighSpeedView.performClick()
            }
        }
    }

    /**
     * With open=false and the button checked, the states differ, so one click is made; with
     * open=false and it unchecked, nothing is done.
     */
    private fun syncCarAvoidCost(strategyView: NaviSimpleStrategySelectedView, open: Boolean?) {
        if (strategyView.isCarPanelVisible) {
            if (open == null || open != strategyView.carAvoidCostView.isChecked) {
                strategyView.carAvoidCostView.performClick()
            }
        }
    }

    /**
     * Same pattern; turning avoid high speed on through this path also clears priority high speed,
     * as a tap does.
     */
    private fun syncCarAvoidHighSpeed(strategyView: NaviSimpleStrategySelectedView, open: Boolean?) {
        if (strategyView.isCarPanelVisible) {
            if (open == null || open != strategyView.carAvoidHighSpeedView.isChecked) {
                strategyView.carAvoidHighSpeedView.performClick()
            }
        }
    }
}
