/*
 * Renders a three-tab bottom bar (fennora, navi, user) and tracks which tab is selected.
 * Construction inflates one of two layouts, attaches one shared click listener to all three item
 * views, marks the initial tab and applies the current theme. A click updates selectedItemType,
 * notifies the OnActionListener, then calls setItemDisable, which disables every view of the
 * chosen tab and enables the others. The is*Selected getters read that disabled state back.
 * Separately, onInterceptTouchEvent checks each touch-down in the bar and may end an active voice
 * session.
 */
package net.fennora.sytaren.mirror

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.fennora.sytaren.common.base.mirror.MToast
import net.fennora.sytaren.common.view.OnSingleClickListener
import net.fennora.sytaren.config.KeyConfig
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.speech.presenter.VoicePresenter
import net.fennora.sytaren.speech.presenter.VoiceStateProxy
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.Config
import net.fennora.sytaren.utils.DimenUtil
import net.fennora.sytaren.utils.OutlineProvider
import net.fennora.sytaren.utils.SpUtil

class PhoneNavigationBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : ConstraintLayout(context, attrs, defStyleAttr), OnThemeChangedListener {

    private val fennoraIcon: ImageView
    private val naviIcon: ImageView
    private val userIcon: ImageView
    private val bottomBar: ConstraintLayout
    private val fennoraText: TextView
    private val naviText: TextView
    private val userText: TextView
    private val fennoraLine: ImageView
    private val naviLine: ImageView
    private val userLine: ImageView
    private val fennoraItem: View
    private val naviItem: View
    private val userItem: View

    /**
     * The bar starts with the fennora tab selected, because ITEM_TYPE_CONNECT maps to the fennora
     * views in setItemDisable.
     */
    private var selectedItemType = ITEM_TYPE_CONNECT

    private var actionListener: OnActionListener? = null

    init {
        // Both layouts must contain every id looked up below, since all the fields are non-null.
        inflate(context, if (KeyConfig.sdkConfig().supportMapHome()) R.layout.phone_navigation_maphome_bar else R.layout.phone_navigation_bar, this)
        fennoraIcon = findViewById(R.id.iv_fennora)
        naviIcon = findViewById(R.id.iv_navi)
        userIcon = findViewById(R.id.iv_user)
        bottomBar = findViewById(R.id.ll_bottom_bar)
        fennoraText = findViewById(R.id.tv_fennora)
        naviText = findViewById(R.id.tv_navi)
        userText = findViewById(R.id.tv_user)
        fennoraLine = findViewById(R.id.iv_fennora_line)
        naviLine = findViewById(R.id.iv_navi_line)
        userLine = findViewById(R.id.iv_user_line)
        fennoraItem = findViewById(R.id.v_fennora)
        naviItem = findViewById(R.id.v_navi)
        userItem = findViewById(R.id.v_user)
        // The user tab is hidden only when Config.isSdk() is true and the SDK config does not
        // support my-setting.
        if (!KeyConfig.sdkConfig().supportMySetting() && Config.isSdk()) {
            userItem.visibility = View.GONE
        }
        val singleClickListener = object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                // This gate blocks only the navi tab, and only when three things hold: the
                // CONNECT_FIRST flag is true (the default when unset), no WIFI_CONNECTED_INFOS are
                // stored (an empty string when missing), and Config.isStand() is true. In that
                // case a toast is shown and neither the selection nor the listener changes.
                if (SpUtil.getBoolean(context, "CONNECT_FIRST", true)) {
                    val connectedInfos = SpUtil.getString(context, "WIFI_CONNECTED_INFOS", "")
                    if (connectedInfos.isEmpty() && Config.isStand()) {
                        if (v?.id == R.id.v_navi) {
                            MToast.show(R.string.connect_to_car)
                            return
                        }
                    }
                }
                // A null view cannot be matched to a tab, so it changes nothing.
                if (v == null) return
                when (v.id) {
                    R.id.v_fennora -> {
                        selectedItemType = ITEM_TYPE_CONNECT
                        // The listener runs before setItemDisable, so an isFennoraSelected check
                        // inside the callback still reports the previous state.
                        actionListener?.onFennoraSelected()
                    }
                    R.id.v_navi -> {
                        selectedItemType = ITEM_TYPE_NAVI
                        actionListener?.onNaviSelected()
                    }
                    R.id.v_user -> {
                        selectedItemType = ITEM_TYPE_SETTING
                        actionListener?.onUserSelected()
                    }
                }
                // This runs on every accepted tap, including a repeat tap on the tab that is
                // already selected. The listener is notified again in that case too.
                setItemDisable(selectedItemType)
            }
        }

        fennoraItem.setOnClickListener(singleClickListener)
        naviItem.setOnClickListener(singleClickListener)
        userItem.setOnClickListener(singleClickListener)
        // The initial selection is applied before any click, so the fennora tab starts out
        // disabled.
        setItemDisable(selectedItemType)
        val theme = ThemeManager.get().getTheme(context)
        // The current theme is applied once here, so the colors and icons are set before any later
        // theme change.
        onThemeChanged(theme)
        // Only the map-home layout rounds the navi and fennora icons; the user icon is left
        // square.
        if (KeyConfig.sdkConfig().supportMapHome()) {
            OutlineProvider.clipRoundRect(naviIcon, resources.getDimension(R.dimen.r_3))
            OutlineProvider.clipRoundRect(fennoraIcon, resources.getDimension(R.dimen.r_3))
        }
    }

    /**
     * A tab counts as selected only when both its item and its icon are disabled. setItemDisable
     * always changes the two together.
     */
    val isFennoraSelected: Boolean
        get() = !fennoraItem.isEnabled && !fennoraIcon.isEnabled

    val isNaviSelected: Boolean
        get() = !naviItem.isEnabled && !naviIcon.isEnabled

    val isUserSelected: Boolean
        get() = !userItem.isEnabled && !userIcon.isEnabled

    fun onCreate() {

    }

    fun onDestroy() {

    }

    /**
     * On ACTION_DOWN outside the navi item, the voice session is destroyed if the presenter is
     * alive and speechFrom is not 2. The raw screen coordinates are passed in. The super result is
     * returned, so the event is not consumed and still reaches the tabs.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            if (!DimenUtil.isTouchPointInView(naviItem, ev.rawX.toInt(), ev.rawY.toInt())
                && VoicePresenter.getPresenter().isAlive && VoicePresenter.getPresenter().speechFrom != 2) {
                VoiceStateProxy.get().destroyVoice()
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * All three labels share one color state list, so their look follows each view's enabled state
     * set by setItemDisable.
     */
    override fun onThemeChanged(theme: Theme) {
        bottomBar.setBackgroundColor(theme.color(R.color.P_Tab_bar_bg))
        userLine.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_bottom_bar_line))
        naviLine.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_bottom_bar_line))
        fennoraLine.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_bottom_bar_line))
        naviIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_bottom_navi))
        fennoraIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_bottom_connect))
        userIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_bottom_user))
        userText.setTextColor(theme.colorStateList(R.color.theme_tv_bottom_bar_connect))
        naviText.setTextColor(theme.colorStateList(R.color.theme_tv_bottom_bar_connect))
        fennoraText.setTextColor(theme.colorStateList(R.color.theme_tv_bottom_bar_connect))
    }

    interface OnActionListener {
        fun onFennoraSelected()

        fun onNaviSelected()

        fun onUserSelected()
    }

    /**
     * Passing null stops the tab callbacks; selection still changes on click.
     */
    fun setActionListener(actionListener: OnActionListener?) {
        this.actionListener = actionListener
    }

    /**
     * Calling this directly changes which tab looks selected without updating selectedItemType or
     * notifying the listener. An itemType other than 0, 1 or 2 leaves every view as it was.
     */
    fun setItemDisable(itemType: Int) {
        when (itemType) {
            ITEM_TYPE_CONNECT -> {
                fennoraItem.isEnabled = false
                fennoraIcon.isEnabled = false
                fennoraText.isEnabled = false
                fennoraLine.isEnabled = false
                naviItem.isEnabled = true
                naviIcon.isEnabled = true
                naviText.isEnabled = true
                naviLine.isEnabled = true
                userItem.isEnabled = true
                userIcon.isEnabled = true
                userText.isEnabled = true
                userLine.isEnabled = true
            }
            ITEM_TYPE_NAVI -> {
                fennoraItem.isEnabled = true
                fennoraIcon.isEnabled = true
                fennoraText.isEnabled = true
                fennoraLine.isEnabled = true
                naviItem.isEnabled = false
                naviIcon.isEnabled = false
                naviText.isEnabled = false
                naviLine.isEnabled = false
                userItem.isEnabled = true
                userIcon.isEnabled = true
                userText.isEnabled = true
                userLine.isEnabled = true
            }
            ITEM_TYPE_SETTING -> {
                fennoraItem.isEnabled = true
                fennoraIcon.isEnabled = true
                fennoraText.isEnabled = true
                fennoraLine.isEnabled = true
                naviItem.isEnabled = true
                naviIcon.isEnabled = true
                naviText.isEnabled = true
                naviLine.isEnabled = true
                userItem.isEnabled = false
                userIcon.isEnabled = false
                userText.isEnabled = false
                userLine.isEnabled = false
            }
        }
    }

    /**
     * Hiding uses GONE, so the navi tab takes no space. selectedItemType and the enabled states
     * stay unchanged, even if navi was the selected tab.
     */
    fun showNavi(show: Boolean) {
        naviItem.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Each value selects one tab in setItemDisable: 0 is fennora, 1 is navi and 2 is user.
     */
    companion object {
        const val ITEM_TYPE_CONNECT = 0
        const val ITEM_TYPE_NAVI = 1
        const val ITEM_TYPE_SETTING = 2
    }
}
