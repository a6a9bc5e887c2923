/*
 * Binds one selectable SKU part per row, showing its title, price with a ￥ prefix, description, a
 * checkbox icon and a rounded cover image. Each bind sets every view from the item alone, so a
 * recycled row keeps nothing from the item it showed before.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRuleItem

class MotorChooseSkuPartsChildAdapter : BaseQuickAdapter<MotorSkuRuleItem, BaseViewHolder>(R.layout.item_motor_choose_sku_parts_item) {

    override fun convert(holder: BaseViewHolder, item: MotorSkuRuleItem) {
        holder.setText(R.id.item_motor_choose_sku_parts_item_title, item.text)
        holder.setText(R.id.item_motor_choose_sku_parts_item_price, "￥ ${item.price}")
        holder.setText(R.id.item_motor_choose_sku_parts_item_desc, item.desc)
        val checkbox: ImageView = holder.getView(R.id.item_motor_choose_sku_parts_item_checkbox)
        // Both branches set an icon, so a recycled row always shows this item's chosen state.
        if (item.isChoose){
            checkbox.setImageResource(R.drawable.ic_choose_black)
        } else {
            checkbox.setImageResource(R.drawable.ic_unchoose_gray)
        }

        val image: ImageView = holder.getView(R.id.item_motor_choose_sku_parts_item_cover)
        // The image path goes through HttpConstance.getImgUrl first. The same placeholder drawable
        // is passed for both fallback image arguments, with a corner value of 4.
        ImageLoader.loadCorners(HttpConstance.getImgUrl(item.image), image, context, 4, R.drawable.shape_image_placeholder, R.drawable.shape_image_placeholder)
    }
}
