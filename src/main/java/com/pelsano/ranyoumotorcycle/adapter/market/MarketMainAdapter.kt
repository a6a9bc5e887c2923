/*
 * Binds each GoodsList into a goods card with a cover, name, price, an optional discount label and
 * an optional want-count label.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.baselib.utils.ImageLoader
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.app.HttpConstance
import com.pelsano.ranyoumotorcycle.beans.market.GoodsList

/**
 * @包路径 com.pelsano.ranyoumotorcycle.adapter.market
 * @描述  精彩商品
 */
class MarketMainAdapter : BaseQuickAdapter<GoodsList,BaseViewHolder>(R.layout.item_market_goods) {


    override fun convert(holder: BaseViewHolder, item: GoodsList) {
        ImageLoader.load(
            HttpConstance.getImgUrl(item.covers),
            holder.getView(R.id.item_market_goods_icon),
            context
        )
        holder.setText(R.id.item_market_goods_title,item.name)

        // A null price is shown as empty text.
        holder.setText(R.id.item_market_goods_price,item.price ?: "")

        //设置折扣
        val view = holder.getView<TextView>(R.id.item_market_goods_line_discount)
        // The let block ends in an assignment and so returns Unit, never null. The run branch
        // therefore hides the label only when linePriceDiscount is null or empty; otherwise the
        // label shows, for example, 8.5折.
        item.linePriceDiscount.takeIf { !it.isNullOrEmpty() }?.let {
            view.visibility=View.VISIBLE
            view.text="${item.linePriceDiscount}折"
        }?:run {
            view.visibility=View.GONE
        }

        // wantNum is rounded by its character count. Five or more characters give 1w+人想要. Three or
        // four characters drop the last two, so 1234 gives 1200+人想要. Shorter values show as they
        // are, so 99 gives 99人想要. A null or empty value hides the label.
        item.wantNum.takeIf { !it.isNullOrEmpty() }?.let {
            if (item.wantNum!!.length >= 5) {
                holder.setGone(R.id.item_market_goods_count,false)
                holder.setText(R.id.item_market_goods_count,"1w+人想要")
            }else if (item.wantNum!!.length >= 3) {
                holder.setGone(R.id.item_market_goods_count,false)
                val substring = item.wantNum!!.substring(0, item.wantNum!!.length - 2)
                holder.setText(R.id.item_market_goods_count,"${substring}00+人想要")
            }else{
                holder.setGone(R.id.item_market_goods_count,false)
                holder.setText(R.id.item_market_goods_count,"${item.wantNum}人想要")
            }
        }?:holder.setGone(R.id.item_market_goods_count,true)

    }
}
