package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.webkit.WebView

/**
 * 随可见区域调整高度的WebView：沉浸式状态栏下 adjustResize 不生效，软键盘弹出时会遮住H5底部的输入框。
 * 这里在布局变化时比较窗口的可见区域，软键盘盖住WebView下部时把高度缩小到可见部分，软键盘收起后恢复原来的高度。
 */
class AutoSizeWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    //未缩小前布局参数中的高度
    private var mOriginalHeight: Int? = null
    private val mVisibleRect = Rect()
    private val mLocation = IntArray(2)

    /**
     * The listener is held in a field so that the same instance can be removed again on detach.
     */
    private val mLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { resizeToVisibleArea() }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(mLayoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(mLayoutListener)
        super.onDetachedFromWindow()
    }

    private fun resizeToVisibleArea() {
        val params = layoutParams ?: return
        getWindowVisibleDisplayFrame(mVisibleRect)
        getLocationOnScreen(mLocation)
        val screenHeight = rootView.height
        //可见区域比窗口少了超过1/4，认为软键盘弹出
        val keyboardShown = screenHeight > 0 && screenHeight - mVisibleRect.bottom > screenHeight / 4
        if (keyboardShown) {
            // This is the space from the view's top on screen down to the visible bottom. For
            // example, a visible bottom of 1200 and a top at 300 give 900.
            val available = mVisibleRect.bottom - mLocation[1]
            val currentBottom = mLocation[1] + height
            // The view is only shrunk when it runs past the visible bottom and does not already
            // have this height. This stops the layout pass it triggers from resizing it again.
            if (available > 0 && currentBottom > mVisibleRect.bottom && params.height != available) {
                // Only the first shrink saves the height, so restoring always returns the value
                // from before the keyboard appeared.
                if (mOriginalHeight == null) {
                    mOriginalHeight = params.height
                }
                params.height = available
                requestLayout()
            }
        } else {
            // The height is restored once, after which the saved value is cleared.
            mOriginalHeight?.let {
                mOriginalHeight = null
                params.height = it
                requestLayout()
            }
        }
    }
}
