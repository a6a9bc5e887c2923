/*
 * Lists map search results, showing each place's title and snippet. clearAdapter swaps in a whole
 * new result list and redraws it.
 */
package com.pelsano.ranyoumotorcycle.adapter.home

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R

class MapSearchAdapter : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.home_map_search_item, null) {

    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        holder.setText(R.id.tvAdress, item.title)
        holder.setText(R.id.tvTip, item.snippet)
    }

    /**
     * 清空列表添加数据
     */
    fun clearAdapter(pois: ArrayList<PoiItem>) {
        // Clearing before adding replaces the old results instead of appending to them. An empty
        // list leaves the view empty.
        data.clear()
        data.addAll(pois)
        notifyDataSetChanged()
    }
}
