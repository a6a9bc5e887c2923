/*
 * Renders each brand as a text tab styled by its isChoose flag. The adapter only reads the flag,
 * so changing the selection means updating the items and binding again.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.ColorUtils
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.MotorBrand

class MotorBrandAdapter :
    BaseQuickAdapter<MotorBrand, BaseViewHolder>(R.layout.item_motor_mall_brand) {
    override fun convert(holder: BaseViewHolder, item: MotorBrand) {
        val mText = holder.getView<TextView>(R.id.item_motor_mall_brand_text)
        mText.text = item.name
        // Both branches set colour and size, so a recycled tab never keeps the other state's
        // styling: chosen is always_white at 16sp, others _b3ffffff at 14sp.
        if (item.isChoose) {
            mText.setTextColor(ContextCompat.getColor(context, R.color.always_white))
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        } else {
            mText.setTextColor(ColorUtils.getColor(context, R.color._b3ffffff))
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
    }
}
