/*
 * A route-preference picker for navigation that shows one summary card and, once it is tapped, a
 * panel of toggle options for either motorcycle or car routing. The host loads a strategy with
 * setMotoPathStrategy or setCarPathStrategy, which picks the option panel, clears the other mode's
 * state and refreshes the summary text. Each toggle change updates the held strategy, redraws the
 * summary and check states, then passes the same mutable instance to the registered listener. The
 * perform*Click methods let outside code drive the car options on the main thread, but only while
 * the car panel is open. Theme changes re-apply every color and background.
 */
package net.fennora.sytaren.navi.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import net.fennora.sytaren.CBThreadPoolExecutor
import net.fennora.sytaren.common.entity.MotoPathStrategy
import net.fennora.sytaren.common.entity.PathStrategy
import net.fennora.sytaren.common.view.OnSingleClickListener
import net.fennora.sytaren.navi.R
import net.fennora.sytaren.navi.layer.view.CarModeCheckedTextView
import net.fennora.sytaren.navi.layer.view.CheckedTextView
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.utils.OrientationManager
import net.fennora.sytaren.utils.OutlineProvider

class RouteStrategySelectedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), OnThemeChangedListener {
    private val strategyTitle: TextView
    private val currentStrategyView: View
    private val currentStrategyText: TextView
    private val forbiddenText: TextView
    private val strategyLayout: View
    private val strategyCloseIcon: ImageView
    private val motoLayout: View
    private val motoSmartRecommend: CarModeCheckedTextView
    private val motoAvoidCost: CheckedTextView
    private val motoAvoidHighSpeed: CheckedTextView
    private val motoPriorityHighSpeed: CheckedTextView
    private val carLayout: View
    private val carAvoidCongestion: CheckedTextView
    private val carAvoidCost: CheckedTextView
    private val carAvoidHighSpeed: CheckedTextView
    private val carPriorityHighSpeed: CheckedTextView
    /**
     * Change callbacks receive the view's own held strategy object rather than a snapshot, so a
     * listener that keeps the reference will see later toggles.
     */
    private var motoStrategyListener: ((MotoPathStrategy) -> Unit)? = null
    private var carStrategyListener: ((PathStrategy) -> Unit)? = null
    /**
     * Called with true when the detail panel opens from the summary card and false when it closes
     * through the close icon.
     */
    private var strategyDetailVisibilityListener: ((Boolean) -> Unit)? = null
    /**
     * At most one of these two is non-null after either setter runs; both start null, so every
     * refresh and toggle handler does nothing until the host supplies a strategy.
     */
    private var motoPathStrategy: MotoPathStrategy? = null
    private var carPathStrategy: PathStrategy? = null
    /**
     * Every themed view is restyled here, so a view added to the layouts must also be added to
     * this method or it will keep the previous theme's look.
     */
    override fun onThemeChanged(theme: Theme) {
        currentStrategyView.setBackground(theme.drawable(context, R.drawable.theme_ivi_map_bg_tab_card))
        currentStrategyText.setTextColor(theme.color(R.color.c_t1))
        forbiddenText.setTextColor(theme.color(R.color.c_t14))
        forbiddenText.setBackgroundColor(theme.color(R.color.c_w_r))
        strategyLayout.setBackground(theme.drawable(context, R.drawable.theme_ivi_map_bg_tab_card))
        strategyTitle.setTextColor(theme.color(R.color.c_t1))
        strategyCloseIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_common_title_ic_close))
        motoSmartRecommend.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        motoAvoidCost.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        motoAvoidHighSpeed.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        motoPriorityHighSpeed.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        motoSmartRecommend.setBackground(theme.drawable(context, R.drawable.theme_bg_navi_checked_button))
        motoAvoidCost.setBackground(theme.drawable(context, R.drawable.theme_bg_navi_checked_button))
        motoAvoidHighSpeed.setBackground(theme.drawable(context, R.drawable.theme_bg_navi_checked_button))
        motoPriorityHighSpeed.setBackground(theme.drawable(context, R.drawable.theme_bg_navi_checked_button))
        carAvoidCongestion.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        carAvoidCost.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        carAvoidHighSpeed.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        carPriorityHighSpeed.setTextColor(theme.colorStateList(R.color.theme_color_navi_setting_title_text))
        carAvoidCongestion.setBackground(theme.drawable(context, R.drawable.theme_bg_navi_checked_button))
        carAvoidCost.setBackground(theme.drawable(context, R.drawable.theme_bg_navi_checked_button))
        carAvoidHighSpeed.setBackground(theme.drawable(context, R.drawable.theme_bg_navi_checked_button))
        carPriorityHighSpeed.setBackground(theme.drawable(context, R.drawable.theme_bg_navi_checked_button))
    }

    /**
     * Expects one of the View visibility constants, such as VISIBLE or GONE.
     */
    fun setForbiddenVisibility(visibility: Int) {
        forbiddenText.setVisibility(visibility)
    }

    /**
     * The view keeps a fresh MotoPathStrategy filled through set, so later toggles change that
     * instance; the car strategy is cleared, which makes the car handlers and refresh return
     * early.
     */
    fun setMotoPathStrategy(pathStrategy: MotoPathStrategy) {
        carPathStrategy = null
        motoPathStrategy = MotoPathStrategy()
        motoPathStrategy?.set(pathStrategy)
        carLayout.setVisibility(GONE)
        motoLayout.setVisibility(VISIBLE)
        refreshMotoStrategyText()
    }

    /**
     * Mirror of setMotoPathStrategy for cars: clears the moto strategy, keeps a new PathStrategy
     * filled through set and shows only the car panel.
     */
    fun setCarPathStrategy(pathStrategy: PathStrategy) {
        motoPathStrategy = null
        carPathStrategy = PathStrategy()
        carPathStrategy?.set(pathStrategy)
        motoLayout.setVisibility(GONE)
        carLayout.setVisibility(VISIBLE)
        refreshCarStrategyText()
    }

    fun setOnMotoStrategyChangedListener(listener: (MotoPathStrategy) -> Unit) {
        motoStrategyListener = listener
    }

    fun setOnCarStrategyChangedListener(listener: (PathStrategy) -> Unit) {
        carStrategyListener = listener
    }

    fun setOnStrategyDetailVisibilityListener(listener: (Boolean) -> Unit) {
        strategyDetailVisibilityListener = listener
    }

    /**
     * Car options can combine, so the toggle states are written directly from the four flags, and
     * the summary lists the active ones in a fixed order: congestion, cost, high speed, priority
     * high speed.
     */
    private fun refreshCarStrategyText() {
        val carPathStrategy = carPathStrategy ?: return
        var s: String
        val text: String
        val strategyList = ArrayList<String>()
        carAvoidCongestion.setCheckedIgnoreListener(carPathStrategy.isAvoidCongestion())
        carAvoidCost.setCheckedIgnoreListener(carPathStrategy.isAvoidCost())
        carAvoidHighSpeed.setCheckedIgnoreListener(carPathStrategy.isAvoidHighSpeed())
        carPriorityHighSpeed.setCheckedIgnoreListener(carPathStrategy.isPriorityHighSpeed())
        if (carPathStrategy.isAvoidCongestion()) {
            strategyList.add(context.getString(R.string.path_strategy_avoid_congestion))
        }
        if (carPathStrategy.isAvoidCost()) {
            strategyList.add(context.getString(R.string.path_strategy_avoid_cost))
        }
        if (carPathStrategy.isAvoidHighSpeed()) {
            strategyList.add(context.getString(R.string.path_strategy_avoid_high_speed))
        }
        if (carPathStrategy.isPriorityHighSpeed()) {
            strategyList.add(context.getString(R.string.path_strategy_priority_high_speed))
        }
        // Two or more flags produce a clipped summary; exactly one shows its label as is; none
        // shows the smart recommend label.
        if (strategyList.size > 1) {
            s = ""
            for (s2 in strategyList) {
                s = s + s2 + "+"
            }
            // Several strategies: show a shortened joined summary
            text = s.substring(0, 6) + "..."
        } else {
            if (strategyList.size > 0) {
                s = strategyList[0]
            } else {
                s = context.getString(R.string.path_strategy_smart_recommend)
            }
            text = s
        }
        currentStrategyText.setText(text)
    }

    /**
     * Moto options behave as a single choice: the first true flag in the order smart recommend,
     * avoid cost, avoid high speed, priority high speed picks the label and is the only toggle
     * checked. If no flag is set, the summary becomes an empty string and the toggles keep their
     * previous states.
     */
    private fun refreshMotoStrategyText() {
        val motoPathStrategy = motoPathStrategy ?: return
        var s = ""
        if (motoPathStrategy.isSmartRecommend()) {
            s = context.getString(R.string.path_strategy_smart_recommend)
            motoSmartRecommend.setCheckedIgnoreListener(true)
            motoAvoidCost.setCheckedIgnoreListener(false)
            motoAvoidHighSpeed.setCheckedIgnoreListener(false)
            motoPriorityHighSpeed.setCheckedIgnoreListener(false)
        } else if (motoPathStrategy.isAvoidCost()) {
            s = context.getString(R.string.path_strategy_avoid_cost_moto)
            motoAvoidCost.setCheckedIgnoreListener(true)
            motoSmartRecommend.setCheckedIgnoreListener(false)
            motoAvoidHighSpeed.setCheckedIgnoreListener(false)
            motoPriorityHighSpeed.setCheckedIgnoreListener(false)
        } else if (motoPathStrategy.isAvoidHighSpeed()) {
            s = context.getString(R.string.path_strategy_avoid_high_speed)
            motoAvoidHighSpeed.setCheckedIgnoreListener(true)
            motoSmartRecommend.setCheckedIgnoreListener(false)
            motoAvoidCost.setCheckedIgnoreListener(false)
            motoPriorityHighSpeed.setCheckedIgnoreListener(false)
        } else if (motoPathStrategy.isPriorityHighSpeed()) {
            s = context.getString(R.string.path_strategy_priority_high_speed)
            motoPriorityHighSpeed.setCheckedIgnoreListener(true)
            motoSmartRecommend.setCheckedIgnoreListener(false)
            motoAvoidCost.setCheckedIgnoreListener(false)
            motoAvoidHighSpeed.setCheckedIgnoreListener(false)
        }
        currentStrategyText.setText(s)
    }

    /**
     * The handler ignores the view's state and always sets smart recommend, so unchecking it
     * cannot leave the moto strategy without a choice; the refresh then puts the toggle back to
     * checked.
     */
    private fun onMotoSmartRecommendChecked(view: CarModeCheckedTextView) {
        val motoPathStrategy = this.motoPathStrategy
        if (motoPathStrategy != null) {
            motoPathStrategy.setSmartRecommend(true)
            refreshMotoStrategyText()
            motoStrategyListener?.invoke(motoPathStrategy)
        }
    }

    /**
     * Unchecking a moto option does not clear its flag directly; it switches to smart recommend,
     * which the refresh ranks first, so the summary falls back to that label.
     */
    private fun onMotoAvoidCostChecked(view: CheckedTextView) {
        val motoPathStrategy = this.motoPathStrategy
        if (motoPathStrategy != null) {
            if (view.isChecked()) {
                motoPathStrategy.setAvoidCost(true)
            } else {
                motoPathStrategy.setSmartRecommend(true)
            }
            refreshMotoStrategyText()
            motoStrategyListener?.invoke(motoPathStrategy)
        }
    }

    private fun onMotoAvoidHighSpeedChecked(view: CheckedTextView) {
        val motoPathStrategy = this.motoPathStrategy
        if (motoPathStrategy != null) {
            if (view.isChecked()) {
                motoPathStrategy.setAvoidHighSpeed(true)
            } else {
                motoPathStrategy.setSmartRecommend(true)
            }
            refreshMotoStrategyText()
            motoStrategyListener?.invoke(motoPathStrategy)
        }
    }

    private fun onMotoPriorityHighSpeedChecked(view: CheckedTextView) {
        val motoPathStrategy = this.motoPathStrategy
        if (motoPathStrategy != null) {
            if (view.isChecked()) {
                motoPathStrategy.setPriorityHighSpeed(true)
            } else {
                motoPathStrategy.setSmartRecommend(true)
            }
            refreshMotoStrategyText()
            motoStrategyListener?.invoke(motoPathStrategy)
        }
    }

    /**
     * Congestion avoidance is independent of the other car options and is simply set from the
     * toggle.
     */
    private fun onCarAvoidCongestionChecked(view: CheckedTextView) {
        val carPathStrategy = this.carPathStrategy
        if (carPathStrategy != null) {
            carPathStrategy.setAvoidCongestion(view.isChecked())
            refreshCarStrategyText()
            carStrategyListener?.invoke(carPathStrategy)
        }
    }

    /**
     * Avoiding cost conflicts with preferring high speed, so turning cost avoidance on clears the
     * priority flag; turning it off leaves the other flags alone.
     */
    private fun onCarAvoidCostChecked(view: CheckedTextView) {
        val carPathStrategy = this.carPathStrategy
        if (carPathStrategy != null) {
            carPathStrategy.setAvoidCost(view.isChecked())
            if (view.isChecked()) {
                carPathStrategy.setPriorityHighSpeed(false)
            }
            refreshCarStrategyText()
            carStrategyListener?.invoke(carPathStrategy)
        }
    }

    /**
     * Same exclusion as cost avoidance: checking avoid high speed clears priority high speed,
     * after which the refresh shows that toggle unchecked.
     */
    private fun onCarAvoidHighSpeedChecked(view: CheckedTextView) {
        val carPathStrategy = this.carPathStrategy
        if (carPathStrategy != null) {
            carPathStrategy.setAvoidHighSpeed(view.isChecked)
            if (view.isChecked) {
                carPathStrategy.setPriorityHighSpeed(false)
            }
            refreshCarStrategyText()
            carStrategyListener?.invoke(carPathStrategy)
        }
    }

    /**
     * Priority high speed excludes both avoid cost and avoid high speed; with cost and high-speed
     * avoidance on, checking it leaves only priority high speed and any congestion flag set.
     */
    private fun onCarPriorityHighSpeedChecked(view: CheckedTextView) {
        val carPathStrategy = this.carPathStrategy
        if (carPathStrategy != null) {
            carPathStrategy.setPriorityHighSpeed(view.isChecked)
            if (view.isChecked) {
                carPathStrategy.setAvoidCost(false)
                carPathStrategy.setAvoidHighSpeed(false)
            }
            refreshCarStrategyText()
            carStrategyListener?.invoke(carPathStrategy)
        }
    }

    /**
     * The sync is handed to CBThreadPoolExecutor.runOnMainThread, so callers on any thread can use
     * these methods; a null argument toggles the option, true or false asks for that state.
     */
    fun performCarAvoidCongestionClick(open: Boolean?) {
        CBThreadPoolExecutor.runOnMainThread(Runnable {
            syncCarAvoidCongestion(open)
        })
    }

    fun performCarAvoidCostClick(open: Boolean?) {
        CBThreadPoolExecutor.runOnMainThread(Runnable {
            syncCarAvoidCost(open)
        })
    }

    fun performCarAvoidHighSpeedClick(open: Boolean?) {
        CBThreadPoolExecutor.runOnMainThread(Runnable {
            syncCarAvoidHighSpeed(open)
        })
    }

    fun performCarPriorityHighSpeedClick(open: Boolean?) {
        CBThreadPoolExecutor.runOnMainThread(Runnable {
            syncCarPriorityHighSpeed(open)
        })
    }

    // A null state toggles the option; otherwise it is clicked only when it differs
    private fun syncCarAvoidCongestion(open: Boolean?) {
        // The click is simulated only while the car detail panel is showing; in moto mode or with
        // the panel collapsed the request is dropped.
        if (isStrategyVisible) {
            // For example, open true on a checked toggle does nothing, open false on it clicks
            // once, and null clicks whatever the state.
            if (open == null || open != carAvoidCongestion.isChecked()) {
                carAvoidCongestion.performClick()
            }
        }
    }

    private fun syncCarAvoidCost(open: Boolean?) {
        if (isStrategyVisible) {
            if (open == null || open != carAvoidCost.isChecked()) {
                carAvoidCost.performClick()
            }
        }
    }

    private fun syncCarAvoidHighSpeed(open: Boolean?) {
        if (isStrategyVisible) {
            if (open == null || open != carAvoidHighSpeed.isChecked()) {
                carAvoidHighSpeed.performClick()
            }
        }
    }

    private fun syncCarPriorityHighSpeed(open: Boolean?) {
        if (isStrategyVisible) {
            if (open == null || open != carPriorityHighSpeed.isChecked()) {
                carPriorityHighSpeed.performClick()
            }
        }
    }

    /**
     * True only when both the detail panel and the car option panel are visible; the moto panel
     * never satisfies it.
     */
    private val isStrategyVisible: Boolean
        private get() = strategyLayout.getVisibility() == VISIBLE && carLayout.getVisibility() == VISIBLE

    init {
        // The landscape and portrait layouts are looked up with the same ids, so both must define
        // every view found below or the non-null fields would not be filled.
        if (OrientationManager.get().isLand(context)) {
            inflate(context, R.layout.view_route_strategy_selected_land, this)
        } else {
            inflate(context, R.layout.view_route_strategy_selected, this)
        }
        currentStrategyView = findViewById(R.id.v_current_strategy)
        currentStrategyText = findViewById(R.id.tv_current_strategy)
        val currentStrategyIcon = findViewById<ImageView>(R.id.iv_current_strategy)
        forbiddenText = findViewById(R.id.tv_forbidden)
        OutlineProvider.clipRoundRect(forbiddenText, R.dimen.r_4)
        strategyLayout = findViewById(R.id.cl_strategy)
        strategyTitle = findViewById(R.id.tv_strategy_title)
        strategyCloseIcon = findViewById(R.id.iv_strategy_close)
        motoLayout = findViewById(R.id.cl_moto)
        motoSmartRecommend = findViewById(R.id.tv_moto_smart_recommend)
        motoAvoidCost = findViewById(R.id.tv_moto_avoid_cost)
        motoAvoidHighSpeed = findViewById(R.id.tv_moto_avoid_high_speed)
        motoPriorityHighSpeed = findViewById(R.id.tv_moto_priority_high_speed)
        carLayout = findViewById(R.id.cl_car)
        carAvoidCongestion = findViewById(R.id.tv_car_avoid_congestion)
        carAvoidCost = findViewById(R.id.tv_car_avoid_cost)
        carAvoidHighSpeed = findViewById(R.id.tv_car_avoid_high_speed)
        carPriorityHighSpeed = findViewById(R.id.tv_car_priority_high_speed)
        // Tapping the summary card swaps it for the detail panel and reports true; the close icon
        // does the reverse and reports false, so only one of the two is visible after either tap.
        currentStrategyView.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                currentStrategyView.setVisibility(GONE)
                strategyLayout.setVisibility(VISIBLE)
                strategyDetailVisibilityListener?.invoke(true)
            }
        })
        strategyCloseIcon.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                strategyLayout.setVisibility(View.GONE)
                currentStrategyView.setVisibility(View.VISIBLE)
                strategyDetailVisibilityListener?.invoke(false)
            }
        })
        // Every toggle routes to a handler that mutates the held strategy, refreshes the summary
        // and notifies the listener for its mode.
        motoSmartRecommend.setOnCheckedChangedListener { v: CarModeCheckedTextView -> onMotoSmartRecommendChecked(v) }
        motoAvoidCost.setOnCheckedChangedListener { onMotoAvoidCostChecked(it) }
        motoAvoidHighSpeed.setOnCheckedChangedListener { onMotoAvoidHighSpeedChecked(it) }
        motoPriorityHighSpeed.setOnCheckedChangedListener { onMotoPriorityHighSpeedChecked(it) }
        carAvoidCongestion.setOnCheckedChangedListener { onCarAvoidCongestionChecked(it) }
        carAvoidCost.setOnCheckedChangedListener { onCarAvoidCostChecked(it) }
        carAvoidHighSpeed.setOnCheckedChangedListener { onCarAvoidHighSpeedChecked(it) }
        carPriorityHighSpeed.setOnCheckedChangedListener { onCarPriorityHighSpeedChecked(it) }
        // Toggle labels use the same string resources as the summary, except that moto cost
        // avoidance uses its own moto-specific label.
        motoSmartRecommend.setText(R.string.path_strategy_smart_recommend)
        motoAvoidCost.setText(R.string.path_strategy_avoid_cost_moto)
        motoAvoidHighSpeed.setText(R.string.path_strategy_avoid_high_speed)
        motoPriorityHighSpeed.setText(R.string.path_strategy_priority_high_speed)
        carAvoidCongestion.setText(R.string.path_strategy_avoid_congestion)
        carAvoidCost.setText(R.string.path_strategy_avoid_cost)
        carAvoidHighSpeed.setText(R.string.path_strategy_avoid_high_speed)
        carPriorityHighSpeed.setText(R.string.path_strategy_priority_high_speed)
    }
}
