package com.pelsano.ranyoumotorcycle.adapter.community

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.ActivityTag

/**
 * 车队活动的标签（横向列表），每项显示标签名
 */
class ActivityTagAdapter : BaseQuickAdapter<ActivityTag, BaseViewHolder>(R.layout.item_club_tag) {

    override fun convert(holder: BaseViewHolder, item: ActivityTag) {
        // The tag name is shown as given.
        holder.setText(R.id.title, item.name)
    }
}
