/*
 * Binds each GoodsCart into a cart row showing the cover image, title, chosen spec, price,
 * quantity, a selection icon and a status label. A row is drawn in the light font and gets a
 * disabled selection icon when its item is off shelf or its number exceeds inventory. In delete
 * mode the icon instead follows only isChoose. isDeleteMode is read only inside convert, so a
 * change shows only on rows bound after it. Every text color and icon is set on each bind, so a
 * recycled holder keeps nothing from its previous item.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brinonex.utillibrary.util.SizeUtils
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.GoodsCart

/**
 * @包路径 com.pelsano.ranyoumotorcycle.adapter.market
 * @描述 购物车商品列表Adapter
 */
class GoodsCartAdapter : BaseQuickAdapter<GoodsCart, BaseViewHolder>(R.layout.item_cart_goods),
    DraggableModule {


    /**
     * Set by the owner of the adapter. When true, every row shows the checked or unchecked icon,
     * even a row that could not otherwise be selected.
     */
    var isDeleteMode = false

    /**
     * The cover uses covers when it is non-empty and falls back to spuImage when covers is null or
     * empty.
     */
    override fun convert(holder: BaseViewHolder, item: GoodsCart) {
        //加载商品主图
        ImageLoader.loadCorners(
            HttpConstance.getImgUrl(
                item.covers.takeIf { !it.isNullOrEmpty() } ?: item.spuImage
            ),
            holder.getView(R.id.item_cart_goods_covert),
            context,
            SizeUtils.dp2px(8),
            R.drawable.shape_image_placeholder,
            R.drawable.shape_image_placeholder
        )
        holder.setText(R.id.item_cart_goods_title, item.name)  //商品标题
        holder.setText(R.id.item_cart_goods_desc, "已选：" + item.showChooseSkuText())  //选择的规格
        holder.setText(R.id.item_cart_goods_price, "￥" + item.priceYuan)  //商品售价


        //是否显示加减按钮
        holder.setGone(R.id.item_cart_goods_number_ll, item.isOffShelf() || !item.inStock())


        // b is true only for an item that is on shelf and whose number does not exceed inventory.
        // Number 2 with inventory 2 gives true; number 3 with inventory 2 gives false. It drives
        // both the font colors and, outside delete mode, whether the row can be selected.
        val b = !item.isOffShelf() && item.number <= item.inventory
        //设置字体状态
        if (b) {
            holder.setTextColor(
                R.id.item_cart_goods_title,
                ContextCompat.getColor(context, R.color.font_bold)
            )
            holder.setTextColor(
                R.id.item_cart_goods_desc,
                ContextCompat.getColor(context, R.color.font_light)
            )
            holder.setTextColor(
                R.id.item_cart_goods_price,
                ContextCompat.getColor(context, R.color.font_bold)
            )
        } else {
            holder.setTextColor(
                R.id.item_cart_goods_title,
                ContextCompat.getColor(context, R.color.font_light)
            )
            holder.setTextColor(
                R.id.item_cart_goods_desc,
                ContextCompat.getColor(context, R.color.font_light)
            )
            holder.setTextColor(
                R.id.item_cart_goods_price,
                ContextCompat.getColor(context, R.color.font_light)
            )
        }

        //选择框
        if (isDeleteMode) {
            //删除模式下只判断是否选择
            holder.setImageResource(
                R.id.item_cart_goods_choose,
                if (!item.isChoose()) R.drawable.ic_unchoose_gray else R.drawable.ic_choose_black
            )
        } else {
            //下架和库存不足不可选择
            if (b) {
                holder.setImageResource(
                    R.id.item_cart_goods_choose,
                    if (!item.isChoose()) R.drawable.ic_unchoose_gray else R.drawable.ic_choose_black
                )
            } else {
                holder.setImageResource(R.id.item_cart_goods_choose, R.drawable.ic_dis_choose)
            }
        }

        //已下架不显示数量
        if (!item.isOffShelf()) {
            // Skipped for off-shelf items, whose quantity row was hidden above.
            holder.getView<TextView>(R.id.item_cart_goods_choose_number).text =
                "${item.number}"  //购买数量
        }

        //设置状态
        if (item.isOffShelf()) {
            // The checks run in this order, so an off-shelf item shows 已下架 even if it is also out
            // of stock. An in-stock item with number 7 and inventory 5 falls through to 库存不足.
            holder.setText(R.id.item_cart_goods_status, "已下架")  // 优先判断是否下架
        } else if (!item.inStock()) {
            holder.setText(R.id.item_cart_goods_status, "已售罄") //是否有库存
        } else if (item.inventory < item.number) {
            holder.setText(R.id.item_cart_goods_status, "库存不足") //购买数超过库存
        } else {
            // Empty text clears any status left by the holder's previous item.
            holder.setText(R.id.item_cart_goods_status, "") //清空状态
        }
    }
}
