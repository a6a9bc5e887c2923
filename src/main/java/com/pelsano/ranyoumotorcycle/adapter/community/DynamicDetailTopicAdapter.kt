/*
 * Lists the topics and circles linked to a post, each with its name and an icon picked by its
 * type.
 */
package com.pelsano.ranyoumotorcycle.adapter.community

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelsano.ranyoumotorcycle.R
import com.pelsano.ranyoumotorcycle.beans.community.TopicCircle

class DynamicDetailTopicAdapter : BaseQuickAdapter<TopicCircle, BaseViewHolder>(R.layout.item_dynamic_detail_topic) {

    override fun convert(holder: BaseViewHolder, item: TopicCircle) {
        // Type 1 gets the topic icon; every other type value falls through to the circle icon.
        if (item.type == 1){
            holder.setImageResource(R.id.item_dynamic_topic_icon,R.drawable.ic_dynamic_detail_topic)
        }else{
            holder.setImageResource(R.id.item_dynamic_topic_icon,R.drawable.ic_dynamic_detail_circle)
        }
        holder.setText(R.id.item_dynamic_topic_title,item.name)
    }
}
