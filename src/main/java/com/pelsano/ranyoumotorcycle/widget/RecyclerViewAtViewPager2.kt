/*
 * Lets a nested list keep gestures that run along its own scroll axis while handing cross-axis
 * gestures to its ancestors. On press it asks the parent chain not to intercept. On each move it
 * compares the distance from the press point to decide who handles the gesture, and it releases
 * the hold on up or cancel. The press coordinates are kept in fields because every later move is
 * measured against them.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewAtViewPager2 : RecyclerView {


    private var startX: Int = 0
    private var startY: Int = 0

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        /**
         * 不是线性布局时按竖直方向处理
         */
        var orientation = VERTICAL;

        // Any LinearLayoutManager, including its subclasses, supplies its own orientation; other
        // layout managers are treated as vertical.
        if (layoutManager is LinearLayoutManager){
            orientation = (layoutManager as LinearLayoutManager).orientation;
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x.toInt()
                startY = ev.y.toInt()
                // Claiming the gesture on press keeps the parent from intercepting before the
                // direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                //当前x
                val currentX = ev.x.toInt()
                //当前y
                val currentY = ev.y.toInt()
                //手指的距离的绝对值
                val distanceX = Math.abs(currentX - startX)
                val distanceY = Math.abs(currentY - startY)

                //滑动方向与列表方向一致时由自身处理，否则交给父View处理。
                if (orientation == VERTICAL) {
                    // For example, a vertical list moved dx 30 and dy 10 lets the parent
                    // intercept. Equal distances also go to the parent in both orientations.
                    if (distanceX < distanceY) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                } else {

                    if (distanceX > distanceY) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }

            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
            else -> {

            }
        }

        // The event always continues to the normal RecyclerView dispatch; only the parent's
        // permission to intercept is changed.
        return super.dispatchTouchEvent(ev)
    }
}
