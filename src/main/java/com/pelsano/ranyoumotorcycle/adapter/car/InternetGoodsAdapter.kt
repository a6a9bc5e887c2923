/*
 * Grid adapter for purchasable internet goods that shows a title, a current price and an optional
 * struck-through original price. Coupon and selection states are chosen per item.
 */
package com.pelsano.ranyoumotorcycle.adapter.car

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.InternetGoods

class InternetGoodsAdapter : BaseQuickAdapter<InternetGoods, BaseViewHolder>(R.layout.item_motor_internet_goods) {

    override fun convert(holder: BaseViewHolder, item: InternetGoods) {
        // The coupon badge shows only when couponHoldId is non-empty, while the original-price
        // view is hidden only when there is neither a coupon nor a lineation price.
        holder.setGone(R.id.item_motor_internet_goods_coupon,item.couponHoldId.isNullOrEmpty())
        holder.setGone(R.id.item_motor_internet_goods_org_price,item.couponHoldId.isNullOrEmpty() && item.lineationPriceStr.isNullOrEmpty())
        holder.setText(R.id.item_motor_internet_goods_title, item.name)
        val textViewDickPrice: TextView = holder.getView(R.id.item_motor_internet_goods_org_price)
        // Four cases apply. With a lineation price, it is struck through and the current price is
        // discountedPriceStr with a coupon, or priceStr without one. Without a lineation price, a
        // coupon strikes through priceStr and shows discountedPriceStr; otherwise only priceStr
        // appears. Example: no lineation price, a coupon, priceStr "99" and discountedPriceStr
        // "79" give a struck "￥99" and "79".
        if (!item.lineationPriceStr.isNullOrEmpty()){
            textViewDickPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            holder.setText(R.id.item_motor_internet_goods_org_price, "￥${item.lineationPriceStr}")
            if (!item.couponHoldId.isNullOrEmpty()){
                holder.setText(R.id.item_motor_internet_goods_now_price, "${item.discountedPriceStr}")
            }else{
                holder.setText(R.id.item_motor_internet_goods_now_price, "${item.priceStr}")

            }
        }else{
            if(!item.couponHoldId.isNullOrEmpty()){
                textViewDickPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                holder.setText(R.id.item_motor_internet_goods_org_price, "￥${item.priceStr}")
                holder.setText(R.id.item_motor_internet_goods_now_price, "${item.discountedPriceStr}")
            }else{
                // The strike-through flag is cleared explicitly because a recycled view may still
                // carry it from an earlier item.
                textViewDickPrice.paintFlags = textViewDickPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                holder.setText(R.id.item_motor_internet_goods_now_price, "${item.priceStr}")
            }

        }

        // Both branches set the background and all four text colors, so a recycled row never keeps
        // the other selection state's look.
        if (item.isChoose){
            holder.setBackgroundResource(R.id.item_motor_internet_goods_bg,R.drawable.shape_bg_internet_goods_bg)
            holder.setTextColorRes(R.id.item_motor_internet_goods_title, R.color._F7DAB1)
            holder.setTextColorRes(R.id.item_motor_internet_goods_now_price, R.color._F7DAB1)
            holder.setTextColorRes(R.id.item_motor_internet_goods_now_price_cell, R.color._F7DAB1)
            holder.setTextColorRes(R.id.item_motor_internet_goods_org_price, R.color._F7DAB1)
        }else{
            holder.setBackgroundResource(R.id.item_motor_internet_goods_bg,R.drawable.shape_solid_f2f2f2_radius_6)
            holder.setTextColorRes(R.id.item_motor_internet_goods_title, R.color._808080)
            holder.setTextColorRes(R.id.item_motor_internet_goods_now_price, R.color.font_regular)
            holder.setTextColorRes(R.id.item_motor_internet_goods_now_price_cell, R.color.font_regular)
            holder.setTextColorRes(R.id.item_motor_internet_goods_org_price, R.color.font_regular)
        }
    }

}
