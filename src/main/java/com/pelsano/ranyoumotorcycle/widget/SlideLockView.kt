/*
 * Composite slide-to-lock control: it inflates a layout, keeps references to its two text views,
 * arrow, background and a draggable SlideBlockView, and passes the block's lock-change events on
 * to one outer listener. changeState and setSlideState switch the control between two modes, each
 * setting text, arrow direction, background drawable and block state together. changeLeftText,
 * changeRightText and setLockOffIngText show a message and hide the arrow, and they leave the
 * block state as it was. Lock changes from the block reach the caller only after
 * setOnSlideChangeListener has run.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.ranyoumotorcycle.R

class SlideLockView : RelativeLayout {

    private lateinit var mSlideRl: RelativeLayout
    private lateinit var mLeftText: TextView
    private lateinit var mRightText: TextView
    private lateinit var mBlockImage: SlideBlockView
    private lateinit var mArrowImage: ImageView
    private lateinit var mContext: Context
    /**
     * Stays null until setOnSlideChangeListener is called, and lock changes reported by the block
     * before then are dropped.
     */
    private var mListener: OnSlideChangeListener? = null


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * attrs is never read, so every constructor ends in the same setup.
     */
    private fun init(context: Context, attrs: AttributeSet?) {

        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        val inflater = LayoutInflater.from(context)
        // With attachToRoot true, inflate adds the layout to this view and returns this view
        // itself, so view.findViewById below searches the same tree as the plain findViewById
        // call.
        val view = inflater.inflate(R.layout.widget_slide_lock, this, true)

        mSlideRl = findViewById(R.id.widget_slide_lock_bg)
        mLeftText = view.findViewById(R.id.widget_slide_left_text)
        mRightText = view.findViewById(R.id.widget_slide_right_text)
        mBlockImage = view.findViewById(R.id.widget_slide_lock_block)
        mArrowImage = view.findViewById(R.id.widget_slide_lock_arrow)


        // The block reports every lock change here, and the value goes unchanged to the outer
        // listener if one is set.
        mBlockImage.setOnSlideLockListener(object : SlideBlockView.OnSlideLockListener {
            override fun onLockChange(isLock: Boolean) {
                if (mListener != null) mListener!!.onLockChange(isLock)
            }
        })
    }

    fun resetSlideState() {
        mBlockImage.reset()
    }

    /**
     * true shows the right text with a right arrow, the lock background and block state 1, and
     * false shows the left text with a left arrow, the unlock background and block state 2. Each
     * branch shows the arrow again, which undoes the GONE set by the text-only methods.
     */
    fun changeState(isLock: Boolean) {
        if (isLock) {
            mLeftText.setVisibility(View.GONE)
            mRightText.setVisibility(View.VISIBLE)
            mRightText.setText("滑动开锁")
            mRightText.setTextColor(Color.parseColor("#313B4D"))
            mArrowImage.setVisibility(View.VISIBLE)

            mArrowImage.setBackgroundResource(R.drawable.ic_slide_arrow_right)
            mSlideRl.setBackgroundResource(R.drawable.shape_slide_lock)
            mBlockImage.setBlockState(1)
        } else {
            mLeftText.setVisibility(View.VISIBLE)
            mLeftText.setText("滑动锁车")
            mLeftText.setTextColor(ContextCompat.getColor(context, R.color.white))
            mRightText.setVisibility(View.GONE)
            mArrowImage.setVisibility(View.VISIBLE)
            mArrowImage.setBackgroundResource(R.drawable.ic_slide_arrow_left)
            mSlideRl.setBackgroundResource(R.drawable.shape_slide_unlock)
            mBlockImage.setBlockState(2)
        }

    }


    /**
     * Only the given tip stays visible, and the block state is not changed, so calling changeState
     * afterwards brings back the arrow and the mode text.
     */
    fun changeLeftText(tip: String) {
        mLeftText.setVisibility(View.VISIBLE)
        mLeftText.setTextColor(Color.parseColor("#323852"))
        mRightText.setVisibility(View.GONE)
        mLeftText.setText(tip)
        mArrowImage.setVisibility(View.GONE)
    }

    fun changeRightText(tip: String) {
        mRightText.setVisibility(View.VISIBLE)
        mRightText.setTextColor(Color.parseColor("#313B4D"))
        mLeftText.setVisibility(View.GONE)
        mRightText.setText(tip)
        mArrowImage.setVisibility(View.GONE)
    }

    fun setLockOffIngText() {
        val builder = SpannableStringBuilder()
        builder.append("请按下车辆上“启动按钮”")
        val textSize = TextAppearanceSpan(null, Typeface.BOLD, SizeUtils.sp2px(16f), ColorStateList.valueOf(Color.parseColor("#323852")), null)
        // In the appended text the opening quotation mark sits at index 6, so the range 7 to 11
        // (end excluded) makes the four characters inside the quotes bold, 16sp and dark.
        builder.setSpan(textSize, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mLeftText.setVisibility(View.VISIBLE)
        mLeftText.setText(builder)
        mArrowImage.setVisibility(View.GONE)
        mRightText.setVisibility(View.GONE)
    }

    /**
     * 设置滑动锁车状态
     *
     * @param isLock true：滑动开锁，false：滑动锁车
     */
    fun setSlideState(isLock: Boolean) {
        changeState(isLock)
        // Sets the same block state that changeState has just chosen for this flag (1 for true, 2
        // for false).
        mBlockImage.setBlockState(if (isLock) 1 else 2)
    }

    interface OnSlideChangeListener {
        fun onLockChange(isLock: Boolean)
    }

    fun setOnSlideChangeListener(listener: OnSlideChangeListener) {
        mListener = listener
    }

    /**
     * Only passes the flag on to the block, whose own code decides how touches are handled.
     */
    fun setInterceptTouch(isInterceptTouch: Boolean) {
        mBlockImage.setInterceptTouch(isInterceptTouch)
    }
}
