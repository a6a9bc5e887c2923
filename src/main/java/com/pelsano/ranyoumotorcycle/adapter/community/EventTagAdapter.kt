package com.pelsano.ranyoumotorcycle.adapter.community

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.EventTag

/**
 * 动态详情里关联活动的标签（流式排列），每项显示标签名
 */
class EventTagAdapter : BaseQuickAdapter<EventTag, BaseViewHolder>(R.layout.item_event_tag) {

    override fun convert(holder: BaseViewHolder, item: EventTag) {
        // The tag name is shown as given.
        holder.setText(R.id.item_event_tag_text, item.name)
    }
}
