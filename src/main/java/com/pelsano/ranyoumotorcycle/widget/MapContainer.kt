package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 放在可滚动页面里的地图容器：手指按在地图上时让外层滚动布局不拦截触摸，地图可以拖动缩放；抬起后恢复页面滚动。
 */
class MapContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var mScrollView: ViewGroup? = null

    /**
     * Without a scroll view set, touches are handled as in a plain FrameLayout.
     */
    fun setScrollView(scrollView: ViewGroup) {
        mScrollView = scrollView
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // On down the scroll parent is told not to intercept, so the map receives the drag. Up
            // and cancel hand scrolling back to the page.
            MotionEvent.ACTION_DOWN -> mScrollView?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mScrollView?.requestDisallowInterceptTouchEvent(false)
        }
        // This container itself intercepts only as FrameLayout does by default.
        return super.onInterceptTouchEvent(ev)
    }
}
