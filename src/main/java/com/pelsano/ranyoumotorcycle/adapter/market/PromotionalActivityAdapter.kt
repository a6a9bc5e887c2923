package com.pelsano.ranyoumotorcycle.adapter.market

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R

/**
 * @包路径 com.pelsano.ranyoumotorcycle.adapter.market
 * @描述 商品促销活动标签（横向列表，每项一条活动文案）
 */
class PromotionalActivityAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_market_goods_activity) {

    /**
     * Each string is one label, shown as given.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.item_market_goods_activity_text, item)
    }
}
