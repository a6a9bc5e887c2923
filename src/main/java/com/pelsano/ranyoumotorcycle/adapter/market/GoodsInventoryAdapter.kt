/*
 * Binds each GoodsCart into a read-only row of the goods list showing the cover image, title,
 * chosen spec, price and quantity. These rows carry no selection or stock state.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCart

/**
 * @包路径 com.pelsano.ranyoumotorcycle.adapter.market
 * @描述 商品清单列表Adapter
 */
class GoodsInventoryAdapter : BaseQuickAdapter<GoodsCart, BaseViewHolder>(R.layout.item_goods_inventory),
    DraggableModule {

    /**
     * The cover uses covers when it is non-empty and otherwise spuImage, as in the cart rows.
     */
    override fun convert(holder: BaseViewHolder, item: GoodsCart) {
        //加载商品主图
        ImageLoader.load(
            HttpConstance.getImgUrl(
                item.covers.takeIf { !it.isNullOrEmpty()} ?: item.spuImage
            ),
            holder.getView(R.id.item_goods_inventory_covert),
            context,
        )
        holder.setText(R.id.item_goods_inventory_title, item.name)  //商品标题
        holder.setText(R.id.item_goods_inventory_desc, "已选：" + item.showChooseSkuText())  //选择的规格
        holder.setText(R.id.item_goods_inventory_price, "￥" + item.priceYuan)  //商品售价
        // The quantity is shown with an x prefix, so number 3 becomes x3.
        holder.setText(R.id.item_goods_inventory_number,"x${item.number}")


    }
}
