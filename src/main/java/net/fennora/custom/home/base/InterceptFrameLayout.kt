package net.fennora.custom.home.base

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Container of one widget on a custom home. A long press (in any mode) calls the long-click
 * listener. In edit mode the container takes every touch itself (the widget inside gets none):
 * a tap on its close mark (a child tagged "..._close") calls onDeleteClick, a tap on its plus mark
 * (another right-aligned mark) calls the add-list listener, any other tap is a click of the
 * container.
 */
open class InterceptFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** True while the home is edited. */
    var editMode: Boolean = false

    /** Key of the container in the saved home layout. */
    var containerKey: String = ""

    /** True for containers of the list of widgets that can still be added. */
    var addList: Boolean = false

    /** Called with this container when its close mark is tapped in edit mode. */
    var onDeleteClick: ((ViewGroup) -> Unit)? = null

    private var longClickListener: ((InterceptFrameLayout) -> Unit)? = null
    private var addListListener: ((InterceptFrameLayout) -> Unit)? = null
    /**
     * Set when a tap in edit mode hit a mark. onTouchEvent uses it to swallow that tap's
     * ACTION_UP.
     */
    private var markTapped = false

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true at down keeps the detector tracking the gesture, so tap-up and long press
        // are reported.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Outside edit mode, taps are left to the widget.
            if (!editMode) return false
            val mark = markAt(e.x, e.y) ?: return false
            markTapped = true
            // Any mark whose tag does not end in "_close" counts as the plus mark.
            if ((mark.tag as? String)?.endsWith("_close") == true) {
                onDeleteClick?.invoke(this@InterceptFrameLayout)
            } else {
                addListListener?.invoke(this@InterceptFrameLayout)
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            longClickListener?.invoke(this@InterceptFrameLayout)
        }
    })

    fun setOnLongClickListener(listener: (InterceptFrameLayout) -> Unit) {
        longClickListener = listener
    }

    fun setOnClickAddListListener(listener: (InterceptFrameLayout) -> Unit) {
        addListListener = listener
    }

    /** The close or plus mark (a right-aligned child other than the widget) under the point. */
    private fun markAt(x: Float, y: Float): View? {
        val rect = Rect()
        // Goes from last child to first, so the child drawn on top is hit first.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            val lp = child.layoutParams as? LayoutParams ?: continue
            // -1 is FrameLayout's unspecified gravity. Gravity.END masks to RIGHT as well, so
            // end-aligned marks also count.
            if (child.visibility == View.VISIBLE && lp.gravity != -1 && (lp.gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                // The hit rect is in this view's coordinates, the same as the event's x and y.
                child.getHitRect(rect)
                if (rect.contains(x.toInt(), y.toInt())) return child
            }
        }
        return null
    }

    /**
     * markTapped is reset at each down, before the detector sees it, so a mark tap from an earlier
     * gesture can't swallow this one.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector sees every touch, so a long press works whether or not the widget inside
        // takes the touch.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) markTapped = false
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // In edit mode the gesture is taken at its down, so the widget inside gets no touch
        // events.
        return editMode || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (editMode && markTapped && event.actionMasked == MotionEvent.ACTION_UP) {
            // The mark's action ran; the tap is not also a click of the container.
            val cancel = MotionEvent.obtain(event)
            // A cancel clears the pressed state without performClick running.
            cancel.action = MotionEvent.ACTION_CANCEL
            super.onTouchEvent(cancel)
            // Only the copy is recycled; the original event belongs to the caller.
            cancel.recycle()
            return true
        }
        // In edit mode this returns true even without a click listener, so the rest of the gesture
        // still arrives.
        return super.onTouchEvent(event) || editMode
    }
}

/** The container key of a view that is an InterceptFrameLayout, else "". */
val View.containerKey: String
    get() = (this as? InterceptFrameLayout)?.containerKey ?: ""
