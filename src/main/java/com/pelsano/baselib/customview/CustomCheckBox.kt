/*
 * Check box whose button image comes from two custom attributes, one for the checked state and one
 * for every other state. When the view is inflated with both normalImg and checkedImg, init builds
 * a StateListDrawable and installs it as the button. If either attribute is missing, or there are
 * no attributes at all, the default button stays.
 */
package com.pelsano.baselib.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.pelsano.baselib.R

class CustomCheckBox @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatCheckBox(context, attributeSet, defStyleAttr) {
    init {
        attributeSet?.let{
            val typedArray = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.CustomCheckBox
            )
            val normalImgRes:Drawable? = typedArray.getDrawable(
                R.styleable.CustomCheckBox_normalImg
            )
            val checkedImgRes: Drawable? = typedArray.getDrawable(
                R.styleable.CustomCheckBox_checkedImg
            )
            if (normalImgRes != null && checkedImgRes != null) {
                val sl = StateListDrawable()
                val state_checked = android.R.attr.state_checked
                // The checked entry must be added before the empty state set. StateListDrawable
                // takes the first matching entry, and an empty set matches every state, so the
                // reverse order would never show the checked image.
                sl.addState(intArrayOf(state_checked), checkedImgRes)
                // 设置默认图片
                sl.addState(intArrayOf(), normalImgRes)
                // 设置按钮为可点击状态
                isClickable = true
                // 设置 checkBox 的 state按钮效果
                buttonDrawable = sl
            }

        }
    }
}
