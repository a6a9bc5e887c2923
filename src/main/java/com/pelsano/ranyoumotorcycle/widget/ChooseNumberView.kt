/*
 * A stepper panel that inflates a minus button, a number label and a plus button, and keeps a
 * count between mMin and mMax (1 and 99 by default). Taps on the two buttons run cutNumber or
 * addNumber, which move the count by one only while it stays inside the bounds, refresh the label,
 * notify the listener and then call changeNumState to swap each button between its enabled and
 * disabled icon. setChooseNumber sets the count from outside and refreshes the label and icons,
 * but does not notify the listener.
 */
package com.pelsano.ranyoumotorcycle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelsano.baselib.ext.clickWithTrigger
import com.pelsano.ranyoumotorcycle.R

/**
 * Description 选择数量面板
 */
class ChooseNumberView : LinearLayout {

    private var mContext: Context? = null

    private var mCutImage: ImageView? = null
    private var mNumText: TextView? = null
    private var mAddImage: ImageView? = null

    // 统计的数量最大值 最小值默认给 99 1
    private var mMax = 99
    private var mMin = 1

    // 默认当前数量1
    private var mCurNumber = 1

    private var mNumberChangeListener: OnNumberChangeListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        // With attachToRoot true the layout is added as children of this LinearLayout, so the
        // lookups below find the inflated buttons and label.
        val view: View = LayoutInflater.from(context).inflate(R.layout.widget_choose_num, this, true)
        mCutImage = view.findViewById<View>(R.id.widget_choose_number_cut) as ImageView
        mNumText = view.findViewById<View>(R.id.widget_choose_number_number) as TextView
        mAddImage = view.findViewById<View>(R.id.widget_choose_number_add) as ImageView

        mCutImage?.clickWithTrigger {  cutNumber() }
        mAddImage?.clickWithTrigger { addNumber() }
    }

    /**
     * 设置最多数
     */
    private fun setMaxNumber(max: Int) {
        // Only a max above the current min is accepted, so with mMin = 1 a call with 1 or 0 is
        // ignored and mMin < mMax holds.
        if (max > mMin) {
            mMax = max
        }
    }

    /**
     * 设置最少数
     */
    private fun setMinNumber(min: Int) {
        if (min < mMax) {
            mMin = min
        }
    }

    /**
     * 设置当前选中数量
     */
    fun setChooseNumber(number: Int) {
        // The value is stored as given, with no clamping. For example, 150 with max 99 shows 150,
        // and changeNumState then shows the disabled add icon.
        mCurNumber = number
        mNumText?.text = number.toString()
        changeNumState()
    }

    /**
     * 点击减一
     */
    private fun cutNumber() {
        // At the lower bound the count and label stay the same and no callback fires, but
        // changeNumState still runs so the icons match the value.
        if (mCurNumber > mMin) {
            mCurNumber--
            mNumText?.text = mCurNumber.toString()
            mNumberChangeListener?.onNumberChange(mCurNumber)
        }
        changeNumState()
    }

    /**
     * 点击加一
     */
    private fun addNumber() {
        // Counts up to the upper bound. For example, at 98 a tap gives 99 and the listener hears
        // 99; the next tap changes nothing and shows the disabled add icon.
        if (mCurNumber < mMax) {
            mCurNumber++
            mNumText?.text = mCurNumber.toString()
            mNumberChangeListener?.onNumberChange(mCurNumber)
        }
        changeNumState()
    }

    /**
     * 更改加减是否可点击效果
     */
    private fun changeNumState() {
        // The check uses <= and >= so that a count set outside the bounds through setChooseNumber
        // still shows the disabled icons. The icons do not block taps; the bound checks in
        // cutNumber and addNumber do.
        if (mCurNumber <= mMin) {
            mCutImage?.setImageResource(R.drawable.ic_cut_unable)
        } else {
            mCutImage?.setImageResource(R.drawable.ic_cut_able)
        }
        if (mCurNumber >= mMax) {
            mAddImage?.setImageResource(R.drawable.ic_add_unable)
        } else {
            mAddImage?.setImageResource(R.drawable.ic_add_able)
        }
    }

    /**
     * 当加减点击时回调数量
     */
    interface OnNumberChangeListener {
        fun onNumberChange(number: Int)
    }

    /**
     * 设置改变数量监听
     */
    fun setNumberChangeListener(listener: OnNumberChangeListener) {
        mNumberChangeListener = listener
    }
}
