package com.pelsano.ranyoumotorcycle.adapter.community

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R

/**
 * 搜索页面 -> 搜索历史 适配器（社区搜索与商品搜索共用），每项一个历史关键字
 */
class SearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_history) {

    /**
     * The keyword is shown as given, and the list order is the display order.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.item_search_history_text, item)
    }
}
