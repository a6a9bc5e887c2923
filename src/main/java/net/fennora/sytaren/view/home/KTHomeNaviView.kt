/*
 * A home-screen navigation card that inflates a landscape layout, caches its child views and sends
 * every tap to a NaviCardPresenter, which in turn drives the card through the INaviCardUI
 * callbacks. The card has three display states: default (home and company shortcuts), plan
 * (loading indicator plus stop) and navi (next-cross distance, icon and road name plus stop). Each
 * state is set by one method that toggles the same fourteen views. The presenter is built and
 * started at the end of init, and the host must forward resume, back and destroy events to it.
 */
package net.fennora.sytaren.view.home

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import net.fennora.sytaren.common.home.IHomeType
import net.fennora.sytaren.common.utils.KTUtils
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.view.home2.INaviCardUI
import net.fennora.sytaren.view.home2.NaviCardPresenter

class KTHomeNaviView : AbstractKTHomeCardView, INaviCardUI {
    private var topView: View? = null
    private var naviText: TextView? = null
    private var naviImage: ImageView? = null
    private var loadingProgress: ProgressBar? = null
    private var loadingDesc: TextView? = null
    private var distanceText: TextView? = null
    private var nextCrossIcon: ImageView? = null
    private var roadNameText: TextView? = null
    private var bottomLeftView: View? = null
    private var homeIcon: ImageView? = null
    private var divider: View? = null
    private var bottomRightView: View? = null
    private var companyIcon: ImageView? = null
    private var bottomStopView: View? = null
    private var stopIcon: ImageView? = null

    /**
     * Assigned at the end of init. The click lambdas read it only when a tap arrives, which is
     * after construction, so it is set by then.
     */
    private lateinit var presenter: NaviCardPresenter

    companion object {
        val TAG = "KTHomeNaviView"
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    /**
     * Runs after whichever constructor's super call. Views are looked up before listeners are
     * attached and before the presenter starts, so presenter callbacks made during create() find
     * them in place.
     */
    init {
        View.inflate(context, R.layout.view_home_navi_kt_land, this)
        topView = findViewById(R.id.rl_top_navi)
        naviText = findViewById(R.id.tv_navi)
        naviImage = findViewById(R.id.iv_navi)
        loadingProgress = findViewById(R.id.pb_loading)
        loadingDesc = findViewById(R.id.tv_loading_desc)
        distanceText = findViewById(R.id.tv_navi_distance)
        nextCrossIcon = findViewById(R.id.iv_navi_icon)
        roadNameText = findViewById(R.id.tv_navi_road)
        bottomLeftView = findViewById(R.id.rl_bottom_left_navi)
        homeIcon = findViewById(R.id.iv_home)
        divider = findViewById(R.id.view_divide)
        bottomRightView = findViewById(R.id.rl_bottom_right_navi)
        companyIcon = findViewById(R.id.iv_company)
        bottomStopView = findViewById(R.id.rl_bottom_stop_navi)
        stopIcon = findViewById(R.id.iv_stop)
        // The listeners are attached before the presenter exists. This works only because each
        // lambda reads presenter when it fires, not when it is registered.
        initClickListeners()
        presenter = NaviCardPresenter(context, this)
        presenter.create()
    }

    private fun initClickListeners() {
        KTUtils.ktClick(topView) {
            presenter.topClick()
        }
        KTUtils.ktClick(bottomLeftView) {
            presenter.homeClick()
        }
        KTUtils.ktClick(bottomRightView) {
            presenter.companyClick()
        }
        KTUtils.ktClick(bottomStopView) {
            presenter.stopClick()
        }
        // The lambda's true result marks the long press as handled, separate from the short-click
        // handler on the same view.
        KTUtils.ktLongClick(bottomLeftView) {
            presenter.homeLongClick()
            true
        }
        KTUtils.ktLongClick(bottomRightView) {
            presenter.companyLongClick()
            true
        }
    }

    //------------------------ view ---------------------------

    override fun topClick() {
        // Fires topView's click so the listener from initClickListeners runs as if the user had
        // tapped it. Because that listener calls presenter.topClick(), a call from the presenter
        // loops back into it.
        topView?.performClick()
    }

    override fun bottomLeftClick() {
        bottomLeftView?.performClick()
    }

    override fun bottomRightClick() {
        bottomRightView?.performClick()
    }

    /**
     * Idle state: the navi prompt and the home and company shortcuts are visible, and all
     * route-guidance and stop views are hidden.
     */
    override fun showDefault() {
        naviText?.visibility = View.VISIBLE
        naviImage?.visibility = View.VISIBLE
        loadingProgress?.visibility = View.GONE
        loadingDesc?.visibility = View.GONE
        distanceText?.visibility = View.GONE
        // Clears any turn bitmap left from a previous navigation. Otherwise showNavi, which does
        // not reset the icon, could show a stale image until a new setNextCrossIcon arrives.
        nextCrossIcon?.setImageResource(R.drawable.transparent)
        nextCrossIcon?.visibility = View.GONE
        roadNameText?.visibility = View.GONE

        bottomLeftView?.visibility = View.VISIBLE
        homeIcon?.visibility = View.VISIBLE
        divider?.visibility = View.VISIBLE
        bottomRightView?.visibility = View.VISIBLE
        companyIcon?.visibility = View.VISIBLE
        bottomStopView?.visibility = View.GONE
        stopIcon?.visibility = View.GONE
    }

    /**
     * The card serves as its own item view.
     */
    override fun getItemView(): View {
        return this
    }

    override val iHomeType: IHomeType
        get() = IHomeType.NAVI

    /**
     * Both edit-status hooks are no-ops, so entering or leaving edit mode leaves this card
     * unchanged.
     */
    override fun enterEditStatus() {}

    override fun cancelEditStatus() {}

    /**
     * These setters change only content, not visibility. Their views appear only after showNavi.
     */
    override fun setNextCrossDistance(formatDistance: String) {
        distanceText?.text = formatDistance
    }

    override fun setNextCrossIcon(bitmap: Bitmap) {
        nextCrossIcon?.setImageBitmap(bitmap)
    }

    override fun setNextRoadName(roadName: String) {
        roadNameText?.text = roadName
    }

    /**
     * Active guidance: distance, turn icon and road name are shown, and the bottom row is swapped
     * for the stop control alone.
     */
    override fun showNavi() {
        naviText?.visibility = View.GONE
        naviImage?.visibility = View.GONE
        loadingProgress?.visibility = View.GONE
        loadingDesc?.visibility = View.GONE
        distanceText?.visibility = View.VISIBLE
        nextCrossIcon?.visibility = View.VISIBLE
        roadNameText?.visibility = View.VISIBLE

        bottomLeftView?.visibility = View.GONE
        homeIcon?.visibility = View.GONE
        divider?.visibility = View.GONE
        bottomRightView?.visibility = View.GONE
        companyIcon?.visibility = View.GONE
        bottomStopView?.visibility = View.VISIBLE
        stopIcon?.visibility = View.VISIBLE

    }

    /**
     * Route-planning state: the spinner and its description replace the prompt, and the bottom row
     * shows only the stop control, as in showNavi.
     */
    override fun showPlan() {
        naviText?.visibility = View.GONE
        naviImage?.visibility = View.GONE
        loadingProgress?.visibility = View.VISIBLE
        loadingDesc?.visibility = View.VISIBLE
        distanceText?.visibility = View.GONE
        nextCrossIcon?.visibility = View.GONE
        roadNameText?.visibility = View.GONE

        bottomLeftView?.visibility = View.GONE
        homeIcon?.visibility = View.GONE
        divider?.visibility = View.GONE
        bottomRightView?.visibility = View.GONE
        companyIcon?.visibility = View.GONE
        bottomStopView?.visibility = View.VISIBLE
        stopIcon?.visibility = View.VISIBLE
    }

    override fun getTopView(): View? {
        return topView
    }

    /**
     * Returns whatever the presenter decides about the back press.
     */
    fun onBackPressed(): Boolean {
        return presenter.onBackPressed()
    }

    /**
     * Releases the presenter. The host must call this when the card goes away, because the view
     * registers no teardown of its own.
     */
    fun onDestroy() {
        presenter.destroy()
    }

    fun onResume() {
        presenter.resume()
    }

    /**
     * The type value is passed through unchanged, and its meaning is set by the presenter.
     */
    fun searchNearby(type: Int) {
        presenter.searchNearby(type)
    }
}
