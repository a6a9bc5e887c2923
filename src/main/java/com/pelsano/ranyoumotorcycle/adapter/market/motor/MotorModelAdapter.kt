/*
 * Binds model names in a row. The chosen item gets always_white text at 16sp, and every other item
 * gets the _b3ffffff color at 14sp.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.MotorSimple

class MotorModelAdapter : BaseQuickAdapter<MotorSimple, BaseViewHolder>(R.layout.item_motor_mall_model) {

    override fun convert(holder: BaseViewHolder, item: MotorSimple) {
        val textView: TextView = holder.getView(R.id.item_motor_mall_model_text)
        textView.text = item.name
        // Both branches set color and size, so a recycled row doesn't keep the chosen style.
        if (item.isChoose){
            textView.setTextColor(ContextCompat.getColor(context, R.color.always_white))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else {
            textView.setTextColor(ColorUtils.getColor(context, R.color._b3ffffff))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
    }
}
