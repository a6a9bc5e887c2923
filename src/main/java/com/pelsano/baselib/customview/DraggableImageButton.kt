package com.pelsano.baselib.customview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageButton

/**
 * Floating image button the user can drag within its parent; on release it snaps to the nearer
 * side. isDrag tells a click listener that the touch was a drag, not a tap.
 */
class DraggableImageButton @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageButton(context, attrs, defStyleAttr) {

    /** True when the last touch moved the button. */
    var isDrag = false
        private set

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0f
    private var startY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val parent = parent as? View
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isDrag = false
                downRawX = event.rawX
                downRawY = event.rawY
                startX = x
                startY = y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                if (!isDrag && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) isDrag = true
                if (isDrag && parent != null) {
                    x = (startX + dx).coerceIn(0f, (parent.width - width).toFloat().coerceAtLeast(0f))
                    y = (startY + dy).coerceIn(0f, (parent.height - height).toFloat().coerceAtLeast(0f))
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDrag && parent != null) {
                    val toX = if (x + width / 2f < parent.width / 2f) 0f else (parent.width - width).toFloat()
                    animate().x(toX).setDuration(200).start()
                    // the release after a drag is no click
                    isPressed = false
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
