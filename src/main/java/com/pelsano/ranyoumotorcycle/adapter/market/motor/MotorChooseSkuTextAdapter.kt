/*
 * Binds one SKU option per row, styled by two flags. isCanChoose picks bold or light text colors.
 * isChoose is read only on rows that can be chosen, and it picks a bordered or a plain background.
 * The layout's first background is cached as a view tag so rows that can't be chosen can restore
 * it. The description and starting-price views are hidden when their values are null or empty.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.MotorSkuRuleItem

class MotorChooseSkuTextAdapter(var curSkuPosition: Int) : BaseQuickAdapter<MotorSkuRuleItem, BaseViewHolder>(R.layout.item_motor_choose_sku_text) {

    override fun convert(holder: BaseViewHolder, item: MotorSkuRuleItem) {
        holder.setText(R.id.item_motor_choose_sku_text_title, item.text)
        holder.setGone(R.id.item_motor_choose_sku_text_desc, item.desc.isNullOrEmpty())
        holder.setText(R.id.item_motor_choose_sku_text_desc, item.desc)
        val llItem: LinearLayout = holder.getView(R.id.item_motor_choose_sku_text_ll)
        // The layout's own background is kept once per row, to put back on rows that can't be chosen.
        val defaultBg = llItem.getTag(R.id.item_motor_choose_sku_text_ll) as? Array<*>
            ?: arrayOf(llItem.background).also { llItem.setTag(R.id.item_motor_choose_sku_text_ll, it) }
        // Rows that can't be chosen use the light color for every text. Their background is put
        // back to the layout's own, so a recycled row never keeps an earlier one.
        if (item.isCanChoose){
            holder.setTextColor(R.id.item_motor_choose_sku_text_title, ContextCompat.getColor(context, R.color.font_bold))
            holder.setTextColor(R.id.item_motor_choose_sku_text_price, ContextCompat.getColor(context, R.color.font_bold))
            holder.setTextColor(R.id.item_motor_choose_sku_text_desc, ContextCompat.getColor(context, R.color.font_medium))
            // Reached only for rows that can be chosen: a selected row gets the bordered
            // background and any other row gets the white rounded one.
            if (item.isChoose){
                llItem.setBackgroundResource(R.drawable.shape_border_main_btn_enable_radius_12)
            } else {
                llItem.setBackgroundResource(R.drawable.shape_bg_ffffff_radius_12)
            }
        } else {
            holder.setTextColor(R.id.item_motor_choose_sku_text_title, ContextCompat.getColor(context, R.color.font_light))
            holder.setTextColor(R.id.item_motor_choose_sku_text_price, ContextCompat.getColor(context, R.color.font_light))
            holder.setTextColor(R.id.item_motor_choose_sku_text_desc, ContextCompat.getColor(context, R.color.font_light))
            // Element 0 is whatever the layout had on its first bind. It may be null, which is why
            // the cast is nullable.
            llItem.background = defaultBg[0] as Drawable?
        }

        // Example: a lowPrice of "2999" shows "￥2999起". A null or empty value hides the view and
        // leaves its earlier text in place.
        holder.setGone(R.id.item_motor_choose_sku_text_price, item.lowPrice.isNullOrEmpty())
        if (!item.lowPrice.isNullOrEmpty()){
            holder.setText(R.id.item_motor_choose_sku_text_price, "￥${item.lowPrice}起")
        }
    }
}
