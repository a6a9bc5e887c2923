/*
 * Node provider for view type 0 using the history header layout. Its convert binds nothing, so the
 * row shows only what the layout itself defines.
 */
package com.pelsano.ranyoumotorcycle.adapter.home

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R

class HistoryTrackerHeadAdapter : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.home_history_track_header_item

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
    }
}
