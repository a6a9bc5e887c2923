/*
 * Lets the user drag an image view inside its parent, then slides it to the left or right edge on
 * release. onTouchEvent drives each gesture: DOWN records the start point and parent size, MOVE
 * shifts x and y once the finger passes the paging touch slop and clamps them to the parent, and
 * UP passes the finger's X to welt. Events outside a drag go to the superclass, so a tap can still
 * click.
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
import com.brinonex.utillibrary.util.LogUtils
import com.pelsano.ranyoumotorcycle.R
import kotlin.math.sqrt

class DragFloatActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Read at each DOWN; while either is 0, MOVE never moves the view.
     */
    private var parentHeight = 0
    private var parentWidth = 0
    /**
     * Advance only when a move passes the slop.
     */
    private var lastX = 0
    private var lastY = 0
    private var isDrag: Boolean = false
    /**
     * Stays true from the first move past the slop until the next DOWN; read through isDrag().
     */
    private var hasDrag: Boolean = false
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
                // Stops ancestors intercepting the gesture, so MOVE events keep arriving.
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
                    // Truncated: offsets 3 and 4 give 5.
                    val distance: Int = sqrt((offX * offX + offY * offY).toDouble()).toInt()
                    // Small moves add up since lastX and lastY stay put: with a slop of 16, a move
                    // of 10 is ignored, a further 10 gives 20 and the view jumps 20.
                    if (distance != 0 && distance > slop) {
                        isDrag = true
                        hasDrag = true
                        setBackgroundResource(R.drawable.shape_staging_drag)
                        var nextX: Float = x + offX.toFloat()
                        var nextY: Float = y + offY.toFloat()
                        //手指左边越出父类边界
                        if (nextX < 0) {
                            nextX = 0f
                        } else if (nextX > parentWidth - width) {
                            nextX = (parentWidth - width).toFloat()
                        }
                        //手指顶部越出父类边界
                        if (nextY < 0) {
                            nextY = 0f
                        } else if (nextY + height > parentHeight) {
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
                    LogUtils.d("DragFloatActionButton", "如果不存在父类的宽高则无法拖动，默认直接返回false")
                    isDrag = false
                }
            }
            MotionEvent.ACTION_UP -> {
                // Runs even after a tap; isDrag keeps the last MOVE's value, which decides below
                // whether UP reaches the superclass.
                welt(rawX)
            }
            else -> {
            }
        }
        //拖动时消费事件，否则交给父类处理（可触发点击事件）
        if (isDrag) {
            // A consumed UP skips the superclass, so ending a drag does not click.
            return isDrag
        }
        return super.onTouchEvent(event)
    }

    // 标志位，判断是否拖动过
    fun isDrag(): Boolean {
        // Stays true after UP until the next DOWN.
        return hasDrag
    }

    // 判断View 的左边是否紧挨父布局的左部
    private fun isLeftSide(): Boolean {
        return x == 0f
    }

    //判断View 的右边是否紧挨父布局的右部
    private fun isRightSide(): Boolean {
        return x == (parentWidth - width).toFloat()
    }

    // 吸边动画
    private fun welt(rawX: Int) {
        //左右两边都靠边时不处理
        if (isLeftSide() && isRightSide()) return
        //如果移动的X超过了父类宽度的一半则自动右移
        if (rawX >= parentWidth / 2) {
            // Moves by the gap to the right edge: x 300, width 120, parent 1080 gives xBy(660),
            // ending at 960.
            this.animate().setInterpolator(DecelerateInterpolator()).setDuration(500)
                .xBy(parentWidth - width - x).setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // Background changes only once the slide ends, marking the resting edge.
                        setBackgroundResource(R.drawable.shape_staging_right)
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
                    setBackgroundResource(R.drawable.shape_staging_left)
                }
                override fun onAnimationCancel(animation: Animator) {}
            })
            objectAnimator.start()
        }
    }
}
