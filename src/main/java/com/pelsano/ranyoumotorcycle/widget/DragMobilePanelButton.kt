/*
 * Lets an image view follow the finger inside its parent and, when the finger lifts, slide over
 * 500 ms to a side chosen by the release point. DOWN resets the drag flags and reads the parent
 * size, a MOVE counts as a drag only past the paging slop and is clamped to the parent, and UP
 * calls welt. A MOVE within the slop goes to the superclass, while an UP after a dragging MOVE is
 * consumed. Every background change sets the same drawable.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewConfigurationCompat
import com.pelsano.ranyoumotorcycle.R
import kotlin.math.sqrt

class DragMobilePanelButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * A zero in either makes every MOVE a non-drag.
     */
    private var parentHeight = 0
    private var parentWidth = 0
    /**
     * Unchanged by moves within the slop, so offsets accumulate until one exceeds it.
     */
    private var lastX = 0
    private var lastY = 0
    private var isDrag: Boolean = false
    private var hasDrag: Boolean = false
    /**
     * A distance equal to this does not start a drag.
     */
    private val slop: Int = ViewConfigurationCompat.getScaledPagingTouchSlop(
        ViewConfiguration.get(
            context
        )
    )

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rawX: Int = event.rawX.toInt()
        val rawY: Int = event.rawY.toInt()
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                isDrag = false
                hasDrag = false
                parent.requestDisallowInterceptTouchEvent(true)
                lastX = rawX
                lastY = rawY
                if (parent != null){
                    val parent = parent as ViewGroup
                    parentHeight = parent.height
                    parentWidth = parent.width
                }
            }
            MotionEvent.ACTION_MOVE -> {
                //从传递过来的宽高来获取父类的有效活动区域
                //如果不存在父类的宽高则无法拖动，默认直接返回false
                if(parentHeight > 0 && parentWidth > 0){
                    //计算手指移动的距离
                    val offX: Int = rawX - lastX
                    val offY: Int = rawY - lastY
                    // Offsets 5 and 5 give 7.07, truncated to 7.
                    val distance: Int = sqrt((offX * offX + offY * offY).toDouble()).toInt()
                    if (distance != 0 && distance > slop) {
                        isDrag = true
                        hasDrag = true
                        // The same drawable the slide sets when it ends.
                        setBackgroundResource(R.drawable.ic_mobile_panel)
                        var nextX: Float = x + offX.toFloat()
                        var nextY: Float = y + offY.toFloat()
                        //手指左边越出父类边界
                        if (nextX < 0) {
                            nextX = 0f
                        } else if (nextX > parentWidth - width) {
                            // Parent 720, view 100: x is capped at 620.
                            nextX = (parentWidth - width).toFloat()
                        }
                        //手指顶部越出父类边界
                        if (nextY < 0) {
                            nextY = 0f
                        } else if (nextY + height > parentHeight) {
                            // Adding height caps nextY at parentHeight - height, e.g. 1280 - 100 =
                            // 1180.
                            nextY = (parentHeight - height).toFloat()
                        }
                        x = nextX
                        y = nextY
                        lastX = rawX
                        lastY = rawY
                    } else {
                        isDrag = false
                    }
                }else{
                    // Without a parent size the move goes to the superclass.
                    isDrag = false
                }
            }
            MotionEvent.ACTION_UP -> {
                welt(rawX)
            }
            else -> {
            }
        }
        //拖动时消费事件，否则交给父类处理（可触发点击事件）
        if (isDrag) {
            return isDrag
        }
        return super.onTouchEvent(event)
    }

    // 标志位，判断是否拖动过
    fun isDrag(): Boolean {
        // True if any move in the current or last gesture passed the slop.
        return hasDrag
    }

    // 判断View 的左边是否紧挨父布局的左部
    private fun isLeftSide(): Boolean {
        return x == 0f
    }

    //判断View 的右边是否紧挨父布局的右部
    private fun isRightSide(): Boolean {
        // Matches both the right clamp value and where the right slide ends.
        return x == (parentWidth - width).toFloat()
    }

    // 吸边动画
    private fun welt(rawX: Int) {
        //左右两边都靠边时不处理
        if (isLeftSide() && isRightSide()) return
        //如果移动的X超过了父类宽度的一半则自动右移
        if (rawX >= parentWidth / 2) {
            // Relative move: x 200, width 100, parent 720 gives xBy(420), ending at 620.
            this.animate().setInterpolator(DecelerateInterpolator()).setDuration(500)
                .xBy(parentWidth - width - x).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        setBackgroundResource(R.drawable.ic_mobile_panel)
                    }
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                }).start()
        } else {
            // X轴左移
            val objectAnimator = ObjectAnimator.ofFloat(this, "x", x, 0f)
            objectAnimator.interpolator = DecelerateInterpolator()
            objectAnimator.duration = 500
            objectAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    setBackgroundResource(R.drawable.ic_mobile_panel)
                }
                override fun onAnimationCancel(animation: Animator) {}
            })
            objectAnimator.start()
        }
    }
}
