/*
 * A WebView that reports each scroll change as a horizontal and vertical delta to at most one
 * registered callback.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class EnhanceWebView : WebView{
    private var callback: OnScrollChangeCallback? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        callback?.run {
            // Deltas are new minus old: scrolling from t=250 to t=300 gives dy=50.
            callback?.onScroll(l-oldl, t-oldt)
        }
    }

    fun getOnScrollChangeCallback(): OnScrollChangeCallback? {
        return callback
    }

    /**
     * Only one callback is kept; setting another replaces the previous one.
     */
    fun setScrollChangeCallback(callback: OnScrollChangeCallback) {
        this.callback = callback
    }


    interface OnScrollChangeCallback {
        fun onScroll(dx:Int, dy:Int)
    }

}
