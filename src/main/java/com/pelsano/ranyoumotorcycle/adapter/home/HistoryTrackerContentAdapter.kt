/*
 * Node provider for view type 1 in a node-based list. It inflates the same trip row layout that
 * HistoryTrackAdapter uses for its type 1 entries.
 */
package com.pelsano.ranyoumotorcycle.adapter.home

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R

class HistoryTrackerContentAdapter : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.home_history_track_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        TODO("Not yet implemented")
    }

}
