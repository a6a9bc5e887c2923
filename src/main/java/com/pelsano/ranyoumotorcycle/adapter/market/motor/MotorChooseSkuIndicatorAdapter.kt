/*
 * Binds each SKU rule as a text indicator showing its name, in the bold-font colour when isChoose
 * is set and the medium-font colour otherwise.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRule

class MotorChooseSkuIndicatorAdapter :
    BaseQuickAdapter<MotorSkuRule, BaseViewHolder>(R.layout.item_motor_mall_sku_indicator) {
    override fun convert(holder: BaseViewHolder, item: MotorSkuRule) {
        val mIndicator = holder.getView<TextView>(R.id.item_motor_mall_sku_indicator_text)
        mIndicator.text = item.name
        // Both branches set the colour so a recycled indicator never keeps the previous item's
        // state.
        if (item.isChoose) {
            mIndicator.setTextColor(ContextCompat.getColor(context, R.color.font_bold))
        } else {
            mIndicator.setTextColor(ContextCompat.getColor(context, R.color.font_medium))
        }
    }
}
