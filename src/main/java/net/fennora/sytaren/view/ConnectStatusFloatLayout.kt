/*
 * Shows a floating connection-status button whose icon and label follow the status number held by
 * a ConnectCardPresenter, and which the user can collapse to a thin line or expand again. The
 * presenter reports changes through onStatusChanged, which posts statusRunnable to the main
 * thread, where the status picks the drawable, the text and a per-status marker value. The
 * expanded or collapsed state lives in connectState, is saved through SpUtil under
 * KEY_CONNECT_BUTTON_STATUS and is restored in init. The host calls onResume, refreshConnectState
 * and the change hooks so the presenter re-checks the connection, and calls onDestroy to release
 * the presenter.
 */
package net.fennora.sytaren.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.fennora.sytaren.CBThreadPoolExecutor
import net.fennora.sytaren.RunnableWithParameter
import net.fennora.sytaren.common.view.OnSingleClickListener
import net.fennora.sytaren.ec.R
import net.fennora.sytaren.theme.OnThemeChangedListener
import net.fennora.sytaren.theme.Theme
import net.fennora.sytaren.theme.ThemeManager
import net.fennora.sytaren.utils.DimenUtil
import net.fennora.sytaren.utils.KeyboardStatus
import net.fennora.sytaren.utils.L
import net.fennora.sytaren.utils.OutlineProvider
import net.fennora.sytaren.utils.SpUtil
import net.fennora.sytaren.view.home2.ConnectCardPresenter
import net.fennora.sytaren.view.home2.IConnectCardUI

class ConnectStatusFloatLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr)
    , OnThemeChangedListener, IConnectCardUI {

    companion object {
        private const val KEY_CONNECT_BUTTON_STATUS = "KEY_CONNECT_BUTTON_STATUS"
    }

    private var presenter: ConnectCardPresenter? = null
    /**
     * Only 1 and 2 are handled by updateVisibility and the click listener; any other value, for
     * example one read back from SpUtil, leaves the views as they are.
     */
    private var connectState: Int = 1 //1:展开、2：收起状体

    /**
     * Last marker passed to applyTargetHeight; -1 means no status has been rendered yet, so the
     * first status never forces the view open.
     */
    private var targetHeight = -1
    private lateinit var statusIcon: ImageView
    private lateinit var clickView: View
    private lateinit var statusText: TextView
    private lateinit var collapseLine: View

    /**
     * One instance is reused so removeOnMainDelayRunnable can cancel the pending post; run reads
     * presenter.status when it executes rather than the stored parameter, so it renders the status
     * current at that moment.
     */
    private val statusRunnable = object : RunnableWithParameter<Int> {
        var status: Int = 0
        override fun run() {
            // Once onDestroy has cleared the presenter, a post still queued does not touch the
            // views.
            presenter?.let { presenter ->
                val connectStatus = presenter.status
                val theme = ThemeManager.get().getTheme(context)
                // Statuses outside 1 to 10 leave the icon, text and marker unchanged.
                when (connectStatus) {
                    1, 2, 3, 4, 5 -> { //未连接
                        applyTargetHeight(20)
                        statusIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_navhome_ic_notconnect))
                        statusText.setText(R.string.start_connect)
                    }
                    6, 7 -> { //投屏中
                        applyTargetHeight(40)
                        statusIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_navhome_ic_mirroring))
                        statusText.setText(R.string.screen_mirror)
                    }
                    8 -> { //重新连接
                        applyTargetHeight(30)
                        statusIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_navhome_ic_notconnect))
                        statusText.setText(R.string.again_connect)
                    }
                    9 -> { //提示连接成功
                        applyTargetHeight(50)
                        statusIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_navhome_ic_notconnect))
                        statusText.setText(R.string.fennora_connected)
                    }
                    10 ->
                    { //提示手机已断开连接
                        applyTargetHeight(40)
                        statusIcon.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_navhome_ic_notconnect))
                        statusText.setText(R.string.easy_conn_disconnect)
                    }
                }
            }
        }

        override fun setParameter(parameter: Int) {
            this.status = parameter
        }

        override fun getParameter(): Int? {
            return status
        }

    }

    init {
        inflate(context, R.layout.layout_connect_status_float, this)
        isClickable = false
        isFocusable = false
        clickView = findViewById(R.id.cl_status_click)
        statusIcon = findViewById(R.id.iv_status_icon)
        statusText = findViewById(R.id.tv_status)
        collapseLine = findViewById(R.id.v_collapse_line)
        OutlineProvider.clipRoundRect(collapseLine, DimenUtil.dp2Pixel(context, 2f))
        presenter = ConnectCardPresenter(context, this)
        // When expanded, a click collapses and saves the state unless the presenter status is 10,
        // and the click is passed to the presenter in both cases; when collapsed, a click only
        // expands and saves. The keyboard is hidden after either branch.
        clickView.setOnClickListener(object : OnSingleClickListener(200) {
            override fun onSingleClick(v: View) {
                when (connectState) {
                    1 -> {
                        presenter?.let { presenter ->
                            if (presenter.status != 10) {
                                connectState = 2
                                updateVisibility()
                                SpUtil.put(context, KEY_CONNECT_BUTTON_STATUS, connectState)
                            }
                            presenter.onClick()
                        }
                    }
                    2 -> {
                        connectState = 1
                        updateVisibility()
                        SpUtil.put(context, KEY_CONNECT_BUTTON_STATUS, connectState)
                    }
                }
                KeyboardStatus.hideKeyboard(context)
            }
        })

        // Restores the state saved by earlier clicks or collapseView, defaulting to expanded;
        // updateVisibility below applies it.
        connectState = SpUtil.getInt(context, KEY_CONNECT_BUTTON_STATUS, 1)
        presenter?.checkedConnectState("ConnectStatusFloatLayout - init")
        updateVisibility()
    }

    private fun updateVisibility() {
        when (connectState) {
            1 -> {
                statusIcon.visibility = View.VISIBLE
                statusText.visibility = View.VISIBLE
                collapseLine.visibility = View.GONE
            }
            2 -> {
                statusIcon.visibility = View.GONE
                statusText.visibility = View.GONE
                collapseLine.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Repeating a marker does nothing, so statuses 1 and 3, which both give 20, cause no change.
     */
    private fun applyTargetHeight(height: Int) {
        if (height != targetHeight) {
            // A marker change after the first render reopens the view: 20 followed by 40 (not
            // connected, then mirroring) sets connectState to 1 even if the user had collapsed it.
            // This reopening is not written to SpUtil.
            if (targetHeight != -1) { //状态发生变化
                connectState = 1
            }
            targetHeight = height
            updateVisibility()
        }
    }

    /**
     * Saves the collapsed state, so the next init restores it.
     */
    fun collapseView() {
        L.d("ConnectStatusFloatLayout", "collapseView")
        connectState = 2
        updateVisibility()
        SpUtil.put(context, KEY_CONNECT_BUTTON_STATUS, connectState)
    }

    fun isExpandState(): Boolean {
        return connectState == 1
    }

    fun isInClickField(x: Int, y: Int): Boolean {
        return DimenUtil.isTouchPointInView(clickView, x, y)
    }

    /**
     * After this every presenter call in the class is skipped, including status renders and the
     * checks from onResume and refreshConnectState.
     */
    fun onDestroy() {
        presenter?.let { presenter ->
            presenter.destroy()
            this.presenter = null
        }
    }

    fun onPXCConnectStateChange() {
        presenter?.onPXCConnectStatusChanged("ConnectStatusFloatLayout - onPXCConnectStateChange()")
    }

    fun onProjectionStatusChanged(connected: Boolean) {
        presenter?.onProjectionStatusChanged("ConnectStatusFloatLayout - onProjectionStatusChanged()")
    }

    fun onResume() {
        presenter?.checkedConnectState("ConnectStatusFloatLayout - onResume()")
    }

    /**
     * Cancelling the pending post before reposting with a delay of 100 means a burst of status
     * changes is rendered once.
     */
    override fun onStatusChanged(status: Int) {
        statusRunnable.setParameter(status)
        CBThreadPoolExecutor.removeOnMainDelayRunnable(statusRunnable)
        CBThreadPoolExecutor.runOnMainThread(statusRunnable, 100)
    }

    /**
     * Repaints the theme colours, then re-posts the current status so the runnable reloads the
     * icon from the new theme.
     */
    override fun onThemeChanged(theme: Theme) {
        clickView.background = theme.drawable(context, R.drawable.theme_ivi_home_connect_bt_bg)
        statusText.setTextColor(theme.color(R.color.c_t14))
        collapseLine.setBackgroundColor(theme.color(R.color.c_t16))
        presenter?.let { onStatusChanged(it.status) }
    }

    fun refreshConnectState() {
        presenter?.checkedConnectState("ConnectStatusFloatLayout - refreshConnectState()")
    }
}
