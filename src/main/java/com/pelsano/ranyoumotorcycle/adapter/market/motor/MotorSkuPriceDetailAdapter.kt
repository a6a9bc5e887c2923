/*
 * Binds price detail rows as a title and a price, with an optional description that is hidden when
 * null or empty.
 */
package com.pelsano.ranyoumotorcycle.adapter.market.motor

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.SkuPriceDetailItem

class MotorSkuPriceDetailAdapter : BaseQuickAdapter<SkuPriceDetailItem, BaseViewHolder>(R.layout.item_sku_price_detail) {

    override fun convert(holder: BaseViewHolder, item: SkuPriceDetailItem) {
        holder.setText(R.id.item_sku_price_detail_key, item.title)
        holder.setText(R.id.item_sku_price_detail_value, item.price)

        holder.setGone(R.id.item_sku_price_detail_desc, item.desc.isNullOrEmpty())
        // The description is set even when hidden, so the view always holds the current item's
        // text.
        holder.setText(R.id.item_sku_price_detail_desc, item.desc)

    }
}
