package com.pelsano.ranyoumotorcycle.adapter.community

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.Topic

/**
 * 圈子详情里的话题（横向列表），每项显示 “#话题名”，点击进入话题页
 */
class CircleTopicAdapter : BaseQuickAdapter<Topic, BaseViewHolder>(R.layout.item_circle_topic) {

    override fun convert(holder: BaseViewHolder, item: Topic) {
        // A missing name shows just "#".
        holder.setText(R.id.title, "#${item.name ?: ""}")
    }
}
