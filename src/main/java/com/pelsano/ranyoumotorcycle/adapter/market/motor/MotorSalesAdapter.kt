/*
 * Binds a sales row with name, explanation, price and tag, hiding the tag view when the tag is
 * null or empty.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.MotorCommodityBeanItem

class MotorSalesAdapter : BaseQuickAdapter<MotorCommodityBeanItem, BaseViewHolder>(R.layout.item_motor_sales) {

    override fun convert(holder: BaseViewHolder, item: MotorCommodityBeanItem) {
        holder.setText(R.id.text_name, item.spuName)
        holder.setText(R.id.text_desc, item.explanation)
        holder.setText(R.id.text_price, item.price)
        holder.setText(R.id.text_tag, item.tag)
        holder.setGone(R.id.text_tag, item.tag.isNullOrEmpty())
        // The chosen item gets the 363840 bordered background and every other item gets the ffffff
        // one. Both branches set it, so a recycled row is always reset.
        if (item.isChoose){
            holder.setBackgroundResource(R.id.ll_bg, R.drawable.shape_border_363840_radius_12)

        } else {
            holder.setBackgroundResource(R.id.ll_bg, R.drawable.shape_border_ffffff_radius_12)
        }

    }


}
