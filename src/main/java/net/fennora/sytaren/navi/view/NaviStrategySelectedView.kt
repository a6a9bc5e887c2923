/*
 * A ConstraintLayout panel that shows route-preference toggles for either a car or a motorbike
 * strategy, never both at once. setCarPathStrategy or setMotoPathStrategy copies the given
 * strategy into a fresh private instance, clears the other one, shows the matching group and
 * repaints its toggles. Each toggle's checked-change handler edits that held instance, applies its
 * group's exclusion rules, repaints through the matching update method and then passes the same
 * instance to the registered listener. The performCar*Click methods let outside code drive the car
 * toggles by simulating clicks, and they act only while the car group is visible.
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
import net.fennora.sytaren.navi.layer.view.CarModeCheckedImageView
import net.fennora.sytaren.navi.layer.view.CheckedImageView
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme

class NaviStrategySelectedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), OnThemeChangedListener {

    /**
     * Non-null only while the car group is the active one; it is also the object passed to the car
     * listener, so a listener that keeps the reference sees later toggles applied to it.
     */
    private var carPathStrategy: PathStrategy? = null
    private var carStrategyChangedListener: ((PathStrategy) -> Unit)? = null

    /**
     * Set to null by setCarPathStrategy, which turns every moto handler into a no-op until
     * setMotoPathStrategy runs again.
     */
    private var motoPathStrategy: MotoPathStrategy? = null
    private var motoStrategyChangedListener: ((MotoPathStrategy) -> Unit)? = null

    private val titleView: TextView
    private val motoLayout: View
    private val motoSmartRecommendView: CarModeCheckedImageView
    private val motoAvoidCostView: CheckedImageView
    private val motoAvoidHighSpeedView: CheckedImageView
    private val motoPriorityHighSpeedView: CheckedImageView
    private val carLayout: View
    private val carAvoidCongestionView: CheckedImageView
    private val carAvoidCostView: CheckedImageView
    private val carAvoidHighSpeedView: CheckedImageView
    private val carPriorityHighSpeedView: CheckedImageView

    init {
        // Inflates with this view as the parent, so the findViewById calls below search the
        // inflated children; the lookups must come after this line.
        View.inflate(context, R.layout.view_navi_strategy_selected, this)
        titleView = findViewById(R.id.tv_strategy_title)

        motoLayout = findViewById(R.id.cl_moto)
        motoSmartRecommendView = findViewById(R.id.iv_moto_smart_recommend)
        motoAvoidCostView = findViewById(R.id.iv_moto_avoid_cost)
        motoAvoidHighSpeedView = findViewById(R.id.iv_moto_avoid_high_speed)
        motoPriorityHighSpeedView = findViewById(R.id.iv_moto_priority_high_speed)

        carLayout = findViewById(R.id.cl_car)
        carAvoidCongestionView = findViewById(R.id.iv_car_avoid_congestion)
        carAvoidCostView = findViewById(R.id.iv_car_avoid_cost)
        carAvoidHighSpeedView = findViewById(R.id.iv_car_avoid_high_speed)
        carPriorityHighSpeedView = findViewById(R.id.iv_car_priority_high_speed)

        // Each handler receives the toggle whose state changed and reads its isChecked to decide
        // the new flag values.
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
     * Only sets isSmartRecommend to true and leaves the other flags alone; since isSmartRecommend
     * is tested first in updateMotoStrategyViews, the smart toggle is the one shown checked.
     */
    private fun onMotoSmartRecommendChecked(view: CarModeCheckedImageView) {
        motoPathStrategy?.let {
            it.isSmartRecommend = true
            updateMotoStrategyViews()
            motoStrategyChangedListener?.invoke(it)
        }
    }

    /**
     * Avoiding highways excludes preferring them: checking sets isAvoidHighSpeed and clears
     * isPriorityHighSpeed, while unchecking only clears its own flag. Example: priority on, tap
     * avoid, giving avoid true and priority false, and the repaint unchecks the priority toggle.
     */
    private fun onCarAvoidHighSpeedChecked(view: CheckedImageView) {
        carPathStrategy?.let {
            it.isAvoidHighSpeed = view.isChecked
            if (view.isChecked) {
                it.isPriorityHighSpeed = false
            }
            updateCarStrategyViews()
            carStrategyChangedListener?.invoke(it)
        }
    }

    /**
     * Preferring highways excludes both avoid-cost and avoid-high-speed, but leaves
     * avoid-congestion untouched. Example: avoid cost and congestion on, tap priority, giving
     * priority true, avoid cost false and congestion still true.
     */
    private fun onCarPriorityHighSpeedChecked(view: CheckedImageView) {
        carPathStrategy?.let {
            it.isPriorityHighSpeed = view.isChecked
            if (view.isChecked) {
                it.isAvoidCost = false
                it.isAvoidHighSpeed = false
            }
            updateCarStrategyViews()
            carStrategyChangedListener?.invoke(it)
        }
    }

    /**
     * In the moto group, unchecking an option sets isSmartRecommend instead of just clearing the
     * flag; the repaint then checks whichever flag comes first in updateMotoStrategyViews's order.
     */
    private fun onMotoAvoidCostChecked(view: CheckedImageView) {
        motoPathStrategy?.let {
            if (view.isChecked) {
                it.isAvoidCost = true
            } else {
                it.isSmartRecommend = true
            }
            updateMotoStrategyViews()
            motoStrategyChangedListener?.invoke(it)
        }
    }

    /**
     * Follows the same pattern as avoid-cost: a check sets this flag, an uncheck sets the
     * smart-recommend flag.
     */
    private fun onMotoAvoidHighSpeedChecked(view: CheckedImageView) {
        motoPathStrategy?.let {
            if (view.isChecked) {
                it.isAvoidHighSpeed = true
            } else {
                it.isSmartRecommend = true
            }
            updateMotoStrategyViews()
            motoStrategyChangedListener?.invoke(it)
        }
    }

    /**
     * Follows the same pattern again for the highway-priority flag.
     */
    private fun onMotoPriorityHighSpeedChecked(view: CheckedImageView) {
        motoPathStrategy?.let {
            if (view.isChecked) {
                it.isPriorityHighSpeed = true
            } else {
                it.isSmartRecommend = true
            }
            updateMotoStrategyViews()
            motoStrategyChangedListener?.invoke(it)
        }
    }

    /**
     * Avoid-congestion has no exclusion rule, so it can be combined with any other car option.
     */
    private fun onCarAvoidCongestionChecked(view: CheckedImageView) {
        carPathStrategy?.let {
            it.isAvoidCongestion = view.isChecked
            updateCarStrategyViews()
            carStrategyChangedListener?.invoke(it)
        }
    }

    /**
     * Each icon is reloaded from the given theme with this view's context, so every toggle matches
     * the new theme after one call.
     */
    override fun onThemeChanged(theme: Theme) {
        titleView.setTextColor(theme.color(R.color.c_t1))
        motoSmartRecommendView.setImageDrawable(theme.drawable(context, R.drawable.theme_icon_navi_suggest))
        motoAvoidCostView.setImageDrawable(theme.drawable(context, R.drawable.theme_icon_navi_lesscharge))
        motoAvoidHighSpeedView.setImageDrawable(theme.drawable(context, R.drawable.theme_icon_navi_avoid_high_speed))
        motoPriorityHighSpeedView.setImageDrawable(theme.drawable(context, R.drawable.theme_icon_navi_priority_high_speed))
        carAvoidCongestionView.setImageDrawable(theme.drawable(context, R.drawable.theme_icon_navi_avoid_congestion))
        carAvoidCostView.setImageDrawable(theme.drawable(context, R.drawable.theme_icon_navi_avoid_cost))
        carAvoidHighSpeedView.setImageDrawable(theme.drawable(context, R.drawable.theme_icon_navi_avoid_high_speed))
        carPriorityHighSpeedView.setImageDrawable(theme.drawable(context, R.drawable.theme_icon_navi_priority_high_speed))
    }

    /**
     * 同步躲避拥堵的状态，传入null强制点击
     */
    fun performCarAvoidCongestionClick(selected: Boolean?) {
        // The sync runs inside the block given to CBThreadPoolExecutor.runOnMainThread rather than
        // on the caller's path.
        CBThreadPoolExecutor.runOnMainThread {
            syncCarAvoidCongestion(selected)
        }
    }

    /**
     * 同步躲避收费的状态，传入null强制点击
     */
    fun performCarAvoidCostClick(selected: Boolean?) {
        CBThreadPoolExecutor.runOnMainThread {
            syncCarAvoidCost(selected)
        }
    }


    /**
     * 同步避免上高速的状态，传入null强制点击
     */
    fun performCarAvoidHighSpeedClick(selected: Boolean?) {
        CBThreadPoolExecutor.runOnMainThread {
            syncCarAvoidHighSpeed(selected)
        }
    }

    /**
     * 同步优先上高速的状态，传入null强制点击
     */
    fun performCarPriorityHighSpeedClick(selected: Boolean?) {
        CBThreadPoolExecutor.runOnMainThread {
            syncCarPriorityHighSpeed(selected)
        }
    }

    /**
     * The argument is copied into a new PathStrategy through set, so the toggles edit that new
     * instance and not the caller's argument; clearing the moto strategy makes the moto handlers
     * do nothing.
     */
    fun setCarPathStrategy(strategy: PathStrategy) {
        motoPathStrategy = null
        carPathStrategy = PathStrategy().also { it.set(strategy) }
        motoLayout.visibility = View.GONE
        carLayout.visibility = View.VISIBLE
        updateCarStrategyViews()
    }

    /**
     * Mirror of setCarPathStrategy: clears the car strategy, shows only the moto group and
     * repaints it from a copy.
     */
    fun setMotoPathStrategy(strategy: MotoPathStrategy) {
        carPathStrategy = null
        motoPathStrategy = MotoPathStrategy().also { it.set(strategy) }
        carLayout.visibility = View.GONE
        motoLayout.visibility = View.VISIBLE
        updateMotoStrategyViews()
    }


    fun setOnCarStrategyChangedListener(listener: (PathStrategy) -> Unit) {
        carStrategyChangedListener = listener
    }

    fun setOnMotoStrategyChangedListener(listener: (MotoPathStrategy) -> Unit) {
        motoStrategyChangedListener = listener
    }

    /**
     * Checks only this view and the car group; a hidden ancestor does not make this return false.
     */
    private fun isCarStrategyShown(): Boolean {
        return visibility == View.VISIBLE && carLayout.visibility == View.VISIBLE
    }

    /**
     * With no car strategy it returns and leaves the toggles as they were; otherwise each toggle
     * mirrors its own flag, unlike the single-choice moto group.
     */
    private fun updateCarStrategyViews() {
        val strategy = carPathStrategy ?: return
        carAvoidCongestionView.setCheckedIgnoreListener(strategy.isAvoidCongestion)
        carAvoidCostView.setCheckedIgnoreListener(strategy.isAvoidCost)
        carAvoidHighSpeedView.setCheckedIgnoreListener(strategy.isAvoidHighSpeed)
        carPriorityHighSpeedView.setCheckedIgnoreListener(strategy.isPriorityHighSpeed)
    }

    /**
     * The first true flag wins, so the order smart, cost, avoid highway, priority sets precedence.
     * Example: isAvoidCost and isPriorityHighSpeed both true shows only avoid-cost checked. If
     * every flag is false, no branch runs and the toggles keep their old state.
     */
    private fun updateMotoStrategyViews() {
        val strategy = motoPathStrategy ?: return
        when {
            strategy.isSmartRecommend -> {
                motoSmartRecommendView.setCheckedIgnoreListener(true)
                motoAvoidCostView.setCheckedIgnoreListener(false)
                motoAvoidHighSpeedView.setCheckedIgnoreListener(false)
                motoPriorityHighSpeedView.setCheckedIgnoreListener(false)
            }
            strategy.isAvoidCost -> {
                motoAvoidCostView.setCheckedIgnoreListener(true)
                motoSmartRecommendView.setCheckedIgnoreListener(false)
                motoAvoidHighSpeedView.setCheckedIgnoreListener(false)
                motoPriorityHighSpeedView.setCheckedIgnoreListener(false)
            }
            strategy.isAvoidHighSpeed -> {
                motoAvoidHighSpeedView.setCheckedIgnoreListener(true)
                motoSmartRecommendView.setCheckedIgnoreListener(false)
                motoAvoidCostView.setCheckedIgnoreListener(false)
                motoPriorityHighSpeedView.setCheckedIgnoreListener(false)
            }
            strategy.isPriorityHighSpeed -> {
                motoPriorityHighSpeedView.setCheckedIgnoreListener(true)
                motoSmartRecommendView.setCheckedIgnoreListener(false)
                motoAvoidCostView.setCheckedIgnoreListener(false)
                motoAvoidHighSpeedView.setCheckedIgnoreListener(false)
            }
        }
    }


    /**
     * Avoiding tolls excludes highway priority; unchecking only clears isAvoidCost.
     */
    private fun onCarAvoidCostChecked(view: CheckedImageView) {
        carPathStrategy?.let {
            it.isAvoidCost = view.isChecked
            if (view.isChecked) {
                it.isPriorityHighSpeed = false
            }
            updateCarStrategyViews()
            carStrategyChangedListener?.invoke(it)
        }
    }

    /**
     * A null selection clicks unconditionally, so the toggle is flipped. Otherwise it clicks only
     * on a mismatch. Example: selected true and view unchecked gives a click, while selected true
     * and view checked gives nothing. A simulated click is used instead of editing the strategy
     * directly, so the change goes through the view's own click handling.
     */
    private fun syncCarPriorityHighSpeed(selected: Boolean?) {
        if (!isCarStrategyShown()) return
        if (selected == null || selected != carPriorityHighSpeedView.isChecked) {
            carPriorityHighSpeedView.performClick()
        }
    }

    /**
     * Same rule as syncCarPriorityHighSpeed, for the congestion toggle; it does nothing while the
     * car group is not shown.
     */
    private fun syncCarAvoidCongestion(selected: Boolean?) {
        if (!isCarStrategyShown()) return
        if (selected == null || selected != carAvoidCongestionView.isChecked) {
            carAvoidCongestionView.performClick()
        }
    }

    /**
     * Same rule for the avoid-cost toggle.
     */
    private fun syncCarAvoidCost(selected: Boolean?) {
        if (!isCarStrategyShown()) return
        if (selected == null || selected != carAvoidCostView.isChecked) {
            carAvoidCostView.performClick()
        }
    }

    /**
     * Same rule for the avoid-highway toggle.
     */
    private fun syncCarAvoidHighSpeed(selected: Boolean?) {
        if (!isCarStrategyShown()) return
        if (selected == null || selected != carAvoidHighSpeedView.isChecked) {
            carAvoidHighSpeedView.performClick()
        }
    }
}
