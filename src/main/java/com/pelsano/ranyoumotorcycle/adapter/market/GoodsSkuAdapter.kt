/*
 * Draws each SKU rule option as a tag whose look depends on isChoose.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.customview.CustomTextView
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.GoodsSkuRuleItem

/**
 * @包路径 com.pelsano.ranyoumotorcycle.adapter.market
 * @描述 商品详情页面中SKU规格列表Adapter
 */
class GoodsSkuAdapter : BaseQuickAdapter<GoodsSkuRuleItem, BaseViewHolder>(R.layout.item_goods_sku) {

    override fun convert(holder: BaseViewHolder, item: GoodsSkuRuleItem) {
        val skuText = holder.getView<CustomTextView>(R.id.item_goods_sku_text)
        skuText.text = item.text
        // Both branches set the background and the text color, so a recycled tag never keeps the
        // state of the option it showed before. Chosen tags use _d7000f with always_white text;
        // the others use region_bg_gray with font_bold.
        if (item.isChoose) {
            skuText.setCustomBg(ContextCompat.getColor(context,R.color._d7000f))
            skuText.setTextColor(ContextCompat.getColor(context,R.color.always_white))
        } else {
            skuText.setCustomBg(ContextCompat.getColor(context,R.color.region_bg_gray))
            skuText.setTextColor(ContextCompat.getColor(context,R.color.font_bold))
        }

    }

}
