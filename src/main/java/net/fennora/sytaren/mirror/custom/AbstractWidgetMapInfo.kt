/*
 * Map-info widget that passes each lifecycle event, and connection-state changes, straight on to
 * the SplitMapInfoView in its layout. None of its lifecycle overrides call the base
 * implementation, so the inner view alone handles them. initView must run before any other method,
 * because mapInfoView is lateinit.
 */
package net.fennora.sytaren.mirror.custom

import android.content.Context
import android.util.AttributeSet
import net.fennora.sytaren.ec.R
import net.fennora.custom.home.base.BaseWidgetView

abstract class AbstractWidgetMapInfo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseWidgetView(context, attrs, defStyleAttr) {

    /**
     * Bound in initView. Any lifecycle call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mapInfoView: SplitMapInfoView

    override fun initView() {
        super.initView()
        mapInfoView = findViewById(R.id.widget_mapinfo_default)
    }

    override fun onDisplay() {
        mapInfoView.onDisplay()
    }

    override fun onHidden() {
        mapInfoView.onHidden()
    }

    override fun onPause() {
        mapInfoView.onPause()
    }

    override fun onResume() {
        mapInfoView.onResume()
    }

    override fun onDestroy() {
        mapInfoView.onDestroy()
    }

    fun onPXCConnectStateChange(connected: Boolean) {
        mapInfoView.onPXCConnectStateChange(connected)
    }

}
