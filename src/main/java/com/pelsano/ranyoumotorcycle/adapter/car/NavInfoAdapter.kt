package com.pelsano.ranyoumotorcycle.adapter.car

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R

/**
 * The guidance log of a route run: one line of text a row, appended as navigation reports it.
 */
class NavInfoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_nav_info) {

    /**
     * Rows follow the list's order, and an empty string gives a blank row.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.item_nav_info_text, item)
    }
}
