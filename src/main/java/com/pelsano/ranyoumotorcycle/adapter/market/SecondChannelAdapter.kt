/*
 * Binds each market channel row: it shows the channel name and fills a nested two-column grid with
 * that channel's goods. When a row's view is recycled, it reuses the MarketMainAdapter already
 * attached to the grid. Tapping a goods cell opens its detail page through
 * GoodsDetailActivity.skipGoodsDetail.
 */
package com.pelsano.ranyoumotorcycle.adapter.market

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.market.GoodsList
import com.pelsano.ranyoumotorcycle.beans.market.SecondMarketChannel
import com.pelsano.ranyoumotorcycle.ui.market.GoodsDetailActivity
import com.pelsano.ranyoumotorcycle.widget.decoration.CustomMarketDecoration

class SecondChannelAdapter :
    BaseQuickAdapter<SecondMarketChannel, BaseViewHolder>(R.layout.item_second_channel) {
    /**
     * Read at click time, not bind time, so changing it affects the next tap on any row already
     * shown.
     */
    var isDealerMarket = false

    override fun convert(holder: BaseViewHolder, item: SecondMarketChannel) {
        holder.setText(R.id.item_second_channel_name, item.name)
        val view = holder.getView<RecyclerView>(R.id.item_second_channel_recycler)
        var adapter = view.adapter as? MarketMainAdapter
        // The inner adapter, grid layout and decoration are set up only on a view's first bind,
        // since adding the decoration again on a recycled view would stack a second one.
        if (adapter == null) {
            adapter = MarketMainAdapter()
            view.adapter = adapter
            view.layoutManager = GridLayoutManager(view.context, 2)
            view.addItemDecoration(CustomMarketDecoration())
        }
        // The listener is replaced on every bind so it refers to this row's item; the check skips
        // a null list or an index past its end, e.g. i = 3 with 3 goods.
        adapter.setOnItemClickListener { _, _, i ->
            if (item.goodsList != null && i < item.goodsList!!.size) {
                onAdapterItemClick(item.goodsList!![i])
            }
        }
        adapter.setList(item.goodsList)
    }

    private fun onAdapterItemClick(thirdChannelDatas: GoodsList) {
        GoodsDetailActivity.skipGoodsDetail(
            context,
            thirdChannelDatas.id,
            "",
            isDealerMarket
        )
    }
}
